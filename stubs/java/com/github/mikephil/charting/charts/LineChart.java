// Stand-in for MPAndroidChart 2.x LineChart (the library is served by no registry): holds the data,
// axes and settings the app hands it and, in onDraw, runs the renderer it was given (the app's
// CWBDataRenderer). Of the x range from the x axis minimum (else 0) to the last label, a window of
// the visible range shows, first its start, then where a horizontal drag (touch and drag enabled)
// moves it within the range's ends; y runs over the left axis range (else the data's). On detach
// the renderer releases its bitmaps. No zoom, animation, borders, grid, description or legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View implements LineDataProvider {

    private final ChartAnimator mAnimator = new ChartAnimator();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mTransformer = new Transformer(mViewPortHandler);
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private LineChartRenderer mRenderer;
    private LineData mData;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private boolean mTouchEnabled = true, mDragEnabled = true;
    /** How far (in x) the window is dragged from the x minimum, and the last touch's x (in pixels). */
    private float mDragX, mLastTouchX;

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setRenderer(LineChartRenderer renderer) {
        mRenderer = renderer;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setGridBackgroundColor(int color) {
    }

    public void setDescription(String desc) {
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public LineData getData() {
        return mData;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return mTransformer;
    }

    @Override
    public int getMaxVisibleCount() {
        return 100;
    }

    private float xMin() {
        return Float.isNaN(mXAxis.getAxisMinValue()) ? 0f : mXAxis.getAxisMinValue();
    }

    private float xRange() {
        return Math.max(mData.getXValCount() - 1 - xMin(), 1f);
    }

    private float visibleXRange() {
        return Math.min(xRange(), mVisibleXRangeMaximum);
    }

    /** The window's left end: the x minimum moved by the drag, kept within the data's ends. */
    private float windowX() {
        return xMin() + Math.max(0f, Math.min(mDragX, xRange() - visibleXRange()));
    }

    @Override
    public int getLowestVisibleXIndex() {
        return (int) Math.max(0, Math.ceil(windowX()));
    }

    @Override
    public int getHighestVisibleXIndex() {
        return (int) Math.floor(windowX() + visibleXRange());
    }

    /** A horizontal drag moves the window by as many x as the finger moves over the content width. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !mDragEnabled || mData == null)
            return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
            float pixelsPerX = (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft()) / visibleXRange();
            mDragX = windowX() - xMin() + (mLastTouchX - event.getX()) / pixelsPerX;
            invalidate();
        }
        mLastTouchX = event.getX();
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        mRenderer.releaseBitmap();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getYValCount() == 0)
            return;
        float yMin = Float.isNaN(mAxisLeft.getAxisMinValue()) ? mData.getYMin() : mAxisLeft.getAxisMinValue();
        float yMax = Float.isNaN(mAxisLeft.getAxisMaxValue()) ? mData.getYMax() : mAxisLeft.getAxisMaxValue();
        mViewPortHandler.setChartDimens(getWidth(), getHeight(), Utils.convertDpToPixel(15f), xRange() / visibleXRange());
        mTransformer.prepareMatrix(windowX(), visibleXRange(), yMin, Math.max(yMax - yMin, 1f));
        mRenderer.drawData(canvas);
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);
    }
}
