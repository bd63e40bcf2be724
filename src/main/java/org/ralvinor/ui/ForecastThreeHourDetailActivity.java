/*
 * Shows a town's three-hour forecast grouped by day, with a row of date chips that scroll to each
 * day's list. onCreate reads the town id from the intent extras and calls loadForecast. Once the
 * network check passes, that method fetches JSON, parses the outer response and then its data
 * payload into the forecast field, and calls renderForecast to rebuild the chips and one
 * RecyclerView per day. Header sizes measured in setupHeaderLayout are kept in fields that share
 * later reads to size a screenshot of the root view. Choosing another town in the dialog, or
 * resuming after a pause, runs loadForecast again.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.Forecast3Hour;
import org.ralvinor.model.Town;
import org.ralvinor.ui.recyclerview.DividerItemDecoration;
import org.ralvinor.util.Availability;
import org.ralvinor.util.Decorator;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.ShareHelper;

@SuppressWarnings({"unused", "ConstantConditions"})
public class ForecastThreeHourDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.progress)
    View mProgressBar;
    @BindView(R.id.scroll_container)
    NestedScrollView mScrollView;
    @BindView(R.id.current_text)
    TextView mHeaderText;
    @BindView(R.id.root_container)
    CoordinatorLayout mRootView;
    @BindView(R.id.date_container)
    LinearLayout mDateContainerView;
    @BindView(R.id.content_container)
    LinearLayout mContentView;

    // Set only inside the network-available callback of loadForecast, so it is null until the
    // first fetch starts; onResume passes it back to loadForecast, where a null or empty value
    // falls back to the fixed default id.
    private String townId;
    private Activity activity = this;
    private Forecast3Hour forecast;
    // Set in onPause and cleared in onResume, so a reload happens only when returning from a pause
    // and not on the first resume after onCreate.
    private boolean paused = false;
    // Pixel heights filled by the global layout listener in setupHeaderLayout; both stay 0 until
    // the first layout pass, and share adds them to the scroll content height.
    private int appBarHeight;
    private int statusBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forecast_three_hour_detail);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupHeaderLayout();

        Bundle extras = getIntent().getExtras();
        // Without a town_id extra no fetch starts here; the screen stays empty until a town is
        // chosen in the dialog, or until a resume after a pause loads the default id.
        if (extras != null && extras.containsKey("town_id")) {
            String townId = extras.getString("town_id");
            loadForecast(townId);
        }
    }

    void setupHeaderLayout() {
        final View headerContainer = findViewById(R.id.app_bar_container);

        // wait for layout
        headerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int screenWidth = headerContainer.getMeasuredWidth();

                // get status bar height
                statusBarHeight = 0;
                // Looks up the platform's status_bar_height dimension by name; if the resource is
                // not found the id is 0 and the height stays 0.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }

                appBarHeight = headerContainer.getMeasuredHeight();

                // Unregister the listener
                headerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // title
        mHeaderText.setText(R.string.more_three_hour_forecast_data);

        this.applyWindowInsets(findViewById(R.id.root_container));
    }

    void loadForecast(final String townId) {
        // The fetch starts only from the callback of the network check, which also receives the
        // progress view; both response paths below hide that view again.
        Availability.enforceNetworkDefault(activity, mProgressBar, new Availability.Callback() {
            @Override
            public void available() {
                ForecastThreeHourDetailActivity.this.townId = townId;
                // A null or empty id falls back to a fixed default town id, so a reload from
                // onResume still fetches something when no town was ever passed in.
                ForecastThreeHourDetailActivity.this.townId = !TextUtils.isEmpty(ForecastThreeHourDetailActivity.this.townId) ? ForecastThreeHourDetailActivity.this.townId : "6300500";

                CWBService.fetchForecast3Hr(activity, ForecastThreeHourDetailActivity.this.townId, new HttpClient.HttpResponse() {
                    @Override
                    public void onSuccess(String data) {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        try {
                            Gson gson = new Gson();
                            // Two-stage parse: the outer response wraps the forecast in a data
                            // payload that is parsed again into Forecast3Hour. If the outer result
                            // or its payload is null, forecast keeps its previous value and
                            // nothing is redrawn.
                            Forecast3Hour.Response response = GsonMapper.fromJson(gson, data, Forecast3Hour.Response.class);
                            if (response != null && response.getData() != null) {
                                forecast = GsonMapper.fromJson(gson, response.getData(), Forecast3Hour.class);
                                renderForecast();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    void renderForecast() {
        // Skips drawing when nothing usable was parsed or the activity is no longer alive, since
        // the response can arrive after the screen has gone away.
        if (forecast == null || forecast.getDays() == null || !Availability.isActivityAlive(activity)) {
            return;
        }

        // Both containers are cleared before rebuilding, so a reload after a town change or resume
        // replaces the previous days instead of appending to them.
        mContentView.removeAllViews();

        if (forecast.getInfo() != null && !TextUtils.isEmpty(forecast.getInfo().getName())) {
            mTitleText.setText(forecast.getInfo().getName());
        }

        ViewGroup.MarginLayoutParams contentLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        contentLp.setMargins(0, activity.getResources().getDimensionPixelSize(R.dimen.sixteen_dp), 0, 0);

        mDateContainerView.removeAllViews();

        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(0, 0, ResourceMgr.dpToPx(activity, 8), 0);

        // The arrays are sized to the day count and indexed by dateViewIndex, so position i holds
        // both a day's chip and its list; the click listeners capture them to reset every chip and
        // find the matching list.
        final TextView[] dateViews = new TextView[forecast.getDays().size()];
        final RecyclerView[] recyclerViews = new RecyclerView[forecast.getDays().size()];

        int dateViewIndex = 0;
        for (final Forecast3Hour.Day day : forecast.getDays()) {
            // Column count passed to ItemAdapter: 17 when the is_tablet resource is true,
            // otherwise 5.
            final int columnCount = activity.getResources().getBoolean(R.bool.is_tablet) ? 17 : 5;
            final ItemAdapter adapter = new ItemAdapter(columnCount, new ArrayList<Forecast3Hour.Forecast>());
            RecyclerView recyclerView = new RecyclerView(activity);
            final DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, R.drawable.divider_white);
            recyclerView.addItemDecoration(itemDecoration);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Nested scrolling is off so the outer NestedScrollView does the scrolling for every
            // day's list.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorBackgroundMask));
            recyclerView.setAdapter(adapter);
            recyclerViews[dateViewIndex] = recyclerView;

            ViewGroup.MarginLayoutParams recyclerViewLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            recyclerViewLp.setMargins(0, activity.getResources().getDimensionPixelSize(R.dimen.eight_dp), 0, 0);
            mContentView.addView(recyclerView, recyclerViewLp);

            List<Forecast3Hour.Forecast> forecasts = day.getForecasts();
            // A day with no forecasts still gets a list but no date chip, so its dateViews slot
            // stays null; the click loop skips null entries.
            Iterator<Forecast3Hour.Forecast> iterator = forecasts.iterator();
            // only the first forecast of the day carries the date
            if (iterator.hasNext()) {
                Forecast3Hour.Forecast daily = iterator.next();
                // The tag holds the day's date, which the chip click handler compares against to
                // find this list.
                recyclerView.setTag(day.getDate());
                daily.setDate(day.getDate());
                daily.setWeekday(day.getWeekday());

                final TextView dateView = new TextView(activity);
                dateView.setText(day.getDate());
                dateView.setTextColor(Color.parseColor("#2B5C99"));
                dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                // The first day's chip starts selected; every other chip starts with the normal
                // shape.
                dateView.setBackground(dateViewIndex == 0 ? ContextCompat.getDrawable(activity, R.drawable.shape_date_selected) : ContextCompat.getDrawable(activity, R.drawable.shape_date_normal));
                int paddingTopBottom = ResourceMgr.dpToPx(activity, 2);
                int paddingLeftRight = ResourceMgr.dpToPx(activity, 5);
                dateView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
                dateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (TextView view : dateViews) {
                            if (view != null) {
                                view.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_date_normal));
                            }
                        }
                        if (dateView != null) {
                            dateView.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_date_selected));
                        }

                        for (RecyclerView view : recyclerViews) {
                            if (view != null && day.getDate().equals(view.getTag())) {
                                // Scroll target is the list's top inside mContentView plus that
                                // container's own top in the scroll content; for example, a
                                // container at 200 px and a list at 450 px inside it give a smooth
                                // scroll to y = 650.
                                int scroll = ((View) view.getParent()).getTop() + view.getTop();
                                mScrollView.smoothScrollTo(0, scroll);
                                break;
                            }
                        }
                    }
                });
                dateViews[dateViewIndex] = dateView;
                mDateContainerView.addView(dateView, lp);
            }
            // Items are set after the first entry has received its date and weekday, so the
            // adapter gets the updated list.
            adapter.setItems(forecasts);

            dateViewIndex++;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared before inflating so repeated preparation does not add the share item
        // twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.share, menu);
        Decorator.tintMenuIcon(Color.WHITE, menu.findItem(R.id.action_share));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_others)
    void showSelectOthersDialog() {
        // The dialog is shown only while the activity is alive, because showing a fragment on a
        // finished activity fails.
        if (Availability.isActivityAlive(activity)) {
            TownSelectorDialogFragment dialog = TownSelectorDialogFragment.newInstance(
                    getString(R.string.select_county_and_town),
                    getString(R.string.confirm),
                    getString(R.string.cancel),
                    CWBApp.countyList
            );
            dialog.setOnTownSelectedListener(new TownSelectorDialogFragment.OnTownSelectedListener() {
                @Override
                public void onTownSelected(Town town) {
                    // A null selection is ignored, and the current forecast stays on screen.
                    if (town != null) {
                        loadForecast(town.getId());
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "SELECT_TOWN_DIALOG");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            loadForecast(townId);
        }
    }

    // Sums the heights of the scroll view's children so the capture covers content scrolled off
    // screen, then adds the status bar and app bar heights. For example, a width of 1080 with 2400
    // px of content, a 63 px status bar and a 168 px app bar gives a 1080 by 2631 capture of
    // mRootView.
    void share() {
        // the height of hidden view
        int width = mScrollView.getWidth();
        int height = 0;
        for (int i = 0; i < mScrollView.getChildCount(); i++) {
            View child = mScrollView.getChildAt(i);
            height += child.getHeight();
        }

        Rect scroolViewRect = new Rect(0, 0, width, height);

        Rect rect = new Rect(0, 0, scroolViewRect.width(), statusBarHeight + appBarHeight + scroolViewRect.height());
        ShareHelper.shareScreenshot(activity, mRootView, rect.width(), rect.height());
    }
}
