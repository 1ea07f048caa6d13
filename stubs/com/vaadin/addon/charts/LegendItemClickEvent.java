// Stand-in for Vaadin Charts' LegendItemClickEvent: a click on a legend item of a series.
package com.vaadin.addon.charts;

import com.vaadin.addon.charts.model.Series;
import com.vaadin.ui.Component;

@SuppressWarnings("serial")
public class LegendItemClickEvent extends Component.Event {

    private final Series series;
    private final int seriesItemIndex;

    public LegendItemClickEvent(Chart source, Series series, int seriesItemIndex) {
        super(source);
        this.series = series;
        this.seriesItemIndex = seriesItemIndex;
    }

    public Series getSeries() {
        return series;
    }

    public int getSeriesItemIndex() {
        return seriesItemIndex;
    }
}
