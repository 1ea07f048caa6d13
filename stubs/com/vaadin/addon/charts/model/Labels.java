// Stand-in for Vaadin Charts' Labels: holds the data label options the project sets.
package com.vaadin.addon.charts.model;

import java.io.Serializable;

import com.vaadin.addon.charts.model.style.Color;

/**
 * The options are only stored and never read, whereas Vaadin Charts draws the labels by them.
 */
@SuppressWarnings("serial")
public class Labels implements Serializable {

    private boolean enabled;
    private Color color;
    private Color connectorColor;
    private String formatter;
    private Number distance;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setConnectorColor(Color connectorColor) {
        this.connectorColor = connectorColor;
    }

    public void setFormatter(String formatter) {
        this.formatter = formatter;
    }

    public void setDistance(Number distance) {
        this.distance = distance;
    }
}
