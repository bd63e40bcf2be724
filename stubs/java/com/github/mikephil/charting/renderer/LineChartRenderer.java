// Stand-in for MPAndroidChart 2.x LineChartRenderer, the base of the app's CWBDataRenderer: draws
// each data set's line (and fill) and the values; circles are left to the subclass.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChartRenderer {

    protected LineDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The lowest and highest x index in view, set by drawData. */
    protected int mMinX, mMaxX;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void drawData(Canvas c) {
        mMinX = mChart.getLowestVisibleXIndex();
        mMaxX = mChart.getHighestVisibleXIndex();
        c.save();
        c.clipRect(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                mViewPortHandler.contentRight(), mViewPortHandler.contentBottom());
        // Unlike MPAndroidChart, which draws the sets into a cached bitmap and then copies it onto
        // the canvas, this stub draws each set straight onto c. It also ignores the animator's
        // phaseX. Cubic sets are curved through midpoint control points rather than by the set's
        // cubic intensity.
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0)
                continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            Path line = new Path();
            float[] first = null, prev = null;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float[] pt = {e.getXIndex(), e.getVal() * mAnimator.getPhaseY()};
                trans.pointValuesToPixel(pt);
                if (prev == null) {
                    line.moveTo(pt[0], pt[1]);
                    first = pt;
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float mid = (prev[0] + pt[0]) / 2;
                    line.cubicTo(mid, prev[1], mid, pt[1], pt[0], pt[1]);
                } else {
                    line.lineTo(pt[0], pt[1]);
                }
                prev = pt;
            }
            if (set.isDrawFilledEnabled() && set.getFillFormatter() != null) {
                float[] base = {0, set.getFillFormatter().getFillLinePosition(set, mChart)};
                trans.pointValuesToPixel(base);
                Path fill = new Path(line);
                fill.lineTo(prev[0], base[1]);
                fill.lineTo(first[0], base[1]);
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                c.drawPath(fill, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            c.drawPath(line, mRenderPaint);
        }
        c.restore();
    }

    public void drawExtras(Canvas c) {
        drawCircles(c);
    }

    /**
     * This stub draws nothing here. MPAndroidChart's drawCircles draws a circle, with its hole, at
     * each visible entry of every set that has circles enabled.
     */
    protected void drawCircles(Canvas c) {
    }

    /** Each value in view, through its set's formatter, above its point (when not too many). */
    public void drawValues(Canvas c) {
        if (mChart.getLineData().getYValCount() >= mChart.getMaxVisibleCount() * mViewPortHandler.getScaleX())
            return;
        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();
        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet set = dataSets.get(i);
            if (!set.isDrawValuesEnabled())
                continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mValuePaint.setColor(set.getValueTextColor());
            mValuePaint.setTextSize(set.getValueTextSize());
            float offset = set.getCircleRadius() * 1.75f;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float[] pt = {e.getXIndex(), e.getVal() * mAnimator.getPhaseY()};
                trans.pointValuesToPixel(pt);
                // Unlike MPAndroidChart, this stub still draws a value when its point lies above
                // or below the content area. It also keeps the full offset when the set draws no
                // circles, where the library halves it.
                if (!mViewPortHandler.isInBoundsLeft(pt[0]) || !mViewPortHandler.isInBoundsRight(pt[0]))
                    continue;
                c.drawText(set.getValueFormatter().getFormattedValue(e.getVal(), e, i, mViewPortHandler),
                        pt[0], pt[1] - offset, mValuePaint);
            }
        }
    }

    /** Nothing is cached in this stand-in. */
    public void releaseBitmap() {
    }
}
