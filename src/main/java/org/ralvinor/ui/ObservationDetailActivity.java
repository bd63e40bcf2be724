/*
 * Shows the latest observation for one station: onCreate reads the station_id extra,
 * loadObservation fetches and parses it into observation, and showObservation copies it into the
 * bound views and the past-24-hour list. The other-station button lazily fetches and sorts the
 * county list through loadStations, which calls back into showSelectOtherStationDialog once the
 * list is cached. Picking a station replaces stationId and repeats the fetch. Bar heights measured
 * once in setupViews are later used by share to size a screenshot. The paused flag makes onResume
 * redraw from the cached observation instead of fetching again.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.ObservationDetail;
import org.ralvinor.model.Station;
import org.ralvinor.model.Unit;
import org.ralvinor.ui.recyclerview.DividerItemDecoration;
import org.ralvinor.util.Availability;
import org.ralvinor.util.Decorator;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.ShareHelper;
import org.ralvinor.util.TextFormat;
import org.ralvinor.util.ValueUtils;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.format.DateTimeFormat;

public class ObservationDetailActivity extends BaseActivity {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  @BindView(R.id.title_text)
  TextView mTitleText;

  @BindView(R.id.progress)
  View mProgressBar;

  @BindView(R.id.current_text)
  TextView mCurrentText;

  @BindView(R.id.btn_others)
  TextView mBtnOthers;

  @BindView(R.id.weather_state_text)
  TextView mWeatherStateText;

  @BindView(R.id.weather_state_image)
  ImageView mWeatherStateImage;

  @BindView(R.id.datetime_text)
  TextView mDatetimeText;

  @BindView(R.id.temperature_text)
  TextView mTemperatureText;

  @BindView(R.id.wind_direction_image)
  ImageView mWindDirectionImage;

  @BindView(R.id.wind_direction_text)
  TextView mWindDirectionText;

  @BindView(R.id.wind_speed_text)
  TextView mWindSpeedText;

  @BindView(R.id.wind_speed_unit_text)
  TextView mWindSpeedUnitText;

  @BindView(R.id.gust_text)
  TextView mGustText;

  @BindView(R.id.gust_unit_text)
  TextView mGustUnitText;

  @BindView(R.id.visibility_text)
  TextView mVisibilityText;

  @BindView(R.id.humidity_text)
  TextView mHumidityText;

  @BindView(R.id.pressure_text)
  TextView mPressureText;

  @BindView(R.id.daily_accumulated_rainfall_text)
  TextView mDailyAccumulatedRainfallText;

  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;

  @BindView(R.id.unavailable_text)
  TextView mUnavailableText;

  @BindView(R.id.root_container)
  CoordinatorLayout mRootView;

  /**
   * Alias for this, so the anonymous callbacks below can pass the activity as a Context without
   * writing the qualified outer reference.
   */
  private Activity activity = this;
  /**
   * Station to fetch, set from the intent extra or by the selector dialog; while it stays null
   * nothing is loaded.
   */
  private String stationId;
  /**
   * Last parsed observation, null until a fetch succeeds; showObservation reads only this cached
   * value.
   */
  private ObservationDetail observation;
  /**
   * Both heights are filled by the one-shot layout listener in setupViews and stay 0 if share runs
   * before the first layout pass.
   */
  private int statusBarHeight;
  private int appBarHeight;
  /**
   * Counties for the selector dialog, fetched on first use and then kept, so later clicks open the
   * dialog without a network call.
   */
  private List<Station.County> counties;
  /**
   * Lets onResume tell a return from background apart from the first resume after onCreate, which
   * needs no redraw.
   */
  private boolean paused = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_observation_detail);
    ButterKnife.bind(this);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    // Views are configured before loading, so the recycler already has its layout manager when an
    // adapter arrives.
    setupViews();

    // Without a station_id extra nothing is fetched and the views keep their layout defaults.
    Bundle args = getIntent().getExtras();
    if (args != null && args.containsKey("station_id")) {
      stationId = args.getString("station_id");
      loadObservation();
    }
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
    super.onPause();
    paused = true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // The menu is cleared before inflating because this runs each time the menu is prepared;
    // without it the share item would be added again.
    menu.clear();

    getMenuInflater().inflate(R.menu.share, menu);
    Decorator.tintMenuIcon(Color.WHITE, menu.findItem(R.id.action_share));

    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Redraws only after a real pause, from the cached observation; no new fetch is made.
    if (paused) {
      paused = false;
      showObservation();
    }
  }

  void setupViews() {
    final View root = findViewById(R.id.app_bar_container);
    // Measured heights are zero before layout, so they are read in a global layout listener that
    // removes itself after the first pass, keeping later layouts from overwriting them.
    root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        root.getMeasuredWidth();

        statusBarHeight = 0;
        // The status bar height comes from the platform dimen resource looked up by name; an id of
        // 0 means it was not found and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
          statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        appBarHeight = root.getMeasuredHeight();
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });

    mCurrentText.setText(R.string.observation_detail_data);
    mBtnOthers.setText(R.string.other_station);

    mRecyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.divider_white));
    mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    // Tells the RecyclerView that adapter changes never alter its own size, so it can skip
    // relayout of itself.
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    // Nested scrolling is off so the list scrolls with the surrounding NestedScrollView rather
    // than on its own.
    mRecyclerView.setNestedScrollingEnabled(false);

    applyWindowInsets(findViewById(R.id.root_container));
  }

  /**
   * The request starts only from available(), which Availability.enforceNetworkDefault calls; the
   * progress bar passed to it is hidden here on both success and error.
   */
  void loadObservation() {
    Availability.enforceNetworkDefault(activity, mProgressBar, new Availability.Callback() {
      @Override
      public void available() {
        CWBService.fetchStation(activity, stationId, new HttpClient.HttpResponse() {
          @Override
          public void onSuccess(final String json) {
            // Bound view fields become null once bindings are cleared, so they are checked before
            // use in a late callback.
            if (mProgressBar != null) {
              mProgressBar.setVisibility(View.GONE);
            }

            try {
              // Parsing has two stages: an envelope whose data field is parsed again into
              // ObservationDetail; a null envelope or null data leaves the previous observation
              // and views unchanged.
              ObservationDetail.Response response =
                  GsonMapper.fromJson(new Gson(), json, ObservationDetail.Response.class);
              if (response != null && response.getData() != null) {
                observation = GsonMapper.fromJson(new Gson(), response.getData(), ObservationDetail.class);
                showObservation();
              }
            } catch (JsonSyntaxException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onError(final String errorMessage) {
            if (mProgressBar != null) {
              mProgressBar.setVisibility(View.GONE);
            }
          }
        });
      }
    });
  }

  /**
   * Fetches the station menu through the same availability gate and envelope-then-data parsing as
   * loadObservation, then caches and sorts the counties.
   */
  void loadStations() {
    Availability.enforceNetworkDefault(activity, mProgressBar, new Availability.Callback() {
      @Override
      public void available() {
        CWBService.fetchStationMenu(activity, new HttpClient.HttpResponse() {
          @Override
          public void onError(final String errorMessage) {
            if (mProgressBar != null) {
              mProgressBar.setVisibility(View.GONE);
            }
          }

          @Override
          public void onSuccess(final String json) {
            if (mProgressBar != null) {
              mProgressBar.setVisibility(View.GONE);
            }

            try {
              Station.Response response =
                  GsonMapper.fromJson(new Gson(), json, Station.Response.class);
              if (response != null && response.getData() != null) {
                Station.Stations stations = GsonMapper.fromJson(new Gson(), response.getData(), Station.Stations.class);
                if (stations != null && stations.getCounties() != null) {
                  counties = stations.getCounties();
                  // Station.County serves as its own Comparator; the parsed list is sorted in
                  // place before being cached.
                  Collections.sort(counties, new Station.County());
                  // An empty list stays cached in counties without opening the dialog, so the next
                  // click opens the dialog directly with that empty list.
                  if (counties != null && counties.size() > 0) {
                    showSelectOtherStationDialog();
                  }
                }
              }
            } catch (JsonSyntaxException e) {
              e.printStackTrace();
            }
          }
        });
      }
    });
  }

  /**
   * Called after each successful fetch and on resume; does nothing while observation is null.
   */
  void showObservation() {
    // Callbacks and resumes can arrive after the activity has gone, so drawing is skipped then.
    if (!Availability.isActivityAlive(activity)) {
      return;
    }

    if (observation != null) {
      // The title is replaced only by a non-empty name, so an earlier title survives a nameless
      // station.
      if (observation.getStation() != null && !TextUtils.isEmpty(observation.getStation().getName())) {
        mTitleText.setText(observation.getStation().getName());
      }

      // When current is invalid the unavailable panel shows the station status statement, or
      // getStatusText if that is empty; when valid the panel is hidden and its text cleared.
      if (observation.getCurrent() != null) {
        findViewById(R.id.unavailable_container)
            .setVisibility(!observation.getCurrent().isValid() ? View.VISIBLE : View.GONE);
        mUnavailableText.setText(!observation.getCurrent().isValid()
            ? !TextUtils.isEmpty(observation.getCurrent().getStationStatusStatement()) ? observation.getCurrent().getStationStatusStatement()
                : observation.getCurrent().getStatusText(activity)
            : "");

        // Each field below follows one rule: a value that isBlankObservation flags is shown as
        // received with no unit, otherwise it is formatted with its unit.
        if (observation.getCurrent().isValid()) {
          mWeatherStateText.setText(observation.getCurrent().getWx());
          // An icon is loaded only for a non-blank code that maps to a positive resource id;
          // otherwise the image is cleared so an earlier station's icon does not linger.
          if (!ValueUtils.isBlankObservation(activity, observation.getCurrent().getWeatherStateCode()) && ResourceMgr.getWeatherIconId(activity, observation.getCurrent().getWeatherStateCode()) > 0) {
            Picasso.with(activity).load(ResourceMgr.getWeatherIconId(activity, observation.getCurrent().getWeatherStateCode())).into(mWeatherStateImage);
          } else {
            mWeatherStateImage.setImageBitmap(null);
          }

          if (!ValueUtils.isBlankObservation(activity, observation.getCurrent().getObsTime())) {
            // For example, a parsed time of 14:30 on March 5 prints as 03/05, a space, then
            // Unit.formatTime's text for hour 14 and minute 30; a null parse falls back to the raw
            // obsTime string.
            AbstractDateTime observationDate = observation.getCurrent().getObsDateTime();
            if (observationDate != null) {
              String time = Unit.formatTime(activity, observationDate.getHourOfDay(), observationDate.getMinuteOfHour());
              mDatetimeText.setText(DateTimeFormat.forPattern("MM/dd").print(observationDate) + " " + time);
            } else {
              mDatetimeText.setText(observation.getCurrent().getObsTime());
            }
          } else {
            mDatetimeText.setText(observation.getCurrent().getObsTime());
          }

          if (!ValueUtils.isBlankObservation(activity, observation.getCurrent().getTemperature())) {
            Pair<String, String> temperature = Unit.getTemperatureWithUnit(activity, observation.getCurrent().getTemperature());
            mTemperatureText.setText(temperature.first + temperature.second);
          } else {
            mTemperatureText.setText(observation.getCurrent().getTemperature());
          }

          if (!ValueUtils.isBlankObservation(activity, observation.getCurrent().getWindDirectionCode()) && ResourceMgr.getObservationIconId(activity, observation.getCurrent().getWindDirectionCode()) > 0) {
            Picasso.with(activity).load(ResourceMgr.getObservationIconId(activity, observation.getCurrent().getWindDirectionCode())).into(mWindDirectionImage);
          } else {
            mWindDirectionImage.setImageDrawable(null);
          }
          mWindDirectionText.setText(observation.getCurrent().getWindDir());

          if (!ValueUtils.isBlankObservation(activity, observation.getCurrent().getWind())) {
            // The raw value, its scale and its km/h figure go to getWindValueWithUnit, which
            // returns display text and unit as an untyped Pair, hence the casts.
            Pair wind = Unit.getWindValueWithUnit(activity, observation.getCurrent().getWind(), observation.getCurrent().getWindScale(), observation.getCurrent().getWindKPH());
            mWindSpeedText.setText((CharSequence) wind.first);
            mWindSpeedUnitText.setText((CharSequence) wind.second);
          } else {
            mWindSpeedText.setText(observation.getCurrent().getWind());
            // The unit label is cleared so a unit from an earlier station is not left beside a
            // blank value.
            mWindSpeedUnitText.setText("");
          }

          if (!ValueUtils.isBlankObservation(activity, observation.getCurrent().getGust())) {
            Pair gust = Unit.getWindValueWithUnit(activity, observation.getCurrent().getGust(), observation.getCurrent().getGustScale(), observation.getCurrent().getGustKPH());
            mGustText.setText((CharSequence) gust.first);
            mGustUnitText.setText((CharSequence) gust.second);
          } else {
            mGustText.setText(observation.getCurrent().getGust());
            mGustUnitText.setText("");
          }

          if (!ValueUtils.isBlankObservation(activity, observation.getCurrent().getVisibility())) {
            // For example, 10 becomes 10, a space and the R.string.km text.
            mVisibilityText.setText(observation.getCurrent().getVisibility() + " " + getString(R.string.km));
          } else {
            mVisibilityText.setText(observation.getCurrent().getVisibility());
          }

          if (!ValueUtils.isBlankObservation(activity, observation.getCurrent().getHumidity())) {
            // For example, 85 becomes 85%.
            mHumidityText.setText(observation.getCurrent().getHumidity() + "%");
          } else {
            mHumidityText.setText(observation.getCurrent().getHumidity());
          }

          if (!ValueUtils.isBlankObservation(activity, observation.getCurrent().getPressure())) {
            mPressureText.setText(TextFormat.formatString(activity, R.string.HPa_pattern, observation.getCurrent().getPressure()));
          } else {
            mPressureText.setText(observation.getCurrent().getPressure());
          }

          if (!ValueUtils.isBlankObservation(activity, observation.getCurrent().getRainDay())) {
            // A trace reading shows the trace_of_prec text instead of a millimetre figure.
            if (ValueUtils.isTraceOfPrecipitation(activity, observation.getCurrent().getRainDay())) {
              mDailyAccumulatedRainfallText.setText(R.string.trace_of_prec);
            } else {
              mDailyAccumulatedRainfallText.setText(TextFormat.formatString(activity, R.string.millimeter, observation.getCurrent().getRainDay()));
            }
          } else {
            mDailyAccumulatedRainfallText.setText(observation.getCurrent().getRainDay());
          }
        }
      }

      if (observation.getPast24hr() != null) {
        // Tablets show more hourly rows than phones
        int rowCount = activity.getResources().getBoolean(R.bool.is_tablet) ? 18 : 7;
        // A fresh adapter replaces the previous one on every call, including redraws on resume.
        mRecyclerView.setAdapter(new ItemAdapter(rowCount, observation.getPast24hr()));
      }
    }
  }

  /**
   * Width is the scroll view's own; height sums its children so content below the visible area is
   * included.
   */
  void share() {
    NestedScrollView view = (NestedScrollView) findViewById(R.id.scroll_container);
    int width = view.getWidth();
    int height = 0;
    for (int i = 0; i < view.getChildCount(); i++) {
      height += view.getChildAt(i).getHeight();
    }
    // Full scroll content plus the status bar and app bar above it
    Rect frameRect = new Rect(0, 0, width, height);
    // For example, width 1080, children 2000, status bar 72 and app bar 400 give a 1080 by 2472
    // capture of mRootView.
    Rect rect = new Rect(0, 0, frameRect.width(), statusBarHeight + appBarHeight + frameRect.height());
    ShareHelper.shareScreenshot(activity, mRootView, rect.width(), rect.height());
  }

  /**
   * Bound to btn_others and also called by loadStations; when counties is null this only starts
   * the fetch, and loadStations calls back here once the list is cached.
   */
  @OnClick(R.id.btn_others)
  void showSelectOtherStationDialog() {
    if (counties == null) {
      loadStations();
      return;
    }

    if (!Availability.isActivityAlive(activity)) {
      return;
    }

    StationSelectorDialogFragment fragment = StationSelectorDialogFragment.newInstance(getString(R.string.select_other_station), getString(R.string.confirm), getString(R.string.cancel), counties);
    fragment.setStationSelectedListener(new StationSelectorDialogFragment.OnStationSelectedListener() {
      @Override
      public void onStationSelected(Station station) {
        // A selection swaps stationId and refetches, while the cached counties are reused for the
        // next dialog.
        stationId = station.getId();
        loadObservation();
      }
    });
    // The tag names the dialog in the fragment manager.
    fragment.show(getSupportFragmentManager(), "SELECT_STATION_DIALOG");
  }

}
