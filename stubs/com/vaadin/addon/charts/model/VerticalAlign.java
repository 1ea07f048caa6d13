// Stand-in for Vaadin Charts' VerticalAlign: the vertical alignment values the project uses.
package com.vaadin.addon.charts.model;

public enum VerticalAlign {
    TOP
}
