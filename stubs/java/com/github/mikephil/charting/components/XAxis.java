// Stand-in for MPAndroidChart's XAxis (the library is not served): the chart draws one label of
// it under each bar.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    // No-op: the stand-in chart always draws the x axis at the bottom.
    public void setPosition(XAxisPosition position) {
    }
}
