/*
 * Predicates that decide whether a text value counts as missing, blank or a trace of
 * precipitation.
 */
package org.ralvinor.util;

import android.content.Context;
import android.text.TextUtils;

import org.ralvinor.R;

public class ValueUtils {

    public static boolean isEmptyValue(String value){
    	// Null, empty and a single "-" count as empty; whitespace does not.
    	return TextUtils.isEmpty(value) || "-".equalsIgnoreCase(value);
    }

    public static boolean isBlankObservation(Context context, String measurementValue){
    	// Also blank when the value equals one of three localized observation_status strings
    	// exactly.
    	return TextUtils.isEmpty(measurementValue) || "-".equalsIgnoreCase(measurementValue) ||
    			context.getString(R.string.observation_status_2).equals(measurementValue) ||
    			context.getString(R.string.observation_status_3).equals(measurementValue) ||
    			context.getString(R.string.observation_status_4).equals(measurementValue);
    }

    public static boolean isTraceOfPrecipitation(Context context, String value){
       // Matches the exact text "-990.0" or the localized trace_of_prec text, ignoring case; a
       // variant such as "-990" does not match.
       return "-990.0".equals(value) || context.getString(R.string.trace_of_prec).equalsIgnoreCase(value);
    }
}
