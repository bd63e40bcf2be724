/*
 * Shows township coastal forecasts. It first fetches a menu of towns, each holding coasts, and
 * keys them by English or local county name. It restores the last chosen town and coast from saved
 * preferences, or falls back to the first entries. It then fetches the selected coast's forecast
 * into townInfo and builds a two-page pager: a three-hour forecast page and a tide page, each
 * grouping rows by date. Pull-to-refresh and the other-coast button both go through loadTowns; the
 * button waits for the menu before opening a selector dialog, whose choice is saved and triggers a
 * new forecast load.
 */
package org.ralvinor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.CWBResponse;
import org.ralvinor.model.Coast;
import org.ralvinor.model.TidalDetail;
import org.ralvinor.model.TownCoastal;
import org.ralvinor.model.TownCoastalInfo;
import org.ralvinor.ui.widget.CWBSwipeToRefreshLayout;
import org.ralvinor.util.Availability;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;

/**
 * 鄉鎮海象
 */
@SuppressWarnings({"EmptyMethod", "unused"})
public class TownshipCoastalFragment extends BaseFragment implements OnShareListener {

    // Current town and coast. loadTowns restores them from preferences or the first menu entries,
    // the selector dialog replaces and saves them, and loadForecast and showMap read them.
    Coast selectedCoast;
    TownCoastal selectedTownCoastal;

    // Lookup maps keyed by English or local name, depending on the app language when the menu was
    // loaded. They are filled in loadTowns and not cleared between loads, so a repeated key keeps
    // only the last value put.
    Map<String, TownCoastal> townsByName = new HashMap<>();
    Map<String, Coast> coastsByName = new HashMap<>();
    // Null until a menu with at least one town has parsed; showOtherLine treats null as the signal
    // to load the menu before opening the dialog.
    List<TownCoastal> towns;

    @BindView(R.id.current_text)
    TextView mCurrentText;
    @BindView(R.id.btn_others)
    TextView mBtnOthers;
    @BindView(R.id.forecast_coastal_tabs)
    TabLayout mTabLayout;
    @BindView(R.id.forecast_coastal_view_pager)
    ViewPager mViewPager;
    @BindView(R.id.progress)
    View mProgressBar;
    @BindView(R.id.swipe_refresh)
    CWBSwipeToRefreshLayout mSwipeRefreshLayout;
    // Set when a pull-to-refresh starts a load and reset by stopRefresh; while it is set, further
    // pulls only hide the spinner, so loads do not overlap.
    private boolean refreshRequested = false;

    public TownshipCoastalFragment() {
        // Required empty public constructor
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public static TownshipCoastalFragment newInstance() {
        TownshipCoastalFragment fragment = new TownshipCoastalFragment();
        // The arguments bundle is empty; the fragment takes no parameters.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Rect getShareArea(Activity activity) {
        // The share area covers all the content, not just what is on screen. Its width is the
        // others container's width, and its height is the sum of that container's children plus
        // the scroll view's children. For example, children of 120 and 800 pixels give Rect(0, 0,
        // width, 920).
        FrameLayout othersContainer = (FrameLayout) activity.findViewById(R.id.township_coastal_others_container);
        int width = othersContainer.getWidth();
        int height = 0;

        for (int i = 0; i < othersContainer.getChildCount(); i++) {
            View child = othersContainer.getChildAt(i);
            height += child.getHeight();
        }

        NestedScrollView nestedScrollView = (NestedScrollView) activity.findViewById(R.id.township_coastal_scroll_view);
        for (int i = 0; i < nestedScrollView.getChildCount(); i++) {
            View child = nestedScrollView.getChildAt(i);
            height += child.getHeight();
        }

        return new Rect(0, 0, width, height);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First load without the dialog, so the saved or first selection is applied and its
        // forecast fetched.
        loadTowns(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_township_coastal, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBtnOthers.setText(R.string.township_coastal_other_coastal);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The first pull reloads the menu, which in turn reloads the forecast; a pull
                // while that refresh is still running only hides its spinner.
                if (!refreshRequested) {
                    refreshRequested = true;
                    loadTowns(false);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    // Fetches the town menu. With showDialog false it sets the selection and loads that
    // selection's forecast; with showDialog true it only fills the menu and reopens the selector.
    // The unavailable branch only stops the refresh and leaves any earlier data in place.
    void loadTowns(final boolean showDialog) {
        Availability.enforceNetworkWithFallbackDefault(getContext(), mProgressBar, new Availability.Callback2() {
            @Override
            public void available() {
                // Language is read once here, so every key built from this response uses the same
                // naming.
                final boolean isEn = CWBApp.isEnglishLanguage(getContext());

                CWBService.fetchTownshipCoastalMenu(getActivity(), new HttpClient.HttpResponse() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Two-step parse: the response envelope first, then its data payload
                            // into the town list. A missing envelope or payload leaves
                            // townCoastals null and takes the no-data branch below.
                            CWBResponse townCoastalResponse = GsonMapper.fromJson(new Gson(), response,
                                    TownCoastal.Response.class);

                            TownCoastal.TownCoastals townCoastals = null;
                            if (townCoastalResponse != null && townCoastalResponse.getData() != null) {
                                townCoastals = GsonMapper.fromJson(new Gson(), townCoastalResponse.getData(),
                                        TownCoastal.TownCoastals.class);
                            }

                            // An empty list is treated like a failed parse, so towns keeps any
                            // earlier value and the selector can still open from it.
                            if (townCoastals != null && townCoastals.getTownCoastals() != null &&
                                    townCoastals.getTownCoastals().size() > 0) {
                                towns = townCoastals.getTownCoastals();

                                // Remembers the key of the first town as the default selection;
                                // for example, a menu of A, B, C makes A the default when nothing
                                // is saved.
                                String firstTown = "";
                                int townIndex = 0;
                                for (TownCoastal townCoastal : towns) {
                                    String key = isEn ? townCoastal.getCountyNameEN() : townCoastal.getCountyName();
                                    if (townIndex == 0) {
                                        firstTown = key;
                                    }
                                    townsByName.put(key, townCoastal);
                                    townIndex++;
                                }

                                // Reached from showOtherLine when towns was null. towns is now
                                // set, so the nested showOtherLine call opens the dialog instead
                                // of loading again.
                                if (showDialog) {
                                    if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                                    stopRefresh();

                                    showOtherLine();
                                } else {
                                    // init selected town
                                    if (SecurePrefs.hasValue(getContext(), "last_township_coastal_location")) {
                                        selectedTownCoastal = TownCoastal.load(getContext());
                                    }
                                    // A saved town takes precedence. If none is saved, a selection
                                    // kept from an earlier load stays; if that is null, or the
                                    // saved town loads as null, the first town is used.
                                    if (selectedTownCoastal == null) {
                                        selectedTownCoastal = townsByName.get(firstTown);
                                    }

                                    // init pick list (coasts)
                                    String firstCoast = "";
                                    // Builds the coast lookup from the selected town and notes its
                                    // first coast as the fallback choice.
                                    int index = 0;
                                    for (Coast coast : selectedTownCoastal.getCoasts()) {
                                        String key = isEn ? coast.getNameEn() : coast.getName();
                                        if (index == 0) {
                                            firstCoast = key;
                                        }
                                        coastsByName.put(key, coast);
                                        index++;
                                    }

                                    // init selected coast
                                    if (SecurePrefs.hasValue(getContext(), "last_coast_location")) {
                                        selectedCoast = Coast.loadLastCoast(getContext());
                                    }
                                    // The saved coast is loaded on its own and is not checked
                                    // against the selected town's coasts; without one, the first
                                    // coast of the selected town is used.
                                    if (selectedCoast == null) {
                                        selectedCoast = coastsByName.get(firstCoast);
                                    }
                                    // On this path the spinner and refresh flag are ended by the
                                    // forecast request's callbacks, not here.
                                    loadForecast();
                                }
                            } else {
                                // No towns: hide progress and end the refresh, leaving the
                                // selection and forecast unchanged.
                                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                                stopRefresh();
                            }
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON is logged and handled like an empty menu.
                            e.printStackTrace();
                            if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                            stopRefresh();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A failed request ends progress and refresh without touching any loaded
                        // data.
                        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                        stopRefresh();
                    }
                });
            }

            @Override
            public void onUnavailable() {
                stopRefresh();
            }
        });
    }

    // Fetches the forecast for selectedCoast by its id, stores it in townInfo and redraws. It
    // returns at once when there is no coast or no context, and in that case leaves the spinner as
    // it is.
    void loadForecast() {
        if (selectedCoast == null || getContext() == null) return;

        Availability.enforceNetworkWithFallbackDefault(getContext(), mProgressBar, new Availability.Callback2() {
            @Override
            public void available() {
                CWBService.fetchTownshipCoastal(getActivity(), selectedCoast.getId(), new HttpClient.HttpResponse() {
                    @Override
                    public void onSuccess(String response) {
                        // Progress and refresh end before parsing, so they stop even if the body
                        // fails to parse; a failed parse keeps the previous townInfo on screen.
                        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                        stopRefresh();

                        try {
                            CWBResponse townCoastalInfo = GsonMapper.fromJson(new Gson(), response,
                                    TownCoastalInfo.Response.class);

                            if (townCoastalInfo != null && townCoastalInfo.getData() != null) {
                                // townInfo is replaced only when an envelope with a data payload
                                // is present.
                                townInfo = GsonMapper.fromJson(new Gson(), townCoastalInfo.getData(),
                                        TownCoastalInfo.class);
                                showForecast();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                        stopRefresh();
                    }
                });
            }

            @Override
            public void onUnavailable() {
                stopRefresh();
            }
        });
    }

    // Opens the route map for the current area. It needs a loaded forecast, a selection, a ready
    // fragment and a non-empty map URL, and otherwise does nothing.
    void showMap() {
        if (townInfo == null || selectedTownCoastal == null || selectedCoast == null) return;

        if (!Availability.isFragmentReady(this)) return;

        if (TextUtils.isEmpty(townInfo.getMap())) return;

        boolean isEn = CWBApp.isEnglishLanguage(getContext());
        String areaText;
        // The title prefers the area names from the forecast. Otherwise it is built from the
        // selected town and coast in the current language, with the county on the first line and
        // the coast on the second.
        if (townInfo.getArea() != null) {
            areaText = townInfo.getArea().getCountyName() + "\n" + townInfo.getArea().getCoastName();
        } else {
            areaText = isEn ? selectedTownCoastal.getCountyNameEN() + "\n" + selectedCoast.getNameEn() :
                    selectedTownCoastal.getCountyName() + "\n" + selectedCoast.getName();
        }
        Intent intent = new Intent(getActivity(), BlueHighwayRouteActivity.class);
        intent.putExtra("title", areaText);
        // The map URL travels as the intent data, and the two-line area text as the title extra.
        intent.setData(Uri.parse(townInfo.getMap()));
        startActivity(intent);
    }

    @OnClick(R.id.btn_others)
    void showOtherLine() {
        // Without a menu, this loads one with showDialog true, which calls back here once towns is
        // set.
        if (towns == null) {
            loadTowns(true);
            return;
        }

        if (!Availability.isFragmentReady(this)) return;

        TownSelectorDialogFragment dialogFragment = TownSelectorDialogFragment.newInstance(getString(R.string.township_coastal_other_coastal),
                getString(R.string.confirm),
                getString(R.string.cancel),
                towns);
        // The dialog returns only a coast, so its town is found by scanning every town for a coast
        // with the same id. If several towns match, the last one wins; if none match, the previous
        // town is kept.
        dialogFragment.setOnCoastSelectedListener(new TownSelectorDialogFragment.OnCoastSelectedListener() {
            @Override
            public void onCoastSelected(Coast coast) {
                if (coast != null) {
                    selectedCoast = coast;
                    for (TownCoastal town : towns) {
                        if (town.getCoasts() == null) continue;
                        for (Coast c : town.getCoasts()) {
                            if (TextUtils.equals(c.getId(), coast.getId())) {
                                selectedTownCoastal = town;
                            }
                        }
                    }
                    // Both choices are saved so the next loadTowns restores them, and then the
                    // forecast for the new coast is fetched.
                    TownCoastal.save(getContext(), selectedTownCoastal);
                    Coast.saveLastCoast(getContext(), selectedCoast);
                    loadForecast();
                }
            }
        });
        dialogFragment.show(getChildFragmentManager(), "SELECT_COASTAL_DIALOG");
    }

    // Ends the spinner and clears refreshRequested so the next pull starts a new load; the null
    // check covers calls made after the views are unbound.
    void stopRefresh() {
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
        refreshRequested = false;
    }

    // Last parsed forecast for selectedCoast, null until the first successful fetch. showMap reads
    // it, and each new pager adapter receives it.
    private TownCoastalInfo townInfo;

    // Redraws from townInfo: the area title whenever it has an area, and the pager only when tide
    // data is present. A fresh adapter is built on each redraw.
    void showForecast() {
        if (!Availability.isFragmentReady(this)) return;

        if (townInfo != null) {
            if (townInfo.getArea() != null) {
                mCurrentText.setText(townInfo.getArea().getCountyName() + "\n" + townInfo.getArea().getCoastName());
            }

            if (townInfo.getTides() != null) {
                String[] titles = getResources().getStringArray(R.array.town_coastal_detail_title);

                mViewPager.setAdapter(new CoastalAdapter(getActivity(), townInfo, titles));
                mTabLayout.setupWithViewPager(mViewPager);
                // Old page listeners are removed first so repeated redraws do not stack them; the
                // tab listener is then added back so swiping still moves the selected tab.
                mViewPager.clearOnPageChangeListeners();
                mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        /* Nothing to do */
                    }

                    @Override
                    public void onPageSelected(int position) {
                        /* Nothing to do */
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // pull-to-refresh only while the pager is idle
                        mSwipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
                    }
                });
            }
        }
    }

    // Inner class, so page views can call the fragment's showMap. Page 0 holds the three-hour
    // forecast and page 1 the tides; the page count follows the titles array.
    public class CoastalAdapter extends PagerAdapter {
        private Context context;
        private TownCoastalInfo townInfo;
        private String[] titles;

        public CoastalAdapter(Context context, TownCoastalInfo townInfo, String[] titles) {
            this.context = context;
            this.townInfo = townInfo;
            this.titles = titles;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
            // 1 selects the tablet-landscape row variant and 0 the default; the value only chooses
            // the item type passed to each ItemAdapter.
            int layoutStyle = (isTablet && ResourceMgr.isLandscape(context)) ? 1 : 0;

            if (position == 0) {
                // 三小時預報
                view = LayoutInflater.from(context).inflate(R.layout.content_forecast_coastal_three_hour, container, false);
                TextView mapBtn = view.findViewById(R.id.btn_show_map);
                LinearLayout forecastContainer = view.findViewById(R.id.forecast_container);

                if (mapBtn != null) {
                    mapBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMap();
                        }
                    });
                }

                // Forecasts are split into one titled frame per date, each frame holding its own
                // list inside the page.
                if (townInfo.getForecasts() != null && forecastContainer != null) {
                    forecastContainer.removeAllViews();

                    // LinkedHashSet keeps dates in first-seen order. For example, dates D1, D1, D2
                    // give two frames: D1 with two rows and D2 with one.
                    Set<String> dateGroup = new LinkedHashSet<>();
                    for (TownCoastalInfo.Forecast forecast : townInfo.getForecasts()) {
                        dateGroup.add(forecast.getDate());
                    }
                    for (String date : dateGroup) {
                        List<TownCoastalInfo.Forecast> newForecasts = new LinkedList<>();
                        for (TownCoastalInfo.Forecast forecast : townInfo.getForecasts()) {
                            if (date.equals(forecast.getDate())) {
                                newForecasts.add(forecast);
                            }
                        }

                        @SuppressLint("InflateParams") View forecastView = LayoutInflater.from(context).inflate(R.layout.frame_forecast_town_coastal_three_hour, null);
                        TextView titleText = forecastView.findViewById(R.id.forecast_text);
                        titleText.setText(date);

                        RecyclerView mRecyclerView = forecastView.findViewById(R.id.forecast_recycler_view);
                        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                        mRecyclerView.setLayoutManager(linearLayoutManager);
                        mRecyclerView.setHasFixedSize(true);
                        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        // With nested scrolling off, these lists scroll along with the page
                        // instead of on their own.
                        mRecyclerView.setNestedScrollingEnabled(false);

                        // item type: landscape tablet variant or default
                        int itemType = (layoutStyle != 0) ? 28 : 27;

                        mRecyclerView.setAdapter(new ItemAdapter(itemType, newForecasts));

                        forecastContainer.addView(forecastView);
                    }
                    forecastContainer.setVisibility(View.VISIBLE);
                } else {
                    forecastContainer.setVisibility(View.GONE);
                }
                container.addView(view);
            } else if (1 == position) {
                view = LayoutInflater.from(context).inflate(R.layout.content_forecast_coastal_tidal, container, false);

                LinearLayout forecastContainer = view.findViewById(R.id.tidal_container);
                // 潮汐
                if (townInfo.getTides() != null && forecastContainer != null) {
                    forecastContainer.removeAllViews();

                    Set<String> dateGroup = new LinkedHashSet<>();
                    for (TidalDetail.Tide tide : townInfo.getTides()) {
                        // Tides are grouped by their forecast date, in first-seen
                        // order.
                        dateGroup.add(tide.getDate().getFcstDate());
                    }
                    for (String date : dateGroup) {
                        // Each tide date gets a frame with its own list; unlike the forecast page,
                        // this frame gets no date title.
                        List<TidalDetail.Tide> newForecasts = new LinkedList<>();
                        for (TidalDetail.Tide tide : townInfo.getTides()) {
                            if (date.equals(tide.getDate().getFcstDate())) {
                                newForecasts.add(tide);
                            }
                        }

                        @SuppressLint("InflateParams") View forecastView = LayoutInflater.from(context).inflate(R.layout.frame_forecast_town_coastal, null);
                        RecyclerView mRecyclerView = forecastView.findViewById(R.id.forecast_recycler_view);
                        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                        mRecyclerView.setLayoutManager(linearLayoutManager);
                        mRecyclerView.setHasFixedSize(true);
                        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mRecyclerView.setNestedScrollingEnabled(false);

                        // item type: landscape tablet variant or default
                        int itemType = (layoutStyle != 0) ? 36 : 35;

                        mRecyclerView.setAdapter(new ItemAdapter(itemType, newForecasts));

                        forecastContainer.addView(forecastView);
                    }
                    forecastContainer.setVisibility(View.VISIBLE);
                } else {
                    forecastContainer.setVisibility(View.GONE);
                }
                container.addView(view);
            }
            // Returns the same view added to container, which isViewFromObject then matches by
            // identity.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return titles != null ? titles.length : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past the end of the titles array get an empty title.
            return titles != null && titles.length > position ? titles[position] : "";
        }
    }
}
