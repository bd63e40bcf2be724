/*
 * Binds a news row's title and date text views to its holder and clears them on unbind.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class ItemAdapter$NewsViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.NewsViewHolder target;

  @UiThread
  public ItemAdapter$NewsViewHolder_ViewBinding(ItemAdapter.NewsViewHolder target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    // The date field is looked up under the id date, not date_text as in the forecast rows, so the
    // news layout must use that id.
    target.mDateText = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDateText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemAdapter.NewsViewHolder target = this.target;
    // Throws if an earlier unbind has already cleared the bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mDateText = null;
  }
}
