/*
 * Binds the inshore detail row's station, tidal and unit texts and its detail LinearLayout to the
 * holder, and clears them on unbind.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class ItemAdapter$InshoreDetailViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.InshoreDetailViewHolder target;

  @UiThread
  public ItemAdapter$InshoreDetailViewHolder_ViewBinding(
      ItemAdapter.InshoreDetailViewHolder target, View source) {
    this.target = target;

    target.mStationText = Utils.findRequiredViewAsType(source, R.id.station_text, "field 'mStationText'", TextView.class);
    target.mTidalText = Utils.findRequiredViewAsType(source, R.id.tidal_text, "field 'mTidalText'", TextView.class);
    // The unit view is checked against AppCompatTextView, a narrower type than the other texts
    // use, so the view under unit_text must be an AppCompatTextView or a subclass of it, or
    // binding throws.
    target.mUnitText = Utils.findRequiredViewAsType(source, R.id.unit_text, "field 'mUnitText'", AppCompatTextView.class);
    target.mDetailContainer = Utils.findRequiredViewAsType(source, R.id.detail_container, "field 'mDetailContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemAdapter.InshoreDetailViewHolder target = this.target;
    // Rejects a second unbind, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStationText = null;
    target.mTidalText = null;
    target.mUnitText = null;
    target.mDetailContainer = null;
  }
}
