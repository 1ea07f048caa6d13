// Stand-in for Vaadin Charts' DataSeries: a series of named items.
package com.vaadin.addon.charts.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("serial")
public class DataSeries extends Series {

    private final List<DataSeriesItem> data = new ArrayList<>();
    private PlotOptions plotOptions;

    public DataSeries() {
        super(null);
    }

    /**
     * Only appends to the list, whereas Vaadin Charts also updates a chart that is already drawn.
     */
    public void add(DataSeriesItem item) {
        data.add(item);
    }

    public DataSeriesItem get(int index) {
        return data.get(index);
    }

    public List<DataSeriesItem> getData() {
        return Collections.unmodifiableList(data);
    }

    public void setPlotOptions(PlotOptions plotOptions) {
        this.plotOptions = plotOptions;
    }
}
