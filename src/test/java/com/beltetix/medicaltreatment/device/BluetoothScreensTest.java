/*
 * Drives two Bluetooth list screens against Robolectric's Bluetooth shadows and checks what each
 * one logs, lists and uploads. The first screen, Bluetooth2Activity, finds devices through the
 * adapter's LE scan callback. The test connects with the pad helpers shared from DeviceTabTest and
 * feeds packets one at a time. It checks the batch uploads on the backend and that the screen's
 * log goes quiet once it is destroyed. The second screen, BluetoothActivity, finds devices through
 * the LE scanner's queued scan results and must leave no scan callback behind when it is
 * destroyed.
 */
package com.beltetix.medicaltreatment.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.TestBase;
import com.beltetix.medicaltreatment.activity.Bluetooth2Activity;
import com.beltetix.medicaltreatment.activity.BluetoothActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static com.beltetix.medicaltreatment.device.DeviceTabTest.accept;
import static com.beltetix.medicaltreatment.device.DeviceTabTest.pad;
import static com.beltetix.medicaltreatment.device.DeviceTabTest.rows;
import static com.beltetix.medicaltreatment.device.DeviceTabTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth test screens find the pad, connect to it and receive its packets. */
public class BluetoothScreensTest extends TestBase {

    /**
     * True only if the tag has an ERROR-level entry whose message matches exactly; entries at
     * other levels or with extra text do not count.
     */
    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == Log.ERROR && item.msg.equals(msg)) return true;
        }
        return false;
    }

    @Test
    public void listConnectAndReceive() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        login();
        bindMyService();
        ActivityController<Bluetooth2Activity> screen = Robolectric.buildActivity(Bluetooth2Activity.class).setup();
        Bluetooth2Activity list = screen.get();
        BluetoothDevice pad = pad("00:11:22:33:44:55", "好脊椎");
        // A device with a null name is reported first and must not get a row: the assertion below
        // expects only the named pad to be listed.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(pad("00:11:22:33:44:66", null), -60, new byte[0]);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(pad, -50, new byte[0]);
        assertEquals(1, rows(list.findViewById(R.id.rc)).getChildCount());
        click(rows(list.findViewById(R.id.rc)).getChildAt(0));
        // Accepting the newest GATT connection stands for the pad answering the click; the
        // returned characteristic is then the one every send below notifies on.
        BluetoothGattCharacteristic rx = accept(pad);
        send(pad, rx, (byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7);
        assertTrue(logged("Bluetooth2Activity", "8size"));

        // Readings go on after a batch of 20 is uploaded: the next 20 on the same connection are a batch of their own.
        final int[] uploaded = {0};
        // The counter counts only broadcasts whose lystatus is "3", and the two waits below rely
        // on it reaching exactly 1 and then 2.
        LocalBroadcastManager.getInstance(list).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("3".equals(intent.getStringExtra("lystatus"))) uploaded[0]++;
            }
        }, new IntentFilter("com.example.bule"));
        // Together with the packet sent above, these 19 make the first 20 readings of the
        // connection.
        for (int i = 0; i < 19; i++) send(pad, rx, (byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7);
        waitUntil(() -> uploaded[0] == 1);
        for (int i = 0; i < 20; i++) send(pad, rx, (byte) 0, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2);
        waitUntil(() -> uploaded[0] == 2);
        JSONArray batches = MeasureTest.post(server, "userInfo/userAllDetailEquipmentData", "userId", "1", "type", "1").getJSONArray("data");
        // Byte 0 is left out of the sum, so each reading of the first batch adds 1+2+…+7 = 28,
        // giving 560 for 20 readings; the second batch's seven 2s add 14 each, giving 280.
        assertEquals(20 * 28, batches.getJSONObject(0).getInt("d1"));
        assertEquals(20 * 14, batches.getJSONObject(1).getInt("d1"));

        // Once the screen is gone, the service that it started no longer calls it.
        int seen = ShadowLog.getLogsForTag("Bluetooth2Activity").size();
        screen.destroy();
        send(pad, rx, (byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7);
        assertEquals(seen, ShadowLog.getLogsForTag("Bluetooth2Activity").size());

        BluetoothDevice g1 = pad("00:11:22:33:44:77", "ZZLC-G1");
        // The scanner shadow holds these results for the next screen's scan: two for the same
        // ZZLC-G1 address and one for the pad named 好脊椎.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(g1, null, -50, 0));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(g1, null, -55, 1));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(pad, null, -50, 0));
        ActivityController<BluetoothActivity> viseScreen = Robolectric.buildActivity(BluetoothActivity.class).setup();
        BluetoothActivity vise = viseScreen.get();
        // The three queued results yield one row, so the repeated address appears once and the
        // other pad is not listed.
        assertEquals(1, rows(vise.findViewById(R.id.rc)).getChildCount());
        click(rows(vise.findViewById(R.id.rc)).getChildAt(0));
        waitToast("连接");
        BluetoothGattCharacteristic packets = accept(g1);
        send(g1, packets, (byte) 0, (byte) 10, (byte) 20, (byte) 30, (byte) 40, (byte) 50, (byte) 60, (byte) 70);
        assertTrue(logged("Bluetooth12138rrrrr", "010/////成功8"));

        // Tapping the title must leave the screen running; only the back icon finishes it.
        click(vise, R.id.tv_title);
        assertFalse(vise.isFinishing());
        click(vise, R.id.iv_back);
        assertTrue(vise.isFinishing());
        viseScreen.destroy();
        // No scan callback may remain registered with the scanner after the screen is destroyed.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }
}
