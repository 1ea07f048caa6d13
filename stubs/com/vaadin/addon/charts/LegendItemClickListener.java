// Stand-in for Vaadin Charts' LegendItemClickListener (the stand-in Chart never calls it).
package com.vaadin.addon.charts;

import java.io.Serializable;

public interface LegendItemClickListener extends Serializable {

    void onClick(LegendItemClickEvent event);
}
