// Stand-in for MPAndroidChart's Legend (the library is not served). When enabled the chart draws
// it in its top right corner, one colour square and label per data set, in a row.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendVerticalAlignment { TOP }

    public enum LegendHorizontalAlignment { RIGHT }

    public enum LegendOrientation { HORIZONTAL }

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // No-op: the legend is always drawn at the top.
    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    // No-op: the legend is always drawn at the right.
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    // No-op: the legend is always drawn in a row.
    public void setOrientation(LegendOrientation orientation) {
    }

    // No-op: the legend is always drawn inside the chart.
    public void setDrawInside(boolean inside) {
    }

    // No-op: the legend is drawn with the chart's own spacing.
    public void setYOffset(float offset) {
    }

    // No-op: the legend is drawn with the chart's own spacing.
    public void setXOffset(float offset) {
    }

    // No-op: the legend is drawn with the chart's own spacing.
    public void setYEntrySpace(float space) {
    }

    // No-op: the legend uses the chart's text size.
    public void setTextSize(float size) {
    }
}
