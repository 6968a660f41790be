package com.beltetix.medicaltreatment.view;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Labels x position i with values[i]; positions outside the array get no label.
 */
public class MyXFormatter implements IAxisValueFormatter {
    private String[] mValues;

    public MyXFormatter(String[] values) {
        // Keeps the array itself, so later changes to it change the labels.
        mValues = values;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Rounds to the nearest index: 1.4 shows values[1], 1.5 shows values[2], -0.4 shows
        // values[0].
        int i = Math.round(value);
        if (mValues == null || i < 0 || i >= mValues.length) {
            return "";
        }
        return mValues[i];
    }
}
