/*
 * Checks the cycle bar chart and the collection records built from measuring uploads posted
 * straight to the backend. Two uploads in one cycle must add up in the first bar. The records
 * screen, reached from the cycle screen, must list both uploads, with the second carrying its
 * number in the cycle and today's date.
 */
package com.beltetix.medicaltreatment.device;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.TestBase;
import com.beltetix.medicaltreatment.activity.BlueGetDataActivity;
import com.beltetix.medicaltreatment.activity.CollectionRecordsActivity;
import com.beltetix.medicaltreatment.activity.PeriodDataActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Cycle statistics (PeriodDataActivity) and collection records of the measuring uploads. */
public class PeriodTest extends TestBase {

    @Test
    public void cycleBarsAndRecordsShowTheUploads() throws Exception {
        login();
        // The two uploads of type 1 have d1 values of 300 and 500.
        MeasureTest.post(server, "userInfo/subDataEquipment", "userId", "1", "d1", "300", "type", "1");
        MeasureTest.post(server, "userInfo/subDataEquipment", "userId", "1", "d1", "500", "type", "1");
        bindMyService();
        BlueGetDataActivity measure = start(BlueGetDataActivity.class, "type", "1");
        click(measure, R.id.ll_2);
        final PeriodDataActivity period = Robolectric.buildActivity(PeriodDataActivity.class, next(measure)).setup().get();
        final BarChart chart = period.findViewById(R.id.bc);
        // The wait ends once the first bar holds 300 + 500 = 800, the sum of the two uploads.
        waitUntil(() -> chart.getData().getDataSets().get(0).getValues().get(0).getY() == 800);
        StringBuilder bars = new StringBuilder();
        for (BarEntry e : chart.getData().getDataSets().get(0).getValues()) bars.append(e.getY()).append(' ');
        // There are four bars, and only the first cycle holds data.
        assertEquals("800.0 0.0 0.0 0.0 ", bars.toString());
        assertEquals("第一周期", ((TextView) period.findViewById(R.id.tv_period)).getText().toString());

        click(period, R.id.ll_4);
        CollectionRecordsActivity records = Robolectric.buildActivity(CollectionRecordsActivity.class, next(period)).setup().get();
        final RecyclerView rc = records.findViewById(R.id.rc);
        // One record row is expected for each of the two uploads.
        waitUntil(() -> rc.getAdapter().getItemCount() == 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame lays the list out
        View second = rc.getChildAt(1);
        assertEquals("第1周期第2次采集成功", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        String time = ((TextView) second.findViewById(R.id.tv_time)).getText().toString();
        // The time text must begin with today's date in yyyy-MM-dd form; the text itself is the
        // failure message.
        assertTrue(time, time.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }
}
