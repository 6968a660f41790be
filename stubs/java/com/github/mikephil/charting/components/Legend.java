// Stand-in for MPAndroidChart: the legend under the chart, one label per data set, with a colour square unless the form is NONE.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { NONE, SQUARE }

    private LegendForm mForm = LegendForm.SQUARE;
    private boolean mWordWrapEnabled;

    public void setForm(LegendForm form) { mForm = form; }
    public LegendForm getForm() { return mForm; }
    /**
     * Only kept; this legend never wraps.
     */
    public void setWordWrapEnabled(boolean enabled) { mWordWrapEnabled = enabled; }
    public boolean isWordWrapEnabled() { return mWordWrapEnabled; }
}
