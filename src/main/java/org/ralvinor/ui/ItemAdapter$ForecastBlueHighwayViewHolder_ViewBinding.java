/*
 * Fills the blue highway forecast holder with eleven text and image views found by id in a row
 * view, and nulls them all on unbind. The constructor keeps the holder so that unbind can reach
 * it. Unbind then drops that reference before clearing the fields, which makes a second call fail
 * instead of silently repeating.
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

public class ItemAdapter$ForecastBlueHighwayViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.ForecastBlueHighwayViewHolder target;

  /**
   * Must be called on the UI thread with the row already inflated; any missing id or wrong widget
   * type aborts binding with an exception whose message names the field.
   */
  @UiThread
  public ItemAdapter$ForecastBlueHighwayViewHolder_ViewBinding(
      ItemAdapter.ForecastBlueHighwayViewHolder target, View source) {
    this.target = target;

    target.mLineText = Utils.findRequiredViewAsType(source, R.id.line_text, "field 'mLineText'", TextView.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTimeText'", TextView.class);
    target.mWaveHeightText = Utils.findRequiredViewAsType(source, R.id.wave_height_text, "field 'mWaveHeightText'", TextView.class);
    target.mWindLevelText = Utils.findRequiredViewAsType(source, R.id.wind_level_text, "field 'mWindLevelText'", TextView.class);
    target.mWindSpeedText = Utils.findRequiredViewAsType(source, R.id.wind_speed_text, "field 'mWindSpeedText'", TextView.class);
    target.mWeatherText = Utils.findRequiredViewAsType(source, R.id.weather_text, "field 'mWeatherText'", TextView.class);
    target.mWaveDirImage = Utils.findRequiredViewAsType(source, R.id.wave_dir_image, "field 'mWaveDirImage'", ImageView.class);
    target.mWindDirImage = Utils.findRequiredViewAsType(source, R.id.wind_dir_image, "field 'mWindDirImage'", ImageView.class);
    target.mWindPeriodText = Utils.findRequiredViewAsType(source, R.id.wave_period_text, "field 'mWindPeriodText'", TextView.class);
    target.mCurrentSpeedText = Utils.findRequiredViewAsType(source, R.id.current_speed_text, "field 'mCurrentSpeedText'", TextView.class);
    target.mCurrentDirImage = Utils.findRequiredViewAsType(source, R.id.current_dir_image, "field 'mCurrentDirImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemAdapter.ForecastBlueHighwayViewHolder target = this.target;
    // Guards against a double unbind: target is null only after an earlier call has run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLineText = null;
    target.mTimeText = null;
    target.mWaveHeightText = null;
    target.mWindLevelText = null;
    target.mWindSpeedText = null;
    target.mWeatherText = null;
    target.mWaveDirImage = null;
    target.mWindDirImage = null;
    target.mWindPeriodText = null;
    target.mCurrentSpeedText = null;
    // Every field set in the constructor is cleared here, so the holder keeps no references to the
    // row's views through these fields.
    target.mCurrentDirImage = null;
  }
}
