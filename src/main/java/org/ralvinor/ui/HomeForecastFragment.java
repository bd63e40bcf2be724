/*
 * Shows one town's forecast as a vertical stack of section layouts, a scrollable three-hour
 * temperature chart, sun and moon times, life weather icons, analysis page links and tidal pages.
 * newInstance stores the town id in the arguments, and onViewCreated copies it into townId.
 * update(), and onResume after a pause, call buildContent and then loadForecast. buildContent
 * inflates the sections in the saved order, looks up their views and wires every listener;
 * loadForecast parses the fetched JSON into the forecast field and calls populateForecast, which
 * fills those views, so buildContent must have run first. The chart toggles share showTemperature
 * and showBodyTemperature with updateChart, and the refreshing flag keeps pull-to-refresh from
 * starting a second load.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.CWBDataRenderer;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.HomeForecast;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.model.Unit;
import org.ralvinor.model.WebPage;
import org.ralvinor.model.WebPages;
import org.ralvinor.ui.recyclerview.DividerItemDecoration;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.ui.recyclerview.MarginDecoration;
import org.ralvinor.ui.sidemenu.SideMenu;
import org.ralvinor.util.Availability;
import org.ralvinor.util.Decorator;
import org.ralvinor.util.DegreeValueFormatter;
import org.ralvinor.util.FirebaseAnalyticsHelper;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;
import org.ralvinor.util.TextFormat;
import org.ralvinor.util.ValueParser;
import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Implements update() for callers that want a rebuild and reload, and getShareArea for sharing the
 * whole scrollable forecast rather than only the visible part.
 */
public class HomeForecastFragment extends BaseFragment implements Updateable, OnShareListener {

    /**
     * Filled by updateChart with the current temperature unit symbol; null-checked there before
     * use.
     */
    @BindView(R.id.chart_unit)
    TextView mChartUnitText;

    @BindView(R.id.forecast_scroll_container)
    NestedScrollView mRootView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.three_hour_forecast_chart)
    LineChart mThreeHourForecastChart;

    @BindView(R.id.btn_more_three_hour_forecast_data)
    View mBtnMore3HourForecast;

    @BindView(R.id.btn_more_one_week_forecast_data)
    View mBtnMoreOneWeekForecast;

    @BindView(R.id.btn_edit_order)
    View mBtnEditOrder;

    /**
     * This box and the next are both bound for the life of the view and get fresh listeners on
     * every buildContent; their listeners keep at least one of them checked.
     */
    @BindView(R.id.checkbox_temperature)
    CheckBox mCheckBoxTemperature;

    @BindView(R.id.checkbox_body_temperature)
    CheckBox mCheckBoxBodyTemperature;

    /**
     * Holds the section layouts inflated by buildContent; it is emptied at the start of each
     * build, so views found inside it belong to the latest build only.
     */
    @BindView(R.id.content_container)
    LinearLayout mContentContainer;

    /**
     * Null until the first successful parse in loadForecast; a later failed or empty response
     * leaves the previous value in place, and the chart toggles and detail buttons read it at
     * click time.
     */
    private HomeForecast forecast;

    /**
     * Read from the arguments in onViewCreated; when empty, loadForecast fetches nothing and only
     * stops the refresh spinner.
     */
    private String townId;

    /**
     * Set in onPause so that onResume rebuilds and reloads only when coming back from a pause, not
     * on the first resume after creation.
     */
    private boolean paused = false;

    /**
     * True from a pull-to-refresh until stopRefreshing runs on either fetch outcome; a second pull
     * in that window is ignored.
     */
    private boolean refreshing = false;

    /**
     * Chart series switches read by updateChart; buildContent loads them from preferences and
     * forces showTemperature on when both would be off.
     */
    private boolean showTemperature = true;

    private boolean showBodyTemperature = false;

    /**
     * Looked up inside the inflated sections by buildContent, so each is null when no inflated
     * section has that id; the tidal pager callbacks check the two tidal text views before use.
     */
    private TextView sunMoonTitle, townTidalTitle, townTidalText;

    private ViewPager townTidalViewPager;

    private RecyclerView lifeWeatherList, analysisForecastList;

    private TownTidalAdapter townTidalAdapter;

    /**
     * Kept so populateForecast can remove the previous listener before adding a new one, which
     * stops listeners from piling up across reloads.
     */
    private ViewPager.OnPageChangeListener townTidalPageListener;

    /**
     * Created once in onCreate so that buildContent can remove the same instance before adding it
     * back, leaving exactly one decoration per list.
     */
    private MarginDecoration marginDecoration;

    private DividerItemDecoration dividerDecoration;

    /**
     * The id is stored under "town_id", the same key onViewCreated reads back.
     */
    public static HomeForecastFragment newInstance(String townId) {
        HomeForecastFragment fragment = new HomeForecastFragment();
        Bundle args = new Bundle();
        args.putString("town_id", townId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void update() {
        // Both steps are skipped unless Availability reports the fragment ready, and the content
        // is rebuilt before loading so populateForecast finds fresh views.
        if (Availability.isFragmentReady(this)) {
            buildContent();
            loadForecast();
        }
    }

    // Implement for OnShareListener
    @Override
    public Rect getShareArea(Activity activity) {
        // Looks the scroll view up through the given activity instead of the bound field, so it
        // works from whichever activity asks for the share area.
        NestedScrollView rootView = (NestedScrollView) activity.findViewById(R.id.forecast_scroll_container);

        int screenWidth = rootView.getWidth();
        int screenHeight = 0;

        // Calculate view size from the heights of all children
        for (int i = 0; i < rootView.getChildCount(); i++) {
            screenHeight += rootView.getChildAt(i).getHeight();
        }

        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        return rect;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For creating item decoration
        marginDecoration = new MarginDecoration();
        // Built once per fragment with the white divider drawable and reused by every buildContent
        // call.
        dividerDecoration = new DividerItemDecoration(getContext(), R.drawable.divider_white);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_forecast, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume paused is still false, so here only update() triggers the initial
        // build and load.
        if (paused) {
            paused = false;
            buildContent();
            loadForecast();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects the arguments Bundle created by newInstance; the id is needed before
        // loadForecast or any detail button runs.
        townId = getArguments().getString("town_id");
    }

    void loadForecast() {
        // An empty id skips the network call but still clears the spinner, so a pull-to-refresh
        // never stays spinning.
        if (!TextUtils.isEmpty(townId)) {
            CWBService.fetchForecast(getContext(), townId, new HttpClient.HttpResponse() {
                @Override
                public void onError(String response) {
                    // A failed fetch only ends the refresh; the views keep whatever forecast they
                    // last showed.
                    stopRefreshing();
                }

                @Override
                public void onSuccess(String response) {
                    // The spinner is stopped before parsing so it ends even when parsing throws or
                    // the payload is empty.
                    stopRefreshing();

                    try {
                        // Parsing takes two steps: the response wrapper is mapped first, then its
                        // data payload is mapped again into HomeForecast.
                        HomeForecast.Response forecastResponse = GsonMapper.fromJson(new Gson(), response, HomeForecast.Response.class);
                        if (forecastResponse != null && forecastResponse.getData() != null) {
                            forecast = GsonMapper.fromJson(new Gson(), forecastResponse.getData(), HomeForecast.class);

                            // Only reached when both the wrapper and its data are non-null, so
                            // forecast is replaced only by a parsed value.
                            populateForecast();
                        }
                    }
                    catch (JsonSyntaxException e) {
                        // Malformed JSON is only logged; forecast and the views keep their
                        // previous content.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            stopRefreshing();
        }
    }

    /**
     * Rebuilds the whole section stack and rewires all listeners; it runs again on each update()
     * and after each pause, so every step here must be safe to repeat.
     */
    private void buildContent() {
        if (!Availability.isFragmentReady(this))
            return;

        List<Integer> forecastOrder = new ArrayList<>();

        // A saved order is a list of items whose names are matched against the forecast_order
        // strings; an empty list means the user never saved an order.
        List<ListItem> orderList = ListItem.loadItems(getContext(), "preferred_forecast_order");
        // forecast_resource_order holds layout ids parallel to the forecast_order names: the name
        // at index i belongs to the layout at index i.
        TypedArray mForecastResourceOrder = getResources().obtainTypedArray(R.array.forecast_resource_order);

        if (orderList.size() > 0) {
            String[] forecastOriginalOrder = getResources().getStringArray(R.array.forecast_order);

            for (ListItem item : orderList) {
                // Replace old item names with the current strings from resources
                if (getString(R.string.town_tidal_old).equals(item.getName()))
                    item.setName(getString(R.string.town_tidal_new));
                if (getString(R.string.forecast_three_hour_old).equals(item.getName()))
                    item.setName(getString(R.string.forecast_three_hour));
                if (getString(R.string.forecast_three_hour_en_old).equals(item.getNameEN()))
                    item.setNameEN(getString(R.string.forecast_three_hour_en));

                // orderIndex walks both parallel arrays together, so a saved item named like
                // forecast_order[2] adds the layout id at index 2; a name matching no entry adds
                // nothing, which is why old names are rewritten first.
                int orderIndex = 0;
                for (String order : forecastOriginalOrder) {
                    if (order.equals(item.getName()))
                        forecastOrder.add(mForecastResourceOrder.getResourceId(orderIndex, 0));

                    orderIndex++;
                }
            }
        }
        else {
            // With no saved order every layout is added in resource order.
            for (int i = 0; i < mForecastResourceOrder.length(); i++)
                forecastOrder.add(mForecastResourceOrder.getResourceId(i, 0));
        }
        // The TypedArray is recycled only after all ids are read; reading from it afterwards is
        // not allowed.
        mForecastResourceOrder.recycle();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every section gets the sixteen_dp dimension as its top margin through this one params
        // object.
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.sixteen_dp);

        // Clearing first keeps a rebuild from stacking a second copy of each section.
        mContentContainer.removeAllViews();

        for (int layoutId : forecastOrder) {
            // getResourceId returns the default 0 for an entry that is not a resource reference,
            // so such entries are skipped.
            if (layoutId == 0)
                continue;

            // Inflated without a parent; the width, height and margin come from the params passed
            // to addView.
            View view = layoutInflater.inflate(layoutId, null);
            mContentContainer.addView(view, layoutParams);
        }

        boolean isTownUnlisted = CWBApp.isTownUnlisted(townId);
        // Expects one inflated section to contain life_weather_container; it is hidden for towns
        // CWBApp reports as unlisted.
        mContentContainer.findViewById(R.id.life_weather_container).setVisibility(isTownUnlisted ? View.GONE : View.VISIBLE);

        // Assign containers in forecast list
        sunMoonTitle = (TextView) mContentContainer.findViewById(R.id.sun_moon_title);

        townTidalTitle = (TextView) mContentContainer.findViewById(R.id.town_tidal_title);
        townTidalText = (TextView) mContentContainer.findViewById(R.id.town_tidal_text);
        townTidalViewPager = (ViewPager) mContentContainer.findViewById(R.id.town_tidal_view_pager);

        lifeWeatherList = (RecyclerView) mContentContainer.findViewById(R.id.life_weather_list);
        analysisForecastList = (RecyclerView) mContentContainer.findViewById(R.id.analysis_forecast_list);

        // Assign sun moon tabs listener
        mContentContainer.findViewById(R.id.tab_moon).setOnClickListener(tabClickListener);
        mContentContainer.findViewById(R.id.tab_sun).setOnClickListener(tabClickListener);

        // For chart temperature and body temperature setting
        showTemperature = !SecurePrefs.hasValue(getContext(), "forecast_chart_temperature") || SecurePrefs
                .getIntegerValue(getContext(), "forecast_chart_temperature") == 1;
        showBodyTemperature = SecurePrefs.hasValue(getContext(), "forecast_chart_body_temperature") && SecurePrefs
                .getIntegerValue(getContext(), "forecast_chart_body_temperature") == 1;

        // Keeps the chart from ending up with no series at all.
        if (!showTemperature && !showBodyTemperature)
            showTemperature = true;

        // The checked states are set before this call's own listeners are attached below.
        mCheckBoxTemperature.setChecked(showTemperature);
        mCheckBoxBodyTemperature.setChecked(showBodyTemperature);

        // For chart setting
        setupChart(mThreeHourForecastChart);

        mCheckBoxTemperature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the last checked box is undone: setChecked(true) fires this listener
                // again with true, which stores 1 and redraws.
                if (!isChecked && !mCheckBoxBodyTemperature.isChecked()) {
                    mCheckBoxTemperature.setChecked(true);
                    return;
                }

                showTemperature = isChecked;
                // Stored as 1 or 0, the same encoding buildContent reads back.
                SecurePrefs.putValue(getContext(), "forecast_chart_temperature", isChecked ? 1 : 0);

                // Redraws only when forecast data exists; otherwise the new setting waits for the
                // next populateForecast.
                if (forecast != null && forecast.getForecasts() != null && forecast.getForecasts().size() > 0)
                    updateChart(mThreeHourForecastChart, forecast.getForecasts());
            }
        });

        mCheckBoxBodyTemperature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !mCheckBoxTemperature.isChecked()) {
                    mCheckBoxBodyTemperature.setChecked(true);
                    return;
                }

                showBodyTemperature = isChecked;
                SecurePrefs.putValue(getContext(), "forecast_chart_body_temperature", isChecked ? 1 : 0);

                if (forecast != null && forecast.getForecasts() != null && forecast.getForecasts().size() > 0)
                    updateChart(mThreeHourForecastChart, forecast.getForecasts());
            }
        });

        Decorator.expandTouchArea(mBtnEditOrder, 48f);
        // Unlike the one-week button below, this opens the detail screen without checking that
        // townId is non-empty.
        mBtnMore3HourForecast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collect analytic
                FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_forecast_1);

                Intent intent = new Intent(getActivity(), ForecastThreeHourDetailActivity.class);
                intent.putExtra("town_id", townId);
                startActivity(intent);
            }
        });

        mBtnMoreOneWeekForecast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(townId)) {
                    // Collect analytic
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_forecast_2);

                    Intent intent = new Intent(getActivity(), ForecastOneWeekDetailActivity.class);
                    intent.putExtra("town_id", townId);
                    startActivity(intent);
                }
            }
        });

        // Expand touch area to 48dp
        Decorator.expandTouchArea(mContentContainer.findViewById(R.id.btn_more_town_tidal_data), 48f);
        mContentContainer.findViewById(R.id.btn_more_town_tidal_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collect analytic
                FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_forecast_3);

                Intent intent = new Intent(getActivity(), TownTidalDetailActivity.class);
                intent.putExtra("town_id", townId);
                startActivity(intent);
            }
        });

        // Expand touch area to 48dp
        Decorator.expandTouchArea(mContentContainer.findViewById(R.id.btn_more_life_weather), 48f);
        mContentContainer.findViewById(R.id.btn_more_life_weather).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen needs the area name and the life items, so the click does
                // nothing until a forecast with both has loaded.
                if (forecast != null && forecast.getArea() != null && forecast.getLifes() != null) {
                    // Collect analytic
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_forecast_4);

                    Intent intent = new Intent(getActivity(), LifeWeatherDetailActivity.class);
                    intent.putExtra("location", forecast.getArea().getName());
                    // The life items are copied into an ArrayList of Parcelable, as
                    // putParcelableArrayListExtra requires that type.
                    intent.putParcelableArrayListExtra("detail", new ArrayList<Parcelable>(forecast.getLifes()));
                    startActivity(intent);
                }
            }
        });

        // Rebuild life weather item layout
        lifeWeatherList.removeItemDecoration(marginDecoration);
        lifeWeatherList.addItemDecoration(marginDecoration);
        // Life weather icons scroll sideways in a single row.
        lifeWeatherList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        lifeWeatherList.setHasFixedSize(true);
        lifeWeatherList.setItemAnimator(new DefaultItemAnimator());

        // Rebuild analysis forecast item layout
        analysisForecastList.removeItemDecoration(dividerDecoration);
        analysisForecastList.addItemDecoration(dividerDecoration);
        analysisForecastList.setLayoutManager(new LinearLayoutManager(getContext()));
        analysisForecastList.setHasFixedSize(true);
        analysisForecastList.setItemAnimator(new DefaultItemAnimator());
        // The list sits inside the NestedScrollView, so turning off its own nested scrolling lets
        // the outer view handle every scroll and fling smoothly.
        analysisForecastList.setNestedScrollingEnabled(false); // DO NOT MISS THIS

        List<ListItem> analysisForecasts = new ArrayList<>();

        // Page entries loaded through WebPages take priority; the resource arrays below are used
        // only when there are none.
        WebPages.URLS webPageUrls = WebPages.URLS.loadUrls(getContext());
        if (webPageUrls != null && webPageUrls.getWebPages().getForecast() != null
                && webPageUrls.getWebPages().getForecast().size() > 0) {
            List<WebPage> webPages = webPageUrls.getWebPages().getForecast();
            TypedArray typedArray1 = getResources().obtainTypedArray(R.array.analysis_forecast_icon2);

            int index = 0;
            for (WebPage webPage : webPages) {
                // Icons are matched to pages by position; a page beyond the end of the icon array
                // gets the default id -1.
                ListItem item = new ListItem(webPage.getName(), typedArray1.getResourceId(index, -1), 0);
                item.setLink(webPage.getUrl());
                analysisForecasts.add(item);

                index = index + 1;
            }
            typedArray1.recycle();
        }
        else {
            // These three resource arrays are parallel by index; forecastLinks must have at least
            // as many entries as forecasts or the loop reads past its end.
            String[] forecasts = getResources().getStringArray(R.array.analysis_forecast);
            TypedArray typedArray = getResources().obtainTypedArray(R.array.analysis_forecast_icon);
            String[] forecastLinks = getResources().getStringArray(R.array.analysis_forecast_link);

            int index = 0;
            for (String analysisForecast : forecasts) {
                ListItem item = new ListItem(analysisForecast, typedArray.getResourceId(index, -1), 0);
                // Each resource link is a path appended to a fixed site prefix to form the full
                // address.
                item.setLink("https://www.cwa.gov.tw" + forecastLinks[index]);
                analysisForecasts.add(item);

                index = index + 1;
            }
            typedArray.recycle();
        }

        // Clicks only act on ListItem entries with a non-empty link, which open in a web page with
        // sharing; the logged name is trimmed except when the app language is English.
        analysisForecastList.setAdapter(new ItemAdapter(4, analysisForecasts,
                new ItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Parcelable parcelable) {
                        if (parcelable instanceof ListItem) {
                            ListItem item = (ListItem) parcelable;

                            if (!TextUtils.isEmpty(item.getLink())) {
                                // Collect analytic
                                FirebaseAnalyticsHelper.logSelectContent(getString(R.string.screen3_forecast_prefix) +
                                        (CWBApp.isEnglishLanguage(getContext()) ? item.getName() : item.getName().trim()));

                                IntentBuilder.openWebPageWithShare(getActivity(), item.getName(), item.getLink(), false);
                            }
                        }
                    }
                }));

        // Initialize pull-to-refresh view
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load is in flight only hides the new spinner; otherwise the flag
                // is set here and cleared by stopRefreshing on either fetch outcome.
                if (!refreshing) {
                    refreshing = true;

                    // With no selected location the location service is started as well, while the
                    // forecast for the current townId still loads.
                    if (PreferredLocation.loadSelectedLocation(getContext()) == null)
                        IntentBuilder.startLocationService(getContext());

                    loadForecast();
                } else
                    mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Builds the list shown by the order editor: the saved list, or a default one from the
     * resource arrays, with some entries disabled for this town.
     */
    @OnClick(R.id.btn_edit_order)
    void reorder() {
        List<ListItem> orderList = ListItem.loadItems(getContext(), "preferred_forecast_order");

        // The entry matched at forecast_order index 1 is enabled only when the loaded forecast has
        // tidal data.
        boolean hasTownTidal = (forecast != null && forecast.getTides() != null && forecast.getTides().size() > 0);
        // Holds the negation of the app check, so the entry matched at index 3 is enabled exactly
        // when CWBApp.isTownUnlisted(townId) is false.
        boolean isTownUnlisted = !CWBApp.isTownUnlisted(townId);
        TypedArray mForecastResourceOrder = getResources().obtainTypedArray(R.array.forecast_resource_order);
        String[] mForecastOrder = getResources().getStringArray(R.array.forecast_order);
        String[] mForecastOrderEN = getResources().getStringArray(R.array.forecast_order_en);

        // Default items copy the name, English name and layout id at each index, with their
        // position as the order, so the three arrays must have the same length.
        if (orderList.size() == 0) {
            for (int i = 0; i < mForecastResourceOrder.length(); i++) {
                int resourceId = mForecastResourceOrder.getResourceId(i, 0);
                ListItem item = new ListItem();
                item.setName(mForecastOrder[i]);
                item.setNameEN(mForecastOrderEN[i]);
                item.setValue(resourceId);
                item.setOrder(i);
                orderList.add(item);
            }
        }
        // Recycled once the default ids have been copied into the items.
        mForecastResourceOrder.recycle();

        for (int i = 0; i < orderList.size(); i++) {
            ListItem item = orderList.get(i);

            boolean enabled = true;
            // A saved name may be in either language, so both the Chinese-ordered and English
            // arrays are checked at the same index.
            if (mForecastOrder[1].equals(item.getName()) || mForecastOrderEN[1].equals(item.getName()))
                enabled = hasTownTidal;
            if (mForecastOrder[3].equals(item.getName()) || mForecastOrderEN[3].equals(item.getName()))
                enabled = isTownUnlisted;

            // Replace old item names with the current strings from resources
            if (getString(R.string.town_tidal_old).equals(item.getName()))
                item.setName(getString(R.string.town_tidal_new));
            if (getString(R.string.forecast_three_hour_old).equals(item.getName()))
                item.setName(getString(R.string.forecast_three_hour));
            if (getString(R.string.forecast_three_hour_en_old).equals(item.getNameEN()))
                item.setNameEN(getString(R.string.forecast_three_hour_en));

            // Entries not matching index 1 or 3 stay enabled.
            item.setDisabled(!enabled);
        }

        // Passes the same preference key that buildContent reads the order from.
        IntentBuilder.openListActivity(getActivity(), orderList, getString(R.string.edit_forecast_order), "preferred_forecast_order");
    }

    /**
     * Called from both fetch callbacks and when there is no town; the null check covers the bound
     * layout not being set.
     */
    void stopRefreshing() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
        // Cleared even without a layout so the next pull can start a load.
        refreshing = false;
    }

    void setupChart(LineChart chart)
    {
        // A custom renderer draws the lines; the three boolean flags are passed through as they
        // stand.
        chart.setRenderer(new CWBDataRenderer(chart, chart.getAnimator(), chart.getViewPortHandler(), true, true, false, getContext()));
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        // Dragging stays on while scaling is off, so with the five-point window set in updateChart
        // the user scrolls sideways instead of zooming.
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawBorders(false);
        chart.setDrawGridBackground(false);
        chart.setGridBackgroundColor(Color.TRANSPARENT);
        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.setDescription("");

        // Left y-axis
        chart.getAxisLeft().setEnabled(false);

        // Right y-axis
        chart.getAxisRight().setEnabled(false);

        // X-axis
        chart.getXAxis().setEnabled(true);
        // The x axis is enabled but draws no line, labels or visible grid.
        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawLabels(false);
        chart.getXAxis().setGridColor(Color.TRANSPARENT);
        chart.getXAxis().setAvoidFirstLastClipping(true);
        chart.getXAxis().setTextSize(21f);
        chart.getXAxis().setTextColor(Color.WHITE);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
    }

    /**
     * Looks its views up through the activity; the sun and moon tab container is marked selected
     * while the moon view is shown.
     */
    void showMoonTab() {
        getActivity().findViewById(R.id.tab_sun_moon).setSelected(true);
        if (sunMoonTitle != null)
            sunMoonTitle.setText(R.string.forecast_moon);
        getActivity().findViewById(R.id.sun_container).setVisibility(View.GONE);
        getActivity().findViewById(R.id.moon_container).setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the transit rows' space so the layout does not shift
        // between tabs.
        getActivity().findViewById(R.id.sun_transit_text).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.sun_transit_time_text).setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of showMoonTab: clears the selected state and shows the sun container and transit
     * rows again.
     */
    void showSunTab() {
        getActivity().findViewById(R.id.tab_sun_moon).setSelected(false);
        if (sunMoonTitle != null)
            sunMoonTitle.setText(R.string.forecast_sun);
        getActivity().findViewById(R.id.moon_container).setVisibility(View.GONE);
        getActivity().findViewById(R.id.sun_container).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.sun_transit_text).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.sun_transit_time_text).setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the chart data from scratch each call, so toggling a series or reloading replaces
     * the previous lines entirely.
     */
    void updateChart(LineChart chart, List<HomeForecast.Forecast3Hour> forecasts)
    {
        if (!Availability.isFragmentReady(this))
            return;

        // Unit symbol
        String unitSymbol = Unit.getTemperatureUnitText(getContext());
        if (mChartUnitText != null)
            mChartUnitText.setText(TextFormat.formatString(getContext(), R.string.chart_unit, unitSymbol));

        // Customize Entry values
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<Entry> yVals2 = new ArrayList<>();
        int index = 0;
        int minTmep = Integer.MAX_VALUE;
        int maxTemp = Integer.MIN_VALUE;

        for (HomeForecast.Forecast3Hour forecast : forecasts) {
            // Both values come in as strings and are parsed by ValueParser before unit conversion.
            int temp = ValueParser.parseInt(forecast.getT());
            int feelTemp = ValueParser.parseInt(forecast.getAt());

            // Convert to display temperatures
            temp = Unit.toDisplayTemperature(getContext(), temp);
            feelTemp = Unit.toDisplayTemperature(getContext(), feelTemp);
            // The lower of the two display values is saved on the item, which is attached to each
            // Entry below as its data.
            forecast.setMin(Math.min(temp, feelTemp));

            // X-axis value
            xVals.add(DateTimeFormat.forPattern("hha").withLocale(new Locale("en", "US")).print(new LocalTime(forecast.getHour())));

            // Y-axis value
            if (showBodyTemperature)
                yVals1.add(new Entry(feelTemp, index, forecast));
            if (showTemperature)
                yVals2.add(new Entry(temp, index, forecast));

            // Save min and max temp for the axis limits
            minTmep = Math.min(minTmep, Math.min(temp, feelTemp));
            maxTemp = Math.max(maxTemp, Math.max(temp, feelTemp));

            index++;
        }

        // Temp limit
        if (Unit.getTemperatureUnitIndex(getContext()) == 0) {
            // For Celsius
            chart.getAxisLeft().setAxisMaxValue((maxTemp + 10) * 1.0f);
            chart.getAxisLeft().setAxisMinValue((minTmep - 20) * 1.0f);
        }
        else {
            // For Fahrenheit
            chart.getAxisLeft().setAxisMaxValue((maxTemp + 20) * 1.0f);
            chart.getAxisLeft().setAxisMinValue((minTmep - 40) * 1.0f);
        }

        // Start from 0 can NOT show the first point if use custom-drawn,
        // set a small negative value to make the first point shown.
        chart.getXAxis().setAxisMinValue(-0.3f);

        // Y-axis feeling temperature value
        LineDataSet setComp1 = new LineDataSet(yVals1, getString(R.string.chart_body_temperature));
        setComp1.setColor(ContextCompat.getColor(getContext(), R.color.colorThreeHourChartFeel));
        setComp1.setCircleColor(Color.WHITE);
        setComp1.setCircleColorHole(ContextCompat.getColor(getContext(), R.color.colorThreeHourChartFeel));
        setComp1.setLineWidth(2.625f);
        setComp1.setCircleRadius(5f);
        setComp1.setCircleHoleRadius(2.5f);
        setComp1.setDrawCircleHole(true);
        setComp1.setValueTextSize(21f);
        // Body temperature values use the line's own color, while the temperature values below are
        // white.
        setComp1.setValueTextColor(ContextCompat.getColor(getContext(), R.color.colorThreeHourChartFeel));
        setComp1.setMode(LineDataSet.Mode.LINEAR);
        setComp1.setDrawFilled(false);
        setComp1.setDrawHorizontalHighlightIndicator(false);
        setComp1.setDrawVerticalHighlightIndicator(false);

        // Y-axis temperature value
        LineDataSet setComp2 = new LineDataSet(yVals2, getString(R.string.chart_temperature));
        setComp2.setColor(ContextCompat.getColor(getContext(), R.color.colorThreeHourChartTemp));
        setComp2.setCircleColor(Color.WHITE);
        setComp2.setCircleColorHole(ContextCompat.getColor(getContext(), R.color.colorThreeHourChartTemp));
        setComp2.setLineWidth(2.625f);
        setComp2.setCircleRadius(5f);
        setComp2.setCircleHoleRadius(2.5f);
        setComp2.setDrawCircleHole(true);
        setComp2.setValueTextSize(21f);
        setComp2.setValueTextColor(Color.WHITE);
        setComp2.setMode(LineDataSet.Mode.LINEAR);
        setComp2.setDrawFilled(false);
        setComp2.setDrawHorizontalHighlightIndicator(false);
        setComp2.setDrawVerticalHighlightIndicator(false);

        // Display to chart
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // The temperature set is added after the body temperature set, so it comes second in the
        // data.
        if (showBodyTemperature)
            dataSets.add(setComp1);
        if (showTemperature)
            dataSets.add(setComp2);

        // The x labels are passed with the datasets, and each Entry's index selects its label.
        LineData data = new LineData(xVals, dataSets);
        // Values drawn at the points are formatted by DegreeValueFormatter.
        data.setValueFormatter(new DegreeValueFormatter(getContext()));
        chart.setData(data);
        // Applied after setData, since the visible range depends on the loaded data; at most five
        // points show at once and the rest are reached by dragging.
        chart.setVisibleXRangeMaximum(5f);
        // The lines sweep in left to right over 2.5 seconds.
        chart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
        chart.getLegend().setEnabled(false);
    }

    /**
     * Expects buildContent to have run for the current view, because the life weather list, tidal
     * pager and tidal texts come from there.
     */
    void populateForecast() {
        if (forecast == null || !Availability.isFragmentReady(this))
            return;

        // Update the title
        IntentBuilder.sendTitleUpdate(getContext(), forecast.getArea().getName(), SideMenu.HOME.ordinal());

        // Populate current forecast
        HomeForecast.SunMoon sunMoon = forecast.getSunMoon();
        HomeForecast.SunMoon.Sun sun = sunMoon.getSun();
        HomeForecast.SunMoon.Moon moon = sunMoon.getMoon();

        // Sun
        TextView uvText = (TextView) getActivity().findViewById(R.id.uv_state_text);
        TextView uvValueText = (TextView) getActivity().findViewById(R.id.uv_value_text);
        TextView sunriseTimeText = (TextView) getActivity().findViewById(R.id.sunrise_time_text);
        TextView sunsetTimeText = (TextView) getActivity().findViewById(R.id.sunset_time_text);
        TextView dawnTimeText = (TextView) getActivity().findViewById(R.id.dawn_time_text);
        TextView twilightTimeText = (TextView) getActivity().findViewById(R.id.twilight_time_text);
        TextView fullmoonTimeText = (TextView) getActivity().findViewById(R.id.fullmoon_time_text);
        TextView newmoonTimeText = (TextView) getActivity().findViewById(R.id.newmoon_time_text);
        TextView moonriseTimeText = (TextView) getActivity().findViewById(R.id.moonrise_time_text);
        TextView moonsetTimeText = (TextView) getActivity().findViewById(R.id.moonset_time_text);
        ImageView moonImage = (ImageView) getActivity().findViewById(R.id.moon_image);
        TextView sunTransitTimeText = (TextView) getActivity().findViewById(R.id.sun_transit_time_text);
        View sunIndicator = getActivity().findViewById(R.id.sun_indicator);
        View sunIndicatorLine = getActivity().findViewById(R.id.sun_indicator_line);

        if (uvText != null && !TextUtils.isEmpty(sun.getUviDescription(getActivity())))
            uvText.setText(sun.getUviDescription(getActivity()));
        if (uvValueText != null && !TextUtils.isEmpty(sun.getUvi()))
            uvValueText.setText(sun.getUvi());
        // A parsed time is preferred and printed through Unit.formatTime in the user's time
        // format; otherwise the raw string is shown as received.
        if (sunriseTimeText != null && !TextUtils.isEmpty(sun.getSunrise())) {
            if (sun.getSunriseTime() != null)
                sunriseTimeText.setText(Unit.formatTime(getContext(), sun.getSunriseTime().getHourOfDay(), sun.getSunriseTime().getMinuteOfHour()));
            else
                sunriseTimeText.setText(sun.getSunrise());
        }
        if (sunsetTimeText != null && !TextUtils.isEmpty(sun.getSunset())) {
            if (sun.getSunsetTime() != null)
                sunsetTimeText.setText(Unit.formatTime(getContext(), sun.getSunsetTime().getHourOfDay(), sun.getSunsetTime().getMinuteOfHour()));
            else
                sunsetTimeText.setText(sun.getSunset());
        }
        if (dawnTimeText != null && !TextUtils.isEmpty(sun.getLightCivilRise())) {
            if (sun.getLightCivilRiseTime() != null)
                dawnTimeText.setText(Unit.formatTime(getContext(), sun.getLightCivilRiseTime().getHourOfDay(), sun.getLightCivilRiseTime().getMinuteOfHour()));
            else
                dawnTimeText.setText(sun.getLightCivilRise());
        }
        if (twilightTimeText != null && !TextUtils.isEmpty(sun.getLightCivilSet())) {
            if (sun.getLightCivilSetTime() != null)
                twilightTimeText.setText(Unit.formatTime(getContext(), sun.getLightCivilSetTime().getHourOfDay(), sun.getLightCivilSetTime().getMinuteOfHour()));
            else
                twilightTimeText.setText(sun.getLightCivilSet());
        }
        if (sunTransitTimeText != null && !TextUtils.isEmpty(sun.getSunTransit())) {
            if (sun.getSunTransitTime() != null)
                sunTransitTimeText.setText(Unit.formatTime(getContext(), sun.getSunTransitTime().getHourOfDay(), sun.getSunTransitTime().getMinuteOfHour()));
            else
                sunTransitTimeText.setText(sun.getSunTransit());
        }

        // Converts an H:mm string to minutes after midnight, so 05:30 gives 330; a non-empty value
        // without a colon would have no second part.
        int sunriseTimeMinuteOfDay = 0;
        if (!TextUtils.isEmpty(sun.getSunrise())) {
            String[] timeVals = sun.getSunrise().split(":");
            sunriseTimeMinuteOfDay = ValueParser.parseInt(timeVals[0]) * 60 + ValueParser.parseInt(timeVals[1]);
        }
        int sunsetTimeMinuteOfDay = 0;
        if (!TextUtils.isEmpty(sun.getSunset())) {
            String[] timeVals = sun.getSunset().split(":");
            sunsetTimeMinuteOfDay = ValueParser.parseInt(timeVals[0]) * 60 + ValueParser.parseInt(timeVals[1]);
        }
        // Sun position between sunrise and sunset as an angle from 0 to 180 degrees
        Double angle = 0.0;
        // Both times must be after midnight; a missing value leaves 0 and skips the calculation.
        if (sunriseTimeMinuteOfDay > 0 && sunsetTimeMinuteOfDay > 0) {
            // The share of daylight elapsed, scaled to 180 degrees: with sunrise 330, sunset 1110
            // and the current minute 660, the angle is 330 / 780 * 180, about 76.2.
            angle = (new DateTime().getMinuteOfDay() - sunriseTimeMinuteOfDay) * 1.0 / (sunsetTimeMinuteOfDay - sunriseTimeMinuteOfDay) * 180.0;
            // Before sunrise the angle is clamped to 0 and after sunset to 180.
            if (angle < 0) {
                angle = 0.0;
            }
            if (angle > 180) {
                angle = 180.0;
            }
        }
        // An angle of exactly 0, meaning before sunrise or missing times, hides the indicator;
        // after sunset it stays visible at 180.
        if (angle != 0) {
            if (sunIndicator != null) {
                // The dot is offset by -90 so it turns from -90 at sunrise through 0 at midday to
                // 90 at sunset, while the line turns by the raw angle.
                sunIndicator.setRotation(angle.floatValue() - 90);
                sunIndicator.setVisibility(View.VISIBLE);
            }
            if (sunIndicatorLine != null) {
                sunIndicatorLine.setRotation(angle.floatValue());
                sunIndicatorLine.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (sunIndicator != null) sunIndicator.setVisibility(View.GONE);
            if (sunIndicatorLine != null) sunIndicatorLine.setVisibility(View.GONE);
        }

        // Moon
        DateTimeFormatter dateTimeFormat = DateTimeFormat.forPattern("MM/dd");

        if (fullmoonTimeText != null && !TextUtils.isEmpty(moon.getFullMoonDate())) {
            DateTime dateTime = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(moon.getFullMoonDate());
            fullmoonTimeText.setText(TextFormat.formatString(getActivity(), R.string.next_fullmoon_time, dateTimeFormat.print(dateTime)));
        }
        if (newmoonTimeText != null && !TextUtils.isEmpty(moon.getNewMoonDate())) {
            DateTime dateTime = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(moon.getNewMoonDate());
            newmoonTimeText.setText(TextFormat.formatString(getActivity(), R.string.next_newmoon_time, dateTimeFormat.print(dateTime)));
        }
        if (moonriseTimeText != null && !TextUtils.isEmpty(moon.getMoonrise())) {
            if (moon.getMoonriseTime() != null)
                moonriseTimeText.setText(Unit.formatTime(getContext(), moon.getMoonriseTime().getHourOfDay(), moon.getMoonriseTime().getMinuteOfHour()));
            else
                moonriseTimeText.setText(moon.getMoonrise());
        }
        if (moonsetTimeText != null && !TextUtils.isEmpty(moon.getMoonset())) {
            if (moon.getMoonsetTime() != null)
                moonsetTimeText.setText(Unit.formatTime(getContext(), moon.getMoonsetTime().getHourOfDay(), moon.getMoonsetTime().getMinuteOfHour()));
            else
                moonsetTimeText.setText(moon.getMoonset());
        }
        // The moon face value is appended to a fixed mipmap name prefix to pick the image.
        if (moonImage != null && !TextUtils.isEmpty(moon.getMoonface()))
            moonImage.setImageResource(ResourceMgr.getResourceId(getContext(), "mipmap", "forecast_fullmoon" + moon.getMoonface()));

        // Populate life weather list
        List<HomeForecast.Life> list = forecast.getLifes();

        List<ListItem> lifeWeatherIcons = new LinkedList<>();
        if (list != null && list.size() > 0) {
            String[] daysOfWeek = new String[7];
            int index = 0;
            HomeForecast.Life life = list.get(0);
            String[] lifeWeatherNames = getResources().getStringArray(R.array.life_weather);
            String[] lifeWeatherCodes = life.getValues();
            // Each category icon name ends in its level padded to two digits, so a dressing level
            // of 3 selects day_dressing_03; daysOfWeek holds icon names, not days.
            daysOfWeek[0] = "day_dressing_" + String.format("%02d", ValueParser.parseInt(life.getDressing()));
            daysOfWeek[1] = "day_sun_dry_" + String.format("%02d", ValueParser.parseInt(life.getSunDry()));
            daysOfWeek[2] = "day_outdoor_" + String.format("%02d", ValueParser.parseInt(life.getOutdoor()));
            daysOfWeek[3] = "day_drive_" + String.format("%02d", ValueParser.parseInt(life.getDrive()));
            daysOfWeek[4] = "day_agri_" + String.format("%02d", ValueParser.parseInt(life.getAgri()));
            daysOfWeek[5] = "day_works_" + String.format("%02d", ValueParser.parseInt(life.getWorks()));
            daysOfWeek[6] = "day_commer_" + String.format("%02d", ValueParser.parseInt(life.getCommer()));
            // The life_weather array must have no more than seven names and values must have at
            // least as many codes; each code goes through Integer.parseInt and throws on
            // non-numeric text.
            for (String weather : lifeWeatherNames) {
                ListItem item = new ListItem(weather, Integer.parseInt(lifeWeatherCodes[index]));
                item.setIcon(ResourceMgr.getResourceId(getContext(), "mipmap", daysOfWeek[index]));
                lifeWeatherIcons.add(item);
                index++;
            }
        }

        // The adapter is replaced even when the list is empty, which clears icons from an earlier
        // forecast.
        lifeWeatherList.setAdapter(new ItemAdapter(2, lifeWeatherIcons));

        // Populate three-hour chart
        if (forecast.getForecasts() != null && forecast.getForecasts().size() > 0)
            updateChart(mThreeHourForecastChart, forecast.getForecasts());

        // Coastal
        boolean hasTownTidal = (forecast.getTides() != null && forecast.getTides().size() > 0);
        // The coastal three-hour section needs both a non-null tides list and the forecast flag.
        boolean hasCoastalForecast3Hour = (forecast.getTides() != null && forecast.isHasCoastalForecast3Hour());

        getActivity().findViewById(R.id.town_tidal_container).setVisibility(hasTownTidal ? View.VISIBLE : View.GONE);
        getActivity().findViewById(R.id.three_hour_coastal_forecast_container).setVisibility(hasCoastalForecast3Hour ? View.VISIBLE : View.GONE);
        // The listener is set again on every populate and logs the same analytics id as the tidal
        // detail button.
        getActivity().findViewById(R.id.btn_three_hour_coastal_forecast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collect analytic
                FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_forecast_3);

                startActivity(MarineThreeHourForecastDetailActivity.createIntent(getContext(), townId));
            }
        });

        // Town tidal
        if (hasTownTidal) {
            // View pager
            townTidalAdapter = new TownTidalAdapter(getActivity(), forecast.getTides());
            townTidalViewPager.setAdapter(townTidalAdapter);
            // The old listener must go first, or each reload would add another one updating the
            // same texts.
            if (townTidalPageListener != null)
                townTidalViewPager.removeOnPageChangeListener(townTidalPageListener);
            townTidalViewPager.addOnPageChangeListener(townTidalPageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (townTidalTitle != null)
                        townTidalTitle.setText(townTidalAdapter.getPageTitle(position));
                    if (townTidalText != null)
                        townTidalText.setText(townTidalAdapter.getTidalRangeText(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // onPageSelected does not run for the page shown at first, so the title and range text
            // are set for page 0 here.
            if (townTidalAdapter.getCount() > 0) {
                if (townTidalTitle != null)
                    townTidalTitle.setText(townTidalAdapter.getPageTitle(0));
                if (townTidalText != null)
                    townTidalText.setText(townTidalAdapter.getTidalRangeText(0));
            }
        }
    }

    // Tabs click listener
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_moon:
                    showMoonTab();
                    break;
                case R.id.tab_sun:
                    showSunTab();
                    break;
            }
        }
    };
}
