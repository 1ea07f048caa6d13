// Stand-in for Vaadin Charts' SolidColor: an RGB color with opacity; its text form is #rrggbb when opaque.
package com.vaadin.addon.charts.model.style;

import java.util.Locale;

@SuppressWarnings("serial")
public class SolidColor implements Color {

    public static final SolidColor BLACK = new SolidColor(0, 0, 0);

    private final int red;
    private final int green;
    private final int blue;
    private final double opacity;

    public SolidColor(int red, int green, int blue) {
        this(red, green, blue, 1);
    }

    public SolidColor(int red, int green, int blue, double opacity) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.opacity = opacity;
    }

    @Override
    public String toString() {
        return opacity >= 1 ? String.format("#%02x%02x%02x", red, green, blue)
                : String.format(Locale.ROOT, "rgba(%d,%d,%d,%s)", red, green, blue, opacity);
    }
}
