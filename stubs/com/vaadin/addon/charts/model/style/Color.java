// Stand-in for Vaadin Charts' Color: a color given to chart elements.
package com.vaadin.addon.charts.model.style;

import java.io.Serializable;

public interface Color extends Serializable {
}
