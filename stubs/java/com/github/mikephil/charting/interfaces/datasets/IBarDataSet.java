// Stand-in for MPAndroidChart's IBarDataSet (the library is not served): what the stand-in
// BarChart reads from a data set to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public interface IBarDataSet {

    List<BarEntry> getEntries();

    String getLabel();

    // one colour per stack segment, used in order
    int[] getColors();

    float getBarBorderWidth();
}
