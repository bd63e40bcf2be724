// Stand-in for MPAndroidChart 2.x ChartAnimator (the library is served by no registry): no animation, both phases stay 1.
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
