// Stand-in for MPAndroidChart 2.x YAxis (see AxisBase: no axis drawing).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }
}
