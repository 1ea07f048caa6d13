// Stand-in for Vaadin Charts' ListSeries: a named list of values (one per x-axis category).
package com.vaadin.addon.charts.model;

@SuppressWarnings("serial")
public class ListSeries extends Series {

    private final Number[] data;

    public ListSeries(String name, Number... values) {
        super(name);
        data = values.clone();
    }

    public Number[] getData() {
        return data.clone();
    }
}
