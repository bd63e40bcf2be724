/*
 * Binds the single required ImageView with id image into an ItemAdapter.RecreationItemViewHolder.
 * unbind sets it back to null and throws if it is called a second time.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class ItemAdapter$RecreationItemViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.RecreationItemViewHolder target;

  @UiThread
  public ItemAdapter$RecreationItemViewHolder_ViewBinding(ItemAdapter.RecreationItemViewHolder target,
      View source) {
    this.target = target;

    // This throws at bind time if the layout has no ImageView with id image.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ItemAdapter.RecreationItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
  }
}
