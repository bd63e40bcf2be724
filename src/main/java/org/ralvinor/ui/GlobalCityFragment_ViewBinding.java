/*
 * Binds GlobalCityFragment's progress view and web view from its layout, and clears both fields on
 * unbind.
 */
package org.ralvinor.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class GlobalCityFragment_ViewBinding implements Unbinder {
  private GlobalCityFragment target;

  @UiThread
  public GlobalCityFragment_ViewBinding(GlobalCityFragment target, View source) {
    this.target = target;

    target.mProgressView = Utils.findRequiredView(source, R.id.progress, "field 'mProgressView'");
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalCityFragment target = this.target;
    // Unbinding twice throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressView = null;
    target.mWebView = null;

  }
}
