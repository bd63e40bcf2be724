/*
 * Binds ObservationDetailActivity's annotated fields to views found under a source view and undoes
 * that in unbind. The constructor looks up each id as a required view of the expected type, so a
 * missing or wrongly typed view fails at bind time rather than later. It also attaches a debounced
 * click listener to btn_others that calls showSelectOtherStationDialog. unbind works once: it
 * clears target first, nulls every bound field and detaches the listener, and a second call throws
 * IllegalStateException.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class ObservationDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private ObservationDetailActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View btnOthersView;

  @UiThread
  public ObservationDetailActivity_ViewBinding(final ObservationDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mCurrentText = Utils.findRequiredViewAsType(source, R.id.current_text, "field 'mCurrentText'", TextView.class);
    // btn_others is looked up once and used both as the typed field, through castView, and as the
    // click target.
    view = Utils.findRequiredView(source, R.id.btn_others, "field 'mBtnOthers' and method 'showSelectOtherStationDialog'");
    target.mBtnOthers = Utils.castView(view, R.id.btn_others, "field 'mBtnOthers'", TextView.class);
    btnOthersView = view;
    // The debouncing listener drops clicks arriving in quick succession, so rapid taps do not open
    // several dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showSelectOtherStationDialog();
      }
    });
    target.mWeatherStateText = Utils.findRequiredViewAsType(source, R.id.weather_state_text, "field 'mWeatherStateText'", TextView.class);
    target.mWeatherStateImage = Utils.findRequiredViewAsType(source, R.id.weather_state_image, "field 'mWeatherStateImage'", ImageView.class);
    target.mDatetimeText = Utils.findRequiredViewAsType(source, R.id.datetime_text, "field 'mDatetimeText'", TextView.class);
    target.mTemperatureText = Utils.findRequiredViewAsType(source, R.id.temperature_text, "field 'mTemperatureText'", TextView.class);
    target.mWindDirectionImage = Utils.findRequiredViewAsType(source, R.id.wind_direction_image, "field 'mWindDirectionImage'", ImageView.class);
    target.mWindDirectionText = Utils.findRequiredViewAsType(source, R.id.wind_direction_text, "field 'mWindDirectionText'", TextView.class);
    target.mWindSpeedText = Utils.findRequiredViewAsType(source, R.id.wind_speed_text, "field 'mWindSpeedText'", TextView.class);
    target.mWindSpeedUnitText = Utils.findRequiredViewAsType(source, R.id.wind_speed_unit_text, "field 'mWindSpeedUnitText'", TextView.class);
    target.mGustText = Utils.findRequiredViewAsType(source, R.id.gust_text, "field 'mGustText'", TextView.class);
    target.mGustUnitText = Utils.findRequiredViewAsType(source, R.id.gust_unit_text, "field 'mGustUnitText'", TextView.class);
    target.mVisibilityText = Utils.findRequiredViewAsType(source, R.id.visibility_text, "field 'mVisibilityText'", TextView.class);
    target.mHumidityText = Utils.findRequiredViewAsType(source, R.id.humidity_text, "field 'mHumidityText'", TextView.class);
    target.mPressureText = Utils.findRequiredViewAsType(source, R.id.pressure_text, "field 'mPressureText'", TextView.class);
    target.mDailyAccumulatedRainfallText = Utils.findRequiredViewAsType(source, R.id.daily_accumulated_rainfall_text, "field 'mDailyAccumulatedRainfallText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mUnavailableText = Utils.findRequiredViewAsType(source, R.id.unavailable_text, "field 'mUnavailableText'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'mRootView'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ObservationDetailActivity target = this.target;
    if (target == null) {
      // Reaching here means unbind already ran for this binding.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared before the fields, so the instance counts as unbound from this point on.
    this.target = null;

    target.mToolbar = null;
    target.mTitleText = null;
    target.mProgressBar = null;
    target.mCurrentText = null;
    target.mBtnOthers = null;
    target.mWeatherStateText = null;
    target.mWeatherStateImage = null;
    target.mDatetimeText = null;
    target.mTemperatureText = null;
    target.mWindDirectionImage = null;
    target.mWindDirectionText = null;
    target.mWindSpeedText = null;
    target.mWindSpeedUnitText = null;
    target.mGustText = null;
    target.mGustUnitText = null;
    target.mVisibilityText = null;
    target.mHumidityText = null;
    target.mPressureText = null;
    target.mDailyAccumulatedRainfallText = null;
    target.mRecyclerView = null;
    target.mUnavailableText = null;
    target.mRootView = null;

    // The anonymous listener captures the activity, so detaching it drops that reference from the
    // view.
    btnOthersView.setOnClickListener(null);
    btnOthersView = null;
  }
}
