// Stand-in for MPAndroidChart's BarData (the library is not served): the data sets a BarChart
// draws and the bar width in x units.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {

    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.8f;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    // No-op: the stand-in chart draws no value labels.
    public void setDrawValues(boolean enabled) {
    }

    // No-op: the stand-in chart draws no value labels.
    public void setValueFormatter(IValueFormatter formatter) {
    }
}
