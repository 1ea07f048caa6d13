// Stand-in for Vaadin Charts' Chart: nothing is drawn; the label shows the configuration's title and each
// series' name and values as plain text (readable server-side with getValue()).
package com.vaadin.addon.charts;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.vaadin.addon.charts.model.ChartType;
import com.vaadin.addon.charts.model.Configuration;
import com.vaadin.addon.charts.model.DataSeries;
import com.vaadin.addon.charts.model.DataSeriesItem;
import com.vaadin.addon.charts.model.ListSeries;
import com.vaadin.addon.charts.model.Series;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Label;

@SuppressWarnings("serial")
public class Chart extends Label {

    private Configuration configuration = new Configuration();

    /** The type only says how a real chart would draw; the text is the same for every type. */
    public Chart(ChartType type) {
        setContentMode(ContentMode.PREFORMATTED);
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
        redraw();
    }

    public void drawChart(Configuration configuration) {
        setConfiguration(configuration);
    }

    /** Legend clicks never happen here: the listener is accepted and not called. */
    public void addLegendItemClickListener(LegendItemClickListener listener) {
    }

    /** A configuration filled in place (without setConfiguration) is shown once the chart is attached. */
    @Override
    public void attach() {
        super.attach();
        redraw();
    }

    private void redraw() {
        StringBuilder text = new StringBuilder();
        if (configuration.getTitle() != null) {
            text.append(configuration.getTitle()).append('\n');
        }
        List<String> categories = configuration.getxAxes().isEmpty() ? Collections.<String>emptyList()
                : Arrays.asList(configuration.getxAxes().get(0).getCategories());
        for (Series series : configuration.getSeries()) {
            StringBuilder line = new StringBuilder(series.getName() == null ? "" : series.getName() + ":");
            if (series instanceof ListSeries) {
                Number[] values = ((ListSeries) series).getData();
                for (int i = 0; i < values.length; i++) {
                    line.append(i > 0 ? ", " : " ").append(i < categories.size() ? categories.get(i) + " " : "")
                            .append(values[i]);
                }
            } else if (series instanceof DataSeries) {
                String separator = " ";
                for (DataSeriesItem item : ((DataSeries) series).getData()) {
                    line.append(separator).append(item.getName()).append(' ').append(item.getY());
                    separator = ", ";
                }
            }
            text.append(line.toString().trim()).append('\n');
        }
        setValue(text.toString());
    }
}
