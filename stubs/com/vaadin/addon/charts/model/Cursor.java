// Stand-in for Vaadin Charts' Cursor: the mouse cursor values the project uses.
package com.vaadin.addon.charts.model;

public enum Cursor {
    POINTER
}
