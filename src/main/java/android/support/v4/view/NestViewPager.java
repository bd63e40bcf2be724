package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that lets nested horizontally scrollable children consume the scroll.
 */
public class NestViewPager extends ViewPager {
    public NestViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestViewPager(Context context) {
        super(context);
    }

    /**
     * Any ViewPager, RecyclerView or HorizontalScrollView child other than this pager reports that
     * it can scroll when it can still scroll horizontally in the direction of dx.
     */
    @Override
    protected boolean canScroll(View child, boolean checkV, int dx, int x, int y) {
        return
            (child != this) && (
                (child instanceof ViewPager) ||
                (child instanceof RecyclerView) ||
                (child instanceof HorizontalScrollView)
            ) && child.canScrollHorizontally(-dx) ||
            super.canScroll(child, checkV, dx, x, y);
    }
}
