/*
 * Binds TownshipCoastalFragment's view fields to views found by id in the inflated layout. It
 * routes clicks on the others button to showOtherLine through a debouncing listener, and unbind
 * reverses this so the fragment no longer holds the views.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import org.ralvinor.R;
import org.ralvinor.ui.widget.CWBSwipeToRefreshLayout;

@SuppressWarnings("unused")
public class TownshipCoastalFragment_ViewBinding implements Unbinder {

    private View othersView;

    private TownshipCoastalFragment target;

    @UiThread
    public TownshipCoastalFragment_ViewBinding(final TownshipCoastalFragment target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field when the id is missing or the view has
        // another type, so layout and field types must match.
        target.mCurrentText = Utils.findRequiredViewAsType(source, R.id.current_text, "field 'mCurrentText'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btn_others, "field 'mBtnOthers' and method 'showOtherLine'");
        target.mBtnOthers = Utils.castView(view, R.id.btn_others, "field 'mBtnOthers'", TextView.class);
        // The button is kept so unbind can remove its click listener later.
        this.othersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showOtherLine();
            }
        });

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.forecast_coastal_view_pager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.forecast_coastal_tabs, "field 'mTabLayout'", TabLayout.class);
        target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", CWBSwipeToRefreshLayout.class);
    }

    @Override
    @CallSuper public void unbind() {
        TownshipCoastalFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mCurrentText = null;
        target.mBtnOthers = null;
        target.mViewPager = null;
        target.mTabLayout = null;
        target.mProgressBar = null;
        target.mSwipeRefreshLayout = null;

        // Removing the listener drops the click path from the button to the fragment.
        this.othersView.setOnClickListener(null);
        this.othersView = null;
    }
}
