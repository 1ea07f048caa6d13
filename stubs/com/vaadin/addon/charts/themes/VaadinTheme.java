// Stand-in for Vaadin Charts' VaadinTheme: only its series colors, a small fixed palette.
package com.vaadin.addon.charts.themes;

import com.vaadin.addon.charts.model.style.Color;
import com.vaadin.addon.charts.model.style.SolidColor;

public class VaadinTheme {

    public Color[] getColors() {
        return new Color[] { new SolidColor(0x33, 0x66, 0xcc), new SolidColor(0xee, 0x88, 0x22),
                new SolidColor(0x44, 0xaa, 0x44), new SolidColor(0xcc, 0x33, 0x33), new SolidColor(0x88, 0x55, 0xaa),
                new SolidColor(0x77, 0x77, 0x77) };
    }
}
