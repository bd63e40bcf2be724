/*
 * Looks up the five child views of a preferred-location row by resource id and stores them in the
 * holder's fields, then clears them again on unbind. Utils.findRequiredViewAsType fails at bind
 * time when an id is missing from the row layout or belongs to a view of another type, and the
 * quoted field name goes into that error. unbind may run only once: it nulls the stored target
 * first, so a second call throws IllegalStateException.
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

public class ReorderLocationAdapter$PreferredLocationViewHolder_ViewBinding implements Unbinder {
  private ReorderLocationAdapter.PreferredLocationViewHolder target;

  @UiThread
  public ReorderLocationAdapter$PreferredLocationViewHolder_ViewBinding(ReorderLocationAdapter.PreferredLocationViewHolder target,
      View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mBtnRemove = Utils.findRequiredViewAsType(source, R.id.btn_remove, "field 'mBtnRemove'", TextView.class);
    target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicatorView'", ImageView.class);
    target.mHandleView = Utils.findRequiredViewAsType(source, R.id.handle, "field 'mHandleView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReorderLocationAdapter.PreferredLocationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTitleView = null;
    target.mBtnRemove = null;
    target.mIndicatorView = null;
    target.mHandleView = null;
  }
}
