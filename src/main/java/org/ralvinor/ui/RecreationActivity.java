/*
 * Lets the user save a recreation spot as a preferred location by picking a category from a list,
 * then a county and a spot in two pickers on a bottom sheet. A category with a non-zero value
 * fetches that type's points and fills the pickers through setupCountyPicker and
 * updatePointPicker. The zero-value entry loads points for every entry of Recreation.levels in a
 * task and uses setupTravelPicker and updateTravelPointPicker instead. selectedType records which
 * path filled the pickers, and select() uses it to look up the shown spot name, save it and
 * finish. A change in the spot picker schedules pickerClickRunnable, which onPause cancels.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.badoo.mobile.util.WeakHandler;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.County;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.model.Recreation;
import org.ralvinor.ui.recyclerview.DividerItemDecoration;
import org.ralvinor.ui.recyclerview.GridItemDecoration;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.ui.widget.CWBPicker;
import org.ralvinor.util.Availability;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.TaskHandler;

public class RecreationActivity extends BaseActivity {

    /**
     * This activity, used as the context inside the anonymous callbacks and for the liveness
     * checks.
     */
    private Activity activity = this;
    /**
     * Set when a category is clicked, before loading begins; select() switches on it to choose
     * between pointsByName and travelPointsByName.
     */
    private Type selectedType;
    /**
     * The last response parsed on the category path; updatePointPicker walks its points for the
     * chosen county.
     */
    private Recreation recreation;
    /**
     * Keyed by the county's name in the current language; the linked order keeps counties in the
     * order first seen in the sorted point list.
     */
    private Map<String, County> countyByName;
    /**
     * Maps spot display names to points for the current county and is refilled on every county
     * change; as a HashMap its key order, and so the picker order, does not follow the sorted
     * points.
     */
    private Map<String, Recreation.Point> pointsByName;
    /**
     * Links each recreation_travel_name entry to the points loaded for the Recreation.levels entry
     * at the same index, in that order; a later load overwrites the same keys.
     */
    private Map<String, List<Recreation.Point>> travelPointsByCounty;
    private Map<String, Recreation.Point> travelPointsByName;
    private BottomSheetBehavior bottomSheetBehavior;
    private WeakHandler handler;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.progress)
    View mProgressBar;
    @BindView(R.id.bottom_sheet)
    View mBottomSheet;
    @BindView(R.id.picker1)
    CWBPicker mPicker1;
    @BindView(R.id.picker2)
    CWBPicker mPicker2;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    public RecreationActivity() {
        countyByName = new LinkedHashMap<>();
        pointsByName = new HashMap<>();
        travelPointsByCounty = new LinkedHashMap<>();
        travelPointsByName = new HashMap<>();
        handler = new WeakHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recreation);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitleText.setText(R.string.title_activity_recreation);
        initRecyclerView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) handler.removeCallbacks(pickerClickRunnable);
    }

    void initRecyclerView() {
        // A peek height of 0 hides the collapsed sheet completely; the callback below restores 0
        // on every collapse.
        bottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet);
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED)
                    bottomSheetBehavior.setPeekHeight(0);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        // One item is built per recreation_name entry, with the icon and value taken from the same
        // index. Index 0 gets no content and stands for the travel category; index i > 0 carries
        // Recreation.typeCodes[i - 1], so index 3 holds typeCodes[2]. Entries whose icon lookup
        // returns -1 are dropped, but they still use up their index.
        List<ListItem> items = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.recreation_name);
        TypedArray icons = getResources().obtainTypedArray(R.array.recreation_icon);
        int i = 0;
        for (String name : names) {
            int icon = icons.getResourceId(i, -1);
            ListItem item = new ListItem(name, icon, i);
            if (i > 0) item.setContent(Recreation.typeCodes[i - 1]);
            if (icon > 0) items.add(item);
            i++;
        }
        // The TypedArray must be recycled once its icon ids have been read.
        icons.recycle();
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        // Tablets show a two-column grid with spacing, and other devices a divided single-column
        // list.
        if (isTablet) {
            mRecyclerView.addItemDecoration(new GridItemDecoration(activity.getResources().getDimensionPixelSize(R.dimen.twenty_four_dp), 2));
            mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        } else {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.divider_white));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        }
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(new ItemAdapter(isTablet ? 22 : 11, items, new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Parcelable item) {
                if (item instanceof ListItem) {
                    ListItem listItem = (ListItem) item;
                    // A non-zero value takes the network path for the item's type code; the zero
                    // value loads every travel level instead.
                    if (listItem.getValue() != 0) {
                        selectedType = Type.Type1;
                        loadRecreationPoints(listItem.getContent());
                    } else {
                        selectedType = Type.Type2;
                        // The fetch loop runs in runInBackground and the pickers are built in
                        // onComplete, with mProgressBar handed to TaskHandler.
                        new TaskHandler(activity, mProgressBar, new TaskHandler.Task() {
                            @Override
                            public void runInBackground() {
                                String[] travelNames = getResources().getStringArray(R.array.recreation_travel_name);
                                int i = 0;
                                // Each level id is paired with the travel name at the same index,
                                // so recreation_travel_name needs at least as many entries as
                                // Recreation.levels.
                                for (int id : Recreation.levels) {
                                    Pair<String, String> result = CWBService.getRecreationByTown(activity, id);
                                    List<Recreation.Point> points = new ArrayList<>();
                                    // A result counts only when first is empty and second is
                                    // non-null; any other result still stores an empty list, so
                                    // every level gets a key.
                                    if (result != null && TextUtils.isEmpty(result.first) && result.second != null) {
                                        try {
                                            // Parsing runs twice, first for the wrapper and then
                                            // for its data as a Recreation; a JsonSyntaxException
                                            // is printed and leaves that name's list empty.
                                            Recreation.Response response = GsonMapper.fromJson(new Gson(),
                                                    result.second, Recreation.Response.class);
                                            if (response != null && response.getData() != null) {
                                                Recreation recreation = GsonMapper.fromJson(new Gson(),
                                                        response.getData(), Recreation.class);
                                                if (recreation != null && recreation.getPoints() != null)
                                                    points.addAll(recreation.getPoints());
                                            }
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    travelPointsByCounty.put(travelNames[i++], points);
                                }
                            }

                            @Override
                            public void onComplete() {
                                // The size is non-zero whenever Recreation.levels is non-empty,
                                // even when every list is empty; the spot picker then shows no
                                // names.
                                if (travelPointsByCounty.size() > 0) {
                                    setupTravelPicker();
                                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                }
                            }
                        }).execute(new Void[]{null});
                    }
                }
            }
        }));
    }

    /**
     * Requires network through Availability, then fetches points for the given type code; an error
     * only hides the progress bar.
     */
    void loadRecreationPoints(final String type) {
        if (Availability.isActivityAlive(activity))
            Availability.enforceNetwork(activity, mProgressBar, "", new Availability.Callback() {
                @Override
                public void available() {
                    CWBService.fetchRecreation(activity, type, new HttpClient.HttpResponse() {
                        @Override
                        public void onSuccess(String response) {
                            if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                            // Cleared before parsing, so counties from an earlier category never
                            // survive; the pickers keep their old contents until setupCountyPicker
                            // runs.
                            countyByName.clear();
                            try {
                                Recreation.Response r = GsonMapper.fromJson(
                                        new Gson(), response, Recreation.Response.class);
                                if (r != null && r.getData() != null) {
                                    recreation = GsonMapper.fromJson(new Gson(), r.getData(), Recreation.class);
                                    if (recreation != null && recreation.getPoints() != null
                                            && recreation.getPoints().size() > 0) {
                                        Set<String> counties = new HashSet<>();
                                        // Sorting with Recreation.Point as the comparator fixes
                                        // the order in which counties are first seen, which the
                                        // linked map keeps as the picker order.
                                        Collections.sort(recreation.getPoints(), new Recreation.Point());
                                        for (Recreation.Point point : recreation.getPoints()) {
                                            County county = point.toCounty();
                                            String countyName = CWBApp.isEnglishLanguage(activity) ? county.getNameEn() : county.getName();
                                            counties.add(countyName);
                                            // Points of the same county share one key, and the
                                            // County from the last such point is the one kept.
                                            countyByName.put(countyName, county);
                                        }
                                        if (countyByName.size() > 0) {
                                            setupCountyPicker();
                                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                        }
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                        }
                    });
                }
            });
    }

    //地區選擇器
    void setupCountyPicker() {
        if (Availability.isActivityAlive(activity)) {
            List<String> pickerValues = new ArrayList<>(countyByName.keySet());
            String firstCounty = pickerValues.size() > 0 ? pickerValues.get(0) : "";
            String[] values = pickerValues.toArray(new String[pickerValues.size()]);
            // Displayed values are reset to null before the range changes, because
            // setDisplayedValues requires at least max - min + 1 entries for the range in force.
            mPicker1.setSaveFromParentEnabled(false);
            mPicker1.setSaveEnabled(true);
            mPicker1.setDisplayedValues(null);
            mPicker1.setMinValue(0);
            // The maximum is the last index, clamped to 0; five counties give the range 0 to 4,
            // and one gives 0 to 0.
            mPicker1.setMaxValue(values.length > 1 ? values.length - 1 : 0);
            mPicker1.setWrapSelectorWheel(false);
            mPicker1.setDisplayedValues(values);
            // setValue does not notify the change listener, so the first county's spots are loaded
            // explicitly below.
            mPicker1.setValue(0);
            mPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    picker.clearFocus();
                    // The value is used directly as an index because the minimum is 0.
                    String value = picker.getDisplayedValues()[newVal];
                    County county = countyByName.get(value);
                    updatePointPicker(county);
                }
            });
            updatePointPicker(countyByName.get(firstCounty));
        }
    }

    //景點選擇器更新
    void updatePointPicker(@NonNull County county) {
        if (Availability.isActivityAlive(activity)) {
            pointsByName.clear();
            // Points are collected only if the county's name in the current language is a key of
            // countyByName; otherwise the spot picker ends up with no names.
            String selectedCountyName = CWBApp.isEnglishLanguage(activity)
                    ? county.getNameEn() : county.getName();
            if (countyByName.containsKey(selectedCountyName))
                for (Recreation.Point point : recreation.getPoints()) {
                    // Spots are matched to the county by id, not by name.
                    if (county.getId().equals(point.getCountyId())) {
                        // The short name in the current language is preferred, with the full name
                        // used when the short one is null or empty.
                        String name = CWBApp.isEnglishLanguage(activity) ?
                                (!TextUtils.isEmpty(point.getShortNameEN()) ? point.getShortNameEN()
                                        : point.getNameEN()) :
                                (!TextUtils.isEmpty(point.getShortName()) ? point.getShortName() :
                                        point.getName());
                        pointsByName.put(name, point);
                    }
                }
            List<String> pickerValues = new ArrayList<>(pointsByName.keySet());
            String[] values = pickerValues.toArray(new String[pickerValues.size()]);
            mPicker2.setSaveFromParentEnabled(false);
            mPicker2.setSaveEnabled(true);
            mPicker2.setDisplayedValues(null);
            mPicker2.setMinValue(0);
            mPicker2.setMaxValue(values.length > 1 ? values.length - 1 : 0);
            mPicker2.setWrapSelectorWheel(false);
            mPicker2.setDisplayedValues(values);
            mPicker2.setValue(0);
            mPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Each change posts pickerClickRunnable 500 ms later without removing earlier
                    // posts, so scrolling through three values queues three runs.
                    handler.postDelayed(pickerClickRunnable, 500);
                }
            });
        }
    }

    //旅遊類別選擇器
    void setupTravelPicker() {
        if (Availability.isActivityAlive(activity)) {
            List<String> pickerValues = new ArrayList<>(travelPointsByCounty.keySet());
            // get(0) needs a non-empty map, which onComplete checks before calling.
            String firstCounty = pickerValues.get(0);
            String[] values = pickerValues.toArray(new String[pickerValues.size()]);
            mPicker1.setSaveFromParentEnabled(false);
            mPicker1.setSaveEnabled(true);
            mPicker1.setDisplayedValues(null);
            mPicker1.setMinValue(0);
            mPicker1.setMaxValue(values.length > 1 ? values.length - 1 : 0);
            mPicker1.setWrapSelectorWheel(false);
            mPicker1.setDisplayedValues(values);
            mPicker1.setValue(0);
            mPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    picker.clearFocus();
                    String county = picker.getDisplayedValues()[newVal];
                    updateTravelPointPicker(county);
                }
            });
            updateTravelPointPicker(firstCounty);
        }
    }

    //旅遊景點選擇器更新
    void updateTravelPointPicker(@NonNull String county) {
        if (Availability.isActivityAlive(activity)) {
            travelPointsByName.clear();
            if (travelPointsByCounty.containsKey(county)) {
                List<Recreation.Point> points = travelPointsByCounty.get(county);
                for (Recreation.Point point : points) {
                    String name = CWBApp.isEnglishLanguage(activity) ? (!TextUtils.isEmpty(point.getShortNameEN()) ? point.getShortNameEN() : point.getNameEN())
                            : (!TextUtils.isEmpty(point.getShortName()) ? point.getShortName() : point.getName());
                    travelPointsByName.put(name, point);
                }
            }
            List<String> pickerValues = new ArrayList<>(travelPointsByName.keySet());
            String[] values = pickerValues.toArray(new String[pickerValues.size()]);
            mPicker2.setSaveFromParentEnabled(false);
            mPicker2.setSaveEnabled(true);
            mPicker2.setDisplayedValues(null);
            mPicker2.setMinValue(0);
            mPicker2.setMaxValue(values.length > 1 ? values.length - 1 : 0);
            mPicker2.setWrapSelectorWheel(false);
            // An empty list sets the displayed values to null rather than an empty array, so
            // select() sees null and saves nothing.
            mPicker2.setDisplayedValues(values.length > 0 ? values : null);
            mPicker2.setValue(0);
            mPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    handler.postDelayed(pickerClickRunnable, 500);
                }
            });
        }
    }

    @OnClick(R.id.btn_select)
    void select() {
        if (Availability.isActivityAlive(activity)) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            // Saving needs names in both pickers; mPicker2 holds null after a travel county with
            // no points.
            if (mPicker1.getDisplayedValues().length > 0 && mPicker2.getDisplayedValues() != null
                    && mPicker2.getDisplayedValues().length > 0) {
                String countyName = mPicker1.getDisplayedValues()[mPicker1.getValue()];
                String pointName = mPicker2.getDisplayedValues()[mPicker2.getValue()];
                Intent data = new Intent();
                // The shown spot name is looked up in the map that filled the current pickers,
                // saved as a PreferredLocation, and the activity returns RESULT_OK with an empty
                // Intent.
                switch (selectedType) {
                    case Type1:
                        PreferredLocation location = new PreferredLocation(pointsByName.get(pointName));
                        PreferredLocation.addLocation(activity, location);
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                    case Type2:
                        location = new PreferredLocation(travelPointsByName.get(pointName));
                        PreferredLocation.addLocation(activity, location);
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                }
            }
        }
    }

    /**
     * Runs 500 ms after a spot change: clearing focus commits any edit in the picker, then
     * performClick triggers the picker's own click handling.
     */
    Runnable pickerClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (Availability.isActivityAlive(activity)) {
                mPicker2.clearFocus();
                mPicker2.performClick();
            }
        }
    };

    @OnClick(R.id.btn_cancel)
    void cancel() {
        // Only hides the sheet; the picker contents and maps stay in place for the next open.
        if (Availability.isActivityAlive(activity)) bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Type1 marks the category path and Type2 the travel path loaded from Recreation.levels.
     */
    public enum Type {
        Type1,
        Type2
    }

}
