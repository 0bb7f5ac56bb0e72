// Stand-in for MPAndroidChart's BarData (not the real library): the chart's data sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarData {
    private final IBarDataSet[] dataSets;

    public BarData(IBarDataSet... dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets.length;
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets[index];
    }
}
