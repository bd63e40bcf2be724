/*
 * Connects WarningDetailActivity's annotated view fields to the views in its layout and
 * disconnects them again. The constructor finds each view by id in the given root, failing if one
 * is absent or of the wrong type. init calls the bind step again after each setContentView, so the
 * fields always point at the current layout. unbind nulls the same fields and throws if called
 * twice.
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

public class WarningDetailActivity_ViewBinding implements Unbinder {
  private WarningDetailActivity target;

  @UiThread
  public WarningDetailActivity_ViewBinding(WarningDetailActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mProgressView = Utils.findRequiredView(source, R.id.progress, "field 'mProgressView'");
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mRootContainer = Utils.findRequiredView(source, R.id.root_container, "field 'mRootContainer'");
    target.mContentContainer = Utils.findRequiredView(source, R.id.content_container, "field 'mContentContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WarningDetailActivity target = this.target;
    // Clearing target before the fields is what makes a second unbind throw instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleText = null;
    target.mProgressView = null;
    target.mWebView = null;
    target.mRootContainer = null;
    target.mContentContainer = null;
  }
}
