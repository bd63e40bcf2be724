// Stand-in for MPAndroidChart 2.x ColorTemplate: only the "no colour" marker the app's renderer checks.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int COLOR_NONE = 0x00000000;
}
