/*
 * Connects three view fields of HomeCurrentFragment to the views with matching ids in a root view,
 * and clears them in unbind.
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

public class HomeCurrentFragment_ViewBinding implements Unbinder {
  private HomeCurrentFragment target;

  @UiThread
  public HomeCurrentFragment_ViewBinding(HomeCurrentFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mWrapContainer = Utils.findRequiredViewAsType(source, R.id.wrap_container, "field 'mWrapContainer'", LinearLayout.class);
    // mRootView is looked up as a plain View with no type check, so any view with this id is
    // accepted.
    target.mRootView = Utils.findRequiredView(source, R.id.current_scroll_container, "field 'mRootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeCurrentFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mWrapContainer = null;
    target.mRootView = null;
  }
}
