/*
 * Shows the home observation screen for one town: the latest station readings, a particulate and
 * air-quality block, and a set of reorderable sections with observation map thumbnails and links
 * to web pages. buildContent inflates the sections in the user's saved order, wires every click
 * and starts the thumbnail downloads. loadData fetches the town's observation through CWBService
 * and parses it with Gson into homeObserve, and updateViews pushes that into the widgets and
 * replays the icon animations. The paused and refreshing flags tie these steps to the lifecycle
 * and to pull-to-refresh. Link titles and URLs come from remotely loaded WebPages, with
 * string-resource fallbacks.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.CWBResponse;
import org.ralvinor.model.HomeObserve;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.model.Unit;
import org.ralvinor.model.WebPage;
import org.ralvinor.model.WebPages;
import org.ralvinor.ui.recyclerview.DividerItemDecoration;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.ui.sidemenu.SideMenu;
import org.ralvinor.ui.widget.NotifyingAnimationDrawable;
import org.ralvinor.ui.widget.ObservationImageTarget;
import org.ralvinor.util.Availability;
import org.ralvinor.util.Decorator;
import org.ralvinor.util.FirebaseAnalyticsHelper;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.TextFormat;
import org.ralvinor.util.ValueParser;
import org.ralvinor.util.ValueUtils;

/**
 * Fragment that also gives the region to capture when the screen is shared, through getShareArea.
 * Create it with newInstance so that the town_id argument read by loadData is present.
 */
public class TabletHomeObserveFragment extends BaseFragment
        implements OnShareListener {
    /**
     * Header buttons. buildContent widens their touch areas and sets the click for the
     * more-observation button.
     */
    @BindView(R.id.btn_edit_order)
    View mBtnEditOrder;
    @BindView(R.id.btn_more_observation_data)
    View mBtnMoreObservation;
    /**
     * Container that buildContent empties and refills with the ordered section layouts. Every
     * lookup of a section view goes through it.
     */
    @BindView(R.id.content_container)
    LinearLayout mContentContainer;

    /**
     * Each reading row has an icon, a value text and a unit text. updateViews fills the texts and
     * gives the icon an animation, which is swapped for a static image when it ends.
     */
    @BindView(R.id.gust_image)
    ImageView mGustImage;
    @BindView(R.id.gust_text)
    TextView mGustText;
    @BindView(R.id.gust_unit_text)
    TextView mGustUnitText;

    @BindView(R.id.pressure_image)
    ImageView mPressureImage;
    @BindView(R.id.pressure_text)
    TextView mPressureText;
    @BindView(R.id.pressure_unit_text)
    TextView mPressureUnitText;

    /**
     * Its progress equals the humidity percentage. It is hidden together with the value and unit
     * texts when the station or the reading is unavailable.
     */
    @BindView(R.id.progress_bar_relative_humidity)
    ProgressBar mProgressBarRelativeHumidity;

    @BindView(R.id.rainfall_image)
    ImageView mRainfallImage;
    @BindView(R.id.rainfall_text)
    TextView mRainfallText;
    @BindView(R.id.rainfall_unit_text)
    TextView mRainfallUnitText;

    @BindView(R.id.relative_humidity_text)
    TextView mRelativeHumidityText;
    /**
     * Shown in place of the humidity widgets. It receives either the unavailable text or the raw
     * blank reading.
     */
    @BindView(R.id.relative_humidity_unavailable_text)
    TextView mRelativeHumidityUnavailableText;
    @BindView(R.id.relative_humidity_unit_text)
    TextView mRelativeHumidityUnitText;

    /**
     * getShareArea looks this scroll container up again by the same ID, from the activity it is
     * given.
     */
    @BindView(R.id.observe_scroll_container)
    NestedScrollView mRootView;

    @BindView(R.id.station_text)
    TextView mStationText;

    /**
     * Its listener is set in buildContent and its spinner is cleared by stopRefreshing.
     */
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.visibility_image)
    ImageView mVisibilityImage;
    @BindView(R.id.visibility_text)
    TextView mVisibilityText;
    @BindView(R.id.visibility_unit_text)
    TextView mVisibilityUnitText;

    @BindView(R.id.wind_dir_image)
    ImageView mWindDirImage;
    @BindView(R.id.wind_dir_text)
    TextView mWindDirText;
    @BindView(R.id.wind_text)
    TextView mWindText;
    /**
     * Receives the unavailable text, or the raw wind speed, when no wind value can be shown.
     */
    @BindView(R.id.wind_unavailable_text)
    TextView mWindUnavailableText;
    @BindView(R.id.wind_unit_text)
    TextView mWindUnitText;
    /**
     * Set in onPause and cleared in onResume. Content is therefore rebuilt and data reloaded only
     * when returning from a pause, not on the first resume; by then onViewCreated and
     * onActivityCreated have already done both.
     */
    private boolean paused = false;
    /**
     * True while a pull-to-refresh load is running. A second pull while it is set only hides the
     * spinner. stopRefreshing clears it on success, on error and when there is no town ID.
     */
    private boolean refreshing = false;
    /**
     * Read again from the arguments on each loadData call.
     */
    private String townId;
    /**
     * Last successfully parsed observation. It is kept when a later response fails to parse. The
     * more-observation click and the wind animation's end callback both read it.
     */
    private HomeObserve homeObserve;
    private DividerItemDecoration dividerDecoration;
    /**
     * Section views found in buildContent after inflating. They are reassigned on each rebuild,
     * because removeAllViews discards the previous instances.
     */
    private TextView monitorStationText;
    private TextView aerosolsText;
    private TextView airQualityText;
    private ProgressBar aerosolsProgressBar;
    private ProgressBar airQualityProgressBar;
    private ImageView radarImage;
    private ImageView satelliteImage;
    private ImageView dailyAccumulatedImage;
    private ImageView surfaceTemperatureImage;
    private ImageView uvIndexImage;
    private ImageView lightingImage;
    private TextView btnToday;
    private TextView btnTop100;
    private TextView btnMaxRain;
    private TextView btnTop100Temperature;
    private TextView btnMaxMinTemperatureByDistrict;

    /**
     * Click handler shared by the six map thumbnails; it tells them apart by view ID. Each case
     * looks up a page by key in the loaded WebPages and uses that page's name and URL. When the
     * URLs or the page are missing, it falls back to a string-resource title and a resource path
     * appended to a fixed host prefix. Each case logs its own analytics content ID before opening
     * anything.
     */
    View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.radar_image:
                    // loadUrls may return null, so every lookup below checks for null before
                    // calling getWebPages.
                    WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
                    WebPage page = urls != null ? urls.getWebPages().findObservationPage("Radar") : null;
                    String title = page != null ? page.getName() : getString(R.string.radar);
                    String url = page != null ? page.getUrl() : "https://www.weather.example" + getString(R.string.RADAR_DETAIL_URL);
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_2);
                    IntentBuilder.openWebPageWithShare(getActivity(), title, url, false);
                    break;
                // Unlike the single-page cases, a missing satellite page does not fall back to one
                // URL: it opens a list of three satellite views instead.
                case R.id.satellite_image:
                    WebPages.URLS urls_satellite = WebPages.URLS.loadUrls(getContext());
                    WebPage page_satellite = urls_satellite != null ? urls_satellite.getWebPages().findObservationPage("Satellite") : null;
                    if (page_satellite != null) {
                        FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_3);
                        IntentBuilder.openWebPageWithShare(getActivity(), page_satellite.getName(), page_satellite.getUrl(), false);
                    } else {
                        // Titles pair with the three URL paths by position, so the
                        // satellite_detail array must list its entries in the same order as the
                        // global, East Asia and Taiwan paths below.
                        String[] satelliteImageTitles = getResources().getStringArray(R.array.satellite_detail);
                        String[] satelliteImageUrls = new String[]{
                                getString(R.string.SATELLITE_GLOBAL_URL),
                                getString(R.string.SATELLITE_EAST_ASIA_URL),
                                getString(R.string.SATELLITE_TAIWAN_URL)
                        };
                        ArrayList<ListItem> listItems = new ArrayList<>();
                        int index = 0;
                        // index is post-incremented once per title. The first title takes the
                        // first path, the second the next, and so on.
                        for (String listTitle : satelliteImageTitles) {
                            ListItem listItem = new ListItem();
                            listItem.setTitle(listTitle);
                            listItem.setUrl("https://www.weather.example" + satelliteImageUrls[index++]);
                            listItem.setIconResId(R.mipmap.satellite_icon);
                            listItems.add(listItem);
                        }
                        FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_3);
                        // ListActivity receives a title, sharing switched off, type 6 and the
                        // parcelable item list. The accumulated-rain case below sends the same
                        // extras.
                        Intent intent = new Intent(getActivity(), ListActivity.class);
                        intent.putExtra("title", getString(R.string.satellite));
                        intent.putExtra("share", false);
                        intent.putExtra("type", 6);
                        intent.putParcelableArrayListExtra("items", listItems);
                        startActivity(intent);
                    }
                    break;
                case R.id.daily_accumulated_image:
                    WebPages.URLS urls_accumulated = WebPages.URLS.loadUrls(getContext());
                    WebPage page_accumulated_day = urls_accumulated != null ? urls_accumulated.getWebPages().findObservationPage("Precipitation_Day") : null;
                    WebPage page_accumulated_hour = urls_accumulated != null ? urls_accumulated.getWebPages().findObservationPage("Precipitation_Hour") : null;
                    // Remote names and URLs are used only when both the day page and the hour page
                    // exist. If either is missing, both entries fall back to resources, so a title
                    // never pairs with a URL from the other source.
                    String[] accumulatedImageTitles = page_accumulated_day != null && page_accumulated_hour != null ?
                            new String[]{
                                    page_accumulated_day.getName(), page_accumulated_hour.getName()
                            } : getResources().getStringArray(R.array.rain_accumulated_detail);
                    String[] accumulatedImageUrls = page_accumulated_day != null && page_accumulated_hour != null ?
                            new String[]{
                                    page_accumulated_day.getUrl(), page_accumulated_hour.getUrl()
                            } : new String[]{
                            "https://www.weather.example" + getString(R.string.DAILY_RAIN_ACCUMULATED_URL),
                            "https://www.weather.example" + getString(R.string.HOURLY_RAIN_ACCUMULATED_URL)
                    };
                    // Icons pair with the titles by position: day first, hour second.
                    int[] accumulatedIconResources = new int[]{
                            R.mipmap.rain_day, R.mipmap.rain_hr
                    };

                    ArrayList<ListItem> listItems = new ArrayList<>();
                    int index = 0;
                    // The URL and the icon both read the same index, and only the icon read
                    // post-increments it. Item 0 gets URL 0 and icon 0, then index becomes 1 for
                    // the second title.
                    for (String listTitle : accumulatedImageTitles) {
                        ListItem listItem = new ListItem();
                        listItem.setTitle(listTitle);
                        listItem.setUrl(accumulatedImageUrls[index]);
                        listItem.setIconResId(accumulatedIconResources[index++]);
                        listItems.add(listItem);
                    }
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_4);
                    Intent intent = new Intent(getActivity(), ListActivity.class);
                    intent.putExtra("title", getString(R.string.rain_accumulated));
                    intent.putExtra("share", false);
                    intent.putExtra("type", 6);
                    intent.putParcelableArrayListExtra("items", listItems);
                    startActivity(intent);
                    break;
                // Surface temperature, UV index and lightning follow the radar pattern: one remote
                // page, or a resource title and path, opened directly.
                case R.id.surface_temperature_image:
                    WebPages.URLS urls_surface = WebPages.URLS.loadUrls(getContext());
                    WebPage page_surface = urls_surface != null ? urls_surface.getWebPages().findObservationPage("SurfaceTemp") : null;
                    String surfaceTitle = page_surface != null ? page_surface.getName() : getString(R.string.surface_temperature);
                    String surfaceUrl = page_surface != null ? page_surface.getUrl() : "https://www.weather.example" + getString(R.string.SURFACE_TEMPERATURE_DETAIL_URL);
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_5);
                    IntentBuilder.openWebPageWithShare(getActivity(), surfaceTitle, surfaceUrl, false);
                    break;
                case R.id.uv_index_image:
                    WebPages.URLS urls_uv_index = WebPages.URLS.loadUrls(getContext());
                    WebPage page_uv_index = urls_uv_index != null ? urls_uv_index.getWebPages().findObservationPage("UVI") : null;
                    String uvTitle = page_uv_index != null ? page_uv_index.getName() : getString(R.string.uv_index_observation);
                    String uvUrl = page_uv_index != null ? page_uv_index.getUrl() : "https://www.weather.example" + getString(R.string.UV_INDEX_URL);
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_6);
                    IntentBuilder.openWebPageWithShare(getActivity(), uvTitle, uvUrl, false);
                    break;
                case R.id.lighting_image:
                    WebPages.URLS urls_lighting = WebPages.URLS.loadUrls(getContext());
                    WebPage page_lighting = urls_lighting != null ? urls_lighting.getWebPages().findObservationPage("Lightning") : null;
                    String lightingTitle = page_lighting != null ? page_lighting.getName() : getString(R.string.lighting);
                    String lightingUrl = page_lighting != null ? page_lighting.getUrl() : "https://www.weather.example" + getString(R.string.LIGHTING_URL);
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_7);
                    IntentBuilder.openWebPageWithShare(getActivity(), lightingTitle, lightingUrl, false);
                    break;
            }
        }
    };

    /**
     * Stores the town ID in the arguments bundle under the key that loadData reads back. loadData
     * expects these arguments to be present.
     */
    public static TabletHomeObserveFragment newInstance(String townId) {
        TabletHomeObserveFragment fragment = new TabletHomeObserveFragment();
        Bundle args = new Bundle();
        args.putString("town_id", townId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Rect getShareArea(Activity activity) {
        NestedScrollView view = (NestedScrollView) activity.findViewById(R.id.observe_scroll_container);
        int width = view.getWidth();
        int height = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            height += view.getChildAt(i).getHeight();
        }
        return new Rect(0, 0, width, height);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dividerDecoration = new DividerItemDecoration(getContext(), R.drawable.divider_white);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies the layout parameters.
        return inflater.inflate(R.layout.fragment_home_observe, container, false);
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
        if (paused) {
            paused = false;
            // Rebuilding before loading means updateViews writes into freshly inflated section
            // views, and a changed saved order takes effect.
            buildContent();
            loadData();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The sections are built as soon as the view exists, so the section views are found before
        // onActivityCreated starts loadData.
        buildContent();
    }

    /**
     * Lays out the sections and wires everything that does not depend on fetched data. It resolves
     * the layout order, inflates the layouts, looks up the section views, attaches the clicks with
     * widened touch areas, and starts the thumbnail downloads when the fragment is visible. It
     * then labels and wires the five other-observation buttons and sets the refresh listener. It
     * runs again on resume; the container is cleared first and every listener is set anew.
     */
    void buildContent() {
        List<Integer> orderResources = new ArrayList<>();
        // With a saved order, each saved item's name is matched against observation_order, and the
        // layout ID at the same index in observation_resource_order is taken. The two arrays must
        // therefore stay parallel. For example, observation_order [A, B, C] with saved names [C,
        // A] gives the layouts at index 2 and index 0, in that order. A saved name with no match
        // adds nothing, and a layout not named in the saved list is left out.
        List<ListItem> listItems = ListItem.loadItems(getContext(), "preferred_observation_order");
        TypedArray typedArray = getResources().obtainTypedArray(R.array.observation_resource_order);
        if (listItems.size() > 0) {
            String[] orderItems = getResources().getStringArray(R.array.observation_order);
            for (ListItem listItem : listItems) {
                int index = 0;
                for (String string : orderItems) {
                    if (string.equals(listItem.getName())) {
                        // getResourceId returns 0 for an entry that is not a resource, and such
                        // IDs are skipped during inflation.
                        orderResources.add(typedArray.getResourceId(index, 0));
                    }
                    index++;
                }
            }
        } else {
            // With no saved order, every layout in observation_resource_order is used, in array
            // order.
            for (int i = 0; i < typedArray.length(); i++) {
                orderResources.add(typedArray.getResourceId(i, 0));
            }
        }
        // Releases the typed array; nothing reads it after this point.
        typedArray.recycle();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // One params object, with a 16dp top margin, is passed for every section so that they are
        // spaced evenly.
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.sixteen_dp);
        // Clearing first stops a rebuild from stacking a second copy of each section.
        mContentContainer.removeAllViews();
        for (int resId : orderResources) {
            if (resId == 0) continue;
            // Inflated without a parent and given the params in addView. The full-width,
            // wrap-content params therefore apply instead of the root's own layout attributes.
            View view = layoutInflater.inflate(resId, null);
            mContentContainer.addView(view, layoutParams);
        }

        // These lookups must come after the inflation, because these views live inside the section
        // layouts just added.
        aerosolsProgressBar = (ProgressBar) mContentContainer.findViewById(R.id.progress_bar_aerosols);
        airQualityProgressBar = (ProgressBar) mContentContainer.findViewById(R.id.progress_bar_air_quality);
        aerosolsText = (TextView) mContentContainer.findViewById(R.id.aerosols_text);
        airQualityText = (TextView) mContentContainer.findViewById(R.id.air_quality_text);
        monitorStationText = (TextView) mContentContainer.findViewById(R.id.monitor_station_text);

        radarImage = (ImageView) mContentContainer.findViewById(R.id.radar_image);
        satelliteImage = (ImageView) mContentContainer.findViewById(R.id.satellite_image);
        dailyAccumulatedImage = (ImageView) mContentContainer.findViewById(R.id.daily_accumulated_image);
        surfaceTemperatureImage = (ImageView) mContentContainer.findViewById(R.id.surface_temperature_image);
        uvIndexImage = (ImageView) mContentContainer.findViewById(R.id.uv_index_image);
        lightingImage = (ImageView) mContentContainer.findViewById(R.id.lighting_image);
        btnToday = (TextView) mContentContainer.findViewById(R.id.btn_today);
        btnTop100 = (TextView) mContentContainer.findViewById(R.id.btn_top100);
        btnMaxRain = (TextView) mContentContainer.findViewById(R.id.btn_max_rain);
        btnTop100Temperature = (TextView) mContentContainer.findViewById(R.id.btn_top100_temperature_data);
        btnMaxMinTemperatureByDistrict = (TextView) mContentContainer.findViewById(R.id.btn_max_min_temperature_data_by_district);
        // All six thumbnails share onImageClickListener.
        ImageView[] images = new ImageView[]{
                radarImage, satelliteImage, dailyAccumulatedImage, surfaceTemperatureImage, uvIndexImage, lightingImage
        };
        for (ImageView imageView : images) {
            imageView.setOnClickListener(onImageClickListener);
        }

        // Widens the hit area of the small header buttons, passing 48 to
        // Decorator.expandTouchArea. The more-data buttons below get the same widening.
        Decorator.expandTouchArea(mBtnEditOrder, 48.0F);
        Decorator.expandTouchArea(mBtnMoreObservation, 48.0F);
        mBtnMoreObservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Station details open only once a parsed observation with a non-empty station ID
                // exists. Before the first successful load, the click does nothing.
                if (homeObserve != null &&
                        homeObserve.getObservation() != null &&
                        !TextUtils.isEmpty(homeObserve.getObservation().getStationId())) {
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_1);
                    Intent intent = new Intent(getActivity(), ObservationDetailActivity.class);
                    intent.putExtra("station_id", homeObserve.getObservation().getStationId());
                    startActivity(intent);
                }
            }
        });
        // The more-data buttons below repeat the thumbnail clicks for radar, satellite,
        // accumulated rain, surface temperature, UV index and lightning. They use the same page
        // keys, fallbacks, ListActivity extras and analytics IDs.
        Decorator.expandTouchArea(mContentContainer.findViewById(R.id.btn_more_radar_data), 48.0F);
        mContentContainer.findViewById(R.id.btn_more_radar_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
                WebPage page = urls != null ? urls.getWebPages().findObservationPage("Radar") : null;
                String title = page != null ? page.getName() : getString(R.string.radar);
                String url = page != null ? page.getUrl() : "https://www.weather.example" + getString(R.string.RADAR_DETAIL_URL);
                FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_2);
                IntentBuilder.openWebPageWithShare(getActivity(), title, url, false);
            }
        });

        Decorator.expandTouchArea(mContentContainer.findViewById(R.id.btn_more_satellite_data), 48.0F);
        mContentContainer.findViewById(R.id.btn_more_satellite_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
                WebPage page = urls != null ? urls.getWebPages().findObservationPage("Satellite") : null;
                // A found satellite page opens directly; otherwise the three-entry satellite list
                // is built, as in the thumbnail click.
                if (page != null) {
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_3);
                    IntentBuilder.openWebPageWithShare(getActivity(), page.getName(), page.getUrl(), false);
                } else {
                    String[] satelliteImageTitles = getResources().getStringArray(R.array.satellite_detail);
                    String[] satelliteImageUrls = new String[]{
                            getString(R.string.SATELLITE_GLOBAL_URL),
                            getString(R.string.SATELLITE_EAST_ASIA_URL),
                            getString(R.string.SATELLITE_TAIWAN_URL)
                    };
                    ArrayList<ListItem> listItems = new ArrayList<>();
                    int index = 0;
                    for (String title : satelliteImageTitles) {
                        ListItem listItem = new ListItem();
                        listItem.setTitle(title);
                        listItem.setUrl("https://www.weather.example" + satelliteImageUrls[index++]);
                        listItem.setIconResId(R.mipmap.satellite_icon);
                        listItems.add(listItem);
                    }
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_3);
                    Intent intent = new Intent(getActivity(), ListActivity.class);
                    intent.putExtra("title", getString(R.string.satellite));
                    intent.putExtra("share", false);
                    intent.putExtra("type", 6);
                    intent.putParcelableArrayListExtra("items", listItems);
                    startActivity(intent);
                }
            }
        });

        Decorator.expandTouchArea(mContentContainer.findViewById(R.id.btn_more_rain_accumulated_data), 48.0F);
        mContentContainer.findViewById(R.id.btn_more_rain_accumulated_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
                WebPage page_accumulated_day = urls != null ? urls.getWebPages().findObservationPage("Precipitation_Day") : null;
                WebPage page_accumulated_hour = urls != null ? urls.getWebPages().findObservationPage("Precipitation_Hour") : null;
                // Same rule as the thumbnail click: remote entries only when both the day and the
                // hour page exist, otherwise resources for both.
                String[] accumulatedImageTitles = page_accumulated_day != null && page_accumulated_hour != null ?
                        new String[]{
                                page_accumulated_day.getName(), page_accumulated_hour.getName()
                        } : getResources().getStringArray(R.array.rain_accumulated_detail);
                String[] accumulatedImageUrls = page_accumulated_day != null && page_accumulated_hour != null ?
                        new String[]{
                                page_accumulated_day.getUrl(), page_accumulated_hour.getUrl()
                        } : new String[]{
                        "https://www.weather.example" + getString(R.string.DAILY_RAIN_ACCUMULATED_URL),
                        "https://www.weather.example" + getString(R.string.HOURLY_RAIN_ACCUMULATED_URL)
                };
                int[] accumulatedIconResources = new int[]{
                        R.mipmap.rain_day, R.mipmap.rain_hr
                };

                ArrayList<ListItem> listItems = new ArrayList<>();
                int index = 0;
                for (String title : accumulatedImageTitles) {
                    ListItem listItem = new ListItem();
                    listItem.setTitle(title);
                    listItem.setUrl(accumulatedImageUrls[index]);
                    listItem.setIconResId(accumulatedIconResources[index++]);
                    listItems.add(listItem);
                }
                FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_4);
                Intent intent = new Intent(getActivity(), ListActivity.class);
                intent.putExtra("title", getString(R.string.rain_accumulated));
                intent.putExtra("share", false);
                intent.putExtra("type", 6);
                intent.putParcelableArrayListExtra("items", listItems);
                startActivity(intent);

            }
        });

        Decorator.expandTouchArea(mContentContainer.findViewById(R.id.btn_more_surface_temperature_data), 48.0F);
        mContentContainer.findViewById(R.id.btn_more_surface_temperature_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
                WebPage page = urls != null ? urls.getWebPages().findObservationPage("SurfaceTemp") : null;
                String title = page != null ? page.getName() : getString(R.string.surface_temperature);
                String url = page != null ? page.getUrl() : "https://www.weather.example" + getString(R.string.SURFACE_TEMPERATURE_DETAIL_URL);
                FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_5);
                IntentBuilder.openWebPageWithShare(getActivity(), title, url, false);
            }
        });

        Decorator.expandTouchArea(mContentContainer.findViewById(R.id.btn_more_uv_index_data), 48.0F);
        mContentContainer.findViewById(R.id.btn_more_uv_index_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
                WebPage page = urls != null ? urls.getWebPages().findObservationPage("UVI") : null;
                String title = page != null ? page.getName() : getString(R.string.uv_index_observation);
                String url = page != null ? page.getUrl() : "https://www.weather.example" + getString(R.string.UV_INDEX_URL);
                FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_6);
                IntentBuilder.openWebPageWithShare(getActivity(), title, url, false);
            }
        });

        Decorator.expandTouchArea(mContentContainer.findViewById(R.id.btn_more_lighting_data), 48.0F);
        mContentContainer.findViewById(R.id.btn_more_lighting_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
                WebPage page = urls != null ? urls.getWebPages().findObservationPage("Lightning") : null;
                String title = page != null ? page.getName() : getString(R.string.lighting);
                String url = page != null ? page.getUrl() : "https://www.weather.example" + getString(R.string.LIGHTING_URL);
                FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_7);
                IntentBuilder.openWebPageWithShare(getActivity(), title, url, false);
            }
        });

        // Thumbnail sources use the pages whose keys end in _Img. Each falls back to a resource
        // path on the fixed host when the URLs or that page are missing.
        WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
        WebPage pageRadarImage = urls != null ? urls.getWebPages().findObservationPage("Radar_Img") : null;
        WebPage pageSatelliteImage = urls != null ? urls.getWebPages().findObservationPage("Satellite_Img") : null;
        WebPage pageAccumulatedImage = urls != null ? urls.getWebPages().findObservationPage("Precipitation_Img") : null;
        WebPage pageSurfaceTemperatureImage = urls != null ? urls.getWebPages().findObservationPage("SurfaceTemp_Img") : null;
        WebPage pageUVIndexImage = urls != null ? urls.getWebPages().findObservationPage("UVI_Img") : null;
        WebPage pageLighting = urls != null ? urls.getWebPages().findObservationPage("Lightning_Img") : null;

        final String radarImageUrl = pageRadarImage != null ?
                pageRadarImage.getUrl() : "https://www.weather.example" + getString(R.string.RADAR_IMAGE_URL);
        final String satelliteImageUrl = pageSatelliteImage != null ?
                pageSatelliteImage.getUrl() : "https://www.weather.example" + getString(R.string.SATELLITE_IMAGE_URL);
        final String rainAccumulatedImageUrl = pageAccumulatedImage != null ?
                pageAccumulatedImage.getUrl() : "https://www.weather.example" + getString(R.string.RAIN_ACCUMULATED_IMAGE_URL);
        final String surfaceTemperatureImageUrl = pageSurfaceTemperatureImage != null ?
                pageSurfaceTemperatureImage.getUrl() : "https://www.weather.example" + getString(R.string.SURFACE_TEMPERATURE_IMAGE_URL);
        final String uvIndexImageUrl = pageUVIndexImage != null ?
                pageUVIndexImage.getUrl() : "https://www.weather.example" + getString(R.string.UV_INDEX_IMAGE_URL);
        final String lightingImageUrl = pageLighting != null ?
                pageLighting.getUrl() : "https://www.weather.example" + getString(R.string.LIGHTING_IMAGE_URL);
        // Target width is four fifths of the screen width; a screen 1080 pixels wide gives 864.
        final int imageWidth = (int) (Unit.getScreenSize(getActivity()).x * 4.0f / 5.0f);

        // Downloads start only while the fragment is visible. A call made while hidden leaves the
        // thumbnails as inflated until the next rebuild.
        if (isVisible()) {
            // Each thumbnail is first loaded into an ObservationImageTarget that wraps the view.
            // That target's onLoadSuccess and onLoadStarted callbacks both issue a second load of
            // the same URL straight into the ImageView. The second load is resized to imageWidth,
            // with the height kept in proportion, and never enlarged. Each callback re-checks
            // visibility because it runs later. Every request appends CWBService.getTimeQuery() to
            // the URL.
            Picasso.with(getContext())
                    .load(radarImageUrl + CWBService.getTimeQuery())
                    .into(new ObservationImageTarget(radarImage, new ObservationImageTarget.Callback() {
                        @Override
                        public void onLoadSuccess() {
                            if (isVisible()) {
                                Picasso.with(getContext())
                                        .load(radarImageUrl + CWBService.getTimeQuery())
                                        .resize(imageWidth, 0)
                                        .onlyScaleDown()
                                        .into(radarImage);
                            }
                        }

                        @Override
                        public void onLoadStarted() {
                            if (isVisible()) {
                                Picasso.with(getContext())
                                        .load(radarImageUrl + CWBService.getTimeQuery())
                                        .resize(imageWidth, 0)
                                        .onlyScaleDown()
                                        .into(radarImage);
                            }
                        }
                    }));
            // Same two-stage load for the satellite thumbnail, using its own URL and view.
            Picasso.with(getContext())
                    .load(satelliteImageUrl + CWBService.getTimeQuery())
                    .into(new ObservationImageTarget(satelliteImage, new ObservationImageTarget.Callback() {
                        @Override
                        public void onLoadSuccess() {
                            if (isVisible()) {
                                Picasso.with(getContext())
                                        .load(satelliteImageUrl + CWBService.getTimeQuery())
                                        .resize(imageWidth, 0)
                                        .onlyScaleDown()
                                        .into(satelliteImage);
                            }
                        }

                        @Override
                        public void onLoadStarted() {
                            if (isVisible()) {
                                Picasso.with(getContext())
                                        .load(satelliteImageUrl + CWBService.getTimeQuery())
                                        .resize(imageWidth, 0)
                                        .onlyScaleDown()
                                        .into(satelliteImage);
                            }
                        }
                    }));
            // Same two-stage load for the accumulated-rain thumbnail.
            Picasso.with(getContext())
                    .load(rainAccumulatedImageUrl + CWBService.getTimeQuery())
                    .into(new ObservationImageTarget(dailyAccumulatedImage, new ObservationImageTarget.Callback() {
                        @Override
                        public void onLoadSuccess() {
                            if (isVisible()) {
                                Picasso.with(getContext())
                                        .load(rainAccumulatedImageUrl + CWBService.getTimeQuery())
                                        .resize(imageWidth, 0)
                                        .onlyScaleDown()
                                        .into(dailyAccumulatedImage);
                            }
                        }

                        @Override
                        public void onLoadStarted() {
                            if (isVisible()) {
                                Picasso.with(getContext())
                                        .load(rainAccumulatedImageUrl + CWBService.getTimeQuery())
                                        .resize(imageWidth, 0)
                                        .onlyScaleDown()
                                        .into(dailyAccumulatedImage);
                            }
                        }
                    }));
            // Same two-stage load for the surface-temperature thumbnail.
            Picasso.with(getContext())
                    .load(surfaceTemperatureImageUrl + CWBService.getTimeQuery())
                    .into(new ObservationImageTarget(surfaceTemperatureImage, new ObservationImageTarget.Callback() {
                        @Override
                        public void onLoadSuccess() {
                            if (isVisible()) {
                                Picasso.with(getContext())
                                        .load(surfaceTemperatureImageUrl + CWBService.getTimeQuery())
                                        .resize(imageWidth, 0)
                                        .onlyScaleDown()
                                        .into(surfaceTemperatureImage);
                            }
                        }

                        @Override
                        public void onLoadStarted() {
                            if (isVisible()) {
                                Picasso.with(getContext())
                                        .load(surfaceTemperatureImageUrl + CWBService.getTimeQuery())
                                        .resize(imageWidth, 0)
                                        .onlyScaleDown()
                                        .into(surfaceTemperatureImage);
                            }
                        }
                    }));
            // Same two-stage load for the UV-index thumbnail.
            Picasso.with(getContext())
                    .load(uvIndexImageUrl + CWBService.getTimeQuery())
                    .into(new ObservationImageTarget(uvIndexImage, new ObservationImageTarget.Callback() {
                        @Override
                        public void onLoadSuccess() {
                            if (isVisible()) {
                                Picasso.with(getContext())
                                        .load(uvIndexImageUrl + CWBService.getTimeQuery())
                                        .resize(imageWidth, 0)
                                        .onlyScaleDown()
                                        .into(uvIndexImage);
                            }
                        }

                        @Override
                        public void onLoadStarted() {
                            if (isVisible()) {
                                Picasso.with(getContext())
                                        .load(uvIndexImageUrl + CWBService.getTimeQuery())
                                        .resize(imageWidth, 0)
                                        .onlyScaleDown()
                                        .into(uvIndexImage);
                            }
                        }
                    }));
            // Same two-stage load for the lightning thumbnail.
            Picasso.with(getContext())
                    .load(lightingImageUrl + CWBService.getTimeQuery())
                    .into(new ObservationImageTarget(lightingImage, new ObservationImageTarget.Callback() {
                        @Override
                        public void onLoadSuccess() {
                            if (isVisible()) {
                                Picasso.with(getContext())
                                        .load(lightingImageUrl + CWBService.getTimeQuery())
                                        .resize(imageWidth, 0)
                                        .onlyScaleDown()
                                        .into(lightingImage);
                            }
                        }

                        @Override
                        public void onLoadStarted() {
                            if (isVisible()) {
                                Picasso.with(getContext())
                                        .load(lightingImageUrl + CWBService.getTimeQuery())
                                        .resize(imageWidth, 0)
                                        .onlyScaleDown()
                                        .into(lightingImage);
                            }
                        }
                    }));
        }

        // The five other-observation buttons, paired by position with the titles and URLs below.
        TextView[] buttons = new TextView[]{btnToday, btnTop100, btnMaxRain, btnTop100Temperature, btnMaxMinTemperatureByDistrict};
        WebPage pageToday = urls != null ? urls.getWebPages().findObservationPage("TodayTop10") : null;
        WebPage pageTop100 = urls != null ? urls.getWebPages().findObservationPage("RainTop100") : null;
        WebPage pageMaxRain = urls != null ? urls.getWebPages().findObservationPage("RainCountyMax") : null;
        WebPage pageTop100Temperature = urls != null ? urls.getWebPages().findObservationPage("TempTop100") : null;
        WebPage pageMaxMinTemperature = urls != null ? urls.getWebPages().findObservationPage("TempCountyMax") : null;
        // Remote titles and URLs are used only when all five pages exist. A single missing page
        // switches all five to the other_observations array and the resource paths, so titles and
        // URLs always come from the same source.
        boolean allAvailable = pageToday != null && pageTop100 != null && pageMaxRain != null &&
                pageTop100Temperature != null && pageMaxMinTemperature != null;
        String[] otherTitles = allAvailable ?
                new String[]{
                        pageToday.getName(), pageTop100.getName(),
                        pageMaxRain.getName(), pageTop100Temperature.getName(),
                        pageMaxMinTemperature.getName()
                } : getResources().getStringArray(R.array.other_observations);
        String[] otherUrls = allAvailable ?
                new String[]{
                        pageToday.getUrl(), pageTop100.getUrl(),
                        pageMaxRain.getUrl(), pageTop100Temperature.getUrl(),
                        pageMaxMinTemperature.getUrl()
                } : new String[]{
                "https://www.weather.example" + getString(R.string.TOP_10_URL),
                "https://www.weather.example" + getString(R.string.TOP_100_RAIN_URL),
                "https://www.weather.example" + getString(R.string.MAX_RAIN_URL),
                "https://www.weather.example" + getString(R.string.TOP_100_TEMPERATURE_DATA_URL),
                "https://www.weather.example" + getString(R.string.MAX_MIN_TEMPERATURE_DATA_BY_DISTRICT_URL)
        };
        // One index serves both arrays. Each iteration captures its own final title and URL for
        // its click listener.
        int index = 0;
        for (TextView button : buttons) {
            final String title = otherTitles[index];
            final String url = otherUrls[index++];
            button.setText(title);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty URL makes the click do nothing, and nothing is logged. Otherwise
                    // the analytics event is the prefix string followed by the title.
                    if (!TextUtils.isEmpty(url)) {
                        FirebaseAnalyticsHelper.logSelectContent(getString(R.string.screen3_observation_prefix) + title);
                        IntentBuilder.openWebPageWithShare(getActivity(), title, url, false);
                    }
                }
            });
        }

        // refreshing blocks overlapping loads: a pull while a load is running only hides the
        // spinner. When no location has been selected, the location service is started first. The
        // load still runs, using the town ID from the arguments.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!refreshing) {
                    refreshing = true;
                    PreferredLocation preferredLocation = PreferredLocation.loadSelectedLocation(getContext());
                    if (preferredLocation == null) {
                        IntentBuilder.startLocationService(getContext());
                    }
                    loadData();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // The spinner cycles through these four colors.
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Maps an index value to a level label: 1 to 3 low, 4 to 6 medium, 7 to 9 high, 10 very high.
     * Zero, negative values and values above 10 give an empty string. For example, 5 gives the
     * medium label and 11 gives "".
     */
    String uvIndexLabel(int uvVal) {
        String label;
        if (uvVal >= 1 && uvVal <= 3) {
            label = getString(R.string.low);
        } else if (uvVal >= 4 && uvVal <= 6) {
            label = getString(R.string.medium);
        } else if (uvVal >= 7 && uvVal <= 9) {
            label = getString(R.string.high);
        } else if (uvVal == 10) {
            label = getString(R.string.very_high);
        } else {
            label = "";
        }
        return label;
    }

    /**
     * Gives one color string for each value from 1 to 10 and an empty string for any other value.
     * The caller checks for the empty string before parsing.
     */
    String uvIndexColor(int uvVal) {
        String color;
        switch (uvVal) {
            case 1:
                color = "#9cff9c";
                break;
            case 2:
                color = "#31ff00";
                break;
            case 3:
                color = "#31cf00";
                break;
            case 4:
                color = "#ffff00";
                break;
            case 5:
                color = "#ffcf00";
                break;
            case 6:
                color = "#ff9a00";
                break;
            case 7:
                color = "#ff6464";
                break;
            case 8:
                color = "#ff0000";
                break;
            case 9:
                color = "#990000";
                break;
            case 10:
                color = "#ce30ff";
                break;
            default:
                color = "";
        }
        return color;
    }

    /**
     * Maps a value to a color by band: 0 to 50, 51 to 100, 101 to 150, 151 to 200, 201 to 300, and
     * 301 and up. A negative value matches no band and gives an empty string. For example, 120
     * falls in the 101 to 150 band.
     */
    String rainfallColor(int rainfallVal) {
        String color;
        if (rainfallVal >= 0 && rainfallVal <= 50) {
            color = "#3dff12";
        } else if (rainfallVal >= 51 && rainfallVal <= 100) {
            color = "#fcff04";
        } else if (rainfallVal >= 101 && rainfallVal <= 150) {
            color = "#f87f00";
        } else if (rainfallVal >= 151 && rainfallVal <= 200) {
            color = "#f70000";
        } else if (rainfallVal >= 201 && rainfallVal <= 300) {
            color = "#7d0080";
        } else if (rainfallVal >= 301) {
            color = "#7a0022";
        } else {
            color = "";
        }
        return color;
    }

    /**
     * Fetches the observation for the town in the arguments. On a good response, it stores the
     * result and calls updateViews. Every path ends in stopRefreshing, including an empty town ID,
     * so neither the spinner nor the refreshing flag stays set after an attempt.
     */
    void loadData() {
        townId = getArguments().getString("town_id");
        if (!TextUtils.isEmpty(townId)) {
            CWBService.fetchObservation(getContext(), townId, new HttpClient.HttpResponse() {
                @Override
                public void onSuccess(String result) {
                    // Called before parsing, so the spinner clears even when the body does not
                    // parse.
                    stopRefreshing();
                    try {
                        // The body is an envelope whose data part is parsed a second time into
                        // HomeObserve. A null envelope or null data leaves the previous
                        // homeObserve and the screen unchanged.
                        CWBResponse response = GsonMapper.fromJson(new Gson(), result, HomeObserve.Response.class);
                        if (response != null && response.getData() != null) {
                            homeObserve = GsonMapper.fromJson(new Gson(), response.getData(), HomeObserve.class);
                            updateViews();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    stopRefreshing();
                }
            });
        } else {
            stopRefreshing();
        }
    }

    /**
     * The null check covers calls made when the bound layout is not present. Clearing the flag
     * here is what lets the next pull start a load.
     */
    void stopRefreshing() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        refreshing = false;
    }

    /**
     * Writes homeObserve into the screen. It is skipped when nothing has been parsed or when
     * Availability.isFragmentReady rejects the fragment. It sends the area name as the home screen
     * title, fills the reading rows, restarts their icon animations, and fills the air-quality
     * block when that block is present.
     */
    void updateViews() {
        if (homeObserve != null && Availability.isFragmentReady(this)) {
            IntentBuilder.sendTitleUpdate(getContext(), homeObserve.getArea().getName(), SideMenu.HOME.ordinal());
            HomeObserve.Observation observation = homeObserve.getObservation();

            if (observation != null) {
                // The station line is set whenever an observation exists, before the check for an
                // unavailable station.
                mStationText.setText(TextFormat.formatString(getContext(), R.string.station_observation_pattern, homeObserve.getObservation().getStationName()));

                // With the station unavailable, the humidity widgets are hidden, every value text
                // gets the same unavailable text, and the unit texts are cleared.
                if (homeObserve.getObservation().isStationUnavailable()) {
                    mRelativeHumidityText.setVisibility(View.GONE);
                    mRelativeHumidityUnitText.setVisibility(View.GONE);
                    mProgressBarRelativeHumidity.setVisibility(View.GONE);
                    mRelativeHumidityUnavailableText.setText(homeObserve.getObservation().getUnavailableText(getContext()));
                    mRainfallText.setText(homeObserve.getObservation().getUnavailableText(getContext()));
                    mRainfallUnitText.setText("");
                    mPressureText.setText(homeObserve.getObservation().getUnavailableText(getContext()));
                    mPressureUnitText.setText("");
                    mWindDirText.setText("");
                    mWindText.setText("");
                    mWindUnitText.setText("");
                    mWindUnavailableText.setText(homeObserve.getObservation().getUnavailableText(getContext()));
                    mGustText.setText(homeObserve.getObservation().getUnavailableText(getContext()));
                    mGustUnitText.setText("");
                    mVisibilityText.setText(homeObserve.getObservation().getUnavailableText(getContext()));
                    mVisibilityUnitText.setText("");
                } else {
                    // A reading that ValueUtils.isBlankObservation judges blank is shown as its
                    // raw text with the unit cleared. Any other reading is shown next to its unit.
                    if (!ValueUtils.isBlankObservation(getContext(), homeObserve.getObservation().getRelativeHumidity())) {
                        mRelativeHumidityText.setVisibility(View.VISIBLE);
                        mRelativeHumidityUnitText.setVisibility(View.VISIBLE);
                        mProgressBarRelativeHumidity.setVisibility(View.VISIBLE);
                        mRelativeHumidityText.setText(homeObserve.getObservation().getRelativeHumidity());
                        // The bar runs from 0 to 100, so its progress equals the percentage: 65
                        // gives (65 / 100) * 100 = 65.
                        int value = ValueParser.parseInt(homeObserve.getObservation().getRelativeHumidity());
                        int newProgress = (int) (((float) value / 100f) * 100f);
                        mProgressBarRelativeHumidity.setProgress(0);
                        mProgressBarRelativeHumidity.setProgress(newProgress);
                    } else {
                        mRelativeHumidityText.setVisibility(View.GONE);
                        mRelativeHumidityUnitText.setVisibility(View.GONE);
                        mProgressBarRelativeHumidity.setVisibility(View.GONE);
                        mRelativeHumidityUnavailableText.setText(homeObserve.getObservation().getRelativeHumidity());
                    }

                    if (!ValueUtils.isBlankObservation(getContext(), homeObserve.getObservation().getRainfall())) {
                        // A trace reading is shown as the trace label, with no unit, instead of
                        // its numeric text.
                        if (ValueUtils.isTraceOfPrecipitation(getContext(), homeObserve.getObservation().getRainfall())) {
                            mRainfallText.setText(R.string.trace_of_prec);
                            mRainfallUnitText.setText("");
                        } else {
                            mRainfallText.setText(homeObserve.getObservation().getRainfall());
                        }
                    } else {
                        mRainfallText.setText(homeObserve.getObservation().getRainfall());
                        mRainfallUnitText.setText("");
                    }

                    if (!ValueUtils.isBlankObservation(getContext(), homeObserve.getObservation().getPressure())) {
                        mPressureText.setText(homeObserve.getObservation().getPressure());
                    } else {
                        mPressureText.setText(homeObserve.getObservation().getPressure());
                        mPressureUnitText.setText("");
                    }

                    // The direction is set first and cleared again below if the speed is blank.
                    mWindDirText.setText(homeObserve.getObservation().getWindDirection());
                    if (!ValueUtils.isBlankObservation(getContext(), homeObserve.getObservation().getWindSpeed())) {
                        // Unit.getWindValueWithUnit works from the speed, scale and KPH fields and
                        // returns the value text first and the unit text second. The raw Pair
                        // makes the casts below necessary.
                        Pair windResult = Unit.getWindValueWithUnit(
                                getContext(),
                                homeObserve.getObservation().getWindSpeed(),
                                homeObserve.getObservation().getWindScale(),
                                homeObserve.getObservation().getWindKPH()
                        );
                        mWindText.setText((CharSequence) windResult.first);
                        mWindUnitText.setText((CharSequence) windResult.second);
                    } else {
                        mWindUnitText.setText("");
                        mWindDirText.setText("");
                        mWindText.setText("");
                        mWindUnavailableText.setText(homeObserve.getObservation().getWindSpeed());
                    }
                    // Gust uses the same conversion, with its own speed, scale and KPH fields.
                    if (!ValueUtils.isBlankObservation(getContext(), homeObserve.getObservation().getGust())) {
                        Pair windResult = Unit.getWindValueWithUnit(
                                getContext(),
                                homeObserve.getObservation().getGust(),
                                homeObserve.getObservation().getGustScale(),
                                homeObserve.getObservation().getGustKPH()
                        );
                        mGustText.setText((CharSequence) windResult.first);
                        mGustUnitText.setText((CharSequence) windResult.second);
                    } else {
                        mGustText.setText(homeObserve.getObservation().getGust());
                        mGustUnitText.setText("");
                    }
                    if (!ValueUtils.isBlankObservation(getContext(), homeObserve.getObservation().getVisibility())) {
                        mVisibilityText.setText(homeObserve.getObservation().getVisibility());
                    } else {
                        mVisibilityText.setText(homeObserve.getObservation().getVisibility());
                        mVisibilityUnitText.setText("");
                    }
                }

                // Each icon gets a fresh animation from ResourceMgr on every update, so each
                // refresh replays it. When the animation ends, a static image replaces it. This
                // happens only if the fragment is still visible and has a context, because the
                // callback can fire after the fragment has left the screen.
                mRainfallImage.setImageDrawable(new NotifyingAnimationDrawable(ResourceMgr.createRainAnimation(getContext())));
                final NotifyingAnimationDrawable animationDrawableRain = (NotifyingAnimationDrawable) mRainfallImage.getDrawable();
                animationDrawableRain.setOnAnimationFinishedListener(new NotifyingAnimationDrawable.OnAnimationFinishedListener() {
                    @Override
                    public void onAnimationFinished() {
                        if (isVisible() && getContext() != null) {
                            Picasso.with(getContext()).load(R.mipmap.obs_rain03).into(mRainfallImage);
                        }
                    }
                });
                // The start is posted to the view's queue, so it runs in a later pass of the UI
                // thread, after this method has set the drawable and returned.
                mRainfallImage.post(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawableRain.start();
                    }
                });

                // Same animate-then-static pattern for the pressure icon.
                mPressureImage.setImageDrawable(new NotifyingAnimationDrawable(ResourceMgr.createHpaAnimation(getContext())));
                final NotifyingAnimationDrawable animationDrawableHPa = (NotifyingAnimationDrawable) mPressureImage.getDrawable();
                animationDrawableHPa.setOnAnimationFinishedListener(new NotifyingAnimationDrawable.OnAnimationFinishedListener() {
                    @Override
                    public void onAnimationFinished() {
                        if (isVisible() && getContext() != null) {
                            Picasso.with(getContext()).load(R.mipmap.obs_hpa04).into(mPressureImage);
                        }
                    }
                });
                mPressureImage.post(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawableHPa.start();
                    }
                });

                // Same pattern for the wind icon. Its final image depends on the direction code in
                // homeObserve.
                mWindDirImage.setImageDrawable(new NotifyingAnimationDrawable(ResourceMgr.createWindAnimation(getContext())));
                final NotifyingAnimationDrawable animationDrawableWind = (NotifyingAnimationDrawable) mWindDirImage.getDrawable();
                animationDrawableWind.setOnAnimationFinishedListener(new NotifyingAnimationDrawable.OnAnimationFinishedListener() {
                    @Override
                    public void onAnimationFinished() {
                        if (isVisible() && getContext() != null) {
                            // A blank direction code clears the image. A code for which
                            // getBigWindIconId returns an ID above 0 loads that icon. Any other
                            // code leaves the image as it is.
                            String windAttr = homeObserve.getObservation().getWindDirectionCode();
                            if (!ValueUtils.isBlankObservation(getContext(), windAttr)) {
                                if (ResourceMgr.getBigWindIconId(getContext(), homeObserve.getObservation().getWindDirectionCode()) > 0) {
                                    Picasso.with(getContext())
                                            .load(ResourceMgr.getBigWindIconId(getContext(), homeObserve.getObservation().getWindDirectionCode()))
                                            .into(mWindDirImage);
                                }
                            } else {
                                mWindDirImage.setImageDrawable(null);
                            }
                        }
                    }
                });
                mWindDirImage.post(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawableWind.start();
                    }
                });

                // Same pattern for the gust icon.
                mGustImage.setImageDrawable(new NotifyingAnimationDrawable(ResourceMgr.createPuffAnimation(getContext())));
                final NotifyingAnimationDrawable animationDrawableGust = (NotifyingAnimationDrawable) mGustImage.getDrawable();
                animationDrawableGust.setOnAnimationFinishedListener(new NotifyingAnimationDrawable.OnAnimationFinishedListener() {
                    @Override
                    public void onAnimationFinished() {
                        if (isVisible() && getContext() != null) {
                            Picasso.with(getContext()).load(R.mipmap.obs_puff01).into(mGustImage);
                        }
                    }
                });
                mGustImage.post(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawableGust.start();
                    }
                });

                // Same pattern for the visibility icon.
                mVisibilityImage.setImageDrawable(new NotifyingAnimationDrawable(ResourceMgr.createVisibilityAnimation(getContext())));
                final NotifyingAnimationDrawable animationDrawableVisibility = (NotifyingAnimationDrawable) mVisibilityImage.getDrawable();
                animationDrawableVisibility.setOnAnimationFinishedListener(new NotifyingAnimationDrawable.OnAnimationFinishedListener() {
                    @Override
                    public void onAnimationFinished() {
                        if (isVisible() && getContext() != null) {
                            Picasso.with(getContext()).load(R.mipmap.obs_visi03).into(mVisibilityImage);
                        }
                    }
                });
                mVisibilityImage.post(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawableVisibility.start();
                    }
                });
            }

            // The air-quality block is filled only when the pm part is present. The station label
            // is empty when no station name is given.
            if (homeObserve.getPm() != null) {
                monitorStationText.setText(
                        !TextUtils.isEmpty(homeObserve.getPm().getStationName()) ?
                                TextFormat.formatString(getContext(), R.string.monitor_station_pattern, homeObserve.getPm().getStationName()) : ""
                );
                // An empty aerosols value is shown as its raw text. Otherwise the value goes
                // through uvIndexLabel and uvIndexColor, and a color is applied only when one
                // exists for that value. The bar is scaled out of 10, so a value of 7 gives 70.
                if (ValueUtils.isEmptyValue(homeObserve.getPm().getAerosolsIndex())) {
                    aerosolsText.setText(homeObserve.getPm().getAerosolsIndex());
                } else {
                    int value = ValueParser.parseInt(homeObserve.getPm().getAerosolsIndex());
                    String colorText = uvIndexColor(value);
                    aerosolsText.setText(uvIndexLabel(value));
                    if (!TextUtils.isEmpty(colorText)) {
                        int color = Color.parseColor(colorText);
                        aerosolsText.setTextColor(color);
                        Decorator.setProgressColors(aerosolsProgressBar, color, ContextCompat.getColor(getContext(), R.color.colorProgressBarBackground));
                    }
                    aerosolsProgressBar.setProgress(0);
                    aerosolsProgressBar.setProgress((int) (((float) value / 10f) * 100f));
                }
                if (ValueUtils.isEmptyValue(homeObserve.getPm().getAirQualityIndex())) {
                    airQualityText.setText(homeObserve.getPm().getAirQualityIndex());
                } else {
                    // Air quality is colored by the rainfallColor bands. Its bar is scaled out of
                    // 500, so a value of 125 gives (125 / 500) * 100 = 25.
                    int value = ValueParser.parseInt(homeObserve.getPm().getAirQualityIndex());
                    int color = Color.parseColor(rainfallColor(value));
                    airQualityText.setText(homeObserve.getPm().getAirQualityIndex());
                    airQualityText.setTextColor(color);
                    Decorator.setProgressColors(airQualityProgressBar, color, ContextCompat.getColor(getContext(), R.color.colorProgressBarBackground));
                    airQualityProgressBar.setProgress(0);
                    airQualityProgressBar.setProgress((int) (((float) value / 500f) * 100f));
                }
            }
        }
    }
}
