/*
 * A NestViewPager that leaves gestures over LineChart views to the chart, and treats an
 * IllegalArgumentException thrown during touch interception as not intercepting.
 */
package org.ralvinor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import android.support.v4.view.NestViewPager;

import com.github.mikephil.charting.charts.LineChart;

public class CWBViewPager extends NestViewPager {
    public CWBViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reporting that any nested LineChart can scroll makes the pager leave horizontal drags
        // over a chart to the chart instead of changing pages.
        if (v != this && v instanceof LineChart) {
            return true;
        }

        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            // After the stack trace is printed, returning false lets the event continue to the
            // children.
            ex.printStackTrace();
        }
        return false;
    }
}
