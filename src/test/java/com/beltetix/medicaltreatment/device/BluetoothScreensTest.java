package com.beltetix.medicaltreatment.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.TestBase;
import com.beltetix.medicaltreatment.activity.Bluetooth2Activity;
import com.beltetix.medicaltreatment.activity.BluetoothActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static com.beltetix.medicaltreatment.device.DeviceTabTest.accept;
import static com.beltetix.medicaltreatment.device.DeviceTabTest.pad;
import static com.beltetix.medicaltreatment.device.DeviceTabTest.rows;
import static com.beltetix.medicaltreatment.device.DeviceTabTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: the Bluetooth test screens find the pad, connect to it and receive its packets. */
public class BluetoothScreensTest extends TestBase {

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
        bindMyService();
        Bluetooth2Activity list = start(Bluetooth2Activity.class);
        BluetoothDevice pad = pad("00:11:22:33:44:55", "好脊椎");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(pad("00:11:22:33:44:66", null), -60, new byte[0]);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(pad, -50, new byte[0]);
        assertEquals(1, rows(list.findViewById(R.id.rc)).getChildCount());
        click(rows(list.findViewById(R.id.rc)).getChildAt(0));
        send(pad, accept(pad), (byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7);
        assertTrue(logged("Bluetooth2Activity", "8size"));

        BluetoothDevice g1 = pad("00:11:22:33:44:77", "ZZLC-G1");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(g1, null, -50, 0));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(pad, null, -50, 0));
        BluetoothActivity vise = start(BluetoothActivity.class);
        assertEquals(1, rows(vise.findViewById(R.id.rc)).getChildCount());
        click(rows(vise.findViewById(R.id.rc)).getChildAt(0));
        waitToast("连接");
        BluetoothGattCharacteristic packets = accept(g1);
        send(g1, packets, (byte) 0, (byte) 10, (byte) 20, (byte) 30, (byte) 40, (byte) 50, (byte) 60, (byte) 70);
        assertTrue(logged("Bluetooth12138rrrrr", "010/////成功8"));

        click(vise, 2131296965);
        assertFalse(vise.isFinishing());
        click(vise, R.id.iv_back);
        assertTrue(vise.isFinishing());
    }
}
