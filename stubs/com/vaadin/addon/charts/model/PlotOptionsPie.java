// Stand-in for Vaadin Charts' PlotOptionsPie: holds the pie options the project sets.
package com.vaadin.addon.charts.model;

/**
 * The options are only stored and never read, whereas Vaadin Charts draws the pie by them.
 */
@SuppressWarnings("serial")
public class PlotOptionsPie extends PlotOptions {

    private boolean allowPointSelect;
    private Cursor cursor;
    private boolean showInLegend;
    private Labels dataLabels;
    private boolean shadow;
    private Number size;
    private Number innerSize;

    public void setAllowPointSelect(boolean allowPointSelect) {
        this.allowPointSelect = allowPointSelect;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public void setShowInLegend(boolean showInLegend) {
        this.showInLegend = showInLegend;
    }

    public Labels getDataLabels() {
        return dataLabels;
    }

    public void setDataLabels(Labels dataLabels) {
        this.dataLabels = dataLabels;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setSize(Number size) {
        this.size = size;
    }

    public void setInnerSize(Number innerSize) {
        this.innerSize = innerSize;
    }
}
