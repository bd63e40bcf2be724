/*
 * Binds RecreationActivity's seven view fields and its cancel and select buttons from a root view,
 * and clears them again on unbind. The constructor looks up each required id and wraps the two
 * button methods in debouncing click listeners. unbind nulls the fields and detaches both
 * listeners, and it may run only once.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.ralvinor.R;
import org.ralvinor.ui.widget.CWBPicker;

public class RecreationActivity_ViewBinding implements Unbinder {
  private RecreationActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View viewCancel;

  private View viewSelect;

  @UiThread
  public RecreationActivity_ViewBinding(final RecreationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing, and the quoted text names the field or method
    // in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mBottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'mBottomSheet'");
    target.mPicker1 = Utils.findRequiredViewAsType(source, R.id.picker1, "field 'mPicker1'", CWBPicker.class);
    target.mPicker2 = Utils.findRequiredViewAsType(source, R.id.picker2, "field 'mPicker2'", CWBPicker.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    viewCancel = view;
    // The debouncing listener drops rapid repeat clicks, so one tap calls cancel() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select, "method 'select'");
    viewSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.select();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecreationActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleText = null;
    target.mProgressBar = null;
    target.mBottomSheet = null;
    target.mPicker1 = null;
    target.mPicker2 = null;
    target.mRecyclerView = null;

    // Detaching the listeners stops later clicks from reaching the released activity.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewSelect.setOnClickListener(null);
    viewSelect = null;
  }
}
