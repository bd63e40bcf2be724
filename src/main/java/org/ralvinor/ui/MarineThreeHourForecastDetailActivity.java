/*
 * Shows the three-hour marine forecast for one town. onCreate binds the views, sets up the toolbar
 * and starts measuring the app bar, then passes the intent's town to loadForecast. loadForecast
 * checks the network, fetches the forecast JSON and parses it into the forecast field, which
 * showForecast renders as one section per date. The paused flag and townId drive reloading:
 * onPause marks the screen as paused and onResume fetches the last town again. share captures the
 * root view at a size built from the measured bar heights plus the content height.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.Marine3HourForecast;
import org.ralvinor.util.Availability;
import org.ralvinor.util.Decorator;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.ShareHelper;

public class MarineThreeHourForecastDetailActivity extends BaseActivity {
    /**
     * The same instance as this, used as the Activity and Context inside the anonymous callbacks
     * below.
     */
    private Activity activity = this;

    /**
     * Null until a fetch succeeds and parses; each later successful parse replaces it, and
     * showForecast reads it.
     */
    private Marine3HourForecast forecast;

    @BindView(R.id.title_text)
    TextView mTitleText;

    @BindView(R.id.forecast_container)
    LinearLayout mForecastContainerView;

    @BindView(R.id.current_text)
    TextView mCurrentText;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.root_container)
    CoordinatorLayout mRootView;

    @BindView(R.id.progress)
    View mProgressBar;

    @BindView(R.id.scroll_container)
    NestedScrollView mScrollView;

    /**
     * Set once by the first global layout in setupAppBar; both stay 0 until then, so a share
     * before that layout covers only the content height.
     */
    private int statusBarHeight;
    private int appBarHeight;

    /**
     * Set by onPause and cleared by onResume, so only a return from the background triggers a
     * reload, not the first resume after onCreate.
     */
    private boolean paused = false;
    /**
     * Written only inside the available callback, after the default has been applied, so it holds
     * the town actually requested; it is null before that, and onResume passes it back to
     * loadForecast, which again turns null or empty into the default.
     */
    private String townId;

    /**
     * Stores the town under "town_id", the key onCreate looks for; a null townId still creates the
     * key, so onCreate loads and the default town is used.
     */
    public static Intent createIntent(@NonNull Context context, String townId) {
        Intent intent = new Intent(context, MarineThreeHourForecastDetailActivity.class);
        intent.putExtra("town_id", townId);
        return intent;
    }

    /**
     * Sets the title now, but the bar heights are only known after layout, so they are read in a
     * one-shot global layout listener.
     */
    void setupAppBar() {
        final View appBar = findViewById(R.id.app_bar_container);
        appBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                appBar.getMeasuredWidth();
                statusBarHeight = 0;
                // A resource id of 0 means the dimension was not found, and statusBarHeight then
                // stays 0.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                appBarHeight = appBar.getMeasuredHeight();
                // Removing the listener here makes the measurement run once instead of on every
                // later layout pass.
                appBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        mTitleText.setText(R.string.marine_three_hour_forecast);
    }

    /**
     * The fetch starts only from the available callback of Availability.enforceNetworkDefault,
     * which is also given the progress view; the town is stored before the request so that
     * onResume can repeat it.
     */
    void loadForecast(final String townId) {
        Availability.enforceNetworkDefault(activity, mProgressBar, new Availability.Callback() {
            @Override
            public void available() {
                MarineThreeHourForecastDetailActivity.this.townId = townId;
                // Falls back to a default town when none was given
                MarineThreeHourForecastDetailActivity.this.townId = !TextUtils.isEmpty(MarineThreeHourForecastDetailActivity.this.townId) ? MarineThreeHourForecastDetailActivity.this.townId : "6300500";
                CWBService.fetchMarineForecast3Hr(activity, MarineThreeHourForecastDetailActivity.this.townId, new HttpClient.HttpResponse() {
                    @Override
                    public void onSuccess(String response) {
                        // The progress view is hidden before parsing, so it goes away even when
                        // the JSON cannot be parsed.
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        try {
                            Gson gson = new Gson();
                            Marine3HourForecast.Response forecastResponse = GsonMapper.fromJson(gson, response, Marine3HourForecast.Response.class);
                            // The response is a wrapper whose data is parsed a second time into
                            // the forecast; if the wrapper or its data is null, the field and the
                            // screen keep their previous contents.
                            if (forecastResponse != null && forecastResponse.getData() != null) {
                                forecast = GsonMapper.fromJson(gson, forecastResponse.getData(), Marine3HourForecast.class);
                                showForecast();
                            }
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON is only logged; the screen keeps what it showed
                            // before.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A failed request only hides the progress view; no message is shown and
                        // the previous forecast stays on screen.
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds one section per distinct date, each holding a RecyclerView of that date's items,
     * inside the forecast container.
     */
    void showForecast() {
        // The response can arrive after the activity has gone, so rendering stops unless
        // Availability reports the activity as alive.
        if (!Availability.isActivityAlive(activity)) {
            return;
        }
        if (forecast != null) {
            if (forecast.getInfo() != null) {
                mCurrentText.setText(forecast.getInfo().getDisplayName());
            }
            if (forecast.getForecasts() != null) {
                // Clearing first stops a reload on resume from adding a second copy of every
                // section.
                mForecastContainerView.removeAllViews();
                // Groups the forecasts by date, keeping their original order
                Set<String> dates = new LinkedHashSet<>();
                for (Marine3HourForecast.Forecast forecastItem : forecast.getForecasts()) {
                    String date = forecastItem.getDate();
                    dates.add(date);
                }
                // For items dated A, A, B, A the set is {A, B}, giving an A section with three
                // items in list order and a B section with one; each date rescans the whole list.
                for (String date : dates) {
                    List<Marine3HourForecast.Forecast> forecastList = new LinkedList<>();
                    for (Marine3HourForecast.Forecast forecastItem : forecast.getForecasts()) {
                        String dateString = forecastItem.getDate();
                        if (date.equals(dateString)) {
                            forecastList.add(forecastItem);
                        }
                    }

                    getLayoutInflater();
                    // Each section is inflated with no parent and attached to the container only
                    // after its list is filled.
                    View forecastView = LayoutInflater.from(activity).inflate(R.layout.frame_marine_forecast_town_coastal, null);
                    TextView dateText = forecastView.findViewById(R.id.forecast_text);
                    dateText.setText(date);

                    RecyclerView recyclerView = forecastView.findViewById(R.id.forecast_recycler_view);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    // The list sits inside the outer NestedScrollView, so its own nested scrolling
                    // is turned off and the page scrolls as a whole.
                    recyclerView.setNestedScrollingEnabled(false);
                    RecyclerView.Adapter adapter = new ItemAdapter(29, forecastList);
                    recyclerView.setAdapter(adapter);

                    mForecastContainerView.addView(forecastView);
                }
                mForecastContainerView.setVisibility(View.VISIBLE);
            } else {
                mForecastContainerView.setVisibility(View.GONE);
            }
        }
        // The scroll view is made visible even when forecast is null, so an empty page can appear.
        mScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_marine_three_hour_forecast_detail);

        // Binding must follow setContentView and come before setupAppBar, which writes to
        // mTitleText.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupAppBar();

        Bundle extras = getIntent().getExtras();
        // Without the extra, nothing is loaded at creation; only a later pause and resume triggers
        // a load, of the default town.
        if (extras != null && extras.containsKey("town_id")) {
            loadForecast(extras.getString("town_id"));
        }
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

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs each time the menu is shown, so the menu is cleared before
        // inflating to avoid duplicate share items.
        menu.clear();
        getMenuInflater().inflate(R.menu.share, menu);
        Decorator.tintMenuIcon(Color.WHITE, menu.findItem(R.id.action_share));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            loadForecast(townId);
        }
    }

    void share() {
        // The height is the sum of the scroll view's child heights. For example, content of 2000
        // px with a 63 px status bar and a 147 px app bar gives a 2210 px capture as wide as the
        // scroll view.
        int width = mScrollView.getWidth();
        int height = 0;
        for (int i = 0; i < mScrollView.getChildCount(); i++) {
            height += mScrollView.getChildAt(i).getHeight();
        }
        Rect scrolledRect = new Rect(0, 0, width, height);
        // The shot covers the status bar and app bar above the scrolled content
        Rect shareRect = new Rect(0, 0, scrolledRect.width(), statusBarHeight + appBarHeight + scrolledRect.height());
        ShareHelper.shareScreenshot(activity, mRootView, shareRect.width(), shareRect.height());
    }
}
