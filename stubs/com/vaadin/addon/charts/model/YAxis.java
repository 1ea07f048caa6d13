// Stand-in for Vaadin Charts' YAxis: holds the axis options the project sets.
package com.vaadin.addon.charts.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class YAxis implements Serializable {

    private Number min;
    private String title;

    public void setMin(Number min) {
        this.min = min;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
