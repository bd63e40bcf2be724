/*
 * Binds the one-week forecast holder, where each kind of reading (date, time, weather,
 * temperature, body temperature, rain, humidity, UV, wind and icon) appears in three parallel
 * slots. For each kind the constructor finds three views by id and stores them as an array on the
 * holder, and unbind later nulls every array. Array position ties a slot together across kinds:
 * index 0 of every array comes from the unsuffixed id, index 1 from the "2" id and index 2 from
 * the "3" id. The same index therefore picks the same slot in every array.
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

public class ItemAdapter$ForecastOneWeekViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.ForecastOneWeekViewHolder target;

  /**
   * Must run on the UI thread; binding stops at the first id that is missing or not of the
   * requested widget type, leaving any later fields unset.
   */
  @UiThread
  public ItemAdapter$ForecastOneWeekViewHolder_ViewBinding(
      ItemAdapter.ForecastOneWeekViewHolder target, View source) {
    this.target = target;

    // Every element is a required lookup and never null, so the null filter removes nothing and
    // the array always has length 3; for example, mDateText[1] is the date2_text view. All three
    // lookups share one field description, so an error for any of the three ids reports the field
    // as mDateText.
    target.mDateText = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.date_text, "field 'mDateText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.date2_text, "field 'mDateText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.date3_text, "field 'mDateText'", TextView.class));
    target.mTimeText = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTimeText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.time2_text, "field 'mTimeText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.time3_text, "field 'mTimeText'", TextView.class));
    target.mWeatherText = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.weather_text, "field 'mWeatherText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.weather2_text, "field 'mWeatherText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.weather3_text, "field 'mWeatherText'", TextView.class));
    target.mTemperatureText = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.temperature_text, "field 'mTemperatureText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temperature2_text, "field 'mTemperatureText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temperature3_text, "field 'mTemperatureText'", TextView.class));
    target.mBodyTemperatureText = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.body_temperature_text, "field 'mBodyTemperatureText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.body_temperature2_text, "field 'mBodyTemperatureText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.body_temperature3_text, "field 'mBodyTemperatureText'", TextView.class));
    target.mRainDropText = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.rain_drop_text, "field 'mRainDropText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.rain_drop2_text, "field 'mRainDropText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.rain_drop3_text, "field 'mRainDropText'", TextView.class));
    target.mHumidityText = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.humidity_text, "field 'mHumidityText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.humidity2_text, "field 'mHumidityText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.humidity3_text, "field 'mHumidityText'", TextView.class));
    target.mUvIndexText = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.uv_index_text, "field 'mUvIndexText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.uv_index2_text, "field 'mUvIndexText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.uv_index3_text, "field 'mUvIndexText'", TextView.class));
    target.mWindText = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.wind_text, "field 'mWindText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.wind2_text, "field 'mWindText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.wind3_text, "field 'mWindText'", TextView.class));
    // Image slots follow the same index order as the text arrays, so mWeatherImage[2] is
    // weather3_image and lines up with mWeatherText[2].
    target.mWeatherImage = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.weather_image, "field 'mWeatherImage'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.weather2_image, "field 'mWeatherImage'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.weather3_image, "field 'mWeatherImage'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemAdapter.ForecastOneWeekViewHolder target = this.target;
    // Throws on a second unbind, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateText = null;
    target.mTimeText = null;
    target.mWeatherText = null;
    target.mTemperatureText = null;
    target.mBodyTemperatureText = null;
    target.mRainDropText = null;
    target.mHumidityText = null;
    target.mUvIndexText = null;
    target.mWindText = null;
    // Only the array references are dropped; the views inside the arrays are not nulled one by
    // one.
    target.mWeatherImage = null;
  }
}
