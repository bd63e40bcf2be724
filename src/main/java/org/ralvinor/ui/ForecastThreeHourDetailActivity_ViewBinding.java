/*
 * Connects the activity's annotated fields to views found by id in the given source, and routes
 * clicks on btn_others to showSelectOthersDialog through a debouncing listener. The constructor
 * fills every field; unbind reverses this by nulling the fields and detaching the click listener,
 * and it works only once after construction.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class ForecastThreeHourDetailActivity_ViewBinding implements Unbinder {
  private ForecastThreeHourDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View othersButton;

  @UiThread
  public ForecastThreeHourDetailActivity_ViewBinding(ForecastThreeHourDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'mScrollView'", NestedScrollView.class);
    target.mHeaderText = Utils.findRequiredViewAsType(source, R.id.current_text, "field 'mHeaderText'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'mRootView'", CoordinatorLayout.class);
    target.mDateContainerView = Utils.findRequiredViewAsType(source, R.id.date_container, "field 'mDateContainerView'", LinearLayout.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContentView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_others, "method 'showSelectOthersDialog'");
    othersButton = view;
    // The debouncing listener filters out rapid repeat clicks, so a quick double tap opens the
    // dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSelectOthersDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForecastThreeHourDetailActivity target = this.target;
    // A second unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleText = null;
    target.mProgressBar = null;
    target.mScrollView = null;
    target.mHeaderText = null;
    target.mRootView = null;
    target.mDateContainerView = null;
    target.mContentView = null;

    othersButton.setOnClickListener(null);
    othersButton = null;
  }
}
