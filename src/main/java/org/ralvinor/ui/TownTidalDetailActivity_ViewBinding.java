/*
 * Binds the activity's toolbar, title text and root container by id, requiring each view to exist
 * with the stated type; unbind clears those fields and drops the activity reference.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class TownTidalDetailActivity_ViewBinding implements Unbinder {
  private TownTidalDetailActivity target;

  @UiThread
  public TownTidalDetailActivity_ViewBinding(TownTidalDetailActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'mRootView'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TownTidalDetailActivity target = this.target;
    // A second unbind is rejected because the target reference was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleText = null;
    target.mRootView = null;
  }
}
