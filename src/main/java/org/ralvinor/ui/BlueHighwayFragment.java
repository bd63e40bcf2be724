/*
 * Fetches a list of lines, picks the saved or first line, then fetches observations and forecasts
 * for that line, direction and hour, and shows them in three lists. Control runs from loadLines to
 * loadForecast to renderContent. Each network step is gated by Availability and ends by hiding the
 * progress view and calling stopRefreshing. Buttons and dialogs change selectedLine, direction or
 * forecastTime and call loadForecast again, so those three fields decide what is fetched. Only
 * loadLines fills lines and linesByName, and showOtherLine calls loadLines(true) while they are
 * still null.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.BlueHighWay;
import org.ralvinor.model.BlueHighWayInfo;
import org.ralvinor.model.CWBResponse;
import org.ralvinor.ui.sidemenu.SideMenu;
import org.ralvinor.util.Availability;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class BlueHighwayFragment extends BaseFragment implements OnShareListener {
    @BindView(R.id.btn_others) TextView mBtnOthers;
    @BindView(R.id.btn_go) RadioButton mBtnGo;
    @BindView(R.id.btn_back) RadioButton mBtnBack;

    @BindView(R.id.current_text) TextView mCurrentText;

    @BindView(R.id.observation1_text) TextView mObservation1Text;
    @BindView(R.id.observation2_text) TextView mObservation2Text;

    @BindView(R.id.recycler_view1) RecyclerView mRecyclerView1;
    @BindView(R.id.recycler_view2) RecyclerView mRecyclerView2;

    @BindView(R.id.forecast_text) TextView mForecastText;

    @BindView(R.id.recycler_view3) RecyclerView mRecyclerView3;

    /**
     * Holds the same three views as the single bindings above, so setupRecyclerViews can configure
     * them in one loop.
     */
    @BindViews({R.id.recycler_view1, R.id.recycler_view2, R.id.recycler_view3}) RecyclerView[] mRecyclerViews;

    @BindView(R.id.blue_highway_scroll_view) NestedScrollView mScrollView;
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.progress) View mProgressBar;

    /**
     * The line list in server order, set only after a successful, non-empty menu response;
     * showOtherLine uses null here to mean the menu is not loaded yet.
     */
    List<BlueHighWay> lines;
    /**
     * Keyed by the English or local name, chosen by the language at load time. It is never
     * cleared, so a reload adds or overwrites entries, and two lines with the same name keep only
     * the later one.
     */
    Map<String, BlueHighWay> linesByName = new HashMap<>();

    /**
     * Last parsed forecast payload; it stays as it was when a response has no data, and showMap
     * needs it for the route URLs.
     */
    private BlueHighWayInfo info;
    /**
     * Either "G" or "B", sent with each forecast request and used by renderContent to pick which
     * button label becomes the title.
     */
    private String direction = "G";
    /**
     * Hour key in MMddHH form; once set it is reused by every later loadForecast, so switching
     * direction keeps the chosen hour.
     */
    private String forecastTime;
    private String[] timeOptions;

    BlueHighWay selectedLine;
    /**
     * When true, a swipe only ends the spinner instead of starting another load; stopRefreshing
     * resets it.
     */
    private boolean refreshPending = false;

    public static BlueHighwayFragment newInstance() {
        BlueHighwayFragment fragment = new BlueHighwayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Rect getShareArea(Activity activity) {
        // The capture height is the sum of the child heights of three containers, starting at the
        // top-left corner. For example, children of 48, 56 and 1200 pixels give Rect(0, 0, width,
        // 1304).
        final FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.blue_highway_others_container);

        int width = frameLayout.getWidth();

        // Despite its name, statusBar accumulates the total height of all measured children.
        int statusBar = 0;
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            statusBar += frameLayout.getChildAt(i).getHeight();
        }

        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.turn_tab_container);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            statusBar += linearLayout.getChildAt(i).getHeight();
        }

        NestedScrollView scrollView = (NestedScrollView) activity.findViewById(R.id.blue_highway_scroll_view);
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            statusBar += scrollView.getChildAt(i).getHeight();
        }

        return new Rect(0, 0, width, statusBar);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the first load with loadOtherLine false, so it ends by restoring a line and
        // fetching its forecast instead of opening the picker.
        loadLines(false);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blue_highway, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCurrentText.setText(R.string.title_blue_highway);
        mBtnOthers.setText(R.string.blue_highway_other_line);
        setupRecyclerViews();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe normally reloads the line menu, which then reloads the forecast for the
                // current selection.
                if (!refreshPending) {
                    loadLines(false);
                } else {
                    stopRefreshing();
                }
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    void setupRecyclerViews() {
        for (RecyclerView recyclerView : mRecyclerViews) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Turning off nested scrolling lets the enclosing NestedScrollView scroll the lists
            // together with the rest of the page.
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Loads the line menu in two parsing steps: the outer response first, then its data field as
     * the list of lines. With loadOtherLine true, a successful load opens the line picker. With
     * false, it restores a line and fetches its forecast. Every failure path (no network, an
     * error, an empty list or bad JSON) still hides the progress view where shown and stops the
     * spinner.
     */
    void loadLines(final boolean loadOtherLine) {
        Availability.enforceNetworkWithFallbackDefault(getContext(), mProgressBar, new Availability.Callback2() {
            @Override
            public void onUnavailable() {
                stopRefreshing();
            }

            @Override
            public void available() {
                final boolean isEnglish = CWBApp.isEnglishLanguage(getContext());

                CWBService.fetchBlueHighwayMenu(getActivity(), new HttpClient.HttpResponse() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            // A null response or null data leaves blueHighWays null, which falls
                            // through to the empty-result branch below.
                            CWBResponse response = GsonMapper.fromJson(new Gson(), json, BlueHighWay.Response.class);
                            final BlueHighWay.BlueHighWays blueHighWays;
                            if (response != null && response.getData() != null) {
                                blueHighWays = GsonMapper.fromJson(new Gson(), response.getData(), BlueHighWay.BlueHighWays.class);
                            } else {
                                blueHighWays = null;
                            }

                            if (blueHighWays != null && blueHighWays.getBlueHighWays() != null && blueHighWays.getBlueHighWays().size() > 0) {
                                lines = blueHighWays.getBlueHighWays();

                                String firstName = "";
                                int i = 0;
                                // put all lines in linesByName
                                for (BlueHighWay line : blueHighWays.getBlueHighWays()) {
                                    String lineName;
                                    if (isEnglish) {
                                        lineName = line.getNameEN();
                                    } else {
                                        lineName = line.getName();
                                    }
                                    // Remembers the name of the first line so it can be the
                                    // default when nothing was saved.
                                    if (i == 0) {
                                        firstName = lineName;
                                    }
                                    linesByName.put(lineName, line);
                                    i++;
                                }

                                if (loadOtherLine) {
                                    if (mProgressBar != null) {
                                        mProgressBar.setVisibility(View.GONE);
                                    }

                                    // The progress view is hidden here because this branch ends
                                    // without a forecast request, which would otherwise hide it.
                                    stopRefreshing();
                                    // lines is now set, so showOtherLine opens the dialog instead
                                    // of calling back into loadLines.
                                    showOtherLine();
                                } else {
                                    // load last or first blue highway.
                                    if (SecurePrefs.hasValue(getContext(), "last_blue_highway_location")) {
                                        // load last saved
                                        selectedLine = BlueHighWay.loadLast(getContext());
                                    }
                                    // load first
                                    if (selectedLine == null) {
                                        // Used when no saved line exists or loadLast returns null.
                                        // If a previous selection exists and no preference is
                                        // stored, that selection is kept instead.
                                        selectedLine = linesByName.get(firstName);
                                    }

                                    loadForecast();
                                }
                            } else {
                                if (mProgressBar != null) {
                                    mProgressBar.setVisibility(View.GONE);
                                }

                                stopRefreshing();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                            stopRefreshing();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        stopRefreshing();
                    }
                });
            }
        });
    }

    /**
     * Fetches observations and forecasts for selectedLine in the current direction and hour, then
     * renders them. It does nothing without a line or a context, so a direction click before the
     * menu loads is ignored.
     */
    void loadForecast() {
        if (selectedLine == null || getContext() == null) {
            return;
        }

        if (TextUtils.isEmpty(forecastTime)) {
            // Defaults to the current hour in Taipei time. For example, 14:30 on 15 March gives
            // "031514".
            forecastTime = DateTimeFormat.forPattern("MMddHH").print(
                    new DateTime().toDateTime(DateTimeZone.forID("Asia/Taipei")));
        }

        Availability.enforceNetworkWithFallbackDefault(getContext(), mProgressBar, new Availability.Callback2() {
            @Override
            public void onUnavailable() {
                stopRefreshing();
            }

            @Override
            public void available() {
                CWBService.fetchBlueHighway(getActivity(), selectedLine.getId(), direction, forecastTime, new HttpClient.HttpResponse() {
                    @Override
                    public void onSuccess(String json) {
                        // Hides the progress view and stops the spinner before parsing, so a JSON
                        // error still leaves the screen idle.
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }

                        stopRefreshing();

                        try {
                            CWBResponse response = GsonMapper.fromJson(new Gson(), json, BlueHighWayInfo.Response.class);

                            if (response != null && response.getData() != null) {
                                // renderContent runs only when new data arrived; otherwise the
                                // views keep showing the previous info.
                                info = GsonMapper.fromJson(new Gson(), response.getData(), BlueHighWayInfo.class);

                                renderContent();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        stopRefreshing();
                    }
                });
            }
        });
    }

    @OnClick(R.id.btn_select_time)
    void selectTime() {
        // The number of offered hours depends on the selected line, so nothing is shown without
        // one.
        if (selectedLine == null) {
            return;
        }

        final int maxForecastHours = 6 * 24;
        // Offers 144 hours minus the line's section count. For example, 4 sections give 140
        // choices, from the current hour up to 139 hours ahead.
        final int count = maxForecastHours - selectedLine.getSectionCount();

        final String[] options = new String[count];
        timeOptions = new String[count];

        // This format matches the MMddHH key once the dash and space are removed, so "03-15 14"
        // becomes "031514".
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH"); //allow only two digits for date and month
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        DateTime now = new DateTime();

        for (int i = 0; i < options.length; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now.getMillis());
            // Each option is i whole hours after the same starting instant, so the list has no
            // gaps and no repeats.
            calendar.add(Calendar.HOUR, i); // +i hours

            timeOptions[i] = sdf.format(calendar.getTime());
        }

        // The labels are built first, but the dialog is shown only while the fragment can still
        // host it.
        if (!Availability.isFragmentReady(this)) {
            return;
        }

        OptionSelectorDialogFragment.Option option = new OptionSelectorDialogFragment.Option();
        option.setName("");

        List<String> optionValues = new LinkedList<>();
        for (String timeOption : timeOptions) {
            optionValues.add(timeOption);
        }
        option.setOptions(optionValues);

        OptionSelectorDialogFragment optionSelectorDialogFragment
                = OptionSelectorDialogFragment.newInstance(
                    getString(R.string.blue_highway_select_other_time),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    option);
        optionSelectorDialogFragment.setOnOptionSelectedListener(new OptionSelectorDialogFragment.OnOptionSelectedListener() {
            @Override
            public void onOptionsSelected(Parcelable... parcelables) {
                for (Parcelable parcelable : parcelables) {
                    if (parcelable instanceof OptionSelectorDialogFragment.Option) {
                        OptionSelectorDialogFragment.Option opt = (OptionSelectorDialogFragment.Option) parcelable;
                        String selected = opt.getSelectedOption();

                        // Stripping the separators turns the shown label back into the key that
                        // loadForecast sends.
                        forecastTime = selected.replace("-", "").replace(" ", "");

                        loadForecast();
                    }
                }
            }
        });
        optionSelectorDialogFragment.show(getChildFragmentManager(), "SELECT_TIME_DIALOG");
    }

    @OnClick(R.id.btn_back)
    void showBack() {
        // Sets the direction to "B" and refetches with the same forecastTime; without a line the
        // click has no effect.
        if (selectedLine != null) {
            direction = "B";
            loadForecast();
        }
    }

    @OnClick(R.id.btn_go)
    void showGo() {
        // Sets the direction to "G" and refetches with the same forecastTime; without a line the
        // click has no effect.
        if (selectedLine != null) {
            direction = "G";
            loadForecast();
        }
    }

    @OnClick(R.id.btn_show_map)
    void showMap() {
        if (info == null) {
            return;
        }

        if (selectedLine == null) {
            return;
        }

        if (!Availability.isFragmentReady(this)) {
            return;
        }

        final boolean isEnglish = CWBApp.isEnglishLanguage(getContext());

        // The go label runs from point 1 to point 2, and the back label reverses the order, using
        // English or local names to match the app language.
        final String go = (isEnglish ? selectedLine.getPoint1EN() : selectedLine.getPoint1())
                + getString(R.string.blue_highway_go)
                + (isEnglish ? selectedLine.getPoint2EN() : selectedLine.getPoint2())
                ;

        final String back = (isEnglish ? selectedLine.getPoint2EN() : selectedLine.getPoint2())
                + getString(R.string.blue_highway_back)
                + (isEnglish ? selectedLine.getPoint1EN() : selectedLine.getPoint1())
                ;

        final CharSequence[] items = new CharSequence[]{go, back};

        final MessageDialogFragment messageDialogFragment = MessageDialogFragment.createItemsDialog(
                getString(R.string.blue_highway_select_map), "", getString(R.string.cancel), items);
        messageDialogFragment.setOnItemClickListener(new MessageDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick2(String selected) {
                String route = "";

                // The choice is found by comparing label text; if both labels were equal the go
                // route would win.
                if (items[0].equals(selected)) {
                    route = info.getRoute().getGoUrl();
                } else if (items[1].equals(selected)) {
                    route = info.getRoute().getBackUrl();
                }

                // A missing or empty URL for the chosen direction opens nothing.
                if (!TextUtils.isEmpty(route)) {
                    String title;
                    if (isEnglish) {
                        // English titles put spaces between the parts; local titles join them
                        // without spaces.
                        title = selectedLine.getPoint1EN() + " " + selectedLine.getPoint2EN() + " " + getString(R.string.blue_highway_line);
                    } else {
                        title = selectedLine.getPoint1() + selectedLine.getPoint2() + getString(R.string.blue_highway_line);
                    }

                    Intent intent = new Intent(getActivity(), BlueHighwayRouteActivity.class);
                    intent.putExtra("title", title);
                    intent.setData(Uri.parse(route));

                    startActivity(intent);
                }
            }
        });
        messageDialogFragment.show(getChildFragmentManager(), "SELECT_MAP_DIALOG");
    }

    @OnClick(R.id.btn_others)
    void showOtherLine() {
        // Before the menu has loaded, this loads it with loadOtherLine true, which calls this
        // method again after a successful response. On failure no dialog appears.
        if (lines == null) {
            loadLines(true);
            return;
        }

        if (!Availability.isFragmentReady(this)) {
            return;
        }

        final boolean isEnglish = CWBApp.isEnglishLanguage(getContext());

        OptionSelectorDialogFragment.Option option = new OptionSelectorDialogFragment.Option();
        option.setName("");

        List<String> optionValues = new LinkedList<>();
        for (BlueHighWay selectLine : lines) {
            // Dialog entries use the same language rule as the keys of linesByName, so a chosen
            // entry can be matched back to its line.
            optionValues.add(isEnglish ? selectLine.getNameEN() : selectLine.getName());
        }
        option.setOptions(optionValues);

        OptionSelectorDialogFragment optionSelectorDialogFragment
                = OptionSelectorDialogFragment.newInstance(
                selectedLine == null ?
                        getString(R.string.blue_highway_select_line) :
                        getString(R.string.blue_highway_select_other_line),
                        getString(R.string.confirm),
                        getString(R.string.cancel),
                        option);
        optionSelectorDialogFragment.setOnOptionSelectedListener(new OptionSelectorDialogFragment.OnOptionSelectedListener() {
            @Override
            public void onOptionsSelected(Parcelable... parcelables) {
                for (Parcelable parcelable : parcelables) {
                    if (parcelable instanceof OptionSelectorDialogFragment.Option) {
                        OptionSelectorDialogFragment.Option opt = (OptionSelectorDialogFragment.Option) parcelable;
                        String selected = opt.getSelectedOption();
                        // A name missing from the map is ignored, so the current selection and
                        // saved value stay unchanged.
                        if (linesByName.containsKey(selected)) {
                            selectedLine = linesByName.get(opt.getSelectedOption());
                            // Saves the choice so the next loadLines(false) restores it through
                            // BlueHighWay.loadLast.
                            BlueHighWay.saveLast(getContext(), selectedLine);

                            loadForecast();
                        }
                    }
                }
            }
        });
        optionSelectorDialogFragment.show(getChildFragmentManager(), "SELECT_LINE_DIALOG");
    }

    void stopRefreshing() {
        // The null check covers callbacks that arrive when the layout reference is null.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        refreshPending = false;
    }

    void renderContent() {
        // Callbacks can arrive after the fragment is no longer ready; rendering is skipped then.
        if (!Availability.isFragmentReady(this)) {
            return;
        }

        final boolean isEnglish = CWBApp.isEnglishLanguage(getContext());

        if (selectedLine != null) {
            getActivity().findViewById(R.id.btn_group).setVisibility(View.VISIBLE);

            // The two direction buttons show the endpoints in opposite order, and the label of the
            // active direction is sent as the screen title.
            mBtnGo.setText( isEnglish ?
                    selectedLine.getPoint1EN() + "-" + selectedLine.getPoint2EN() :
                    selectedLine.getPoint1() + "-" + selectedLine.getPoint2());

            mBtnBack.setText( isEnglish ?
                    selectedLine.getPoint2EN() + "-" + selectedLine.getPoint1EN() :
                    selectedLine.getPoint2() + "-" + selectedLine.getPoint1());

            IntentBuilder.sendTitleUpdate(getActivity(), direction == "G" ? mBtnGo.getText().toString() : mBtnBack.getText().toString(), SideMenu.BLUE_HIGHWAY.ordinal());
        } else {
            getActivity().findViewById(R.id.btn_group).setVisibility(View.GONE);
        }

        // The tablet layout is used only when the tablet flag is set and the screen is in
        // landscape.
        final boolean isTablet = getResources().getBoolean(R.bool.is_tablet) && ResourceMgr.isLandscape(getContext());

        // update content
        if (info == null) {
            return;
        }

        List<BlueHighWayInfo.Observation> observations = info.getObservations() != null ?
                info.getObservations() :
                new ArrayList<BlueHighWayInfo.Observation>();
        // A LinkedHashSet drops repeated station names and keeps them in the order first seen, so
        // the first station goes in the upper list.
        Set<String> stations = new LinkedHashSet<>();

        for (BlueHighWayInfo.Observation observation : observations) {
            stations.add(observation.getStName());
        }

        // hide observation if no observation exists
        if (stations.size() == 0) {
            mObservation1Text.setVisibility(View.GONE);
            mObservation2Text.setVisibility(View.GONE);

            mRecyclerView1.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.GONE);
        }

        if (stations.size() == 1) {
            String stationName = "";
            for (String name : stations) {
                stationName = name;
                break;
            }

            // isTablet picks which count is passed as the first argument to ItemAdapter.
            int item = isTablet ? 25 : 9;

            mObservation1Text.setText(stationName);
            // With a single station the whole observation list goes into the first list
            // unfiltered.
            mRecyclerView1.setAdapter(new ItemAdapter(item, observations));

            mObservation1Text.setVisibility(View.VISIBLE);
            mObservation2Text.setVisibility(View.GONE);

            mRecyclerView1.setVisibility(View.VISIBLE);
            mRecyclerView2.setVisibility(View.GONE);
        }

        if (stations.size() == 2) {
            List<BlueHighWayInfo.Observation> stationList1 = new ArrayList<>();
            List<BlueHighWayInfo.Observation> stationList2 = new ArrayList<>();
            String[] stationNames = new String[]{"", ""};

            int cursor = 0;
            // Splits observations by station. For example, stations A, B, A give names [A, B], two
            // items in the first list and one in the second. The match ignores case, so names
            // differing only in case count as two stations but each list gets both.
            for (String stationName : stations) {
                stationNames[cursor] = stationName;

                for (BlueHighWayInfo.Observation observation : observations) {
                    if (cursor == 0) {
                        if (stationName.equalsIgnoreCase(observation.getStName())) {
                            stationList1.add(observation);
                        }
                    } else if (cursor == 1) {
                        if (stationName.equalsIgnoreCase(observation.getStName())) {
                            stationList2.add(observation);
                        }
                    }
                }
                cursor++;
            }

            int item = isTablet ? 25 : 9;
            
            mObservation1Text.setText(stationNames[0]);
            mObservation2Text.setText(stationNames[1]);

            mRecyclerView1.setAdapter(new ItemAdapter(item, stationList1));
            mRecyclerView2.setAdapter(new ItemAdapter(item, stationList2));

            mObservation1Text.setVisibility(View.VISIBLE);
            mObservation2Text.setVisibility(View.VISIBLE);

            mRecyclerView1.setVisibility(View.VISIBLE);
            mRecyclerView2.setVisibility(View.VISIBLE);
        }

        // update forecast
        if (info.getForecasts() != null) {
            // The date header is shown only when the first forecast's time parses; otherwise it is
            // blanked while the list still shows.
            if (info.getForecasts().size() > 0 && info.getForecasts().get(0).parseDateTime2() != null) {
                mForecastText.setText(info.getForecasts().get(0).getDate());
            } else {
                mForecastText.setText("");
            }
            // The forecast list uses its own pair of counts, separate from the observation lists.
            int item = isTablet ? 24 : 10;

            mRecyclerView3.setAdapter(new ItemAdapter(item, info.getForecasts()));

            mForecastText.setVisibility(View.VISIBLE);
            mRecyclerView3.setVisibility(View.VISIBLE);
        } else {
            mForecastText.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.GONE);
        }
    }
}
