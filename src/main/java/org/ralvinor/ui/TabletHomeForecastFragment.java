/*
 * Builds and refreshes a home forecast screen for one town. setupContent inflates the content
 * sections in a saved or default order and wires their buttons, chart toggles and pull-to-refresh.
 * loadForecast then fetches JSON for townId, and updateForecastViews fills the sun, moon,
 * life-weather, three-hour chart and tide sections from the parsed HomeForecast. The forecast
 * field keeps the last parsed result so the chart checkboxes can redraw without a new fetch.
 * setupContent must run before updateForecastViews, because the latter reads the views that
 * setupContent inflates and looks up; update() and onResume after a pause both call them in that
 * order.
 */
package org.ralvinor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.CWBDataRenderer;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.HomeForecast;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.model.TideData;
import org.ralvinor.model.Unit;
import org.ralvinor.model.WebPage;
import org.ralvinor.model.WebPages;
import org.ralvinor.ui.recyclerview.DividerItemDecoration;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.ui.recyclerview.MarginDecoration;
import org.ralvinor.ui.sidemenu.SideMenu;
import org.ralvinor.util.Availability;
import org.ralvinor.util.Decorator;
import org.ralvinor.util.DegreeValueFormatter;
import org.ralvinor.util.FirebaseAnalyticsHelper;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;
import org.ralvinor.util.TextFormat;
import org.ralvinor.util.ValueParser;
import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Acts as an Updateable, whose update() rebuilds and reloads the screen, and as an
 * OnShareListener, whose getShareArea reports the region to capture when sharing.
 */
public class TabletHomeForecastFragment extends BaseFragment implements Updateable, OnShareListener {
  /**
   * Read from the fragment arguments in onViewCreated. It is sent with each detail screen launch
   * and decides whether loadForecast fetches anything at all.
   */
  private String townId;
  /**
   * Last successfully parsed forecast, or null before the first success. A failed or unparsable
   * fetch leaves the previous value in place, so checkbox redraws and the life-weather detail
   * button keep using it.
   */
  private HomeForecast forecast;
  /**
   * Set in onPause so that onResume rebuilds only on a return after a pause, not on the first
   * resume.
   */
  private boolean paused = false;
  /**
   * True while a pull-to-refresh fetch is pending. stopRefreshing clears it on success, on error
   * and when there is no town id, which lets the next pull start a fetch.
   */
  private boolean refreshing = false;
  /**
   * Created once in onCreate and reused, so setupContent can remove it before adding it and never
   * stack the same spacing on the life-weather list twice.
   */
  private MarginDecoration marginDecoration;
  private DividerItemDecoration dividerDecoration;

  @BindView(R.id.forecast_scroll_container) NestedScrollView mRootView;
  @BindView(R.id.three_hour_forecast_chart) LineChart mThreeHourForecastChart;
  @BindView(R.id.content_container) LinearLayout mContentContainer;

  private TextView sunMoonTitle;
  private TextView townTidalTitle;
  private TextView townTidalText;
  /**
   * Looked up only when the screen is not a landscape tablet. updateForecastViews uses it only on
   * that same branch, where tides are paged instead of charted.
   */
  private ViewPager townTidalViewPager;
  private RecyclerView lifeWeatherList;
  private TextView lifeWeatherEmptyText;
  private LinearLayout analysisForecastList;
  private TownTidalAdapter townTidalAdapter;
  @BindView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.chart_unit) TextView mChartUnitText;
  @BindView(R.id.checkbox_temperature) CheckBox mCheckBoxTemperature;
  @BindView(R.id.checkbox_body_temperature) CheckBox mCheckBoxBodyTemperature;
  /**
   * Which three-hour chart series are drawn. setupContent loads them from preferences and the
   * checkbox listeners keep at least one of them true.
   */
  private boolean showTemperature = true;
  private boolean showBodyTemperature = false;

  @BindView(R.id.btn_edit_order) View mBtnEditOrder;
  @BindView(R.id.btn_more_three_hour_forecast_data) View mBtnMore3HourForecast;
  @BindView(R.id.btn_more_one_week_forecast_data) View mBtnMoreOneWeekForecast;

  /**
   * Shared by both sun and moon tabs; the clicked view's id picks which panel becomes visible.
   */
  View.OnClickListener tabClickListener = new View.OnClickListener() {
    @Override public void onClick(View view) {
      switch (view.getId()) {
        case R.id.tab_sun:
          showSunTab();
          break;
        case R.id.tab_moon:
          showMoonTab();
          break;
      }
    }
  };

  @Override public void onAttach(Context context) {
    super.onAttach(context);
  }

  /**
   * The decorations are created here, once per fragment instance, rather than in setupContent,
   * which runs again on every update and resume.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    marginDecoration = new MarginDecoration();
    dividerDecoration = new DividerItemDecoration(getContext(), R.drawable.divider_white);
  }

  /**
   * Rebuilds the whole content column from scratch, so it can run repeatedly. It fixes the section
   * order, looks up the views that updateForecastViews later fills, restores the chart toggles and
   * attaches all click and refresh listeners.
   */
  @SuppressLint("ResourceType")
  private void setupContent() {
    List<Integer> views = new ArrayList<>();
    // A saved order is a list of items whose display names are matched against the forecast_order
    // string array; an empty list means nothing was saved.
    List<ListItem> orders = ListItem.loadItems(getContext(), "preferred_forecast_order");
    TypedArray types = getResources().obtainTypedArray(R.array.forecast_resource_order);
    // Set order if saved
    if (orders.size() > 0) {
      // forecast_order and forecast_resource_order are parallel arrays: the name at index i
      // selects the layout resource at the same index i.
      String[] names = getResources().getStringArray(R.array.forecast_order);
      for (ListItem li : orders) {
        // Older saved names are rewritten to the current strings before matching, otherwise those
        // sections would find no name in the array and silently drop out of the layout.
        if (getString(R.string.town_tidal_old).equals(li.getName())) {
          li.setName(getString(R.string.town_tidal_new));
        }
        if (getString(R.string.forecast_three_hour_old).equals(li.getName())) {
          li.setName(getString(R.string.forecast_three_hour));
        }
        if (getString(R.string.forecast_three_hour_en_old).equals(li.getNameEN())) {
          li.setNameEN(getString(R.string.forecast_three_hour_en));
        }
        // Every array name equal to the item's name adds its layout, so a saved item that matches
        // no entry adds nothing and its section is left out.
        int i = 0;
        for (String n : names) {
          if (n.equals(li.getName())) {
            views.add(types.getResourceId(i, 0));
          }
          i++;
        }
      }
    } else { // Default order
      // With no saved order, every layout in the resource array is used in array order.
      for (int i = 0; i < types.length(); i++) {
        views.add(types.getResourceId(i, 0));
      }
    }
    // The TypedArray must be recycled after its last use; all resource ids were already copied
    // into views.
    types.recycle();
    // Set views
    LayoutInflater inflater = LayoutInflater.from(getContext());
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.topMargin = getResources().getDimensionPixelOffset(R.dimen.sixteen_dp);
    // Clears sections from any earlier call so that repeated setup does not append a second copy
    // of each section.
    mContentContainer.removeAllViews();
    for (int resId : views) {
      // getResourceId returns the default 0 for an entry that is not a resource, and such entries
      // are skipped instead of being inflated.
      if (resId == 0) {
        continue;
      }
      View view = inflater.inflate(resId, null);
      mContentContainer.addView(view, params);
    }
    // Find content view
    sunMoonTitle = (TextView) mContentContainer.findViewById(R.id.sun_moon_title);
    townTidalTitle = (TextView) mContentContainer.findViewById(R.id.town_tidal_title);
    townTidalText = (TextView) mContentContainer.findViewById(R.id.town_tidal_text);
    // The tidal pager exists only in layouts that are not landscape tablets; on landscape tablets
    // this field keeps its earlier value and is not used.
    if (!getResources().getBoolean(R.bool.is_tablet) ||
        !ResourceMgr.isLandscape(getContext())) {
      townTidalViewPager = (ViewPager) mContentContainer.findViewById(R.id.town_tidal_view_pager);
    }
    lifeWeatherList = (RecyclerView) mContentContainer.findViewById(R.id.life_weather_list);
    lifeWeatherEmptyText = (TextView) mContentContainer.findViewById(R.id.life_weather_empty_text);
    analysisForecastList = (LinearLayout) mContentContainer.findViewById(R.id.analysis_forecast_list);
    mContentContainer.findViewById(R.id.tab_moon).setOnClickListener(tabClickListener);
    mContentContainer.findViewById(R.id.tab_sun).setOnClickListener(tabClickListener);
    // Three hour forecast chart
    showTemperature = !SecurePrefs.hasValue(getContext(), "forecast_chart_temperature") ||
        SecurePrefs.getIntegerValue(getContext(), "forecast_chart_temperature") == 1;
    showBodyTemperature = SecurePrefs.hasValue(getContext(), "forecast_chart_body_temperature") &&
        SecurePrefs.getIntegerValue(getContext(), "forecast_chart_body_temperature") == 1;
    // Guarantees at least one series, so the chart never ends up empty after both preferences were
    // saved as off.
    if (!showTemperature && !showBodyTemperature) {
      showTemperature = true;
    }
    mCheckBoxTemperature.setChecked(showTemperature);
    mCheckBoxBodyTemperature.setChecked(showBodyTemperature);
    styleThreeHourChart(mThreeHourForecastChart);
    // Unchecking this box while the other is unchecked re-checks it at once. That nested call
    // arrives here with true, takes the else branch, saves 1 and redraws, so the preference and
    // the chart stay consistent.
    mCheckBoxTemperature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The chart is redrawn only once a forecast with three-hour entries has loaded; before
        // that only the flag and the preference change.
        if (!b && !mCheckBoxBodyTemperature.isChecked()) {
          mCheckBoxTemperature.setChecked(true);
        } else {
          showTemperature = b;
          SecurePrefs.putValue(getContext(), "forecast_chart_temperature", showTemperature ? 1 : 0);
          if (forecast != null && forecast.getForecasts() != null && forecast.getForecasts().size() > 0) {
            renderThreeHourChart(mThreeHourForecastChart, forecast.getForecasts());
          }
        }
      }
    });
    mCheckBoxBodyTemperature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (!b && !mCheckBoxTemperature.isChecked()) {
          mCheckBoxBodyTemperature.setChecked(true);
        } else {
          showBodyTemperature = b;
          SecurePrefs.putValue(getContext(), "forecast_chart_body_temperature", showBodyTemperature ? 1 : 0);
          if (forecast != null && forecast.getForecasts() != null && forecast.getForecasts().size() > 0) {
            renderThreeHourChart(mThreeHourForecastChart, forecast.getForecasts());
          }
        }
      }
    });
    // Edit order
    Decorator.expandTouchArea(mBtnEditOrder, 48);
    // More
    mBtnMore3HourForecast.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_forecast_1);
        Intent intent = new Intent(getActivity(), ForecastThreeHourDetailActivity.class);
        intent.putExtra("town_id", townId);
        startActivity(intent);
      }
    });
    // The one-week screen opens only with a non-empty town id; the three-hour and tidal buttons
    // start their screens without this check.
    mBtnMoreOneWeekForecast.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!TextUtils.isEmpty(townId)) {
          FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_forecast_2);
          Intent intent = new Intent(getActivity(), ForecastOneWeekDetailActivity.class);
          intent.putExtra("town_id", townId);
          startActivity(intent);
        }
      }
    });
    // Widens the tappable area of the small "more" buttons so they are easier to hit; 48 is passed
    // through to Decorator as given.
    Decorator.expandTouchArea(mContentContainer.findViewById(R.id.btn_more_town_tidal_data), 48);
    mContentContainer.findViewById(R.id.btn_more_town_tidal_data).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_forecast_3);
        Intent intent = new Intent(getActivity(), TownTidalDetailActivity.class);
        intent.putExtra("town_id", townId);
        startActivity(intent);
      }
    });
    Decorator.expandTouchArea(mContentContainer.findViewById(R.id.btn_more_life_weather), 48);
    mContentContainer.findViewById(R.id.btn_more_life_weather).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The life-weather detail needs the area name and the life list from a loaded forecast, so
        // taps before the first successful fetch do nothing.
        if (forecast != null && forecast.getArea() != null && forecast.getLifes() != null) {
          FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_forecast_4);
          Intent intent = new Intent(getActivity(), LifeWeatherDetailActivity.class);
          intent.putExtra("location", forecast.getArea().getName());
          intent.putParcelableArrayListExtra("detail", new ArrayList<>(forecast.getLifes()));
          startActivity(intent);
        }
      }
    });
    // Setup life weather list
    lifeWeatherList.removeItemDecoration(marginDecoration);
    // Two rows scrolling horizontally: GridLayoutManager with span count 2 and HORIZONTAL
    // orientation fills each column top then bottom.
    lifeWeatherList.addItemDecoration(marginDecoration);
    lifeWeatherList.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
    lifeWeatherList.setHasFixedSize(true);
    lifeWeatherList.setItemAnimator(new DefaultItemAnimator());

    // Width 0 with weight 1 makes every item in a row take an equal share. A last row with only
    // two items therefore stretches each of them to half the width.
    LinearLayout.LayoutParams lifeParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
    lifeParams.weight = 1f;
    lifeParams.setMargins(2,8,2,8);

    // Setup analysis forecast, five items per row
    analysisForecastList.removeAllViews();
    // Remote page definitions take precedence; the bundled string arrays are used only when none
    // were loaded or their forecast list is empty.
    WebPages.URLS urls = WebPages.URLS.loadUrls(getContext());
    if (urls != null && urls.getWebPages().getForecast() != null && urls.getWebPages().getForecast().size() > 0) {
      List<WebPage> pages = urls.getWebPages().getForecast();
      TypedArray icons = getResources().obtainTypedArray(R.array.analysis_forecast_icon2);
      LinearLayout bundle = null;
      // Items are packed five per row: a new horizontal row starts when i % 5 is 0, and a row is
      // attached after its fifth item or after the last item. For example, 7 pages give one row of
      // 5 and one row of 2.
      for (int i = 0; i < pages.size(); i++) {
        final WebPage page = pages.get(i);
        int pos = i % 5;
        if (pos == 0) {
          bundle = new LinearLayout(getContext());
          bundle.setOrientation(LinearLayout.HORIZONTAL);
        }
        View itemView = inflater.inflate(R.layout.template_analysis_forecast, null);
        TextView textView = (TextView) itemView.findViewById(R.id.title);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
        // Icons come from a resource array indexed in step with the pages. An item without an icon
        // is still added to the row but stays blank and has no click listener.
        if (icons.getResourceId(i, -1) > 0) {
          Picasso.with(getContext()).load(icons.getResourceId(i, -1)).into(imageView);
          textView.setText(page.getName());
          final String url = page.getUrl();
          itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              if (!TextUtils.isEmpty(url)) {
                FirebaseAnalyticsHelper.logSelectContent(getString(R.string.screen3_forecast_prefix) + (CWBApp.isEnglishLanguage(getContext()) ? page.getName() : page.getName().trim()));
                IntentBuilder.openWebPageWithShare(getActivity(), page.getName(), url, false);
              }
            }
          });
        }
        // bundle is always non-null here because index 0 gives pos 0 and creates the first row.
        bundle.addView(itemView, lifeParams);
        if (pos == 4 || i == pages.size() - 1) {
          analysisForecastList.addView(bundle);
        }
      }
      icons.recycle();
    } else {
      // Fallback path built from three parallel resource arrays of names, icons and links, all
      // read by the same index i, with the same five-per-row packing as above.
      String[] names = getResources().getStringArray(R.array.analysis_forecast);
      TypedArray icons = getResources().obtainTypedArray(R.array.analysis_forecast_icon);
      String[] links = getResources().getStringArray(R.array.analysis_forecast_link);
      LinearLayout bundle = null;
      for (int i = 0; i < names.length; i++) {
        final String name = names[i];
        int pos = i % 5;
        if (pos == 0) {
          bundle = new LinearLayout(getContext());
          bundle.setOrientation(LinearLayout.HORIZONTAL);
        }
        View itemView = inflater.inflate(R.layout.template_analysis_forecast, null);
        TextView textView = (TextView) itemView.findViewById(R.id.title);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
        if (icons.getResourceId(i, -1) > 0) {
          Picasso.with(getContext()).load(icons.getResourceId(i, -1)).into(imageView);
          textView.setText(name);
          // The bundled links are relative, so a fixed site prefix is prepended to each one before
          // it is opened.
          final String url = "https://www.cwa.gov.tw" + links[i];
          itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              if (!TextUtils.isEmpty(url)) {
                FirebaseAnalyticsHelper.logSelectContent(getString(R.string.screen3_forecast_prefix) + (CWBApp.isEnglishLanguage(getContext()) ? name : name.trim()));
                IntentBuilder.openWebPageWithShare(getActivity(), name, url, false);
              }
            }
          });
        }
        bundle.addView(itemView, lifeParams);
        if (pos == 4 || i == names.length - 1) {
          analysisForecastList.addView(bundle);
        }
      }
      icons.recycle();
    }
    // Setup swipe refresh layout
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      // A pull while a fetch is pending only hides the spinner; it does not start a second
      // request.
      @Override public void onRefresh() {
        if (!refreshing) {
          refreshing = true;
          // When no location has been selected, the location service is started as well, in
          // addition to fetching for the current townId.
          if (PreferredLocation.loadSelectedLocation(getContext()) == null) {
            IntentBuilder.startLocationService(getContext());
          }
          loadForecast();
        } else {
          mSwipeRefreshLayout.setRefreshing(false);
        }
      }
    });
    mSwipeRefreshLayout.setColorSchemeResources(
        android.R.color.holo_purple, android.R.color.holo_green_light,
        android.R.color.holo_orange_light, android.R.color.holo_red_light);
  }

  /**
   * The town id travels through the arguments Bundle and is read back in onViewCreated.
   */
  public static TabletHomeForecastFragment newInstance(String townId) {
    TabletHomeForecastFragment fragment = new TabletHomeForecastFragment();
    Bundle args = new Bundle();
    args.putString("town_id", townId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_home_forecast, container, false);
  }

  @SuppressWarnings("ConstantConditions")
  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Assumes the fragment was created through newInstance; the suppression covers the possibly
    // null getArguments().
    townId = getArguments().getString("town_id");
  }

  @Override public void onDetach() {
    super.onDetach();
  }

  /**
   * Only a resume that follows onPause rebuilds and refetches. On the first resume nothing is
   * built here, so in this class setupContent and loadForecast first run through update().
   */
  @Override public void onResume() {
    super.onResume();
    if (paused) {
      paused = false;
      setupContent();
      loadForecast();
    }
  }

  @Override public void onPause() {
    super.onPause();
    paused = true;
  }

  /**
   * Runs only when Availability reports the fragment ready, because setupContent inflates into
   * bound views and reads resources.
   */
  @Override public void update() {
    if (Availability.isFragmentReady(this)) {
      setupContent();
      loadForecast();
    }
  }
  /**
   * Fetches the forecast for townId asynchronously and, on success, stores it in forecast and
   * redraws. With no town id it only ends any refresh in progress.
   */
  void loadForecast() {
    if (!TextUtils.isEmpty(townId)) {
      CWBService.fetchForecast(getContext(), townId, new HttpClient.HttpResponse() {
        @Override public void onSuccess(String json) {
          // The spinner stops before parsing, so even an unparsable response ends the refresh
          // state.
          stopRefreshing();
          try {
            // The response is decoded in two steps: first the envelope, then the payload in its
            // data field is mapped into HomeForecast.
            HomeForecast.Response response = GsonMapper.fromJson(new Gson(), json, HomeForecast.Response.class);
            if (response != null && response.getData() != null) {
              forecast = GsonMapper.fromJson(new Gson(), response.getData(), HomeForecast.class);
              updateForecastViews();
            }
          } catch (JsonSyntaxException e) {
            e.printStackTrace();
          }
        }

        @Override public void onError(String reason) {
          stopRefreshing();
        }
      });
    } else {
      stopRefreshing();
    }
  }
  /**
   * Fills every section from the forecast field. The views it reads are those inflated by
   * setupContent, and they are looked up through the activity because the sections sit inside this
   * fragment's layout.
   */
  void updateForecastViews() {
    if (forecast != null && Availability.isFragmentReady(this)) {
      // Notify main title
      IntentBuilder.sendTitleUpdate(getContext(), forecast.getArea().getName(), SideMenu.HOME.ordinal());
      HomeForecast.SunMoon sunMoon = forecast.getSunMoon();
      HomeForecast.SunMoon.Sun sun = sunMoon.getSun();
      HomeForecast.SunMoon.Moon moon = sunMoon.getMoon();
      // These lookups assume the sun and moon section was inflated; a saved order that omits it
      // would leave them null.
      TextView uvStateText = (TextView) getActivity().findViewById(R.id.uv_state_text);
      TextView uvValueText = (TextView) getActivity().findViewById(R.id.uv_value_text);
      TextView sunriseTimeText = (TextView) getActivity().findViewById(R.id.sunrise_time_text);
      TextView sunsetTimeText = (TextView) getActivity().findViewById(R.id.sunset_time_text);
      TextView dawnTimeText = (TextView) getActivity().findViewById(R.id.dawn_time_text);
      TextView twilightTimeText = (TextView) getActivity().findViewById(R.id.twilight_time_text);
      TextView fullmoonTimeText = (TextView) getActivity().findViewById(R.id.fullmoon_time_text);
      TextView newmoonTimeText = (TextView) getActivity().findViewById(R.id.newmoon_time_text);
      TextView moonriseTimeText = (TextView) getActivity().findViewById(R.id.moonrise_time_text);
      TextView moonsetTimeText = (TextView) getActivity().findViewById(R.id.moonset_time_text);
      ImageView moonImage = (ImageView) getActivity().findViewById(R.id.moon_image);
      TextView sunTransitTimeText = (TextView) getActivity().findViewById(R.id.sun_transit_time_text);
      View sunIndicator = getActivity().findViewById(R.id.sun_indicator);
      View sunIndicatorLine = getActivity().findViewById(R.id.sun_indicator_line);
      // Each text is written only when its source string is non-empty, so missing values leave the
      // existing text in the view.
      if (!TextUtils.isEmpty(sun.getUviDescription(getActivity()))) {
        uvStateText.setText(sun.getUviDescription(getActivity()));
      }
      if (!TextUtils.isEmpty(sun.getUvi())) {
        uvValueText.setText(sun.getUvi());
      }
      // A parsed time is formatted through Unit.formatTime with its hour and minute; if the raw
      // string exists but does not parse, it is shown as received.
      if (!TextUtils.isEmpty(sun.getSunrise())) {
        if (sun.getSunriseTime() != null) {
          sunriseTimeText.setText(Unit.formatTime(getContext(), sun.getSunriseTime().getHourOfDay(), sun.getSunriseTime().getMinuteOfHour()));
        } else {
          sunriseTimeText.setText(sun.getSunrise());
        }
      }
      if (!TextUtils.isEmpty(sun.getSunset())) {
        if (sun.getSunsetTime() != null) {
          sunsetTimeText.setText(Unit.formatTime(getContext(), sun.getSunsetTime().getHourOfDay(), sun.getSunsetTime().getMinuteOfHour()));
        } else {
          sunsetTimeText.setText(sun.getSunset());
        }
      }
      if (!TextUtils.isEmpty(sun.getLightCivilRise())) {
        if (sun.getLightCivilRiseTime() != null) {
          dawnTimeText.setText(Unit.formatTime(getContext(), sun.getLightCivilRiseTime().getHourOfDay(), sun.getLightCivilRiseTime().getMinuteOfHour()));
        } else {
          dawnTimeText.setText(sun.getLightCivilRise());
        }
      }
      if (!TextUtils.isEmpty(sun.getLightCivilSet())) {
        if (sun.getLightCivilSetTime() != null) {
          twilightTimeText.setText(Unit.formatTime(getContext(), sun.getLightCivilSetTime().getHourOfDay(), sun.getLightCivilSetTime().getMinuteOfHour()));
        } else {
          twilightTimeText.setText(sun.getLightCivilSet());
        }
      }
      if (!TextUtils.isEmpty(sun.getSunTransit())) {
        if (sun.getSunTransitTime() != null) {
          sunTransitTimeText.setText(Unit.formatTime(getContext(), sun.getSunTransitTime().getHourOfDay(), sun.getSunTransitTime().getMinuteOfHour()));
        } else {
          sunTransitTimeText.setText(sun.getSunTransit());
        }
      }
      // Sun arc and moon state
      int sunset = 0;
      // Times are converted to minutes after midnight, for example "05:32" gives 5 * 60 + 32 =
      // 332. A time of "00:00" also yields 0 and is then treated like missing data.
      int sunrise = 0;
      Double deg = 0.0;
      if (!TextUtils.isEmpty(sun.getSunrise())) { // Sunrise time
        String[] vals = sun.getSunrise().split(":");
        sunrise = ValueParser.parseInt(vals[0]) * 60 + ValueParser.parseInt(vals[1]);
      }
      if (!TextUtils.isEmpty(sun.getSunset())) { // Sunset time
        String[] vals = sun.getSunset().split(":");
        sunset = ValueParser.parseInt(vals[0]) * 60 + ValueParser.parseInt(vals[1]);
      }
      // 日照日落有資料才進行計算
      if (sunrise > 0 && sunset > 0) {
        // 計算目前時間位在日照日落之間
        int now = new DateTime().getMinuteOfDay();
        // Maps the current time onto a half circle from sunrise (0 degrees) to sunset (180
        // degrees). For sunrise 360, sunset 1080 and now 720 this gives 360 / 720 * 180 = 90
        // degrees, the top of the arc.
        deg = (now - sunrise) * 1.0 / (sunset - sunrise) * 180.0;
        // Before sunrise the angle clamps to 0 and after sunset to 180, so the indicator never
        // leaves the arc.
        if (deg < 0.0) {
          deg = 0.0;
        }
        if (deg > 180.0) {
          deg = 180.0;
        }
      }
      // set sun image position
      if (deg != 0.0) {
        // A 0 angle, meaning no sun data or a time up to sunrise, hides the indicator. Otherwise
        // the sun image is rotated 90 degrees less than its guide line, for example -90 and 0 at
        // sunrise-plus and 0 and 90 at noon.
        if (sunIndicator != null) {
          sunIndicator.setRotation(deg.floatValue() - 90.0f);
          sunIndicator.setVisibility(View.VISIBLE);
        }

        if (sunIndicatorLine != null) {
          sunIndicatorLine.setRotation(deg.floatValue());
          sunIndicatorLine.setVisibility(View.VISIBLE);
        }
      } else {
        if (sunIndicator != null) {
          sunIndicator.setVisibility(View.GONE);
        }

        if (sunIndicatorLine != null) {
          sunIndicatorLine.setVisibility(View.GONE);
        }
      }
      // Next full moon and new moon time
      DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd");
      // Dates arrive in year-month-day form and are reprinted as month/day inside the localized
      // "next full moon" and "next new moon" strings.
      if (!TextUtils.isEmpty(moon.getFullMoonDate())) {
        DateTime time = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(moon.getFullMoonDate());
        fullmoonTimeText.setText(TextFormat.formatString(getActivity(), R.string.next_fullmoon_time, formatter.print(time)));
      }
      if (!TextUtils.isEmpty(moon.getNewMoonDate())) {
        DateTime time = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(moon.getNewMoonDate());
        newmoonTimeText.setText(TextFormat.formatString(getActivity(), R.string.next_newmoon_time, formatter.print(time)));
      }
      if (!TextUtils.isEmpty(moon.getMoonrise())) { // Set moon rise time
        if (moon.getMoonriseTime() != null) {
          moonriseTimeText.setText(Unit.formatTime(getContext(), moon.getMoonriseTime().getHourOfDay(), moon.getMoonriseTime().getMinuteOfHour()));
        } else {
          moonriseTimeText.setText(moon.getMoonrise());
        }
      }
      if (!TextUtils.isEmpty(moon.getMoonset())) { // Set moon set time
        if (moon.getMoonsetTime() != null) {
          moonsetTimeText.setText(Unit.formatTime(getContext(), moon.getMoonsetTime().getHourOfDay(), moon.getMoonsetTime().getMinuteOfHour()));
        } else {
          moonsetTimeText.setText(moon.getMoonset());
        }
      }
      if (!TextUtils.isEmpty(moon.getMoonface())) { // Set moon image
        // The moon-phase value is appended to a fixed prefix to pick a mipmap by name, so each
        // phase value needs a matching image resource.
        moonImage.setImageResource(ResourceMgr.getResourceId(getContext(), "mipmap", "forecast_fullmoon" + moon.getMoonface()));
      }
      // Life weather
      List<HomeForecast.Life> lifes = forecast.getLifes();
      // Stays empty when there is no life data, which later switches the section to its empty
      // text.
      List<ListItem> items = new LinkedList<>();
      if (lifes != null && lifes.size() > 0) {
        // Icon names are built for the first day only, in the same order as the life_weather
        // labels, by zero-padding each index to two digits. For example a dressing index of "3"
        // becomes tablet_day_dressing_03.
        String[] names = new String[7];
        HomeForecast.Life life = lifes.get(0);
        String[] resources = getResources().getStringArray(R.array.life_weather);
        names[0] = "tablet_day_dressing_" + String.format("%02d", ValueParser.parseInt(life.getDressing()));
        names[1] = "tablet_day_sun_dry_" + String.format("%02d", ValueParser.parseInt(life.getSunDry()));
        names[2] = "tablet_day_outdoor_" + String.format("%02d", ValueParser.parseInt(life.getOutdoor()));
        names[3] = "tablet_day_drive_" + String.format("%02d", ValueParser.parseInt(life.getDrive()));
        names[4] = "tablet_day_agri_" + String.format("%02d", ValueParser.parseInt(life.getAgri()));
        names[5] = "tablet_day_works_" + String.format("%02d", ValueParser.parseInt(life.getWorks()));
        names[6] = "tablet_day_commer_" + String.format("%02d", ValueParser.parseInt(life.getCommer()));
        // Only landscape tablets show all items; other layouts stop after four.
        boolean isLandscapeTablet =
            getResources().getBoolean(R.bool.is_tablet) &&
              ResourceMgr.isLandscape(getContext());
        for (int i = 0; i < resources.length; i++) {
          // Only landscape tablets show more than four items
          if (!isLandscapeTablet && i == 4) {
            break;
          }
          // Each item pairs the i-th label with the i-th entry of the day's values array, so
          // labels, values and icon names must stay in the same order.
          ListItem item = new ListItem(resources[i], Integer.parseInt(life.getValues()[i]));
          item.setIcon(ResourceMgr.getResourceId(getContext(), "mipmap", names[i]));
          items.add(item);
        }
      }
      // A new adapter is set on every update; the 2 passed here is handed to ItemAdapter as given.
      lifeWeatherList.setAdapter(new ItemAdapter(2, items));
      // Towns flagged as unlisted always get the empty state, even when life data exists.
      boolean unlisted = CWBApp.isTownUnlisted(townId);
      if (items.size() == 0 || unlisted) {
        mContentContainer.findViewById(R.id.btn_more_life_weather).setVisibility(View.GONE);
        lifeWeatherList.setVisibility(View.GONE);
        lifeWeatherEmptyText.setVisibility(View.VISIBLE);
      }
      // The chart is drawn only when there is at least one three-hour entry; otherwise it keeps
      // whatever it showed before.
      if (forecast.getForecasts() != null && forecast.getForecasts().size() > 0) {
        renderThreeHourChart(mThreeHourForecastChart, forecast.getForecasts());
      }
      // Chosen by the same test as in setupContent, so the chart branch below runs exactly where
      // no tidal pager was looked up.
      boolean isLandscapeTablet = getResources().getBoolean(R.bool.is_tablet) && ResourceMgr.isLandscape(getContext());
      // The tidal and coastal containers are shown or hidden on every update, so a later forecast
      // without tides hides a section that an earlier forecast had shown.
      boolean hasTidal = forecast.getTides() != null && forecast.getTides().size() > 0;
      boolean hasThreeHourCoastalForecast = forecast.getTides() != null && forecast.isHasCoastalForecast3Hour();
      getActivity().findViewById(R.id.town_tidal_container).setVisibility(hasTidal ? View.VISIBLE : View.GONE);
      getActivity().findViewById(R.id.three_hour_coastal_forecast_container).setVisibility(hasThreeHourCoastalForecast ? View.VISIBLE : View.GONE);
      getActivity().findViewById(R.id.btn_three_hour_coastal_forecast).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          FirebaseAnalyticsHelper.logSelectContentById(R.string.screen3_forecast_3);
          startActivity(MarineThreeHourForecastDetailActivity.createIntent(getContext(), townId));
        }
      });
      // Landscape tablets draw all tide days as one chart; other layouts page through the days
      // with TownTidalAdapter.
      if (hasTidal) {
        if (isLandscapeTablet) {
          LineChart chart = (LineChart) getActivity().findViewById(R.id.town_tidal_chart);
          TextView unitText = (TextView) getActivity().findViewById(R.id.chart_unit_text);
          styleTidalChart(chart);
          unitText.setText(TextFormat.formatString(getContext(), R.string.tidal_unit_pattern, Unit.getTidalUnitLabel(getContext())));
          List<HomeForecast.Tide> tides = forecast.getTides();
          if (tides != null && tides.size() > 0) {
            String title = getString(R.string.town_tidal) + " : ";
            // The title spans the first day's date and, when there are several days, the last
            // day's date joined by " ~ ".
            title += tides.get(0).getFcstDate().getFcstDate();
            if (tides.size() > 1) {
              title += " ~ " + tides.get(tides.size() - 1).getFcstDate().getFcstDate();
            }
            // Label the first tide entry of each day with its date and tidal info
            for (HomeForecast.Tide tide : tides) {
              // The loop breaks after the first entry, so only the first tide of each day carries
              // the date, weekday and tidal label.
              for (TideData data : tide.getData()) {
                data.setDate(tide.getFcstDate().getFcstDate() + "(" + tide.getFcstDate().getWeek() + ")");
                data.setTidal(tide.getFcstDate().getTidal());
                break;
              }
            }
            townTidalTitle.setText(title);
            renderTidalChart(chart, forecast);
          }
        } else {
          // A fresh adapter replaces the old one on each update. A new page listener is added each
          // time as well; it keeps the title and range text in step with the visible page.
          townTidalAdapter = new TownTidalAdapter(getActivity(), forecast.getTides());
          townTidalViewPager.setAdapter(townTidalAdapter);
          townTidalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i1) {}

            @Override public void onPageSelected(int i) {
              townTidalTitle.setText(townTidalAdapter.getPageTitle(i));
              townTidalText.setText(townTidalAdapter.getTidalRangeText(i));
            }

            @Override public void onPageScrollStateChanged(int i) {}
          });
          // The page listener fires only when the page changes, so page 0's title and range are
          // filled by hand here.
          if (townTidalAdapter.getCount() > 0) {
            townTidalTitle.setText(townTidalAdapter.getPageTitle(0));
            townTidalText.setText(townTidalAdapter.getTidalRangeText(0));
          }
        }
      }
    }
  }
  /**
   * Safe to call before the views are bound; the flag is cleared either way so the next pull can
   * fetch again.
   */
  void stopRefreshing() {
    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.setRefreshing(false);
    }
    refreshing = false;
  }
  /**
   * Configures the three-hour chart once per setup: a CWBDataRenderer with the flags passed as
   * given, horizontal dragging without zoom, hidden axes and no labels, with value text sized 21.
   */
  void styleThreeHourChart(LineChart chart) {
    chart.setRenderer(new CWBDataRenderer(chart, chart.getAnimator(), chart.getViewPortHandler(), true, true, false, getContext()));
    chart.setTouchEnabled(true);
    chart.setDragEnabled(true);
    // Scaling and pinch zoom are off, so the visible window set in renderThreeHourChart is the
    // only zoom and users just drag sideways.
    chart.setScaleEnabled(false);
    chart.setPinchZoom(false);
    chart.setDrawBorders(false);
    chart.setDrawGridBackground(false);
    chart.setGridBackgroundColor(0);
    chart.setBackgroundColor(0);
    chart.setDescription("");
    chart.getAxisLeft().setEnabled(false);
    chart.getAxisRight().setEnabled(false);
    chart.getXAxis().setEnabled(true);
    chart.getXAxis().setDrawAxisLine(false);
    chart.getXAxis().setDrawLabels(false);
    chart.getXAxis().setGridColor(0);
    chart.getXAxis().setAvoidFirstLastClipping(true);
    chart.getXAxis().setTextSize(21);
    chart.getXAxis().setTextColor(0xffffffff);
    chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
  }
  /**
   * Same setup as the three-hour chart except that the renderer gets two circle-hole colors for
   * low and high tides, labels sit at the bottom and the text size is 12.
   */
  void styleTidalChart(LineChart chart) {
    List<Integer> circleHoleColors = new LinkedList<>();
    circleHoleColors.add(ContextCompat.getColor(getContext(), R.color.colorChartLow));
    circleHoleColors.add(ContextCompat.getColor(getContext(), R.color.colorChartHigh));
    // This renderer is built with a shorter argument list than the three-hour one, then given the
    // low and high colors in that order.
    CWBDataRenderer renderer = new CWBDataRenderer(chart, chart.getAnimator(), chart.getViewPortHandler(), true, true, getContext());
    renderer.setCircleHoleColors(circleHoleColors);
    chart.setRenderer(renderer);
    chart.setTouchEnabled(true);
    chart.setDragEnabled(true);
    chart.setScaleEnabled(false);
    chart.setPinchZoom(false);
    chart.setDrawBorders(false);
    chart.setDrawGridBackground(false);
    chart.setGridBackgroundColor(0);
    chart.setBackgroundColor(0);
    chart.setDescription("");
    chart.getAxisLeft().setEnabled(false);
    chart.getAxisRight().setEnabled(false);
    chart.getXAxis().setEnabled(true);
    chart.getXAxis().setDrawAxisLine(false);
    chart.getXAxis().setDrawLabels(false);
    chart.getXAxis().setGridColor(0);
    chart.getXAxis().setAvoidFirstLastClipping(true);
    chart.getXAxis().setTextSize(12);
    chart.getXAxis().setTextColor(0xffffffff);
    chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
  }
  /**
   * The shared tab container's selected state marks the moon tab; showSunTab clears it again.
   */
  void showMoonTab() {
    getActivity().findViewById(R.id.tab_sun_moon).setSelected(true);
    sunMoonTitle.setText(R.string.forecast_moon);
    getActivity().findViewById(R.id.sun_container).setVisibility(View.GONE);
    getActivity().findViewById(R.id.moon_container).setVisibility(View.VISIBLE);
    // The sun transit views use INVISIBLE rather than GONE, so they keep their space and the
    // layout does not shift between the two tabs.
    getActivity().findViewById(R.id.sun_transit_text).setVisibility(View.INVISIBLE);
    getActivity().findViewById(R.id.sun_transit_time_text).setVisibility(View.INVISIBLE);
  }
  void showSunTab() {
    getActivity().findViewById(R.id.tab_sun_moon).setSelected(false);
    sunMoonTitle.setText(R.string.forecast_sun);
    getActivity().findViewById(R.id.moon_container).setVisibility(View.GONE);
    getActivity().findViewById(R.id.sun_container).setVisibility(View.VISIBLE);
    getActivity().findViewById(R.id.sun_transit_text).setVisibility(View.VISIBLE);
    getActivity().findViewById(R.id.sun_transit_time_text).setVisibility(View.VISIBLE);
  }
  /**
   * Converts each three-hour entry into chart points in the user's temperature unit and replaces
   * the chart data. It runs after the fragment is ready, and is called both by updateForecastViews
   * and by the checkbox listeners.
   */
  void renderThreeHourChart(LineChart chart, List<HomeForecast.Forecast3Hour> forecasts) {
    if (Availability.isFragmentReady(this)) {
      mChartUnitText.setText(TextFormat.formatString(getContext(), R.string.chart_unit, Unit.getTemperatureUnitText(getContext())));
      ArrayList<String> xVals = new ArrayList<>();
      ArrayList<Entry> feelTempEntries = new ArrayList<>();
      ArrayList<Entry> tempEntries = new ArrayList<>();
      // Both series use the same idx for a given hour, so temperature and body temperature points
      // line up on one x position even when only one series is shown.
      int idx = 0;
      int max = Integer.MIN_VALUE;
      int min = Integer.MAX_VALUE;
      for (HomeForecast.Forecast3Hour forecast : forecasts) {
        // Values are parsed as Celsius and then converted with Unit.toDisplayTemperature before
        // plotting and before computing the axis range.
        int tempCelsius = ValueParser.parseInt(forecast.getT());
        int feelTempCelsius = ValueParser.parseInt(forecast.getAt());
        int temp = Unit.toDisplayTemperature(getContext(), tempCelsius);
        int feelTemp = Unit.toDisplayTemperature(getContext(), feelTempCelsius);
        // Each forecast item keeps the lower of its two display temperatures; the item is also
        // attached to its entries as their data.
        forecast.setMin(Math.min(temp, feelTemp));
        // Hour labels use an English two-digit hour with AM or PM, so 15:00 prints as "03PM" in
        // every locale.
        xVals.add(DateTimeFormat.forPattern("hha").withLocale(new Locale("en", "US")).print(new LocalTime(forecast.getHour())));
        if (showBodyTemperature) {
          feelTempEntries.add(new Entry(feelTemp, idx, forecast));
        }
        if (showTemperature) {
          tempEntries.add(new Entry(temp, idx, forecast));
        }
        // min is taken over the air temperatures and max over the feel temperatures; both feed the
        // axis padding below.
        min = Math.min(min, temp);
        max = Math.max(max, feelTemp);
        idx++;
      }
      // Temperature unit index 0 pads the axis by 10 above and 20 below, other units by 20 and 40.
      // For example, max 30 and min 22 at index 0 give an axis from 2 to 40, which leaves room for
      // the value labels.
      if (Unit.getTemperatureUnitIndex(getContext()) == 0) {
        chart.getAxisLeft().setAxisMaxValue((max + 10) * 1.0f);
        chart.getAxisLeft().setAxisMinValue((min - 20) * 1.0f);
      } else {
        chart.getAxisLeft().setAxisMaxValue((max + 20) * 1.0f);
        chart.getAxisLeft().setAxisMinValue((min - 40) * 1.0f);
      }
      // Starting the x axis slightly below 0 keeps the first point and its label from being
      // clipped at the left edge.
      chart.getXAxis().setAxisMinValue(-0.3f);
      LineDataSet feelSet = new LineDataSet(feelTempEntries, getString(R.string.chart_body_temperature));
      feelSet.setColor(ContextCompat.getColor(getContext(), R.color.colorThreeHourChartFeel));
      feelSet.setCircleColor(0xffffffff);
      feelSet.setCircleColorHole(ContextCompat.getColor(getContext(), R.color.colorThreeHourChartFeel));
      feelSet.setLineWidth(1.75f);
      feelSet.setCircleRadius(5.0f);
      feelSet.setCircleHoleRadius(2.5f);
      feelSet.setDrawCircleHole(true);
      feelSet.setValueTextSize(21.0f);
      feelSet.setValueTextColor(ContextCompat.getColor(getContext(), R.color.colorThreeHourChartFeel));
      feelSet.setMode(LineDataSet.Mode.LINEAR);
      feelSet.setDrawFilled(false);
      feelSet.setDrawHorizontalHighlightIndicator(false);
      feelSet.setDrawVerticalHighlightIndicator(false);
      LineDataSet tempSet = new LineDataSet(tempEntries, getString(R.string.chart_temperature));
      tempSet.setColor(ContextCompat.getColor(getContext(), R.color.colorThreeHourChartTemp));
      tempSet.setCircleColor(0xffffffff);
      tempSet.setCircleColorHole(ContextCompat.getColor(getContext(), R.color.colorThreeHourChartTemp));
      tempSet.setLineWidth(1.75f);
      tempSet.setCircleRadius(5.0f);
      tempSet.setCircleHoleRadius(2.5f);
      tempSet.setDrawCircleHole(true);
      tempSet.setValueTextSize(21.0f);
      tempSet.setValueTextColor(0xffffffff);
      tempSet.setMode(LineDataSet.Mode.LINEAR);
      tempSet.setDrawFilled(false);
      tempSet.setDrawHorizontalHighlightIndicator(false);
      tempSet.setDrawVerticalHighlightIndicator(false);
      // Both sets are always built, but only the enabled ones are added; body temperature comes
      // first in the list when both are on.
      ArrayList<ILineDataSet> datasets = new ArrayList<>();
      if (showBodyTemperature) {
        datasets.add(feelSet);
      }
      if (showTemperature) {
        datasets.add(tempSet);
      }
      // The value formatter turns each plotted number into a degree label through
      // DegreeValueFormatter.
      LineData data = new LineData(xVals, datasets);
      data.setValueFormatter(new DegreeValueFormatter(getContext()));
      chart.setData(data);
      // Landscape tablets show ten hours at once and other layouts five; the rest is reached by
      // dragging.
      chart.setVisibleXRangeMaximum(getResources().getBoolean(R.bool.is_tablet) && ResourceMgr.isLandscape(getContext()) ? 10 : 5);
      chart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
      chart.getLegend().setEnabled(false);
    }
  }
  /**
   * Flattens every tide day's entries into one series indexed across all days, sets the y range
   * and either reuses the chart's existing dataset or creates a new filled cubic curve.
   */
  void renderTidalChart(LineChart chart, HomeForecast forecast) {
    List<HomeForecast.Tide> tides = forecast.getTides();
    ArrayList<String> xVals = new ArrayList<>();
    ArrayList<Entry> vals = new ArrayList<>();
    int idx = 0;
    int max = Integer.MIN_VALUE;
    int min = Integer.MAX_VALUE;
    // idx keeps counting across days, so one continuous x axis covers all forecast days.
    for (HomeForecast.Tide tide : tides) {
      for (TideData detail : tide.getData()) {
        String value = Unit.getTideDataValue(getContext(), detail);
        // Entries with no value in the current tidal unit are skipped, and they get no x label, so
        // labels and points stay paired.
        if (TextUtils.isEmpty(value)) {
          continue;
        }
        int val = ValueParser.parseInt(value);
        // Each x label is the tide's style and its time separated by a tab.
        xVals.add(detail.getStyle() + "\t" + detail.getTime());
        vals.add(new Entry(val, idx, detail));
        min = Math.min(min, val);
        max = Math.max(max, val);
        idx++;
      }
    }
    // The y range is padded 20 above the highest tide and 200 below the lowest. For example,
    // values from -50 to 150 give an axis from -250 to 170, which keeps room under the curve for
    // the fill.
    chart.getAxisLeft().setAxisMaxValue((max + 20) * 1.0f);
    chart.getAxisLeft().setAxisMinValue((min - 200) * 1.0f);
    // On a redraw the first dataset keeps its styling and only its points and labels are swapped;
    // both notify calls are needed so the chart recomputes its bounds.
    if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
      LineDataSet dataSet = (LineDataSet) chart.getData().getDataSetByIndex(0);
      dataSet.setYVals(vals);
      chart.getData().setXVals(xVals);
      chart.getData().notifyDataChanged();
      chart.notifyDataSetChanged();
    } else {
      LineDataSet dataSet = new LineDataSet(vals, "");
      dataSet.setColor(0xffffffff);
      dataSet.setCircleColor(0xffffffff);
      dataSet.setCircleColorHole(ContextCompat.getColor(getContext(), R.color.colorChartLow));
      dataSet.setLineWidth(0.3f);
      dataSet.setCircleRadius(5.0f);
      dataSet.setCircleHoleRadius(2.5f);
      dataSet.setDrawCircleHole(true);
      dataSet.setValueTextSize(12.0f);
      dataSet.setValueTextColor(0xffffffff);
      dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
      dataSet.setFillColor(0xffffffff);
      dataSet.setFillAlpha(110);
      dataSet.setDrawFilled(true);
      // The fill area reaches down to 90 below the lowest y value in the data, so the shaded area
      // sits under even the lowest tide.
      dataSet.setFillFormatter(new FillFormatter() {
        @Override public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
          return dataProvider.getLineData().getYMin() - 90;
        }
      });
      dataSet.setDrawHorizontalHighlightIndicator(false);
      dataSet.setDrawVerticalHighlightIndicator(false);
      ArrayList<ILineDataSet> dataSets = new ArrayList<>();
      dataSets.add(dataSet);
      chart.setData(new LineData(xVals, dataSets));
      // The five-point window is set only when the dataset is first created; redraws keep the
      // existing window.
      chart.setVisibleXRangeMaximum(5f);
    }
    // Runs on both paths, so every redraw replays the 2.5 second left-to-right reveal.
    chart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
    chart.getLegend().setEnabled(false);
  }

  /**
   * Returns a rectangle at the origin that covers the full scrollable content, not just the part
   * on screen, so a share capture includes sections scrolled out of view.
   */
  @Override public Rect getShareArea(Activity activity) {
    NestedScrollView scrollContainer = (NestedScrollView)activity.findViewById(R.id.forecast_scroll_container);
    int scrollHeight = 0;
    // Adds up the heights of the scroll container's children to get the total content height, and
    // uses the container's own width.
    for (int i = 0; i < scrollContainer.getChildCount(); i++) {
      scrollHeight += scrollContainer.getChildAt(i).getHeight();
    }
    return new Rect(0,0,scrollContainer.getWidth(), scrollHeight);
  }
}
