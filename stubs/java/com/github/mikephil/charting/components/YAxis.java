// Stand-in for MPAndroidChart's YAxis (the library is not served): the left one sets the chart's
// value range (minimum, space on top in percent of the range).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private float axisMinimum;
    private float spaceTop;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}
