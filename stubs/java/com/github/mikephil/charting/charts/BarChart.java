// Stand-in for MPAndroidChart's BarChart (not the real library): a plain View that keeps its data and draws plain bars; a tap comes through highlightValue.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint barPaint = new Paint();
    private BarData data;
    private OnChartValueSelectedListener selectionListener;

    public BarChart(Context context) {
        super(context);
        barPaint.setColor(Color.GRAY);
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    /**
     * Nothing animates here, unlike the real chart, so the data shows at once.
     */
    public void animateY(int durationMillis) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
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

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Finds the first entry whose x equals the highlight's x but draws no highlight, whereas the
     * real chart also marks the selected bar.
     */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry selected = null;
        if (high != null && data != null && high.getDataSetIndex() < data.getDataSetCount()) {
            IBarDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            for (int i = 0; i < set.getEntryCount() && selected == null; i++)
                if (set.getEntryForIndex(i).getX() == high.getX())
                    selected = set.getEntryForIndex(i);
        }
        if (callListener && selectionListener != null) {
            if (selected == null)
                selectionListener.onNothingSelected();
            else
                selectionListener.onValueSelected(selected, high);
        }
    }

    /**
     * Draws each entry as a gray bar scaled to the largest y, with no axes, labels, values or
     * touch handling, all of which the real chart draws or handles itself.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null)
            return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (maxY <= 0)
            return;
        float slot = getWidth() / (maxX - minX + 1);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float left = (e.getX() - minX) * slot;
                canvas.drawRect(left + slot * 0.1f, getHeight() * (1 - e.getY() / maxY), left + slot * 0.9f, getHeight(), barPaint);
            }
        }
    }
}
