// Stand-in for MPAndroidChart: a line chart; each data set is a line through its entries, with a dot on each if wanted.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> values = set.getValues();
            mPaint.setColor(set.getColor());
            // Lines are always one dp wide, unlike MPAndroidChart, where each LineDataSet carries
            // its own line width.
            mPaint.setStrokeWidth(mDensity);
            for (int i = 0; i < values.size(); i++) {
                Entry e = values.get(i);
                if (i > 0) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    Entry p = values.get(i - 1);
                    canvas.drawLine(px(p.getX()), py(p.getY()), px(e.getX()), py(e.getY()), mPaint);
                }
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(px(e.getX()), py(e.getY()), 4 * mDensity, mPaint);
                }
            }
        }
    }
}
