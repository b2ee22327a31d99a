// Stand-in for MPAndroidChart's BarChart (the library is not served), written from HistoryActivity's
// calls: a View that keeps its BarData and draws one stacked bar per entry, with the left axis
// labels and grid lines, one x label per bar, the description and, when enabled, the legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description;
    private BarData data;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float pad;

    // bounds of the plot area and the value ranges mapped onto it, set at the start of onDraw
    private float left, top, right, bottom, minX, maxX, minY, maxY;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        pad = 4 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * density);
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    // No-op: the stand-in draws no value labels.
    public void setDrawValueAboveBar(boolean above) {
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getBarData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        // Value ranges: x around the entries, y from the left axis minimum to the largest stacked
        // total plus the left axis space on top.
        minX = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        float largest = 0f;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                largest = Math.max(largest, e.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        float half = Math.max(0.5f, data.getBarWidth() / 2f);
        minX -= half;
        maxX += half;
        minY = axisLeft.getAxisMinimum();
        maxY = largest + (largest - minY) * axisLeft.getSpaceTop() / 100f;
        if (maxY <= minY) {
            maxY = minY + 1f;
        }

        // About five y ticks, on a step of 1, 2 or 5 times a power of ten, not below the granularity.
        double raw = (maxY - minY) / 5f;
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        double scaled = raw / power;
        float step = (float) ((scaled <= 1 ? 1 : scaled <= 2 ? 2 : scaled <= 5 ? 5 : 10) * power);
        step = Math.max(step, axisLeft.getGranularity());
        int firstTick = (int) Math.ceil(minY / step);
        int lastTick = (int) Math.floor(maxY / step);

        // Plot area: room for the y labels at the sides and the x labels at the bottom.
        float textHeight = textPaint.descent() - textPaint.ascent();
        float leftLabels = 0f;
        float rightLabels = 0f;
        for (int k = firstTick; k <= lastTick; k++) {
            leftLabels = Math.max(leftLabels, textPaint.measureText(axisLeft.getFormattedLabel(k * step)));
            rightLabels = Math.max(rightLabels, textPaint.measureText(axisRight.getFormattedLabel(k * step)));
        }
        left = getPaddingLeft() + pad + (axisLeft.isEnabled() ? leftLabels + pad : 0f);
        right = getWidth() - getPaddingRight() - pad - (axisRight.isEnabled() ? rightLabels + pad : 0f);
        top = getPaddingTop() + pad + textHeight / 2f;
        bottom = getHeight() - getPaddingBottom() - pad - (xAxis.isEnabled() ? textHeight + pad : 0f);
        if (right <= left || bottom <= top) {
            return;
        }

        // y grid lines and labels
        boolean grid = (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled())
                || (axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled());
        for (int k = firstTick; k <= lastTick; k++) {
            float y = toPixelY(k * step);
            if (grid) {
                canvas.drawLine(left, y, right, y, linePaint);
            }
            float baseline = y + textHeight / 2f - textPaint.descent();
            if (axisLeft.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLeft.getFormattedLabel(k * step), left - pad, baseline, textPaint);
            }
            if (axisRight.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(axisRight.getFormattedLabel(k * step), right + pad, baseline, textPaint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, linePaint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(right, top, right, bottom, linePaint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, bottom, right, bottom, linePaint);
        }

        // Bars: each entry's values stacked from 0, segment j in the data set's colour j; the x
        // labels come from the first data set's entries, skipping one that would overlap the last.
        float width = data.getBarWidth();
        float labelEnd = -Float.MAX_VALUE;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.getDataSets().size(); i++) {
            IBarDataSet set = data.getDataSets().get(i);
            int[] colors = set.getColors();
            borderPaint.setStrokeWidth(set.getBarBorderWidth());
            for (BarEntry e : set.getEntries()) {
                float x = toPixelX(e.getX());
                if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(x, top, x, bottom, linePaint);
                }
                float stacked = 0f;
                float[] values = e.getYVals();
                for (int j = 0; j < values.length; j++) {
                    rect.set(toPixelX(e.getX() - width / 2f), toPixelY(stacked + values[j]),
                            toPixelX(e.getX() + width / 2f), toPixelY(stacked));
                    rect.sort();
                    barPaint.setColor(colors[j % colors.length]);
                    canvas.drawRect(rect, barPaint);
                    if (set.getBarBorderWidth() > 0f) {
                        canvas.drawRect(rect, borderPaint);
                    }
                    stacked += values[j];
                }
                String label = i == 0 && xAxis.isEnabled() ? xAxis.getFormattedLabel(e.getX()) : "";
                float labelWidth = textPaint.measureText(label);
                if (!label.isEmpty() && x - labelWidth / 2f >= labelEnd) {
                    canvas.drawText(label, x, bottom + pad + textHeight - textPaint.descent(), textPaint);
                    labelEnd = x + labelWidth / 2f + pad;
                }
            }
        }

        if (description != null && description.getText() != null && !description.getText().isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), right - pad, bottom - pad - textPaint.descent(), textPaint);
        }

        // Legend: a row at the top right, laid out from the right, one square and label per data set.
        if (legend.isEnabled()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            float x = right - pad;
            float baseline = top + textHeight - textPaint.descent();
            float square = textHeight * 0.6f;
            for (int i = data.getDataSets().size() - 1; i >= 0; i--) {
                IBarDataSet set = data.getDataSets().get(i);
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, baseline, textPaint);
                x -= textPaint.measureText(label) + pad;
                barPaint.setColor(set.getColors()[0]);
                canvas.drawRect(x - square, baseline - square, x, baseline, barPaint);
                x -= square + 2 * pad;
            }
        }
    }

    private float toPixelX(float x) {
        return left + (x - minX) / (maxX - minX) * (right - left);
    }

    private float toPixelY(float y) {
        return bottom - (y - minY) / (maxY - minY) * (bottom - top);
    }
}
