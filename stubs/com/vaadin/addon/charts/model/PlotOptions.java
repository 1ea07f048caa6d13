// Stand-in for Vaadin Charts' PlotOptions: the base of the per-type plot options.
package com.vaadin.addon.charts.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public abstract class PlotOptions implements Serializable {
}
