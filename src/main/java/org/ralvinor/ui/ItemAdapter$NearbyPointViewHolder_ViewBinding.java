/*
 * Binds a nearby point row's image and title views to its holder and releases them on unbind,
 * which may run only once.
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

public class ItemAdapter$NearbyPointViewHolder_ViewBinding implements Unbinder {
  private ItemAdapter.NearbyPointViewHolder target;

  @UiThread
  public ItemAdapter$NearbyPointViewHolder_ViewBinding(ItemAdapter.NearbyPointViewHolder target,
      View source) {
    this.target = target;

    // Both lookups are required, so the row layout must hold image as an ImageView and title as a
    // TextView, or the constructor throws.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemAdapter.NearbyPointViewHolder target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTitleView = null;
  }
}
