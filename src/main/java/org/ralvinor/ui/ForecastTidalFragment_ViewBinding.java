/*
 * Binds ForecastTidalFragment's annotated fields to views from its inflated layout and wires
 * btn_others to showOthers; unbind clears those fields and the click listener again.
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

public class ForecastTidalFragment_ViewBinding implements Unbinder {
  private ForecastTidalFragment target;

  private View othersButton;

  @UiThread
  public ForecastTidalFragment_ViewBinding(final ForecastTidalFragment target, View source) {
    this.target = target;

    View view;
    target.mCurrentText = Utils.findRequiredViewAsType(source, R.id.current_text, "field 'mCurrentText'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.forecast_tidal_view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.forecast_tidal_tabs, "field 'mTabLayout'", TabLayout.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", CWBSwipeToRefreshLayout.class);
    // The click goes through a debouncing listener, so rapid repeated taps do not open the
    // selector several times.
    view = Utils.findRequiredView(source, R.id.btn_others, "method 'showOthers'");
    othersButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showOthers();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForecastTidalFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentText = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;

    // Detaching the listener stops the button from calling into a fragment that has been unbound.
    othersButton.setOnClickListener(null);
    othersButton = null;

  }
}
