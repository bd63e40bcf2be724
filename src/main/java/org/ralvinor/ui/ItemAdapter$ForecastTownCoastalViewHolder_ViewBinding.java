/*
 * Binds the coastal day header to its holder: date, weekday, lunar date, station, tidal and unit
 * texts, plus a LinearLayout container. Unbind releases them again. Only the container's own
 * reference is stored; its children are not bound here.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class ItemAdapter$ForecastTownCoastalViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.ForecastTownCoastalViewHolder target;

  /**
   * Called on the UI thread; each required lookup throws if its id is missing or the view has a
   * different type, and the container must be a LinearLayout or a subclass of it.
   */
  @UiThread
  public ItemAdapter$ForecastTownCoastalViewHolder_ViewBinding(
      ItemAdapter.ForecastTownCoastalViewHolder target, View source) {
    this.target = target;

    target.mDateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'mDateText'", TextView.class);
    target.mWeekdayText = Utils.findRequiredViewAsType(source, R.id.weekday_text, "field 'mWeekdayText'", TextView.class);
    target.mLunarDateText = Utils.findRequiredViewAsType(source, R.id.lunar_date_text, "field 'mLunarDateText'", TextView.class);
    target.mStationText = Utils.findRequiredViewAsType(source, R.id.station_text, "field 'mStationText'", TextView.class);
    target.mTidalText = Utils.findRequiredViewAsType(source, R.id.tidal_text, "field 'mTidalText'", TextView.class);
    target.mUnitText = Utils.findRequiredViewAsType(source, R.id.unit_text, "field 'mUnitText'", TextView.class);
    target.mDetailContainer = Utils.findRequiredViewAsType(source, R.id.detail_container, "field 'mDetailContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemAdapter.ForecastTownCoastalViewHolder target = this.target;
    // Throws on a second call, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateText = null;
    target.mWeekdayText = null;
    target.mLunarDateText = null;
    target.mStationText = null;
    target.mTidalText = null;
    target.mUnitText = null;
    target.mDetailContainer = null;
  }
}
