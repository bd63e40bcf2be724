/*
 * Copies three views from the inflated layout into the fragment's fields when constructed and
 * nulls them again in unbind. Each lookup throws if its id is missing, and the typed lookups also
 * throw on a wrong view type.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class TabletHomeCurrentFragment_ViewBinding implements Unbinder {
  private TabletHomeCurrentFragment target;

  @UiThread
  public TabletHomeCurrentFragment_ViewBinding(TabletHomeCurrentFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mWrapContainer = Utils.findRequiredViewAsType(source, R.id.wrap_container, "field 'mWrapContainer'", LinearLayout.class);
    target.mRootView = Utils.findRequiredView(source, R.id.current_scroll_container, "field 'mRootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TabletHomeCurrentFragment target = this.target;
    // Unbinding works once; because target is cleared, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mWrapContainer = null;
    target.mRootView = null;
  }
}
