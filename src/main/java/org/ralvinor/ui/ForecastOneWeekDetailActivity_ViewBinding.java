/*
 * Connects the activity to its layout. The constructor finds each view by id, stores it in the
 * activity's matching field and makes the three buttons call the activity's chart and town-picker
 * methods. unbind undoes this by nulling the activity's view fields and removing the click
 * listeners, and it may run only once.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;

import org.ralvinor.R;

public class ForecastOneWeekDetailActivity_ViewBinding implements Unbinder {
    private org.ralvinor.ui.ForecastOneWeekDetailActivity target;
    /**
     * The buttons are kept so unbind can remove their listeners.
     */
    private View temperatureButton;
    private View bodyTemperatureButton;
    private View othersButton;

    @UiThread
    public ForecastOneWeekDetailActivity_ViewBinding(final org.ralvinor.ui.ForecastOneWeekDetailActivity target, View source) {
        this.target = target;

        View view;
        // ButterKnife's findRequiredView fails when the id is absent from the layout, so every
        // view bound here must exist.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
        target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
        target.mHeaderText = Utils.findRequiredViewAsType(source, R.id.current_text, "field 'mHeaderText'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mForecastChart = Utils.findRequiredViewAsType(source, R.id.forecast_chart, "field 'mForecastChart'", LineChart.class);
        target.mForecastChartMaskView = Utils.findRequiredView(source, R.id.forecast_chart_mask, "field 'mForecastChartMaskView'");
        target.mChartUnitText = Utils.findRequiredViewAsType(source, R.id.chart_unit, "field 'mChartUnitText'", TextView.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'mRootView'", CoordinatorLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_temperature, "method 'showTemperatureChart'");
        temperatureButton = view;
        // DebouncingOnClickListener ignores a second click that arrives in quick succession, so a
        // double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showTemperatureChart(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_body_temperature, "method 'showBodyTemperatureChart'");
        bodyTemperatureButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showBodyTemperatureChart(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_others, "method 'showSelectOthersDialog'");
        othersButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showSelectOthersDialog();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        org.ralvinor.ui.ForecastOneWeekDetailActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTitleText = null;
        target.mProgressBar = null;
        target.mHeaderText = null;
        target.mRecyclerView = null;
        target.mForecastChart = null;
        target.mForecastChartMaskView = null;
        target.mChartUnitText = null;
        target.mRootView = null;

        // Removing the listeners drops their references to the activity.
        temperatureButton.setOnClickListener(null);
        temperatureButton = null;
        bodyTemperatureButton.setOnClickListener(null);
        bodyTemperatureButton = null;
        othersButton.setOnClickListener(null);
        othersButton = null;
    }
}
