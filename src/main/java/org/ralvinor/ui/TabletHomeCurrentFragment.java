/*
 * Shows a town's current weather, seven-day forecast, alert icons, earthquake buttons and rotating
 * ads inside a swipe-to-refresh scroll area. The town id comes from the arguments set by
 * newInstance. onViewCreated posts layoutRunnable one second later; it measures the root view and
 * calls addFrame, which inflates the frames, looks up the view fields and starts both network
 * loads. loadHomeCurrent stores the parsed HomeCurrent and calls updateViews, which fills the
 * bound views and starts ad rotation, while loadWebPages only stores card pages for the shortcut
 * menu. The fields homeCurrent, webPages, adIndex and refreshing are shared by the network
 * callbacks, click handlers and the handler-driven ad runnable.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import org.joda.time.base.AbstractDateTime;
import org.joda.time.format.DateTimeFormat;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements OnShareListener so the host can capture the stacked frames as an image, and
 * View.OnClickListener so a single onClick routes the frame buttons by view id.
 */
public class TabletHomeCurrentFragment extends BaseFragment implements OnShareListener, View.OnClickListener {
    /**
     * Read again from the arguments on each loadHomeCurrent call; it stays null until the first
     * load, so openForecastDetail does nothing before then.
     */
    private String townId;
    /**
     * Kept so that an open notice or warning dialog is dismissed before another one replaces it.
     */
    private MessageDialogFragment messageDialog;
    /**
     * Kept so showShortcutSelector can close a selector that is still showing before opening a new
     * one.
     */
    private ShortcutSelectorDialogFragment shortcutDialog;

    /**
     * Bound by ButterKnife from the fragment layout, while the frame fields below are looked up by
     * hand in addFrame and stay null until layoutRunnable has run.
     */
    @BindView(R.id.current_scroll_container)
    View mRootView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.wrap_container)
    LinearLayout mWrapContainer;

    /**
     * Points into whichever frame addFrame picked: the separate week frame on landscape tablets,
     * otherwise the main frame.
     */
    private TextView forecastText;
    private GifImageView speakerButton;
    private LinearLayout warnIconContainer;
    private LinearLayout earthquakeContainer;
    private ImageView weatherIcon;
    private TextView currentTemp;
    private TextView currentWx;
    private TextView currentAt;
    private TextView currentDateTime;
    /**
     * Inflated in addFrame but attached to mWrapContainer only by updateViews, and only when the
     * data carries at least one ad.
     */
    private View adView;
    private ImageView adImage;
    private TextView adText;

    /**
     * Last parsed response; null until the first successful fetch, and the readers below check it
     * before use.
     */
    private HomeCurrent homeCurrent;
    /**
     * Stays null until fetchCard succeeds; the card option in the shortcut selector does nothing
     * while it is null.
     */
    private List<WebPage> webPages;
    /**
     * Created once in onActivityCreated and drives the five-second ad rotation through
     * adRotateRunnable.
     */
    private WeakHandler handler;
    /**
     * Set in onPause so onResume reloads only when returning, not on the first resume after
     * creation.
     */
    private boolean paused = false;
    /**
     * Index of the ad on screen; adRotateRunnable increments it without bound and showNextAd folds
     * it back into the list with a modulo.
     */
    private int adIndex = 0;
    /**
     * Keeps a second swipe from starting another load while one is pending; cleared by
     * stopRefreshing on every outcome.
     */
    private boolean refreshing = false;
    /**
     * Slots for seven forecast days, filled in addFrame in the order of the id arrays below, so
     * index i holds the views for day i+1.
     */
    private TextView[] dayTexts = new TextView[7];
    private ImageView[] dayIcons = new ImageView[7];
    private TextView[] maxDegreeTexts = new TextView[7];
    private TextView[] minDegreeTexts = new TextView[7];
    /**
     * Each id array must keep seven entries in day order, matching the slot arrays above, because
     * addFrame writes slot i from entry i.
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
    private int[] maxDegreeIds = {
            R.id.day1_max_degree_text,
            R.id.day2_max_degree_text,
            R.id.day3_max_degree_text,
            R.id.day4_max_degree_text,
            R.id.day5_max_degree_text,
            R.id.day6_max_degree_text,
            R.id.day7_max_degree_text
    };
    private int[] minDegreeIds = {
            R.id.day1_min_degree_text,
            R.id.day2_min_degree_text,
            R.id.day3_min_degree_text,
            R.id.day4_min_degree_text,
            R.id.day5_min_degree_text,
            R.id.day6_min_degree_text,
            R.id.day7_min_degree_text
    };
    /**
     * The host activity, cast in onAttach; checkIn asks it to refresh its view.
     */
    private BaseViewProvider viewProvider;

    /**
     * Stores the town id under the "town_id" key that loadHomeCurrent reads back on every load.
     */
    public static TabletHomeCurrentFragment newInstance(String townId) {
        TabletHomeCurrentFragment currentFragment = new TabletHomeCurrentFragment();
        Bundle args = new Bundle();
        args.putString("town_id", townId);
        currentFragment.setArguments(args);
        return currentFragment;
    }

    @Override
    public Rect getShareArea(Activity activity) {
        LinearLayout wrap = activity.findViewById(R.id.wrap_container);
        int w = wrap.getWidth();
        int h = 0;
        for (int i = 0; i < wrap.getChildCount(); i++) {
            h += wrap.getChildAt(i).getHeight();
        }

        return new Rect(0, 0, w, h);
    }

    /**
     * Posted with a one-second delay so the root view has been measured; if either measured side
     * is still zero, addFrame falls back to match-parent.
     */
    Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            View layout = mRootView;
            // Null once the bound view is gone, in which case no frame is added.
            if (layout != null) {
                int width = layout.getMeasuredWidth();
                int height = mRootView.getMeasuredHeight();
                Point size = new Point(width, height);
                addFrame(size);
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept across view recreation so the same handler, and its pending ad callbacks, are
        // reused.
        if (handler == null) {
            handler = new WeakHandler();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement BaseViewProvider.
        viewProvider = (BaseViewProvider) context;
    }

    @Override
    public void onClick(View v) {
        // The ids come from both frame layouts and the ad layout; clicks from any other view fall
        // through with no action.
        switch (v.getId()) {
            case R.id.forecast_7days:
                openForecastDetail();
                break;
            case R.id.btn_speaker:
                showShortcutSelector();
                break;
            case R.id.forecast_text:
                showWeatherNotice();
                break;
            case R.id.btn_checkin:
                checkIn();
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The frames are not added here; addFrame inflates them into the wrap container after the
        // delayed measurement.
        View view = inflater.inflate(R.layout.fragment_home_current, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes both pending callbacks so neither touches views or fragment state after the view
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacks(adRotateRunnable);
        }
        if (mRootView != null) {
            mRootView.removeCallbacks(layoutRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after creation skips the reload because addFrame already starts one.
        if (paused) {
            paused = false;
            loadHomeCurrent();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // addFrame runs from here once per view creation, one second after the view exists.
        mRootView.postDelayed(layoutRunnable, 1000);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load is pending only hides the spinner instead of sending a
                // second request.
                if (!refreshing) {
                    refreshing = true;
                    // With no saved selected location, the location service is started as well;
                    // the load itself still uses the town id from the arguments.
                    if (PreferredLocation.loadSelectedLocation(getContext()) == null) {
                        IntentBuilder.startLocationService(getContext());
                    }
                    loadHomeCurrent();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    void addFrame(Point size) {
        // The separate week frame is used only on a tablet in landscape; otherwise the forecast
        // views are looked up inside the main frame.
        boolean useForecast = getResources().getBoolean(R.bool.is_tablet) && ResourceMgr.isLandscape(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View frame = inflater.inflate(R.layout.frame_home_current, null);
        ButterKnife.bind(frame);
        LinearLayout.LayoutParams params = null;
        // A zero in either measured side, such as 0 by 1200, makes both sides match-parent;
        // otherwise the frame takes exactly the measured root size.
        if (size.x != 0 && size.y != 0) {
            params = new LinearLayout.LayoutParams(size.x, size.y);
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mWrapContainer.addView(frame, params);
        weatherIcon = frame.findViewById(R.id.weather_icon);
        currentTemp = frame.findViewById(R.id.current_temp);
        currentWx = frame.findViewById(R.id.current_wx);
        currentAt = frame.findViewById(R.id.current_at);
        currentDateTime = frame.findViewById(R.id.current_date_time);
        warnIconContainer = frame.findViewById(R.id.warn_icon_container);
        earthquakeContainer = frame.findViewById(R.id.earthquake_btn_container);
        GifDrawable speakerDrawable = null;
        // The animated speaker GIF is loaded while the intro flag is missing or false; once the
        // flag is stored as true, the button keeps its static image.
        if (!SecurePrefs.hasValue(getContext(), "shortcut_intro") || !SecurePrefs.getBooleanValue(getContext(), "shortcut_intro")) {
            try {
                speakerDrawable = new GifDrawableBuilder().from(getResources().openRawResourceFd(R.raw.speaker)).build();
            } catch (IOException e) {
                // A failed read of the raw GIF resource is rethrown unchecked, which ends frame
                // setup.
                throw new RuntimeException(e);
            }
        }
        // Both branches wire the same views and listeners; only the parent view they are looked up
        // in differs.
        if (useForecast) {
            View dayForecastFrame = inflater.inflate(R.layout.frame_home_current_one_week, null);
            ButterKnife.bind(dayForecastFrame);
            mWrapContainer.addView(dayForecastFrame);
            forecastText = dayForecastFrame.findViewById(R.id.forecast_text);
            speakerButton = dayForecastFrame.findViewById(R.id.btn_speaker);
            dayForecastFrame.findViewById(R.id.forecast_7days).setOnClickListener(this);
            dayForecastFrame.findViewById(R.id.btn_checkin).setOnClickListener(this);
            // Check-in is shown only in English and the speaker only in other languages, so
            // exactly one of the two buttons is visible.
            dayForecastFrame.findViewById(R.id.btn_checkin).setVisibility(CWBApp.isEnglishLanguage(getContext()) ? View.VISIBLE : View.GONE);
            speakerButton.setVisibility(!CWBApp.isEnglishLanguage(getContext()) ? View.VISIBLE : View.GONE);
            if (speakerDrawable != null) {
                speakerButton.setImageDrawable(speakerDrawable);
            }
            // Copied to a final local so the listener stops the same GIF instance it was given.
            final Drawable finalDrawable = speakerDrawable;
            speakerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap while the GIF plays stops it, restores the static icon and
                    // stores the intro flag, so later frames skip the animation; every other tap
                    // only opens the selector.
                    if (finalDrawable != null && ((GifDrawable) finalDrawable).isPlaying()) {
                        ((GifDrawable) finalDrawable).stop();
                        speakerButton.setImageResource(R.mipmap.btn_speaker);
                        showShortcutSelector();
                        SecurePrefs.putValue(getContext(), "shortcut_intro", true);
                    } else {
                        showShortcutSelector();
                    }
                }
            });
            // Reset to zero before each loop so every array is filled from slot 0; an id missing
            // from the layout leaves null in that slot, which updateViews skips for the text
            // views.
            int i = 0;
            for (int viewId : dayTextIds) {
                dayTexts[i++] = dayForecastFrame.findViewById(viewId);
            }
            i = 0;
            for (int viewId : dayIconIds) {
                dayIcons[i++] = dayForecastFrame.findViewById(viewId);
            }
            i = 0;
            for (int viewId : maxDegreeIds) {
                maxDegreeTexts[i++] = dayForecastFrame.findViewById(viewId);
            }
            i = 0;
            for (int viewId : minDegreeIds) {
                minDegreeTexts[i++] = dayForecastFrame.findViewById(viewId);
            }
        } else {
            // Same wiring as the landscape branch, with all views looked up in the main frame.
            forecastText = frame.findViewById(R.id.forecast_text);
            speakerButton = frame.findViewById(R.id.btn_speaker);
            frame.findViewById(R.id.forecast_7days).setOnClickListener(this);
            frame.findViewById(R.id.btn_checkin).setOnClickListener(this);
            frame.findViewById(R.id.btn_checkin).setVisibility(CWBApp.isEnglishLanguage(getContext()) ? View.VISIBLE : View.GONE);
            speakerButton.setVisibility(!CWBApp.isEnglishLanguage(getContext()) ? View.VISIBLE : View.GONE);
            if (speakerDrawable != null) {
                speakerButton.setImageDrawable(speakerDrawable);
            }
            final Drawable finalDrawable = speakerDrawable;
            speakerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalDrawable != null && ((GifDrawable) finalDrawable).isPlaying()) {
                        ((GifDrawable) finalDrawable).stop();
                        speakerButton.setImageResource(R.mipmap.btn_speaker);
                        showShortcutSelector();
                        SecurePrefs.putValue(getContext(), "shortcut_intro", true);
                    } else {
                        showShortcutSelector();
                    }
                }
            });
            int i = 0;
            for (int viewId : dayTextIds) {
                dayTexts[i++] = frame.findViewById(viewId);
            }
            i = 0;
            for (int viewId : dayIconIds) {
                dayIcons[i++] = frame.findViewById(viewId);
            }
            i = 0;
            for (int viewId : maxDegreeIds) {
                maxDegreeTexts[i++] = frame.findViewById(viewId);
            }
            i = 0;
            for (int viewId : minDegreeIds) {
                minDegreeTexts[i++] = frame.findViewById(viewId);
            }
        }
        // Set after the branch because forecastText is assigned in both of them.
        forecastText.setOnClickListener(this);
        // Inflated with no parent, so the ad frame stays detached until updateViews adds it.
        adView = inflater.inflate(R.layout.frame_ad, null);
        ButterKnife.bind(adView);
        if (adView != null) {
            adView.setOnClickListener(this);
            adImage = adView.findViewById(R.id.ad_image);
            adText = adView.findViewById(R.id.ad_text);
        }
        // Both loads start only after the frames exist, so their callbacks find the view fields
        // already set.
        loadHomeCurrent();
        loadWebPages();
    }

    void loadWebPages() {
        // Parses in two steps: the response envelope first, then its data as a WebPage list,
        // copied into a new ArrayList. A JSON error is logged and leaves webPages unchanged, and
        // network errors are ignored.
        CWBService.fetchCard(getContext(), new HttpClient.HttpResponse() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    CWBResponse response = GsonMapper.fromJson(new Gson(), jsonString, CWBResponse.class);
                    if (response != null && response.getData() != null) {
                        List<WebPage> pages = GsonMapper.fromJsonList(new Gson(), response.getData(), WebPage.class);
                        webPages = new ArrayList(pages);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    void loadHomeCurrent() {
        Bundle bundle = getArguments();
        // Read on every load so townId is set before openForecastDetail can use it.
        townId = bundle.getString("town_id");
        // An empty town id sends no request and only clears the refresh state.
        if (!TextUtils.isEmpty(townId)) {
            CWBService.fetchCurrent(getContext(), townId, new HttpClient.HttpResponse() {
                @Override
                public void onSuccess(String jsonString) {
                    // The refresh state is cleared first on success and also on error, so the
                    // spinner stops even when parsing fails.
                    stopRefreshing();
                    try {
                        // The envelope's data is decoded again as HomeCurrent; a syntax error is
                        // logged and the views keep their previous values.
                        HomeCurrent.Response response = GsonMapper.fromJson(new Gson(), jsonString, HomeCurrent.Response.class);
                        if (response != null && response.getData() != null) {
                            homeCurrent = GsonMapper.fromJson(new Gson(), response.getData(), HomeCurrent.class);
                            updateViews();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message) {
                    stopRefreshing();
                }
            });
        } else {
            stopRefreshing();
        }
    }

    void stopRefreshing() {
        // The layout may be unbound here, but the flag is still cleared so the next pull can load.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        refreshing = false;
    }

    void openForecastDetail() {
        // Does nothing until a load has set townId from the arguments.
        if (!TextUtils.isEmpty(townId)) {
            FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_now_1);
            Intent intent = new Intent(getActivity(), ForecastOneWeekDetailActivity.class);
            intent.putExtra("town_id", townId);
            startActivity(intent);
        }
    }

    void showShortcutSelector() {
        // Closes a selector that is still showing so only one is on screen at a time.
        if (shortcutDialog != null && shortcutDialog.isDialogShowing()) {
            shortcutDialog.dismiss();
        }
        shortcutDialog = ShortcutSelectorDialogFragment.newInstance();
        shortcutDialog.setOptionSelectedListener(new ShortcutSelectorDialogFragment.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(ListItem item) {
                // Values 1 to 4 map to the first shortcut, check-in, the second shortcut and the
                // card pages; any other value does nothing.
                switch (item.getValue()) {
                    case 1:
						FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_now_2);
                        WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
                        // Fallback used when no stored first shortcut is found, so option 1 always
                        // opens some address.
                        String url = "https://chat.example/chatroom/";
                        if(urls != null && urls.getWebPages().getFirstShortcut() != null) {
                            url = urls.getWebPages().getFirstShortcut().getUrl();
                        }
                        IntentBuilder.openUri(getActivity(), url);
                        break;
                    case 3:
				        FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_now_3);
						urls = WebPages.URLS.loadUrls(getContext());
                        // Unlike option 1, option 3 has no fallback and opens nothing without a
                        // stored URL.
                        url = null;
                        if(urls != null && urls.getWebPages().getSecondShortcut() != null) {
                            url = urls.getWebPages().getSecondShortcut().getUrl();
                        }
                        if(!TextUtils.isEmpty(url)) {
                            IntentBuilder.openUri(getActivity(), url);
                        }
                        break;
                    case 4:
                        if (webPages != null) {
                            FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_now_4);
                            // Passes a new copy of the list to the card screen.
                            startActivity(CardActivity.createIntent(getContext(), new ArrayList<WebPage>(webPages)));
                        }
                        break;
                    case 2:
                        checkIn();
                        break;
                }
            }
        });
        shortcutDialog.showFragment(getChildFragmentManager(), "SHORTCUT_DIALOG");
    }

    void checkIn() {
        // Asks the host activity to refresh; the view provider is set in onAttach.
        if (viewProvider != null) {
            viewProvider.refreshView();
        }
    }

    void showWeatherNotice() {
        // Shows the dialog only when the text has content and the fragment is ready, so taps
        // before the first load are ignored.
        if (homeCurrent != null && homeCurrent.getText() != null
                && !TextUtils.isEmpty(homeCurrent.getText().getContent())
                && Availability.isFragmentReady(this)) {
            if (messageDialog != null && messageDialog.isVisible()) {
                messageDialog.dismiss();
            }
            // The raw date string is kept when parsing fails; otherwise it is replaced by a
            // month/day pair followed by the unit-formatted hour and minute.
            String date = homeCurrent.getText().getDateTime();
            AbstractDateTime issuedTime = homeCurrent.getText().getParsedDateTime();
            if (issuedTime != null) {
                String timeFormat = Unit.formatTime(getContext(), issuedTime.getHourOfDay(), issuedTime.getMinuteOfHour());
                String dateFormat = DateTimeFormat.forPattern("MM/dd").print(issuedTime);
                date = dateFormat + " " + timeFormat;
            }
            // Title, date and content are joined with the same break markup the warning dialogs
            // use.
            messageDialog = MessageDialogFragment.createMessage(getString(R.string.weather_assistant), homeCurrent.getText().getTitle() + "<br \\><br \\>" + date + "<br \\><br \\>" + homeCurrent.getText().getContent(), getString(R.string.ok));
            messageDialog.show(getChildFragmentManager(), "NOTICE_DIALOG");
        }
    }

    void openEarthquakeWarning(View view, HomeCurrent.Button button) {
        // The button URL doubles as its seen id: it is appended to a comma-separated list in prefs
        // unless already present, and updateViews skips buttons whose URL is in that list. For
        // example, a stored list "a" plus a new URL "b" becomes "a, b".
        if (view != null) {
            String values = "";
            if (SecurePrefs.hasValue(getActivity(), "last_earthquake_id")) {
                values = SecurePrefs.getPlainString(getActivity(), "last_earthquake_id");
            }
            if (!values.contains(button.getUrl())) {
                if (!TextUtils.isEmpty(values)) {
                    values += ", ";
                }
                values += button.getUrl();
                SecurePrefs.putValue(getActivity(), "last_earthquake_id", values);
            }
            // Hidden at once while keeping its space, since updateViews only drops seen buttons on
            // the next update.
            view.setVisibility(View.INVISIBLE);
            Warning warning = new Warning();
            warning.setType(button.getType());
            warning.setLink(button.getUrl());
            Intent intent = new Intent(getActivity(), WarningDetailActivity.class);
            intent.putExtra("warning", warning);
            startActivity(intent);
        }
    }
    /**
     * 廣告
     **/

    void startAdRotation() {
        // Zero when there is no data or no ad list.
        int total = homeCurrent != null && homeCurrent.getAds() != null ? homeCurrent.getAds().size() : 0;
        // Rotation restarts at the first ad whenever new data arrives.
        adIndex = 0;
        if (handler != null || total == 0) {
            handler.removeCallbacks(adRotateRunnable);
        }
        // Shows the first ad now and schedules the next one five seconds later.
        if (total > adIndex) {
            showNextAd();
            handler.postDelayed(adRotateRunnable, 5000);
        }
    }

    /**
     * Reposts itself every five seconds until it is removed in onDestroyView, by a later
     * startAdRotation, or when updateViews finds no ads.
     */
    private final Runnable adRotateRunnable = new Runnable() {
        @Override
        public void run() {
            // Increments without bound; showNextAd wraps it, so with three ads index 3 becomes 0.
            adIndex++;
            showNextAd();
            handler.postDelayed(this, 5000);
        }
    };

    void onAdClick() {
        // Opens the ad currently on screen; the size check keeps the index from reading past the
        // list.
        if (homeCurrent != null && homeCurrent.getAds() != null && homeCurrent.getAds().size() > adIndex) {
            HomeCurrent.Ad ad = homeCurrent.getAds().get(adIndex);
            IntentBuilder.openWebPageWithShare(getActivity(), ad.getText(), ad.getUrl(), false);
        }
    }

    void showNextAd() {
        if (Availability.isFragmentReady(this)) {
            if (homeCurrent != null && homeCurrent.getAds() != null) {
                // Wraps the index into the list, so index 5 with three ads shows the ad at index
                // 2.
                adIndex %= homeCurrent.getAds().size();
                HomeCurrent.Ad ad = homeCurrent.getAds().get(adIndex);
                if (ad != null) {
                    // When the image URL is empty only the text changes, so the previous image
                    // stays on screen.
                    if (adImage != null && !ValueUtils.isEmptyValue(ad.getImageUrl())) {
                        Picasso.with(getContext()).load(ad.getImageUrl()).into(adImage);
                    }
                    if (adText != null) {
                        adText.setText(ad.getText());
                    }
                }
            }
        }
    }

    void updateViews() {
        if (homeCurrent != null) {
            if (Availability.isFragmentReady(this)) {
                DateTime dateTime = new DateTime();
                // English prints month/day and a short weekday with a period; other languages use
                // the Taiwan locale with the weekday in parentheses and the week string removed.
                // The current time, formatted by Unit, is appended below.
                String date = CWBApp.isEnglishLanguage(getContext()) ? DateTimeFormat.forPattern("MM/dd E. ").withLocale(Locale.ENGLISH).print(dateTime) : DateTimeFormat.forPattern("MM/dd (E) ").withLocale(Locale.TAIWAN).print(dateTime).replace(getString(R.string.week), "");
                String hour = DateTimeFormat.forPattern("HH").print(dateTime);
                String minute = DateTimeFormat.forPattern("mm").print(dateTime);
                if (currentDateTime != null) {
                    currentDateTime.setText(date + Unit.formatTime(getContext(), ValueParser.parseInt(hour), ValueParser.parseInt(minute)));
                }
                // Sends the area name as the screen title for the home menu entry.
                IntentBuilder.sendTitleUpdate(getContext(), homeCurrent.getArea().getName(), SideMenu.HOME.ordinal());
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Shared by the warning icons and earthquake buttons, adding a four-dp top margin
                // above each.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.four_dp);
                // 天氣提醒
                List<HomeCurrent.Warn> list = homeCurrent.getWarns();
                // Rebuilt on each update; warnings whose pattern maps to icon id 0 get no icon.
                if (warnIconContainer != null) {
                    warnIconContainer.removeAllViews();
                    for (final HomeCurrent.Warn _warn : list) {
                        if (Warning.getWarningIcon(_warn.getPattern()) != 0) {
                            View item = inflater.inflate(R.layout.template_warn, null);
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each icon opens a dialog titled with the warning type,
                                    // showing its issued time and content; an open dialog is
                                    // closed first.
                                    if (messageDialog != null && messageDialog.isVisible()) {
                                        messageDialog.dismiss();
                                    }
                                    String date = _warn.getIssuedTime();
                                    AbstractDateTime issuedTime = _warn.getParsedIssuedTime();
                                    if (issuedTime != null) {
                                        String timeFormat = Unit.formatTime(getContext(), issuedTime.getHourOfDay(), issuedTime.getMinuteOfHour());
                                        String dateFormat = DateTimeFormat.forPattern("MM/dd").print(issuedTime);
                                        date = dateFormat + " " + timeFormat;
                                    }
                                    messageDialog = MessageDialogFragment.createMessage(_warn.getType(), date + "<br \\><br \\>" + _warn.getContent(), getString(R.string.ok));
                                    messageDialog.show(getFragmentManager(), "WARN_DIALOG");
                                }
                            });
                            ((ImageView) item.findViewById(R.id.icon)).setImageResource(Warning.getWarningIcon(_warn.getPattern()));
                            warnIconContainer.addView(item, params);
                        }
                    }
                }
                // The background update is sent only when the image name maps to a known resource.
                if (ResourceMgr.getBackgroundIconId(getActivity(), homeCurrent.getCurrent().getBackgroundImage()) > 0) {
                    IntentBuilder.sendBackgroundUpdate(getActivity(), homeCurrent.getCurrent().getBackgroundImage());
                }
                // 今日氣溫
                if (currentTemp != null) {
                    // A non-empty temperature is shown with its unit; an empty one is shown as is.
                    if (!ValueUtils.isEmptyValue(homeCurrent.getCurrent().getTemperature())) {
                        Pair<String, String> temperature = Unit.getTemperatureWithUnit(getContext(), homeCurrent.getCurrent().getTemperature());
                        currentTemp.setText(temperature.first + temperature.second);
                    } else {
                        currentTemp.setText(homeCurrent.getCurrent().getTemperature());
                    }
                }
                if (currentAt != null) {
                    // The apparent temperature is prefixed with its label and followed by the
                    // degree string; an empty value is shown unchanged.
                    if (!ValueUtils.isEmptyValue(homeCurrent.getCurrent().getAt())) {
                        String at = Unit.formatTemperatureText(getContext(), homeCurrent.getCurrent().getAt());
                        currentAt.setText(getString(R.string.body_temperature) + " " + at + getString(R.string.degree));
                    } else {
                        currentAt.setText(homeCurrent.getCurrent().getAt());
                    }
                }
                if (currentWx != null) {
                    currentWx.setText(homeCurrent.getCurrent().getWx());
                }
                // 天氣圖示
                if (weatherIcon != null) {
                    // An unknown icon clears the image rather than keeping the previous one.
                    if (ResourceMgr.getTabletWeatherIconId(getActivity(), homeCurrent.getCurrent().getIcon()) > 0) {
                        Picasso.with(getContext()).load(ResourceMgr.getTabletWeatherIconId(getActivity(), homeCurrent.getCurrent().getIcon())).into(weatherIcon);
                    } else {
                        weatherIcon.setImageBitmap(null);
                    }
                }
                // 7天氣溫
                int index = 0;
                // Fills one column per forecast entry in order; the length checks stop text at
                // seven columns and skip slots whose view is null.
                for (HomeCurrent.Forecast forecast : homeCurrent.getForecasts()) {
                    if (dayTexts != null && dayTexts.length > index && dayTexts[index] != null) {
                        dayTexts[index].setText(forecast.getWeekday());
                    }
                    String maxTempText = Unit.formatTemperatureText(getContext(), forecast.getMaxTemperature());
                    String minTempText = Unit.formatTemperatureText(getContext(), forecast.getMinTemperature());
                    if (maxDegreeTexts != null && maxDegreeTexts.length > index && maxDegreeTexts[index] != null) {
                        maxDegreeTexts[index].setText(maxTempText + getString(R.string.degree));
                    }
                    if (minDegreeTexts != null && minDegreeTexts.length > index && minDegreeTexts[index] != null) {
                        minDegreeTexts[index].setText(minTempText + getString(R.string.degree));
                    }
                    if (dayIcons != null && ResourceMgr.getWeatherIconId(getActivity(), forecast.getIcon()) > 0) {
                        // Always loads the daytime variant of the forecast icon.
                        Picasso.with(getContext()).load(ResourceMgr.getWeatherIconByDaytime(getActivity(), true, forecast.getIcon())).into(dayIcons[index]);
                    }
                    index++;
                }
                // 文字敘述
                if (forecastText != null) {
                    // With no title the text is cleared and no ellipsis pass is posted.
                    boolean forecastFound = homeCurrent.getText() != null && !TextUtils.isEmpty(homeCurrent.getText().getTitle());
                    forecastText.setText(forecastFound ? UiHelper.formatText(homeCurrent.getText().getTitle()) : "");
                    if (forecastFound) {
                        // Posted so it runs after the text has been laid out and the line ends are
                        // known.
                        forecastText.post(new Runnable() {
                            @Override
                            public void run() {
                                if (Availability.isFragmentReady(TabletHomeCurrentFragment.this)) {
                                    String summary = homeCurrent.getText().getTitle();
                                    String more = "..." + getContext().getString(R.string.more);
                                    String ellipsizeText = "";
                                    // A missing layout counts as zero lines, which leaves
                                    // ellipsizeText empty and clears the text.
                                    int lines = forecastText.getLayout() != null ? forecastText.getLineCount() : 0;
                                    // One line: the summary is cut at the visible line end and the
                                    // more label appended; if summary plus label would not fit,
                                    // the cut moves back by the label length. For example, a line
                                    // end of 30 and a label of 5 characters keeps the first 25.
                                    if (lines == 1) {
                                        int end = forecastText.getLayout().getLineVisibleEnd(0);
                                        if (!UiHelper.fitsOnLine(forecastText, summary + more)) {
                                            ellipsizeText = summary.substring(0, Math.max(0, end - more.length())) + more;
                                        } else {
                                            ellipsizeText = summary.substring(0, end) + more;
                                        }
                                    } else if (lines >= 2) {
                                        // Two or more lines: both line ends are clamped to the
                                        // summary length; if the second adds nothing the cut is
                                        // made on the first line, otherwise the second line gets
                                        // the same fit test.
                                        int first = forecastText.getLayout().getLineVisibleEnd(0);
                                        int second = forecastText.getLayout().getLineVisibleEnd(1);
                                        first = Math.min(first, summary.length());
                                        second = Math.min(second, summary.length());
                                        if (second <= first) {
                                            ellipsizeText = summary.substring(0, Math.max(0, first - more.length())) + more;
                                        } else {
                                            String secondLine = summary.substring(first, second);
                                            if (!UiHelper.fitsOnLine(forecastText, secondLine + more)) {
                                                ellipsizeText = summary.substring(0, Math.max(0, second - more.length())) + more;
                                            } else {
                                                ellipsizeText = summary.substring(0, second) + more;
                                            }
                                        }
                                    }
                                    // The result keeps at most two lines of summary followed by
                                    // the more label.
                                    forecastText.setText(UiHelper.formatText(ellipsizeText));
                                }
                            }
                        });
                    }
                }
                // Counts only the buttons actually added, so the container hides when every
                // earthquake is seen.
                int buttonSize = 0;
                // 有感地震的警特報資訊
                if (earthquakeContainer != null) {
                    earthquakeContainer.removeAllViews();
                    DateTime today = new DateTime();
                    String todayValue = DateTimeFormat.forPattern("yyyy/MM/dd").withLocale(Locale.TAIWAN).print(today);
                    // The seen list is cleared and the date reset to today once the stored date is
                    // more than seven days old; a first run only records today.
                    if (SecurePrefs.hasValue(getActivity(), "last_earthquake_time")) {
                        String lastTimeValue = SecurePrefs.getPlainString(getActivity(), "last_earthquake_time");
                        try {
                            DateTime lastTime = DateTimeFormat.forPattern("yyyy/MM/dd").parseDateTime(lastTimeValue);
                            if (today.isAfter(lastTime.plusDays(7))) { // 超過一周資料全部移除
                                SecurePrefs.putValue(getActivity(), "last_earthquake_id", "");
                                SecurePrefs.putValue(getActivity(), "last_earthquake_time", todayValue);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        SecurePrefs.putValue(getActivity(), "last_earthquake_time", todayValue);
                    }
                    for (final HomeCurrent.Button button : homeCurrent.getButtons()) {
                        // 地震已查看
                        boolean up = false;
                        if (SecurePrefs.hasValue(getActivity(), "last_earthquake_id")) {
                            String values = SecurePrefs.getPlainString(getActivity(), "last_earthquake_id");
                            // A button counts as seen when its URL appears anywhere in the stored
                            // list.
                            if (values.contains(button.getUrl())) {
                                up = true;
                            }
                        }
                        if (!up) {
                            View item = inflater.inflate(R.layout.template_earthquare, null);
                            item.setTag(button.getUrl());
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openEarthquakeWarning(v, button);
                                }
                            });
                            earthquakeContainer.addView(item, params);
                            ((AnimationDrawable) item.getBackground()).start();
                            buttonSize++;
                        }
                    }
                }
                // Hidden when no unseen button was added.
                earthquakeContainer.setVisibility(buttonSize > 0 ? View.VISIBLE : View.GONE);
                // 廣告
                int adSize = 0;
                if (homeCurrent != null && homeCurrent.getAds() != null)
                    adSize = homeCurrent.getAds().size();
                // The ad frame is attached once and rotation restarted on each update; with no ads
                // it is detached and the pending rotation removed.
                if (mWrapContainer != null && adView != null) {
                    if (adSize > 0) {
                        if (adView.getParent() == null) {
                            mWrapContainer.addView(adView);
                        }
                        startAdRotation();
                    } else {
                        mWrapContainer.removeView(adView);
                        if (handler != null) {
                            handler.removeCallbacks(adRotateRunnable);
                        }
                    }
                }
            }
        }
    }
}
