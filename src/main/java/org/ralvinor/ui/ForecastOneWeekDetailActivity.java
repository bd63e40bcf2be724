/*
 * Shows a town's one-week forecast as a two-line low/high chart above a list of forecasts grouped
 * by date. onCreate reads the town id from the intent, prepares the views and calls loadForecast,
 * which fetches and parses the forecast into the shared forecast field and then calls
 * showForecastList. That builds the list and clicks the selected chart button, whose handler draws
 * the chart through renderChart. The chart buttons, the town picker and onResume after a pause all
 * reload or redraw through lastClickedView, so the chosen chart type is kept across reloads.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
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

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.CWBDataRenderer;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.Forecast7Day;
import org.ralvinor.model.Town;
import org.ralvinor.model.Unit;
import org.ralvinor.ui.recyclerview.SpacesItemDecoration;
import org.ralvinor.util.Availability;
import org.ralvinor.util.Decorator;
import org.ralvinor.util.DegreeValueFormatter;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.ShareHelper;
import org.ralvinor.util.TextFormat;
import org.ralvinor.util.ValueParser;

public class ForecastOneWeekDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.progress)
    View mProgressBar;
    @BindView(R.id.current_text)
    TextView mHeaderText;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.forecast_chart)
    LineChart mForecastChart;
    @BindView(R.id.forecast_chart_mask)
    View mForecastChartMaskView;
    @BindView(R.id.chart_unit)
    TextView mChartUnitText;
    @BindView(R.id.root_container)
    CoordinatorLayout mRootView;

    /**
     * Alias for this, used where anonymous callbacks need the activity as a Context.
     */
    Activity activity = ForecastOneWeekDetailActivity.this;

    /**
     * Parsed forecast from the latest successful load; it is null until then, and the chart
     * buttons reload instead of drawing while it holds no forecasts.
     */
    Forecast7Day forecast;
    /**
     * Pixel size for chart labels and values, set in initViews before any chart is drawn.
     */
    private float textSize;
    /**
     * Set in onPause so onResume reloads only after a pause, not on the activity's first resume.
     */
    private boolean needsRefresh = false;
    /**
     * Both heights are filled on the first layout pass and added to the screenshot height in
     * share; they stay 0 if share runs before that pass.
     */
    private int  statusBarHeight;
    private int appBarHeight;
    /**
     * Town whose forecast is fetched; it comes from the intent extra and is replaced by the town
     * picker.
     */
    String townId;
    /**
     * Currently selected chart button; it is passed to loadForecast so the reload ends by clicking
     * it and redraws the same chart type.
     */
    private View lastClickedView;

    /**
     * Sets up what must exist before the first load: the label size, the one-time bar measurement
     * and the list's layout.
     */
    void initViews() {

        // Tablets take the size from a dimension resource; other devices use a fixed 21 pixels.
        textSize = getResources().getBoolean(R.bool.is_tablet) ? getResources().getDimensionPixelSize(R.dimen.chart_small_text_size) : 21F;
        final View appBar = findViewById(R.id.app_bar_container);
        appBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                appBar.getMeasuredWidth();
                statusBarHeight = 0;
                // Looks up the platform's status bar height by name; getIdentifier returns 0 when
                // it is absent, which leaves the height at 0.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }

                appBarHeight = appBar.getMeasuredHeight();
                // The listener removes itself, so the heights are read once after the first layout
                // rather than on every later pass.
                appBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mHeaderText.setText(R.string.forecast_one_week_detail);

        // inner panel
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.eight_dp)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);

        applyWindowInsets(findViewById(R.id.root_container));

    }

    /**
     * Fetches the current town's forecast once the network check calls back, replaces the forecast
     * field and rebuilds the page; view is the chart button clicked at the end to redraw the
     * chart. On an error response or malformed JSON the progress bar is hidden and the previous
     * forecast is kept.
     */
    void loadForecast(final View view) {

        Availability.enforceNetworkDefault(activity, mProgressBar, new Availability.Callback() {
            @Override
            public void available() {

                CWBService.fetchForecast7Day(activity, townId, new HttpClient.HttpResponse() {
                    @Override
                    public void onSuccess(String response) {

                        // The binding's unbind sets the view fields to null, and the response can
                        // arrive after that.
                        if (mProgressBar != null)
                            mProgressBar.setVisibility(View.GONE);

                        try {

                            // The body is an envelope whose data payload is parsed a second time
                            // into the forecast itself; a null envelope or payload leaves the page
                            // unchanged.
                            Forecast7Day.Response res = GsonMapper.fromJson(new Gson(), response, Forecast7Day.Response.class);
                            if (res != null && res.getData() != null) {

                                forecast = GsonMapper.fromJson(new Gson(), res.getData(), Forecast7Day.class);
                                showForecastList(view);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String response) {

                        if (mProgressBar != null)
                            mProgressBar.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Configures the chart for display only: both y axes are hidden, x axis labels and grid lines
     * are hidden, and dragging is allowed without scaling. It runs on every showForecastList, so
     * the settings are reapplied on each load.
     */
    void setupChart(LineChart chart) {
        // CWBDataRenderer replaces the chart's default drawing; its flags are passed as they
        // stand.
        chart.setRenderer(new CWBDataRenderer(chart, chart.getAnimator(), chart.getViewPortHandler(), true, false, false, true, activity));
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawBorders(false);
        chart.setDrawGridBackground(false);
        chart.setGridBackgroundColor(Color.TRANSPARENT);
        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.setDescription("");

        // left/right axis
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);

        // x axis
        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawLabels(false);
        chart.getXAxis().setGridColor(Color.TRANSPARENT);
        chart.getXAxis().setAvoidFirstLastClipping(true);
        chart.getXAxis().setTextSize(textSize);
        chart.getXAxis().setTextColor(Color.WHITE);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);

    }

    /**
     * Draws the daily low/high lines of the week, by temperature or by body temperature.
     */
    void renderChart(LineChart chart, List<Forecast7Day.Forecast> forecast, ChartType type) {

        mChartUnitText.setText(TextFormat.formatString(activity, R.string.chart_unit, Unit.getTemperatureUnitText(activity)));

        List<String> xValues = new ArrayList<>();
        List<Entry> yValues = new ArrayList<>();
        List<Entry> yValues2 = new ArrayList<>();


        // The mask view is shown only when there are forecasts to draw.
        mForecastChartMaskView.setVisibility(forecast.size() > 0 ? View.VISIBLE : View.GONE);
        // Running extremes over all days, used to pad the hidden y range; if no day parses they
        // keep these starting values.
        int maxVal = Integer.MIN_VALUE;
        int minVal = Integer.MAX_VALUE;

        Forecast7Day.Forecast f1;
        Forecast7Day.Forecast f2;

        // Forecasts are taken two at a time, and each pair makes one x position i / 2; 14
        // forecasts give points 0 to 6. A trailing unpaired forecast makes get(i + 1) throw, and
        // the catch drops it, as it drops any pair whose values fail to parse.
        for (int i = 0; i < forecast.size(); i += 2) {

            try {
                f1 = forecast.get(i);
                f2 = forecast.get(i + 1);

                Forecast7Day.ForecastPack pack = new Forecast7Day.ForecastPack();
                List<Forecast7Day.Forecast> packs = new LinkedList<>();
                packs.add(f1);
                packs.add(f2);

                pack.setPacks(packs);

                // T reads the MinT/MaxT fields and BT the MinAt/MaxAt fields. The day's low is the
                // smaller of the two lows and its high the larger of the two highs, e.g. lows 18
                // and 20 with highs 25 and 27 give 18 and 27.
                int min = ChartType.T == type ? Math.min(ValueParser.parseInt(f1.getMinT()), ValueParser.parseInt(f2.getMinT())) : Math.min(ValueParser.parseInt(f1.getMinAt()), ValueParser.parseInt(f2.getMinAt()));
                int max = ChartType.T == type ? Math.max(ValueParser.parseInt(f1.getMaxT()), ValueParser.parseInt(f2.getMaxT())) : Math.max(ValueParser.parseInt(f1.getMaxAt()), ValueParser.parseInt(f2.getMaxAt()));

                // Conversion happens before the extremes are tracked, so the axis padding is in
                // display units.
                min = Unit.toDisplayTemperature(activity, min);
                max = Unit.toDisplayTemperature(activity, max);

                minVal = Math.min(minVal, min);
                maxVal = Math.max(maxVal, max);

                // The pack is carried as the data object of both of the day's entries.
                pack.setMin(Math.min(min, max));

                // x axis
                xValues.add(f1.getDate());

                // The low line is the first data set and the high line the second; the refresh
                // branch below relies on that order.
                yValues.add(new Entry(min, i / 2, pack));
                yValues2.add(new Entry(max, i / 2, pack));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Pads the hidden left axis 10 above the highest high and 20 below the lowest low, e.g.
        // extremes of 15 and 30 give a range of -5 to 40.
        chart.getAxisLeft().setAxisMaxValue(1.0F * (maxVal + 10));
        chart.getAxisLeft().setAxisMinValue(1.0F * (minVal - 20));


        // Starts the x axis slightly left of the first point so its circle and label are not cut
        // off.
        chart.getXAxis().setAxisMinValue(-0.3F);

        // When the chart already holds data, both sets get the new values in place and keep their
        // styling; otherwise both sets are built and styled here.
        if (chart.getData() != null && ((LineData) chart.getData()).getDataSetCount() > 0) {
            ((LineData) chart.getData()).setValueFormatter(new DegreeValueFormatter(activity));
            ((LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(0)).setYVals(yValues);
            ((LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(1)).setYVals(yValues2);

            ((LineData) chart.getData()).setXVals(xValues);

            ((LineData) chart.getData()).notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {

            // The low and high sets share every style except their colour resource.
            LineDataSet lineDataMin = new LineDataSet(yValues, getString(R.string.low_temperature));
            lineDataMin.setColor(ContextCompat.getColor(activity, R.color.colorOneWeekChartLow));
            lineDataMin.setCircleColor(Color.WHITE);
            lineDataMin.setCircleColorHole(ContextCompat.getColor(activity, R.color.colorOneWeekChartLow));
            lineDataMin.setLineWidth(2.625F);
            lineDataMin.setCircleRadius(5F);
            lineDataMin.setCircleHoleRadius(2.5F);
            lineDataMin.setDrawCircleHole(true);
            lineDataMin.setValueTextSize(textSize);
            lineDataMin.setValueTextColor(ContextCompat.getColor(activity, R.color.colorOneWeekChartLow));
            lineDataMin.setMode(LineDataSet.Mode.LINEAR);
            lineDataMin.setDrawFilled(false);
            lineDataMin.setDrawHorizontalHighlightIndicator(false);
            lineDataMin.setDrawVerticalHighlightIndicator(false);


            LineDataSet lineDataMax = new LineDataSet(yValues2, getString(R.string.high_temperature));
            lineDataMax.setColor(ContextCompat.getColor(activity, R.color.colorOneWeekChartHigh));
            lineDataMax.setCircleColor(Color.WHITE);
            lineDataMax.setCircleColorHole(ContextCompat.getColor(activity, R.color.colorOneWeekChartHigh));
            lineDataMax.setLineWidth(2.625F);
            lineDataMax.setCircleRadius(5F);
            lineDataMax.setCircleHoleRadius(2.5F);
            lineDataMax.setDrawCircleHole(true);
            lineDataMax.setValueTextSize(textSize);
            lineDataMax.setValueTextColor(ContextCompat.getColor(activity, R.color.colorOneWeekChartHigh));
            lineDataMax.setMode(LineDataSet.Mode.LINEAR);
            lineDataMax.setDrawFilled(false);
            lineDataMax.setDrawHorizontalHighlightIndicator(false);
            lineDataMax.setDrawVerticalHighlightIndicator(false);


            List<ILineDataSet> sets = new ArrayList<>();

            sets.add(lineDataMin);
            sets.add(lineDataMax);

            LineData data = new LineData(xValues, sets);
            data.setValueFormatter(new DegreeValueFormatter(activity));
            chart.setData(data);

            // Shows at most seven days at a time; this is set only when the data is first created.
            chart.setVisibleXRangeMaximum(7F);
        }

        // The x-axis animation runs on every render, including redraws after switching chart type.
        chart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
        chart.getLegend().setEnabled(false);
    }

    /**
     * Rebuilds the page from the forecast field: the title, the per-date list and, through the
     * button click, the chart. It does nothing if the forecast or its list is missing or the
     * activity is no longer alive.
     */
    void showForecastList(View view) {

        if (forecast != null && forecast.getForecasts() != null && Availability.isActivityAlive(activity)) {

            // Chart setup runs here, once data has arrived, rather than in initViews.
            setupChart(mForecastChart);

            if (forecast.getArea() != null && !TextUtils.isEmpty(forecast.getArea().getName()))
                mTitleText.setText(forecast.getArea().getName());

            // group forecasts by date
            List<Forecast7Day.ForecastPack> packs = new LinkedList<>();
            // The linked set keeps each date once, in first-seen order, so the list groups follow
            // the forecast order; each date then collects every forecast that carries it.
            Set<String> dates = new LinkedHashSet<>();

            for (Forecast7Day.Forecast f : forecast.getForecasts()) {
                dates.add(f.getDate());
            }

            for (String date : dates) {

                Forecast7Day.ForecastPack pack = new Forecast7Day.ForecastPack();
                List<Forecast7Day.Forecast> daynightForecasts = new LinkedList<>();

                for (Forecast7Day.Forecast f : forecast.getForecasts()) {
                    if (date.equals(f.getDate())) {
                        daynightForecasts.add(f);
                    }
                }

                pack.setPacks(daynightForecasts);
                packs.add(pack);
            }

            // Span count handed to the adapter: 23 on a landscape tablet, 6 otherwise.
            int spanCount = 6;

            if (getResources().getBoolean(R.bool.is_tablet) && ResourceMgr.isLandscape(activity)) {
                spanCount = 23;
            }

            // Once the adapter is set, clicking view runs its chart handler, which now finds
            // forecasts and draws the chart.
            mRecyclerView.setAdapter(new ItemAdapter(spanCount, packs));

            // default selection
            view.performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up every bound view and
        // button in it.
        setContentView(R.layout.activity_forecast_one_week_detail);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initViews runs before loading so the list and label size are ready when the response
        // arrives.
        initViews();

        Bundle bundle = getIntent().getExtras();
        // Without a town_id extra nothing is fetched, and the page stays empty until a town is
        // picked.
        if (bundle != null && bundle.containsKey("town_id")) {

            townId = bundle.getString("town_id");
            // The temperature button is the initial selection; later reloads click the last one chosen.
            lastClickedView = findViewById(R.id.btn_temperature);
            loadForecast(lastClickedView);
        }
    }

    /**
     * Selects this button, deselects the previous one and draws the temperature chart. If no
     * forecast is held it loads first, and the load then clicks this button again to draw.
     */
    @OnClick(R.id.btn_temperature)
    void showTemperatureChart(View view) {

        if (Availability.isActivityAlive(activity)) {

            if (lastClickedView != null)
                lastClickedView.setSelected(false);
            view.setSelected(true);
            lastClickedView = view;

            if (forecast != null && forecast.getForecasts() != null && forecast.getForecasts().size() > 0) {
                renderChart(mForecastChart, forecast.getForecasts(), ChartType.T);
            } else {
                loadForecast(view);
            }
        }
    }

    /**
     * Works like showTemperatureChart but draws the body-temperature lines.
     */
    @OnClick(R.id.btn_body_temperature)
    void showBodyTemperatureChart(View view) {

        if (Availability.isActivityAlive(activity)) {

            if (lastClickedView != null)
                lastClickedView.setSelected(false);
            view.setSelected(true);
            lastClickedView = view;

            if (forecast != null && forecast.getForecasts() != null && forecast.getForecasts().size() > 0) {
                renderChart(mForecastChart, forecast.getForecasts(), ChartType.BT);
            } else {
                loadForecast(view);
            }
        }
    }

    /**
     * Opens a town picker over the app's county list. A chosen town replaces townId and reloads
     * with the selected chart type; a null town is ignored.
     */
    @OnClick(R.id.btn_others)
    void showSelectOthersDialog() {

        if (Availability.isActivityAlive(activity)) {

            TownSelectorDialogFragment dialog = TownSelectorDialogFragment.newInstance(getString(R.string.select_county_and_town), getString(R.string.confirm), getString(R.string.cancel), CWBApp.countyList);
            dialog.setOnTownSelectedListener(new TownSelectorDialogFragment.OnTownSelectedListener() {
                @Override
                public void onTownSelected(Town town) {

                    if (town != null) {
                        townId = town.getId();
                        loadForecast(lastClickedView);
                    }

                }
            });
            dialog.show(getSupportFragmentManager(), "SELECT_TOWN_DIALOG");
        }
    }


    /**
     * In renderChart, T selects the temperature fields and BT the body-temperature fields.
     */
    public enum ChartType {
        T, BT
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps repeated prepare calls from adding the share item again.
        menu.clear();
        getMenuInflater().inflate(R.menu.share, menu);
        Decorator.tintMenuIcon(Color.WHITE, menu.findItem(R.id.action_share));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                share();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Marks the page as stale so that returning to it fetches the forecast again.
        super.onPause();
        needsRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (needsRefresh) {
            needsRefresh = false;
            // Reloads with the selected button, so the same chart type is redrawn.
            loadForecast(lastClickedView);
        }
    }

    /**
     * Shares a screenshot of the root view sized to the full scroll content, not just the visible
     * part, plus the bars above it.
     */
    void share() {

        NestedScrollView scrollView = ((NestedScrollView) findViewById(R.id.scroll_container));
        int width = scrollView.getWidth();
        int height = 0;

        // Sums the heights of the scroll view's children; e.g. content of 2400 with a 63 status
        // bar and a 168 app bar gives a 2631-pixel image.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }

        // The rectangles only carry the width and height into the share call.
        Rect one = new Rect(0, 0, width, height);
        Rect two = new Rect(0, 0, one.width(), (statusBarHeight + appBarHeight) + one.height());

        ShareHelper.shareScreenshot(activity, mRootView, two.width(), two.height());
    }
}
