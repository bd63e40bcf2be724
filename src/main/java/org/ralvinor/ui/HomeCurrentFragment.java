/*
 * Shows the current weather for one town and lets the user jump to related screens from it.
 * onViewCreated posts measureRunnable with a one-second delay. That runnable measures the root and
 * calls setupViews, which inflates a content frame at that size, caches its child views, wires the
 * clicks and then starts loadHomeCurrent and loadWebPages. A successful current-weather response
 * is parsed into homeCurrent and rendered by updateViews. updateViews also rebuilds the warning
 * icons and earthquake buttons and starts the ad rotation, which runs on the shared handler and
 * adIndex. Swipe-to-refresh, and a resume that follows a pause, both go through loadHomeCurrent
 * again.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.badoo.mobile.util.WeakHandler;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.CWBResponse;
import org.ralvinor.model.HomeCurrent;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.model.Unit;
import org.ralvinor.model.Warning;
import org.ralvinor.model.WebPage;
import org.ralvinor.model.WebPages;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.ui.sidemenu.SideMenu;
import org.ralvinor.util.Availability;
import org.ralvinor.util.FirebaseAnalyticsHelper;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;
import org.ralvinor.util.UiHelper;
import org.ralvinor.util.ValueParser;
import org.ralvinor.util.ValueUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.format.DateTimeFormat;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements OnShareListener so getShareArea can report the area to capture, and
 * View.OnClickListener so a single onClick switch serves the buttons wired in setupViews and the
 * ad frame.
 */
public class HomeCurrentFragment extends BaseFragment implements OnShareListener, View.OnClickListener {
    /**
     * Delay in milliseconds between ad changes, used both by startAdRotation and by
     * adRotationRunnable, so each ad stays on screen for five seconds.
     */
    private static final int AD_PADDING_DISTANCE = 5000;
    /**
     * The host activity, cast in onAttach; openCheckIn delegates to its refreshView.
     */
    private BaseViewProvider viewProvider;
    @BindView(R.id.current_scroll_container)
    View mRootView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.wrap_container)
    LinearLayout mWrapContainer;
    /**
     * Ad frame inflated in setupViews but not attached there; updateViews adds it to
     * mWrapContainer or removes it, depending on whether the response carries ads.
     */
    private View adView;
    private ImageView weatherIcon;
    private TextView tempText;
    private TextView weatherText;
    private TextView feelsLikeText;
    private TextView dateTimeText;
    private TextView forecastText;
    private ImageView eventButton;

    private LinearLayout warnContainer;
    private LinearLayout earthquakeContainer;

    /**
     * Latest parsed response, replaced on each successful loadHomeCurrent; it stays null until
     * then, so updateViews, showAd, onAdClick and showForecastNotice all return early or do
     * nothing.
     */
    private HomeCurrent homeCurrent;
    /**
     * One dialog reference is shared by the forecast notice and the warning details, so an open
     * dialog of either kind is dismissed before the next one is shown.
     */
    private MessageDialogFragment messageDialog;
    private ShortcutSelectorDialogFragment shortcutDialog;
    /**
     * Runs adRotationRunnable; it is created once in onActivityCreated and its callbacks are
     * removed in onDestroyView.
     */
    private WeakHandler handler;
    /**
     * Re-read from the arguments on every loadHomeCurrent; openWeekForecast does nothing while it
     * is empty.
     */
    private String townId;
    /**
     * Set in onPause so that onResume reloads only when returning from a pause; the first load
     * comes from setupViews, not from the first onResume.
     */
    private boolean paused = false;
    /**
     * Position in the ad list. It is incremented by the rotation runnable, wrapped by showAd and
     * reset to 0 by startAdRotation. With 3 ads it runs 0, 1, 2, then 3 becomes 3 % 3 = 0.
     */
    private int adIndex = 0;

    private ImageView adImage;
    private TextView adText;
    /**
     * Stops a second swipe refresh from starting a load while one is in flight; stopRefreshing
     * clears it on every response path.
     */
    private boolean refreshing = false;

    /**
     * Card list filled by loadWebPages; shortcut option 4 does nothing until this is non-null.
     */
    private List<WebPage> webPages;

    /**
     * Seven slots per column, filled in setupViews from the matching id arrays; slot i holds the
     * views for day i+1.
     */
    private TextView[] dayTextViews = new TextView[7];
    private ImageView[] dayIconViews = new ImageView[7];
    private TextView[] dayMaxTextViews = new TextView[7];
    private TextView[] dayMinTextViews = new TextView[7];

    /**
     * The four id arrays are parallel, and their order is the order in which updateViews assigns
     * the forecasts.
     */
    private int[] dayTextIds = {
            R.id.day1_text,
            R.id.day2_text,
            R.id.day3_text,
            R.id.day4_text,
            R.id.day5_text,
            R.id.day6_text,
            R.id.day7_text
    };
    private int[] dayIconIds = {
            R.id.day1_icon,
            R.id.day2_icon,
            R.id.day3_icon,
            R.id.day4_icon,
            R.id.day5_icon,
            R.id.day6_icon,
            R.id.day7_icon
    };
    private int[] dayMaxTextIds = {
            R.id.day1_max_degree_text,
            R.id.day2_max_degree_text,
            R.id.day3_max_degree_text,
            R.id.day4_max_degree_text,
            R.id.day5_max_degree_text,
            R.id.day6_max_degree_text,
            R.id.day7_max_degree_text
    };
    private int[] dayMinTextIds = {
            R.id.day1_min_degree_text,
            R.id.day2_min_degree_text,
            R.id.day3_min_degree_text,
            R.id.day4_min_degree_text,
            R.id.day5_min_degree_text,
            R.id.day6_min_degree_text,
            R.id.day7_min_degree_text};

    /**
     * Runs after the delayed post from onViewCreated, once layout has produced a measured size;
     * onDestroyView removes it if the view goes away first.
     */
    Runnable measureRunnable = new Runnable() {
        @Override
        public void run() {
            //根layout 已經 ready
            // 系統已經幫我們計算好 layout 的大小了喔
            if (mRootView != null) {
                int width = mRootView.getMeasuredWidth();
                int height = mRootView.getMeasuredHeight();
                // A width or height of 0 here makes setupViews fall back to MATCH_PARENT and skip
                // saving the size.
                setupViews(new Point(width, height));
            }
        }
    };
    /**
     * Reposts itself every AD_PADDING_DISTANCE ms after advancing the index, so it rotates
     * indefinitely. It stops only when updateViews finds no ads or when onDestroyView removes it.
     */
    private final Runnable adRotationRunnable = new Runnable() {
        @Override
        public void run() {
            adIndex++;
            showAd();
            handler.postDelayed(this, AD_PADDING_DISTANCE);
        }
    };

    /**
     * Stores the town id under "town_id", the same key loadHomeCurrent reads back; keeping it in
     * the arguments lets it survive re-creation of the fragment.
     */
    public static HomeCurrentFragment newInstance(String townId) {
        HomeCurrentFragment fragment = new HomeCurrentFragment();
        Bundle args = new Bundle();
        args.putString("town_id", townId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the notice text in a dialog, but only when the text block has non-empty content and
     * the fragment is ready.
     */
    void showForecastNotice() {
        if (homeCurrent == null || homeCurrent.getText() == null || TextUtils.isEmpty(homeCurrent.getText().getContent())) {
            return;
        }
        if (!Availability.isFragmentReady(this)) {
            return;
        }

        if (messageDialog != null && messageDialog.isVisible()) {
            messageDialog.dismiss();
        }
        // The raw date string is the default. When it parses, it is replaced by the month/day
        // followed by Unit.formatTime; for example, a parsed time at hour 14, minute 5 gives
        // "MM/dd " plus formatTime(14, 5).
        String timeStamp = homeCurrent.getText().getDateTime();
        AbstractDateTime abstractDateTime = homeCurrent.getText().getParsedDateTime();
        if (abstractDateTime != null) {
            String timeString = Unit.formatTime(getContext(), abstractDateTime.getHourOfDay(), abstractDateTime.getMinuteOfHour());
            timeStamp = DateTimeFormat.forPattern("MM/dd").print(abstractDateTime) + " " + timeString;
        }
        // Title, timestamp and content are joined with pairs of break tags so that each appears as
        // its own paragraph in the message.
        messageDialog = MessageDialogFragment.createMessage(
                getString(R.string.weather_assistant),
                homeCurrent.getText().getTitle() + "<br \\><br \\>" + timeStamp + "<br \\><br \\>" + homeCurrent.getText().getContent(), getString(R.string.ok));
        messageDialog.show(getChildFragmentManager(), "NOTICE_DIALOG");
    }

    /**
     * Opens the week forecast for the same town; the analytics event is logged only when the
     * screen actually opens.
     */
    void openWeekForecast() {
        if (!TextUtils.isEmpty(townId)) {
            FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_now_1);
            Intent intent = new Intent(getActivity(), ForecastOneWeekDetailActivity.class);
            intent.putExtra("town_id", townId);
            startActivity(intent);
        }
    }

    /**
     * A fresh selector dialog is built on every call, and any one still showing is dismissed
     * first, so at most one is open.
     */
    void showShortcutSelector() {
        if (!Availability.isFragmentReady(this)) {
            return;
        }
        if (shortcutDialog != null && shortcutDialog.isDialogShowing()) {
            shortcutDialog.dismiss();
        }

        shortcutDialog = ShortcutSelectorDialogFragment.newInstance();
        shortcutDialog.setOptionSelectedListener(new ShortcutSelectorDialogFragment.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(ListItem item) {
                // Item values map to actions: 1 opens the chat page, 2 runs check-in, 3 opens the
                // second configured shortcut, and 4 opens the card list. Any other value is
                // ignored.
                switch (item.getValue()) {
                    case 1:
                        FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_now_2);

                        String weatherChatUrl;
                        // If no stored URL set or no first shortcut is found, the hard-coded
                        // fallback page is opened instead.
                        WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
                        if (urls != null && urls.getWebPages().getFirstShortcut() != null) {
                            weatherChatUrl = urls.getWebPages().getFirstShortcut().getUrl();
                        } else {
                            weatherChatUrl = "https://yunbot.cwa.gov.tw/CWBbot-chatroom/";
                        }
                        IntentBuilder.openUri(getActivity(), weatherChatUrl);
                        break;
                    case 2:
                        openCheckIn();
                        break;
                    case 3:
                        FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_now_3);
                        // Unlike case 1, this case has no fallback, so nothing opens when the
                        // second shortcut is missing or empty.
                        String typhoonReportUrl = null;
                        urls = WebPages.URLS.loadUrls(getContext());
                        if (urls != null && urls.getWebPages().getSecondShortcut() != null) {
                            typhoonReportUrl = urls.getWebPages().getSecondShortcut().getUrl();
                        }
                        if (!TextUtils.isEmpty(typhoonReportUrl)) {
                            IntentBuilder.openUri(getActivity(), typhoonReportUrl);
                        }
                        break;
                    case 4:
                        if (webPages != null) {
                            FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_now_4);

                            // Only reached once loadWebPages has stored a list; a fresh ArrayList
                            // of its items is handed to the card screen.
                            Intent cardIntent = CardActivity.createIntent(getContext(), new ArrayList<>(webPages));
                            startActivity(cardIntent);
                        }
                        break;
                }
            }
        });
        shortcutDialog.showFragment(getChildFragmentManager(), "SHORTCUT_DIALOG");
    }

    /**
     * Displays the ad at adIndex after wrapping the index into the list size. Picasso loads the
     * image asynchronously, and the text is set right away.
     */
    void showAd() {
        if (!Availability.isFragmentReady(this)) {
            return;
        }
        if (homeCurrent != null && homeCurrent.getAds() != null) {
            adIndex = adIndex % homeCurrent.getAds().size();
            HomeCurrent.Ad ad = homeCurrent.getAds().get(adIndex);
            if (ad != null) {
                if (adImage != null && !ValueUtils.isEmptyValue(ad.getImageUrl())) {
                    Picasso.with(getContext()).load(ad.getImageUrl()).into(adImage);
                }
                if (adText != null) {
                    adText.setText(ad.getText());
                }
            }
        }
    }

    /**
     * Renders homeCurrent into the cached views. It may run on every successful load, so each
     * container is cleared before it is filled again.
     */
    void updateViews() {
        if (homeCurrent == null || !Availability.isFragmentReady(this)) {
            return;
        }

        // The header shows the device's current time, not a time from the response.
        DateTime dateTime = new DateTime();
        String datePattern;
        String date;
        // English output looks like "MM/dd E. ", for example a month, day and short weekday name.
        // The other branch prints with the Taiwan locale and then deletes the R.string.week text
        // from the result.
        if (CWBApp.isEnglishLanguage(getContext())) {
            datePattern = "MM/dd E. ";
            date = DateTimeFormat.forPattern(datePattern).withLocale(Locale.ENGLISH).print(dateTime);
        } else {
            datePattern = "MM/dd (E) ";
            date = DateTimeFormat.forPattern(datePattern).withLocale(Locale.TAIWAN).print(dateTime).replace(getString(R.string.week), "");
        }
        // Hour and minute are printed as strings and parsed back to ints because Unit.formatTime
        // takes numeric hour and minute.
        String hour = DateTimeFormat.forPattern("HH").print(dateTime);
        String minute = DateTimeFormat.forPattern("mm").print(dateTime);
        if (dateTimeText != null) {
            dateTimeText.setText(date + Unit.formatTime(getContext(), ValueParser.parseInt(hour), ValueParser.parseInt(minute)));
        }

        // Tells the host to retitle the screen with the area name for the HOME menu entry.
        IntentBuilder.sendTitleUpdate(getContext(), homeCurrent.getArea().getName(), SideMenu.HOME.ordinal());

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // This margin is shared by the warning icons and the earthquake buttons added below.
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.four_dp);
        List<HomeCurrent.Warn> warnList = homeCurrent.getWarns();
        if (warnContainer != null) {
            // Clearing first keeps repeated loads from duplicating the icons.
            warnContainer.removeAllViews();
            for (final HomeCurrent.Warn warn : warnList) {
                // Warnings whose pattern maps to icon id 0 have no icon and are left out entirely.
                if (Warning.getWarningIcon(warn.getPattern()) == 0) {
                    continue;
                }
                View v = layoutInflater.inflate(R.layout.template_warn, null);
                if (v != null) {
                    // Tapping an icon shows that warning's type as the title and its issued time
                    // plus content as the body, with the same timestamp formatting as
                    // showForecastNotice.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (messageDialog != null && messageDialog.isVisible()) {
                                messageDialog.dismiss();
                            }
                            String timeStamp = warn.getIssuedTime();
                            AbstractDateTime abstractDateTime = warn.getParsedIssuedTime();
                            if (abstractDateTime != null) {
                                String timeString = Unit.formatTime(getContext(), abstractDateTime.getHourOfDay(), abstractDateTime.getMinuteOfHour());
                                timeStamp = DateTimeFormat.forPattern("MM/dd").print(abstractDateTime) + " " + timeString;
                            }
                            String title = warn.getType();
                            String content = timeStamp + "<br \\><br \\>" + warn.getContent();
                            messageDialog = MessageDialogFragment.createMessage(title, content, getString(R.string.ok));
                            messageDialog.show(getFragmentManager(), "WARN_DIALOG");
                        }
                    });
                }
                ImageView warnIcon = v.findViewById(R.id.icon);
                warnIcon.setImageResource(Warning.getWarningIcon(warn.getPattern()));

                warnContainer.addView(v, params);
            }
        }
        // The background change is broadcast only when the image name resolves to an existing
        // resource id.
        if (ResourceMgr.getBackgroundIconId(getActivity(), homeCurrent.getCurrent().getBackgroundImage()) > 0) {
            IntentBuilder.sendBackgroundUpdate(getActivity(), homeCurrent.getCurrent().getBackgroundImage());
        }

        if (tempText != null) {
            // A non-empty temperature is shown with its unit from Unit.getTemperatureWithUnit; an
            // empty value is shown as it came.
            if (!ValueUtils.isEmptyValue(homeCurrent.getCurrent().getTemperature())) {
                String temperatureText;
                String unit;
                Pair<String, String> result = Unit.getTemperatureWithUnit(getContext(), homeCurrent.getCurrent().getTemperature());
                temperatureText = result.first;
                unit = result.second;
                tempText.setText(temperatureText + unit);
            } else {
                tempText.setText(homeCurrent.getCurrent().getTemperature());
            }
        }
        if (feelsLikeText != null) {
            // Feels-like is prefixed with its label and suffixed with the degree string, or left
            // as the raw value when empty.
            if (!ValueUtils.isEmptyValue(homeCurrent.getCurrent().getAt())) {
                String temperatureText = Unit.formatTemperatureText(getContext(), homeCurrent.getCurrent().getAt());
                feelsLikeText.setText(getString(R.string.body_temperature) + " " + temperatureText + getString(R.string.degree));
            } else {
                feelsLikeText.setText(homeCurrent.getCurrent().getAt());
            }
        }
        if (weatherText != null) {
            weatherText.setText(homeCurrent.getCurrent().getWx());
        }
        if (weatherIcon != null) {
            // A known icon name is loaded from resources, fitted and centered; an unknown name
            // clears the image so a stale icon does not remain.
            if (ResourceMgr.getWeatherIconId(getActivity(), homeCurrent.getCurrent().getIcon()) > 0) {
                Picasso.with(getContext()).load(ResourceMgr.getWeatherIconId(getActivity(), homeCurrent.getCurrent().getIcon())).fit().centerInside().into(weatherIcon);
            } else {
                weatherIcon.setImageBitmap(null);
            }
        }

        // Each forecast fills the slot at its position in the list. Slots with no forecast keep
        // whatever they showed before.
        int index = 0;
        for (HomeCurrent.Forecast forecast : homeCurrent.getForecasts()) {
            if (dayTextViews[index] != null) {
                dayTextViews[index].setText(forecast.getWeekday());
            }

            String max = Unit.formatTemperatureText(getContext(), forecast.getMaxTemperature());
            String min = Unit.formatTemperatureText(getContext(), forecast.getMinTemperature());
            if (dayMaxTextViews[index] != null) {
                dayMaxTextViews[index].setText(max + getString(R.string.degree));
            }
            if (dayMinTextViews[index] != null) {
                dayMinTextViews[index].setText(min + getString(R.string.degree));
            }
            if (dayIconViews[index] != null) {
                // Existence is checked with getWeatherIconId, but the image loaded is the daytime
                // variant from getWeatherIconByDaytime.
                if (ResourceMgr.getWeatherIconId(getActivity(), forecast.getIcon()) > 0) {
                    Picasso.with(getContext())
                            .load(ResourceMgr.getWeatherIconByDaytime(getActivity(), true, forecast.getIcon()))
                            .into(dayIconViews[index]);
                }
            }

            index++;
        }
        // The full title is set first. The posted runnable then runs after layout, when line
        // counts are known, and replaces the title with a version of at most two lines ending in
        // the "...more" suffix.
        if (forecastText != null) {
            boolean hasNotice;
            if (homeCurrent.getText() != null && !TextUtils.isEmpty(homeCurrent.getText().getTitle())) {
                hasNotice = true;
            } else {
                hasNotice = false;
            }
            forecastText.setText(hasNotice ? UiHelper.formatText(homeCurrent.getText().getTitle()) : "");
            if (hasNotice) {
                // 需判斷文字內容是否小於兩行
                forecastText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Availability.isFragmentReady(HomeCurrentFragment.this)) {
                            String originalText = homeCurrent.getText().getTitle();
                            String baseText;
                            baseText = "..." + getContext().getString(R.string.more);
                            String targetText = null;
                            // Without a layout the count is treated as 0, which ends in the
                            // empty-text branch.
                            int lineCount = forecastText.getLayout() != null ? forecastText.getLineCount() : 0;
                            if (lineCount == 1) {
                                // Line 0
                                int line0VisibleEnd = forecastText.getLayout().getLineVisibleEnd(0);
                                // With a 20-character visible first line and a 7-character suffix,
                                // a title that does not fit with the suffix is cut to 13
                                // characters plus the suffix. Otherwise the visible first line
                                // plus the suffix is used.
                                if (!UiHelper.fitsOnLine(forecastText, originalText + baseText)) {
                                    targetText = originalText.substring(0, Math.max(0, line0VisibleEnd - baseText.length())) + baseText;
                                } else {
                                    targetText = originalText.substring(0, line0VisibleEnd) + baseText;
                                }
                            } else if (lineCount >= 2) {
                                // 2 or more than 2
                                // Line 0
                                // Line 1
                                // Line 2 ...
                                int line0VisibleEnd = forecastText.getLayout().getLineVisibleEnd(0);
                                int line1VisibleEnd = forecastText.getLayout().getLineVisibleEnd(1);

                                // Layout offsets are clamped to the raw title's length so the
                                // substring calls cannot run past it.
                                int safeIndex0 = Math.min(line0VisibleEnd, originalText.length());
                                int safeIndex1 = Math.min(line1VisibleEnd, originalText.length());
                                // Handles a second line that ends at or before the first, in which
                                // case only the first line is trimmed.
                                if (safeIndex1 <= safeIndex0) {
                                    // safeguard
                                    targetText = originalText.substring(0, Math.max(0, safeIndex0 - baseText.length())) + baseText;
                                } else {
                                    String line1Text = originalText.substring(safeIndex0, safeIndex1);

                                    // 若有第三行，or line2的文字配上 ...more 長度會比第二行長，則縮短第二行的文字
                                    // 若沒有第三行，且原文text直接配上 ...more 短於第二行的長度，則這行直接顯示原文 + ...more
                                    if (!UiHelper.fitsOnLine(forecastText, line1Text + baseText)) {
                                        targetText = originalText.substring(0, Math.max(0, safeIndex1 - baseText.length())) + baseText;
                                    } else {
                                        targetText = originalText.substring(0, safeIndex1) + baseText;
                                    }
                                }
                            } else {
                                // No lines laid out means the label is emptied.
                                targetText = "";
                            }
                            forecastText.setText(UiHelper.formatText(targetText));
                        }
                    }
                });
            }
        }
        // Earthquake buttons are shown only for reports whose URL is not already in the stored
        // "last_earthquake_id" list.
        if (earthquakeContainer != null) {
            earthquakeContainer.removeAllViews();
            int showCount = 0;

            DateTime now = new DateTime();
            String todayString = DateTimeFormat.forPattern("yyyy/MM/dd").withLocale(Locale.TAIWAN).print(now);
            // 判定 last_earthquake_time 是否過了一星期，若過了 一星期
            // 就把 last_earthquake_id 清空， last_earthquake_time 更新成今天
            if (!SecurePrefs.hasValue(getActivity(), "last_earthquake_time")) {
                // The first run only records today's date as the start of the current week.
                SecurePrefs.putValue(getActivity(), "last_earthquake_time", todayString);
            } else {
                String lastTimeString = SecurePrefs.getPlainString(getActivity(), "last_earthquake_time");
                try {
                    // The stored date parses to midnight, so a date stored on day 1 is reset at
                    // any time after midnight of day 8. A parse failure is printed and leaves both
                    // stored values unchanged.
                    DateTime lastTime = DateTimeFormat.forPattern("yyyy/MM/dd").parseDateTime(lastTimeString);
                    if (now.isAfter(lastTime.plusDays(7))) {
                        SecurePrefs.putValue(getActivity(), "last_earthquake_id", "");
                        SecurePrefs.putValue(getActivity(), "last_earthquake_time", todayString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (final HomeCurrent.Button button : homeCurrent.getButtons()) {
                // Matching is a substring test against the stored comma-separated list built in
                // onEarthquakeClick.
                boolean contain =
                        SecurePrefs.hasValue(getActivity(), "last_earthquake_id")
                                ? SecurePrefs.getPlainString(getActivity(), "last_earthquake_id").contains(button.getUrl())
                                : false;

                if (contain) {
                    continue;
                }
                View v = layoutInflater.inflate(R.layout.template_earthquare, null);
                if (v != null) {
                    // The URL is kept as the view's tag so each button carries its report's link.
                    v.setTag(button.getUrl());
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onEarthquakeClick(v, button);
                        }
                    });
                }

                earthquakeContainer.addView(v, params);
                ((AnimationDrawable) v.getBackground()).start();
                showCount++;
            }
            // The container is hidden when every report was already seen or there are none.
            earthquakeContainer.setVisibility(showCount > 0 ? View.VISIBLE : View.GONE);
        }

        // With ads present, the frame is attached only if it has no parent yet, because a view
        // cannot be added to a second parent. Rotation then restarts from the first ad. With no
        // ads, the frame is removed and the rotation is cancelled.
        if (mWrapContainer != null && adView != null) {
            int adCount = 0;
            if (homeCurrent != null && homeCurrent.getAds() != null) {
                adCount = homeCurrent.getAds().size();
            }
            if (adCount > 0) {
                if (adView.getParent() == null) {
                    mWrapContainer.addView(adView);
                }
                startAdRotation();
            } else {
                mWrapContainer.removeView(adView);
                if (handler != null) {
                    handler.removeCallbacks(adRotationRunnable);
                }
            }
        }
    }

    /**
     * The width comes from the wrapper, and the height is the sum of its children's heights,
     * stacked from the top-left. For example, children 1200 and 300 pixels high give a
     * 1500-pixel-high rectangle.
     */
    @Override
    public Rect getShareArea(Activity activity) {
        // 一般一頁的 fragment 會加入 linearlayout 當 wrapper
        // 所以我們要讓系統知道，這個 fragment 當中有哪些 view
        // 所以需使用者 override 此方法
        LinearLayout wrapContainer = activity.findViewById(R.id.wrap_container);
        int width = wrapContainer.getWidth();
        int height = 0;
        for (int i = 0; i < wrapContainer.getChildCount(); i++) {
            height += wrapContainer.getChildAt(i).getHeight();
        }
        return new Rect(0, 0, width, height);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The null check keeps one handler across repeated calls, so callbacks removed later are
        // the ones that were posted.
        super.onActivityCreated(savedInstanceState);
        if (handler == null) handler = new WeakHandler();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement BaseViewProvider.
        viewProvider = (BaseViewProvider) context;
    }

    @Override
    public void onClick(View view) {
        // Dispatches every click registered with this listener by view id; ids not listed are
        // ignored.
        switch (view.getId()) {
            case R.id.btn_checkin:
                openCheckIn();
                break;
            case R.id.forecast_7days:
                openWeekForecast();
                break;
            case R.id.forecast_text:
                showForecastNotice();
                break;
            case R.id.btn_tpe2017_event:
                // The event page link depends on whether the app runs in English.
                String url = CWBApp.isEnglishLanguage(getContext()) ? "http://www.cwa.gov.tw/TPE2017/E/" : "http://www.cwa.gov.tw/TPE2017/";
                IntentBuilder.openUri(getActivity(), url);
                break;
            case R.id.ad_container:
                onAdClick();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework attaches the returned view to
        // the container.
        return inflater.inflate(R.layout.fragment_home_current, container, false);
    }

    @Override
    public void onDestroyView() {
        // Pending rotation and measurement callbacks are removed so they do not run against the
        // discarded view.
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacks(adRotationRunnable);
        }
        if (mRootView != null) {
            mRootView.removeCallbacks(measureRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recorded so that the next onResume knows to refresh.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a return from pause the data is reloaded; the first resume skips this because
        // setupViews loads it.
        if (paused) {
            paused = false;
            loadHomeCurrent();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Build the content once the root view has been measured
        mRootView.postDelayed(measureRunnable, 1000);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh without a chosen location starts the location service before loading.
                // A gesture during an in-flight load only hides the spinner.
                if (!refreshing) {
                    refreshing = true;
                    if (PreferredLocation.loadSelectedLocation(getContext()) == null) {
                        IntentBuilder.startLocationService(getContext());
                    }
                    loadHomeCurrent();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // Sets the colors that the refresh spinner cycles through.
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    void openCheckIn() {
        // Check-in is delegated entirely to the host's refreshView.
        if (viewProvider != null) {
            viewProvider.refreshView();
        }
    }

    void setupViews(Point rectPoint) {
        // The first non-zero measured size is saved once as Gson JSON, for example Point(1080,
        // 1584) becomes {"x":1080,"y":1584}, and is never overwritten afterwards.
        if (rectPoint.x != 0 && rectPoint.y != 0) {
            if (!SecurePrefs.hasValue(getContext(), "current_rect")) {
                Gson gson = new Gson();
                String rectJson = gson.toJson(rectPoint);
                SecurePrefs.putValue(getContext(), "current_rect", rectJson);
            }
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View parent = inflater.inflate(R.layout.frame_home_current, null);
        ButterKnife.bind(parent);
        LinearLayout.LayoutParams params;
        // Sizing the frame to the measured root makes it fill exactly one root-sized page, with
        // the ad frame added below it later.
        if (rectPoint.x != 0 && rectPoint.y != 0) {
            params = new LinearLayout.LayoutParams(rectPoint.x, rectPoint.y);
        } else {
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
        }

        // Added in the order frame first and ad later, which is why getShareArea can sum the
        // children from the top.
        mWrapContainer.addView(parent, params);

        weatherIcon = parent.findViewById(R.id.weather_icon);
        tempText = parent.findViewById(R.id.current_temp);
        weatherText = parent.findViewById(R.id.current_wx);
        feelsLikeText = parent.findViewById(R.id.current_at);
        dateTimeText = parent.findViewById(R.id.current_date_time);
        warnContainer = parent.findViewById(R.id.warn_icon_container);
        forecastText = parent.findViewById(R.id.forecast_text);
        earthquakeContainer = parent.findViewById(R.id.earthquake_btn_container);

        eventButton = parent.findViewById(R.id.btn_tpe2017_event);

        View speakerButton = parent.findViewById(R.id.btn_speaker);

        int index = 0;
        // Each loop walks its id array in order, so the slot index matches the dayN number in the
        // id.
        for (int resId : dayTextIds) {
            dayTextViews[index++] = parent.findViewById(resId);
        }
        index = 0;
        for (int resId : dayIconIds) {
            dayIconViews[index++] = parent.findViewById(resId);
        }
        index = 0;
        for (int resId : dayMaxTextIds) {
            dayMaxTextViews[index++] = parent.findViewById(resId);
        }
        index = 0;
        for (int resId : dayMinTextIds) {
            dayMinTextViews[index++] = parent.findViewById(resId);
        }
        if (parent.findViewById(R.id.forecast_7days) != null) {
            parent.findViewById(R.id.forecast_7days).setOnClickListener(this);
        }
        if (forecastText != null) {
            forecastText.setOnClickListener(this);
        }
        if (eventButton != null) {
            eventButton.setOnClickListener(this);
        }
        if (parent.findViewById(R.id.btn_checkin) != null) {
            parent.findViewById(R.id.btn_checkin).setOnClickListener(this);
            // The check-in button appears only in English, while the speaker button below appears
            // only in other languages.
            parent.findViewById(R.id.btn_checkin).setVisibility(CWBApp.isEnglishLanguage(getContext()) ? View.VISIBLE : View.GONE);
        }
        GifDrawable infinitePlayDrawable = null;
        if (speakerButton != null) {
            speakerButton.setVisibility(CWBApp.isEnglishLanguage(getContext()) ? View.GONE : View.VISIBLE);
            // Until the flag "shortcut_intro" is stored as true, the speaker shows an animated
            // gif. The first tap while it plays stops it, swaps in the static icon and stores the
            // flag, and every later tap only opens the selector.
            boolean played = SecurePrefs.hasValue(getContext(), "shortcut_intro") && SecurePrefs.getBooleanValue(getContext(), "shortcut_intro");
            if (!played) {
                try {
                    infinitePlayDrawable = new GifDrawableBuilder().from(getResources().openRawResourceFd(R.raw.speaker)).build();
                    ((GifImageView) speakerButton).setImageDrawable(infinitePlayDrawable);
                } catch (IOException e) {
                    // Failure to open the raw gif resource is rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
        }
        if (speakerButton != null) {
            // Captured so the click listener can tell whether the intro animation is still
            // playing; it is null when the intro was already seen.
            final GifDrawable speakerDrawable = infinitePlayDrawable;
            speakerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (speakerDrawable != null && speakerDrawable.isPlaying()) {
                        speakerDrawable.stop();
                        if (speakerButton != null) {
                            ((GifImageView) speakerButton).setImageResource(R.mipmap.btn_speaker);
                        }
                        showShortcutSelector();
                        SecurePrefs.putValue(getContext(), "shortcut_intro", true);
                    } else {
                        showShortcutSelector();
                    }
                }
            });
        }
        eventButton.setImageResource(CWBApp.isEnglishLanguage(getContext()) ? R.mipmap.bear_en : R.mipmap.bear);
        DateTime dt = new DateTime();
        DateTime eventDateTime = new DateTime(2017, 8, 31, 0, 0, 0, 0).withZone(DateTimeZone.forID("Asia/Taipei"));
        // The event button is visible only while the current time is before the fixed event
        // cutoff, set in the Asia/Taipei zone.
        if (dt.isBefore(eventDateTime)) {
            eventButton.setVisibility(View.VISIBLE);
        } else {
            eventButton.setVisibility(View.GONE);
        }

        // The ad frame is wired here, but updateViews decides whether to attach it.
        adView = inflater.inflate(R.layout.frame_ad, null);
        ButterKnife.bind(adView);
        if (adView != null) {
            adView.setOnClickListener(this);
            adImage = adView.findViewById(R.id.ad_image);
            adText = adView.findViewById(R.id.ad_text);
        }
        // Both loads start only after the views are cached, because their callbacks write into
        // them.
        loadHomeCurrent();
        loadWebPages();
    }

    void loadWebPages() {
        // Parses the response envelope, then parses its data as a list of WebPage. A missing body
        // or data leaves webPages as it was, and errors are silently ignored.
        CWBService.fetchCard(getContext(), new HttpClient.HttpResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    CWBResponse cwbResponse = GsonMapper.fromJson(new Gson(), response, CWBResponse.class);
                    if (cwbResponse == null || cwbResponse.getData() == null) {
                        return;
                    }
                    List<WebPage> list = GsonMapper.fromJsonList(new Gson(), cwbResponse.getData(), WebPage.class);
                    webPages = new ArrayList<>(list);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    void loadHomeCurrent() {
        // Every path below ends in stopRefreshing, whether it is success, error or no town id, so
        // the refreshing flag is always reset.
        townId = getArguments().getString("town_id");
        if (!TextUtils.isEmpty(townId)) {
            CWBService.fetchCurrent(getContext(), townId, new HttpClient.HttpResponse() {
                @Override
                public void onSuccess(String response) {
                    stopRefreshing();
                    try {
                        // The response is parsed twice: first the envelope, then its data string
                        // into a HomeCurrent that replaces the previous one before updateViews.
                        HomeCurrent.Response homeCurrentResponse = GsonMapper.fromJson(new Gson(), response, HomeCurrent.Response.class);
                        if (homeCurrentResponse == null || homeCurrentResponse.getData() == null) {
                            return;
                        }
                        homeCurrent = GsonMapper.fromJson(new Gson(), homeCurrentResponse.getData(), HomeCurrent.class);
                        updateViews();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    stopRefreshing();
                }
            });
        } else {
            stopRefreshing();
        }
    }

    void stopRefreshing() {
        // Hides the spinner and allows the next swipe refresh to start a load.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        refreshing = false;
    }

    /**
     * Restarts rotation from the first ad, showing it immediately and scheduling the next change
     * in five seconds. Earlier callbacks are cleared first so reloads do not stack two chains.
     */
    void startAdRotation() {
        int adCount = 0;
        if (homeCurrent != null && homeCurrent.getAds() != null) {
            adCount = homeCurrent.getAds().size();
        }
        adIndex = 0;
        if (handler != null || adCount == 0) {
            handler.removeCallbacks(adRotationRunnable);
        }
        if (adCount > adIndex) {
            showAd();
            handler.postDelayed(adRotationRunnable, AD_PADDING_DISTANCE);
        }
    }

    void onAdClick() {
        // Uses the ad at adIndex, which showAd keeps within range and which is the ad currently
        // displayed.
        if (homeCurrent != null && homeCurrent.getAds() != null && homeCurrent.getAds().size() > adIndex) {
            HomeCurrent.Ad ad = homeCurrent.getAds().get(adIndex);
            IntentBuilder.openWebPageWithShare(getActivity(), ad.getText(), ad.getUrl(), false);
        }
    }

    void onEarthquakeClick(View v, HomeCurrent.Button button) {
        if (v == null) {
            return;
        }
        // The seen list is a comma-separated string of report URLs. Clicking "a" and then "b"
        // stores "a, b", and a URL already present is not added again.
        String ids = SecurePrefs.hasValue(getActivity(), "last_earthquake_id")
                ? SecurePrefs.getPlainString(getActivity(), "last_earthquake_id")
                : "";

        if (!ids.contains(button.getUrl())) {
            if (!TextUtils.isEmpty(ids)) {
                ids += ", ";
            }
            ids += button.getUrl();
            SecurePrefs.putValue(getActivity(), "last_earthquake_id", ids);
        }
        // INVISIBLE keeps the button's space until the next updateViews drops it through the
        // seen-list check.
        v.setVisibility(View.INVISIBLE);
        // The detail screen receives only the report's type and link, wrapped in a Warning under
        // the "warning" extra.
        Warning warning = new Warning();
        warning.setType(button.getType());
        warning.setLink(button.getUrl());
        Intent intent = new Intent(getActivity(), WarningDetailActivity.class);
        intent.putExtra("warning", warning);
        startActivity(intent);
    }
}
