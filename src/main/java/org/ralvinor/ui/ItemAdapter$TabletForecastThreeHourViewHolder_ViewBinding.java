/*
 * Copies eleven views of a three-hour forecast row into an
 * ItemAdapter.TabletForecastThreeHourViewHolder, and unbind sets them back to null. The views are
 * a title container, eight TextViews and two ImageViews for wind and weather. Every lookup is
 * required, so a missing or mistyped id makes the constructor throw.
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

public class ItemAdapter$TabletForecastThreeHourViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.TabletForecastThreeHourViewHolder target;

  @UiThread
  public ItemAdapter$TabletForecastThreeHourViewHolder_ViewBinding(
      ItemAdapter.TabletForecastThreeHourViewHolder target, View source) {
    this.target = target;

    // findRequiredView does no type check, so mTitleContainer is an untyped View. It can be any
    // layout class, but the holder can use only View methods on it.
    target.mTitleContainer = Utils.findRequiredView(source, R.id.title_container, "field 'mTitleContainer'");
    // The TextView lookups that follow are required and cast-checked, so the layout must declare
    // each id as a TextView.
    target.mDateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'mDateText'", TextView.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTimeText'", TextView.class);
    target.mWeatherText = Utils.findRequiredViewAsType(source, R.id.weather_text, "field 'mWeatherText'", TextView.class);
    target.mTemperatureText = Utils.findRequiredViewAsType(source, R.id.temperature_text, "field 'mTemperatureText'", TextView.class);
    target.mBodyTemperatureText = Utils.findRequiredViewAsType(source, R.id.body_temperature_text, "field 'mBodyTemperatureText'", TextView.class);
    target.mRainDropText = Utils.findRequiredViewAsType(source, R.id.rain_drop_text, "field 'mRainDropText'", TextView.class);
    target.mHumidityText = Utils.findRequiredViewAsType(source, R.id.humidity_text, "field 'mHumidityText'", TextView.class);
    target.mWindText = Utils.findRequiredViewAsType(source, R.id.wind_text, "field 'mWindText'", TextView.class);
    // The wind and weather images are required ImageViews, bound after all the text fields.
    target.mWindImage = Utils.findRequiredViewAsType(source, R.id.wind_image, "field 'mWindImage'", ImageView.class);
    target.mWeatherImage = Utils.findRequiredViewAsType(source, R.id.weather_image, "field 'mWeatherImage'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ItemAdapter.TabletForecastThreeHourViewHolder target = this.target;
    // The first unbind clears target, so a later call throws here and does not touch the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The title container is nulled along with the text and image fields.
    target.mTitleContainer = null;
    target.mDateText = null;
    target.mTimeText = null;
    target.mWeatherText = null;
    target.mTemperatureText = null;
    target.mBodyTemperatureText = null;
    target.mRainDropText = null;
    target.mHumidityText = null;
    target.mWindText = null;
    target.mWindImage = null;
    target.mWeatherImage = null;
  }
}
