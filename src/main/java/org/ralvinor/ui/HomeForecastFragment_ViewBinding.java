/*
 * Connects HomeForecastFragment's chart, buttons, containers and checkboxes to the views with
 * matching ids in a root view. It also makes the edit-order button call the fragment's reorder
 * method. The binding keeps its own reference to that button, so unbind can remove the listener
 * after clearing the fragment's fields. A second call to unbind throws.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;

import org.ralvinor.R;

public class HomeForecastFragment_ViewBinding implements Unbinder {
  private HomeForecastFragment target;

  /**
   * Kept so that unbind can detach the click listener after the fragment's own reference has been
   * cleared.
   */
  private View editOrderButton;

  @UiThread
  public HomeForecastFragment_ViewBinding(final HomeForecastFragment target, View source) {
    this.target = target;

    target.mThreeHourForecastChart = Utils.findRequiredViewAsType(source, R.id.three_hour_forecast_chart, "field 'mThreeHourForecastChart'", LineChart.class);
    target.mChartUnitText = Utils.findRequiredViewAsType(source, R.id.chart_unit, "field 'mChartUnitText'", TextView.class);
    // The description names both the field and the method because one view backs both, and it
    // appears in the error if the id is missing.
    editOrderButton = Utils.findRequiredView(source, R.id.btn_edit_order, "field 'mBtnEditOrder' and method 'reorder'");
    target.mBtnEditOrder = editOrderButton;
    // The debouncing listener drops a click that follows another too quickly, so a burst of taps
    // does not run reorder several times.
    editOrderButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // target is the final constructor parameter, so the listener keeps calling the same
        // fragment until unbind removes the listener.
        target.reorder();
      }
    });
    target.mBtnMore3HourForecast = Utils.findRequiredView(source, R.id.btn_more_three_hour_forecast_data, "field 'mBtnMore3HourForecast'");
    target.mBtnMoreOneWeekForecast = Utils.findRequiredView(source, R.id.btn_more_one_week_forecast_data, "field 'mBtnMoreOneWeekForecast'");
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContentContainer'", LinearLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.forecast_scroll_container, "field 'mRootView'", NestedScrollView.class);
    target.mCheckBoxTemperature = Utils.findRequiredViewAsType(source, R.id.checkbox_temperature, "field 'mCheckBoxTemperature'", CheckBox.class);
    target.mCheckBoxBodyTemperature = Utils.findRequiredViewAsType(source, R.id.checkbox_body_temperature, "field 'mCheckBoxBodyTemperature'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeForecastFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Removing the listener drops the listener's hold on the fragment.
    editOrderButton.setOnClickListener(null);
    editOrderButton = null;
  }
}
