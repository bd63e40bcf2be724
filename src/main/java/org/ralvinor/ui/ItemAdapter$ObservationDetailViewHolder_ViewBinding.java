/*
 * Copies fifteen TextViews of a detailed observation row into an
 * ItemAdapter.ObservationDetailViewHolder, and unbind sets them back to null. The views cover
 * date, time, temperature, weather, wind, visibility, humidity, gust, pressure, rainfall and
 * sunshine. Wind scale, gust and sunshine each have their own unit TextView next to the value
 * view, so the holder can fill a number and its unit separately. Every lookup is required, so each
 * of the fifteen ids must exist in the layout as a TextView.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class ItemAdapter$ObservationDetailViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.ObservationDetailViewHolder target;

  @UiThread
  public ItemAdapter$ObservationDetailViewHolder_ViewBinding(ItemAdapter.ObservationDetailViewHolder target,
      View source) {
    this.target = target;

    // If any of these required lookups fails, the constructor throws an exception that names the
    // field, and the fields assigned before it stay set on the holder.
    target.mDateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'mDateText'", TextView.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTimeText'", TextView.class);
    target.mTemperatureText = Utils.findRequiredViewAsType(source, R.id.temperature_text, "field 'mTemperatureText'", TextView.class);
    target.mWeatherText = Utils.findRequiredViewAsType(source, R.id.weather_text, "field 'mWeatherText'", TextView.class);
    target.mWindDirText = Utils.findRequiredViewAsType(source, R.id.wind_dir_text, "field 'mWindDirText'", TextView.class);
    target.mVisibilityText = Utils.findRequiredViewAsType(source, R.id.visibility_text, "field 'mVisibilityText'", TextView.class);
    target.mWindScaleText = Utils.findRequiredViewAsType(source, R.id.wind_scale_text, "field 'mWindScaleText'", TextView.class);
    // The unit views are separate TextViews from their values, so unit and value can be set
    // independently.
    target.mWindScaleUnitText = Utils.findRequiredViewAsType(source, R.id.wind_scale_unit_text, "field 'mWindScaleUnitText'", TextView.class);
    target.mHumidityText = Utils.findRequiredViewAsType(source, R.id.humidity_text, "field 'mHumidityText'", TextView.class);
    target.mGustText = Utils.findRequiredViewAsType(source, R.id.gust_text, "field 'mGustText'", TextView.class);
    target.mGustUnitText = Utils.findRequiredViewAsType(source, R.id.gust_unit_text, "field 'mGustUnitText'", TextView.class);
    target.mPressureText = Utils.findRequiredViewAsType(source, R.id.pressure_text, "field 'mPressureText'", TextView.class);
    // The field is named mRainFallText, but the layout id it comes from is rainfall_text.
    target.mRainFallText = Utils.findRequiredViewAsType(source, R.id.rainfall_text, "field 'mRainFallText'", TextView.class);
    target.mSunshineText = Utils.findRequiredViewAsType(source, R.id.sunshine_text, "field 'mSunshineText'", TextView.class);
    target.mSunshineUnitText = Utils.findRequiredViewAsType(source, R.id.sunshine_unit_text, "field 'mSunshineUnitText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ItemAdapter.ObservationDetailViewHolder target = this.target;
    // Because target is cleared just below, a second unbind on the same binding throws here and
    // does not silently do nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All fifteen fields are nulled in the same order they were bound, so a field added to the
    // constructor also needs a line here.
    target.mDateText = null;
    target.mTimeText = null;
    target.mTemperatureText = null;
    target.mWeatherText = null;
    target.mWindDirText = null;
    target.mVisibilityText = null;
    target.mWindScaleText = null;
    target.mWindScaleUnitText = null;
    target.mHumidityText = null;
    target.mGustText = null;
    target.mGustUnitText = null;
    target.mPressureText = null;
    target.mRainFallText = null;
    target.mSunshineText = null;
    target.mSunshineUnitText = null;
  }
}
