// Stand-in for MPAndroidChart: an axis with its grid colour, label step (granularity), label count and label formatter.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private int mGridColor = Color.GRAY;
    /**
     * The x labels always step by this value, while MPAndroidChart uses granularity only after
     * setGranularityEnabled(true).
     */
    private float mGranularity = 1f;
    private int mLabelCount = 6;
    private IAxisValueFormatter mFormatter;

    public void setGridColor(int color) { mGridColor = color; }
    public int getGridColor() { return mGridColor; }
    public void setGranularity(float granularity) { mGranularity = granularity; }
    public float getGranularity() { return mGranularity; }
    public void setLabelCount(int count) { mLabelCount = count; }
    public int getLabelCount() { return mLabelCount; }
    public void setValueFormatter(IAxisValueFormatter formatter) { mFormatter = formatter; }
    public IAxisValueFormatter getValueFormatter() { return mFormatter; }
}
