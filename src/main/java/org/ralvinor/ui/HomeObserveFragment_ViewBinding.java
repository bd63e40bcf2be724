/*
 * Wires the observation fragment's views. The constructor looks up each view by id inside the
 * given root and stores it in the matching field of the fragment. It also gives the edit-order
 * button a click handler that calls the fragment's reorder. unbind reverses this: it nulls every
 * field it set, detaches the click listener and drops its own references, so the fragment stops
 * holding the views. The constructor must run before the fragment reads any of these fields, and
 * unbind works only once; a second call throws.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class HomeObserveFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  private HomeObserveFragment target;

  /**
   * Kept apart from the fragment's field so that unbind can still remove the click listener after
   * it has nulled that field.
   */
  private View btnEditOrderView;

  /**
   * Each lookup throws an exception that quotes the given description if the id is missing from
   * source or the view has another type, so the layout must contain every id listed here.
   */
  @UiThread
  public HomeObserveFragment_ViewBinding(final HomeObserveFragment target, View source) {
    this.target = target;

    // Holder for the button view, which is needed both as a field value and as the place to attach
    // the listener.
    View view;
    target.mStationText = Utils.findRequiredViewAsType(source, R.id.station_text, "field 'mStationText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_edit_order, "field 'mBtnEditOrder' and method 'reorder'");
    target.mBtnEditOrder = view;
    btnEditOrderView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
    // calls reorder only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reorder();
      }
    });
    target.mProgressBarRelativeHumidity = Utils.findRequiredViewAsType(source, R.id.progress_bar_relative_humidity, "field 'mProgressBarRelativeHumidity'", ProgressBar.class);
    target.mRelativeHumidityText = Utils.findRequiredViewAsType(source, R.id.relative_humidity_text, "field 'mRelativeHumidityText'", TextView.class);
    target.mRelativeHumidityUnitText = Utils.findRequiredViewAsType(source, R.id.relative_humidity_unit_text, "field 'mRelativeHumidityUnitText'", TextView.class);
    target.mRelativeHumidityUnavailableText = Utils.findRequiredViewAsType(source, R.id.relative_humidity_unavailable_text, "field 'mRelativeHumidityUnavailableText'", TextView.class);
    target.mRainfallText = Utils.findRequiredViewAsType(source, R.id.rainfall_text, "field 'mRainfallText'", TextView.class);
    target.mRainfallUnitText = Utils.findRequiredViewAsType(source, R.id.rainfall_unit_text, "field 'mRainfallUnitText'", TextView.class);
    target.mRainfallImage = Utils.findRequiredViewAsType(source, R.id.rainfall_image, "field 'mRainfallImage'", ImageView.class);
    target.mPressureText = Utils.findRequiredViewAsType(source, R.id.pressure_text, "field 'mPressureText'", TextView.class);
    target.mPressureUnitText = Utils.findRequiredViewAsType(source, R.id.pressure_unit_text, "field 'mPressureUnitText'", TextView.class);
    target.mPressureImage = Utils.findRequiredViewAsType(source, R.id.pressure_image, "field 'mPressureImage'", ImageView.class);
    target.mWindDirImage = Utils.findRequiredViewAsType(source, R.id.wind_dir_image, "field 'mWindDirImage'", ImageView.class);
    target.mWindText = Utils.findRequiredViewAsType(source, R.id.wind_text, "field 'mWindText'", TextView.class);
    target.mWindUnitText = Utils.findRequiredViewAsType(source, R.id.wind_unit_text, "field 'mWindUnitText'", TextView.class);
    target.mWindDirText = Utils.findRequiredViewAsType(source, R.id.wind_dir_text, "field 'mWindDirText'", TextView.class);
    target.mWindUnavailableText = Utils.findRequiredViewAsType(source, R.id.wind_unavailable_text, "field 'mWindUnavailableText'", TextView.class);
    target.mGustImage = Utils.findRequiredViewAsType(source, R.id.gust_image, "field 'mGustImage'", ImageView.class);
    target.mGustText = Utils.findRequiredViewAsType(source, R.id.gust_text, "field 'mGustText'", TextView.class);
    target.mGustUnitText = Utils.findRequiredViewAsType(source, R.id.gust_unit_text, "field 'mGustUnitText'", TextView.class);
    target.mVisibilityImage = Utils.findRequiredViewAsType(source, R.id.visibility_image, "field 'mVisibilityImage'", ImageView.class);
    target.mVisibilityText = Utils.findRequiredViewAsType(source, R.id.visibility_text, "field 'mVisibilityText'", TextView.class);
    target.mVisibilityUnitText = Utils.findRequiredViewAsType(source, R.id.visibility_unit_text, "field 'mVisibilityUnitText'", TextView.class);
    // Looked up as a plain View because the field needs no narrower type; no click handler is
    // attached to it here.
    target.mBtnMoreObservation = Utils.findRequiredView(source, R.id.btn_more_observation_data, "field 'mBtnMoreObservation'");
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContentContainer'", LinearLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.observe_scroll_container, "field 'mRootView'", NestedScrollView.class);
  }

  /**
   * The target is copied to a local before this.target is cleared, so its fields can still be
   * nulled afterwards; the listener is removed last.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeObserveFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStationText = null;
    target.mBtnEditOrder = null;
    target.mProgressBarRelativeHumidity = null;
    target.mRelativeHumidityText = null;
    target.mRelativeHumidityUnitText = null;
    target.mRelativeHumidityUnavailableText = null;
    target.mRainfallText = null;
    target.mRainfallUnitText = null;
    target.mRainfallImage = null;
    target.mPressureText = null;
    target.mPressureUnitText = null;
    target.mPressureImage = null;
    target.mWindDirImage = null;
    target.mWindText = null;
    target.mWindUnitText = null;
    target.mWindDirText = null;
    target.mWindUnavailableText = null;
    target.mGustImage = null;
    target.mGustText = null;
    target.mGustUnitText = null;
    target.mVisibilityImage = null;
    target.mVisibilityText = null;
    target.mVisibilityUnitText = null;
    target.mBtnMoreObservation = null;
    target.mContentContainer = null;
    target.mSwipeRefreshLayout = null;
    target.mRootView = null;

    // Removing the listener releases the anonymous handler, which captures the fragment; without
    // this the button would keep the fragment reachable.
    btnEditOrderView.setOnClickListener(null);
    btnEditOrderView = null;
  }
}
