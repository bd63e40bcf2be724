/*
 * Configures the home-screen widget: the refresh interval, whether its location comes from the
 * device or from a chosen county and town, and the background transparency. onCreate binds the
 * views, takes the widget id from the launch extras, restores the saved choices from SecurePrefs
 * and, when automatic location was saved, asks for any missing location permissions. Three enum
 * fields track what has been chosen. The confirm button saves only when every needed choice is
 * set; it then writes the preferences, asks for widget updates and returns the widget id with
 * RESULT_OK.
 */
package org.ralvinor.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.splashscreen.SplashScreen;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import org.ralvinor.CWBApp;
import org.ralvinor.R;
import org.ralvinor.model.County;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.model.Town;
import org.ralvinor.permission.PermissionManager;
import org.ralvinor.ui.BaseActivity;
import org.ralvinor.ui.CountyTownSelectorDialogFragment;
import org.ralvinor.ui.MessageDialogFragment;
import org.ralvinor.util.Alert;
import org.ralvinor.util.Availability;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;
import org.ralvinor.util.TaskHandler;
import org.ralvinor.util.TextFormat;

public class AppWidgetConfigureActivity extends BaseActivity {

	/**
	 * The four permission sets are chosen by API level. Before Q, coarse is asked alone. On Q and
	 * R, all three are asked together. On S and later, coarse and fine are asked first, and
	 * background is asked alone once coarse is granted.
	 */
	private static final String[] coarsePermissions = {
			android.Manifest.permission.ACCESS_COARSE_LOCATION
	};
	private static final String[] coarseBackgroundPermissions = {
			android.Manifest.permission.ACCESS_COARSE_LOCATION,
			android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
	};
	private static final String[] coarseFinePermissions = {
			android.Manifest.permission.ACCESS_COARSE_LOCATION,
			android.Manifest.permission.ACCESS_FINE_LOCATION
	};
	private static final String[] allLocationPermissions = {
			android.Manifest.permission.ACCESS_COARSE_LOCATION,
			android.Manifest.permission.ACCESS_FINE_LOCATION,
			android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
	};

	/**
	 * Bound by ButterKnife.bind in onCreate and null before that, so restoreSettings must run
	 * after the bind.
	 */
	@BindView(R.id.btn_select_update_interval)
	Button mBtnSelectUpdateInterval;
	@BindView(R.id.btn_select_locate_method)
	Button mBtnSelectLocateMethod;
	@BindView(R.id.btn_select_location)
	Button mBtnSelectLocation;
	@BindView(R.id.seekbar)
	SeekBar mSeekBar;
	@BindView(R.id.seekbar_text)
	TextView mSeekBarTextView;
	@BindView(R.id.progress)
	View     mProgressBar;

	/**
	 * Kept so that a selector still on screen can be dismissed before a new one is shown.
	 */
	private CountyTownSelectorDialogFragment townDialog;
	/**
	 * Shared by the interval list and the locate-method list, so opening either one dismisses the
	 * other if it is still showing.
	 */
	private MessageDialogFragment methodDialog;
	private PermissionListener singlePermissionListener;
	private MultiplePermissionsListener multiplePermissionsListener;

	/**
	 * Each choice starts as NON_SET and is set either by restoreSettings from saved preferences or
	 * by the user's pick; configure will not save while a needed one is still NON_SET.
	 */
	enum UpdateInterval {
		NON_SET, FIVE_MINUTES, TEN_MINUTES, THIRTY_MINUTES
	}
	enum LocateMethod {
		NON_SET, AUTO, MANUAL
	}
	enum ManualLocation {
		NON_SET, SET
	}

	private Activity activity = this;
	/**
	 * Stays 0 when the launch intent has no extras; it is passed back unchanged in configure.
	 */
	private int widgetId = 0;

	private UpdateInterval updateInterval = UpdateInterval.NON_SET;
	private LocateMethod   locateMethod   = LocateMethod.NON_SET;
	private ManualLocation manualLocation = ManualLocation.NON_SET;
	private County selectedCounty;
	private Town   selectedTown;

	/**
	 * A stored interval other than 5, 10 or 30 leaves both the button text and updateInterval
	 * unchanged, so the user must pick an interval again. Array items 0, 1 and 2 are read as 5, 10
	 * and 30 minutes, the same order that selectUpdateInterval uses.
	 */
	void restoreSettings() {
		if (SecurePrefs.hasValue(activity, "appwidget_update_interval")) {
			String[] array = getResources().getStringArray(R.array.appwidget_update_interval);
			int interval = SecurePrefs.getIntegerValue(activity, "appwidget_update_interval");
			switch (interval) {
				case 5:
					mBtnSelectUpdateInterval.setText(array[0]);
					updateInterval = UpdateInterval.FIVE_MINUTES;
					break;
				case 10:
					mBtnSelectUpdateInterval.setText(array[1]);
					updateInterval = UpdateInterval.TEN_MINUTES;
					break;
				case 30:
					mBtnSelectUpdateInterval.setText(array[2]);
					updateInterval = UpdateInterval.THIRTY_MINUTES;
					break;
			}
		}

		if (SecurePrefs.hasValue(activity, "appwidget_auto_update")) {
			String[] array = getResources().getStringArray(R.array.appwidget_locate_method);
			boolean autoUpdate = SecurePrefs.getBooleanValue(activity, "appwidget_auto_update");
			// True maps to the first locate-method item and hides the location button; false maps
			// to the second item and shows it.
			mBtnSelectLocateMethod.setText(autoUpdate ? array[0] : array[1]);
			mBtnSelectLocation.setVisibility(autoUpdate ? View.GONE : View.VISIBLE);
			locateMethod = autoUpdate ? LocateMethod.AUTO : LocateMethod.MANUAL;
		}

		// Only the display text and the SET flag are restored. selectedCounty and selectedTown
		// stay null, so configure keeps the stored location unless a new one is picked.
		if (SecurePrefs.hasValue(activity, "appwidget_location")) {
			boolean isEnglish = CWBApp.isEnglishLanguage(activity);
			PreferredLocation location = PreferredLocation.loadAppWidgetLocation(activity);
			String displayLocation = isEnglish ? location.getTownNameEN() + ", " + location.getCountyNameEN() : location.getDisplayName();
			mBtnSelectLocation.setText(displayLocation);
			manualLocation = ManualLocation.SET;
		}

		// The listener is attached before setProgress so that every later move of the bar updates
		// the label.
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				String text = TextFormat.formatString(activity, R.string.appwidget_transparency_pattern, progress);
				mSeekBarTextView.setText(text + "%");
			}

			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		int progress = 0;
		if (SecurePrefs.hasValue(activity, "appwidget_transparency"))
			progress = SecurePrefs.getIntegerValue(activity, "appwidget_transparency");
		// setProgress does not call the listener when the value is unchanged, as with 0 on a fresh
		// bar, so the label is also set directly below.
		mSeekBar.setProgress(progress);
		String text = TextFormat.formatString(activity, R.string.appwidget_transparency_pattern, progress);
		mSeekBarTextView.setText(text + "%");
	}

	/**
	 * Shows a toast only for the first missing choice, checked in screen order: interval, then
	 * locate method, then a manual location. configure calls it after finding that one is missing.
	 */
	void validateSettings() {
		if (updateInterval == UpdateInterval.NON_SET) {
			Alert.showToast(activity, getString(R.string.alert_appwidget_select_update_interval));
			return;
		}
		if (locateMethod == LocateMethod.NON_SET) {
			Alert.showToast(activity, getString(R.string.alert_appwidget_select_locate_method));
			return;
		}
		if (locateMethod == LocateMethod.MANUAL && manualLocation == ManualLocation.NON_SET) {
			Alert.showToast(activity, getString(R.string.alert_appwidget_select_manual_location));
			return;
		}
	}

	/**
	 * Shows nothing when Availability.isActivityAlive returns false; an earlier selector that is
	 * still showing is replaced.
	 */
	void showTownSelector() {
		if (Availability.isActivityAlive(activity)) {
			if (townDialog != null && townDialog.isDialogShowing()) {
				townDialog.dismiss();
			}

			townDialog = CountyTownSelectorDialogFragment.newInstance(
					getString(R.string.appwidget_select_location),
					getString(R.string.confirm),
					getString(R.string.cancel));
			townDialog.setOnCountyTownSelectedListener(new CountyTownSelectorDialogFragment.OnCountyTownSelectedListener() {
				@Override
				public void onCountyTownSelected(County county, Town town) {
					// A pick that lacks either part changes nothing. A stored locale value of 2
					// gives the English form, such as "Town, County"; any other value joins the
					// county and town names with no separator.
					if (county != null && town != null) {
						String current = (2 == SecurePrefs.getIntegerValue(AppWidgetConfigureActivity.this.activity, "locale"))
								? town.getNameEN() + ", " + county.getNameEn() : county.getName() + town.getName();
						selectedCounty = county;
						selectedTown = town;
						manualLocation = ManualLocation.SET;
						mBtnSelectLocation.setText(current);
					}
				}
			});

			townDialog.show(getSupportFragmentManager(), "SELECT_TOWN_DIALOG");
		}
	}

	/**
	 * The background-location request returns early, so after granting it the user must press
	 * confirm again to save.
	 */
	@OnClick(R.id.btn_confirm)
	void configure() {

		if (updateInterval == UpdateInterval.NON_SET || locateMethod == LocateMethod.NON_SET ||
				(locateMethod == LocateMethod.MANUAL && manualLocation == ManualLocation.NON_SET)) {
			validateSettings();
			return;
		}

		// This branch runs only with coarse granted and background missing, on S and later. If
		// coarse itself is missing, the code goes on and saves without asking.
		if (locateMethod == LocateMethod.AUTO && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
			!PermissionManager.isPermissionGranted(activity, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) &&
			PermissionManager.arePermissionsGranted(activity, coarsePermissions)) {
			singlePermissionListener = PermissionManager.createSinglePermissionListener(activity, R.mipmap.ic_launcher_notify, this);
			PermissionManager.requestPermission(activity, singlePermissionListener, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
			return;
		}

		IntentBuilder.ensureExactAlarmPermission(activity);
		IntentBuilder.ensureIgnoringBatteryOptimizations(activity);

		// FIVE_MINUTES has no case and keeps the default of 5. The receiver refreshes the widgets
		// once the alarm count reaches this number of minutes.
		int interval = 5;
		switch (updateInterval) {
			case TEN_MINUTES:
				interval = 10;
				break;
			case THIRTY_MINUTES:
				interval = 30;
				break;
		}

		SecurePrefs.putValue(activity, "appwidget_update_interval", interval);
		SecurePrefs.putValue(activity, "appwidget_auto_update", locateMethod == LocateMethod.AUTO);

		// The location is written only when a town was picked in this session; a restored location
		// stays as it was saved.
		if (locateMethod == LocateMethod.MANUAL && selectedCounty != null && selectedTown != null)
			PreferredLocation.saveAppWidgetLocation(activity, new PreferredLocation(selectedCounty, selectedTown));

		int progress = mSeekBar.getProgress();
		SecurePrefs.putValue(activity, "appwidget_transparency", progress);

		// Requested after all preferences are written, so an update that reads them sees the new
		// choices.
		IntentBuilder.updateAppWidgets(activity);

		// Make sure we pass back the original appWidgetId
		Intent resultValue = new Intent();
		// The widget host expects RESULT_OK with EXTRA_APPWIDGET_ID from a configuration activity;
		// without it the host may drop the new widget.
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The androidx splash screen must be installed before super.onCreate.
		SplashScreen.installSplashScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_widget_configure);
		ButterKnife.bind(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing key gives getInt's default of 0, the same as widgetId's initial value.
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
		}

		restoreSettings();
		// Permissions are asked here only when automatic location was saved before; in a fresh
		// setup they are asked once the user picks automatic in selectLocateMethod.
		if (SecurePrefs.hasValue(activity, "appwidget_auto_update") && SecurePrefs.getBooleanValue(activity, "appwidget_auto_update")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				if (!PermissionManager.arePermissionsGranted(activity, coarseBackgroundPermissions)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						if (!PermissionManager.isPermissionGranted(activity, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) &&
							PermissionManager.arePermissionsGranted(activity, coarsePermissions) ) {
							singlePermissionListener = PermissionManager.createSinglePermissionListener(activity, R.mipmap.ic_launcher_notify, this);
							PermissionManager.requestPermission(activity, singlePermissionListener, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
						} else {
							multiplePermissionsListener = PermissionManager.createMultiPermissionsListener(activity, R.mipmap.ic_launcher_notify, this);
							PermissionManager.requestPermissions(activity, multiplePermissionsListener, coarseFinePermissions);
						}
					} else {
						// Q and R request coarse, fine and background in a single request.
						multiplePermissionsListener = PermissionManager.createMultiPermissionsListener(activity, R.mipmap.ic_launcher_notify, this);
						PermissionManager.requestPermissions(activity, multiplePermissionsListener, allLocationPermissions);
					}
				}
			} else {
				// Before Q there is no separate background permission, so only coarse is
				// requested.
				if (!PermissionManager.arePermissionsGranted(activity, coarsePermissions)) {
					multiplePermissionsListener = PermissionManager.createMultiPermissionsListener(activity, R.mipmap.ic_launcher_notify, this);
					PermissionManager.requestPermissions(activity, multiplePermissionsListener, coarsePermissions);
				}
			}
		}

		// Runs on every creation, whatever locate method was saved.
		IntentBuilder.ensureExactAlarmPermission(activity);
	}

	/**
	 * The list index decides the interval: items 0, 1 and 2 stand for 5, 10 and 30 minutes,
	 * matching restoreSettings. The button shows the chosen text even for any other index, which
	 * leaves updateInterval unchanged.
	 */
	@OnClick(R.id.btn_select_update_interval)
	void selectUpdateInterval() {
		if (Availability.isActivityAlive(activity)) {

			String[] array = getResources().getStringArray(R.array.appwidget_update_interval);
			if (methodDialog != null && methodDialog.isShowing2()) {
				methodDialog.dismiss();
			}

			methodDialog = MessageDialogFragment.createListDialog(getString(R.string.appwidget_select_update_interval), array);
			methodDialog.setOnItemSelectedListener(new MessageDialogFragment.OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index, String methodName) {
					mBtnSelectUpdateInterval.setText(methodName);
					switch (index) {
						case 0:
							updateInterval = UpdateInterval.FIVE_MINUTES;
							break;
						case 1:
							updateInterval = UpdateInterval.TEN_MINUTES;
							break;
						case 2:
							updateInterval = UpdateInterval.THIRTY_MINUTES;
							break;
					}
				}
			});

			methodDialog.show(getSupportFragmentManager(), "SELECT_UPDATE_INTERVAL_DIALOG");
		}
	}

	/**
	 * Picking automatic hides the location button and runs the same permission sequence as
	 * onCreate. Picking manual shows the button, but a location is only required when confirm is
	 * pressed.
	 */
	@OnClick(R.id.btn_select_locate_method)
	void selectLocateMethod() {
		if (Availability.isActivityAlive(activity)) {

			String[] array = getResources().getStringArray(R.array.appwidget_locate_method);
			if (methodDialog != null && methodDialog.isShowing2()) {
				methodDialog.dismiss();
			}

			methodDialog = MessageDialogFragment.createListDialog(getString(R.string.appwidget_select_locate_method), array);
			methodDialog.setOnItemSelectedListener(new MessageDialogFragment.OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index, String methodName) {
					mBtnSelectLocateMethod.setText(methodName);
					switch (index) {
						case 0:
							locateMethod = LocateMethod.AUTO;
							mBtnSelectLocation.setVisibility(View.GONE);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
								if (!PermissionManager.arePermissionsGranted(activity, coarseBackgroundPermissions)) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
										if (!PermissionManager.isPermissionGranted(activity, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) &&
												PermissionManager.arePermissionsGranted(activity, coarsePermissions) ) {
											singlePermissionListener = PermissionManager.createSinglePermissionListener(activity, R.mipmap.ic_launcher_notify, AppWidgetConfigureActivity.this);
											PermissionManager.requestPermission(activity, singlePermissionListener, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
										} else {
											multiplePermissionsListener = PermissionManager.createMultiPermissionsListener(activity, R.mipmap.ic_launcher_notify, AppWidgetConfigureActivity.this);
											PermissionManager.requestPermissions(activity, multiplePermissionsListener, coarseFinePermissions);
										}
									} else {
										multiplePermissionsListener = PermissionManager.createMultiPermissionsListener(activity, R.mipmap.ic_launcher_notify, AppWidgetConfigureActivity.this);
										PermissionManager.requestPermissions(activity, multiplePermissionsListener, allLocationPermissions);
									}
								}
							} else {
								if (!PermissionManager.arePermissionsGranted(activity, coarsePermissions)) {
									multiplePermissionsListener = PermissionManager.createMultiPermissionsListener(activity, R.mipmap.ic_launcher_notify, AppWidgetConfigureActivity.this);
									PermissionManager.requestPermissions(activity, multiplePermissionsListener, coarsePermissions);
								}
							}
							break;
						case 1:
							locateMethod = LocateMethod.MANUAL;
							mBtnSelectLocation.setVisibility(View.VISIBLE);
							break;
					}
				}
			});

			methodDialog.show(getSupportFragmentManager(), "SELECT_LOCALE_METHOD_DIALOG");
		}
	}

	/**
	 * When the county or town cache is empty, a background task loads both while the progress view
	 * is shown, and the selector opens only if both lists were filled; if either stays empty,
	 * nothing opens.
	 */
	@OnClick(R.id.btn_select_location)
	void selectLocation() {
		if (Availability.isActivityAlive(activity)) {
			if (CWBApp.countyList.isEmpty() || CWBApp.townsByCounty.isEmpty()) {
				TaskHandler.Task[] tasks = {
						new TaskHandler.Task() {
							public void runInBackground() {
								ResourceMgr.loadCounties(activity);
							}
							public void onComplete() {
								if (!CWBApp.countyList.isEmpty() && !CWBApp.townsByCounty.isEmpty())
									showTownSelector();
							}
						}
				};
				new TaskHandler(activity, mProgressBar, false, tasks).execute((Void) null);
			} else {
				showTownSelector();
			}
		}
	}
}
