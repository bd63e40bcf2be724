/*
 * Binds the marine three-hour row: time, wave period and wave height texts, a current speed text,
 * and wave and current direction images. The constructor fills six holder fields from the row.
 * Unbind clears them once and refuses a second call.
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

public class ItemAdapter$MarineThreeHourForecastViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.MarineThreeHourForecastViewHolder target;

  /**
   * Runs on the UI thread; any missing id or widget of another type stops binding with an
   * exception that names the field.
   */
  @UiThread
  public ItemAdapter$MarineThreeHourForecastViewHolder_ViewBinding(
      ItemAdapter.MarineThreeHourForecastViewHolder target, View source) {
    this.target = target;

    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTimeText'", TextView.class);
    target.mWavePeriodText = Utils.findRequiredViewAsType(source, R.id.wave_period_text, "field 'mWavePeriodText'", TextView.class);
    target.mWaveHeightText = Utils.findRequiredViewAsType(source, R.id.wave_height_text, "field 'mWaveHeightText'", TextView.class);
    target.mWaveDirImage = Utils.findRequiredViewAsType(source, R.id.wave_dir_image, "field 'mWaveDirImage'", ImageView.class);
    target.mCurrentSpeedText = Utils.findRequiredViewAsType(source, R.id.current_speed_text, "field 'mCurrentSpeedText'", TextView.class);
    target.mCurrentDirImage = Utils.findRequiredViewAsType(source, R.id.current_dir_image, "field 'mCurrentDirImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemAdapter.MarineThreeHourForecastViewHolder target = this.target;
    // target becomes null only after a first unbind, so this check makes repeat calls fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeText = null;
    target.mWavePeriodText = null;
    target.mWaveHeightText = null;
    target.mWaveDirImage = null;
    target.mCurrentSpeedText = null;
    // All six fields set in the constructor are cleared, so none is left pointing at the row's
    // views.
    target.mCurrentDirImage = null;
  }
}
