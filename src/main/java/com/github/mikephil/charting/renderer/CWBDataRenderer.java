/*
 * Draws weather and tide overlays on a line chart. The base line renderer draws its values first;
 * this class then adds a dashed guide line for each entry and, below the plot, labels and icons
 * picked by the type of object attached to the entry: a 3-hour forecast, a 7-day forecast pack or
 * a tide record. The constructors size the paints from resources and add up a reserved bottom
 * height from their flags, and drawValues uses that height as the lower end of non-tidal dash
 * lines. Icons are decoded when first needed and kept in an LruCache keyed by resource id.
 * drawCircles replaces the base circle drawing so that hole colors can cycle by entry index, and
 * releaseBitmap recycles the held and cached bitmaps.
 */
package com.github.mikephil.charting.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.LruCache;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.ralvinor.CWBApp;
import org.ralvinor.R;
import org.ralvinor.model.Forecast7Day;
import org.ralvinor.model.HomeForecast;
import org.ralvinor.model.TideData;
import org.ralvinor.model.Unit;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.ValueParser;
import org.ralvinor.util.ValueUtils;
import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Extends the library's LineChartRenderer: drawCircles and drawValues replace or extend the base
 * drawing, and releaseBitmap adds this class's own bitmaps to what the base releases.
 */
public class CWBDataRenderer extends LineChartRenderer {

    /**
     * Kept for resource lookups (dimensions, booleans, strings, mipmaps), for the language check
     * and for the daytime and landscape helpers used in drawValues.
     */
    private Context mContext;

    /**
     * Pixel lengths of the dash pattern: each dash line alternates 8 drawn pixels with 8 skipped
     * ones.
     */
    private static final float LINE_LENGTH = 8;
    private static final float SPACE_LENGTH = 8;
    /**
     * Text and background colors for the 3-hour layout; the one-hour color replaces the three-hour
     * one when a forecast reports isOneHour.
     */
    private static final int THREE_HOUR_TIME_TEXT_COLOR = Color.parseColor("#4AEEFB");
    private static final int ONE_HOUR_TIME_TEXT_COLOR = Color.parseColor("#FEFCB4");
    private static final int THREE_HOUR_TIME_TEXT_HIGHLIGHT_COLOR = Color.parseColor("#2383EE");

    /**
     * The dash effect and path are created only when dash lines are enabled, and drawValues
     * touches the path only under the same flag, so it is non-null wherever it is used.
     */
    private DashPathEffect mDashPathEffect = null;
    private Path mDashLinePath;
    private boolean mShowDashLine = false;
    private Paint mAxisDashPaint;

    /**
     * When set, dash lines end at the data set's fill line rather than at the reserved bottom
     * height.
     */
    private boolean mIsTidal = false;

    //larger-text
    private Paint mLargeTextPaint;
    private Paint mLargeTextPaint2;
    /**
     * Shared hour-label paint whose color is set again for every 3-hour entry, so an earlier
     * entry's color never carries over.
     */
    private Paint mThreeHourTimeTextPaint;
    /**
     * Each of these holds the most recently drawn bitmap of its kind; the same objects are also
     * values in mIconMaps.
     */
    private Bitmap mWeatherBitmap;
    private Bitmap mWeather2Bitmap;
    private Bitmap mTidalBitmap;

    /**
     * Default sizes that the constructor overwrites with resource-based values.
     */
    private int ICON_SIZE = (int) Utils.convertDpToPixel(24);
    private float CHART_FONT_SIZE = 10;
    private float LARGE_CHART_FONT_SIZE = 11;

    /**
     * Maps a drawable resource id to its decoded bitmap, with entry sizes counted in kilobytes to
     * match the capacity set in the constructor.
     */
    private LruCache<Integer, Bitmap> mIconMaps;

    //weekly
    private Paint mTextPaint;
    /**
     * Fill paint for the rounded highlight behind 3-hour hour labels; its color is set before each
     * use.
     */
    private Paint mShapePaint;

    //3hrs rain drop
    private Bitmap mRainDropBitmap;

    //calc bottom height
    private int mReserveHeight;

    /**
     * Same as the full constructor with no dash lines, no rain drop row, no extra icon row and
     * non-tidal layout; the convenience constructors all chain down through the seven-flag one.
     */
    public CWBDataRenderer(LineDataProvider chart, ChartAnimator animator,
                           ViewPortHandler viewPortHandler, Context context) {
        this(chart, animator, viewPortHandler, false, false, false, context);
    }

    public CWBDataRenderer(LineDataProvider chart, ChartAnimator animator,
                           ViewPortHandler viewPortHandler, boolean showDashLine, Context context) {
        this(chart, animator, viewPortHandler, showDashLine, false, false, context);
    }

    public CWBDataRenderer(LineDataProvider chart, ChartAnimator animator,
                           ViewPortHandler viewPortHandler, boolean showDashLine, boolean isTidal, Context context) {
        this(chart, animator, viewPortHandler, showDashLine, false, isTidal, context);
    }

    public CWBDataRenderer(LineDataProvider chart, ChartAnimator animator,
                           ViewPortHandler viewPortHandler, boolean showDashLine, boolean showRainDrop, boolean isTidal, Context context) {
        this(chart, animator, viewPortHandler, showDashLine, showRainDrop, isTidal, false, context);
    }

    /**
     * Full constructor: sets up the paints and the icon cache, then adds the bottom space the
     * chosen layout needs to mReserveHeight. For example, with a text height of 12, ICON_SIZE 24,
     * a 20-pixel rain drop and every flag except isTidal set, the reserve is 12*2+24 + 20*2 + 24 =
     * 112 pixels.
     */
    public CWBDataRenderer(LineDataProvider chart, ChartAnimator animator,
                           ViewPortHandler viewPortHandler, boolean showDashLine, boolean showRainDrop, boolean isTidal, boolean showIcon, Context context) {
        super(chart, animator, viewPortHandler);

        mContext = context;

        // Runtime.maxMemory is in bytes, so this is the heap limit in kilobytes. A 256 MB limit
        // gives 262144 KB, and a cache budget of 32768 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        mIconMaps = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                // Reports each bitmap's size in kilobytes so it matches the capacity units; a
                // 72x72 ARGB_8888 bitmap is 20736 bytes, counted as 20 by integer division.
                return value.getByteCount() / 1024;
            }
        };

        // The icon size comes from a dimension resource, replacing the 24dp default.
        ICON_SIZE = mContext.getResources().getDimensionPixelSize(R.dimen.chart_icon_size);
        // Tablets read both font sizes from dimension resources; elsewhere both are 10dp, so the
        // normal and large paints have the same size.
        CHART_FONT_SIZE = mContext.getResources().getBoolean(R.bool.is_tablet)?
                mContext.getResources().getDimensionPixelSize(R.dimen.chart_medium_text_size) : Utils.convertDpToPixel(10);
        LARGE_CHART_FONT_SIZE = mContext.getResources().getBoolean(R.bool.is_tablet)?
                mContext.getResources().getDimensionPixelSize(R.dimen.chart_large_text_size) : Utils.convertDpToPixel(10);

        // Stroke paint for dash lines; it is also the paint passed to every drawBitmap call in
        // drawValues.
        mAxisDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisDashPaint.setColor(Color.WHITE);
        mAxisDashPaint.setStrokeWidth(4);
        mAxisDashPaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(CHART_FONT_SIZE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShapePaint.setColor(Color.WHITE);
        mShapePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mShapePaint.setStrokeWidth(10);

        mLargeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLargeTextPaint.setColor(Color.WHITE);
        mLargeTextPaint.setTextSize(LARGE_CHART_FONT_SIZE);
        mLargeTextPaint.setTextAlign(Paint.Align.CENTER);

        mLargeTextPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLargeTextPaint2.setColor(THREE_HOUR_TIME_TEXT_HIGHLIGHT_COLOR);
        mLargeTextPaint2.setTextSize(LARGE_CHART_FONT_SIZE);
        mLargeTextPaint2.setTextAlign(Paint.Align.CENTER);

        mThreeHourTimeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThreeHourTimeTextPaint.setColor(THREE_HOUR_TIME_TEXT_COLOR);
        mThreeHourTimeTextPaint.setTextSize(LARGE_CHART_FONT_SIZE);
        mThreeHourTimeTextPaint.setTextAlign(Paint.Align.CENTER);

        this.mShowDashLine = showDashLine;
        this.mIsTidal = isTidal;

        // Both the dash effect on mAxisDashPaint and the reusable path exist only in this case.
        if (mShowDashLine) {
            mDashPathEffect = new DashPathEffect(new float[]{LINE_LENGTH, SPACE_LENGTH}, 0);
            mAxisDashPaint.setPathEffect(mDashPathEffect);
            mDashLinePath = new Path();
        }

        //reserve bottom height
        //if tide -> no weekly text
        if (!isTidal) {
            // "DEMO" serves as sample text to measure one text line; the reserve covers two text
            // rows plus one icon row.
            mReserveHeight += ((int) Utils.calcTextHeight(mTextPaint, "DEMO")) * 2 + ICON_SIZE;
        }

        //reserve bottom height
        //if 3hrs forecast display rain drop
        if (showRainDrop) {
            // The rain drop bitmap exists only when showRainDrop is set. Without it, the 3-hour
            // branch of drawValues counts its height as 0 and draws no rain drop row.
            mRainDropBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.forecast_drop);
            // Two rain drop heights cover the drop bitmap and the percentage text drawn below it.
            mReserveHeight += mRainDropBitmap.getHeight() * 2;
        }

        //reserve bottom height
        //one more icon row
        if (showIcon) {
            // Room for one more icon row below the chart content.
            mReserveHeight += ICON_SIZE;
        }

    }

    /**
     * Draws a circle at each visible point. The visible index range comes from mMinX and mMaxX and
     * is cut short by the animation phase; points outside the viewport are skipped, and when more
     * than one hole color is set, hole colors cycle by entry index.
     */
    @Override
    protected void drawCircles(Canvas c) {

        mRenderPaint.setStyle(Paint.Style.FILL);

        // Clamped to [0, 1], so the animated count never goes past the computed index range.
        float phaseX = Math.max(0.f, Math.min(1.f, mAnimator.getPhaseX()));
        float phaseY = mAnimator.getPhaseY();

        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

        for (int i = 0; i < dataSets.size(); i++) {

            ILineDataSet dataSet = dataSets.get(i);

            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled() || dataSet.getEntryCount() == 0)
                continue;

            mCirclePaintInner.setColor(dataSet.getCircleHoleColor());

            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

            int entryCount = dataSet.getEntryCount();

            // A negative mMinX is treated as 0 before the entry lookup.
            int minx = mMinX < 0 ? 0 : mMinX;

            Entry entryFrom = dataSet.getEntryForXIndex(minx, DataSet.Rounding.DOWN);
            Entry entryTo = dataSet.getEntryForXIndex(mMaxX, DataSet.Rounding.UP);

            // When both ends resolve to the same entry, the start moves back one index. Example:
            // both at index 5 in linear mode gives from = 4 and to = max(6, 6) = 6, so entries 4
            // and 5 are drawn.
            int diff = (entryFrom == entryTo) ? 1 : 0;

            // if we are in cubic mode, keep one more entry at max
            diff += dataSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER ? 1 : 0;

            int from = Math.max(dataSet.getEntryIndex(entryFrom) - diff, 0);
            // The range covers at least two entries when that many exist, and never goes past
            // entryCount.
            int to = Math.min(Math.max(from + 2, dataSet.getEntryIndex(entryTo) + 1), entryCount);

            float[] pts = new float[2];

            float circleRadius = dataSet.getCircleRadius();

            float circleHoleRadius = dataSet.getCircleHoleRadius();

            int boundsRangeCount = to - from;

            boolean drawCircleHole = dataSet.isDrawCircleHoleEnabled() &&
                    circleHoleRadius < circleRadius &&
                    circleHoleRadius > 0.f;
            boolean drawTransparentCircleHole = drawCircleHole &&
                    dataSet.getCircleHoleColor() == ColorTemplate.COLOR_NONE;

            // Draws only the first ceil(range * phaseX) entries: from 4, a range of 10 and phaseX
            // 0.35 give ceil(3.5) = 4, so j runs from 4 to 7.
            for (int j = from; j < from + Math.ceil(boundsRangeCount * phaseX); j++) {

                Entry e = dataSet.getEntryForIndex(j);

                if (e == null)
                    break;

                pts[0] = e.getXIndex();
                pts[1] = e.getVal() * phaseY;

                trans.pointValuesToPixel(pts);

                // The first point past the right edge ends this data set; points left of the
                // content or outside the vertical bounds are only skipped.
                if (!mViewPortHandler.isInBoundsRight(pts[0]))
                    break;

                if (!mViewPortHandler.isInBoundsLeft(pts[0]) ||
                        !mViewPortHandler.isInBoundsY(pts[1]))
                    continue;

                mRenderPaint.setColor(dataSet.getCircleColor(j));

                // For a transparent hole, the outer circle (clockwise) and inner circle
                // (counter-clockwise) form one path, so under the default winding fill the hole
                // stays unpainted and the background shows through.
                if (drawTransparentCircleHole) {
                    // Begin path for circle with hole
                    mCirclePathBuffer.reset();

                    mCirclePathBuffer.addCircle(
                            pts[0],
                            pts[1],
                            circleRadius,
                            Path.Direction.CW);

                    // Cut hole in path
                    mCirclePathBuffer.addCircle(
                            pts[0],
                            pts[1],
                            circleHoleRadius,
                            Path.Direction.CCW);

                    // Fill in-between
                    c.drawPath(mCirclePathBuffer, mRenderPaint);
                } else {

                    c.drawCircle(
                            pts[0],
                            pts[1],
                            circleRadius,
                            mRenderPaint);

                    if (drawCircleHole) {
                        // With zero or one color in the list, the data set's hole color set before
                        // the loop is kept. With three colors, entry 4 uses index 4 % 3 = 1.
                        if (mCircleHoleColors.size() > 1) {
                            int newAlphaIndex = j % mCircleHoleColors.size();
                            int color = mCircleHoleColors.get(newAlphaIndex);
                            mCirclePaintInner.setColor(color);
                        }

                        c.drawCircle(
                                pts[0],
                                pts[1],
                                circleHoleRadius,
                                mCirclePaintInner);
                    }
                }
            }
        }
    }

    /**
     * Per-entry hole colors used by drawCircles; an empty list keeps each data set's own hole
     * color.
     */
    private List<Integer> mCircleHoleColors = new LinkedList<>();

    /**
     * Reused for every transparent-hole circle and reset before each one.
     */
    private Path mCirclePathBuffer = new Path();

    /**
     * Stores the given list itself; the colors take effect on the next drawCircles call.
     */
    public void setCircleHoleColors(List<Integer> circleHoleColors) {
        this.mCircleHoleColors = circleHoleColors;
    }

    /**
     * Draws the base values, then draws the overlays for each entry of every data set that has
     * value drawing enabled. The overlay layout is chosen by the entry's data object:
     * Forecast3Hour, Forecast7Day.ForecastPack or TideData.
     */
    @Override
    public void drawValues(Canvas c) {

        super.drawValues(c);

        // if values are drawn
        if (mChart.getLineData().getYValCount() < mChart.getMaxVisibleCount() * mViewPortHandler.getScaleX()) {

            List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

            for (int i = 0; i < dataSets.size(); i++) {
                ILineDataSet dataSet = dataSets.get(i);

                if (!dataSet.isDrawValuesEnabled() || dataSet.getEntryCount() == 0)
                    continue;

                Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

                int entryCount = dataSet.getEntryCount();

                // x index of the last entry
                float lastX = entryCount - 1;

                // Replaced for every entry below.
                float[] pts = new float[2];

                for (int j = 0; j < entryCount; j++) {

                    Entry e = dataSet.getEntryForIndex(j);

                    if (e == null)
                        continue;

                    Object object = e.getData();
                    float x = e.getXIndex();
                    float y = e.getVal() * mAnimator.getPhaseY();

                    // The anchor defaults to the entry's value, but forecast entries anchor at
                    // their minimum, so the dash line starts from the min point.
                    pts = new float[]{x, y};
                    boolean isOneHour = false;
                    if (object instanceof HomeForecast.Forecast3Hour) {
                        pts = new float[]{x, ((HomeForecast.Forecast3Hour) object).getMin() * mAnimator.getPhaseY()};
                    } else if (object instanceof Forecast7Day.ForecastPack) {
                        pts = new float[]{x, ((Forecast7Day.ForecastPack) object).getMin() * mAnimator.getPhaseY()};
                    }

                    // pts[0] becomes the pixel column that all of this entry's labels and icons
                    // are placed from.
                    trans.pointValuesToPixel(pts);

                    //dash line
                    if (mShowDashLine) {
                        mDashLinePath.reset();
                        mDashLinePath.moveTo(pts[0], pts[1]);

                        // Tidal charts end the dash at the fill line position, converted to
                        // pixels; others end it mReserveHeight above the content bottom, just
                        // above the label rows.
                        if (mIsTidal) {
                            float[] pts2 = new float[] { x, dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart) };
                            trans.pointValuesToPixel(pts2);
                            mDashLinePath.lineTo(pts[0], pts2[1]);
                        } else {
                            mDashLinePath.lineTo(pts[0], mViewPortHandler.contentBottom() - mReserveHeight);
                        }

                        c.drawPath(mDashLinePath, mAxisDashPaint);
                    }

                    //3hrs forecast
                    if (object instanceof HomeForecast.Forecast3Hour) {
                        HomeForecast.Forecast3Hour forecast3Hour = (HomeForecast.Forecast3Hour) object;
                        String hour = forecast3Hour.getHour();
                        int hourOfDay = ValueParser.parseHour(hour);
                        // A column is highlighted at hour 0 and at the first entry (x == 0).
                        boolean isStartOrEnd = hourOfDay == 0 || x == 0;
                        isOneHour = forecast3Hour.isOneHour();

                        String hourText = Unit.formatHour(mContext, hourOfDay);
                        int hourTextWidth = Utils.calcTextWidth(mLargeTextPaint, hourText);
                        int hourTextHeight = Utils.calcTextHeight(mLargeTextPaint, hourText);
                        // The 3-hour column stacks, from the bottom up: the date text, the rain
                        // drop row, the icon and the hour text. With a text height of 12, a
                        // 20-pixel drop and ICON_SIZE 24, the hour baseline is 6 + 36 + 24 = 66
                        // pixels above the content bottom; the last column moves left by 1.4 text
                        // heights.
                        int forecastIconX = (int) (x == lastX ? pts[0] - hourTextHeight * 1.4f : pts[0]);
                        int forecastIconY = (int) (mViewPortHandler.contentBottom() - hourTextHeight * 0.5f - (mRainDropBitmap != null ? mRainDropBitmap.getHeight() : 0) * 1.8f - ICON_SIZE);

                        //highlight background for each 00:00 forecast and the first entry
                        if (isStartOrEnd) {
                            // The rounded rectangle spans from one text height above the baseline
                            // to a quarter height below it, centered on the label like the
                            // center-aligned text, with 2dp of padding on every side.
                            float padding = Utils.convertDpToPixel(2);
                            float roundRecRadius = Utils.convertDpToPixel(6);
                            RectF rectF = new RectF();
                            rectF.left = forecastIconX - hourTextWidth / 2 - padding;
                            rectF.top = forecastIconY - hourTextHeight - padding;
                            rectF.right = forecastIconX + hourTextWidth / 2 + padding;
                            rectF.bottom = forecastIconY + (hourTextHeight / 4) + padding;
                            mShapePaint.setColor(isOneHour ? ONE_HOUR_TIME_TEXT_COLOR :THREE_HOUR_TIME_TEXT_COLOR);
                            c.drawRoundRect(rectF, roundRecRadius, roundRecRadius, mShapePaint);
                            // Highlighted labels use the highlight color over the colored
                            // rectangle; others are drawn directly in the one-hour or three-hour
                            // color.
                            mThreeHourTimeTextPaint.setColor(THREE_HOUR_TIME_TEXT_HIGHLIGHT_COLOR);
                        } else {
                            mThreeHourTimeTextPaint.setColor(isOneHour ? ONE_HOUR_TIME_TEXT_COLOR :THREE_HOUR_TIME_TEXT_COLOR);
                        }

                        //hour text
                        c.drawText(hourText, forecastIconX, forecastIconY, mThreeHourTimeTextPaint);

                        // The hour string is parsed with the "HH" pattern to choose day or night
                        // icons; an empty hour falls back to the current time of day.
                        DateTime dateTime = null;
                        if (!TextUtils.isEmpty(forecast3Hour.getHour())) {
                            dateTime = DateTimeFormat.forPattern("HH").parseDateTime(forecast3Hour.getHour());
                        }
                        boolean isDaytime = dateTime != null ? ResourceMgr.isDaytimeAt(dateTime) : ResourceMgr.isDaytime();
                        // The icon id is looked up here to check that it is positive and again
                        // inside the try block for the cache lookup.
                        if (!TextUtils.isEmpty(forecast3Hour.getIcon()) && ResourceMgr.getWeatherIconByDaytime(mContext, isDaytime, forecast3Hour.getIcon()) > 0) {
                            try {
                                int icon = ResourceMgr.getWeatherIconByDaytime(mContext, isDaytime, forecast3Hour.getIcon());
                                if (mIconMaps.get(icon) == null) {
                                    // The decoded resource is scaled to ICON_SIZE, and only the
                                    // scaled copy is cached. The full-size original is recycled
                                    // right away, unless it already had that size and is itself
                                    // the cached copy.
                                    Bitmap resource = BitmapFactory.decodeResource(mContext.getResources(), icon);
                                    mWeatherBitmap = Bitmap.createScaledBitmap(resource, ICON_SIZE, ICON_SIZE, true);
                                    mIconMaps.put(icon, mWeatherBitmap);
                                    if (resource != mWeatherBitmap) {
                                        resource.recycle();
                                    }
                                } else {
                                    mWeatherBitmap = mIconMaps.get(icon);
                                }
                                if (mWeatherBitmap != null) {
                                    // The icon is centered on the column, or ends at the column on
                                    // the last entry; its top sits ICON_SIZE above the rain drop
                                    // row.
                                    forecastIconX = (int) (x == lastX ? pts[0] - ICON_SIZE : pts[0] - ICON_SIZE * 0.5f);
                                    forecastIconY = (int) (mViewPortHandler.contentBottom() - (mRainDropBitmap != null ? mRainDropBitmap.getHeight() : 0) * 1.8f - ICON_SIZE);
                                    c.drawBitmap(mWeatherBitmap, forecastIconX, forecastIconY, mAxisDashPaint);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        // rain drop:
                        if (mRainDropBitmap != null) {
                            // The drop bitmap sits left of the column, and the precipitation text
                            // is drawn right of it, lower down; on the last column both move
                            // further left.
                            forecastIconX = (int) (x == lastX ? pts[0] - mRainDropBitmap.getWidth() * 2.3f : pts[0] - mRainDropBitmap.getWidth());
                            forecastIconY = (int) (mViewPortHandler.contentBottom() - mRainDropBitmap.getHeight() * 1.8f);
                            c.drawBitmap(mRainDropBitmap, forecastIconX, forecastIconY, mAxisDashPaint);
                            // An empty probability value is shown as "-%".
                            String pop = ValueUtils.isEmptyValue(forecast3Hour.getPop())
                                    ? "-%"
                                    : forecast3Hour.getPop() + "%";
                            forecastIconX = (int) (x == lastX ? pts[0] - mRainDropBitmap.getWidth() * 0.6f : pts[0] + mRainDropBitmap.getWidth());
                            forecastIconY = (int) (mViewPortHandler.contentBottom() - mRainDropBitmap.getHeight() * 0.9f);
                            c.drawText(pop, forecastIconX, forecastIconY, mLargeTextPaint);
                        }

                        //date text
                        if (isStartOrEnd) {
                            // The date is drawn on the content bottom line, but only for
                            // highlighted columns, such as the start of each day.
                            forecastIconX = (int) (x == lastX ? pts[0] - hourTextHeight * 1.4f : pts[0]);
                            forecastIconY = (int) (mViewPortHandler.contentBottom());
                            c.drawText(forecast3Hour.getDate(), forecastIconX, forecastIconY, mLargeTextPaint);
                        }

                    } else if (object instanceof Forecast7Day.ForecastPack) {

                        // Every forecast in the pack is drawn at the same column positions; only
                        // the icon row differs by daytime.
                        List<Forecast7Day.Forecast> packs = ((Forecast7Day.ForecastPack) object).getPacks();

                        for (Forecast7Day.Forecast forecast : packs) {

                            String date = forecast.getDate();
                            int textHeight = ((int) Utils.calcTextHeight(mTextPaint, date));
                            int dateX = (int) (x == lastX ? pts[0] - textHeight * 1.6f : pts[0]);
                            // The date baseline sits one text height plus 1.8 icon sizes above the
                            // bottom, and the weekday baseline sits 1.6 icon sizes above it.
                            int dateY = (int) (mViewPortHandler.contentBottom() - textHeight - ICON_SIZE * 1.8f);
                            c.drawText(date, dateX, dateY, mTextPaint);

                            int dayX = (int) (x == lastX ? pts[0] - textHeight * 1.4f : pts[0]);
                            int dayY = (int) (mViewPortHandler.contentBottom() - ICON_SIZE * 1.6f);
                            // Outside English, the weekday is wrapped in parentheses.
                            String weekday = CWBApp.isEnglishLanguage(mContext) ? forecast.getWeekday() : "(" + forecast.getWeekday() + ")";
                            c.drawText(weekday, dayX, dayY, mTextPaint);

                            //icon day
                            if (forecast.isDaytime(mContext) && !TextUtils.isEmpty(forecast.getIcon()) && ResourceMgr.getWeatherIconByDaytime(mContext, true, forecast.getIcon()) > 0) {
                                try {
                                    int icon = ResourceMgr.getWeatherIconByDaytime(mContext, true, forecast.getIcon());
                                    if (mIconMaps.get(icon) == null) {
                                        Bitmap resource = BitmapFactory.decodeResource(mContext.getResources(), icon);
                                        mWeatherBitmap = Bitmap.createScaledBitmap(resource, ICON_SIZE, ICON_SIZE, true);
                                        mIconMaps.put(icon, mWeatherBitmap);
                                        if (resource != mWeatherBitmap) {
                                            resource.recycle();
                                        }
                                    } else {
                                        mWeatherBitmap = mIconMaps.get(icon);
                                    }
                                    if (mWeatherBitmap != null) {
                                        int forecastIconX = (int) (x == lastX ? pts[0] - mWeatherBitmap.getWidth() : pts[0] - mWeatherBitmap.getWidth() * 0.5f);
                                        int forecastIconY = (int) (mViewPortHandler.contentBottom() - ICON_SIZE * 0.5f - mWeatherBitmap.getHeight());
                                        c.drawBitmap(mWeatherBitmap, forecastIconX, forecastIconY, mAxisDashPaint);
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            //icon night
                            if (!forecast.isDaytime(mContext) && !TextUtils.isEmpty(forecast.getIcon()) && ResourceMgr.getWeatherIconByDaytime(mContext, false, forecast.getIcon()) > 0) {
                                try {
                                    int icon = ResourceMgr.getWeatherIconByDaytime(mContext, false, forecast.getIcon());
                                    if (mIconMaps.get(icon) == null) {
                                        Bitmap resource = BitmapFactory.decodeResource(mContext.getResources(), icon);
                                        mWeather2Bitmap = Bitmap.createScaledBitmap(resource, ICON_SIZE, ICON_SIZE, true);
                                        mIconMaps.put(icon, mWeather2Bitmap);
                                        if (resource != mWeather2Bitmap) {
                                            resource.recycle();
                                        }
                                    } else {
                                        mWeather2Bitmap = mIconMaps.get(icon);
                                    }
                                    if (mWeather2Bitmap != null) {
                                        int forecastIconX = (int) (x == lastX ? pts[0] - mWeather2Bitmap.getWidth() : pts[0] - mWeather2Bitmap.getWidth() * 0.5f);
                                        int forecastIconY = (int) (mViewPortHandler.contentBottom() - ICON_SIZE * 0.5f);
                                        c.drawBitmap(mWeather2Bitmap, forecastIconX, forecastIconY, mAxisDashPaint);
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    } else if (object instanceof TideData) {

                        // Tablets in landscape get an extra date and tide line at the bottom,
                        // which pushes the other tide rows up.
                        boolean isTabletLandscape = mContext.getResources().getBoolean(R.bool.is_tablet) &&
                                ResourceMgr.isLandscape(mContext);

                        // The number of text lines the time label is raised by; the icon and style
                        // rows above it move up by the same amount.
                        int lineRange = isTabletLandscape ? 2 : 0;

                        TideData tideData = (TideData) object;

                        AbstractDateTime dateTime = tideData.toDateTime();
                        // Falls back to the raw time string when the record gives no date-time.
                        String date = dateTime != null ?
                                Unit.formatTime(mContext, dateTime.getHourOfDay(), dateTime.getMinuteOfHour()) :
                                tideData.getTime();

                        int textHeight = ((int) Utils.calcTextHeight(mLargeTextPaint, date));
                        int textWidth = ((int) Utils.calcTextWidth(mLargeTextPaint, date));
                        // On the last column (when there is more than one entry) the
                        // center-aligned text ends at the column; on the first it starts there;
                        // otherwise it is centered. With a width of 40 at pixel 100, that gives x
                        // = 80, 120 or 100. A single entry is handled as the first.
                        int dateX = x == lastX && entryCount != 1
                                ? (int) ((pts[0] - textWidth * 0.5f))
                                : (int) (x == 0 ? pts[0] + textWidth * 0.5f : pts[0]);
                        int dateY = (int) (mViewPortHandler.contentBottom() - textHeight * lineRange);
                        c.drawText(date, dateX, dateY, mLargeTextPaint);
                        
                        try {
                            // The icon depends on whether the style equals the full_tide string;
                            // tide icons are cached at their decoded size, without scaling.
                            int icon = mContext.getString(R.string.full_tide).equals(tideData.getStyle())
                                    ? R.mipmap.forecast_tidal_f
                                    : R.mipmap.forecast_tidal_d;

                            if (mIconMaps.get(icon) == null) {
                                mTidalBitmap = BitmapFactory.decodeResource(mContext.getResources(), icon);
                                mIconMaps.put(icon, mTidalBitmap);
                            } else {
                                mTidalBitmap = mIconMaps.get(icon);
                            }
                            if (mTidalBitmap != null) {
                                int forecastIconX = (x == lastX && entryCount != 1) ?
                                        (int) (pts[0] - mTidalBitmap.getWidth())
                                        : (x == 0 ? (int) pts[0] : (int) (pts[0] - mTidalBitmap.getWidth() * 0.5f));
                                // The icon's top sits lineRange + 1 text heights plus 0.7 icon
                                // sizes above the content bottom.
                                int forecastIconY = (int) (mViewPortHandler.contentBottom() - (lineRange + 1) * textHeight - ICON_SIZE * 0.7f);
                                c.drawBitmap(mTidalBitmap, forecastIconX, forecastIconY, mAxisDashPaint);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        String style = tideData.getStyle();
                        int tideTextWidth = Utils.calcTextWidth(mLargeTextPaint, style);
                        // The style label goes one text height above the icon's top, with the same
                        // horizontal rule as the time label.
                        c.drawText(style,
                                (x == lastX && entryCount != 1)
                                        ? (int) (pts[0] - tideTextWidth * 0.5f)
                                        : (x == 0 ? (int) (pts[0] + tideTextWidth * 0.5f) : (int) pts[0]),
                                (int) (mViewPortHandler.contentBottom() - textHeight * (lineRange+2) - ICON_SIZE  * 0.7f),
                                mLargeTextPaint);

                        // Only in tablet landscape: the tide date and tidal text go on the bottom
                        // line, moved further right on the first column.
                        if (isTabletLandscape) {
                            int forecastX = (int) (x == lastX && entryCount != 1
                                    ? pts[0] - tideTextWidth * 0.5f
                                    : (x == 0 ? pts[0] + tideTextWidth * 1.4f : pts[0]));
                            int forecastY = (int) mViewPortHandler.contentBottom();
                            c.drawText(tideData.getDate() + tideData.getTidal(), forecastX, forecastY, mLargeTextPaint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Recycles the base renderer's bitmaps, the last weather and rain drop bitmaps, and every
     * bitmap in the icon cache, including those only reachable there, such as the night and tide
     * icons. The cache is walked through a snapshot of its keys, so the get calls that reorder it
     * do not disturb the loop.
     */
    @Override
    public void releaseBitmap() {
        super.releaseBitmap();
        if (mWeatherBitmap != null) {
            mWeatherBitmap.recycle();
            mWeatherBitmap = null;
        }
        if (mRainDropBitmap != null) {
            mRainDropBitmap.recycle();
            mRainDropBitmap = null;
        }
        if (mIconMaps != null) {
            Set<Integer> keys = mIconMaps.snapshot().keySet();
            for (Integer key : keys) {
                Bitmap bitmap = mIconMaps.get(key);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }
}
