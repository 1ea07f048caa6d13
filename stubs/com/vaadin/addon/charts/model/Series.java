// Stand-in for Vaadin Charts' Series: the base of the chart's data series, with a name.
package com.vaadin.addon.charts.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public abstract class Series implements Serializable {

    private final String name;

    protected Series(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
