// Stand-in for Vaadin Charts' Configuration: holds a chart's title, axes, legend, tooltip, plot options and series.
package com.vaadin.addon.charts.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("serial")
public class Configuration implements Serializable {

    private String title;
    private Tooltip tooltip = new Tooltip();
    private Legend legend;
    private List<PlotOptions> plotOptions = new ArrayList<>();
    private final List<XAxis> xAxes = new ArrayList<>();
    private final List<YAxis> yAxes = new ArrayList<>();
    private final List<Series> series = new ArrayList<>();

    /**
     * Gives the title as a plain String, whereas Vaadin Charts' Configuration returns a Title
     * object here.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public void setLegend(Legend legend) {
        this.legend = legend;
    }

    public void setPlotOptions(PlotOptions... plotOptions) {
        this.plotOptions = new ArrayList<>(Arrays.asList(plotOptions));
    }

    public void addxAxis(XAxis axis) {
        xAxes.add(axis);
    }

    public List<XAxis> getxAxes() {
        return Collections.unmodifiableList(xAxes);
    }

    public void addyAxis(YAxis axis) {
        yAxes.add(axis);
    }

    public void addSeries(Series added) {
        series.add(added);
    }

    public void setSeries(Series... all) {
        series.clear();
        series.addAll(Arrays.asList(all));
    }

    public List<Series> getSeries() {
        return Collections.unmodifiableList(series);
    }
}
