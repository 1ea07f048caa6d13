// Stand-in for Vaadin Charts' Legend: holds the legend options the project sets.
package com.vaadin.addon.charts.model;

import java.io.Serializable;

/**
 * The options are only stored and never read, whereas Vaadin Charts lays out the legend by them.
 */
@SuppressWarnings("serial")
public class Legend implements Serializable {

    private LayoutDirection layout;
    private String backgroundColor;
    private HorizontalAlign horizontalAlign;
    private VerticalAlign verticalAlign;
    private Number x;
    private Number y;
    private boolean floating;
    private boolean shadow;

    public void setLayout(LayoutDirection layout) {
        this.layout = layout;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setHorizontalAlign(HorizontalAlign horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public void setVerticalAlign(VerticalAlign verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public void setX(Number x) {
        this.x = x;
    }

    public void setY(Number y) {
        this.y = y;
    }

    public void setFloating(boolean floating) {
        this.floating = floating;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }
}
