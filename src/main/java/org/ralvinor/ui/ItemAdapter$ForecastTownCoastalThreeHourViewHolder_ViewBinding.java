/*
 * Binds the coastal three-hour row: fourteen views covering time, wave height and period, wind
 * speed with separate Ks and Kph texts, wind level, current speed with its own Ks and Kph texts,
 * and weather and direction icons. The constructor finds each view by id in the row and writes it
 * to the matching holder field. Unbind nulls the same fourteen fields and can run only once.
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

public class ItemAdapter$ForecastTownCoastalThreeHourViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.ForecastTownCoastalThreeHourViewHolder target;

  /**
   * UI thread only; every lookup is required, so the constructor throws if the layout lacks any of
   * the fourteen ids or holds a different widget type under one of them.
   */
  @UiThread
  public ItemAdapter$ForecastTownCoastalThreeHourViewHolder_ViewBinding(
      ItemAdapter.ForecastTownCoastalThreeHourViewHolder target, View source) {
    this.target = target;

    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTimeText'", TextView.class);
    target.mWaveHeightText = Utils.findRequiredViewAsType(source, R.id.wave_height_text, "field 'mWaveHeightText'", TextView.class);
    target.mWindSpeedText = Utils.findRequiredViewAsType(source, R.id.wind_speed_text, "field 'mWindSpeedText'", TextView.class);
    target.mWindKsText = Utils.findRequiredViewAsType(source, R.id.wind_ks_text, "field 'mWindKsText'", TextView.class);
    target.mWindKphText = Utils.findRequiredViewAsType(source, R.id.wind_kph_text, "field 'mWindKphText'", TextView.class);
    target.mWindLevelText = Utils.findRequiredViewAsType(source, R.id.wind_level_text, "field 'mWindLevelText'", TextView.class);
    // Image fields are requested as ImageView, so these ids must name ImageView widgets or
    // subclasses of it.
    target.mWeatherImage = Utils.findRequiredViewAsType(source, R.id.weather_image, "field 'mWeatherImage'", ImageView.class);
    target.mWaveDirImage = Utils.findRequiredViewAsType(source, R.id.wave_dir_image, "field 'mWaveDirImage'", ImageView.class);
    target.mWindDirImage = Utils.findRequiredViewAsType(source, R.id.wind_dir_image, "field 'mWindDirImage'", ImageView.class);
    target.mWindPeriodText = Utils.findRequiredViewAsType(source, R.id.wave_period_text, "field 'mWindPeriodText'", TextView.class);
    target.mCurrentSpeedText = Utils.findRequiredViewAsType(source, R.id.current_speed_text, "field 'mCurrentSpeedText'", TextView.class);
    target.mCurrentKsText = Utils.findRequiredViewAsType(source, R.id.current_ks_text, "field 'mCurrentKsText'", TextView.class);
    target.mCurrentKphText = Utils.findRequiredViewAsType(source, R.id.current_kph_text, "field 'mCurrentKphText'", TextView.class);
    target.mCurrentDirImage = Utils.findRequiredViewAsType(source, R.id.current_dir_image, "field 'mCurrentDirImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemAdapter.ForecastTownCoastalThreeHourViewHolder target = this.target;
    // A second unbind throws here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeText = null;
    target.mWaveHeightText = null;
    target.mWindSpeedText = null;
    target.mWindKsText = null;
    target.mWindKphText = null;
    target.mWindLevelText = null;
    target.mWeatherImage = null;
    target.mWaveDirImage = null;
    target.mWindDirImage = null;
    target.mWindPeriodText = null;
    target.mCurrentSpeedText = null;
    target.mCurrentKsText = null;
    target.mCurrentKphText = null;
    // After all fourteen fields are cleared, the holder can outlive the row without keeping its
    // views reachable through these fields.
    target.mCurrentDirImage = null;
  }
}
