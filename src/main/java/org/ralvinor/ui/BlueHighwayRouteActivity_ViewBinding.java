/*
 * Binds a BlueHighwayRouteActivity to its toolbar, title text, progress view and WebView by
 * looking each one up under source and storing it in the activity's fields. unbind nulls those
 * fields and may run only once. Each lookup throws if its id is missing; except for the progress
 * view, it also throws if the view has the wrong type.
 */
package org.ralvinor.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class BlueHighwayRouteActivity_ViewBinding implements Unbinder {
  private BlueHighwayRouteActivity target;

  @UiThread
  public BlueHighwayRouteActivity_ViewBinding(BlueHighwayRouteActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    // Bound as a plain View, so no type check applies.
    target.mProgressView = Utils.findRequiredView(source, R.id.progress, "field 'mProgressView'");
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlueHighwayRouteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleText = null;
    target.mProgressView = null;
    target.mWebView = null;
  }
}
