/*
 * Looks up the card item's text and image views inside a row view, stores them on the holder, and
 * clears them again on unbind; binding must come first, and unbind may run only once.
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

public class ItemAdapter$CardItemViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.CardItemViewHolder target;

  @UiThread
  public ItemAdapter$CardItemViewHolder_ViewBinding(ItemAdapter.CardItemViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if its id is missing from the row or the view found is not of
    // the requested widget type.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemAdapter.CardItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mImageView = null;
  }
}
