/*
 * Fills WeatherCheckInActivity's five bound view fields from a source view and clears them again.
 * Each id is looked up as required, and the field name goes into the error text if the view is
 * missing or of the wrong type. unbind nulls the same fields and can run only once.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class WeatherCheckInActivity_ViewBinding implements Unbinder {
  private WeatherCheckInActivity target;

  @UiThread
  public WeatherCheckInActivity_ViewBinding(WeatherCheckInActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mCameraFrame = Utils.findRequiredView(source, R.id.camera, "field 'mCameraFrame'");
    target.mPreviewControlFrame = Utils.findRequiredViewAsType(source, R.id.preview_control_frame, "field 'mPreviewControlFrame'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherCheckInActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleText = null;
    target.mProgressBar = null;
    target.mCameraFrame = null;
    target.mPreviewControlFrame = null;
  }
}
