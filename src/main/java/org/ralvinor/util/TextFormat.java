/*
 * Fills a string resource's format placeholders with the given arguments via String.format.
 */
package org.ralvinor.util;

import android.content.Context;

public class TextFormat {
    public static String formatString(Context cxt, int resource, Object... params){
        return String.format(cxt.getString(resource), params);
    }
}
