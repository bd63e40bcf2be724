/*
 * Shows the current weather observations for one town on a scrollable home screen, with
 * pull-to-refresh, and lets the user open related web pages and lists. newInstance stores the town
 * id in the arguments, and fetchObservations reads it back on every call. buildObservationViews
 * inflates the observation cards in a saved or default order, wires their click handlers and
 * starts their image loads. fetchObservations then parses the service reply into homeObserve, and
 * showObservations fills the bound views from it. After a pause, onResume rebuilds the cards and
 * fetches again, and the refreshing flag keeps swipe gestures from starting a second fetch while
 * one is running.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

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
 * A Fragment with observation information.
 */
public class HomeObserveFragment extends BaseFragment implements OnShareListener {

    /**
     * Views in the fixed part of the layout, bound by ButterKnife through their ids. The cards
     * that buildObservationViews inflates into mContentContainer are not bound here; that method
     * looks them up by hand after inflating them.
     */
    @BindView(R.id.observe_scroll_container)
    NestedScrollView mRootView;

    @BindView(R.id.station_text)
    TextView mStationText;

    @BindView(R.id.content_container)
    LinearLayout mContentContainer;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Icon slots that showObservations fills with a short frame animation and then swaps for a
     * static picture once the animation ends.
     */
    @BindView(R.id.rainfall_image)
    ImageView mRainfallImage;
    @BindView(R.id.visibility_image)
    ImageView mVisibilityImage;
    @BindView(R.id.gust_image)
    ImageView mGustImage;
    @BindView(R.id.wind_dir_image)
    ImageView mWindDirImage;
    @BindView(R.id.pressure_image)
    ImageView mPressureImage;

    /**
     * Value and unit text pairs. When a reading is blank or unavailable, showObservations empties
     * the unit view, so the original unit text has to be kept elsewhere to put it back later.
     */
    @BindView(R.id.rainfall_text)
    TextView mRainfallText;
    @BindView(R.id.rainfall_unit_text)
    TextView mRainfallUnitText;
    @BindView(R.id.visibility_text)
    TextView mVisibilityText;
    @BindView(R.id.visibility_unit_text)
    TextView mVisibilityUnitText;
    @BindView(R.id.wind_text)
    TextView mWindText;
    @BindView(R.id.wind_unit_text)
    TextView mWindUnitText;
    @BindView(R.id.wind_dir_text)
    TextView mWindDirText;
    @BindView(R.id.gust_text)
    TextView mGustText;
    @BindView(R.id.gust_unit_text)
    TextView mGustUnitText;
    @BindView(R.id.pressure_text)
    TextView mPressureText;
    @BindView(R.id.pressure_unit_text)
    TextView mPressureUnitText;

    @BindView(R.id.relative_humidity_text)
    TextView mRelativeHumidityText;
    @BindView(R.id.relative_humidity_unit_text)
    TextView mRelativeHumidityUnitText;
    /**
     * Shows the humidity placeholder text in place of the value, unit and bar whenever those three
     * are hidden.
     */
    @BindView(R.id.relative_humidity_unavailable_text)
    TextView mRelativeHumidityUnavailableText;

    @BindView(R.id.wind_unavailable_text)
    TextView mWindUnavailableText;

    @BindView(R.id.btn_edit_order)
    View mBtnEditOrder;
    @BindView(R.id.btn_more_observation_data)
    View mBtnMoreObservation;

    @BindView(R.id.progress_bar_relative_humidity)
    android.widget.ProgressBar mProgressBarRelativeHumidity;

    /**
     * Read again from the fragment arguments on every fetch, so it always matches the id given to
     * newInstance.
     */
    private String townId;
    /**
     * True from the start of a swipe refresh until stopRefreshing runs. While it is set, further
     * swipes only hide the spinner and start no new fetch.
     */
    private boolean refreshing = false;
    /**
     * The last reply that parsed successfully. A failed request or a bad JSON body leaves the
     * previous value in place, so the click handlers and the wind-direction animation keep reading
     * the old data.
     */
    private HomeObserve homeObserve;
    /**
     * Created once per fragment instance, so buildObservationViews can remove this exact
     * decoration before it adds it again.
     */
    private DividerItemDecoration divider;
    /**
     * Set in onPause and checked in onResume, so the rebuild and refetch happen only when coming
     * back from a pause, not on the first resume.
     */
    private boolean paused = false;
    /**
     * Views inside the inflated cards. They are null until buildObservationViews runs, and every
     * rebuild points them at the freshly inflated views.
     */
    private TextView monitorStationText, airQualityText, aerosolsText;
    private ProgressBar aerosolsProgressBar, airQualityProgressBar;
    private ImageView satelliteImage, dailyAccumulatedImage, surfaceTemperatureImage, uvIndexImage, lightingImage, radarImage;
    private RecyclerView otherObservationsView;
    /**
     * The unit strings captured from the layout in onViewCreated. showObservations uses them to
     * put a unit back after an earlier blank reading set that unit view to empty.
     */
    private CharSequence rainfallUnit, pressureUnit, visibilityUnit;

    /**
     * The town id passes through the argument bundle under the key "town_id", and
     * fetchObservations reads it from there under the same key.
     */
    public static HomeObserveFragment newInstance(String townId) {
        HomeObserveFragment fragment = new HomeObserveFragment();
        Bundle args = new Bundle();
        args.putString("town_id", townId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gets the area to capture for sharing. The width comes from the scroll container and the
     * height is the sum of its children's heights, so the area covers the whole scrolled content
     * and not only the visible part. For example, one child 2400 px tall inside a container 1080
     * px wide gives Rect(0, 0, 1080, 2400).
     */
    @Override
    public Rect getShareArea(Activity activity) {
        NestedScrollView scrollContainer = (NestedScrollView) activity.findViewById(R.id.observe_scroll_container);
        int scrollContainerHeight = 0;
        int scrollContainerWidth = scrollContainer.getWidth();
        // Heights are added up over every direct child. This loop is the only place the
        // rectangle's height comes from.
        for (int i = 0; i < scrollContainer.getChildCount(); i++) {
            scrollContainerHeight += scrollContainer.getChildAt(i).getHeight();
        }
        return new Rect(0, 0, scrollContainerWidth, scrollContainerHeight);
    }

    /**
     * Starts the first fetch here, after the views were built in onViewCreated, so a fast reply
     * already has cards and text views to fill.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchObservations();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Made here instead of in buildObservationViews so every rebuild reuses one instance, and
     * removeItemDecoration can match it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        divider = new DividerItemDecoration(getContext(), R.drawable.divider_white);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_observe, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Marks the pause so the next onResume knows to refresh.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Coming back from a pause rebuilds the cards, which re-reads the saved order, and then
     * fetches new data. Without the flag check, the first resume would repeat the work that
     * onViewCreated and onActivityCreated already did.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            buildObservationViews();
            fetchObservations();
        }
    }

    /**
     * The unit strings must be captured here, before any call to showObservations, because that
     * method can overwrite the unit views with empty text.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rainfallUnit = mRainfallUnitText.getText();
        pressureUnit = mPressureUnitText.getText();
        visibilityUnit = mVisibilityUnitText.getText();
        buildObservationViews();
    }

    /**
     * Builds the observation cards in mContentContainer. The order comes from items saved under
     * "preferred_observation_order" if any exist, otherwise from the default resource order. After
     * inflating, it looks up the card views, attaches click handlers, starts the image loads,
     * fills the list of other observations and sets up the swipe-refresh listener. It can be
     * called again safely, since it clears the container first and removes the divider before
     * adding it back.
     */
    void buildObservationViews() {
        List<Integer> observationViewOrder = new ArrayList<>();
        // Loads the same key that reorder passes to the list screen, so an order saved there
        // changes what gets inflated here.
        List<ListItem> preferredObservationsOrder = ListItem.loadItems(getContext(), "preferred_observation_order");
        TypedArray defaultObservationOrder = getResources().obtainTypedArray(R.array.observation_resource_order);
        int i = 0;
        // Each saved title is matched against the observation_order string array, and the layout
        // id at the same index in observation_resource_order is taken. For example, if the saved
        // titles are ["B", "A"] and observation_order is ["A", "B"], the layouts are added as
        // index 1 and then index 0. A saved title with no match adds nothing, and one that matches
        // two entries adds both.
        if (preferredObservationsOrder.size() > 0) {
            String[] observationOrder = getResources().getStringArray(R.array.observation_order);
            for (ListItem item : preferredObservationsOrder) {
                // Reset for every saved item, because i is the index into both parallel arrays for
                // the current scan.
                i = 0;
                for (String order : observationOrder) {
                    if (order.equals(item.getTitle())) {
                        observationViewOrder.add(defaultObservationOrder.getResourceId(i, 0));
                    }
                    i++;
                }
            }
        } else {
            // With nothing saved, every layout is added in resource order.
            for (i = 0; i < defaultObservationOrder.length(); i++) {
                observationViewOrder.add(defaultObservationOrder.getResourceId(i, 0));
            }
        }
        // The ids have already been copied into observationViewOrder, so the TypedArray can be
        // recycled here. It must not be read after this line.
        defaultObservationOrder.recycle();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // One LayoutParams object with a top margin is shared by every card, and addView applies
        // it to each child.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.sixteen_dp);
        // Clears the old cards so a rebuild does not stack a second copy under the first.
        mContentContainer.removeAllViews();
        for (Integer view : observationViewOrder) {
            // getResourceId returns the default 0 for an entry with no resource, so such entries
            // are skipped and not inflated.
            if (view == 0) {
                continue;
            }
            // Inflates with no parent, which means the layout's own root params are dropped; the
            // params passed to addView on the next line set the size instead.
            View child = inflater.inflate(view, null);
            mContentContainer.addView(child, params);
        }
        // These lookups search the cards that were just inflated, which is why they must run after
        // the loop above.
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
        otherObservationsView = (RecyclerView) mContentContainer.findViewById(R.id.other_observations);

        // The six image views share one listener, imageClickListener, which chooses what to open
        // from the clicked view's id.
        ImageView[] imageViews = new ImageView[] {
            radarImage, satelliteImage, dailyAccumulatedImage, surfaceTemperatureImage, uvIndexImage, lightingImage
        };
        for (i = 0; i < imageViews.length; i++) {
            imageViews[i].setOnClickListener(imageClickListener);
        }

        // decorate
        Decorator.expandTouchArea(mBtnEditOrder, 48.0F);
        // Each "more" button gets its touch area widened by 48 through Decorator before its
        // handler is set, and the same treatment follows for the other buttons below.
        Decorator.expandTouchArea(mBtnMoreObservation, 48.0F);
        // Opens the station detail screen only when a reply has been parsed and its observation
        // has a non-empty station id; before that, a tap does nothing.
        mBtnMoreObservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeObserve != null && homeObserve.getObservation() != null && !TextUtils.isEmpty(homeObserve.getObservation().getStationId())) {
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_1);
                    Intent intent = new Intent(getActivity(), ObservationDetailActivity.class);
                    intent.putExtra("station_id", homeObserve.getObservation().getStationId());
                    startActivity(intent);
                }
            }
        });
        Decorator.expandTouchArea(mContentContainer.findViewById(R.id.btn_more_radar_data), 48.0F);
        // Uses the "Radar" page from the loaded URL config when it is present. Otherwise it falls
        // back to the radar string resource as the title and a fixed host prefix joined with the
        // RADAR_DETAIL_URL path.
        mContentContainer.findViewById(R.id.btn_more_radar_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
                WebPage webPage = (urls != null) ? urls.getWebPages().findObservationPage("Radar") : null;
                String title = (webPage != null) ? webPage.getName() : getString(R.string.radar);
                String url = (webPage != null) ? webPage.getUrl() : "https://www.cwa.gov.tw" + getString(R.string.RADAR_DETAIL_URL);
                FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_2);
                IntentBuilder.openWebPageWithShare(getActivity(), title, url, true);
            }
        });
        Decorator.expandTouchArea(mContentContainer.findViewById(R.id.btn_more_satellite_data), 48.0F);
        // A configured "Satellite" page opens directly. Without one, a list screen opens with one
        // entry for each title in satellite_detail.
        mContentContainer.findViewById(R.id.btn_more_satellite_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
                WebPage webPage = (urls != null) ? urls.getWebPages().findObservationPage("Satellite") : null;
                if (webPage != null) {
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_3);
                    IntentBuilder.openWebPageWithShare(getActivity(), webPage.getName(), webPage.getUrl(), true);
                } else {
                    String[] titles = getResources().getStringArray(R.array.satellite_detail);
                    String[] urls1 = new String[] {
                        getString(R.string.SATELLITE_GLOBAL_URL),
                        getString(R.string.SATELLITE_EAST_ASIA_URL),
                        getString(R.string.SATELLITE_TAIWAN_URL)
                    };
                    // Titles and URL paths are paired by index, so satellite_detail must hold no
                    // more than the three paths listed; each entry gets the same icon.
                    int i = 0;
                    ArrayList<ListItem> items = new ArrayList<>();
                    for (String title : titles) {
                        ListItem item = new ListItem();
                        item.setTitle(title);
                        item.setUrl("https://www.cwa.gov.tw" + urls1[i]);
                        item.setIconResId(R.mipmap.satellite_icon);
                        items.add(item);
                        i++;
                    }
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_3);
                    Intent intent = new Intent(getActivity(), ListActivity.class);
                    intent.putExtra("title", getString(R.string.satellite));
                    intent.putExtra("share", true);
                    intent.putParcelableArrayListExtra("items", items);
                    startActivity(intent);
                }
            }
        });
        Decorator.expandTouchArea(mContentContainer.findViewById(R.id.btn_more_rain_accumulated_data), 48.0F);
        // Opens a list of two rain pages. The configured names and URLs are used only when both
        // the daily and the hourly pages exist. If either one is missing, both fall back to
        // resource titles and fixed URLs, so configured and fallback entries are never mixed.
        mContentContainer.findViewById(R.id.btn_more_rain_accumulated_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
                WebPage dailyWebPage = (urls != null) ? urls.getWebPages().findObservationPage("Precipitation_Day") : null;
                WebPage hourlyWebPage = (urls != null) ? urls.getWebPages().findObservationPage("Precipitation_Hour") : null;
                String[] titles = (dailyWebPage != null && hourlyWebPage != null) ? new String[] {
                    dailyWebPage.getName(),
                    hourlyWebPage.getName()
                } : getResources().getStringArray(R.array.rain_accumulated_detail);
                String[] urls1 = (dailyWebPage != null && hourlyWebPage != null) ? new String[] {
                    dailyWebPage.getUrl(),
                    hourlyWebPage.getUrl()
                } : new String[] {
                    "https://www.cwa.gov.tw" + getString(R.string.DAILY_RAIN_ACCUMULATED_URL),
                    "https://www.cwa.gov.tw" + getString(R.string.HOURLY_RAIN_ACCUMULATED_URL)
                };
                // Icons are paired by index with the titles, daily first and then hourly, so the
                // titles array must have no more than two entries.
                int[] thumbs = new int[] {
                    R.mipmap.rain_day,
                    R.mipmap.rain_hr
                };
                int i = 0;
                ArrayList<ListItem> items = new ArrayList<>();
                for (String title : titles) {
                    ListItem item = new ListItem();
                    item.setTitle(title);
                    item.setUrl(urls1[i]);
                    item.setIconResId(thumbs[i]);
                    items.add(item);
                    i++;
                }
                FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_4);
                Intent intent = new Intent(getActivity(), ListActivity.class);
                intent.putExtra("title", getString(R.string.rain_accumulated));
                intent.putExtra("share", true);
                intent.putParcelableArrayListExtra("items", items);
                startActivity(intent);
            }
        });
        Decorator.expandTouchArea(mContentContainer.findViewById(R.id.btn_more_surface_temperature_data), 48.0F);
        // Same configured-or-fallback pattern as radar, keyed on "SurfaceTemp".
        mContentContainer.findViewById(R.id.btn_more_surface_temperature_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
                WebPage webPage = (urls != null) ? urls.getWebPages().findObservationPage("SurfaceTemp") : null;
                String title = (webPage != null) ? webPage.getName() : getString(R.string.surface_temperature);
                String url = (webPage != null) ? webPage.getUrl() : "https://www.cwa.gov.tw" + getString(R.string.SURFACE_TEMPERATURE_DETAIL_URL);
                FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_5);
                IntentBuilder.openWebPageWithShare(getActivity(), title, url, true);
            }
        });
        Decorator.expandTouchArea(mContentContainer.findViewById(R.id.btn_more_uv_index_data), 48.0F);
        // Same configured-or-fallback pattern, keyed on "UVI".
        mContentContainer.findViewById(R.id.btn_more_uv_index_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
                WebPage webPage = (urls != null) ? urls.getWebPages().findObservationPage("UVI") : null;
                String title = (webPage != null) ? webPage.getName() : getString(R.string.uv_index_observation);
                String url = (webPage != null) ? webPage.getUrl() : "https://www.cwa.gov.tw" + getString(R.string.UV_INDEX_URL);
                FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_6);
                IntentBuilder.openWebPageWithShare(getActivity(), title, url, true);
            }
        });
        Decorator.expandTouchArea(mContentContainer.findViewById(R.id.btn_more_lighting_data), 48.0F);
        // Same configured-or-fallback pattern, keyed on "Lightning".
        mContentContainer.findViewById(R.id.btn_more_lighting_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
                WebPage webPage = (urls != null) ? urls.getWebPages().findObservationPage("Lightning") : null;
                String title = (webPage != null) ? webPage.getName() : getString(R.string.lighting);
                String url = (webPage != null) ? webPage.getUrl() : "https://www.cwa.gov.tw" + getString(R.string.LIGHTING_URL);
                FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_7);
                IntentBuilder.openWebPageWithShare(getActivity(), title, url, true);
            }
        });

        // load images
        WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
        // Each image URL comes from its "_Img" config entry when present, and otherwise from the
        // fixed host prefix plus a string resource path. The config is loaded once here and used
        // again below for the list of other observations.
        WebPage tempRadar = (urls != null) ? urls.getWebPages().findObservationPage("Radar_Img") : null;
        WebPage tempSatel = (urls != null) ? urls.getWebPages().findObservationPage("Satellite_Img") : null;
        WebPage tempRain = (urls != null) ? urls.getWebPages().findObservationPage("Precipitation_Img") : null;
        WebPage surfaceTemp = (urls != null) ? urls.getWebPages().findObservationPage("SurfaceTemp_Img") : null;
        WebPage uvi = (urls != null) ? urls.getWebPages().findObservationPage("UVI_Img") : null;
        WebPage lightning = (urls != null) ? urls.getWebPages().findObservationPage("Lightning_Img") : null;
        String radarUrl = (tempRadar != null) ? tempRadar.getUrl() : "https://www.cwa.gov.tw" + getString(R.string.RADAR_IMAGE_URL);
        String sateUrl = (tempSatel != null) ? tempSatel.getUrl() : "https://www.cwa.gov.tw" + getString(R.string.SATELLITE_IMAGE_URL);
        String dailyUrl = (tempRain != null) ? tempRain.getUrl() : "https://www.cwa.gov.tw" + getString(R.string.RAIN_ACCUMULATED_IMAGE_URL);
        String aboveGroundUrl = (surfaceTemp != null) ? surfaceTemp.getUrl() : "https://www.cwa.gov.tw" + getString(R.string.SURFACE_TEMPERATURE_IMAGE_URL);
        String uviUrl = (uvi != null) ? uvi.getUrl() : "https://www.cwa.gov.tw" + getString(R.string.UV_INDEX_IMAGE_URL);
        String lighteningUrl = (lightning != null) ? lightning.getUrl() : "https://www.cwa.gov.tw" + getString(R.string.LIGHTING_IMAGE_URL);
        // Caps image width at four fifths of the screen width. For example, a screen 1080 px wide
        // gives (int)(1080 * 4 / 5) = 864.
        final int MAX_SIZE = (int) (Unit.getScreenSize(getActivity()).x * 4.0F / 5.0F);
        // Images are requested only while the fragment is visible, so a rebuild that happens while
        // hidden starts no network loads.
        if (isVisible()) {
            // Each image is loaded twice: first into an ObservationImageTarget, then, on load start
            // or success alike, again straight into the view with a width limit. Each request
            // gets the query from CWBService appended to it.
            Picasso.with(getContext()).load(radarUrl + CWBService.getTimeQuery()).into(new ObservationImageTarget(radarImage, new ObservationImageTarget.Callback() {
                @Override
                public void onLoadSuccess() {
                    if (isVisible()) {
                        // resize(MAX_SIZE, 0) sets the width and lets Picasso keep the aspect
                        // ratio for the height, and onlyScaleDown leaves images that are already
                        // narrower untouched. The visibility check stops loads into a fragment
                        // that has been hidden since the first request.
                        Picasso.with(getContext()).load(radarUrl + CWBService.getTimeQuery()).resize(MAX_SIZE, 0).onlyScaleDown().into(radarImage);
                    }
                }

                @Override
                public void onLoadStarted() {
                    if (isVisible()) {
                        Picasso.with(getContext()).load(radarUrl + CWBService.getTimeQuery()).resize(MAX_SIZE, 0).onlyScaleDown().into(radarImage);
                    }
                }
            }));
            Picasso.with(getContext()).load(sateUrl + CWBService.getTimeQuery()).into(new ObservationImageTarget(satelliteImage, new ObservationImageTarget.Callback() {
                @Override
                public void onLoadSuccess() {
                    if (isVisible()) {
                        Picasso.with(getContext()).load(sateUrl + CWBService.getTimeQuery()).resize(MAX_SIZE, 0).onlyScaleDown().into(satelliteImage);
                    }
                }

                @Override
                public void onLoadStarted() {
                    if (isVisible()) {
                        Picasso.with(getContext()).load(sateUrl + CWBService.getTimeQuery()).resize(MAX_SIZE, 0).onlyScaleDown().into(satelliteImage);
                    }
                }
            }));
            Picasso.with(getContext()).load(dailyUrl + CWBService.getTimeQuery()).into(new ObservationImageTarget(dailyAccumulatedImage, new ObservationImageTarget.Callback() {
                @Override
                public void onLoadSuccess() {
                    if (isVisible()) {
                        Picasso.with(getContext()).load(dailyUrl + CWBService.getTimeQuery()).resize(MAX_SIZE, 0).onlyScaleDown().into(dailyAccumulatedImage);
                    }
                }

                @Override
                public void onLoadStarted() {
                    if (isVisible()) {
                        Picasso.with(getContext()).load(dailyUrl + CWBService.getTimeQuery()).resize(MAX_SIZE, 0).onlyScaleDown().into(dailyAccumulatedImage);
                    }
                }
            }));
            Picasso.with(getContext()).load(aboveGroundUrl + CWBService.getTimeQuery()).into(new ObservationImageTarget(surfaceTemperatureImage, new ObservationImageTarget.Callback() {
                @Override
                public void onLoadSuccess() {
                    if (isVisible()) {
                        Picasso.with(getContext()).load(aboveGroundUrl + CWBService.getTimeQuery()).resize(MAX_SIZE, 0).onlyScaleDown().into(surfaceTemperatureImage);
                    }
                }

                @Override
                public void onLoadStarted() {
                    if (isVisible()) {
                        Picasso.with(getContext()).load(aboveGroundUrl + CWBService.getTimeQuery()).resize(MAX_SIZE, 0).onlyScaleDown().into(surfaceTemperatureImage);
                    }
                }
            }));
            Picasso.with(getContext()).load(uviUrl + CWBService.getTimeQuery()).into(new ObservationImageTarget(uvIndexImage, new ObservationImageTarget.Callback() {
                @Override
                public void onLoadSuccess() {
                    if (isVisible()) {
                        Picasso.with(getContext()).load(uviUrl + CWBService.getTimeQuery()).resize(MAX_SIZE, 0).onlyScaleDown().into(uvIndexImage);
                    }
                }

                @Override
                public void onLoadStarted() {
                    if (isVisible()) {
                        Picasso.with(getContext()).load(uviUrl + CWBService.getTimeQuery()).resize(MAX_SIZE, 0).onlyScaleDown().into(uvIndexImage);
                    }
                }
            }));
            Picasso.with(getContext()).load(lighteningUrl + CWBService.getTimeQuery()).into(new ObservationImageTarget(lightingImage, new ObservationImageTarget.Callback() {
                @Override
                public void onLoadSuccess() {
                    if (isVisible()) {
                        Picasso.with(getContext()).load(lighteningUrl + CWBService.getTimeQuery()).resize(MAX_SIZE, 0).onlyScaleDown().into(lightingImage);
                    }
                }

                @Override
                public void onLoadStarted() {
                    if (isVisible()) {
                        Picasso.with(getContext()).load(lighteningUrl + CWBService.getTimeQuery()).resize(MAX_SIZE, 0).onlyScaleDown().into(lightingImage);
                    }
                }
            }));
        }

        // other observations
        if (otherObservationsView != null) {
            // Removing the decoration before adding it keeps rebuilds from stacking dividers,
            // because the same divider instance is used every time.
            if (divider != null) {
                otherObservationsView.removeItemDecoration(divider);
                otherObservationsView.addItemDecoration(divider);
            }
            otherObservationsView.setLayoutManager(new LinearLayoutManager(getContext()));
            otherObservationsView.setHasFixedSize(true);
            otherObservationsView.setItemAnimator(new DefaultItemAnimator());
            // Nested scrolling is off so the list scrolls together with the outer NestedScrollView
            // instead of on its own.
            otherObservationsView.setNestedScrollingEnabled(false);
        }
        // All five configured pages must be present for any of them to be used. If even one is
        // missing, every title and URL comes from the fallback resources, so the two arrays below
        // stay in step.
        WebPage top10 = (urls != null) ? urls.getWebPages().findObservationPage("TodayTop10") : null;
        WebPage rain100 = (urls != null) ? urls.getWebPages().findObservationPage("RainTop100") : null;
        WebPage rainMax = (urls != null) ? urls.getWebPages().findObservationPage("RainCountyMax") : null;
        WebPage temp100 = (urls != null) ? urls.getWebPages().findObservationPage("TempTop100") : null;
        WebPage tempMax = (urls != null) ? urls.getWebPages().findObservationPage("TempCountyMax") : null;
        boolean isConfigAvailable = top10 != null && rain100 != null && rainMax != null && temp100 != null && tempMax != null;
        List<ListItem> otherObservations = new ArrayList<ListItem>();
        String[] titles = isConfigAvailable ? new String[] {
            top10.getName(),
            rain100.getName(),
            rainMax.getName(),
            temp100.getName(),
            tempMax.getName()
        } : getResources().getStringArray(R.array.other_observations);

        String[] urls2 = isConfigAvailable ? new String[] {
            top10.getUrl(),
            rain100.getUrl(),
            rainMax.getUrl(),
            temp100.getUrl(),
            tempMax.getUrl()
        } : new String[] {
            "https://www.cwa.gov.tw" + getString(R.string.TOP_10_URL),
            "https://www.cwa.gov.tw" + getString(R.string.TOP_100_RAIN_URL),
            "https://www.cwa.gov.tw" + getString(R.string.MAX_RAIN_URL),
            "https://www.cwa.gov.tw" + getString(R.string.TOP_100_TEMPERATURE_DATA_URL),
            "https://www.cwa.gov.tw" + getString(R.string.MAX_MIN_TEMPERATURE_DATA_BY_DISTRICT_URL),
        };
        // Titles and URLs are paired by index. The fallback resource array other_observations must
        // therefore have no more entries than the five fallback URLs.
        for (i = 0; i < titles.length; i++) {
            ListItem item = new ListItem();
            item.setTitle(titles[i]);
            item.setUrl(urls2[i]);
            otherObservations.add(item);
        }
        if (otherObservationsView != null) {
            // A click opens a web page only when the item is a ListItem with a non-empty URL, and
            // the analytics event name is the screen prefix string followed by the item title.
            otherObservationsView.setAdapter(new ItemAdapter(15, otherObservations, new ItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Parcelable item) {
                    if (item instanceof ListItem) {
                        ListItem plainText = (ListItem) item;
                        if (!TextUtils.isEmpty(plainText.getUrl())) {
                            FirebaseAnalyticsHelper.logSelectContent(getString(R.string.screen3_observation_prefix) + plainText.getTitle());
                            IntentBuilder.openWebPage(getActivity(), plainText.getTitle(), plainText.getUrl());
                        }
                    }
                }
            }));
        }
        // The listener is set on every rebuild; each new listener simply replaces the one before.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Only the first swipe starts a fetch, and stopRefreshing clears the flag when
                    // that fetch ends, whether it succeeded or failed.
                    if (!refreshing) {
                        refreshing = true;
                        // With no preferred location saved, the location service is started, and
                        // the fetch still goes ahead with this fragment's own town id.
                        if (PreferredLocation.loadSelectedLocation(getContext()) == null) {
                            IntentBuilder.startLocationService(getContext());
                        }
                        fetchObservations();
                    } else {
                        // A swipe during a fetch that is already running only hides the spinner
                        // that the gesture just showed.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        }
    }

    /**
     * Maps a level from 1 to 10 onto a text band: 1 to 3 low, 4 to 6 medium, 7 to 9 high, and 10
     * very high. Any other value, including 0 and values above 10, returns an empty string. For
     * example, 5 gives the medium string.
     */
    String getRainfallLevel(int level) {
        String text = "";
        if (level >= 1 && level <= 3) {
            text = getString(R.string.low);
        } else if (level >= 4 && level <= 6) {
            text = getString(R.string.medium);
        } else if (level >= 7 && level <= 9) {
            text = getString(R.string.high);
        } else if (level == 10) {
            text = getString(R.string.very_high);
        }
        return text;
    }

    /**
     * Opens the list screen for editing the card order under the same key that
     * buildObservationViews reads.
     */
    @OnClick(R.id.btn_edit_order)
    void reorder() {
        // An empty result means no order has been saved yet, and the code below then builds the
        // default list.
        List<ListItem> observationsOrder = ListItem.loadItems(getContext(), "preferred_observation_order");
        String[] observartionsText, observartionsText_en;
        // load default
        if (observationsOrder.size() == 0) {
            observartionsText = getResources().getStringArray(R.array.observation_order);
            observartionsText_en = getResources().getStringArray(R.array.observation_order_en);
            TypedArray observationsOrderArray = getResources().obtainTypedArray(R.array.observation_resource_order);
            // The three arrays are read by the same index, so observation_order and
            // observation_order_en must each be at least as long as observation_resource_order.
            // Each item carries its local title, its English title and its layout id.
            for (int i = 0; i < observationsOrderArray.length(); i++) {
                int resId = observationsOrderArray.getResourceId(i, 0);
                ListItem item = new ListItem();
                item.setTitle(observartionsText[i]);
                item.setEnglishTitle(observartionsText_en[i]);
                item.setLayoutResId(resId);
                observationsOrder.add(item);
            }
            // Recycled only after every layout id has been copied into an item.
            observationsOrderArray.recycle();
        }
        // start activity
        IntentBuilder.openListActivity(getActivity(), observationsOrder, getString(R.string.edit_observation_order), "preferred_observation_order");
    }

    /**
     * Maps a level from 1 to 10 to a hex color string that Color.parseColor can read. Any other
     * level returns an empty string. showObservations treats that empty result as a sign that the
     * value is out of range.
     */
    String getUvColor(int level) {
        String color = "";
        switch (level) {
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
                break;
        }
        return color;
    }

    /**
     * Maps an index to a color by bands: 0 to 50, 51 to 100, 101 to 150, 151 to 200, 201 to 300,
     * and 301 or more. A negative index returns an empty string. For example, 125 falls in the
     * third band.
     */
    String getAqiColor(int level) {
        String color = "";
        if (level >= 0 && level <= 50) {
            color = "#3dff12";
        } else if (level >= 51 && level <= 100) {
            color = "#fcff04";
        } else if (level >= 101 && level <= 150) {
            color = "#f87f00";
        } else if (level >= 151 && level <= 200) {
            color = "#f70000";
        } else if (level >= 201 && level <= 300) {
            color = "#7d0080";
        } else if (level >= 301) {
            color = "#7a0022";
        }
        return color;
    }

    /**
     * Requests the observation for the town id stored in the arguments. Every path ends in
     * stopRefreshing: success, error, and an empty id. A successful parse updates homeObserve and
     * redraws through showObservations.
     */
    void fetchObservations() {
        townId = getArguments().getString("town_id");
        if (!TextUtils.isEmpty(townId)) {
            CWBService.fetchObservation(getContext(), townId, new HttpClient.HttpResponse() {
                @Override
                public void onSuccess(String text) {
                    // The spinner is stopped before parsing, so it also stops when the body turns
                    // out not to be valid JSON.
                    stopRefreshing();
                    try {
                        // Parsing happens in two stages. The body is first read as a response
                        // envelope, and then its data part is read as HomeObserve. If the envelope
                        // or its data is null, nothing is shown and homeObserve keeps its old
                        // value.
                        CWBResponse response = GsonMapper.fromJson(new Gson(), text, HomeObserve.Response.class);
                        if (response != null && response.getData() != null) {
                            homeObserve = GsonMapper.fromJson(new Gson(), response.getData(), HomeObserve.class);
                            showObservations();
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON is only logged, and the screen keeps whatever it showed
                        // before.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    // A failed request changes only the refresh state; the data on screen stays as
                    // it was.
                    stopRefreshing();
                }
            });
        } else {
            // With no town id, there is nothing to fetch, but the spinner and the flag still need
            // resetting so a later swipe works.
            stopRefreshing();
        }
    }

    /**
     * Resets both the visible spinner and the refreshing flag. The swipe listener depends on both
     * to accept the next refresh.
     */
    void stopRefreshing() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        refreshing = false;
    }

    /**
     * Runs only when there is data and Availability says the fragment is ready. It then updates
     * the screen title, the station readings, the icon animations and the air-monitor cards. A
     * null observation skips the readings and animations but still fills the monitor section.
     */
    void showObservations() {
        if (homeObserve != null && Availability.isFragmentReady(this)) {
            // Passes the area name to the host screen as the title for the home entry of the side
            // menu.
            IntentBuilder.sendTitleUpdate(getContext(), homeObserve.getArea().getName(), SideMenu.HOME.ordinal());
            // observation
            HomeObserve.Observation observation = homeObserve.getObservation();
            if (observation != null) {
                mStationText.setText(TextFormat.formatString(getContext(), R.string.station_observation_pattern, homeObserve.getObservation().getStationName()));
                // whole station unavailable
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
                    // relative humidity
                    if (!ValueUtils.isBlankObservation(getContext(), homeObserve.getObservation().getRelativeHumidity())) {
                        mRelativeHumidityText.setText(homeObserve.getObservation().getRelativeHumidity());
                        mRelativeHumidityText.setVisibility(View.VISIBLE);
                        mRelativeHumidityUnitText.setVisibility(View.VISIBLE);
                        mProgressBarRelativeHumidity.setVisibility(View.VISIBLE);
                        mRelativeHumidityUnavailableText.setText("");
                        // The humidity text is parsed as an integer, divided by 100 and multiplied
                        // by 100 again, so the progress equals the parsed value. For example, "50"
                        // gives 0.5 * 100 = 50.
                        int progress = (int) ((ValueParser.parseInt(homeObserve.getObservation().getRelativeHumidity()) / 100.0F) * 100);
                        // Setting the bar to 0 first means the next call is a change from zero,
                        // even when the new value equals the one already shown.
                        mProgressBarRelativeHumidity.setProgress(0);
                        mProgressBarRelativeHumidity.setProgress(progress);
                    } else {
                        mRelativeHumidityText.setVisibility(View.GONE);
                        mRelativeHumidityUnitText.setVisibility(View.GONE);
                        mProgressBarRelativeHumidity.setVisibility(View.GONE);
                        mRelativeHumidityUnavailableText.setText(homeObserve.getObservation().getRelativeHumidity());
                    }

                    // rainfall
                    if (!ValueUtils.isBlankObservation(getContext(), homeObserve.getObservation().getRainfall())) {
                        // has value
                        if (ValueUtils.isTraceOfPrecipitation(getContext(), homeObserve.getObservation().getRainfall())) {
                            // A trace amount of rain shows a fixed string in place of a number and
                            // has no unit.
                            mRainfallText.setText(R.string.trace_of_prec);
                            mRainfallUnitText.setText("");
                        } else {
                            mRainfallText.setText(homeObserve.getObservation().getRainfall());
                            // The captured unit is written back here, because an earlier blank
                            // reading may have emptied this view.
                            mRainfallUnitText.setText(rainfallUnit);
                        }
                    } else {
                        // has no value.
                        mRainfallText.setText(homeObserve.getObservation().getRainfall());
                        // A blank reading shows the value text itself, which serves as the
                        // placeholder, and clears the unit.
                        mRainfallUnitText.setText("");
                    }
                    // pressure
                    if (!ValueUtils.isBlankObservation(getContext(), homeObserve.getObservation().getPressure())) {
                        // The captured unit is restored for the same reason as the rainfall unit
                        // above.
                        mPressureUnitText.setText(pressureUnit);
                        mPressureText.setText(homeObserve.getObservation().getPressure());
                    } else {
                        mPressureText.setText(homeObserve.getObservation().getPressure());
                        mPressureUnitText.setText("");
                    }
                    // wind direction
                    mWindDirText.setText(homeObserve.getObservation().getWindDirection());
                    // wind speed
                    if (!ValueUtils.isBlankObservation(getContext(), homeObserve.getObservation().getWindSpeed())) {
                        // Unit.getWindValueWithUnit takes the speed's three forms and returns the
                        // text to show as the value and as the unit.
                        Pair<String, String> wind = Unit.getWindValueWithUnit(getContext(), homeObserve.getObservation().getWindSpeed(), homeObserve.getObservation().getWindScale(), homeObserve.getObservation().getWindKPH());
                        // wind.first goes into the value view and wind.second into the unit view.
                        mWindText.setText(wind.first);
                        mWindUnitText.setText(wind.second);
                    } else {
                        // A blank wind speed also clears the direction text written just above,
                        // and the raw speed text goes into the unavailable view.
                        mWindUnitText.setText("");
                        mWindDirText.setText("");
                        mWindText.setText("");
                        mWindUnavailableText.setText(homeObserve.getObservation().getWindSpeed());
                    }

                    // gust
                    if (!ValueUtils.isBlankObservation(getContext(), homeObserve.getObservation().getGust())) {
                        // Gusts use the same conversion as wind speed, fed with the gust's own
                        // three forms.
                        Pair<String, String> gust = Unit.getWindValueWithUnit(getContext(), homeObserve.getObservation().getGust(), homeObserve.getObservation().getGustScale(), homeObserve.getObservation().getGustKPH());
                        mGustText.setText(gust.first);
                        mGustUnitText.setText(gust.second);
                    } else {
                        mGustText.setText(homeObserve.getObservation().getGust());
                        mGustUnitText.setText("");
                    }

                    // visibility
                    if (!ValueUtils.isBlankObservation(getContext(), homeObserve.getObservation().getVisibility())) {
                        // The captured unit is restored for the same reason as the rainfall unit
                        // above.
                        mVisibilityUnitText.setText(visibilityUnit);
                        mVisibilityText.setText(homeObserve.getObservation().getVisibility());
                    } else {
                        mVisibilityText.setText(homeObserve.getObservation().getVisibility());
                        mVisibilityUnitText.setText("");
                    }
                }

                // Every icon follows the same pattern. A NotifyingAnimationDrawable wraps a frame
                // animation from ResourceMgr, its finish listener swaps in a static image through
                // Picasso, and the start call is posted to the view's queue so it runs on a later
                // UI pass instead of inside this method.
                mRainfallImage.setImageDrawable(new NotifyingAnimationDrawable(ResourceMgr.createRainAnimation(getContext())));
                final NotifyingAnimationDrawable rainAnimationDrawable = (NotifyingAnimationDrawable) mRainfallImage.getDrawable();
                rainAnimationDrawable.setOnAnimationFinishedListener(new NotifyingAnimationDrawable.OnAnimationFinishedListener() {
                    @Override
                    public void onAnimationFinished() {
                        // The fragment might be hidden or detached by the time the animation ends,
                        // so the static image is loaded only while it is still visible and has a
                        // context.
                        if (isVisible() && getContext() != null) {
                            Picasso.with(getContext()).load(R.mipmap.obs_rain03).into(mRainfallImage);
                        }
                    }
                });
                // Posting start means it runs after this method returns and the new drawable is
                // already set on the view.
                mRainfallImage.post(new Runnable() {
                    @Override
                    public void run() {
                        rainAnimationDrawable.start();
                    }
                });


                mPressureImage.setImageDrawable(new NotifyingAnimationDrawable(ResourceMgr.createHpaAnimation(getContext())));
                final NotifyingAnimationDrawable pressureAnimationDrawable = (NotifyingAnimationDrawable) mPressureImage.getDrawable();
                pressureAnimationDrawable.setOnAnimationFinishedListener(new NotifyingAnimationDrawable.OnAnimationFinishedListener() {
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
                        pressureAnimationDrawable.start();
                    }
                });

                mWindDirImage.setImageDrawable(new NotifyingAnimationDrawable(ResourceMgr.createWindAnimation(getContext())));
                final NotifyingAnimationDrawable windDirAnimationDrawable = (NotifyingAnimationDrawable) mWindDirImage.getDrawable();
                windDirAnimationDrawable.setOnAnimationFinishedListener(new NotifyingAnimationDrawable.OnAnimationFinishedListener() {
                    @Override
                    public void onAnimationFinished() {
                        if (isVisible() && getContext() != null) {
                            // The final wind icon is chosen from the direction code in homeObserve
                            // as it is when the animation ends. A blank code clears the icon, and
                            // a code whose icon id is 0 or less leaves the last animation frame
                            // showing.
                            if (!ValueUtils.isBlankObservation(getContext(), homeObserve.getObservation().getWindDirectionCode())) {
                                if (ResourceMgr.getBigWindIconId(getContext(), homeObserve.getObservation().getWindDirectionCode()) > 0) {
                                    Picasso.with(getContext()).load(ResourceMgr.getBigWindIconId(getContext(), homeObserve.getObservation().getWindDirectionCode())).into(mWindDirImage);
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
                        windDirAnimationDrawable.start();
                    }
                });
                // Same animation pattern, ending on a fixed gust image.
                mGustImage.setImageDrawable(new NotifyingAnimationDrawable(ResourceMgr.createPuffAnimation(getContext())));
                final NotifyingAnimationDrawable gustAnimationDrawable = (NotifyingAnimationDrawable) mGustImage.getDrawable();
                gustAnimationDrawable.setOnAnimationFinishedListener(new NotifyingAnimationDrawable.OnAnimationFinishedListener() {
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
                        gustAnimationDrawable.start();
                    }
                });
                mVisibilityImage.setImageDrawable(new NotifyingAnimationDrawable(ResourceMgr.createVisibilityAnimation(getContext())));
                final NotifyingAnimationDrawable visibilityAnimationDrawable = (NotifyingAnimationDrawable) mVisibilityImage.getDrawable();
                visibilityAnimationDrawable.setOnAnimationFinishedListener(new NotifyingAnimationDrawable.OnAnimationFinishedListener() {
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
                        visibilityAnimationDrawable.start();
                    }
                });
            }
            // monitor
            String monitorText = "";
            // Without monitor data, the whole section is skipped, and its views keep whatever they
            // showed before.
            if (homeObserve.getPm() != null) {
                if (!TextUtils.isEmpty(homeObserve.getPm().getStationName())) {
                    monitorText = TextFormat.formatString(getContext(), R.string.monitor_station_pattern, homeObserve.getPm().getStationName());
                }
                // The station label stays empty when no monitor station name was given.
                monitorStationText.setText(monitorText);
                // The aerosol value falls back to its raw text when it is empty or when getUvColor
                // has no color for it, which is any level outside 1 to 10. In range, it shows the
                // band text from getRainfallLevel, colored with getUvColor.
                if (ValueUtils.isEmptyValue(homeObserve.getPm().getAerosolsIndex()) || TextUtils.isEmpty(getUvColor(ValueParser.parseInt(homeObserve.getPm().getAerosolsIndex())))) {
                    aerosolsText.setText(homeObserve.getPm().getAerosolsIndex());
                } else {
                    int level = ValueParser.parseInt(homeObserve.getPm().getAerosolsIndex());
                    int levelColor = Color.parseColor(getUvColor(level));
                    String levelText = getRainfallLevel(level);
                    aerosolsText.setText(levelText);
                    aerosolsText.setTextColor(levelColor);
                    Decorator.setProgressColors(aerosolsProgressBar, levelColor, ContextCompat.getColor(getContext(), R.color.colorProgressBarBackground));
                    aerosolsProgressBar.setProgress(0);
                    // The bar is scaled for a 1 to 10 range. For example, level 5 gives 5 / 10.0 *
                    // 100 = 50.
                    aerosolsProgressBar.setProgress((int) (level / 10.0F * 100));
                }
                // An empty index shows its raw text and leaves the color and bar as they were.
                if (ValueUtils.isEmptyValue(homeObserve.getPm().getAirQualityIndex())) {
                    airQualityText.setText(homeObserve.getPm().getAirQualityIndex());
                } else {
                    int level = ValueParser.parseInt(homeObserve.getPm().getAirQualityIndex());
                    // The color comes from the bands in getAqiColor, while the text stays the raw
                    // index string.
                    int levelColor = Color.parseColor(getAqiColor(level));
                    airQualityText.setText(homeObserve.getPm().getAirQualityIndex());
                    airQualityText.setTextColor(levelColor);
                    Decorator.setProgressColors(airQualityProgressBar, levelColor, ContextCompat.getColor(getContext(), R.color.colorProgressBarBackground));
                    airQualityProgressBar.setProgress(0);
                    // The bar is scaled for a range up to 500. For example, an index of 125 gives
                    // 125 / 500.0 * 100 = 25, and the color comes from the 101 to 150 band.
                    airQualityProgressBar.setProgress((int) (level / 500.0F * 100));
                }
            }
        }
    }

    // click listener for image collection
    View.OnClickListener imageClickListener = new View.OnClickListener() { @Override
        public void onClick(View v) {
            // Shared listener for the six card images. Each case repeats the behavior and the
            // analytics id of the matching "more" button, so a change to one of them should be
            // made to the other as well.
            WebPages.URLS urls;
            switch (v.getId()) {
                // Same as the radar "more" button: the configured "Radar" page, or else the
                // fallback title and URL.
                case R.id.radar_image:
                    urls = WebPages.URLS.loadUrls(getContext());
                    WebPage webPage = (urls != null) ? urls.getWebPages().findObservationPage("Radar") : null;
                    String title = (webPage != null) ? webPage.getName() : getString(R.string.radar);
                    String url = (webPage != null) ? webPage.getUrl() : "https://www.cwa.gov.tw" + getString(R.string.RADAR_DETAIL_URL);
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_2);
                    IntentBuilder.openWebPageWithShare(getActivity(), title, url, true);
                    break;

                // Same as the satellite "more" button: one configured page, or else a list of
                // three fallback entries.
                case R.id.satellite_image:
                    urls = WebPages.URLS.loadUrls(getContext());
                    webPage = (urls != null) ? urls.getWebPages().findObservationPage("Satellite") : null;
                    if (webPage != null) {
                        FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_3);
                        IntentBuilder.openWebPageWithShare(getActivity(), webPage.getName(), webPage.getUrl(), true);
                    } else {
                        String[] titles = getResources().getStringArray(R.array.satellite_detail);
                        String[] urls1 = new String[] {
                            getString(R.string.SATELLITE_GLOBAL_URL),
                            getString(R.string.SATELLITE_EAST_ASIA_URL),
                            getString(R.string.SATELLITE_TAIWAN_URL)
                        };
                        // Titles and fallback paths are paired by index, as in the satellite
                        // button handler.
                        int i = 0;
                        ArrayList<ListItem> items = new ArrayList<>();
                        for (String eachTitle : titles) {
                            ListItem item = new ListItem();
                            item.setTitle(eachTitle);
                            item.setUrl("https://www.cwa.gov.tw" + urls1[i]);
                            item.setIconResId(R.mipmap.satellite_icon);
                            items.add(item);
                            i++;
                        }
                        FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_3);
                        Intent intent = new Intent(getActivity(), ListActivity.class);
                        intent.putExtra("title", getString(R.string.satellite));
                        intent.putExtra("share", true);
                        intent.putParcelableArrayListExtra("items", items);
                        startActivity(intent);
                    }
                    break;

                // Same as the rain "more" button: both configured pages are used only when both
                // exist.
                case R.id.daily_accumulated_image:
                    urls = WebPages.URLS.loadUrls(getContext());
                    WebPage dailyWebPage = (urls != null) ? urls.getWebPages().findObservationPage("Precipitation_Day") : null;
                    WebPage hourlyWebPage = (urls != null) ? urls.getWebPages().findObservationPage("Precipitation_Hour") : null;
                    String[] titles = (dailyWebPage != null && hourlyWebPage != null) ? new String[] {
                        dailyWebPage.getName(),
                        hourlyWebPage.getName()
                    } : getResources().getStringArray(R.array.rain_accumulated_detail);
                    String[] urls1 = (dailyWebPage != null && hourlyWebPage != null) ? new String[] {
                        dailyWebPage.getUrl(),
                        hourlyWebPage.getUrl()
                    } : new String[] {
                        "https://www.cwa.gov.tw" + getString(R.string.DAILY_RAIN_ACCUMULATED_URL),
                        "https://www.cwa.gov.tw" + getString(R.string.HOURLY_RAIN_ACCUMULATED_URL)
                    };
                    int[] thumbs = new int[] {
                        R.mipmap.rain_day,
                        R.mipmap.rain_hr
                    };
                    // Titles, URLs and thumbnails are matched by index, so there can be no more
                    // than two titles.
                    int i = 0;
                    ArrayList<ListItem> items = new ArrayList<>();
                    for (String title2 : titles) {
                        ListItem item = new ListItem();
                        item.setTitle(title2);
                        item.setUrl(urls1[i]);
                        item.setIconResId(thumbs[i]);
                        items.add(item);
                        i++;
                    }
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_4);
                    Intent intent = new Intent(getActivity(), ListActivity.class);
                    intent.putExtra("title", getString(R.string.rain_accumulated));
                    intent.putExtra("share", true);
                    intent.putParcelableArrayListExtra("items", items);
                    startActivity(intent);
                    break;

                // Same configured-or-fallback rule as the surface temperature button.
                case R.id.surface_temperature_image:
                    urls = WebPages.URLS.loadUrls(getContext());
                    WebPage webPage1 = (urls != null) ? urls.getWebPages().findObservationPage("SurfaceTemp") : null;
                    String title1 = (webPage1 != null) ? webPage1.getName() : getString(R.string.surface_temperature);
                    String url1 = (webPage1 != null) ? webPage1.getUrl() : "https://www.cwa.gov.tw" + getString(R.string.SURFACE_TEMPERATURE_DETAIL_URL);
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_5);
                    IntentBuilder.openWebPageWithShare(getActivity(), title1, url1, true);
                    break;

                // Same configured-or-fallback rule as the UV index button.
                case R.id.uv_index_image:
                    urls = WebPages.URLS.loadUrls(getContext());
                    webPage = (urls != null) ? urls.getWebPages().findObservationPage("UVI") : null;
                    title = (webPage != null) ? webPage.getName() : getString(R.string.uv_index_observation);
                    url = (webPage != null) ? webPage.getUrl() : "https://www.cwa.gov.tw" + getString(R.string.UV_INDEX_URL);
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_6);
                    IntentBuilder.openWebPageWithShare(getActivity(), title, url, true);
                    break;

                // Same configured-or-fallback rule as the lightning button.
                case R.id.lighting_image:
                    urls = WebPages.URLS.loadUrls(getContext());
                    webPage = (urls != null) ? urls.getWebPages().findObservationPage("Lightning") : null;
                    title = (webPage != null) ? webPage.getName() : getString(R.string.lighting);
                    url = (webPage != null) ? webPage.getUrl() : "https://www.cwa.gov.tw" + getString(R.string.LIGHTING_URL);
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_observation_7);
                    IntentBuilder.openWebPageWithShare(getActivity(), title, url, true);
                    break;

                // Any other view id is ignored.
                default:
                    break;
            }
        }
    };
}
