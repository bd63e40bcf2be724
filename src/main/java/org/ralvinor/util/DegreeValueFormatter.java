/*
 * Formats chart values and Y-axis labels as whole numbers by truncating toward zero, e.g. 23.7
 * becomes "23" and -1.5 becomes "-1".
 */
package org.ralvinor.util;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class DegreeValueFormatter implements ValueFormatter, YAxisValueFormatter {

    public DegreeValueFormatter(Context context) {
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Both interfaces use the same int conversion, so data labels and axis labels match.
        return String.valueOf(Float.valueOf(value).intValue());
    }


    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return String.valueOf(Float.valueOf(value).intValue());
    }
}
