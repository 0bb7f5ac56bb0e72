// Stand-in for MPAndroidChart's BarDataSet (not the real library): keeps its entries; styling is not drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;

    /**
     * The label is dropped here, whereas the real data set keeps it for the legend.
     */
    public BarDataSet(List<BarEntry> yVals, String label) {
        entries = yVals;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setBarBorderWidth(float width) {
    }

    public void setGradientColor(int startColor, int endColor) {
    }

    public void setBarBorderColor(int color) {
    }

    public void setBarShadowColor(int color) {
    }

    public void setDrawValues(boolean enabled) {
    }
}
