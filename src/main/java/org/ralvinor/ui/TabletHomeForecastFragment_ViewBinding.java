/*
 * Wires the forecast fragment's chart, unit text, buttons, containers, swipe layout and two check
 * boxes into its fields from the inflated layout, then releases them in unbind. Every lookup is
 * required, so the layout must contain all ten ids or construction throws.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;

import org.ralvinor.R;

public class TabletHomeForecastFragment_ViewBinding implements Unbinder {
  private TabletHomeForecastFragment target;

  /**
   * Has to run on the UI thread after the layout is inflated, since it reads views from source.
   */
  @UiThread
  public TabletHomeForecastFragment_ViewBinding(TabletHomeForecastFragment target, View source) {
    this.target = target;

    target.mThreeHourForecastChart = Utils.findRequiredViewAsType(source, R.id.three_hour_forecast_chart, "field 'mThreeHourForecastChart'", LineChart.class);
    target.mChartUnitText = Utils.findRequiredViewAsType(source, R.id.chart_unit, "field 'mChartUnitText'", TextView.class);
    // The three buttons are looked up without a type, so any View subclass satisfies them, whereas
    // typed fields such as the LineChart must match their class.
    target.mBtnEditOrder = Utils.findRequiredView(source, R.id.btn_edit_order, "field 'mBtnEditOrder'");
    target.mBtnMore3HourForecast = Utils.findRequiredView(source, R.id.btn_more_three_hour_forecast_data, "field 'mBtnMore3HourForecast'");
    target.mBtnMoreOneWeekForecast = Utils.findRequiredView(source, R.id.btn_more_one_week_forecast_data, "field 'mBtnMoreOneWeekForecast'");
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContentContainer'", LinearLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // mRootView is typed here as a NestedScrollView, unlike the untyped lookup used for the
    // current fragment.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.forecast_scroll_container, "field 'mRootView'", NestedScrollView.class);
    target.mCheckBoxTemperature = Utils.findRequiredViewAsType(source, R.id.checkbox_temperature, "field 'mCheckBoxTemperature'", CheckBox.class);
    target.mCheckBoxBodyTemperature = Utils.findRequiredViewAsType(source, R.id.checkbox_body_temperature, "field 'mCheckBoxBodyTemperature'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabletHomeForecastFragment target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of a target that was
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the fragment's references to views from the released layout.
    target.mThreeHourForecastChart = null;
    target.mChartUnitText = null;
    target.mBtnEditOrder = null;
    target.mBtnMore3HourForecast = null;
    target.mBtnMoreOneWeekForecast = null;
    target.mContentContainer = null;
    target.mSwipeRefreshLayout = null;
    target.mRootView = null;
    target.mCheckBoxTemperature = null;
    target.mCheckBoxBodyTemperature = null;
  }
}
