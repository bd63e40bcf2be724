/*
 * Copies views from a notification row layout into the fields of an
 * ItemAdapter.NotificationItemViewHolder, and unbind sets them back to null. The title must exist
 * in the layout. The content, checkbox, divider and recycler_view views may be absent, and then
 * their fields stay null.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class ItemAdapter$NotificationItemViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.NotificationItemViewHolder target;

  @UiThread
  public ItemAdapter$NotificationItemViewHolder_ViewBinding(ItemAdapter.NotificationItemViewHolder target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing or the view has the wrong
    // type, so every row layout must contain a TextView with id title.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    // Optional lookups return null when the id is absent, so holder code must null-check
    // mContentView, mCheckbox and mRecyclerView.
    target.mContentView = Utils.findOptionalViewAsType(source, R.id.content, "field 'mContentView'", TextView.class);
    target.mCheckbox = Utils.findOptionalViewAsType(source, R.id.checkbox, "field 'mCheckbox'", CheckBox.class);
    // This is a plain, untyped lookup, so mDivider is a View and is null when the layout has no
    // divider.
    target.mDivider = source.findViewById(R.id.divider);
    target.mRecyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ItemAdapter.NotificationItemViewHolder target = this.target;
    // A second unbind reaches this check, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mContentView = null;
    target.mCheckbox = null;
    target.mDivider = null;
    target.mRecyclerView = null;
  }
}
