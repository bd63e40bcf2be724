// Stand-in for MPAndroidChart 2.x Transformer: maps values (x index, y) to pixels in the content area.
package com.github.mikephil.charting.utils;

public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private float mXMin, mYMin, mScaleX = 1f, mScaleY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** The x range [xMin, xMin + xRange] spans the content width, [yMin, yMin + yRange] its height. */
    public void prepareMatrix(float xMin, float xRange, float yMin, float yRange) {
        mXMin = xMin;
        mYMin = yMin;
        mScaleX = (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft()) / xRange;
        mScaleY = (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / yRange;
    }

    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = mViewPortHandler.contentLeft() + (pts[i] - mXMin) * mScaleX;
            pts[i + 1] = mViewPortHandler.contentBottom() - (pts[i + 1] - mYMin) * mScaleY;
        }
    }
}
