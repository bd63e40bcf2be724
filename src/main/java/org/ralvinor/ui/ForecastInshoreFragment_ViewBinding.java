/*
 * Binds the fragment's annotated fields: the constructor looks up each view by id in source and
 * assigns it, and wires btn_others to showOtherInshore through a debouncing click listener. unbind
 * nulls those fields and removes the listener; calling it a second time throws.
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

public class ForecastInshoreFragment_ViewBinding implements Unbinder {
  private ForecastInshoreFragment target;

  private View viewBtnOthers;

  @UiThread
  public ForecastInshoreFragment_ViewBinding(final ForecastInshoreFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if an id is missing from source, naming the field in the message.
    target.mCurrentText = Utils.findRequiredViewAsType(source, R.id.current_text, "field 'mCurrentText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_others, "field 'mBtnOthers' and method 'showOtherInshore'");
    target.mBtnOthers = Utils.castView(view, R.id.btn_others, "field 'mBtnOthers'", TextView.class);
    // Keeps the button so unbind can remove its listener after the fragment's field is cleared.
    viewBtnOthers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showOtherInshore();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.forecast_inshore_view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.forecast_inshore_tabs, "field 'mTabLayout'", TabLayout.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", CWBSwipeToRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForecastInshoreFragment target = this.target;
    // Clearing target first makes a second unbind call fail with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentText = null;
    target.mBtnOthers = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;

    viewBtnOthers.setOnClickListener(null);
    viewBtnOthers = null;
  }
}
