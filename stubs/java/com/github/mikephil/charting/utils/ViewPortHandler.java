// Stand-in for MPAndroidChart 2.x ViewPortHandler: the chart's content area and its zoom in x.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF mContentRect = new RectF();
    private float mScaleX = 1f;

    /** The content area is the chart less offset on each side; scaleX is the whole x range over the visible one. */
    public void setChartDimens(float width, float height, float offset, float scaleX) {
        mContentRect.set(offset, offset, width - offset, height - offset);
        mScaleX = scaleX;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public boolean isInBoundsLeft(float x) {
        return x + 1 >= mContentRect.left;
    }

    public boolean isInBoundsRight(float x) {
        return x - 1 <= mContentRect.right;
    }

    public boolean isInBoundsY(float y) {
        return y >= mContentRect.top && y <= mContentRect.bottom;
    }
}
