/*
 * Runs the spine pad flow end to end, from MainActivity into BlueGetDataActivity and through
 * MyService to the backend. A GATT connection interceptor gives every new connection to the pad
 * the service with MyService's UUIDs. Each click on the list row therefore opens the next entry in
 * getBluetoothGatts, indexed 0, 1 and 2. The readings on each connection form a batch that is
 * uploaded once 20 have arrived. The static post helper reads the backend directly so the uploaded
 * sums can be checked, and BluetoothScreensTest and PeriodTest use it too. The second test checks
 * that a denied permission is not asked for again and that a destroyed screen unbinds and stops
 * taking broadcasts.
 */
package com.beltetix.medicaltreatment.device;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.beltetix.medicaltreatment.MainActivity;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.TestBase;
import com.beltetix.medicaltreatment.activity.BlueGetDataActivity;
import com.beltetix.medicaltreatment.service.MyService;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Measuring with the spine pad ("好脊椎") through BlueGetDataActivity and MyService. */
public class MeasureTest extends TestBase {

    /** A form post straight to the backend replacement, as a test's own look at what it holds. */
    static JSONObject post(BackendServer server, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // kv alternates keys and values; an odd count makes kv[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().post(form.build())
                .url("http://127.0.0.1:" + server.port() + "/medicalManage/" + path).build();
        // The whole response body is parsed as one JSON object.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    @Test
    public void scanConnectDisconnectThenTwentyReadingsUpload() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before login, opening the pad screen must show the login toast.
        click(main, R.id.iv_jingzhui);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        login();
        bindMyService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.iv_jingzhui);
        BlueGetDataActivity a = Robolectric.buildActivity(BlueGetDataActivity.class, next(main)).setup().get();

        // The pad: a GATT server with MyService's service, a notifying characteristic and its config descriptor.
        final BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(MyService.CharacteristicUUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        rx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        final BluetoothGattService service = new BluetoothGattService(MyService.ServiceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(rx);
        BluetoothDevice pad = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(pad).setName("好脊椎");
        // The interceptor runs for every connection, so each reconnect finds the service without
        // the test adding it again.
        shadowOf(pad).setGattConnectionInterceptor(gatt -> shadowOf(gatt).addDiscoverableService(service));
        BluetoothDevice other = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(other).setName("ZZLC-G1");

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The adapter is on, location mode is set to high accuracy and coarse location is granted
        // before the scan button is pressed.
        Settings.Secure.putInt(a.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        click(a, R.id.ll_1);
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        scan.onLeScan(other, -60, new byte[0]);
        scan.onLeScan(pad, -50, new byte[0]);
        RecyclerView rc = a.findViewById(R.id.rc);
        // Two devices are reported but only the pad named 好脊椎 becomes an item; the ZZLC-G1 device
        // is left out.
        assertEquals(1, rc.getAdapter().getItemCount());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame lays the list out
        click(rc.getChildAt(0));
        TextView top = a.findViewById(R.id.tvtoplystatus), status = a.findViewById(R.id.tv_ll3status);
        assertEquals("蓝牙正在连接...", top.getText().toString());

        // First connection: connected, then the user disconnects after confirming.
        BluetoothGatt gatt = shadowOf(pad).getBluetoothGatts().get(0);
        // Index 0 is the first connection, opened by the row click above.
        shadowOf(gatt).notifyConnection(pad.getAddress());
        ShadowLooper.idleMainLooper(); // the service's local broadcast
        assertEquals("\u84dd\u7259\u5df2\u8fde\u63a5\u6570\u636e\u6b63\u5728\u91c7\u96c6...", status.getText().toString());
        click(a, R.id.tv_disconnection);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirmation is required: while the dialog shows, the GATT connection must still be
        // open.
        assertTrue(ask.isShowing() && !shadowOf(gatt).isClosed());
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(shadowOf(gatt).isClosed());
        assertEquals("蓝牙扫描结束,共发现1个设备", ((TextView) a.findViewById(R.id.tv_lystatus)).getText().toString());

        // Second connection: an all-zero packet before collection counts for nothing; then 20 readings
        // (one all-zero, which raises the reminder) draw the chart and upload their sum.
        click(rc.getChildAt(0));
        gatt = shadowOf(pad).getBluetoothGatts().get(1);
        // Index 1 is the second connection, opened by the second row click.
        shadowOf(gatt).notifyConnection(pad.getAddress());
        NotificationManager notices = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // Byte 0 is not a channel; the bytes decode one hex pair each, 0x0a -> 10 and 0xc8 -> 200 (sum 225).
        byte[] reading = {0x10, 1, 2, 3, 4, 5, 0x0a, (byte) 0xc8};
        for (int i = 0; i <= 20; i++) {
            // Packet 0 is all zeros and arrives before collection, so it is not counted; packet 2
            // is all zeros and is counted as a reading that adds 0.
            rx.setValue(i == 0 || i == 2 ? new byte[8] : reading);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rx);
            // No notification exists until the zero reading at i = 2, and after it exactly one
            // exists.
            assertEquals(i < 2 ? 0 : 1, shadowOf(notices).getAllNotifications().size());
        }
        assertEquals("\u597d\u810a\u690e\u63d0\u9192", shadowOf(notices).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        StringBuilder drawn = new StringBuilder();
        for (Entry e : ((LineChart) a.findViewById(R.id.lc2)).getData().getDataSets().get(0).getValues()) drawn.append(e.getY()).append(' ');
        // The chart shows the seven values of the last reading, with byte 0 left out.
        assertEquals("1.0 2.0 3.0 4.0 5.0 10.0 200.0 ", drawn.toString());
        final TextView health = a.findViewById(R.id.tv_health_data);
        waitUntil(() -> health.getText().toString().equals("\u84dd\u7259\u5df2\u8fde\u63a5\u6570\u636e\u91c7\u96c6\u5b8c\u6bd5"));
        JSONObject held = post(server, "userInfo/userAllDetailEquipmentData", "userId", "1", "type", "1");
        // Packets 1 to 20 make 20 readings; one of them is the zero reading, so the sum is 19 ×
        // 225 = 4275.
        assertEquals(19 * 225, held.getJSONArray("data").getJSONObject(0).getInt("d1"));

        // A reconnect starts a fresh batch: its upload holds only its own 20 readings (7 each).
        click(a, R.id.tv_disconnection);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        click(rc.getChildAt(0));
        // Index 2 is the third connection; its readings must not carry over from the earlier
        // batch.
        gatt = shadowOf(pad).getBluetoothGatts().get(2);
        shadowOf(gatt).notifyConnection(pad.getAddress());
        rx.setValue(new byte[]{0, 1, 1, 1, 1, 1, 1, 1});
        for (int i = 0; i < 20; i++) shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rx);
        waitUntil(() -> post(server, "userInfo/userAllDetailEquipmentData", "userId", "1", "type", "1").getJSONArray("data").length() == 2);
        held = post(server, "userInfo/userAllDetailEquipmentData", "userId", "1", "type", "1");
        // Each reading of 0 followed by seven 1s adds 7, so the second stored batch is 20 × 7 =
        // 140.
        assertEquals(20 * 7, held.getJSONArray("data").getJSONObject(1).getInt("d1"));
    }

    @Test
    public void aDenialIsNotAskedAgainAndTheClosedScreenLetsGo() throws Exception {
        login();
        bindMyService();
        ActivityController<BlueGetDataActivity> screen = Robolectric.buildActivity(BlueGetDataActivity.class).setup();
        BlueGetDataActivity a = screen.get();
        // A grant result of -1 is a denial, and afterwards the screen must not request the
        // permission again.
        a.onRequestPermissionsResult(1002, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1});
        assertNull(shadowOf(a).getLastRequestedPermission());

        screen.destroy();
        // Destroying the screen must unbind the service connection it made.
        assertEquals(1, shadowOf(a.getApplication()).getUnboundServiceConnections().size());
        Intent done = new Intent("com.example.bule").putExtra("lystatus", "3").putExtra("data", "done");
        LocalBroadcastManager.getInstance(a).sendBroadcast(done);
        ShadowLooper.idleMainLooper();
        // The broadcast is sent after destroy, so the text must not change to "done"; this shows
        // the screen no longer receives it.
        assertNotEquals("done", ((TextView) a.findViewById(R.id.tv_health_data)).getText().toString());
    }
}
