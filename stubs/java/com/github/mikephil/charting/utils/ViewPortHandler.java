// Stand-in for MPAndroidChart's ViewPortHandler (the library is not served). The app uses it only
// as a parameter type of IValueFormatter, and the stand-in chart draws no value labels, so it is empty.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
