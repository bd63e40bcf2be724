// Stand-in for MPAndroidChart 2.x Legend: this stand-in draws no legend.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
