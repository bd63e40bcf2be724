/*
 * Connects MainActivity to its inflated layout. The constructor looks up thirteen views and stores
 * them in the activity's fields, and it wires six views to click handlers on the activity. Two of
 * these, the location preference and refresh buttons, are both stored in an activity field and
 * given a listener. unbind clears every field and listener and may be called only once, with the
 * target field serving as the flag for that.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import org.ralvinor.R;
import org.ralvinor.ui.widget.CWBViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind.
   */
  private MainActivity target;

  /**
   * The six clickable views are kept apart from the activity fields so that unbind can still
   * detach their listeners after those fields are nulled.
   */
  private View viewLocationPreference;

  private View viewRefresh;

  private View viewLocale;

  private View viewShare;

  private View viewLogo;

  private View viewWarning;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // A typed lookup throws if the id is missing or the view is of a different class; the quoted
    // text names the field in that message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mWarningText = Utils.findRequiredViewAsType(source, R.id.warning_text, "field 'mWarningText'", TextView.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'mDrawer'", DrawerLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'mRootView'", CoordinatorLayout.class);
    target.mHomeContainer = Utils.findRequiredView(source, R.id.home_container, "field 'mHomeContainer'");
    target.mContentView = Utils.findRequiredView(source, R.id.content, "field 'mContentView'");
    // This view goes into both mBtnLocation and viewLocationPreference, so the activity can reach
    // it directly while the binding keeps its own handle for unbind.
    view = Utils.findRequiredView(source, R.id.btn_location_preference, "field 'mBtnLocation' and method 'showLocationPreference'");
    target.mBtnLocation = view;
    viewLocationPreference = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showLocationPreference();
      }
    });
    target.mSideMenu = Utils.findRequiredViewAsType(source, R.id.expandableListView, "field 'mSideMenu'", ExpandableListView.class);
    // Stored twice like the location button: mBtnRefresh for the activity and viewRefresh for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'mBtnRefresh' and method 'refresh'");
    target.mBtnRefresh = view;
    viewRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refresh();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.home_view_pager, "field 'mViewPager'", CWBViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.home_tabs, "field 'mTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_locale, "method 'changeLocale'");
    viewLocale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeLocale();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'share'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    // The logo itself is clickable and routes to toggleDrawer.
    view = Utils.findRequiredView(source, R.id.logo, "method 'toggleDrawer'");
    viewLogo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleDrawer();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_warning, "method 'showWarning'");
    viewWarning = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This is the only handler that receives the clicked view; the others take no arguments.
        target.showWarning(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first means a repeated unbind throws at the check above.
    this.target = null;

    target.mToolbar = null;
    target.mTitleText = null;
    target.mProgressBar = null;
    target.mWarningText = null;
    target.mDrawer = null;
    target.mRootView = null;
    target.mHomeContainer = null;
    target.mContentView = null;
    target.mBtnLocation = null;
    target.mSideMenu = null;
    target.mBtnRefresh = null;
    target.mViewPager = null;
    target.mTabLayout = null;

    // Listeners are detached before the handles are dropped, so the views stop referencing the
    // anonymous listeners, each of which captures target.
    viewLocationPreference.setOnClickListener(null);
    viewLocationPreference = null;
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
    viewLocale.setOnClickListener(null);
    viewLocale = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewLogo.setOnClickListener(null);
    viewLogo = null;
    viewWarning.setOnClickListener(null);
    viewWarning = null;
  }
}
