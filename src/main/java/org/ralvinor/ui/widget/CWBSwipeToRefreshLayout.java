/*
 * A SwipeRefreshLayout that leaves horizontal drags to its children. It records the x position on
 * touch down, and once a move goes further sideways than the system touch slop, it declines to
 * intercept. All other events go through the standard refresh handling.
 */
package org.ralvinor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CWBSwipeToRefreshLayout extends SwipeRefreshLayout {

    private float downX;
    private int touchSlop;

    public CWBSwipeToRefreshLayout(Context context, AttributeSet attrs) {
        super (context, attrs);

        // The touch slop is in pixels, already scaled for the screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean intercepted = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = MotionEvent.obtain(ev).getX();

                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 16 and a touch down at x=100, a move to x=120 gives 20 > 16 and
                // the event goes to the child; a move to x=110 still reaches SwipeRefreshLayout.
                float deltaX = Math.abs(ev.getX() - downX);

                // a horizontal drag is left to the children
                if (deltaX > touchSlop) {
                    return false;
                }
        }

        if (!intercepted) {
            intercepted = super.onInterceptTouchEvent(ev);
        }

        return intercepted;
    }
}
