// Stand-in for MPAndroidChart 2.x LineData: the x labels and the line data sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {

    private List<String> mXVals;
    private final List<ILineDataSet> mDataSets;

    /**
     * Unlike the library, this constructor checks nothing against the x labels and computes no y
     * bounds up front.
     */
    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public void setXVals(List<String> xVals) {
        mXVals = xVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    /** Nothing is cached: counts and bounds are read from the sets each time. */
    public void notifyDataChanged() {
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets)
            if (set.getEntryCount() > 0)
                min = Math.min(min, set.getYMin());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets)
            if (set.getEntryCount() > 0)
                max = Math.max(max, set.getYMax());
        return max;
    }

    public int getYValCount() {
        int count = 0;
        for (ILineDataSet set : mDataSets)
            count += set.getEntryCount();
        return count;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (ILineDataSet set : mDataSets)
            set.setValueFormatter(formatter);
    }
}
