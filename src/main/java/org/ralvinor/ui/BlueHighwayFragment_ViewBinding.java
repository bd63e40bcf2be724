/*
 * Wires a BlueHighwayFragment to the views of its layout. The constructor looks up each required
 * view under source and stores it in the matching fragment field. It also attaches click listeners
 * that call the fragment's handlers for the others, go, back, select-time and show-map buttons.
 * The five clicked views are kept here as well, so unbind can later detach their listeners. unbind
 * may be called once; a second call throws.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class BlueHighwayFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * undone.
   */
  private BlueHighwayFragment target;

  /**
   * Held only so unbind can remove this view's click listener; the other View fields below follow
   * the same pattern.
   */
  private View btnOthersView;

  private View btnGoView;

  private View btnBackView;

  private View btnShowMapView;

  private View btnSelectTimeView;

  @UiThread
  public BlueHighwayFragment_ViewBinding(final BlueHighwayFragment target, View source) {
    this.target = target;

    // Each findRequired call throws if the id is absent under source, and the quoted description
    // names the field in that error; the AsType variant also throws when the view is not of the
    // given class.
    target.mCurrentText = Utils.findRequiredViewAsType(source, R.id.current_text, "field 'mCurrentText'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.btn_others, "field 'mBtnOthers' and method 'showOtherLine'");
    target.mBtnOthers = Utils.castView(view, R.id.btn_others, "field 'mBtnOthers'", TextView.class);
    btnOthersView = view;
    // The listener captures target, so until unbind clears it the view keeps the fragment
    // reachable; the debouncing base class suppresses rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showOtherLine();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_go, "field 'mBtnGo' and method 'showGo'");
    target.mBtnGo = Utils.castView(view, R.id.btn_go, "field 'mBtnGo'", RadioButton.class);
    btnGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showGo();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'showBack'");
    target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", RadioButton.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showBack();
      }
    });
    target.mObservation1Text = Utils.findRequiredViewAsType(source, R.id.observation1_text, "field 'mObservation1Text'", TextView.class);
    target.mObservation2Text = Utils.findRequiredViewAsType(source, R.id.observation2_text, "field 'mObservation2Text'", TextView.class);
    target.mForecastText = Utils.findRequiredViewAsType(source, R.id.forecast_text, "field 'mForecastText'", TextView.class);
    target.mRecyclerView1 = Utils.findRequiredViewAsType(source, R.id.recycler_view1, "field 'mRecyclerView1'", RecyclerView.class);
    target.mRecyclerView2 = Utils.findRequiredViewAsType(source, R.id.recycler_view2, "field 'mRecyclerView2'", RecyclerView.class);
    target.mRecyclerView3 = Utils.findRequiredViewAsType(source, R.id.recycler_view3, "field 'mRecyclerView3'", RecyclerView.class);
    // Bound as a plain View, so a widget of any type under this id is accepted.
    target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.blue_highway_scroll_view, "field 'mScrollView'", NestedScrollView.class);
    // This button and the show-map button have no field in the fragment; only their click
    // listeners are attached.
    view = Utils.findRequiredView(source, R.id.btn_select_time, "method 'selectTime'");
    btnSelectTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_map, "method 'showMap'");
    btnShowMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showMap();
      }
    });
    // Looks up the same three ids as mRecyclerView1 to 3, so the array holds those same views in
    // the order 1, 2, 3. Required lookups never return null, so the null filter drops nothing and
    // the array always has three elements.
    target.mRecyclerViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.recycler_view1, "field 'mRecyclerViews'", RecyclerView.class), Utils.findRequiredViewAsType(source, R.id.recycler_view2, "field 'mRecyclerViews'", RecyclerView.class), Utils.findRequiredViewAsType(source, R.id.recycler_view3, "field 'mRecyclerViews'", RecyclerView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    BlueHighwayFragment target = this.target;
    // Because target is nulled just below, before the fields are cleared, any second call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentText = null;
    target.mBtnOthers = null;
    target.mBtnGo = null;
    target.mBtnBack = null;
    target.mObservation1Text = null;
    target.mObservation2Text = null;
    target.mForecastText = null;
    target.mRecyclerView1 = null;
    target.mRecyclerView2 = null;
    target.mRecyclerView3 = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;
    target.mScrollView = null;
    target.mRecyclerViews = null;

    // Removing each listener drops the fragment reference it captured, so the views no longer hold
    // the fragment.
    btnOthersView.setOnClickListener(null);
    btnOthersView = null;
    btnGoView.setOnClickListener(null);
    btnGoView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSelectTimeView.setOnClickListener(null);
    btnSelectTimeView = null;
    btnShowMapView.setOnClickListener(null);
    btnShowMapView = null;
  }
}
