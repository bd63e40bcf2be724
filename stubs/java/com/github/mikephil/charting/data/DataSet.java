// Stand-in for MPAndroidChart 2.x DataSet: a list of entries in x order, and how its values are shown.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public abstract class DataSet<T extends Entry> {

    public enum Rounding {
        UP, DOWN
    }

    protected List<T> mYVals;
    private int mColor = 0xFF8CEAFF;
    private int mValueTextColor = 0xFF000000;
    private float mValueTextSize = Utils.convertDpToPixel(9f);
    private ValueFormatter mValueFormatter = (value, entry, dataSetIndex, viewPortHandler) -> String.valueOf(Math.round(value));

    public DataSet(List<T> yVals) {
        mYVals = yVals;
    }

    public void setYVals(List<T> yVals) {
        mYVals = yVals;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    public T getEntryForIndex(int index) {
        return mYVals.get(index);
    }

    public int getEntryIndex(Entry e) {
        return mYVals.indexOf(e);
    }

    /** The entry at xIndex; without one, the nearest below (DOWN) or above (UP), else the first or last. */
    public T getEntryForXIndex(int xIndex, Rounding rounding) {
        if (mYVals.isEmpty())
            return null;
        T found = rounding == Rounding.DOWN ? mYVals.get(0) : mYVals.get(mYVals.size() - 1);
        for (T e : mYVals) {
            if (e.getXIndex() == xIndex)
                return e;
            if (rounding == Rounding.DOWN && e.getXIndex() < xIndex)
                found = e;
            if (rounding == Rounding.UP && e.getXIndex() > xIndex)
                return e;
        }
        return found;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : mYVals)
            min = Math.min(min, e.getVal());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : mYVals)
            max = Math.max(max, e.getVal());
        return max;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return YAxis.AxisDependency.LEFT;
    }

    /**
     * Fixed to true in this stub; the library keeps a flag set through setVisible. Likewise,
     * drawing values is fixed to true here but set through setDrawValues in the library, and the
     * axis dependency is fixed to LEFT here but settable there.
     */
    public boolean isVisible() {
        return true;
    }

    public boolean isDrawValuesEnabled() {
        return true;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    /** In dp, as in the library. */
    public void setValueTextSize(float size) {
        mValueTextSize = Utils.convertDpToPixel(size);
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
