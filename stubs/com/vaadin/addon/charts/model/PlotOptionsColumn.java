// Stand-in for Vaadin Charts' PlotOptionsColumn: holds the column options the project sets.
package com.vaadin.addon.charts.model;

@SuppressWarnings("serial")
public class PlotOptionsColumn extends PlotOptions {

    private Number pointPadding;
    private Number borderWidth;

    public void setPointPadding(Number pointPadding) {
        this.pointPadding = pointPadding;
    }

    public void setBorderWidth(Number borderWidth) {
        this.borderWidth = borderWidth;
    }
}
