// Stand-in for MPAndroidChart: the base of LineChart and BarChart. A plain view that keeps the data, axes, legend
// and description it is given and draws them scaled to the entries' range (labels through the axis formatter);
// the subclasses draw the lines or bars. There are no gestures: the touch settings are only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.Locale;

public abstract class Chart<D extends ChartData<?>> extends View {
    protected D mData;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mDensity;
    private float mLeft, mTop, mRight, mBottom, mMinX, mMaxX, mMinY, mMaxY;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private boolean mTouchEnabled = true, mDragEnabled = true, mScaleXEnabled = true, mScaleYEnabled = true,
            mDoubleTapToZoomEnabled = true;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(D data) { mData = data; }
    public D getData() { return mData; }
    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public Legend getLegend() { return mLegend; }
    public void setDescription(Description description) { mDescription = description; }
    public Description getDescription() { return mDescription; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }

    /** Room left and right of the outer entries, in x units (half a bar for bar charts). */
    protected float xSpace() { return 0f; }

    /** Draws the lines or bars of every data set. */
    protected abstract void drawData(Canvas canvas);

    protected float px(float x) { return mLeft + (x - mMinX) / (mMaxX - mMinX) * (mRight - mLeft); }

    protected float py(float y) { return mBottom - (y - mMinY) / (mMaxY - mMinY) * (mBottom - mTop); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub leaves the view blank, while MPAndroidChart draws its "No chart
        // data available." text.
        if (mData == null) return;
        float d = mDensity = getResources().getDisplayMetrics().density;
        mMinX = Float.MAX_VALUE;
        mMaxX = -Float.MAX_VALUE;
        // The y range always takes in zero and ends at the outer values with no extra room, unlike
        // MPAndroidChart, which fits the axis to the data and adds 10% space at the top and
        // bottom.
        mMinY = 0f;
        mMaxY = 0f;
        float top = 8 * d;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getValues()) {
                mMinX = Math.min(mMinX, e.getX());
                mMaxX = Math.max(mMaxX, e.getX());
                mMinY = Math.min(mMinY, e.getY());
                mMaxY = Math.max(mMaxY, e.getY());
            }
            if (mData.isDrawValuesEnabled()) top = Math.max(top, (set.getValueTextSize() + 4) * d);
        }
        if (mMinX > mMaxX) { mMinX = 0f; mMaxX = 1f; }
        float granularity = mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : 1f;
        float step = granularity, first = (float) Math.ceil(mMinX / step) * step, last = mMaxX;
        while ((last - first) / step > Math.max(mXAxis.getLabelCount(), 1)) step += granularity;
        mMinX -= xSpace();
        mMaxX += xSpace();
        if (mMaxX == mMinX) { mMinX -= 0.5f; mMaxX += 0.5f; }
        if (mMaxY == mMinY) mMaxY = mMinY + 1f;

        mTop = getPaddingTop() + top;
        mBottom = getHeight() - getPaddingBottom() - 4 * d
                - (mXAxis.isEnabled() ? (mXAxis.getTextSize() + 4) * d : 0)
                - (mLegend.isEnabled() ? (mLegend.getTextSize() + 4) * d : 0);
        mLeft = getPaddingLeft() + 8 * d + labelWidth(mAxisLeft);
        mRight = getWidth() - getPaddingRight() - 8 * d - labelWidth(mAxisRight);

        // There are always five y levels from mMinY to mMaxY, whatever the y axes' label count or
        // granularity, unlike MPAndroidChart, which spaces y labels by those settings.
        for (int i = 0; i <= 4; i++) {
            float v = mMinY + (mMaxY - mMinY) * i / 4, y = py(v);
            if (mAxisLeft.isEnabled()) {
                line(canvas, mAxisLeft.getGridColor(), mLeft, y, mRight, y);
                text(canvas, label(mAxisLeft, v), mLeft - 4 * d, y + mAxisLeft.getTextSize() * d / 3,
                        mAxisLeft.getTextColor(), mAxisLeft.getTextSize(), Paint.Align.RIGHT);
            }
            if (mAxisRight.isEnabled()) {
                line(canvas, mAxisRight.getGridColor(), mLeft, y, mRight, y);
                text(canvas, label(mAxisRight, v), mRight + 4 * d, y + mAxisRight.getTextSize() * d / 3,
                        mAxisRight.getTextColor(), mAxisRight.getTextSize(), Paint.Align.LEFT);
            }
        }
        // X labels always go under the plot whatever XAxis.getPosition() says, while
        // MPAndroidChart's x axis starts at the top and follows setPosition.
        if (mXAxis.isEnabled()) {
            for (float x = first; x <= last + step / 1000; x += step) {
                line(canvas, mXAxis.getGridColor(), px(x), mTop, px(x), mBottom);
                text(canvas, label(mXAxis, x), px(x), mBottom + (mXAxis.getTextSize() + 4) * d,
                        mXAxis.getTextColor(), mXAxis.getTextSize(), Paint.Align.CENTER);
            }
            line(canvas, Color.GRAY, mLeft, mBottom, mRight, mBottom);
        }

        drawData(canvas);
        if (mData.isDrawValuesEnabled()) {
            for (IDataSet<? extends Entry> set : mData.getDataSets()) {
                for (Entry e : set.getValues()) {
                    text(canvas, number(e.getY()), px(e.getX()), py(e.getY()) - 4 * d,
                            set.getValueTextColor(), set.getValueTextSize(), Paint.Align.CENTER);
                }
            }
        }

        float base = getHeight() - getPaddingBottom() - 4 * d;
        // Legend entries run in a single row, and the word-wrap setting is never read, unlike
        // MPAndroidChart, which wraps the legend once word wrap is turned on.
        if (mLegend.isEnabled()) {
            float x = getPaddingLeft() + 4 * d, size = mLegend.getTextSize() * d;
            for (IDataSet<? extends Entry> set : mData.getDataSets()) {
                if (mLegend.getForm() != Legend.LegendForm.NONE) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getColor());
                    canvas.drawRect(x, base - size, x + size, base, mPaint);
                    x += size + 4 * d;
                }
                String label = set.getLabel() == null ? "" : set.getLabel();
                text(canvas, label, x, base, mLegend.getTextColor(), mLegend.getTextSize(), Paint.Align.LEFT);
                x += mPaint.measureText(label) + 12 * d;
            }
        }
        if (mDescription != null && mDescription.isEnabled() && mDescription.getText() != null) {
            text(canvas, mDescription.getText(), getWidth() - getPaddingRight() - 4 * d, base,
                    mDescription.getTextColor(), mDescription.getTextSize(), Paint.Align.RIGHT);
        }
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled()) return 0f;
        mPaint.setTextSize(axis.getTextSize() * mDensity);
        return Math.max(mPaint.measureText(label(axis, mMinY)), mPaint.measureText(label(axis, mMaxY))) + 4 * mDensity;
    }

    private String label(AxisBase axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value, axis) : number(value);
    }

    private static String number(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.format(Locale.US, "%.1f", value);
    }

    private void line(Canvas canvas, int color, float x1, float y1, float x2, float y2) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, mPaint);
    }

    private void text(Canvas canvas, String s, float x, float y, int color, float sizeDp, Paint.Align align) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        mPaint.setTextSize(sizeDp * mDensity);
        mPaint.setTextAlign(align);
        canvas.drawText(s, x, y, mPaint);
    }
}
