// Stand-in for Vaadin Charts' Tooltip: holds the tooltip options the project sets.
package com.vaadin.addon.charts.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Tooltip implements Serializable {

    private String valueSuffix;
    private String formatter;

    public void setValueSuffix(String valueSuffix) {
        this.valueSuffix = valueSuffix;
    }

    public void setFormatter(String formatter) {
        this.formatter = formatter;
    }
}
