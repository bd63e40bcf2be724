/*
 * Wires the views of an app widget configuration screen into the activity's fields and routes its
 * button clicks to the activity's methods, using ButterKnife's helpers. The constructor looks up
 * every view from the given root view. unbind reverses that work by clearing the fields and
 * detaching the click listeners. The constructor must run first, and unbind may run only once per
 * instance.
 */
package org.ralvinor.appwidget;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class AppWidgetConfigureActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private AppWidgetConfigureActivity target;

  /**
   * These four fields keep each clicked view so unbind can detach its listener after the
   * activity's own fields are cleared.
   */
  private View viewSelectUpdateInterval;

  private View viewSelectLocateMethod;

  private View viewSelectLocation;

  private View viewConfirm;

  @UiThread
  public AppWidgetConfigureActivity_ViewBinding(final AppWidgetConfigureActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, so a missing view fails here
    // rather than later as a null field; the quoted text only names the field in that error.
    target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    view = Utils.findRequiredView(source, R.id.btn_select_update_interval, "field 'mBtnSelectUpdateInterval' and method 'selectUpdateInterval'");
    target.mBtnSelectUpdateInterval = Utils.castView(view, R.id.btn_select_update_interval, "field 'mBtnSelectUpdateInterval'", Button.class);
    viewSelectUpdateInterval = view;
    // The debouncing listener ignores clicks that follow too closely on one already handled, so a
    // quick double tap calls selectUpdateInterval once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectUpdateInterval();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_locate_method, "field 'mBtnSelectLocateMethod' and method 'selectLocateMethod'");
    target.mBtnSelectLocateMethod = Utils.castView(view, R.id.btn_select_locate_method, "field 'mBtnSelectLocateMethod'", Button.class);
    viewSelectLocateMethod = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectLocateMethod();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_location, "field 'mBtnSelectLocation' and method 'selectLocation'");
    target.mBtnSelectLocation = Utils.castView(view, R.id.btn_select_location, "field 'mBtnSelectLocation'", Button.class);
    viewSelectLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectLocation();
      }
    });
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mSeekBarTextView = Utils.findRequiredViewAsType(source, R.id.seekbar_text, "field 'mSeekBarTextView'", TextView.class);
    // The confirm button is looked up only for its click handler; the activity has no field for
    // it, so viewConfirm is the only reference kept.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'configure'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.configure();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppWidgetConfigureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest makes a second unbind call hit the exception above instead
    // of touching the views again.
    this.target = null;

    target.mProgressBar = null;
    target.mBtnSelectUpdateInterval = null;
    target.mBtnSelectLocateMethod = null;
    target.mBtnSelectLocation = null;
    target.mSeekBar = null;
    target.mSeekBarTextView = null;

    // Removing the listeners stops the views from holding anonymous classes that refer to the
    // activity.
    viewSelectUpdateInterval.setOnClickListener(null);
    viewSelectUpdateInterval = null;
    viewSelectLocateMethod.setOnClickListener(null);
    viewSelectLocateMethod = null;
    viewSelectLocation.setOnClickListener(null);
    viewSelectLocation = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
