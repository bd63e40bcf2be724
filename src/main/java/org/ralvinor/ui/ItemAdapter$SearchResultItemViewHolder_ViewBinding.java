/*
 * Binds the single required TextView with id title into an ItemAdapter.SearchResultItemViewHolder.
 * unbind sets it back to null and throws if it is called a second time.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class ItemAdapter$SearchResultItemViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.SearchResultItemViewHolder target;

  @UiThread
  public ItemAdapter$SearchResultItemViewHolder_ViewBinding(ItemAdapter.SearchResultItemViewHolder target,
      View source) {
    this.target = target;

    // This throws at bind time if the row layout has no TextView with id title.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ItemAdapter.SearchResultItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
  }
}
