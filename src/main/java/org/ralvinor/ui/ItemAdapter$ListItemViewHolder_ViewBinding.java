/*
 * Binds the list row holder. Image and title are required, while content, the remove button and
 * the indicator are optional, so one holder works with layouts that omit those three views.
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

public class ItemAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.ListItemViewHolder target;

  @UiThread
  public ItemAdapter$ListItemViewHolder_ViewBinding(ItemAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    // Optional lookups return null when the id is absent, so holder code must null-check
    // mContentView, mBtnRemove and mIndicatorView before using them; a view that is present but of
    // the wrong type still throws.
    target.mContentView = Utils.findOptionalViewAsType(source, R.id.content, "field 'mContentView'", TextView.class);
    target.mBtnRemove = Utils.findOptionalViewAsType(source, R.id.btn_remove, "field 'mBtnRemove'", TextView.class);
    target.mIndicatorView = Utils.findOptionalViewAsType(source, R.id.indicator, "field 'mIndicatorView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemAdapter.ListItemViewHolder target = this.target;
    // Throws if unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTitleView = null;
    target.mContentView = null;
    target.mBtnRemove = null;
    target.mIndicatorView = null;
  }
}
