/*
 * Builds a swipeable pager with one tide chart page per forecast entry. For each page,
 * instantiateItem inflates the layout, setupChart configures the renderer and axes, and
 * populateChart turns that entry's TideData into plotted points. The page view itself serves as
 * the pager's key object. getTidalRangeText and getPageTitle give per-page text and return an
 * empty string for positions past the list.
 */
package org.ralvinor.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.ralvinor.R;
import org.ralvinor.model.HomeForecast;
import org.ralvinor.model.TideData;
import org.ralvinor.model.Unit;
import org.ralvinor.util.TextFormat;
import org.ralvinor.util.ValueParser;

public class TownTidalAdapter extends PagerAdapter {
	private Context context;
	/**
	 * May be null; every method then treats the pager as having no pages.
	 */
	private List<HomeForecast.Tide> tides;

	public TownTidalAdapter(Context context, List<HomeForecast.Tide> tides) {
		this.context = context;
		this.tides = tides;
	}

	public String getTidalRangeText(int position) {
		String s = "";
		if (tides != null && tides.size() > position) {
			s = TextFormat.formatString(context, R.string.tidal_range, tides.get(position).getFcstDate().getTidal());
		}
		return s;
	}

	void setupChart(LineChart lineChart) {
		// Hole colours passed to the custom renderer in low-then-high order.
		List<Integer> circleHoleColors = new LinkedList<>();
		circleHoleColors.add(ContextCompat.getColor(context, R.color.colorChartLow));
		circleHoleColors.add(ContextCompat.getColor(context, R.color.colorChartHigh));
		CWBDataRenderer renderer =
				new CWBDataRenderer(lineChart, lineChart.getAnimator(), lineChart.getViewPortHandler(), true, true, context);
		renderer.setCircleHoleColors(circleHoleColors);
		lineChart.setRenderer(renderer);

		// Dragging scrolls through the points while scaling and pinch zoom stay off, so the
		// five-point window set in populateChart moves but never widens.
		lineChart.setTouchEnabled(true);
		lineChart.setDragEnabled(true);
		lineChart.setScaleEnabled(false);
		lineChart.setPinchZoom(false);
		lineChart.setDrawBorders(false);
		lineChart.setDrawGridBackground(false);
		lineChart.setGridBackgroundColor(Color.TRANSPARENT);
		lineChart.setBackgroundColor(Color.TRANSPARENT);
		lineChart.setDescription("");
		// Both y axes are hidden; the left axis still carries the value bounds set in
		// populateChart.
		lineChart.getAxisLeft().setEnabled(false);
		lineChart.getAxisRight().setEnabled(false);
		lineChart.getXAxis().setEnabled(true);
		lineChart.getXAxis().setDrawAxisLine(false);
		lineChart.getXAxis().setDrawLabels(false);
		lineChart.getXAxis().setGridColor(Color.TRANSPARENT);
		lineChart.getXAxis().setAvoidFirstLastClipping(true);
		lineChart.getXAxis().setTextSize(12);
		lineChart.getXAxis().setTextColor(Color.WHITE);
		lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
	}

	void populateChart(LineChart lineChart, HomeForecast.Tide tide) {
		ArrayList<String> xVals = new ArrayList<>();

		ArrayList<Entry> yVals = new ArrayList<>();

		int minVal = Integer.MAX_VALUE;
		int maxVal = Integer.MIN_VALUE;
		// Counts only points that have a value, so x indexes stay contiguous: if the second of
		// three readings is empty, the other two get indexes 0 and 1.
		int i = 0;
		for (TideData d : tide.getData()) {
			String val = Unit.getTideDataValue(context, d);
			if (!TextUtils.isEmpty(val)) {
				int value = ValueParser.parseInt(val);
				xVals.add(d.getStyle() + "\t" + d.getTime());
				// Each entry keeps its TideData as attached data; the x label is the style and the
				// time joined by a tab.
				yVals.add(new Entry(value, i, d));
				minVal = Math.min(minVal, value);
				maxVal = Math.max(maxVal, value);
				i++;
			}
		}

		// Pads the y range by 20 above and 200 below the data, e.g. values from 80 to 150 give
		// bounds of -120 and 170, leaving room under the curve.
		lineChart.getAxisLeft().setAxisMaxValue((maxVal + 20) * 1f);
		lineChart.getAxisLeft().setAxisMinValue((minVal - 200) * 1f);

		// A chart that already has a data set only swaps in the new points and labels and keeps
		// its styling; the fresh chart from instantiateItem always takes the else branch.
		if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
			((LineDataSet)lineChart.getData().getDataSetByIndex(0)).setYVals(yVals);
			lineChart.getData().setXVals(xVals);
			lineChart.getData().notifyDataChanged();
			lineChart.notifyDataSetChanged();

		} else {
			LineDataSet dataSet = new LineDataSet(yVals, "");

			dataSet.setColor(Color.WHITE);
			dataSet.setCircleColor(Color.WHITE);
			dataSet.setCircleColorHole(ContextCompat.getColor(context, R.color.colorChartLow));

			dataSet.setLineWidth(0.2f);
			dataSet.setCircleRadius(5);
			dataSet.setCircleHoleRadius(2.5f);
			dataSet.setDrawCircleHole(true);
			dataSet.setValueTextSize(12);
			dataSet.setValueTextColor(Color.WHITE);

			dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

			dataSet.setFillColor(Color.WHITE);
			dataSet.setFillAlpha(110);
			dataSet.setDrawFilled(true);
			dataSet.setFillFormatter(new FillFormatter() {
				@Override
				public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
					// Fills down to 90 below the lowest value, e.g. to -10 when the lowest is 80,
					// which stays above the -120 axis bottom.
					return dataProvider.getLineData().getYMin() - 90;
				}
			});

			dataSet.setDrawHorizontalHighlightIndicator(false);
			dataSet.setDrawVerticalHighlightIndicator(false);

			ArrayList<ILineDataSet> dataSets = new ArrayList<>();
			dataSets.add(dataSet);
			lineChart.setData(new LineData(xVals, dataSets));
			// At most five points are visible at once; the rest are reached by dragging.
			lineChart.setVisibleXRangeMaximum(5);
		}
		lineChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
		lineChart.getLegend().setEnabled(false);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem returned as this page's key.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return tides != null ? tides.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (tides != null && tides.size() > position) {
			return context.getString(R.string.town_tidal) + " - " + tides.get(position).getFcstDate().getStation();
		}
		return "";
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.fragment_town_tidal, container, false);
		LineChart lineChart = (LineChart) layout.findViewById(R.id.town_tidal_chart);
		TextView chartUnitText = (TextView) layout.findViewById(R.id.chart_unit_text);

		setupChart(lineChart);

		chartUnitText.setText(TextFormat.formatString(context, R.string.tidal_unit_pattern, Unit.getTidalUnitLabel(context)));

		// A non-empty list is taken to have an entry at this position; the pager only asks for
		// positions below getCount.
		if (tides != null && tides.size() > 0) {
			populateChart(lineChart, tides.get(position));
		}
		container.addView(layout);

		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
