/*
 * Copies the ten time, wave, speed, wind and weather views of an observation row into an
 * ItemAdapter.ObservationBlueHighwayViewHolder, and unbind sets them back to null. Seven of them
 * are TextViews and three are ImageViews. Every lookup is required, so a layout used with this
 * holder must declare all ten ids with matching types.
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

public class ItemAdapter$ObservationBlueHighwayViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.ObservationBlueHighwayViewHolder target;

  @UiThread
  public ItemAdapter$ObservationBlueHighwayViewHolder_ViewBinding(
      ItemAdapter.ObservationBlueHighwayViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws at bind time if its id is missing or has the wrong class, so a
    // layout mistake shows up when the row is created, not later when it is drawn.
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTimeText'", TextView.class);
    target.mWaveHeightText = Utils.findRequiredViewAsType(source, R.id.wave_height_text, "field 'mWaveHeightText'", TextView.class);
    target.mSpeedText = Utils.findRequiredViewAsType(source, R.id.speed_text, "field 'mSpeedText'", TextView.class);
    target.mWindLevelText = Utils.findRequiredViewAsType(source, R.id.wind_level_text, "field 'mWindLevelText'", TextView.class);
    target.mWindSpeedText = Utils.findRequiredViewAsType(source, R.id.wind_speed_text, "field 'mWindSpeedText'", TextView.class);
    target.mWeatherText = Utils.findRequiredViewAsType(source, R.id.weather_text, "field 'mWeatherText'", TextView.class);
    // The three direction fields are ImageViews, so the holder can set images on them, not text.
    target.mWaveDirImage = Utils.findRequiredViewAsType(source, R.id.wave_dir_image, "field 'mWaveDirImage'", ImageView.class);
    target.mDirImage = Utils.findRequiredViewAsType(source, R.id.dir_image, "field 'mDirImage'", ImageView.class);
    target.mWindDirImage = Utils.findRequiredViewAsType(source, R.id.wind_dir_image, "field 'mWindDirImage'", ImageView.class);
    target.mWavePeriodText = Utils.findRequiredViewAsType(source, R.id.wave_period_text, "field 'mWavePeriodText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ItemAdapter.ObservationBlueHighwayViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind fails at the null check above.
    this.target = null;

    // Nulling each field drops the holder's references to the row's views once the binding is
    // released.
    target.mTimeText = null;
    target.mWaveHeightText = null;
    target.mSpeedText = null;
    target.mWindLevelText = null;
    target.mWindSpeedText = null;
    target.mWeatherText = null;
    target.mWaveDirImage = null;
    target.mDirImage = null;
    target.mWindDirImage = null;
    target.mWavePeriodText = null;
  }
}
