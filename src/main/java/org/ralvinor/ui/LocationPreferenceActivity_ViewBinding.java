/*
 * Connects the activity's annotated fields and click handlers to views in the activity's layout.
 * The constructor looks up each required view by id, casting it where the field has a narrower
 * type. It attaches debouncing click listeners that call toggleEditMode, search,
 * showSelectCountyTownDialog, showSelectRecreationDialog, cancel and select. The clicked views are
 * kept so unbind can detach their listeners. unbind works once; a second call throws
 * IllegalStateException.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.EditText;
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

public class LocationPreferenceActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null marks the bindings as already cleared.
   */
  private LocationPreferenceActivity target;

  /**
   * The six clickable views are kept only so unbind can remove their listeners.
   */
  private View editButton;
  private View searchButton;
  private View selectCountyTownButton;
  private View recreationButton;
  private View cancelButton;
  private View selectButton;

  @UiThread
  public LocationPreferenceActivity_ViewBinding(LocationPreferenceActivity target, View view) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleText = Utils.findRequiredViewAsType(view, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mProgressBar = Utils.findRequiredView(view, R.id.progress, "field 'mProgressBar'");
    target.mBottomSheet = Utils.findRequiredView(view, R.id.bottom_sheet, "field 'mBottomSheet'");
    target.mPicker1 = Utils.findRequiredViewAsType(view, R.id.picker1, "field 'mPicker1'", CWBPicker.class);
    target.mPicker2 = Utils.findRequiredViewAsType(view, R.id.picker2, "field 'mPicker2'", CWBPicker.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click handler: the view is found as a plain View,
    // then cast to TextView for mBtnEdit. The description names both in any lookup error.
    View button = Utils.findRequiredView(view, R.id.btn_edit, "field 'mBtnEdit' and method 'toggleEditMode'");
    target.mBtnEdit = Utils.castView(button, R.id.btn_edit, "field 'mBtnEdit'", TextView.class);
    editButton = button;
    // The debouncing listener drops rapid repeat clicks before forwarding to the activity.
    button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleEditMode();
      }
    });

    target.mSearchView = Utils.findRequiredViewAsType(view, R.id.search_text, "field 'mSearchView'", EditText.class);
    button = Utils.findRequiredView(view, R.id.btn_search, "field 'mBtnSearch' and method 'search'");
    // mBtnSearch is typed as View, so no cast is needed here.
    target.mBtnSearch = button;
    searchButton = button;
    button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });

    // The remaining four buttons have no activity field; only their click listeners are bound.
    button = Utils.findRequiredView(view, R.id.btn_select_county_and_town, "method 'showSelectCountyTownDialog'");
    selectCountyTownButton = button;
    button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSelectCountyTownDialog();
      }
    });

    button = Utils.findRequiredView(view, R.id.btn_select_recreation, "method 'showSelectRecreationDialog'");
    recreationButton = button;
    button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSelectRecreationDialog();
      }
    });

    button = Utils.findRequiredView(view, R.id.btn_cancel, "method 'cancel'");
    cancelButton = button;
    button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });

    button = Utils.findRequiredView(view, R.id.btn_select, "method 'select'");
    selectButton = button;
    button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.select();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // The field is nulled right after it is read, so a repeated call fails at the null check. The
    // activity's view fields are cleared, and the listeners removed, so the views no longer reach
    // the activity.
    LocationPreferenceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleText = null;
    target.mProgressBar = null;
    target.mBottomSheet = null;
    target.mPicker1 = null;
    target.mPicker2 = null;
    target.mRecyclerView = null;
    target.mBtnEdit = null;
    target.mSearchView = null;
    target.mBtnSearch = null;

    editButton.setOnClickListener(null);
    editButton = null;
    searchButton.setOnClickListener(null);
    searchButton = null;
    selectCountyTownButton.setOnClickListener(null);
    selectCountyTownButton = null;
    recreationButton.setOnClickListener(null);
    recreationButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    selectButton.setOnClickListener(null);
    selectButton = null;
  }
}
