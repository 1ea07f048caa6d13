// Stand-in for Vaadin Charts' Cursor: the mouse cursor over points values the project uses.
package com.vaadin.addon.charts.model;

public enum Cursor {
    POINTER
}
