/*
 * Exercises the device tab of MainActivity and provides the static Bluetooth helpers that the
 * other device tests import. The helpers work in a fixed order. pad creates a device the adapter
 * knows, a scan callback reports it, accept gives the newest GATT connection a service and reports
 * it connected, and send notifies packets through that same connection's callback. One test seeds
 * the backend with uploads, scans, connects on a background thread and sends readings. It then
 * checks the live chart, the upload, the log handed to DataActivity and the week chart. The other
 * checks the login, Bluetooth-on and location-permission gates in that order.
 */
package com.beltetix.medicaltreatment.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetix.medicaltreatment.MainActivity;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.TestBase;
import com.beltetix.medicaltreatment.activity.DataActivity;
import com.beltetix.medicaltreatment.service.MyService;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device tab (Fragment_2) scans for the pad, draws its readings, uploads averages and shows the week. */
public class DeviceTabTest extends TestBase {
    /**
     * The permission the scan button asks for before scanning; both tests compare against it or
     * deny it.
     */
    static final String LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /** A device in range with this address and name (Robolectric's Bluetooth shadows stand in for the pad). */
    static BluetoothDevice pad(String mac, String name) {
        // The adapter hands back the device for this address, and the shadow gives it the name a
        // scan callback will report.
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(d).setName(name);
        return d;
    }

    /**
     * Each connectGatt call appends a new BluetoothGatt, so the last one is the connection the app
     * opened most recently.
     */
    static BluetoothGatt gatt(BluetoothDevice d) {
        List<BluetoothGatt> g = shadowOf(d).getBluetoothGatts();
        return g.get(g.size() - 1);
    }

    /** The pad accepts the app's newest GATT connection; returns the characteristic it notifies readings on. */
    static BluetoothGattCharacteristic accept(BluetoothDevice d) {
        // The service and characteristic use MyService's UUIDs so that the service's discovery
        // step finds the pad it is looking for.
        BluetoothGattService s = new BluetoothGattService(MyService.ServiceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(MyService.CharacteristicUUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
        // 0x2902 is the standard Client Characteristic Configuration descriptor, which a client
        // writes to switch notifications on.
        c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(c);
        // The service is added before the connection is reported, so any discovery started on
        // connect already finds it.
        shadowOf(gatt(d)).addDiscoverableService(s);
        shadowOf(gatt(d)).notifyConnection(d.getAddress());
        return c;
    }

    /** The pad notifies one packet. */
    static void send(BluetoothDevice d, BluetoothGattCharacteristic c, byte... packet) {
        // Setting the value first means a callback that reads the characteristic itself sees the
        // same bytes as the value passed in.
        c.setValue(packet);
        shadowOf(gatt(d)).getGattCallback().onCharacteristicChanged(gatt(d), c, packet);
    }

    /** Runs the pad's reports as a device delivers them: on a Bluetooth (binder) thread, not the main one. */
    static void onBluetoothThread(Runnable reports) throws Exception {
        // A failure thrown on the other thread would otherwise be lost, so it is kept here and
        // rethrown on the test thread after join.
        final Throwable[] failed = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                reports.run();
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        t.start();
        t.join();
        if (failed[0] != null) throw new AssertionError(failed[0]);
    }

    /** Lays the list out and returns its rows. */
    static ViewGroup rows(View list) {
        // A 1080×1920 measure and layout pass makes the list create and bind its row views;
        // without it getChildCount stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (ViewGroup) list;
    }

    static float y(LineChart chart, int i) {
        // Reads the y value of point i in the chart's first data set.
        return chart.getData().getDataSets().get(0).getValues().get(i).getY();
    }

    String post(String path, String form) throws Exception {
        // Posts a raw form body to the backend on its local port under /medicalManage/ and returns
        // the body as one string, since the \A delimiter matches only at the start of input.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/medicalManage/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    MainActivity deviceTab() {
        // Opens a fresh MainActivity and switches to the device tab; the test calls it again later
        // to get a newly built week chart.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_main_2);
        return main;
    }

    @Test
    public void scanDrawUploadAndWeek() throws Exception {
        login();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bindMyService();
        // Six stored uploads, each with every field at 2, seed the week data before the tab loads.
        for (int i = 0; i < 6; i++) {
            post("userInfo/subDataEquipment", "userId=1&d1=2&d2=2&d3=2&d4=2&d5=2&d6=2&d7=2");
        }
        final MainActivity main = deviceTab();
        final TextView week = main.findViewById(R.id.tv3);
        waitUntil(() -> week.getText().toString().equals("您还没使用本产品超过一周"));

        click(main, R.id.tv_bd);
        assertEquals(LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED; the permission is granted on
        // the shadow application as well, so a later check also passes.
        main.onRequestPermissionsResult(1002, new String[]{LOCATION}, new int[]{0});
        BluetoothDevice pad = pad("00:11:22:33:44:55", "ZZLC-G1");
        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        scan.onLeScan(pad("00:11:22:33:44:66", "Other"), -60, new byte[0]);
        scan.onLeScan(pad, -50, new byte[0]);
        waitUntil(() -> rows(main.findViewById(R.id.rc)).getChildCount() == 1);
        click(rows(main.findViewById(R.id.rc)).getChildAt(0));
        final BluetoothGattCharacteristic[] rx = new BluetoothGattCharacteristic[1];
        // The connection is accepted from a non-main thread, so the app's connection handling has
        // to post its UI work to the main thread.
        onBluetoothThread(() -> rx[0] = accept(pad));
        BluetoothGattCharacteristic pressure = rx[0];
        waitToast("连接成功");
        LineChart live = main.findViewById(R.id.lc);
        assertEquals(View.VISIBLE, live.getVisibility());

        onBluetoothThread(() -> {
            for (int i = 0; i < 20; i++) {
                send(pad, pressure, (byte) 0, (byte) 10, (byte) 20, (byte) 30, (byte) 40, (byte) 50, (byte) 60, (byte) 70);
            }
        });
        // The readings arrive off the main thread, so the main looper is idled before the chart is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Point 6 holds the last channel of the last packet, 70.
        assertEquals(70f, y(live, 6), 0);
        // Polls until the backend's reply to a userEquipmentData post contains "200".
        waitUntil(() -> post("userInfo/userEquipmentData", "userId=1").contains("\"200\""));

        click(main, R.id.textView2);
        Intent log = next(main);
        DataActivity data = Robolectric.buildActivity(DataActivity.class, log).setup().get();
        // Each logged packet becomes one line of seven values with two spaces between them, and 20
        // packets mean 20 identical lines; new char[20] gives 20 NULs, which replace turns into 20
        // copies of the line.
        String line = "10.0  20.0  30.0  40.0  50.0  60.0  70.0\n";
        assertEquals(new String(new char[20]).replace("\0", line), ((TextView) data.findViewById(R.id.tv)).getText().toString());

        final LineChart weekChart = deviceTab().findViewById(R.id.lc2);
        waitUntil(() -> weekChart.getData() != null);
        assertEquals(2f, y(weekChart, 0), 0);
        assertEquals(40f, y(weekChart, 6), 0);

        // A long session: the log handed on in the intent keeps only its newest whole lines.
        for (int i = 0; i < 1300; i++) {
            // With the 20 earlier packets, the log now has 1320 lines of 41 characters, 54120 in
            // all, which is over the 50000 limit asserted below.
            send(pad, pressure, (byte) 0, (byte) 10, (byte) 20, (byte) 30, (byte) 40, (byte) 50, (byte) 60, (byte) 70);
        }
        click(main, R.id.textView2);
        String kept = next(main).getBundleExtra("bundle").getString("type");
        // The kept text must be between 40000 and 50000 characters and both start and end with a
        // whole line, so the cut never splits a line.
        assertTrue(kept.length() <= 50000 && kept.length() > 40000 && kept.startsWith(line) && kept.endsWith(line));
    }

    @Test
    public void loginBluetoothAndPermissionAreNeeded() throws Exception {
        // Only the service is bound and there is no login, so the first tap has to stop at the
        // login toast.
        bindMyService();
        MainActivity main = deviceTab();
        click(main, R.id.tv_bd);
        waitToast("请先登录");

        login();
        main = deviceTab();
        click(main, R.id.tv_bd);
        // Once logged in but with the adapter off, the tap starts a request to enable Bluetooth
        // instead of scanning.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, next(main).getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        click(main, R.id.tv_bd);
        // A grant result of -1 is PackageManager.PERMISSION_DENIED; the denial must show the toast
        // and must register no LE scan callback.
        main.onRequestPermissionsResult(1002, new String[]{LOCATION}, new int[]{-1});
        waitToast("未获得定位权限，无法搜索蓝牙设备");
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }
}
