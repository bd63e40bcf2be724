/*
 * Shows a list of weather warnings and opens a detail screen for the one tapped. On creation the
 * list comes from the launching intent's "items" extra; otherwise, or after recreation,
 * loadWarnings fetches it through CWBService once Availability reports the network usable. The
 * fetched JSON is parsed in two steps, first the response envelope and then its data as a Warning
 * list, which showWarnings sorts and hands to a new ItemAdapter. The refreshing flag is shared
 * between the pull-to-refresh listener and hideRefreshing, so only one fetch runs per pull.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.splashscreen.SplashScreen;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.CWBResponse;
import org.ralvinor.model.Warning;
import org.ralvinor.ui.recyclerview.DividerItemDecoration;
import org.ralvinor.util.Availability;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;

/**
 * 特報
 */
public class WarningActivity extends BaseActivity implements ItemAdapter.OnItemClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.progress)
    View mProgressBar;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Kept so the anonymous callbacks below can pass the activity without qualifying this.
     */
    private Activity activity = this;
    /**
     * Null until set from the intent or a successful fetch; showWarnings treats null as an empty
     * list.
     */
    private List<Warning> warnings;
    private boolean paused = false, refreshing = false;

    /**
     * Prepares the list and the pull-to-refresh gesture; onCreate calls it before any data is
     * shown.
     */
    void setupViews() {

        DividerItemDecoration decoration = new DividerItemDecoration(this, R.drawable.divider_white);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.removeItemDecoration(decoration);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a fetch is still pending starts no second fetch and only stops the
                // spinner; hideRefreshing clears the flag when the pending fetch ends.
                if (!refreshing) {
                    refreshing = true;
                    loadWarnings();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Every outcome, whether no network, success or error, ends in hideRefreshing, so the
     * refreshing flag is always cleared and the next pull can fetch again.
     */
    void loadWarnings() {
        Availability.enforceNetworkWithFallbackDefault(activity, mProgressBar, new Availability.Callback2() {
            @Override
            public void onUnavailable() {
                hideRefreshing();
            }

            @Override
            public void available() {
                CWBService.fetchWarning(activity, new HttpClient.HttpResponse() {
                    @Override
                    public void onSuccess(String body) {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        hideRefreshing();

                        // The body is decoded in two passes: first into the response envelope,
                        // then its data into the Warning list. Malformed JSON is only logged, and
                        // a null envelope or data shows nothing, so any earlier list stays on
                        // screen.
                        try {
                            CWBResponse response = GsonMapper.fromJson(new Gson(), body, Warning.Response.class);
                            if (response != null && response.getData() != null) {
                                warnings = GsonMapper.fromJsonList(new Gson(), response.getData(), Warning.class);
                                showWarnings();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String body) {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        hideRefreshing();
                    }
                });
            }
        });
    }

    /**
     * Clears the refreshing flag even when the layout field is null, so the pull guard never stays
     * locked.
     */
    void hideRefreshing() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        refreshing = false;
    }

    void showWarnings() {
        // Skips view work once the activity is no longer alive, since this can run from a late
        // network callback.
        if (Availability.isActivityAlive(this)) {
            List<Warning> list = warnings == null ? new ArrayList<Warning>() : warnings;
            // Sorts in place with Warning acting as its own Comparator, so the stored warnings
            // field is reordered too.
            Collections.sort(list, new Warning());

            final ItemAdapter adapter = new ItemAdapter(1, list, this);
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(Parcelable obj) {
        // Only Warning items open a detail; the "warning" key must match the key
        // WarningDetailActivity.init reads.
        if (obj instanceof Warning) {
            final Warning warning = (Warning) obj;
            Intent intent = new Intent(this, WarningDetailActivity.class);
            intent.putExtra("warning", warning);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash screen has to be installed before super.onCreate for the splash theme to take
        // effect.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitleText.setText(R.string.title_activity_warning);

        setupViews();
        // Warnings are not saved in instance state, so after a recreation this block is skipped,
        // warnings stays null, and the list is fetched again.
        if (savedInstanceState == null) {
            final Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey("items")) {
                warnings = getIntent().getParcelableArrayListExtra("items");
            }
        }
        if (warnings != null) {
            showWarnings();
        } else {
            loadWarnings();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        }
    }
}
