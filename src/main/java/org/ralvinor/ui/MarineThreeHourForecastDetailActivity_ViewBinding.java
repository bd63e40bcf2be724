/*
 * Assigns the activity's seven view fields from views looked up by id under a source view, and
 * sets them back to null on unbind. Each lookup is required and typed, so a missing id or a view
 * of the wrong class fails while the binding is being built.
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
import butterknife.internal.Utils;

import org.ralvinor.R;

public class MarineThreeHourForecastDetailActivity_ViewBinding implements Unbinder {
  private MarineThreeHourForecastDetailActivity target;

  @UiThread
  public MarineThreeHourForecastDetailActivity_ViewBinding(
      MarineThreeHourForecastDetailActivity target, View source) {
    // The target is kept only so that unbind can find the fields again; it is dropped on unbind.
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'mScrollView'", NestedScrollView.class);
    target.mCurrentText = Utils.findRequiredViewAsType(source, R.id.current_text, "field 'mCurrentText'", TextView.class);
    target.mForecastContainerView = Utils.findRequiredViewAsType(source, R.id.forecast_container, "field 'mForecastContainerView'", LinearLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'mRootView'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarineThreeHourForecastDetailActivity target = this.target;
    // The target is set to null after the first unbind, so a second call throws rather than
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleText = null;
    target.mProgressBar = null;
    target.mScrollView = null;
    target.mCurrentText = null;
    target.mForecastContainerView = null;
    target.mRootView = null;
  }
}
