// Stand-in for Vaadin Charts' HorizontalAlign: the horizontal alignment values the project uses.
package com.vaadin.addon.charts.model;

public enum HorizontalAlign {
    LEFT
}
