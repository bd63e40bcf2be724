/*
 * Runs the app's main screen: a toolbar, a side drawer with an expandable menu, and a body that
 * shows either the home tab pager or one fragment in the content container. onCreate binds views,
 * builds the drawer, registers a local broadcast receiver, starts fetches for warnings, page
 * addresses and the app version, and then resolves a location. That location work leads to
 * loadLocationData, whose restoreSelection clicks the saved drawer row so the drawer listeners
 * call showMenuPage. mCurrentPageIndex, previousPageIndex, selectedMenuItem, currentMenu and
 * currentFragment are shared by those listeners, showMenuPage, updateSideMenuSelection, share and
 * the receiver.
 */
package org.ralvinor.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evernote.android.state.State;
import com.github.javiersantos.appupdater.UtilsDisplay;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.appwidget.AppWidgetConfigureActivity;
import org.ralvinor.fcm.FcmInstanceIdService;
import org.ralvinor.fcm.FcmMessagingService;
import org.ralvinor.fcm.model.FcmNotification;
import org.ralvinor.fcm.model.FcmResponse;
import org.ralvinor.fcm.model.FcmSetting;
import org.ralvinor.fcm.model.NotificationRecord;
import org.ralvinor.location.LocationLookupHelper;
import org.ralvinor.location.LocationUtils;
import org.ralvinor.model.Order;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.model.Version;
import org.ralvinor.model.Warning;
import org.ralvinor.model.WebPages;
import org.ralvinor.permission.PermissionManager;
import org.ralvinor.ui.recyclerview.DividerItemDecoration;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.ui.recyclerview.helper.OnStartDragListener;
import org.ralvinor.ui.recyclerview.helper.SimpleItemTouchHelperCallback;
import org.ralvinor.ui.sidemenu.MenuItem;
import org.ralvinor.ui.sidemenu.SideMenu;
import org.ralvinor.ui.sidemenu.SideMenuAdapter;
import org.ralvinor.ui.widget.CWBViewPager;
import org.ralvinor.util.Alert;
import org.ralvinor.util.Availability;
import org.ralvinor.util.FirebaseAnalyticsHelper;
import org.ralvinor.util.FragmentMgr;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;
import org.ralvinor.util.ShareHelper;
import org.ralvinor.util.TaskHandler;
import org.ralvinor.util.TextFormat;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * refreshView, required by BaseViewProvider, is also called directly by the CHECK_IN drawer entry.
 * The instance is passed to the PermissionManager listeners it creates.
 */
public class MainActivity extends BaseActivity implements BaseViewProvider {

    /**
     * The pair is always requested together, but only index 0, the coarse permission, is checked
     * when deciding whether location access was granted.
     */
    private static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Both entries must be granted before the check-in screen opens; refreshView and
     * onPermissionGranted test the whole array with arePermissionsGranted.
     */
    private static final String[] cameraPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA
    };
    @BindView(R.id.root_container)
    CoordinatorLayout mRootView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.content)
    View mContentView;
    @BindView(R.id.home_container)
    View mHomeContainer;
    @BindView(R.id.progress)
    View mProgressBar;
    @BindView(R.id.expandableListView)
    ExpandableListView mSideMenu;
    @BindView(R.id.btn_refresh)
    View mBtnRefresh;
    @BindView(R.id.home_tabs)
    TabLayout mTabLayout;
    @BindView(R.id.home_view_pager)
    CWBViewPager mViewPager;
    @BindView(R.id.btn_location_preference)
    View mBtnLocation;
    @BindView(R.id.drawer)
    DrawerLayout mDrawer;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.warning_text)
    TextView mWarningText;
    /**
     * Alias of this, used as the Context inside the anonymous listeners and callbacks below, where
     * this would refer to the inner object.
     */
    Activity activity = this;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Filled once by buildMenuItems. Key order is the top-level drawer order, and each value is
     * that entry's child list.
     */
    private HashMap<MenuItem, List<MenuItem>> menuItemMap;
    private ExpandableListAdapter sideMenuAdapter;
    private PreferredLocation preferredLocation;
    /**
     * Set in onPause so that onResume only repeats its refresh work after a real pause, not on the
     * first resume that follows onCreate.
     */
    private boolean paused = false;
    /**
     * Registered with LocalBroadcastManager in registerReceivers and unregistered in onDestroy, so
     * it only receives in-app broadcasts while the activity exists.
     */
    private UpdateReceiver updateReceiver = new UpdateReceiver();
    /**
     * Flat list position of the checked drawer row. -1 means nothing has been chosen yet, and
     * restoreSelection then falls back to row 0. The generated state saver writes and reads this
     * field across recreation.
     */
    @State
    int mCurrentPageIndex = -1;
    /**
     * Last drawer row that showed a real page. updateSideMenuSelection puts the check mark back on
     * it after a setting-type entry is tapped. -1 means none has been recorded yet.
     */
    private int previousPageIndex = -1;
    /**
     * Assigned when the tablet warning popup is built in showWarning. loadLocationList installs
     * its adapter and drag helper on this same reference, so it must be set before that method
     * runs.
     */
    private RecyclerView recyclerView;
    /**
     * Created in loadLocationList. The adapter's drag listener calls startDrag on it, so a drag
     * can only begin after it has been attached.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Fragment last placed in the content container by showMenuPage. refresh, share and
     * onBackPressed reach it through interface checks. The HOME entry does not change it and uses
     * homeAdapter instead.
     */
    private Fragment currentFragment;
    private HomeAdapter homeAdapter;
    private MenuItem selectedMenuItem;
    /**
     * Menu of the last entry passed to showMenuPage. share picks the home-pager branch from it,
     * and UpdateReceiver uses it to accept or ignore title updates.
     */
    private SideMenu currentMenu;
    private FusedLocationProviderClient locationClient;
    private Location lastLocation;
    private MultiplePermissionsListener locationPermissionListener;
    private MultiplePermissionsListener cameraPermissionListener;
    /**
     * Built in requestLocationUpdates with a 30-second interval and kept so the same request can
     * be reused by the last-location callback.
     */
    private LocationRequest locationRequest;
    /**
     * Single dialog slot shared by every show*Dialog method. Each one dismisses a dialog that is
     * still showing before creating its own, so a new dialog replaces the old one instead of
     * stacking on it.
     */
    private MessageDialogFragment messageDialog;
    /**
     * Latest list delivered by the UPDATE_WARNING broadcast. It is null until the first broadcast,
     * and showWarning does nothing while it is null or empty.
     */
    private List<Warning> warnings;
    /**
     * These four heights are measured once after the first layout by initViewTreeListeners. share
     * adds them up to size a screenshot, and all are 0 until that layout has happened.
     */
    private int statusBarHeight;
    private int appBarHeight;
    private int rootHeight;
    private int tabLayoutHeight;
    /**
     * Registered at field initialisation because result launchers must be registered before the
     * activity reaches STARTED. The result code is ignored, and subscribeNotifications checks for
     * itself whether notifications are now on.
     */
    ActivityResultLauncher<Intent> notificationSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            subscribeNotifications();
        }
    });
    /**
     * Asks for POST_NOTIFICATIONS. The Boolean answer is not used; the actual notification state
     * is read instead, so a grant that leaves notifications disabled still leads to the cancelled
     * dialog.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {
                    if (Availability.isNotificationEnabled(activity)) {
                        subscribeNotifications();
                    } else {
                        showNotificationCanceledDialog();
                    }
                }
            });

    /**
     * Back presses are handled in this order: an open drawer is closed first, then a
     * WeatherReservationFragment may handle the press itself, and only otherwise does the default
     * behaviour run.
     */
    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            closeDrawers();
        } else if (currentFragment != null && currentFragment instanceof WeatherReservationFragment) {
            // A true result means the fragment handled the press, such as stepping back inside its
            // own content, so the activity must not pop or finish as well.
            if (((WeatherReservationFragment) currentFragment).handleBackPress()) {
                return;
            }
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The drawer toggle keeps its own view state, so it has to be told about the new configuration
     * after the framework applies it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Order matters here. The splash screen and super come first, then the layout and view
     * binding, then anything that reads bound views, and finally the network, location and prompt
     * logic, which may show dialogs over the finished layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash screen library requires installSplashScreen to be called before
        // super.onCreate.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);

        try {
            // Must run before any WebView is created. It makes later WebViews draw their whole
            // document instead of only the visible part. Failures are only logged, so the activity
            // still starts.
            WebView.enableSlowWholeDocumentDraw();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setContentView(R.layout.activity_main);
        // Binding has to come before every use of the @BindView fields, starting with mToolbar on
        // the next step.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar installed just above. Hiding the title and home
        // button leaves mTitleText and the logo click as the only title and drawer controls.
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUnitPreferences writes the default unit indexes before initNavigationDrawer, where
        // buildMenuItems reads them to pick each unit row's selected option.
        initViewTreeListeners();
        initUnitPreferences();
        initNavigationDrawer();
        registerReceivers();

        loadWarnings(activity);
        loadWebPages(activity);

        // A known device location is turned into an address straight away. Otherwise, with Play
        // services present, the permission path runs; without them, the stored data is loaded
        // directly. The lookup callback calls loadLocationData on both success and failure.
        if (CWBApp.deviceLocation != null) {
            LocationLookupHelper.lookupAddressWithView(getApplicationContext(), mProgressBar, CWBApp.deviceLocation, locationLookupCallback);
        } else if (CWBApp.isPlayServicesAvailable(activity)) {
            requestLocationPermission();
        } else {
            loadLocationData();
        }

        checkAppVersion(activity);

        // The local data refresh runs off the main thread with no progress view, and its
        // onComplete is empty, so nothing on screen waits for it.
        if (ResourceMgr.isUpdateDue(activity)) {
            TaskHandler.Task[] tasks = new TaskHandler.Task[]{new TaskHandler.Task() {
                @Override
                public void runInBackground() {
                    ResourceMgr.refreshLocalData(activity);
                }

                @Override
                public void onComplete() {
                }
            }};
            new TaskHandler(activity, null, false, tasks).execute((Void) null);
        }

        // The FCM token is fetched again only when a registration id was stored earlier under
        // either of these two keys.
        if (SecurePrefs.hasValue(activity, "fcm_registration_id") || SecurePrefs.hasValue(activity, "fcm_registration_id_v2")) {
            FcmInstanceIdService.fetchFcmToken(activity);
        }

        // result.first decides whether the loaded setting is uploaded; result.second is the
        // setting itself, which is passed on as is.
        Pair<Boolean, FcmSetting> result = FcmSetting.loadWithVersionCheck(activity);
        FcmSetting setting = result.second;

        if (result.first) {
            uploadFcmSetting(activity, setting);
        }

        // Reads the dynamic link that may have launched the activity. Query key "w" gives the
        // warning id, and the two locale-code keys give the Chinese and English names. For
        // example, a link with w=A01 and both name keys calls showSubscribeDialog with the two
        // names and "A01". A link without w, or a failed task, shows nothing.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnCompleteListener(new OnCompleteListener<PendingDynamicLinkData>() {
                    @Override
                    public void onComplete(@NonNull Task<PendingDynamicLinkData> task) {
                        if (task.isSuccessful()) {
                            Uri deepLink = null;
                            PendingDynamicLinkData pendingDynamicLinkData = task.getResult();

                            if (pendingDynamicLinkData != null) {
                                deepLink = pendingDynamicLinkData.getLink();
                            }

                            if (deepLink != null) {
                                try {
                                    String warnId = "";
                                    String chtName = "";
                                    String enName = "";
                                    Set<String> queries = deepLink.getQueryParameterNames();

                                    for (String key : queries) {
                                        if ("w".equals(key)) {
                                            warnId = deepLink.getQueryParameter(key);
                                        } else if (CWBService.Locale.CHT.getCode().equals(key)) {
                                            chtName = deepLink.getQueryParameter(key);
                                        } else if (CWBService.Locale.EN.getCode().equals(key)) {
                                            enName = deepLink.getQueryParameter(key);
                                        }
                                    }

                                    if (!TextUtils.isEmpty(warnId)) {
                                        showSubscribeDialog(chtName, enName, warnId);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                });

        // The intro runs only while the notification_intro flag is missing or false and
        // notifications are off. On Android 13 and later, a rationale case shows the dialog, a
        // missing grant opens the system prompt, and a grant with notifications still disabled
        // does nothing. On older versions the dialog always shows.
        if (!SecurePrefs.hasValue(activity, "notification_intro") || SecurePrefs.getBooleanValue(activity, "notification_intro") == false) {
            if (!Availability.isNotificationEnabled(activity)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                        showNotificationDialog();
                    } else if (!PermissionManager.isPermissionGranted(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                    }
                } else {
                    showNotificationDialog();
                }
            }
        }

        // The stored value is compared as a yyyy-MM-dd string, so a subscription saved on an
        // earlier day brings up the dialog on the first launch of a later day.
        if (SecurePrefs.hasValue(activity, "last_watershed_data_time")) {
            String lastWatershedTime = SecurePrefs.getStringValue(activity, "last_watershed_data_time");
            String now = DateTimeFormat.forPattern("yyyy-MM-dd").print(DateTime.now());

            if (!now.equals(lastWatershedTime)) {
                showWatershedDialog();
            }
        }

        if (Availability.needsExactAlarmPermission(activity)) {
            IntentBuilder.ensureExactAlarmPermission(activity);
        }
    }

    /**
     * The receiver is removed before super.onDestroy so that no broadcast reaches a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(updateReceiver);
        }

        super.onDestroy();
    }

    /**
     * The drawer toggle gets the first chance to handle the item; only when it declines does the
     * default handling run.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
    }

    /**
     * After a real pause, page addresses are fetched again. If no preferred location was ever
     * restored, which happens when restoreSelection has not run, the location path is retried as
     * in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (paused) {
            paused = false;
            loadWebPages(activity);

            if (preferredLocation == null) {
                if (CWBApp.isPlayServicesAvailable(activity)) {
                    requestLocationPermission();
                } else {
                    loadLocationData();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Location updates are stopped here so that locationCallback does not fire while the activity
     * is in the background.
     */
    @Override
    protected void onStop() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }

        super.onStop();
    }

    /**
     * Only a content fragment that implements OnRefreshListener reacts. The refresh button is
     * shown just for the sea-surface and global-city pages.
     */
    @OnClick(R.id.btn_refresh)
    void refresh() {
        if (currentFragment != null && currentFragment instanceof OnRefreshListener) {
            ((OnRefreshListener) currentFragment).onRefresh();
        }
    }

    /**
     * Shares a screenshot whose height covers the status bar, the app bar, tabs on HOME and the
     * fragment's share area, but is never less than the root view. For example, 60 + 150 + 120 +
     * 1000 gives 1330, and a 1800-pixel root raises it to 1800. The width comes from the share
     * area. Pages without OnShareListener share the root views as they are.
     */
    @OnClick(R.id.btn_share)
    void share() {
        closeDrawers();

        if (currentMenu == SideMenu.HOME) {
            // On HOME the fragment comes from the pager's current tab, not from currentFragment,
            // which HOME does not update.
            Fragment fragment = homeAdapter.getItem(mViewPager.getCurrentItem());

            if (fragment instanceof OnShareListener) {
                Rect rect = ((OnShareListener) fragment).getShareArea(activity);
                int totalHeight = statusBarHeight + appBarHeight + tabLayoutHeight + rect.height();

                if (rootHeight > totalHeight) {
                    totalHeight = rootHeight;
                }

                Rect shareRect = new Rect(0, 0, rect.width(), totalHeight);

                ShareHelper.shareScreenshot(activity, mRootView, shareRect.width(), shareRect.height());
            }
        } else if (currentFragment != null && currentFragment instanceof OnShareListener) {
            Rect rect = ((OnShareListener) currentFragment).getShareArea(activity);
            int totalHeight = statusBarHeight + appBarHeight + rect.height();

            if (rootHeight > totalHeight) {
                totalHeight = rootHeight;
            }

            Rect shareRect = new Rect(0, 0, rect.width(), totalHeight);

            ShareHelper.shareScreenshot(activity, mRootView, shareRect.width(), shareRect.height());
        } else {
            ShareHelper.shareViews(activity, mRootView);
        }
    }

    @OnClick(R.id.btn_location_preference)
    void showLocationPreference() {
        FirebaseAnalyticsHelper.logSelectContentById(R.string.screen2_location_preference);
        IntentBuilder.openLocationPreferences(activity);
    }

    /**
     * Does nothing until warnings holds at least one entry. Tablets get a popup listing them;
     * phones open a separate warning list screen.
     */
    @OnClick(R.id.btn_warning)
    void showWarning(View anchor) {
        if (warnings != null && warnings.size()
                > 0) {
            FirebaseAnalyticsHelper.logSelectContentById(R.string.screen2_warning);

            if (activity.getResources().getBoolean(R.bool.is_tablet)) {
                final PopupWindow popup = new PopupWindow(activity);
                popup.setFocusable(true);
                popup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.rounded_corner_selector));
                popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

                // The popup is 60% of the screen width and at least 40% of its height. The x
                // offset of -width + margin puts its right edge a margin past the anchor's left
                // edge; for example, a 1200-pixel screen gives a 720-pixel popup shifted 720 -
                // margin pixels left.
                Double popupWidth = Math.rint(getResources().getDisplayMetrics().widthPixels * 0.6);
                popup.setWidth(popupWidth.intValue());
                getLayoutInflater();
                View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_window_warning, null);
                ButterKnife.bind(popupView);

                recyclerView = (RecyclerView) popupView.findViewById(R.id.recycler_view);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, R.drawable.divider_gray);

                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.removeItemDecoration(dividerItemDecoration);
                recyclerView.addItemDecoration(dividerItemDecoration);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));

                // The list is sorted in place with a Warning instance as the comparator, so the
                // order stored in warnings changes too.
                Collections.sort(warnings, new Warning());
                recyclerView.setAdapter(new ItemAdapter(20, warnings, new ItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Parcelable parcelable) {
                        popup.dismiss();

                        if (parcelable instanceof Warning) {
                            Warning warning = (Warning) parcelable;
                            Intent intent = new Intent(activity, WarningDetailActivity.class);
                            intent.putExtra("warning", warning);
                            startActivity(intent);
                        }
                    }
                }));

                int margin = getResources().getDimensionPixelSize(R.dimen.sixteen_dp);
                Double popupHeight = Math.rint(getResources().getDisplayMetrics().heightPixels * 0.4);

                popup.setContentView(popupView);
                popup.getContentView().setMinimumHeight(popupHeight.intValue());

                popup.showAsDropDown(anchor, -popupWidth.intValue() + margin, margin);
            } else {
                IntentBuilder.showWarningList(activity, warnings);
            }
        }
    }

    @OnClick(R.id.logo)
    void toggleDrawer() {
        if (isDrawerOpen()) {
            closeDrawers();
        } else {
            mDrawer.openDrawer(Gravity.START);
        }
    }

    @OnClick(R.id.btn_locale)
    void changeLocale() {
        FirebaseAnalyticsHelper.logSelectContentById(R.string.screen1_language);
        closeDrawers();
        IntentBuilder.openLanguageList(activity, getString(R.string.menu_language));
    }

    /**
     * The toggle's indicator is turned off and the logo button opens the drawer instead. The
     * toggle is still added as a listener so it can track the drawer state. Closing the drawer
     * runs updateSideMenuSelection, which restores the highlight after a setting-type entry.
     */
    void initNavigationDrawer() {
        drawerToggle = new ActionBarDrawerToggle(activity, mDrawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawer.addDrawerListener(drawerToggle);
        mDrawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                updateSideMenuSelection();
            }
        });

        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(null);
        drawerToggle.syncState();

        menuItemMap = buildMenuItems();
        // Top-level rows come from the map's keys in insertion order, so the drawer order equals
        // the order in which buildMenuItems added them.
        sideMenuAdapter = new SideMenuAdapter(activity, new ArrayList<>(menuItemMap.keySet()), menuItemMap);

        mSideMenu.setAdapter(sideMenuAdapter);
        mSideMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Checks the tapped group row and stores its flat position and item. A group with
            // children returns false so the list expands or collapses it itself; a leaf opens its
            // page and returns true to consume the click.
            @Override
            public boolean onGroupClick(ExpandableListView listView, View v, int groupPosition, long id) {
                MenuItem menuItem = (MenuItem) listView.getExpandableListAdapter().getGroup(groupPosition);
                long packedPosition = ExpandableListView.getPackedPositionForGroup(groupPosition);
                // Flat positions count every visible row, including the children of expanded
                // groups, so the same group can have a different index depending on what is
                // expanded.
                int flatPosition = listView.getFlatListPosition(packedPosition);

                listView.setItemChecked(flatPosition, true);
                mCurrentPageIndex = flatPosition;
                selectedMenuItem = menuItem;

                if (!menuItem.hasChildItems()) {
                    showMenuPage(menuItem);
                } else {
                    return false;
                }

                return true;
            }
        });
        mSideMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Child rows always open a page or apply a setting through showMenuPage, and the click
            // is consumed. The flat position is stored just as for groups.
            @Override
            public boolean onChildClick(ExpandableListView listView, View v, int groupPosition, int childPosition, long id) {
                MenuItem menuItem = (MenuItem) listView.getExpandableListAdapter().getChild(groupPosition, childPosition);
                long packedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
                int flatPosition = listView.getFlatListPosition(packedPosition);

                listView.setItemChecked(flatPosition, true);
                mCurrentPageIndex = flatPosition;
                selectedMenuItem = menuItem;

                showMenuPage(menuItem);

                return true;
            }
        });
    }

    /**
     * Each listener records a height after the first layout pass and then removes itself, so each
     * value is captured once and not updated by later layouts.
     */
    void initViewTreeListeners() {
        final View appBarContainer = findViewById(R.id.app_bar_container);

        appBarContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        statusBarHeight = 0;
                        // The status bar height is looked up from the platform dimension resource;
                        // if the identifier is not found, it stays 0.
                        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

                        if (resourceId > 0) {
                            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                        }

                        appBarHeight = appBarContainer.getMeasuredHeight();
                        appBarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rootHeight = mRootView.getMeasuredHeight();
                        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tabLayoutHeight = mTabLayout.getMeasuredHeight();
                        mTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        applyWindowInsets(findViewById(R.id.root_container));
    }

    /**
     * The response is parsed in two steps: first the wrapper, then its data payload as a Version.
     * The update dialog shows only when the server asks for an alert and the new version differs
     * from the one stored under skip_version. The click listener saves that version, after which
     * it is not offered again. Parse errors are logged and network errors ignored.
     */
    void checkAppVersion(Context context) {
        CWBService.fetchVersion(context, new HttpClient.HttpResponse() {
            @Override
            public void onSuccess(String data) {
                try {
                    Gson gson = new Gson();
                    Version.Response response = (Version.Response) GsonMapper.fromJson(gson, data, Version.Response.class);

                    if (response != null && response.getData() != null) {
                        Version version = GsonMapper.fromJson(gson, response.getData(), Version.class);

                        if (version.isShowAlert()) {
                            if (!SecurePrefs.hasValue(activity, "skip_version") || !SecurePrefs.getPlainString(activity, "skip_version").equals(version.getNewVersion())) {
                                UtilsDisplay.showUpdateAvailableDialog(activity,
                                        getString(R.string.app_updater_update_title),
                                        TextFormat.formatString(activity, R.string.app_updater_update_message, getString(R.string.app_name), version.getNewVersion()),
                                        getString(R.string.app_updater_button_next_time),
                                        getString(R.string.app_updater_button_update),
                                        getString(R.string.app_updater_button_skip),
                                        UpdateFrom.GOOGLE_PLAY,
                                        ResourceMgr.getPlayStoreUrl(activity),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                SecurePrefs.putValue(activity, "skip_version", version.getNewVersion());
                                            }
                                        }
                                ).show();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Closes at most one drawer, preferring the start side. isDrawerOpen checks both sides.
     */
    void closeDrawers() {
        if (mDrawer.isDrawerOpen(Gravity.START)) {
            mDrawer.closeDrawer(Gravity.START);
        } else if (mDrawer.isDrawerOpen(Gravity.END)) {
            mDrawer.closeDrawer(Gravity.END);
        }
    }

    /**
     * Loads the location data in the background, then restores the selected page
     */
    void loadLocationData() {
        TaskHandler.Task[] tasks = new TaskHandler.Task[]{new TaskHandler.Task() {
            @Override
            public void runInBackground() {
                if (CWBApp.countyList.size() == 0 || CWBApp.townsByCounty.size() == 0) {
                    ResourceMgr.loadCounties(activity);
                }

                if (CWBApp.countyList.size() > 0 && CWBApp.townsByCounty.size() > 0) {
                    CWBApp.selectPreferredLocation(activity);
                }
            }

            @Override
            public void onComplete() {
                if (CWBApp.countyList.size() > 0 && CWBApp.townsByCounty.size() > 0) {
                    restoreSelection();
                }
            }
        }};
        new TaskHandler(activity, mProgressBar, false, tasks).execute((Void) null);
    }

    /**
     * @return - menus that don't replace the current page, so the previous selection is kept
     */
    List<SideMenu> getSettingMenus() {
        return Arrays.asList(new SideMenu[]{SideMenu.FISHERY, SideMenu.LOGIN_SERVICE, SideMenu.WEATHER_CHECK_IN, SideMenu.APPWIDGET, SideMenu.UNIT_SETTING, SideMenu.TEMPERATURE_SETTING, SideMenu.WIND_SETTING, SideMenu.TIDAL_SETTING, SideMenu.TIME_FORMAT_SETTING, SideMenu.NOTIFICATION, SideMenu.CHECK_IN, SideMenu.LATEST_CHECK_IN, SideMenu.ALARM, SideMenu.LANGUAGE, SideMenu.HELP});
    }

    /**
     * Initialize unit preferences
     */
    void initUnitPreferences() {
        if (!SecurePrefs.hasValue(activity, "temperature_unit")) {
            SecurePrefs.putValue(activity, "temperature_unit", Integer.valueOf(0));
        }

        if (!SecurePrefs.hasValue(activity, "wind_unit")) {
            SecurePrefs.putValue(activity, "wind_unit", Integer.valueOf(0));
        }

        if (!SecurePrefs.hasValue(activity, "tidal_unit")) {
            SecurePrefs.putValue(activity, "tidal_unit", Integer.valueOf(1));
        }
    }

    boolean isDrawerOpen() {
        return mDrawer.isDrawerOpen(Gravity.START) || mDrawer.isDrawerOpen(Gravity.END);
    }

    /**
     * Fetches the pushed notification of a warning and shows it if it wasn't shown yet
     *
     * @param warningId - warningId
     */
    void fetchWatershedNotification(final String warningId) {
        CWBService.checkIfPushed(activity, warningId, new HttpClient.HttpResponse() {
            @Override
            public void onSuccess(String data) {
                try {
                    Gson gson = new Gson();
                    FcmNotification.Response response = (FcmNotification.Response) GsonMapper.fromJson(gson, data, FcmNotification.Response.class);

                    if (response != null && response.getResult() != null) {
                        FcmNotification.Result result = GsonMapper.fromJson(gson, response.getResult(), FcmNotification.Result.class);

                        FcmNotification fcmNotification = result.getData();

                        if (fcmNotification != null && fcmNotification.isPushed()) {
                            FcmNotification.Notification notification = fcmNotification.getNotification();
                            String title = (CWBApp.isEnglishLanguage(activity) ? notification.getEnglish() : notification.getChinese()).getTitle();
                            String message = (CWBApp.isEnglishLanguage(activity) ? notification.getEnglish() : notification.getChinese()).getMessage();

                            if (!NotificationRecord.isNotifiedToday(activity, warningId) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
                                FcmMessagingService.notifyWithQuietHours(activity, title, message);
                                NotificationRecord.addRecord(activity, new NotificationRecord(warningId));
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Parses the wrapper and then its data as a list of Warning, and passes the list to
     * IntentBuilder.sendWarningsUpdate. Only JSON syntax errors are caught, and network errors are
     * ignored.
     */
    void loadWarnings(Context context) {
        CWBService.fetchWarning(context, new HttpClient.HttpResponse() {
            @Override
            public void onSuccess(String data) {
                try {
                    Gson gson = new Gson();
                    Warning.Response response = (Warning.Response) GsonMapper.fromJson(gson, data, Warning.Response.class);

                    if (response != null && response.getData() != null) {
                        List<Warning> warnings = GsonMapper.fromJsonList(gson, response.getData(), Warning.class);

                        IntentBuilder.sendWarningsUpdate(activity, warnings);
                    }
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Saves the fetched page addresses only when the list is present. showMenuPage reads them back
     * through WebPages.URLS.loadUrls for the sea-surface and latest check-in entries, falling back
     * to built-in addresses when nothing is stored.
     */
    void loadWebPages(Context context) {
        CWBService.fetchWebPage(context, new HttpClient.HttpResponse() {
            @Override
            public void onSuccess(String data) {
                try {
                    Gson gson = new Gson();
                    WebPages.Response response = (WebPages.Response) GsonMapper.fromJson(gson, data, WebPages.Response.class);

                    if (response != null && response.getData() != null) {
                        WebPages.URLS urls = GsonMapper.fromJson(gson, response.getData(), WebPages.URLS.class);

                        if (urls != null && urls.getWebPages() != null) {
                            urls.saveUrls(activity);
                        }
                    }
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * The LinkedHashMap keeps insertion order, and that order becomes the drawer's row order. Each
     * stored unit index is used directly as an array index, so it must lie inside the matching
     * string array.
     */
    HashMap<MenuItem, List<MenuItem>> buildMenuItems() {
        List<MenuItem> menuItems = new LinkedList<>();
        HashMap<MenuItem, List<MenuItem>> map = new LinkedHashMap<>();
        MenuItem home = new MenuItem(SideMenu.HOME, getString(R.string.menu_home), R.mipmap.share_menu_home);

        // Forecast lists
        MenuItem inshore = new MenuItem(SideMenu.FORECAST_INSHORE, getString(R.string.menu_inshore));
        MenuItem tidal = new MenuItem(SideMenu.FORECAST_TIDAL, getString(R.string.menu_tide));
        MenuItem blueHighway = new MenuItem(SideMenu.BLUE_HIGHWAY, getString(R.string.menu_blue_highway));
        MenuItem townshipCoastal = new MenuItem(SideMenu.TOWNSHIP_COASTAL, getString(R.string.menu_township_coastal));
        MenuItem seaSurfaceCondition = new MenuItem(SideMenu.SEA_SURFACE_CONDITION, getString(R.string.menu_sea_surface_condition));

        List<MenuItem> forecastLists = Arrays.asList(new MenuItem[]{inshore, tidal, blueHighway, townshipCoastal, seaSurfaceCondition});
        MenuItem fishery = new MenuItem(SideMenu.FISHERY, getString(R.string.menu_fishery), R.mipmap.share_menu_fish, forecastLists);
        MenuItem globalCity = new MenuItem(SideMenu.GLOBAL_CITY, getString(R.string.menu_global_city), R.mipmap.share_menu_city);

        MenuItem loginService = new MenuItem(SideMenu.LOGIN_SERVICE, getString(R.string.menu_login_service), R.mipmap.qlogin);
        // Weather reservation is added only for non-English languages, so every row after it sits
        // one flat position lower in English. A saved mCurrentPageIndex therefore points to a
        // different row after a language change.
        MenuItem weatherReservation = new MenuItem(SideMenu.WEATHER_RESERVATION, getString(R.string.menu_weather_reservation), R.mipmap.share_menu_reserve);

        // Check in lists
        MenuItem checkIn = new MenuItem(SideMenu.CHECK_IN, getString(R.string.menu_check_in));
        MenuItem latestCheckIn = new MenuItem(SideMenu.LATEST_CHECK_IN, getString(R.string.menu_latest_check_in));

        List<MenuItem> checkInLists = Arrays.asList(new MenuItem[]{checkIn, latestCheckIn});
        MenuItem weatherCheckIn = new MenuItem(SideMenu.WEATHER_CHECK_IN, getString(R.string.menu_weather_check_in), R.mipmap.share_menu_check_in, checkInLists);

        // Temperature unit
        int temperatureUnitIndex = SecurePrefs.hasValue(activity, "temperature_unit") ? SecurePrefs.getIntegerValue(activity, "temperature_unit") : 0;
        String[] temperatureSettings = getResources().getStringArray(R.array.unit_temperature);
        MenuItem temperatureSetting = new MenuItem(SideMenu.TEMPERATURE_SETTING, getString(R.string.menu_temperature));

        temperatureSetting.setOptions(Arrays.asList(temperatureSettings));
        temperatureSetting.setUpdateType(2);
        temperatureSetting.setSelectedOption(temperatureSettings[temperatureUnitIndex]);

        // Wind unit
        int windUnitIndex = SecurePrefs.hasValue(activity, "wind_unit") ? SecurePrefs.getIntegerValue(activity, "wind_unit") : 0;
        String[] windSettings = getResources().getStringArray(R.array.unit_wind);
        MenuItem windSetting = new MenuItem(SideMenu.WIND_SETTING, getString(R.string.menu_wind));

        windSetting.setOptions(Arrays.asList(windSettings));
        windSetting.setUpdateType(1);
        windSetting.setSelectedOption(windSettings[windUnitIndex]);

        // Tidal setting
        int tidalUnitIndex = SecurePrefs.hasValue(activity, "tidal_unit") ? SecurePrefs.getIntegerValue(activity, "tidal_unit") : 1;
        String[] tidalSettings = getResources().getStringArray(R.array.unit_tidal);
        MenuItem tidalSetting = new MenuItem(SideMenu.TIDAL_SETTING, getString(R.string.menu_tidal));

        tidalSetting.setOptions(Arrays.asList(tidalSettings));
        tidalSetting.setUpdateType(1);
        tidalSetting.setSelectedOption(tidalSettings[tidalUnitIndex]);

        // Time system
        int timeFormatUnitIndex = SecurePrefs.hasValue(activity, "time_system") ? SecurePrefs.getIntegerValue(activity, "time_system") : 0;
        String[] timeFormatSettings = getResources().getStringArray(R.array.unit_time_format);
        MenuItem timeFormatSetting = new MenuItem(SideMenu.TIME_FORMAT_SETTING, getString(R.string.menu_time_format));

        timeFormatSetting.setOptions(Arrays.asList(timeFormatSettings));
        timeFormatSetting.setUpdateType(1);
        timeFormatSetting.setSelectedOption(timeFormatSettings[timeFormatUnitIndex]);

        // Unit lists
        MenuItem[] unitArray = {temperatureSetting, windSetting, tidalSetting, timeFormatSetting};
        List<MenuItem> unitLists = Arrays.asList(unitArray);
        MenuItem unitSetting = new MenuItem(SideMenu.UNIT_SETTING, getString(R.string.menu_unit), R.mipmap.share_menu_set, unitLists);

        MenuItem notification = new MenuItem(SideMenu.NOTIFICATION, getString(R.string.menu_notification), R.mipmap.share_menu_notice);
        MenuItem alarm = new MenuItem(SideMenu.ALARM, getString(R.string.menu_alarm), R.mipmap.share_menu_clock);
        MenuItem widget = new MenuItem(SideMenu.APPWIDGET, getString(R.string.menu_appwidget), R.mipmap.share_menu_setting);
        MenuItem news = new MenuItem(SideMenu.NEWS, getString(R.string.menu_news), R.mipmap.share_menu_speaker);
        MenuItem help = new MenuItem(SideMenu.HELP, getString(R.string.menu_help), R.mipmap.share_menu_exp);
        MenuItem language = new MenuItem(SideMenu.LANGUAGE, getString(R.string.menu_language), R.mipmap.share_menu_language);
        MenuItem about = new MenuItem(SideMenu.ABOUT, getString(R.string.menu_about), R.mipmap.share_menu_about);
        // The three dividers are ordinary map keys, so they take up flat positions like any other
        // row.
        MenuItem line1 = new MenuItem(SideMenu.DIVIDER1);
        MenuItem line2 = new MenuItem(SideMenu.DIVIDER2);
        MenuItem line3 = new MenuItem(SideMenu.DIVIDER3);
        boolean isEnglish = CWBApp.isEnglishLanguage(activity);

        menuItems.add(home);
        menuItems.add(fishery);
        menuItems.add(globalCity);
        menuItems.add(line1);
        menuItems.add(loginService);

        if (!isEnglish) {
            menuItems.add(weatherReservation);
        }

        menuItems.add(weatherCheckIn);
        menuItems.add(alarm);
        menuItems.add(line2);
        menuItems.add(widget);
        menuItems.add(unitSetting);
        menuItems.add(notification);
        menuItems.add(language);
        menuItems.add(line3);
        menuItems.add(news);
        menuItems.add(help);
        menuItems.add(about);

        // Each top-level item maps to its own child list, which the adapter uses as that group's
        // children.
        for (MenuItem item : menuItems) {
            map.put(item, item.getChildItems());
        }

        return map;
    }

    /**
     * The receiver listens for title, warning, background and location-provider actions. Only
     * local broadcasts sent inside the app reach it.
     */
    void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.ralvinor.action.UPDATE_TITLE");
        intentFilter.addAction("org.ralvinor.action.UPDATE_WARNING");
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction("org.ralvinor.action.UPDATE_BACKGROUND");

        LocalBroadcastManager.getInstance(activity).registerReceiver(updateReceiver, intentFilter);
    }

    /**
     * With a saved preferred location, data loads at once, and the location service starts only if
     * location is on and coarse permission is held. With no saved location, a granted permission
     * asks for updates, and a missing one requests both permissions. With location off, a dialog
     * offers settings; cancelling resets the selection and loads data.
     */
    void requestLocationPermission() {
        PreferredLocation pl = PreferredLocation.loadSelectedLocation(activity);

        if (pl != null) {
            loadLocationData();

            if (Availability.isLocationEnabled(activity) && PermissionManager.isPermissionGranted(activity, locationPermissions[0])) {
                IntentBuilder.startLocationService(activity);
            }
        } else if (Availability.isLocationEnabled(activity)) {
            if (PermissionManager.isPermissionGranted(activity, locationPermissions[0])) {
                requestLocationUpdates();
            } else {
                locationPermissionListener = PermissionManager.createMultiPermissionsListener(activity, R.mipmap.ic_launcher_notify, this);
                PermissionManager.requestPermissions(activity, locationPermissionListener, locationPermissions);
            }
        } else {
            showLocationDisabledDialog(new OptionSelectedCallback() {
                @Override
                public void onOptionSelected() {
                    PreferredLocation.resetSelectedLocation(activity);
                    loadLocationData();
                }
            });
        }
    }

    /**
     * Nothing happens unless coarse permission is held. A last fix less than five minutes old is
     * used and no updates are requested. For example, a fix 3 minutes old plus 5 minutes is still
     * ahead of now, so requestLocation becomes false. A fix 7 minutes old is still looked up, but
     * fresh updates are requested as well.
     */
    void requestLocationUpdates() {
        if (ContextCompat.checkSelfPermission(activity, locationPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
            locationRequest = LocationRequest.create().setPriority(LocationUtils.getLocationPriority(activity)).setInterval(1000 * 30).setFastestInterval(1000 * 30);
            locationClient = LocationServices.getFusedLocationProviderClient(this);
            locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    boolean requestLocation = true;

                    if (task != null && task.isSuccessful()) {
                        Location location = task.getResult();

                        if (location != null) {
                            DateTime oldTime = new DateTime(location.getTime());
                            requestLocation = !oldTime.plusMinutes(5).isAfter(DateTime.now());
                            lastLocation = location;

                            LocationLookupHelper.lookupAddressWithView(getApplicationContext(), mProgressBar, lastLocation, locationLookupCallback);
                        }
                    }

                    if (requestLocation) {
                        // Updates are delivered on the calling thread's looper. locationCallback
                        // removes itself after the first result.
                        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                    }
                }
            });
        }
    }

    /**
     * Request codes 1 and 2 both rebuild the location list, but only on RESULT_OK. Code 9000
     * retries the location path whatever the result, choosing between updates and plain data
     * loading by Play services availability.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    loadLocationList();
                }
                break;
            case 2:
                if (Activity.RESULT_OK == resultCode) {
                    loadLocationList();
                }
                break;
            case 9000:
                if (CWBApp.isPlayServicesAvailable(activity)) {
                    requestLocationUpdates();
                } else {
                    loadLocationData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opening check-in requires location to be on and both cameraPermissions entries granted.
     * Otherwise the location dialog, without a cancel callback, or the permission request is shown
     * instead.
     */
    @Override
    public void refreshView() {
        if (!Availability.isLocationEnabled(activity)) {
            showLocationDisabledDialog(null);
        } else if (!PermissionManager.arePermissionsGranted(activity, cameraPermissions)) {
            cameraPermissionListener = PermissionManager.createMultiPermissionsListener(activity, R.mipmap.ic_launcher_notify, this);
            PermissionManager.requestPermissions(activity, cameraPermissionListener, cameraPermissions);
        } else {
            IntentBuilder.openWeatherCheckIn(activity);
        }
    }

    /**
     * When no item is selected or the selected entry shows a page, the current row is remembered
     * as previousPageIndex. For a setting-type entry, the highlight and mCurrentPageIndex go back
     * to the remembered row. For example, tapping LANGUAGE while HOME at row 0 is checked sets the
     * index to LANGUAGE's row, and this call puts it back to 0.
     */
    void updateSideMenuSelection() {
        if (selectedMenuItem == null || !getSettingMenus().contains(selectedMenuItem.getMenu())) {
            previousPageIndex = mCurrentPageIndex;
        } else {
            if (-1 != previousPageIndex) {
                mSideMenu.setItemChecked(previousPageIndex, true);
                mCurrentPageIndex = previousPageIndex;
            }
        }
    }

    /**
     * After a camera grant, check-in opens only once both camera-list permissions are held and
     * location is on. A coarse-location grant reruns requestLocationPermission, which now takes
     * its granted branch.
     */
    @Override
    public void onPermissionGranted(String permission) {
        super.onPermissionGranted(permission);

        if (permission.equals(Manifest.permission.CAMERA)) {
            if (PermissionManager.arePermissionsGranted(activity, cameraPermissions)) {
                if (Availability.isLocationEnabled(activity)) {
                    IntentBuilder.openWeatherCheckIn(activity);
                } else {
                    showLocationDisabledDialog(null);
                }
            }
        } else if (permission.equals(locationPermissions[0])) {
            if (PermissionManager.isPermissionGranted(activity, locationPermissions[0])) {
                requestLocationPermission();
            }
        }
    }

    /**
     * A denied coarse-location permission still lets the screen start: data loads without a device
     * location.
     */
    @Override
    public void onPermissionDenied(String permission, boolean isPermanentlyDenied) {
        super.onPermissionDenied(permission, isPermanentlyDenied);

        if (permission.equals(locationPermissions[0])) {
            loadLocationData();
        }
    }

    /**
     * Switches the body from the home pager to the content container and resets the background to
     * the default image. The location and refresh buttons are hidden here, and pages that need
     * refresh show it again afterwards.
     */
    void showContentLayout() {
        mRootView.setBackground(ResourceMgr.createScaledBackground(activity, R.mipmap.bg_default));
        mBtnLocation.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
        mHomeContainer.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing is shown once the activity is no longer alive. Confirming opens the notification
     * preference screen. The stored day is overwritten after showing.
     */
    void showWatershedDialog() {
        if (Availability.isActivityAlive(activity)) {
            if (messageDialog != null && messageDialog.isShowing2()) {
                messageDialog.dismissAllowingStateLoss();
            }

            messageDialog = MessageDialogFragment.createMessageWithCancel("", getString(R.string.alert_subscribed_watershed_notification), getString(R.string.ok), getString(R.string.cancel));
            messageDialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, NotificationPreferenceActivity.class));
                }
            });
            messageDialog.show(getSupportFragmentManager(), "SUBSCRIBED_WATERSHED_DIALOG");
            SecurePrefs.putValue(activity, "last_watershed_data_time", "");
        }
    }

    /**
     * PreferredLocation.loadCurrent must return a location here, because it is used without a null
     * check. Setting preferredLocation also stops onResume from retrying the location path.
     * performItemClick goes through the drawer's group and child listeners, so restoring the
     * selection opens the page as a real tap would.
     */
    void restoreSelection() {
        preferredLocation = PreferredLocation.loadCurrent(activity);
        mTitleText.setText(CWBApp.isEnglishLanguage(activity) ? preferredLocation.getDisplayNameEN() : preferredLocation.getDisplayName());

        if (mCurrentPageIndex != -1) {
            mSideMenu.setItemChecked(mCurrentPageIndex, true);
            mSideMenu.performItemClick(mSideMenu.getSelectedView(), mCurrentPageIndex, mSideMenu.getSelectedId());
        } else {
            mSideMenu.setItemChecked(0, true);
            mSideMenu.performItemClick(mSideMenu.getSelectedView(), mSideMenu.getCheckedItemPosition(), mSideMenu.getSelectedId());
        }
    }

    /**
     * With a callback, the cancel button gets the alternative label and runs the callback. Without
     * one, cancel only closes the dialog. Confirm always opens the system location settings.
     */
    void showLocationDisabledDialog(final OptionSelectedCallback callback) {
        if (Availability.isActivityAlive(activity)) {
            if (messageDialog != null && messageDialog.isShowing2()) {
                messageDialog.dismissAllowingStateLoss();
            }

            // callback == null selects the plain cancel label; otherwise the GPS-specific cancel
            // label is used.
            final String cancelText = getString(callback == null ? R.string.cancel : R.string.alert_gps_not_available_cancel);

            messageDialog = MessageDialogFragment.createMessageWithCancel(getString(R.string.alert_gps_not_available_title), getString(R.string.alert_gps_not_available_message), getString(R.string.alert_gps_not_available_ok), cancelText);
            messageDialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentBuilder.openLocationSettings(activity);
                }
            });
            messageDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onOptionSelected();
                    }
                }
            });
            messageDialog.show(getSupportFragmentManager(), "LOCATION_DIALOG");
        }
    }

    /**
     * Recommend the user to enable notification of the app
     */
    void showNotificationDialog() {
        if (Availability.isActivityAlive(activity)) {
            if (messageDialog != null && messageDialog.isShowing2()) {
                messageDialog.dismissAllowingStateLoss();
            }

            messageDialog = MessageDialogFragment.createMessageWithCancel(getString(R.string.alert_notification_is_not_available_title), getString(R.string.alert_notification_is_not_available_message), getString(R.string.alert_notification_is_not_available_ok), getString(R.string.cancel));
            messageDialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = IntentBuilder.createNotificationSettingsIntent(activity);

                    if (intent != null) {
                        notificationSettingsLauncher.launch(intent);
                    }
                }
            });
            messageDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNotificationCanceledDialog();
                }
            });
            messageDialog.show(getSupportFragmentManager(), "NOTIFICATION_ALERT_DIALOG");
            SecurePrefs.putValue(activity, "notification_intro", true);
        }
    }

    /**
     * Tells the user that notifications were declined and stops asking again
     */
    void showNotificationCanceledDialog() {
        if (Availability.isActivityAlive(activity)) {
            if (messageDialog != null && messageDialog.isShowing2()) {
                messageDialog.dismissAllowingStateLoss();
            }

            messageDialog = MessageDialogFragment.createMessage("", getString(R.string.alert_notification_canceled), getString(R.string.ok));
            messageDialog.show(getSupportFragmentManager(), "NOTIFICATION_ALERT_DIALOG");
        }

        SecurePrefs.putValue(activity, "notification_intro", true);
    }

    /**
     * Confirm uses the stored FCM setting or, when none exists, builds one from the v3 token.
     * Without either, nothing is sent. On server success the watershed list holds only this
     * warning, ids starting with "A" are removed and the new id is appended; for example
     * ["B1","A7","C2"] with "A9" becomes ["B1","C2","A9"]. Topics, today's date and a notification
     * check follow.
     */
    void showSubscribeDialog(final String chtName, final String enName, final String warnId) {
        if (Availability.isActivityAlive(activity)) {
            if (messageDialog != null && messageDialog.isShowing2()) {
                messageDialog.dismissAllowingStateLoss();
            }

            messageDialog = MessageDialogFragment.createMessageWithCancel(getString(R.string.subscribe_watershed), getString(R.string.subscribe_area) + ":" + (CWBApp.isEnglishLanguage(activity) ? enName : chtName), getString(R.string.agree), getString(R.string.cancel));
            messageDialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(warnId)) {
                        FcmSetting setting = FcmSetting.loadFromPrefs(activity);

                        if (setting == null && SecurePrefs.hasValue(activity, "fcm_registration_id_v3")) {
                            String firebaseToken = SecurePrefs.getPlainString(activity, "fcm_registration_id_v3");

                            setting = new FcmSetting(activity, firebaseToken);
                        }

                        if (setting != null) {
                            // A final copy is needed because the server callback below captures
                            // it, while setting itself is reassigned above.
                            final FcmSetting current = setting;

                            CWBService.updateQrcodeFromSetting(activity, setting, warnId, new HttpClient.HttpResponse() {
                                @Override
                                public void onSuccess(String data) {
                                    Gson gson = new Gson();
                                    FcmResponse.Response response = (FcmResponse.Response) GsonMapper.fromJson(gson, data, FcmResponse.Response.class);

                                    if (response != null && response.getResult() != null) {
                                        FcmResponse result = GsonMapper.fromJson(gson, response.getResult(), FcmResponse.class);

                                        if (result != null && result.getData()) {
                                            Order.OrderGroup watershedGroup = new Order.OrderGroup();
                                            watershedGroup.setGroup(false);
                                            watershedGroup.setName(new Order.OrderName(chtName, enName));
                                            watershedGroup.setWarnId(warnId);
                                            watershedGroup.setSelected(true);

                                            current.setWatershedWarnList(Arrays.asList(watershedGroup));
                                            current.setWatershedOn(true);
                                            current.setOn(true);
                                            current.setSelectAllWatershed(false);

                                            List<String> warnIds = current.getWarnList();
                                            List<String> updatedIds = new ArrayList<>();

                                            // Drop the previous watershed subscriptions
                                            for (String id : warnIds) {
                                                if (!id.startsWith("A")) {
                                                    updatedIds.add(id);
                                                }
                                            }

                                            updatedIds.add(warnId);

                                            current.setWarnList(updatedIds);
                                            current.setWarnIds(current.joinIds(updatedIds));
                                            current.updateTopics(activity);
                                            // Storing today's date lets onCreate show the
                                            // watershed dialog on the first launch of a later day.
                                            SecurePrefs.putValue(activity, "last_watershed_data_time", DateTimeFormat.forPattern("yyyy-MM-dd").print(DateTime.now()));
                                            fetchWatershedNotification(warnId);
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errorMessage) {

                                }
                            });
                        }
                    }
                }
            });
            messageDialog.show(getSupportFragmentManager(), "SUBSCRIBE_DIALOG");
        }
    }

    /**
     * Offline, the upload is skipped silently. Topics are updated only when the server confirms
     * the stored setting, and parse errors are logged.
     */
    void uploadFcmSetting(final Context context, final FcmSetting setting) {
        if (Availability.isNetworkAvailable(context)) {
            CWBService.updateFcm(context, setting, new HttpClient.HttpResponse() {
                @Override
                public void onSuccess(String data) {
                    try {
                        Gson gson = new Gson();
                        FcmResponse.Response response = (FcmResponse.Response) GsonMapper.fromJson(gson, data, FcmResponse.Response.class);

                        if (response != null && response.getResult() != null) {
                            FcmResponse result = GsonMapper.fromJson(gson, response.getResult(), FcmResponse.class);

                            if (result.getData()) {
                                setting.updateTopics(activity);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMessage) {

                }
            });
        }
    }

    /**
     * The intro flag is set first, so the intro is not shown again even when notifications turn
     * out to be off. The preference screen opens only after the forced FCM update calls back.
     */
    void subscribeNotifications() {
        SecurePrefs.putValue(activity, "notification_intro", true);

        if (Availability.isNotificationEnabled(activity)) {
            FcmInstanceIdService.forceUpdateFcmWithListener(activity, new OnNextListener() {
                @Override
                public void onNext(Object object) {
                    startActivity(new Intent(activity, NotificationPreferenceActivity.class));
                }
            });
        }
    }

    /**
     * Row 0 is always the relocate row. Its content is the current-location town id when location
     * is on and known, or the "request_location" marker otherwise, which starts the permission
     * path when tapped. Every saved preferred location follows in stored order.
     */
    void loadLocationList() {
        List<ListItem> itemList = new ArrayList<>();

        PreferredLocation myLocation = PreferredLocation.loadMyLocation(activity);

        if (Availability.isLocationEnabled(activity) && myLocation != null) {
            ListItem item = new ListItem(getString(R.string.relocate), R.mipmap.favorite_icon, 0, false);

            item.setContent(myLocation.getTownId());
            item.setEditable(false);
            itemList.add(item);
        } else {
            ListItem item = new ListItem(getString(R.string.relocate), R.mipmap.favorite_icon, 0, false);

            item.setContent("request_location");
            item.setEditable(false);
            itemList.add(item);
        }

        for (PreferredLocation preferredLocation : PreferredLocation.loadPreferredList(activity)) {
            ListItem item = new ListItem(CWBApp.isEnglishLanguage(activity) ? preferredLocation.getNameEN() : preferredLocation.getDisplayName(), -1, 0, false);

            item.setContent(preferredLocation.getTownId());
            itemList.add(item);
        }

        final ReorderLocationAdapter adapter = new ReorderLocationAdapter(itemList, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                itemTouchHelper.startDrag(viewHolder);
            }
        }, new ReorderLocationAdapter.OnItemClickListener() {
            // Tapping a preferred row saves it as the selected location; tapping the relocate row
            // with a town id clears the selection. Both then relaunch the main activity with a
            // cleared task so it starts again from the new location.
            @Override
            public void onItemClick(Parcelable parcelable) {
                if (parcelable instanceof ListItem) {
                    ListItem item = (ListItem) parcelable;

                    if (item.getContent().equals("request_location")) {
                        if (CWBApp.isPlayServicesAvailable(activity)) {
                            requestLocationPermission();
                        }
                    } else {
                        if (item.isEditable()) {
                            for (PreferredLocation preferredLocation : PreferredLocation.loadPreferredList(activity)) {
                                if (preferredLocation.getTownId().equals(item.getContent())) {
                                    PreferredLocation.saveSelectedLocation(activity, preferredLocation);
                                    break;
                                }
                            }
                        } else {
                            PreferredLocation.clearSelectedLocation(activity);
                        }

                        IntentBuilder.relaunchMainActivityClearTask(activity);
                    }
                }
            }
        }, new ReorderLocationAdapter.OnItemRemoveListener() {
            // Storage is changed only after the adapter has removed the row, so a row the adapter
            // refuses to remove stays saved.
            @Override
            public void onItemRemove(Parcelable parcelable) {
                if (parcelable instanceof ListItem) {
                    ListItem item = (ListItem) parcelable;

                    if (((ReorderLocationAdapter) recyclerView.getAdapter()).removeItem(item)) {
                        PreferredLocation.removeLocation(activity, new PreferredLocation(item.getContent(), item.getTitle()));
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);

        // The swipe-and-drag callback wraps the same adapter, and the helper is stored so the drag
        // listener above can start drags on it.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Entries fall into three groups: pages that replace the content fragment, entries that launch
     * another screen and restore the highlight through updateSideMenuSelection, and unit rows that
     * apply the next option. Nothing runs once the activity is no longer alive. currentMenu is set
     * before the switch, so a unit row also becomes currentMenu.
     */
    void showMenuPage(MenuItem item) {
        if (Availability.isActivityAlive(activity)) {
            currentMenu = item.getMenu();

            switch (item.getMenu()) {
                case ABOUT:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen1_about);

                    showContentLayout();
                    mTitleText.setText(item.getName());
                    currentFragment = AboutFragment.newInstance();

                    FragmentMgr.replaceFragment(getSupportFragmentManager(), R.id.content, currentFragment);
                    closeDrawers();
                    break;
                case FORECAST_INSHORE:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen2_inshore);

                    showContentLayout();
                    mTitleText.setText(item.getName());
                    currentFragment = ForecastInshoreFragment.newInstance();

                    FragmentMgr.replaceFragment(getSupportFragmentManager(), R.id.content, currentFragment);
                    closeDrawers();
                    break;
                case FORECAST_TIDAL:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen2_tidal);

                    showContentLayout();
                    mTitleText.setText(item.getName());
                    currentFragment = ForecastTidalFragment.newInstance();

                    FragmentMgr.replaceFragment(getSupportFragmentManager(), R.id.content, currentFragment);
                    closeDrawers();
                    break;
                case BLUE_HIGHWAY:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen2_blue_highway);

                    showContentLayout();
                    mTitleText.setText(item.getName());
                    currentFragment = BlueHighwayFragment.newInstance();

                    FragmentMgr.replaceFragment(getSupportFragmentManager(), R.id.content, currentFragment);
                    closeDrawers();
                    break;
                case TOWNSHIP_COASTAL:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen2_township_coastal);

                    showContentLayout();
                    mTitleText.setText(item.getName());
                    currentFragment = TownshipCoastalFragment.newInstance();

                    FragmentMgr.replaceFragment(getSupportFragmentManager(), R.id.content, currentFragment);
                    closeDrawers();
                    break;
                case SEA_SURFACE_CONDITION:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen2_sea_surface_condition);

                    showContentLayout();
                    mBtnRefresh.setVisibility(View.VISIBLE);
                    mTitleText.setText(item.getName());

                    // When no stored page address for marine observation is found, the string
                    // resource address is used.
                    WebPages.URLS urls = WebPages.URLS.loadUrls(activity);

                    currentFragment = WebViewFragment.newInstance(urls != null && urls.getWebPages().getFirstMarine() != null ? urls.getWebPages().getFirstMarine().getUrl() : getString(R.string.OBS_MARINE_URL));

                    FragmentMgr.replaceFragment(getSupportFragmentManager(), R.id.content, currentFragment);
                    closeDrawers();
                    break;
                case GLOBAL_CITY:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen1_global_city);

                    showContentLayout();
                    mBtnRefresh.setVisibility(View.VISIBLE);
                    mTitleText.setText(item.getName());
                    currentFragment = GlobalCityFragment.newInstance();

                    FragmentMgr.replaceFragment(getSupportFragmentManager(), R.id.content, currentFragment);
                    closeDrawers();
                    break;
                case LOGIN_SERVICE:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen1_login_service);
                    updateSideMenuSelection();
                    closeDrawers();
                    startActivity(new Intent(activity, LoginActivity.class));
                    break;
                case WEATHER_RESERVATION:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen1_weather_reservation);

                    showContentLayout();
                    mTitleText.setText(item.getName());
                    currentFragment = WeatherReservationFragment.newInstance();

                    FragmentMgr.replaceFragment(getSupportFragmentManager(), R.id.content, currentFragment);
                    closeDrawers();
                    break;
                case CHECK_IN:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen1_check_in);
                    updateSideMenuSelection();
                    closeDrawers();
                    refreshView();
                    break;
                case LATEST_CHECK_IN:
                    // Falls back to a built-in check-in address when none was saved by
                    // loadWebPages.
                    updateSideMenuSelection();
                    closeDrawers();
                    urls = WebPages.URLS.loadUrls(activity);

                    String uri = urls != null && urls.getWebPages().getFirstCheckIn() != null ? urls.getWebPages().getFirstCheckIn().getUrl() : "https://app.cwa.gov.tw/AppCheckin/";

                    IntentBuilder.openWebPageWithShare(activity, activity.getString(R.string.share_result), uri, false);
                    break;
                case TEMPERATURE_SETTING:
                    // The row moves to the option getNextOption returns, and that option's index
                    // is stored. buildMenuItems reads this index back as an array position.
                    // Temperature and time format changes also refresh the app widgets, while wind
                    // and tidal changes do not.
                    String currentValue = item.getNextOption();
                    int selectedIndex = item.getNextOptionIndex();

                    if (!TextUtils.isEmpty(currentValue)) {
                        item.setSelectedOption(currentValue);

                        ((BaseExpandableListAdapter) sideMenuAdapter).notifyDataSetChanged();
                        SecurePrefs.putValue(activity, "temperature_unit", Integer.valueOf(selectedIndex));
                        IntentBuilder.updateAppWidgets(activity);
                    }
                    break;
                case WIND_SETTING:
                    currentValue = item.getNextOption();
                    selectedIndex = item.getNextOptionIndex();

                    if (!TextUtils.isEmpty(currentValue)) {
                        item.setSelectedOption(currentValue);

                        ((BaseExpandableListAdapter) sideMenuAdapter).notifyDataSetChanged();
                        SecurePrefs.putValue(activity, "wind_unit", Integer.valueOf(selectedIndex));
                    }
                    break;
                case TIDAL_SETTING:
                    currentValue = item.getNextOption();
                    selectedIndex = item.getNextOptionIndex();

                    if (!TextUtils.isEmpty(currentValue)) {
                        item.setSelectedOption(currentValue);

                        ((BaseExpandableListAdapter) sideMenuAdapter).notifyDataSetChanged();
                        SecurePrefs.putValue(activity, "tidal_unit", Integer.valueOf(selectedIndex));
                    }
                    break;
                case TIME_FORMAT_SETTING:
                    currentValue = item.getNextOption();
                    selectedIndex = item.getNextOptionIndex();

                    if (!TextUtils.isEmpty(currentValue)) {
                        item.setSelectedOption(currentValue);

                        ((BaseExpandableListAdapter) sideMenuAdapter).notifyDataSetChanged();
                        SecurePrefs.putValue(activity, "time_system", Integer.valueOf(selectedIndex));
                        IntentBuilder.updateAppWidgets(activity);
                    }
                    break;
                case NOTIFICATION:
                    updateSideMenuSelection();
                    closeDrawers();
                    startActivity(new Intent(activity, NotificationPreferenceActivity.class));
                    break;
                case ALARM:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen1_alarm);
                    updateSideMenuSelection();
                    closeDrawers();
                    startActivity(new Intent(activity, AlarmAssistantActivity.class));
                    break;
                case APPWIDGET:
                    updateSideMenuSelection();
                    closeDrawers();
                    startActivity(new Intent(activity, AppWidgetConfigureActivity.class));
                    break;
                case NEWS:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen1_news);

                    showContentLayout();
                    mTitleText.setText(item.getName());
                    currentFragment = NewsFragment.newInstance();

                    FragmentMgr.replaceFragment(getSupportFragmentManager(), R.id.content, currentFragment);
                    closeDrawers();
                    break;
                case HELP:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen1_help);
                    updateSideMenuSelection();
                    closeDrawers();
                    startActivity(new Intent(activity, HelpActivity.class));
                    break;
                case LANGUAGE:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen1_language);
                    updateSideMenuSelection();
                    closeDrawers();
                    IntentBuilder.openLanguageList(activity, item.getName());
                    break;
                // A new HomeAdapter is built for the current preferred town on every visit.
                // Existing tab and page listeners are cleared before new ones are added so that
                // repeated visits do not stack them. Selecting a tab asks an Updateable fragment
                // to update.
                case HOME:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen1_home);

                    mBtnLocation.setVisibility(View.VISIBLE);
                    mBtnRefresh.setVisibility(View.GONE);
                    mHomeContainer.setVisibility(View.VISIBLE);
                    mContentView.setVisibility(View.GONE);

                    PreferredLocation pl = PreferredLocation.loadCurrent(activity);

                    // PreferredLocation.loadCurrent must return a location here, because getTownId
                    // is called on it directly.
                    homeAdapter = new HomeAdapter(activity, getSupportFragmentManager(), pl.getTownId(), getResources().getStringArray(R.array.home_tabs));
                    mViewPager.setAdapter(homeAdapter);

                    mTabLayout.clearOnTabSelectedListeners();
                    mTabLayout.setupWithViewPager(mViewPager);
                    mViewPager.clearOnPageChangeListeners();
                    mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
                    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            Fragment fragment = homeAdapter.getItem(tab.getPosition());

                            if (fragment instanceof Updateable) {
                                ((Updateable) fragment).update();
                            }
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }
                    });

                    closeDrawers();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Whether or not the address lookup succeeds, the flow continues into loadLocationData; a
     * failure additionally shows a toast.
     */
    Availability.Callback2 locationLookupCallback = new Availability.Callback2() {
        @Override
        public void onUnavailable() {
            Alert.showToast(activity, getString(R.string.setting_location_error));
            loadLocationData();
        }

        @Override
        public void available() {
            loadLocationData();
        }
    };

    /**
     * Acts as a one-shot callback: the first location is stored in CWBApp.userLocation and looked
     * up, and the callback then removes itself even when the result contains no locations.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult.getLocations() != null && locationResult.getLocations().size() > 0) {
                // Set user location
                CWBApp.userLocation = locationResult.getLocations().get(0);
                LocationLookupHelper.lookupAddressWithView(getApplicationContext(), mProgressBar, CWBApp.userLocation, locationLookupCallback);
            }

            if (locationClient != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }
        }
    };

    /**
     * Handles three in-app actions. A title update applies only on HOME or the four forecast
     * pages, and only when MENU_INDEX equals the ordinal of the current menu, so a broadcast from
     * another page is ignored. A background change applies only while the home pager is visible
     * and the resource id is positive.
     */
    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.ralvinor.action.UPDATE_TITLE")) {
                if (intent.getExtras() != null && intent.getExtras().containsKey("TITLE") && intent.getExtras().containsKey("MENU_INDEX")) {
                    String title = intent.getStringExtra("TITLE");
                    int menuIndex = intent.getIntExtra("MENU_INDEX", -1);

                    if (currentMenu == SideMenu.HOME || currentMenu == SideMenu.FORECAST_INSHORE || currentMenu == SideMenu.FORECAST_TIDAL || currentMenu == SideMenu.BLUE_HIGHWAY || currentMenu == SideMenu.TOWNSHIP_COASTAL) {
                        if (!mTitleText.getText().toString().equals(title) && currentMenu.ordinal() == menuIndex) {
                            mTitleText.setText(title);
                        }
                    }
                }
            } else if (intent.getAction().equals("org.ralvinor.action.UPDATE_BACKGROUND")) {
                if (intent.getExtras() != null && intent.getExtras().containsKey("BACKGROUND")) {
                    String vector = intent.getStringExtra("BACKGROUND");
                    int resource = ResourceMgr.getBackgroundIconId(activity, vector);
                    boolean valid = resource > 0;

                    if (mHomeContainer.isShown() && valid) {
                        BitmapDrawable drawable = ResourceMgr.createScaledBackground(activity, resource);

                        if (drawable != null) {
                            mRootView.setBackground(drawable);
                        }
                    }
                }
            } else if (intent.getAction().equals("org.ralvinor.action.UPDATE_WARNING")) {
                if (intent.getExtras() != null && intent.getExtras().containsKey("WARNING")) {
                    // The warning count is shown on the button, and the list is kept for
                    // showWarning's popup or list screen.
                    List<Warning> warnings = intent.getParcelableArrayListExtra("WARNING");

                    mWarningText.setText(String.valueOf(warnings.size()));
                    MainActivity.this.warnings = warnings;
                }
            }
        }
    }
}
