/*
 * Drives a weather home-screen widget: broadcasts arrive at onReceive, which reschedules the
 * update alarm and then either redraws only the date and time or fetches forecast data for a
 * chosen town through CWBService. A successful response is parsed, cached with saveLast and bound
 * into a RemoteViews layout picked from the widget's current size, then pushed with
 * updateAppWidget. A failed call falls back to the cached data, with an error indicator shown, or
 * to an error-only view when no cache exists. The preferences appwidget_auto_update,
 * appwidget_forecast and appwidget_transparency steer location choice, the medium layout and
 * background alpha across all these paths.
 */
package org.ralvinor.appwidget;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.Locale;

import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.AppWidget;
import org.ralvinor.model.CWBResponse;
import org.ralvinor.model.HomeCurrent;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.model.Unit;
import org.ralvinor.permission.PermissionManager;
import org.ralvinor.ui.AlarmAssistantActivity;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.ui.WarningActivity;
import org.ralvinor.util.Availability;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;
import org.ralvinor.util.TextFormat;
import org.ralvinor.util.UiHelper;
import org.ralvinor.util.ValueParser;
import org.ralvinor.util.ValueUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Has no instance fields, so every piece of state it relies on lives in SecurePrefs, the cached
 * AppWidget or the AppWidgetManager options. That matters because the system may create a fresh
 * receiver instance for each broadcast.
 */
public class CWBAppWidgetProvider extends AppWidgetProvider {

    /**
     * Actions for the broadcast PendingIntents built in buildBaseViews and bindWidgetViews,
     * matched again in onReceive. Each of these intents carries EXTRA_APPWIDGET_ID, so
     * handleRefresh redraws only the widget that was tapped.
     */
    private static final String ACTION_REFRESH = "org.ralvinor.appwidget.action.REFRESH";
    private static final String ACTION_UPDATE_ONE_WEEK = "org.ralvinor.appwidget.action.UPDATE_ONE_WEEK";
    private static final String ACTION_UPDATE_THREE_HOUR = "org.ralvinor.appwidget.action.UPDATE_THREE_HOUR";
    /**
     * Only matched in onReceive, where it redraws the date and time without a network call. No
     * intent in this class sends it.
     */
    private static final String ACTION_TIME_TICK = "org.ralvinor.appwidget.action.TIME_TICK";

    /**
     * Ordered by the number of rows computed in getWidgetSize. Callers compare sizes with ==, so
     * adding a constant means revisiting every size check in bindWidgetViews and the switch in
     * inflateLayout.
     */
    enum Size { SMALL, NORMAL, MEDIUM, LARGE, EXTRA_LARGE }

    /* ===== 尺寸判定 ===== */

    /**
     * 將 dp 尺寸換算為 launcher 格數。
     */
    static int heightToCells(int heightDp) {
        // Integer division rounds down. For example 40 dp gives (40+30)/70 = 1 cell, 110 dp gives
        // 140/70 = 2, 250 dp gives 280/70 = 4, and anything under 40 dp gives 0.
        return (heightDp + 30) / 70;
    }

    static int widthToCells(int widthDp) {
        // Uses a wider step than heightToCells. For example 72 dp gives 74/74 = 1, 146 dp gives
        // 148/74 = 2, 220 dp gives 222/74 = 3, and 0 dp gives 0.
        return (widthDp + 2) / 74;
    }

    /**
     * 依最小高度判斷 widget 大小：
     * 最大與最小高度差小於 30 時使用另一種格數換算。
     */
    Size getWidgetSize(AppWidgetManager manager, int appWidgetId) {
        // Bundle.getInt returns 0 for a missing key, so a widget without size options has min =
        // max = 0. That counts as vertical and widthToCells(0) = 0, so it ends up SMALL.
        Bundle options = manager.getAppWidgetOptions(appWidgetId);
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int ignored = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);

        // A spread of under 30 dp between the reported max and min heights selects the 74-dp step
        // for both axes. For example min 110 and max 120 differ by 10, giving widthToCells(110) =
        // 112/74 = 1 row. Min 110 and max 180 differ by 70, giving heightToCells(110) = 2 rows.
        boolean isVertical = (maxHeight - minHeight) < 30;

        // Only cellsY feeds the size decision below. The same minHeight can therefore map to
        // different sizes depending on the max/min spread.
        int cellsY = isVertical ? widthToCells(minHeight) : heightToCells(minHeight);
        int cellsX = isVertical ? widthToCells(minWidth) : heightToCells(minWidth);

        Size size;
        // Row thresholds: 0 or 1 gives SMALL, 2 gives NORMAL, 3 gives MEDIUM, 4 gives LARGE, and 5
        // or more gives EXTRA_LARGE.
        if (cellsY <= 1) {
            size = Size.SMALL;
        } else if (cellsY <= 2) {
            size = Size.NORMAL;
        } else if (cellsY <= 3) {
            size = Size.MEDIUM;
        } else if (cellsY < 5) {
            size = Size.LARGE;
        } else {
            size = Size.EXTRA_LARGE;
        }
        return size;
    }

    /**
     * Returns an empty layout with nothing bound. Callers either fill every view and call
     * updateAppWidget, or set a few views and call partiallyUpdateAppWidget so the rest of the
     * on-screen content is kept.
     */
    RemoteViews inflateLayout(Context context, AppWidgetManager manager, int appWidgetId) {
        Size size = getWidgetSize(manager, appWidgetId);
        int layoutRes = R.layout.appwidget;
        switch (size) {
            case SMALL:
                layoutRes = R.layout.appwidget_small;
                break;
            case NORMAL:
                layoutRes = R.layout.appwidget;
                break;
            case MEDIUM:
                // An absent appwidget_forecast counts as 1. Value 1, stored by
                // ACTION_UPDATE_ONE_WEEK, picks appwidget_medium. Any other value, including the 2
                // stored by ACTION_UPDATE_THREE_HOUR, picks appwidget_medium2.
                if (1 == (SecurePrefs.hasValue(context, "appwidget_forecast") ? SecurePrefs.getIntegerValue(context, "appwidget_forecast") : 1)) {
                    layoutRes = R.layout.appwidget_medium;
                } else {
                    layoutRes = R.layout.appwidget_medium2;
                }
                break;
            case LARGE:
                layoutRes = R.layout.appwidget_large;
                break;
            case EXTRA_LARGE:
                layoutRes = R.layout.appwidget_extra_large;
        }

        // Built from the app's own package and the chosen layout. Because the size is re-read on
        // every call, a resized widget gets its new layout on the next bind.
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutRes);

        return views;
    }

    /**
     * 刷新按鈕：
     * 1. 點擊後立即顯示進度列
     * 2. 延遲 500ms 後重新抓取資料並更新指定 widget
     * 3. 沒有 widget id 時更新所有小工具
     */
    void handleRefresh(Context context, Intent intent) {
        try {
            // Here an absent appwidget_auto_update counts as off, whereas fetchAndUpdateAll and
            // fetchAndUpdateWidget treat an absent value as on.
            if (SecurePrefs.hasValue(context.getApplicationContext(), "appwidget_auto_update") && SecurePrefs.getBooleanValue(context.getApplicationContext(), "appwidget_auto_update")) {
                // 自動更新模式下同步啟動定位服務
                IntentBuilder.startLocationService(context);
            }

            // A widget id extra is present only for taps on buttons built in this class. Those
            // taps refresh one widget, while other callers fall through to updating every widget.
            if (intent.getExtras() != null && intent.getExtras().containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // The layout is inflated again only to carry the progress visibility change. A
                // partial update merges it onto the current content, so the weather data stays on
                // screen while loading.
                RemoteViews views = inflateLayout(context, appWidgetManager, appWidgetId);
                views.setViewVisibility(R.id.progress, View.VISIBLE);

                // 顯示進度列後使用 partiallyUpdateAppWidget 輕量更新
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);

                try {
                    // 延遲 500ms 再呼叫 API
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main looper after the 500 ms delay with the context
                            // handed in by onReceive, which is the application context. The fetch
                            // itself reports back through the HttpResponse callbacks.
                            fetchAndUpdateWidget(context, appWidgetId);
                        }
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Reached when the intent has no widget id, so no progress bar is shown before all
                // widgets are refetched.
                fetchAndUpdateAll(context);
            }
        } catch (Exception ex) {
        }
    }

    /* ===== Views 綁定 ===== */

    /**
     * 組裝每個尺寸共用的 PendingIntent 與按鈕 Intent，
     * 設定主頁面、日期時間、設定小工具、警特報以及刷新的點擊範圍，並套用背景透明度。
     */
    RemoteViews buildBaseViews(Context context, AppWidgetManager manager, int appWidgetId) {
        Bundle splashScreenStyle = new Bundle();
        // The bundle is passed as activity options only on the API 31 (S) and later branches.
        // Older devices call the getActivity overload without options.
        splashScreenStyle.putInt("android.activity.splashScreenStyle", 1);
        RemoteViews views = inflateLayout(context, manager, appWidgetId);

        // 點擊主體內容區：開啟主畫面
        views.setOnClickPendingIntent(R.id.click_container, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.getActivity(context, 0, IntentBuilder.createNewTaskClearTaskIntent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE, splashScreenStyle) : PendingIntent.getActivity(context, 0, IntentBuilder.createNewTaskClearTaskIntent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));

        // 點擊日期＋時間區：開啟鬧鐘助理
        views.setOnClickPendingIntent(R.id.date_time_container, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.getActivity(context, 0, IntentBuilder.createNewTaskIntent(context, AlarmAssistantActivity.class), PendingIntent.FLAG_IMMUTABLE, splashScreenStyle) : PendingIntent.getActivity(context, 0, IntentBuilder.createNewTaskIntent(context, AlarmAssistantActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));

        // 點擊設定按鈕：開啟小工具設定
        views.setOnClickPendingIntent(R.id.btn_configure, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.getActivity(context, 0, IntentBuilder.createNewTaskIntent(context, AppWidgetConfigureActivity.class), PendingIntent.FLAG_IMMUTABLE, splashScreenStyle) : PendingIntent.getActivity(context, 0, IntentBuilder.createNewTaskIntent(context, AppWidgetConfigureActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));

        // 點擊刷新按鈕：發送 REFRESH broadcast
        Intent intent = new Intent(context, CWBAppWidgetProvider.class);
        // All tap targets in this method use request code 0 except refresh. The activity intents
        // differ by target component, so they resolve to separate PendingIntents anyway.
        intent.setAction(ACTION_REFRESH);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Using appWidgetId as the request code gives each widget its own refresh PendingIntent.
        // FLAG_UPDATE_CURRENT then keeps its EXTRA_APPWIDGET_ID current. On S and later
        // FLAG_IMMUTABLE is added, since the intent needs no filling in.
        views.setOnClickPendingIntent(R.id.btn_refresh, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // AM/PM 使用 Locale.ENGLISH，固定以英文顯示
        try {
            // Time-system index 0 is treated as 12-hour. Any other index gives the 24-hour pattern
            // with the AM/PM label hidden.
            boolean is12h = Unit.getTimeSystemIndex(context) == 0;
            DateTimeFormatter dtf = DateTimeFormat.forPattern("MM/dd");
            DateTime dateTime = new DateTime();
            String date = dtf.print(dateTime);
            DateTimeFormatter adf = DateTimeFormat.forPattern("a").withLocale(Locale.ENGLISH);
            String ampm = adf.print(dateTime);

            views.setTextViewText(R.id.date_text, date);
            // Both format setters get the same pattern, so the clock view shows the chosen system
            // regardless of the device's own 12/24-hour setting. The date and AM/PM text are fixed
            // when built and change only when views are rebuilt or bindTimeViews runs.
            views.setCharSequence(R.id.time_text, "setFormat12Hour", is12h ? "hh:mm" : "HH:mm");
            views.setCharSequence(R.id.time_text, "setFormat24Hour", is12h ? "hh:mm" : "HH:mm");
            views.setTextViewText(R.id.ampm_text, ampm);
            views.setViewVisibility(R.id.ampm_text, is12h ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 點擊警特報燈號：進入警特報頁面
        try {
            Intent warningIntent = IntentBuilder.createNewTaskIntent(context, WarningActivity.class);
            warningIntent.setAction("org.ralvinor.appwidget.action.WARNING_CHANGE");
            // The custom action on the activity intent lets WarningActivity tell it was opened
            // from the widget's warning light. On S and later the same splash-screen options
            // bundle is passed.
            views.setOnClickPendingIntent(R.id.btn_warning, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.getActivity(context, 0, warningIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, splashScreenStyle) : PendingIntent.getActivity(context, 0, warningIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (SecurePrefs.hasValue(context, "appwidget_transparency")) {
                int transparency = SecurePrefs.getIntegerValue(context, "appwidget_transparency");
                // Maps transparency percent to an alpha byte. For example 30 gives 0.7 × 255 =
                // 178.5, truncated to 178, which is hex b2. A value of 0 gives 255 (ff), and 100
                // gives 0 (00).
                int converted = (int) (((float) (100 - transparency) / (float) 100) * 255.0);
                // Alphas under 16 (transparency 94 to 100) are padded to keep the two alpha digits.
                String hexStr = String.format("%02x", converted);
                // The resource string is appended after the two alpha digits, so it must supply
                // the RGB hex part for Color.parseColor to accept it. A parse failure throws
                // before any setInt runs, the catch prints it, and no background or image alpha is
                // applied.
                views.setInt(R.id.click_container, "setBackgroundColor", Color.parseColor("#" + hexStr + context.getString(R.string.appwidget_base_background)));
                views.setInt(R.id.click_container2, "setBackgroundColor", Color.parseColor("#" + hexStr + context.getString(R.string.appwidget_base_background)));
                // The background image takes the same 0–255 alpha value directly, keeping it in
                // step with the two container colours.
                views.setInt(R.id.appwidget_background, "setImageAlpha", converted);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return views;
    }

    /* ===== API 抓取 ===== */

    /**
     * 抓取 widget 資料並更新所有小工具。
     * 失敗時顯示上次快取或錯誤畫面。
     */
    void fetchAndUpdateAll(final Context context) {
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);

        PreferredLocation preferredLocation = null;
        // An absent appwidget_auto_update counts as on, so the device location is used by default.
        // Otherwise the location picked for the widget is used.
        if (SecurePrefs.hasValue(context, "appwidget_auto_update") ? SecurePrefs.getBooleanValue(context, "appwidget_auto_update") : true) {
            preferredLocation = PreferredLocation.loadMyLocation(context);
        } else {
            preferredLocation = PreferredLocation.loadAppWidgetLocation(context);
        }

        // Falls back to the app's current location when the chosen source has nothing saved.
        if (preferredLocation == null) {
            preferredLocation = PreferredLocation.loadCurrent(context);
        }
        String townId = preferredLocation.getTownId();
        CWBService.fetchAppWidget(context, townId, new HttpClient.HttpResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The body is decoded twice: first as the response envelope, then its data is
                    // decoded as AppWidget. A null envelope or null data leaves every widget as it
                    // is, with no cache fallback.
                    CWBResponse cwbResponse = GsonMapper.fromJson(new Gson(), response, AppWidget.Response.class);
                    if (cwbResponse != null && cwbResponse.getData() != null) {
                        AppWidget widget = GsonMapper.fromJson(new Gson(), cwbResponse.getData(), AppWidget.class);
                        // The data is cached before binding, so showCachedOrError can reuse it on
                        // a later API failure even if binding this time throws.
                        widget.saveLast(context);
                        // 更新所有小工具
                        updateAllWidgets(context, manager, widget);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            // Any API failure falls back for all widgets, not only the ones refreshed here.
            @Override
            public void onError(String error) {
                // API 失敗時，嘗試顯示上次快取資料，若無則顯示錯誤
                showCachedOrError(context, manager, "api呼叫失敗");
            }
        });
    }

    /**
     * 抓取 widget 資料並僅更新指定小工具。
     */
    void fetchAndUpdateWidget(final Context context, final int appWidgetId) {
        // Chooses the location with the same rules as fetchAndUpdateAll. Keep the two in sync so
        // single and all-widget refreshes query the same town.
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);

        PreferredLocation preferredLocation = null;
        if (SecurePrefs.hasValue(context, "appwidget_auto_update") ? SecurePrefs.getBooleanValue(context, "appwidget_auto_update") : true) {
            preferredLocation = PreferredLocation.loadMyLocation(context);
        } else {
            preferredLocation = PreferredLocation.loadAppWidgetLocation(context);
        }

        if (preferredLocation == null) {
            preferredLocation = PreferredLocation.loadCurrent(context);
        }
        String townId = preferredLocation.getTownId();
        CWBService.fetchAppWidget(context, townId, new HttpClient.HttpResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    CWBResponse cwbResponse = GsonMapper.fromJson(new Gson(), response, AppWidget.Response.class);
                    if (cwbResponse != null && cwbResponse.getData() != null) {
                        AppWidget widget = GsonMapper.fromJson(new Gson(), cwbResponse.getData(), AppWidget.class);
                        widget.saveLast(context);
                        // Only the requested widget is redrawn on success. The progress bar shown
                        // by handleRefresh is hidden by bindWidgetViews' final visibility
                        // settings.
                        updateWidget(context, manager, appWidgetId, widget);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            // Even this single-widget path falls back for every widget, since showCachedOrError
            // loops over all ids.
            @Override
            public void onError(String error) {
                // API 失敗時使用上次快取繼續渲染
                showCachedOrError(context, manager, "api呼叫失敗");
            }
        });
    }

    /**
     * 依最新資料渲染指定 widget。
     */
    void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, AppWidget widget) {
        // Fresh data, so the error indicator stays hidden unless bindWidgetViews forces it for
        // disabled location.
        bindWidgetViews(context, appWidgetManager, appWidgetId, widget, false);
    }

    /**
     * Rebuilds the widget from buildBaseViews and fills in every data field for its size, then
     * replaces the widget's views with updateAppWidget. When isCached is true the error indicator
     * is shown over otherwise normal content.
     */
    void bindWidgetViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId, AppWidget widget, boolean isCached) {
        try {
            // Picasso's RemoteViews target needs the widget ids it should push the loaded image
            // to. Each call targets only this widget.
            int[] appWidgetIds = new int[]{appWidgetId};

            RemoteViews views = buildBaseViews(context, appWidgetManager, appWidgetId);

            // 警報燈號
            try {
                // Its own try keeps a failure in the warning level from dropping the whole widget
                // into the error branch.
                views.setTextViewText(R.id.warning_text, String.valueOf(widget.getWarnLevel()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // 地區名稱設定
            views.setTextViewText(R.id.location_text, widget.getArea().getDisplayName().replace(", ", "\n"));

            // 錯誤提示：使用快取資料時顯示
            boolean isAutoUpdate = SecurePrefs.hasValue(context.getApplicationContext(), "appwidget_auto_update")
                    && SecurePrefs.getBooleanValue(context.getApplicationContext(), "appwidget_auto_update");
            // 自動更新模式下定位服務未開啟時也顯示錯誤提示
            if (isAutoUpdate && !Availability.isLocationEnabled(context)) {
                // Turning location off while auto-update is on shows the error indicator even for
                // freshly fetched data, because the data may be for a stale position.
                isCached = true;
            }
            // 自動更新且缺少定位權限時，地區名稱顯示為紅色
            String[] requiredPermissions = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
                    ? new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}
                    : new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            // From API 29 (Q) background location is also required, since updates run without the
            // app in front. Both checks read the preference with absent counting as off.
            if (isAutoUpdate && !PermissionManager.arePermissionsGranted(context, requiredPermissions)) {
                views.setTextColor(R.id.location_text, Color.RED);
            } else {
                views.setTextColor(R.id.location_text, Color.WHITE);
            }

            // 目前溫度 + 單位
            if (ValueUtils.isEmptyValue(widget.getCurrent().getTemperature()) || "-".equals(widget.getCurrent().getTemperature())) {
                // An empty value or "-" is shown as-is with a blank unit label, skipping the unit
                // conversion.
                views.setTextViewText(R.id.temperature_text, widget.getCurrent().getTemperature());
                views.setTextViewText(R.id.temperature_unit_text, "");
            } else {
                // The pair holds the converted number first and the unit text second, placed in
                // separate views.
                Pair<String, String> pair = Unit.getTemperatureWithUnit(context, widget.getCurrent().getTemperature());
                views.setTextViewText(R.id.temperature_text, pair.first);
                views.setTextViewText(R.id.temperature_unit_text, pair.second);
            }

            // 體感溫度
            if (ValueUtils.isEmptyValue(widget.getCurrent().getAt()) || "-".equals(widget.getCurrent().getAt())) {
                // The apparent temperature shares the pattern string in both branches. Only a real
                // value is converted and has its unit appended.
                views.setTextViewText(R.id.body_temperature_text, TextFormat.formatString(context, R.string.appwidget_body_temperature_pattern, widget.getCurrent().getAt()));
            } else {
                Pair<String, String> pair = Unit.getTemperatureWithUnit(context, widget.getCurrent().getAt());
                views.setTextViewText(R.id.body_temperature_text, TextFormat.formatString(context, R.string.appwidget_body_temperature_pattern, pair.first + pair.second));
            }

            // 降雨機率：有值時加上 % 並透過 UiHelper 套用樣式
            if (ValueUtils.isEmptyValue(widget.getPop())) {
                views.setTextViewText(R.id.rain_drop_text, TextFormat.formatString(context, R.string.appwidget_rain_drop_pattern, widget.getPop()));
            } else {
                // A real probability gets a "%" appended before UiHelper styles the formatted
                // text. Empty values skip both.
                views.setTextViewText(R.id.rain_drop_text, UiHelper.formatText(TextFormat.formatString(context, R.string.appwidget_rain_drop_pattern, widget.getPop() + "%")));
            }

            // 目前天氣圖示
            if (ResourceMgr.getWeatherIconId(context, widget.getCurrent().getIcon()) > 0) {
                // Picasso loads the resource asynchronously and pushes it to this widget by id.
                // The visibility set here rides on the updateAppWidget call below.
                Picasso.with(context).load(ResourceMgr.getWeatherIconId(context, widget.getCurrent().getIcon())).into(views, R.id.weather_image, appWidgetIds);
                views.setViewVisibility(R.id.weather_image, View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the rest of the row does
                // not shift when an icon code is unknown.
                views.setImageViewResource(R.id.weather_image, 0);
                views.setViewVisibility(R.id.weather_image, View.INVISIBLE);
            }

            // Both lists are dereferenced without a null check. A missing list throws into the
            // outer catch and the widget keeps its previous content.
            LinkedList<HomeCurrent.Forecast> forecasts = widget.getForecasts();
            LinkedList<AppWidget.Forecast3Hour> forecasts3hrs = widget.getForecasts3hrs();

            // Every size except SMALL shows the first three daily forecasts. getWidgetSize
            // re-reads the options bundle on each comparison.
            if (getWidgetSize(appWidgetManager, appWidgetId) == Size.NORMAL || getWidgetSize(appWidgetManager, appWidgetId) == Size.MEDIUM || getWidgetSize(appWidgetManager, appWidgetId) == Size.LARGE || getWidgetSize(appWidgetManager, appWidgetId) == Size.EXTRA_LARGE) {
                /* 每日預報 */
                if (forecasts.size() >= 1 && forecasts.get(0) != null) {
                    // day of week
                    views.setTextViewText(R.id.day1_text, forecasts.get(0).getWeekday());
                    // 每日預報的最低/最高溫度拆分成兩個顏色的文字
                    if (ValueUtils.isEmptyValue(forecasts.get(0).getMaxTemperature()) || ValueUtils.isEmptyValue(forecasts.get(0).getMinTemperature())) {
                        // A missing high or low shows a single "-" instead of a partial range.
                        views.setTextViewText(R.id.day1_degree_text, "-");
                    } else {
                        String highTemp = Unit.formatTemperatureText(context, forecasts.get(0).getMaxTemperature());
                        String lowTemp = Unit.formatTemperatureText(context, forecasts.get(0).getMinTemperature());
                        // The low is passed first, so it appears before the "/" in its own colour.
                        views.setTextViewText(R.id.day1_degree_text, formatTempRange(context, lowTemp, highTemp));
                    }
                    if (ResourceMgr.getWeatherIconId(context, forecasts.get(0).getIcon()) > 0) {
                        // The icon code is checked with getWeatherIconId, but daily forecasts
                        // always load the daytime variant.
                        Picasso.with(context).load(ResourceMgr.getWeatherIconByDaytime(context, true, forecasts.get(0).getIcon())).into(views, R.id.day1_icon, appWidgetIds);
                        views.setViewVisibility(R.id.day1_icon, View.VISIBLE);
                    } else {
                        views.setImageViewResource(R.id.day1_icon, 0);
                        views.setViewVisibility(R.id.day1_icon, View.INVISIBLE);
                    }
                }
                // Same handling as day one. Shorter lists simply leave the later slots untouched
                // in the fresh layout.
                if (forecasts.size() >= 2 && forecasts.get(1) != null) {
                    views.setTextViewText(R.id.day2_text, forecasts.get(1).getWeekday());
                    if (ValueUtils.isEmptyValue(forecasts.get(1).getMaxTemperature()) || ValueUtils.isEmptyValue(forecasts.get(1).getMinTemperature())) {
                        views.setTextViewText(R.id.day2_degree_text, "-");
                    } else {
                        String highTemp = Unit.formatTemperatureText(context, forecasts.get(1).getMaxTemperature());
                        String lowTemp = Unit.formatTemperatureText(context, forecasts.get(1).getMinTemperature());
                        views.setTextViewText(R.id.day2_degree_text, formatTempRange(context, lowTemp, highTemp));
                    }
                    if (ResourceMgr.getWeatherIconId(context, forecasts.get(1).getIcon()) > 0) {
                        Picasso.with(context).load(ResourceMgr.getWeatherIconByDaytime(context, true, forecasts.get(1).getIcon())).into(views, R.id.day2_icon, appWidgetIds);
                        views.setViewVisibility(R.id.day2_icon, View.VISIBLE);
                    } else {
                        views.setImageViewResource(R.id.day2_icon, 0);
                        views.setViewVisibility(R.id.day2_icon, View.INVISIBLE);
                    }
                }

                if (forecasts.size() >= 3 && forecasts.get(2) != null) {
                    views.setTextViewText(R.id.day3_text, forecasts.get(2).getWeekday());
                    if (ValueUtils.isEmptyValue(forecasts.get(2).getMaxTemperature()) || ValueUtils.isEmptyValue(forecasts.get(2).getMinTemperature())) {
                        views.setTextViewText(R.id.day3_degree_text, "-");
                    } else {
                        String highTemp = Unit.formatTemperatureText(context, forecasts.get(2).getMaxTemperature());
                        String lowTemp = Unit.formatTemperatureText(context, forecasts.get(2).getMinTemperature());
                        views.setTextViewText(R.id.day3_degree_text, formatTempRange(context, lowTemp, highTemp));
                    }
                    if (ResourceMgr.getWeatherIconId(context, forecasts.get(2).getIcon()) > 0) {
                        Picasso.with(context).load(ResourceMgr.getWeatherIconByDaytime(context, true, forecasts.get(2).getIcon())).into(views, R.id.day3_icon, appWidgetIds);
                        views.setViewVisibility(R.id.day3_icon, View.VISIBLE);
                    } else {
                        views.setImageViewResource(R.id.day3_icon, 0);
                        views.setViewVisibility(R.id.day3_icon, View.INVISIBLE);
                    }
                }
            }
            if (getWidgetSize(appWidgetManager, appWidgetId) == Size.MEDIUM || getWidgetSize(appWidgetManager, appWidgetId) == Size.LARGE || getWidgetSize(appWidgetManager, appWidgetId) == Size.EXTRA_LARGE) {
                // Days four and five, like the hourly rows below, appear only from MEDIUM upward.
                if (forecasts.size() >= 4 && forecasts.get(3) != null) {
                    // day of week
                    views.setTextViewText(R.id.day4_text, forecasts.get(3).getWeekday());
                    // 每日預報的最低/最高溫度拆分成兩個顏色的文字
                    if (ValueUtils.isEmptyValue(forecasts.get(3).getMaxTemperature()) || ValueUtils.isEmptyValue(forecasts.get(3).getMinTemperature())) {
                        views.setTextViewText(R.id.day4_degree_text, "-");
                    } else {
                        String highTemp = Unit.formatTemperatureText(context, forecasts.get(3).getMaxTemperature());
                        String lowTemp = Unit.formatTemperatureText(context, forecasts.get(3).getMinTemperature());
                        views.setTextViewText(R.id.day4_degree_text, formatTempRange(context, lowTemp, highTemp));
                    }
                    if (ResourceMgr.getWeatherIconId(context, forecasts.get(3).getIcon()) > 0) {
                        Picasso.with(context).load(ResourceMgr.getWeatherIconByDaytime(context, true, forecasts.get(3).getIcon())).into(views, R.id.day4_icon, appWidgetIds);
                        views.setViewVisibility(R.id.day4_icon, View.VISIBLE);
                    } else {
                        views.setImageViewResource(R.id.day4_icon, 0);
                        views.setViewVisibility(R.id.day4_icon, View.INVISIBLE);
                    }
                }
                if (forecasts.size() >= 5 && forecasts.get(4) != null) {
                    views.setTextViewText(R.id.day5_text, forecasts.get(4).getWeekday());
                    if (ValueUtils.isEmptyValue(forecasts.get(4).getMaxTemperature()) || ValueUtils.isEmptyValue(forecasts.get(4).getMinTemperature())) {
                        views.setTextViewText(R.id.day5_degree_text, "-");
                    } else {
                        String highTemp = Unit.formatTemperatureText(context, forecasts.get(4).getMaxTemperature());
                        String lowTemp = Unit.formatTemperatureText(context, forecasts.get(4).getMinTemperature());
                        views.setTextViewText(R.id.day5_degree_text, formatTempRange(context, lowTemp, highTemp));
                    }
                    if (ResourceMgr.getWeatherIconId(context, forecasts.get(4).getIcon()) > 0) {
                        Picasso.with(context).load(ResourceMgr.getWeatherIconByDaytime(context, true, forecasts.get(4).getIcon())).into(views, R.id.day5_icon, appWidgetIds);
                        views.setViewVisibility(R.id.day5_icon, View.VISIBLE);
                    } else {
                        views.setImageViewResource(R.id.day5_icon, 0);
                        views.setViewVisibility(R.id.day5_icon, View.INVISIBLE);
                    }
                }
            }

            // Only the MEDIUM layout gets the one-week and three-hour toggles. They share the
            // appWidgetId request code with refresh, but different actions keep the three
            // PendingIntents separate.
            if (getWidgetSize(appWidgetManager, appWidgetId) == Size.MEDIUM) {
                /* 一週預報按鈕：點擊後切換成一週預報（ACTION_UPDATE_ONE_WEEK） */
                Intent oneWeekIntent = new Intent(context, CWBAppWidgetProvider.class);
                oneWeekIntent.setAction(ACTION_UPDATE_ONE_WEEK);
                oneWeekIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                views.setOnClickPendingIntent(R.id.btn_one_week, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.getBroadcast(context, appWidgetId, oneWeekIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(context, appWidgetId, oneWeekIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                views.setTextViewText(R.id.btn_one_week, context.getString(R.string.one_week));
                Intent threeHourIntent = new Intent(context, CWBAppWidgetProvider.class);
                threeHourIntent.setAction(ACTION_UPDATE_THREE_HOUR);
                threeHourIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                views.setOnClickPendingIntent(R.id.btn_three_hour, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.getBroadcast(context, appWidgetId, threeHourIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(context, appWidgetId, threeHourIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                views.setTextViewText(R.id.btn_three_hour, context.getString(R.string.three_hour));
            }
            if (getWidgetSize(appWidgetManager, appWidgetId) == Size.MEDIUM || getWidgetSize(appWidgetManager, appWidgetId) == Size.LARGE || getWidgetSize(appWidgetManager, appWidgetId) == Size.EXTRA_LARGE) {
                if (forecasts3hrs.size() >= 1 && forecasts3hrs.get(0) != null) {
                    // The hour string is parsed to an int for the label, while the icon branch
                    // below parses it again as a time.
                    views.setTextViewText(R.id.hour1_text, Unit.formatHour(context, ValueParser.parseInt(forecasts3hrs.get(0).getHour())));
                    if (ValueUtils.isEmptyValue(forecasts3hrs.get(0).getTemperature())) {
                        views.setTextViewText(R.id.hour1_degree_text, "-");
                    } else {
                        // The degree sign is appended here because hourly values are not sent
                        // through formatTempRange.
                        views.setTextViewText(R.id.hour1_degree_text, Unit.formatTemperatureText(context, forecasts3hrs.get(0).getTemperature()) + context.getString(R.string.degree));
                    }
                    if (ResourceMgr.getWeatherIconId(context, forecasts3hrs.get(0).getIcon()) > 0) {
                        // Hours are parsed with the "HH" pattern to choose a day or night icon,
                        // and an empty hour counts as daytime. A parse error reaches the outer
                        // catch, which skips updateAppWidget, so the widget keeps its previous
                        // content and only the progress bar and error indicator are updated.
                        boolean isDaytime = !TextUtils.isEmpty(forecasts3hrs.get(0).getHour()) ? ResourceMgr.isDaytimeAt(DateTimeFormat.forPattern("HH").parseDateTime(forecasts3hrs.get(0).getHour())) : true;
                        Picasso.with(context).load(ResourceMgr.getWeatherIconByDaytime(context, isDaytime, forecasts3hrs.get(0).getIcon())).into(views, R.id.hour1_icon, appWidgetIds);
                        views.setViewVisibility(R.id.hour1_icon, View.VISIBLE);
                    } else {
                        views.setImageViewResource(R.id.hour1_icon, 0);
                        views.setViewVisibility(R.id.hour1_icon, View.INVISIBLE);
                    }
                }
                if (forecasts3hrs.size() >= 2 && forecasts3hrs.get(1) != null) {
                    views.setTextViewText(R.id.hour2_text, Unit.formatHour(context, ValueParser.parseInt(forecasts3hrs.get(1).getHour())));
                    if (ValueUtils.isEmptyValue(forecasts3hrs.get(1).getTemperature())) {
                        views.setTextViewText(R.id.hour2_degree_text, "-");
                    } else {
                        views.setTextViewText(R.id.hour2_degree_text, Unit.formatTemperatureText(context, forecasts3hrs.get(1).getTemperature()) + context.getString(R.string.degree));
                    }
                    if (ResourceMgr.getWeatherIconId(context, forecasts3hrs.get(1).getIcon()) > 0) {
                        boolean isDaytime = !TextUtils.isEmpty(forecasts3hrs.get(1).getHour()) ? ResourceMgr.isDaytimeAt(DateTimeFormat.forPattern("HH").parseDateTime(forecasts3hrs.get(1).getHour())) : true;
                        Picasso.with(context).load(ResourceMgr.getWeatherIconByDaytime(context, isDaytime, forecasts3hrs.get(1).getIcon())).into(views, R.id.hour2_icon, appWidgetIds);
                        views.setViewVisibility(R.id.hour2_icon, View.VISIBLE);
                    } else {
                        views.setImageViewResource(R.id.hour2_icon, 0);
                        views.setViewVisibility(R.id.hour2_icon, View.INVISIBLE);
                    }
                }
                if (forecasts3hrs.size() >= 3 && forecasts3hrs.get(2) != null) {
                    views.setTextViewText(R.id.hour3_text, Unit.formatHour(context, ValueParser.parseInt(forecasts3hrs.get(2).getHour())));
                    if (ValueUtils.isEmptyValue(forecasts3hrs.get(2).getTemperature())) {
                        views.setTextViewText(R.id.hour3_degree_text, "-");
                    } else {
                        views.setTextViewText(R.id.hour3_degree_text, Unit.formatTemperatureText(context, forecasts3hrs.get(2).getTemperature()) + context.getString(R.string.degree));
                    }
                    if (ResourceMgr.getWeatherIconId(context, forecasts3hrs.get(2).getIcon()) > 0) {
                        boolean isDaytime = !TextUtils.isEmpty(forecasts3hrs.get(2).getHour()) ? ResourceMgr.isDaytimeAt(DateTimeFormat.forPattern("HH").parseDateTime(forecasts3hrs.get(2).getHour())) : true;
                        Picasso.with(context).load(ResourceMgr.getWeatherIconByDaytime(context, isDaytime, forecasts3hrs.get(2).getIcon())).into(views, R.id.hour3_icon, appWidgetIds);
                        views.setViewVisibility(R.id.hour3_icon, View.VISIBLE);
                    } else {
                        views.setImageViewResource(R.id.hour3_icon, 0);
                        views.setViewVisibility(R.id.hour3_icon, View.INVISIBLE);
                    }
                }
                if (forecasts3hrs.size() >= 4 && forecasts3hrs.get(3) != null) {
                    views.setTextViewText(R.id.hour4_text, Unit.formatHour(context, ValueParser.parseInt(forecasts3hrs.get(3).getHour())));
                    if (ValueUtils.isEmptyValue(forecasts3hrs.get(3).getTemperature())) {
                        views.setTextViewText(R.id.hour4_degree_text, "-");
                    } else {
                        views.setTextViewText(R.id.hour4_degree_text, Unit.formatTemperatureText(context, forecasts3hrs.get(3).getTemperature()) + context.getString(R.string.degree));
                    }
                    if (ResourceMgr.getWeatherIconId(context, forecasts3hrs.get(3).getIcon()) > 0) {
                        boolean isDaytime = !TextUtils.isEmpty(forecasts3hrs.get(3).getHour()) ? ResourceMgr.isDaytimeAt(DateTimeFormat.forPattern("HH").parseDateTime(forecasts3hrs.get(3).getHour())) : true;
                        Picasso.with(context).load(ResourceMgr.getWeatherIconByDaytime(context, isDaytime, forecasts3hrs.get(3).getIcon())).into(views, R.id.hour4_icon, appWidgetIds);
                        views.setViewVisibility(R.id.hour4_icon, View.VISIBLE);
                    } else {
                        views.setImageViewResource(R.id.hour4_icon, 0);
                        views.setViewVisibility(R.id.hour4_icon, View.INVISIBLE);
                    }
                }
                if (forecasts3hrs.size() >= 5 && forecasts3hrs.get(4) != null) {
                    views.setTextViewText(R.id.hour5_text, Unit.formatHour(context, ValueParser.parseInt(forecasts3hrs.get(4).getHour())));
                    if (ValueUtils.isEmptyValue(forecasts3hrs.get(4).getTemperature())) {
                        views.setTextViewText(R.id.hour5_degree_text, "-");
                    } else {
                        views.setTextViewText(R.id.hour5_degree_text, Unit.formatTemperatureText(context, forecasts3hrs.get(4).getTemperature()) + context.getString(R.string.degree));
                    }
                    if (ResourceMgr.getWeatherIconId(context, forecasts3hrs.get(4).getIcon()) > 0) {
                        boolean isDaytime = !TextUtils.isEmpty(forecasts3hrs.get(4).getHour()) ? ResourceMgr.isDaytimeAt(DateTimeFormat.forPattern("HH").parseDateTime(forecasts3hrs.get(4).getHour())) : true;
                        Picasso.with(context).load(ResourceMgr.getWeatherIconByDaytime(context, isDaytime, forecasts3hrs.get(4).getIcon())).into(views, R.id.hour5_icon, appWidgetIds);
                        views.setViewVisibility(R.id.hour5_icon, View.VISIBLE);
                    } else {
                        views.setImageViewResource(R.id.hour5_icon, 0);
                        views.setViewVisibility(R.id.hour5_icon, View.INVISIBLE);
                    }
                }
            }

            // Full data binding reached the end, so content is shown, the error frame hidden and
            // the progress bar cleared. The error indicator follows isCached.
            views.setViewVisibility(R.id.appwidget_content, View.VISIBLE);
            views.setViewVisibility(R.id.error_frame, View.GONE);
            views.setViewVisibility(R.id.error_indicator, isCached ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.progress, View.GONE);

            // 更新此 widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            // Reached by any failure above, such as a null area or current block in the data.
            try {
                RemoteViews errorViews = inflateLayout(context, appWidgetManager, appWidgetId);
                errorViews.setViewVisibility(R.id.error_indicator, View.VISIBLE);
                errorViews.setViewVisibility(R.id.progress, View.GONE);
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, errorViews);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 以同一份資料更新所有小工具。
     */
    void updateAllWidgets(Context context, AppWidgetManager appWidgetManager, AppWidget widget) {
        // Fresh data, so the error indicator stays off for every widget, subject to
        // bindWidgetViews' location check.
        updateEachWidget(context, appWidgetManager, widget, false);
    }

    void updateEachWidget(Context context, AppWidgetManager appWidgetManager, AppWidget widget, boolean isCached) {
        try {
            // 取得所有小工具 appWidgetId
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, CWBAppWidgetProvider.class));
            for (int appWidgetId : appWidgetIds) {
                // Each widget picks its own layout from its own size options while sharing the
                // same data. A failure in one is caught inside bindWidgetViews, so the rest still
                // update.
                bindWidgetViews(context, appWidgetManager, appWidgetId, widget, isCached);
            }
        } catch (Exception e) {
        }
    }

    /* ===== 錯誤處理 ===== */

    /**
     * 無可用資料時，在所有小工具顯示錯誤指示。
     */
    void showErrorState(Context context, String errorMessage) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // 取得所有小工具 appWidgetId
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, CWBAppWidgetProvider.class));

            if (appWidgetIds.length > 0) {
                for (int appWidgetId : appWidgetIds) {
                    // Only the base views are built (clicks, date, time and background), so no
                    // weather fields are bound and the whole widget is replaced by this state.
                    RemoteViews views = buildBaseViews(context, appWidgetManager, appWidgetId);
                    // 顯示錯誤指示
                    views.setViewVisibility(R.id.error_indicator, 0);
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 優先顯示上次快取資料；無快取時才顯示錯誤畫面。
     */
    void showCachedOrError(Context context, AppWidgetManager appWidgetManager, String errorMessage) {
        // Reads back what saveLast stored on the last successful fetch.
        AppWidget cached = AppWidget.loadLast(context);
        if (cached != null) {
            // Passing isCached as true makes every widget show the cached data with the error
            // indicator visible.
            updateEachWidget(context, appWidgetManager, cached, true);
        } else {
            // Only used when nothing was ever cached, leaving every widget with clickable base
            // views and the error indicator.
            showErrorState(context.getApplicationContext(), errorMessage);
        }
    }

    /* ===== 生命週期 ===== */

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Triggers a network fetch for the resized widget, because the new size may call for a
        // different layout. onReceive also matches the options-changed action after
        // super.onReceive dispatches here, so a resize also starts a fetch for all widgets.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // 用戶調整 widget 大小後重新載入資料並更新對應尺寸的 layout
        fetchAndUpdateWidget(context, appWidgetId);
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last widget is removed, so no further alarm-driven updates are
        // scheduled.
        super.onDisabled(context);
        // 所有 widget 移除時取消鬧鐘
        AppWidgetAlarmScheduler.cancelAllAlarms(context);
    }

    /**
     * onEnabled：第一個 widget 新增時觸發。
     * 抓取最新資料並更新所有小工具。
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getApplicationContext(), CWBAppWidgetProvider.class));

            // Fetches only when at least one widget is already registered, updating all of them
            // with the same data.
            if (appWidgetIds.length > 0) {
                fetchAndUpdateAll(context.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // AppWidgetProvider.onReceive dispatches the standard widget actions to onUpdate,
        // onEnabled, onDisabled and onAppWidgetOptionsChanged before the custom handling below
        // runs.
        super.onReceive(context, intent);
        // 檢查是否有任何 widget 存在；無時取消鬧鐘並跳出
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getApplicationContext(), CWBAppWidgetProvider.class));

        // Any broadcast that arrives with no widgets left cancels the alarms and stops, so no
        // fetch or redraw is attempted.
        if (appWidgetIds.length == 0) {
            AppWidgetAlarmScheduler.cancelAllAlarms(context);
            return;
        }

        // 取消既有鬧鐘後重新排程
        if (appWidgetIds.length > 0) {
            // Every broadcast, including the time tick, cancels and re-arms the alarm while
            // widgets exist.
            AppWidgetAlarmScheduler.cancelAllAlarms(context);
            AppWidgetAlarmScheduler.scheduleNextAlarm(context);
        }

        ResourceMgr.getLocaleConfiguration(context);

        // A time tick only redraws the date, time and AM/PM label, without touching weather data
        // or the network.
        if (ACTION_TIME_TICK.equals(intent.getAction())) {
            // TIME_TICK：僅更新日期＋時間區文字，不重新抓取資料
            refreshTimeAll(context.getApplicationContext());
        } else if (ACTION_REFRESH.equals(intent.getAction())) {
            handleRefresh(context.getApplicationContext(), intent);
        } else if (ACTION_UPDATE_ONE_WEEK.equals(intent.getAction())) {
            // The choice is stored before handleRefresh, so inflateLayout picks the matching
            // medium layout for the widget that was tapped. The preference is shared by all
            // widgets, so other MEDIUM widgets switch on their next bind.
            SecurePrefs.putValue(context, "appwidget_forecast", 1);
            handleRefresh(context.getApplicationContext(), intent);
        } else if (ACTION_UPDATE_THREE_HOUR.equals(intent.getAction())) {
            SecurePrefs.putValue(context, "appwidget_forecast", 2);
            handleRefresh(context.getApplicationContext(), intent);
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) || AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(intent.getAction()) || ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction()) || "org.ralvinor.appwidget.action.APPWIDGET_UPDATE".equals(intent.getAction())) {
            fetchAndUpdateAll(context.getApplicationContext());
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Only reschedules alarms. The data fetch for ACTION_APPWIDGET_UPDATE happens in onReceive
        // after this returns.
        if (appWidgetIds.length > 0) {
            // 取消既有鬧鐘後重新排程
            AppWidgetAlarmScheduler.cancelAllAlarms(context);
            AppWidgetAlarmScheduler.scheduleNextAlarm(context);
        }
    }

    /* ===== 時間顯示更新 ===== */

    /**
     * 更新所有小工具的日期與時間顯示，不觸碰天氣資料。
     */
    void refreshTimeAll(Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Each widget is handled on its own, so a failure for one is swallowed in
            // refreshTimeForWidget and does not stop the others.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, CWBAppWidgetProvider.class));
            if (appWidgetIds.length > 0) {
                for (int appWidgetId : appWidgetIds) {
                    refreshTimeForWidget(context, appWidgetId);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 僅更新時間相關 view，使用 partiallyUpdateAppWidget 更新當前顯示狀態。
     */
    void refreshTimeForWidget(Context context, int appWidgetId) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Starts from an empty layout and only sets time views and two visibilities. The
            // partial update merges them, leaving the bound weather data in place.
            RemoteViews views = inflateLayout(context, appWidgetManager, appWidgetId);
            bindTimeViews(context, views);
            views.setViewVisibility(R.id.appwidget_content, View.VISIBLE);
            // Forces content visible and the error frame hidden on every tick, whatever state the
            // widget was in before.
            views.setViewVisibility(R.id.error_frame, View.GONE);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        } catch (Exception e) {
        }
    }

    /** 綁定時間相關 TextViews */
    void bindTimeViews(Context context, RemoteViews views) {
        try {
            // Repeats the date and time code in buildBaseViews. Change both together so the full
            // redraw and the tick redraw show the same format.
            boolean is12h = Unit.getTimeSystemIndex(context) == 0;
            // AM/PM 使用 Locale.ENGLISH，固定以英文顯示
            DateTimeFormatter dtf = DateTimeFormat.forPattern("MM/dd");
            DateTime dateTime = new DateTime();
            String date = dtf.print(dateTime);
            DateTimeFormatter adf = DateTimeFormat.forPattern("a").withLocale(Locale.ENGLISH);
            String ampm = adf.print(dateTime);
            views.setTextViewText(R.id.date_text, date);
            // 12/24 小時兩種格式設為相同，固定使用所選的時間制
            views.setCharSequence(R.id.time_text, "setFormat12Hour", is12h ? "hh:mm" : "HH:mm");
            views.setCharSequence(R.id.time_text, "setFormat24Hour", is12h ? "hh:mm" : "HH:mm");
            views.setTextViewText(R.id.ampm_text, ampm);
            // AM/PM 文字僅 12 小時制顯示，24 小時制隱藏
            views.setViewVisibility(R.id.ampm_text, is12h ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
        }
    }

    /**
     * 將最低/最高溫格式化為 2 色文字顯示，以 "/" 分隔：
     * 範例：[最低溫]/[最高溫]°
     */
    CharSequence formatTempRange(Context context, String lowestTemp, String highestTemp) {
        // Builds low, "/" and high plus degree as three coloured spans. For example low "18", high
        // "25" and a degree string "°" give "18/25°", with "18" in the low colour, "/" white and
        // "25°" in the high colour.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // 最低溫
        SpannableString lowerPart = new SpannableString(lowestTemp);
        lowerPart.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAppWidgetTempLow)), 0, lowestTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(lowerPart);
        // "/"
        SpannableString separatorPart = new SpannableString("/");
        // The separator is always one character, so its span covers 0 to 1.
        separatorPart.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(separatorPart);
        // 最高溫
        String higherText = highestTemp + context.getString(R.string.degree);
        // The degree text is included in the high-colour span, so the whole "25°" shares one
        // colour.
        SpannableString higherPart = new SpannableString(higherText);
        higherPart.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAppWidgetTempHigh)), 0, higherText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(higherPart);
        return builder;
    }
}
