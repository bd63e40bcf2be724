/*
 * Shows life-weather indices for a town as swipeable pages, one page per HomeForecast.Life entry,
 * each page a RecyclerView of titled items with icons. onCreate binds the views and reads an
 * optional "detail" list and "location" title from the intent extras. initViews then records bar
 * heights once they are laid out and calls refreshViews, which puts a LifeAdapter on the
 * ViewPager. Picking another town in the dialog calls loadForecast, which parses the fetched JSON
 * into forecast and refreshes again, so the forecast's lives replace the list. share uses the
 * recorded bar heights and the adapter's content measure to size a screenshot of the root view.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.HomeForecast;
import org.ralvinor.model.Town;
import org.ralvinor.ui.recyclerview.DividerItemDecoration;
import org.ralvinor.ui.recyclerview.GridItemDecoration;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.util.Availability;
import org.ralvinor.util.Decorator;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.ShareHelper;
import org.ralvinor.util.ValueParser;

public class LifeWeatherDetailActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.current_text)
    TextView mCurrentText;
    @BindView(R.id.progress)
    View mProgressBar;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.root_container)
    CoordinatorLayout mRootView;

    /**
     * Pages being shown. It starts from the intent's "detail" extra, is replaced by
     * forecast.getLifes() once a forecast loads, and becomes an empty list if neither is present.
     */
    private List<HomeForecast.Life> lifeList;
    private HomeForecast forecast;
    private LifeAdapter adapter;
    private Activity activity = this;
    /**
     * Pixel heights captured by the global layout listeners in initViews; they stay 0 until the
     * first layout pass, so a share before then sizes the shot without the bars.
     */
    private int statusBarHeight, appBarHeight, tabBarHeight;
    /**
     * Set in onPause so that onResume rebuilds the pages only when the activity comes back, not on
     * the first resume after onCreate.
     */
    private boolean paused = false;

    void initViews() {
        final View appBarContainer = findViewById(R.id.app_bar_container);
        appBarContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = appBarContainer.getMeasuredWidth();
                        statusBarHeight = 0;
                        // The status bar height is looked up as a platform dimension resource; if
                        // the identifier is not found (0), the height stays 0.
                        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0)
                            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                        appBarHeight = appBarContainer.getMeasuredHeight();
                        // Removing the listener makes the measurement run only on the first
                        // layout, not on every later layout pass.
                        appBarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        mTabLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tabBarHeight = mTabLayout.getMeasuredHeight();
                        // Same one-shot pattern as above: the tab height is taken on the first
                        // layout only.
                        mTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        mCurrentText.setText(R.string.life_weather);
        refreshViews();
    }

    void loadForecast(final String townId) {
        // The fetch runs only when Availability reports the network usable. The progress view is
        // hidden on both success and error, behind a null check because unbind sets the bound
        // views to null.
        Availability.enforceNetworkDefault(activity, mProgressBar, new Availability.Callback() {
            @Override
            public void available() {
                CWBService.fetchForecast(activity, townId, new HttpClient.HttpResponse() {
                    @Override
                    public void onSuccess(String formatted) {
                        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                        try {
                            // The response is decoded in two steps, first the envelope and then
                            // its data payload into HomeForecast. A null envelope or null data
                            // leaves forecast and the pages unchanged, and malformed JSON is only
                            // logged.
                            HomeForecast.Response response = GsonMapper.fromJson(new Gson(), formatted, HomeForecast.Response.class);
                            if (response != null && response.getData() != null) {
                                forecast = GsonMapper.fromJson(new Gson(), response.getData(), HomeForecast.class);
                                refreshViews();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * With a forecast, the title and pages come from it. Without one, the existing list (or an
     * empty one) is shown and the tabs are wired to the pager; older page listeners are cleared
     * first so repeated calls do not stack tab-sync listeners.
     */
    void refreshViews() {
        if (forecast != null) {
            mTitleText.setText(forecast.getArea().getName());
            lifeList = forecast.getLifes();
            mViewPager.setAdapter(new LifeAdapter(activity, lifeList));
        } else {
            if (lifeList == null) {
                lifeList = new ArrayList<>();
            }
            adapter = new LifeAdapter(activity, lifeList);
            mViewPager.setAdapter(adapter);
            mTabLayout.setupWithViewPager(mViewPager);
            mViewPager.clearOnPageChangeListeners();
            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_weather_detail);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // Only a "detail" extra brings the preset list, and "location" sets the title only
            // when "detail" is also present.
            if (args.containsKey("detail")) {
                lifeList = args.getParcelableArrayList("detail");
                if (args.containsKey("location"))
                    mTitleText.setText(args.getString("location"));
            }
        }
        // initViews must come after ButterKnife.bind, since it uses the bound tab layout, pager
        // and text views.
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_share) {
            share();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps the share item from being added again each time the menu is
        // prepared.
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
            refreshViews();
        }
    }

    void share() {
        // The screenshot height is the sum of the others container's child heights, plus the
        // content height the adapter measures, plus the pager's vertical padding and twice its
        // page margin. For example, children of 100 and 50, content of 800, paddings of 16 and 16
        // and a margin of 8 give 150+800+32+16 = 998. The window height then adds the status, app
        // and tab bar heights.
        FrameLayout listContainer = (FrameLayout) findViewById(R.id.life_weather_detail_others_container);
        int width = listContainer.getWidth();
        int height = 0;
        for (int i = 0; i < listContainer.getChildCount(); i++) {
            height += listContainer.getChildAt(i).getHeight();
        }
        // measureContentRect finds the scroll container through the activity, so the result does
        // not depend on which page the adapter built.
        height += adapter.measureContentRect(activity).height() + (mViewPager.getPaddingBottom() + mViewPager.getPaddingTop() + mViewPager.getPageMargin() * 2);
        Rect listRect = new Rect(0, 0, width, height);
        Rect windowRect = new Rect(0, 0, listRect.width(), statusBarHeight + appBarHeight + tabBarHeight + listRect.height());
        ShareHelper.shareScreenshot(activity, mRootView, windowRect.width(), windowRect.height());
    }

    @OnClick(R.id.btn_others)
    void showSelectOtherTownsPicker() {
        // Returns early when Availability reports the activity as not alive, so the dialog is only
        // shown on a live activity.
        if (!Availability.isActivityAlive(activity))
            return;
        CountyTownSelectorDialogFragment dialog = CountyTownSelectorDialogFragment.newInstance(
                getString(R.string.tidal_select_town),
                getString(R.string.confirm),
                getString(R.string.cancel));
        dialog.setOnTownSelectedListener(new CountyTownSelectorDialogFragment.OnTownSelectedListener() {
            @Override
            public void onTownSelected(Town town) {
                // A null selection is ignored; otherwise the chosen town's id starts a new fetch.
                if (town != null)
                    loadForecast(town.getId());
            }
        });
        dialog.show(getSupportFragmentManager(), "SELECT_TOWN_DIALOG");
    }

    /**
     * Builds one page per life entry on demand. The page view itself is the key object, which is
     * why isViewFromObject compares by identity and destroyItem removes the object directly.
     */
    public static class LifeAdapter extends PagerAdapter {
        private List<HomeForecast.Life> lifeItems;
        private Context context;

        public LifeAdapter(Context context, List<HomeForecast.Life> lifeItems) {
            this.context = context;
            this.lifeItems = lifeItems;
        }

        /**
         * Sums the heights of the scroll container's children to get the full content height,
         * which can exceed the scroll view's visible height; the width is the container's own.
         */
        public Rect measureContentRect(Activity activity) {
            NestedScrollView listContainer = (NestedScrollView) activity.findViewById(R.id.scroll_container);
            int width = listContainer.getWidth();
            int height = 0;
            for (int i = 0; i < listContainer.getChildCount(); i++) {
                height += listContainer.getChildAt(i).getHeight();
            }
            return new Rect(0, 0, width, height);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return (lifeItems != null) ? lifeItems.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null list gives an empty title.
            return (lifeItems != null) ? lifeItems.get(position).getLocalizedType(context) : "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Tablets get a padded grid with a masked background; phones get a single column with
            // white dividers.
            boolean isTablet = this.context.getResources().getBoolean(R.bool.is_tablet);
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View itemView = inflater.inflate(R.layout.list, container, false);
            FrameLayout headerView = (FrameLayout) itemView.findViewById(R.id.header);
            headerView.addView(LayoutInflater.from(context).inflate(R.layout.life_weather_header, headerView, false));
            RecyclerView mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            if (isTablet) {
                // Four columns in landscape, two in portrait.
                int column = ResourceMgr.isLandscape(context) ? 4 : 2;
                int spacing = context.getResources().getDimensionPixelSize(R.dimen.sixteen_dp);
                mRecyclerView.setPadding(spacing, spacing, spacing, spacing);
                mRecyclerView.setBackgroundResource(R.color.colorBackgroundMask);
                mRecyclerView.addItemDecoration(new GridItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.sixteen_dp), column));
                mRecyclerView.setLayoutManager(new GridLayoutManager(context, column));
            } else {
                mRecyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.divider_white));
                mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            }
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // Nested scrolling is off so that scroll gestures go to a nested scrolling parent
            // rather than the list.
            mRecyclerView.setNestedScrollingEnabled(false);
            List<ListItem> items = new LinkedList<>();
            // A null or empty list gives an empty page instead of an index error.
            if (lifeItems != null && lifeItems.size() > 0) {
                HomeForecast.Life life = lifeItems.get(position);
                // Entries whose type is "TD" or "TM", in any case, use the day icon set; all
                // others use the night set.
                String prefix = ("TD".equalsIgnoreCase(life.getType()) || "TM".equalsIgnoreCase(life.getType())) ? "tablet_day" : "tablet_night";
                String[] titles = context.getResources().getStringArray(R.array.life_weather);
                // Each icon name joins the prefix, the index name and the parsed value padded to
                // two digits. For example, a dressing value of 3 under the day prefix gives
                // tablet_day_dressing_03, which is then looked up as a mipmap resource.
                String[] iconNames = {
                        prefix + "_dressing_" + String.format("%02d", ValueParser.parseInt(life.getDressing())),
                        prefix + "_sun_dry_" + String.format("%02d", ValueParser.parseInt(life.getSunDry())),
                        prefix + "_outdoor_" + String.format("%02d", ValueParser.parseInt(life.getOutdoor())),
                        prefix + "_drive_" + String.format("%02d", ValueParser.parseInt(life.getDrive())),
                        prefix + "_agri_" + String.format("%02d", ValueParser.parseInt(life.getAgri())),
                        prefix + "_works_" + String.format("%02d", ValueParser.parseInt(life.getWorks())),
                        prefix + "_commer_" + String.format("%02d", ValueParser.parseInt(life.getCommer())),
                };
                String[] desc = life.getTextValues();
                int index = 0;
                // titles drives the loop. iconNames (seven entries), getValues() and
                // getTextValues() are indexed in step with it, so none may be shorter than titles.
                // Values are parsed with ValueParser, like the values used for the icon names.
                for (String title : titles) {
                    ListItem item = new ListItem(title, ValueParser.parseInt(life.getValues()[index]));
                    item.setIcon(ResourceMgr.getResourceId(context, "mipmap", iconNames[index]));
                    item.setContent(desc[index]);
                    items.add(item);
                    index++;
                }
            }
            int dimen = isTablet ? 19 : 3;
            // The adapter gets 19 on tablets and 3 otherwise, along with the built items.
            mRecyclerView.setAdapter(new ItemAdapter(dimen, items));
            // PagerAdapter requires the view to be added to the container before it is returned,
            // and the same view serves as the page's key.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
