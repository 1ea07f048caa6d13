// Stand-in for Vaadin Charts' ChartType: the chart type values the project uses.
package com.vaadin.addon.charts.model;

public enum ChartType {
    PIE, COLUMN
}
