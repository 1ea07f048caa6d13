// Stand-in for Vaadin Charts' LayoutDirection: the legend layout direction values the project uses.
package com.vaadin.addon.charts.model;

public enum LayoutDirection {
    VERTICAL
}
