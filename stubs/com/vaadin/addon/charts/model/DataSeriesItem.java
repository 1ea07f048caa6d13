// Stand-in for Vaadin Charts' DataSeriesItem: one named value of a DataSeries, with an optional color.
package com.vaadin.addon.charts.model;

import java.io.Serializable;

import com.vaadin.addon.charts.model.style.Color;

@SuppressWarnings("serial")
public class DataSeriesItem implements Serializable {

    private final String name;
    private final Number y;
    private final Color color;

    public DataSeriesItem(String name, Number y) {
        this(name, y, null);
    }

    public DataSeriesItem(String name, Number y, Color color) {
        this.name = name;
        this.y = y;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public Number getY() {
        return y;
    }
}
