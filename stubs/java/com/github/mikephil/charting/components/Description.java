// Stand-in for MPAndroidChart's Description (the library is not served): a text the chart draws
// in its bottom right corner when it is not empty.
package com.github.mikephil.charting.components;

public class Description {

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
