/*
 * Binds the required title and date-time TextViews of a warning row into an
 * ItemAdapter.WarningViewHolder. unbind sets them back to null and allows only one call per
 * binding.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class ItemAdapter$WarningViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.WarningViewHolder target;

  @UiThread
  public ItemAdapter$WarningViewHolder_ViewBinding(ItemAdapter.WarningViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or is not a TextView, so the warning layout must
    // declare both title_text and date_time_text.
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mDateTimeText = Utils.findRequiredViewAsType(source, R.id.date_time_text, "field 'mDateTimeText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ItemAdapter.WarningViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mDateTimeText = null;
  }
}
