/*
 * Shows the inshore sea forecast for one sea area, with one tab and page per forecast day.
 * loadFisheries fetches the list of sea areas and fills fisheries and fisheryByName, keyed by each
 * area's name in the current language. It then either opens the area picker or chooses an area:
 * the saved one, else the first in the list. loadInshoreForecasts fetches days 1 to 5 on a
 * background task, parses them into details, and showDetails builds the pager and tabs.
 * stopRefresh ends every path, success or failure, to clear the swipe spinner and the
 * refreshRequested guard.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.CWBResponse;
import org.ralvinor.model.Fishery;
import org.ralvinor.model.InshoreDetail;
import org.ralvinor.ui.sidemenu.SideMenu;
import org.ralvinor.ui.widget.CWBSwipeToRefreshLayout;
import org.ralvinor.util.Availability;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;
import org.ralvinor.util.TaskHandler;
import org.ralvinor.util.TextFormat;

/**
 * Also implements OnShareListener, whose getShareArea reports the pixel area of the forecast
 * content for sharing.
 */
public class ForecastInshoreFragment extends BaseFragment implements OnShareListener {

    /**
     * Sets an empty arguments bundle, so the fragment takes no parameters.
     */
    public static ForecastInshoreFragment newInstance() {
        ForecastInshoreFragment fragment = new ForecastInshoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.current_text)
    TextView mCurrentText;

    @BindView(R.id.btn_others)
    TextView mBtnOthers;

    @BindView(R.id.forecast_inshore_view_pager)
    ViewPager mViewPager;

    @BindView(R.id.forecast_inshore_tabs)
    TabLayout mTabLayout;

    /**
     * Stays null until a menu fetch returns a non-empty list; showOtherInshore uses null to mean
     * the list must be fetched first.
     */
    List<Fishery> fisheries;
    /**
     * Keys are the English or native names, matching whatever the picker shows. Entries are only
     * added or overwritten, so when two areas share a name the later one wins.
     */
    Map<String, Fishery> fisheryByName = new HashMap<>();

    /**
     * The area whose forecasts are shown; it is null until loadFisheries or the picker sets it.
     */
    Fishery selectedFishery;

    @BindView(R.id.progress)
    View mProgressBar;

    @BindView(R.id.swipe_refresh)
    CWBSwipeToRefreshLayout mSwipeRefreshLayout;

    /**
     * Holds one entry per day that parsed successfully, so it can have fewer than five.
     * showDetails passes this same list object to each adapter it creates.
     */
    private List<InshoreDetail> details = new ArrayList<>();


    public ForecastInshoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the first load with doQuery false, so an area is picked and its forecasts load
        // without opening the picker.
        loadFisheries(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forecast_inshore, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Set when a swipe starts a reload and cleared by stopRefresh; while it is set, another swipe
     * only hides the spinner.
     */
    private boolean refreshRequested = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCurrentText.setText(R.string.title_inshore_forecast);
        mBtnOthers.setText(R.string.inshore_other_sea_area);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!refreshRequested) {
                    refreshRequested = true;
                    loadFisheries(false);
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

    /**
     * Called from async callbacks; the null check covers the case where unbind has already cleared
     * the view fields.
     */
    void stopRefresh() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
        refreshRequested = false;
    }

    /**
     * doQuery true opens the area picker once the list arrives; false selects an area and loads
     * its forecasts.
     */
    void loadFisheries(boolean doQuery) {

        // When the network is unavailable, only the refresh state is reset and no request is made.
        Availability.enforceNetworkWithFallbackDefault(getContext(), mProgressBar,
                new Availability.Callback2() {
                    @Override
                    public void onUnavailable() {
                        stopRefresh();
                    }

                    @Override
                    public void available() {
                        CWBService.fetchInshoreMenu(getActivity(),
                                new HttpClient.HttpResponse() {
                                    @Override
                                    public void onSuccess(String json) {
                                        try {
                                            // The parse has two stages: the response envelope
                                            // first, then its data payload parsed again as a
                                            // Fisheries list.
                                            CWBResponse response = GsonMapper.fromJson(new Gson(), json, Fishery.Response.class);
                                            Fishery.Fisheries r = null;
                                            if ((response != null) && (response.getData() != null))
                                                r = GsonMapper.fromJson(new Gson(), response.getData(), Fishery.Fisheries.class);

                                            // A null or empty list is treated like a failure: the
                                            // progress bar is hidden and nothing else changes.
                                            if ((r != null) && (r.getFisheries() != null) && (r.getFisheries().size() > 0)) {
                                                String initTitle = "";
                                                fisheries = r.getFisheries();
                                                boolean isEnglish = CWBApp.isEnglishLanguage(getContext());
                                                // The counter is used only to capture the first
                                                // area's name as initTitle.
                                                int i = 0;
                                                for (Fishery fishery : r.getFisheries()) {
                                                    String name = "";
                                                    if (isEnglish)
                                                        name = fishery.getNameEN();
                                                    else
                                                        name = fishery.getName();
                                                    if (i == 0)
                                                        initTitle = name;

                                                    fisheryByName.put(name, fishery);
                                                    i++;
                                                }

                                                if (doQuery) {
                                                    if (mProgressBar != null)
                                                        mProgressBar.setVisibility(View.GONE);
                                                    stopRefresh();
                                                    // By now fisheries is non-null, so showOtherInshore
                                                    // opens the dialog instead of calling loadFisheries
                                                    // again.
                                                    showOtherInshore();
                                                } else {
                                                    // A saved location takes priority. If none is saved,
                                                    // an area already selected is kept; otherwise the
                                                    // first area in the list is used.
                                                    if (SecurePrefs.hasValue(getContext(), "last_inshore_location")) {
                                                        selectedFishery = Fishery.loadLastInshoreLocation(getContext());
                                                    }
                                                    if (selectedFishery == null)
                                                        selectedFishery = fisheryByName.get(initTitle);
                                                    loadInshoreForecasts();
                                                }

                                            } else {
                                                if (mProgressBar != null)
                                                    mProgressBar.setVisibility(View.GONE);
                                                stopRefresh();
                                            }
                                        } catch (JsonSyntaxException e) {
                                            // On malformed JSON the trace is printed and the UI is
                                            // reset, the same as in the empty-list case.
                                            e.printStackTrace();
                                            if (mProgressBar != null)
                                                mProgressBar.setVisibility(View.GONE);
                                            stopRefresh();
                                        }
                                    }

                                    @Override
                                    public void onError(String error) {
                                        if (mProgressBar != null)
                                            mProgressBar.setVisibility(View.GONE);
                                        stopRefresh();
                                    }
                                });
                    }
                });
    }

    void loadInshoreForecasts() {
        // Returns early when the fragment is detached, because no context is available for the
        // title update or the task.
        if (getContext() == null)
            return;
        if (selectedFishery != null) {
            boolean isEnglish = CWBApp.isEnglishLanguage(getContext());
            // Sends the area's localized name as the screen title, together with the inshore
            // side-menu ordinal.
            IntentBuilder.sendTitleUpdate(getActivity(),
                    isEnglish ? selectedFishery.getNameEN() : selectedFishery.getName(),
                    SideMenu.FORECAST_INSHORE.ordinal());

            // pairs is filled on the background thread and read only in onComplete. fishery and
            // context are copied into finals so that choosing another area mid-run does not affect
            // this run.
            final List<Pair<String, String>> pairs = new ArrayList<>();
            final Fishery fishery = selectedFishery;
            final Context context = getContext();
            new TaskHandler(getContext(), mProgressBar,
                    new TaskHandler.Task() {
                        @Override
                        public void runInBackground() {
                            // Makes one sequential request per day, for days 1 to 5; each result,
                            // even null, is added in day order.
                            for (int day = 1; day <= 5; day++) {
                                Pair<String, String> pair = CWBService.getInshore(context,
                                        fishery.getId(), day);
                                pairs.add(pair);
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (mProgressBar != null)
                                mProgressBar.setVisibility(View.GONE);
                            stopRefresh();

                            // Clears details before refilling, so a reload replaces the old pages
                            // instead of appending to them.
                            details.clear();

                            for (Pair<String, String> pair : pairs) {
                                try {
                                    // A day is parsed only if its pair is non-null, its first
                                    // element is empty and its second is non-null. Skipped days
                                    // shift the later days to earlier tab positions.
                                    if ((pair != null) && (TextUtils.isEmpty(pair.first))) {
                                        if (pair.second != null) {
                                            InshoreDetail.Response r = GsonMapper.fromJson(new Gson(),
                                                    pair.second,
                                                    InshoreDetail.Response.class);
                                            if ((r != null) && (r.getData() != null)) {
                                                InshoreDetail d = GsonMapper.fromJson(new Gson(),
                                                        r.getData(),
                                                        InshoreDetail.class);
                                                // When data exists but parses to null, an empty
                                                // InshoreDetail is added so that day still gets a
                                                // page.
                                                details.add(d != null ? d : new InshoreDetail());
                                            }
                                        }
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }

                            showDetails();
                        }
                    }).execute((Void) null);
        }
    }

    void showDetails() {
        // Skips the UI update when isFragmentReady reports the fragment is not ready, for example
        // when the task finishes after the user has left.
        if (!Availability.isFragmentReady(this))
            return;

        String[] titles = new String[details.size()];
        int i = 0;
        try {
            for (InshoreDetail detail : details) {
                // Each title is the date, a line break, then the weekday in parentheses. If any
                // detail has no forecast date, the exception goes to the fallback below.
                titles[i] = detail.getFcstDate().getFcstDate() + "\n(" + detail.getFcstDate().getWeek() + ")";
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();

            // The fallback rewrites every title as a number, so three details give "\n(1)",
            // "\n(2)" and "\n(3)".
            i = 0;
            for (InshoreDetail detail : details) {
                titles[i] = "\n(" + (i + 1) + ")";
                ++i;
            }
        }

        // Creates a new adapter on every call; setupWithViewPager then rebuilds the tabs from its
        // page titles.
        mViewPager.setAdapter(new InshoreDetailAdapter(getActivity(), titles, details));
        mTabLayout.setupWithViewPager(mViewPager);

        // Clears old listeners first so that repeated calls do not stack one tab-sync listener per
        // reload.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
    }

    /**
     * Opens the area picker for the "other sea area" button, or first fetches the list with
     * doQuery true, which calls back here once it arrives.
     */
    @OnClick(R.id.btn_others)
    void showOtherInshore() {
        if (!Availability.isFragmentReady(this))
            return;
        if (fisheries == null)
            loadFisheries(true);
        else {
            boolean isEnglish = CWBApp.isEnglishLanguage(getContext());
            OptionSelectorDialogFragment.Option opt = new OptionSelectorDialogFragment.Option();
            opt.setName("");
            List<String> options = new LinkedList<>();
            for (Fishery fishery : fisheries) {
                // Labels follow the same language rule as the fisheryByName keys, so the chosen
                // label can be looked up directly.
                options.add(isEnglish ? fishery.getNameEN() : fishery.getName());
            }
            opt.setOptions(options);

            // The dialog title asks the user to pick an area when none is selected yet, and
            // another area otherwise.
            OptionSelectorDialogFragment dialogFragment =
                    OptionSelectorDialogFragment.newInstance(
                            getString((selectedFishery == null) ? R.string.inshore_select_sea_area : R.string.inshore_select_other_sea_area),
                            getString(R.string.confirm),
                            getString(R.string.cancel),
                            opt
                    );
            dialogFragment.setOnOptionSelectedListener(new OptionSelectorDialogFragment.OnOptionSelectedListener() {
                @Override
                public void onOptionsSelected(Parcelable... options) {
                    for (Parcelable opt : options) {
                        if (opt instanceof OptionSelectorDialogFragment.Option) {
                            OptionSelectorDialogFragment.Option opt1 = (OptionSelectorDialogFragment.Option) opt;
                            // A label with no matching area is ignored, and the current selection
                            // stays.
                            if (fisheryByName.containsKey(opt1.getSelectedOption())) {
                                selectedFishery = fisheryByName.get(opt1.getSelectedOption());
                                // Saves the choice so that the next loadFisheries(false) restores
                                // this area.
                                Fishery.saveLastInshoreLocation(getContext(), selectedFishery);
                                loadInshoreForecasts();
                            }
                        }
                    }
                }
            });
            dialogFragment.show(getChildFragmentManager(), "SELECT_LINE_DIALOG");
        }
    }

    /**
     * The height adds the children of the others container, the tab bar, the adapter's measured
     * content, the pager's top and bottom padding and two page margins. For example, 40+60 + 48 +
     * 900 + 8+8 + 2×4 = 1072. The width is the container's width.
     */
    @Override
    public Rect getShareArea(Activity activity) {
        int width = 0;
        int height = 0;

        FrameLayout containerView = activity.findViewById(R.id.forecast_inshore_others_container);
        width = containerView.getWidth();
        for (int i = 0; i < containerView.getChildCount(); i++) {
            height += containerView.getChildAt(i).getHeight();
        }

        TabLayout tabLayout = activity.findViewById(R.id.forecast_inshore_tabs);
        height += tabLayout.getHeight();

        ViewPager viewPager = activity.findViewById(R.id.forecast_inshore_view_pager);
        // Uses the content's full child height instead of the pager's visible height, so
        // scrolled-out content is included.
        height += ((InshoreDetailAdapter) viewPager.getAdapter()).measureContentSize(activity).height();
        height += (viewPager.getPaddingBottom() + viewPager.getPaddingTop() + 2 * viewPager.getPageMargin());

        return new Rect(0, 0, width, height);
    }

    /**
     * Inflates a new page view for each position. The view itself is the key object, so
     * isViewFromObject compares by identity and destroyItem removes it.
     */
    public static class InshoreDetailAdapter extends PagerAdapter {
        private String[] titles;
        private List<InshoreDetail> details;
        private Context context;

        public InshoreDetailAdapter(Context context, String[] titles, List<InshoreDetail> details) {
            this.context = context;
            this.titles = titles;
            this.details = details;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.page_inshore_detail,
                    container, false);

            TextView header = view.findViewById(R.id.header_text);
            ImageView weatherImage = view.findViewById(R.id.weather_image);
            TextView weatherText = view.findViewById(R.id.weather_text);
            TextView publishTimeText = view.findViewById(R.id.publish_time_text);
            TextView validTimeText = view.findViewById(R.id.valid_time_text);
            TextView validTime2Text = view.findViewById(R.id.valid_time2_text);
            TextView windDirText = view.findViewById(R.id.wind_dir_text);
            TextView waveTypeText = view.findViewById(R.id.wave_type_text);
            TextView waveHeightText = view.findViewById(R.id.wave_height_text);
            TextView windLevelText = view.findViewById(R.id.wind_level_text);
            TextView dateText = view.findViewById(R.id.date_text);
            TextView weekdayText = view.findViewById(R.id.weekday_text);
            TextView lunarDateText = view.findViewById(R.id.lunar_date_text);
            RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

            // The header shows the detail title only when that day has at least one tide entry;
            // otherwise it shows the no-tidal-data message.
            header.setText((details != null) && (details.size() > position) &&
                    (details.get(position).getTides() != null) && (details.get(position).getTides().size() > 0) ? R.string.title_inshore_detail
                    : R.string.no_tidal_data);

            if ((details != null) && (details.size() > position)) {
                InshoreDetail detail = details.get(position);
                if (detail.getNsea() != null) {
                    // Always asks for the daytime icon; a result above zero means a drawable was
                    // found for the weather code.
                    if (ResourceMgr.getWeatherIconByDaytime(context, true,
                            detail.getNsea().getWeatherCode()) > 0) {
                        Picasso.with(context)
                                .load(ResourceMgr.getWeatherIconByDaytime(context, true,
                                        detail.getNsea().getWeatherCode()))
                                .into(weatherImage);
                    } else {
                        // Clears the image when no icon matches the code.
                        weatherImage.setImageBitmap(null);
                    }
                    // An empty field leaves the view's layout default in place, not an empty
                    // string.
                    if (!TextUtils.isEmpty(detail.getNsea().getWeather()))
                        weatherText.setText(detail.getNsea().getWeather());
                    if (!TextUtils.isEmpty(detail.getNsea().getIssueTime()))
                        publishTimeText.setText(TextFormat.formatString(context, R.string.inshore_issue_time_pattern, detail.getNsea().getIssueTime()));
                    if (!TextUtils.isEmpty(detail.getNsea().getValidTime()))
                        validTimeText.setText(TextFormat.formatString(context, R.string.inshore_valid_time_pattern, detail.getNsea().getValidTime()));
                    if (!TextUtils.isEmpty(detail.getNsea().getValidTimeEnd())) {
                        validTime2Text.setText("~" + detail.getNsea().getValidTimeEnd());
                    }
                    if (!TextUtils.isEmpty(detail.getNsea().getWindDir()))
                        windDirText.setText(detail.getNsea().getWindDir());
                    if (!TextUtils.isEmpty(detail.getNsea().getWaveType()))
                        waveTypeText.setText(detail.getNsea().getWaveType());
                    if (!TextUtils.isEmpty(detail.getNsea().getWaveHeight()))
                        waveHeightText.setText(detail.getNsea().getWaveHeight());
                    if (!TextUtils.isEmpty(detail.getNsea().getWindLevel()))
                        windLevelText.setText(detail.getNsea().getWindLevel());
                }

                if (detail.getFcstDate() != null) {
                    dateText.setText(detail.getFcstDate().getFcstDate());
                    dateText.setVisibility(!TextUtils.isEmpty(detail.getFcstDate().getFcstDate()) ? View.VISIBLE : View.GONE);
                    weekdayText.setText(detail.getFcstDate().getWeek());
                    weekdayText.setVisibility(!TextUtils.isEmpty(detail.getFcstDate().getWeek()) ? View.VISIBLE : View.GONE);
                    // The lunar label text is built even when the moon date is empty; the next
                    // line hides the view in that case.
                    lunarDateText.setText(context.getString(R.string.lunar_calendar) + " " + detail.getFcstDate().getMoonDate());
                    lunarDateText.setVisibility(!TextUtils.isEmpty(detail.getFcstDate().getMoonDate()) ? View.VISIBLE : View.GONE);
                }

                if (detail.getTides() != null) {
                    // itemSize is 8 by default and 26 on a tablet in landscape, and is passed to
                    // ItemAdapter together with the tides.
                    int itemSize = 8;

                    if (context.getResources().getBoolean(R.bool.is_tablet) && ResourceMgr.isLandscape(context)) {
                        itemSize = 26;
                    }

                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    // Turns off the list's own nested scrolling, so scroll gestures pass to its
                    // parent.
                    recyclerView.setNestedScrollingEnabled(false);
                    ItemAdapter tideAdapter = new ItemAdapter(itemSize, detail.getTides());
                    recyclerView.setAdapter(tideAdapter);
                }
            }

            // The page must be added to the container before it is returned, as PagerAdapter
            // requires of instantiateItem.
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return details != null ? details.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title when the titles array is null or shorter than the position.
            return titles != null && titles.length > position ? titles[position] : "";
        }

        /**
         * findViewById returns the first view in the activity with this id. The height is the sum
         * of that scroll view's children, which gives full content height rather than the visible
         * height.
         */
        public Rect measureContentSize(Activity activity) {
            int width = 0;
            int height = 0;

            NestedScrollView scrollView = activity.findViewById(R.id.inshore_detail_container);
            width = scrollView.getWidth();
            for (int i = 0; i < scrollView.getChildCount(); i++) {
                height += scrollView.getChildAt(i).getHeight();
            }

            return new Rect(0, 0, width, height);
        }
    }
}
