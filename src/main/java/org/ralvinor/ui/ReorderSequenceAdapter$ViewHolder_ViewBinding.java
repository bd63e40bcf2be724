/*
 * Finds the title text and drag handle of a reorder row by resource id and stores them in the
 * holder, failing at bind time if either id is missing or has another view type. unbind nulls the
 * target first, so a second call throws IllegalStateException.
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

public class ReorderSequenceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReorderSequenceAdapter.ViewHolder target;

  @UiThread
  public ReorderSequenceAdapter$ViewHolder_ViewBinding(ReorderSequenceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleText'", TextView.class);
    target.mHandleView = Utils.findRequiredViewAsType(source, R.id.handle, "field 'mHandleView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReorderSequenceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mHandleView = null;
  }
}
