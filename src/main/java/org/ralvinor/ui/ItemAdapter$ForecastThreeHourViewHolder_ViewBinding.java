/*
 * Binds nine views of the three-hour forecast row to the holder's fields, one view per field:
 * date, time, weather, temperature, body temperature, rain, humidity, wind and a weather icon.
 * Unbind clears them again.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class ItemAdapter$ForecastThreeHourViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.ForecastThreeHourViewHolder target;

  /**
   * Runs on the UI thread after the row exists. Each lookup throws if its id is absent or the view
   * has a different widget type, so the layout must contain all nine.
   */
  @UiThread
  public ItemAdapter$ForecastThreeHourViewHolder_ViewBinding(
      ItemAdapter.ForecastThreeHourViewHolder target, View source) {
    this.target = target;

    target.mDateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'mDateText'", TextView.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTimeText'", TextView.class);
    target.mWeatherText = Utils.findRequiredViewAsType(source, R.id.weather_text, "field 'mWeatherText'", TextView.class);
    target.mTemperatureText = Utils.findRequiredViewAsType(source, R.id.temperature_text, "field 'mTemperatureText'", TextView.class);
    target.mBodyTemperatureText = Utils.findRequiredViewAsType(source, R.id.body_temperature_text, "field 'mBodyTemperatureText'", TextView.class);
    target.mRainDropText = Utils.findRequiredViewAsType(source, R.id.rain_drop_text, "field 'mRainDropText'", TextView.class);
    target.mHumidityText = Utils.findRequiredViewAsType(source, R.id.humidity_text, "field 'mHumidityText'", TextView.class);
    target.mWindText = Utils.findRequiredViewAsType(source, R.id.wind_text, "field 'mWindText'", TextView.class);
    target.mWeatherImage = Utils.findRequiredViewAsType(source, R.id.weather_image, "field 'mWeatherImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is cleared before the views are nulled, so a
    // repeated call hits the null check and throws IllegalStateException.
    ItemAdapter.ForecastThreeHourViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateText = null;
    target.mTimeText = null;
    target.mWeatherText = null;
    target.mTemperatureText = null;
    target.mBodyTemperatureText = null;
    target.mRainDropText = null;
    target.mHumidityText = null;
    target.mWindText = null;
    target.mWeatherImage = null;
  }
}
