/*
 * Runs a bound Android service that links to one Bluetooth LE device over GATT, turns each
 * notification packet into eight float values and hands them to registered callbacks. A client
 * binds, gets the Work binder and calls startWork, which opens the GATT link. The GATT callback
 * then drives everything: connect, discover services, enable notifications, then receive packets.
 * A session opens on the first packet with any nonzero value at indexes 1 to 7. The session then
 * sums 20 packets and posts the total to the server, warning the user with a notification whenever
 * a session packet is all zero.
 */
package com.beltetix.medicaltreatment.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.HexUtil;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.content.Url;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MyService extends Service {

    private String TAG = "MyService";
    //蓝牙获取特征值(固定写死)
    public final static UUID ServiceUUID=UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcffff");
    /**
     * Packets arrive as notifications on this characteristic of ServiceUUID; onServicesDiscovered
     * subscribes to it.
     */
    public final static UUID CharacteristicUUID=UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcffff");
    public final static UUID CharacteristicUUID2=UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcffff");
    /**
     * Set by initConnection and cleared by stopWork; null means no GATT link is held.
     */
    private BluetoothGatt mBluetoothGatt;
    //设备数据存储
    private List<Float> list = new ArrayList<>();

    /**
     * Running totals of values 1 to 7 over the current batch; index 0 of each packet never enters
     * them.
     */
    private float f1,f2,f3,f4,f5,f6,f7;
    //次数,上传使用
    private int count = 0;
    /**
     * User id read in onCreate and sent as userId with each batch upload.
     */
    private String id;
    /**
     * Stored by startWork and logged; nothing else in this class reads it.
     */
    private String LyDevice;
    //蓝牙是否进行连接0未连接1正在连接2已经连接
    private int mConnectionState = STATE_DISCONNECTED;
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    //Work子类
    private Work work;
    //标志位
    private boolean dataStarted = false;
    //标志位
    private boolean isOpen = false;
    /**
     * Creates the binder lazily, so every bind returns the same Work instance.
     */
    private Work getWork() {
        if (this.work == null) {
            this.work = new Work();
        }
        return this.work;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG,"onBind");
        return getWork();
    }

    /**
     * Binder handed to bound clients; its methods run against the enclosing service's GATT field.
     */
    public class Work extends Binder{
        /**
         * Keeps the device label and opens a new GATT link; it does not close a previous link
         * first.
         */
        public void startWork(BluetoothDevice bluetoothDevice,String LyDevice){
            MyService.this.LyDevice = LyDevice;
            Log.e(TAG,LyDevice);
            initConnection(bluetoothDevice);
        }

        /**
         * Does nothing if no link is open, so calling it twice is harmless.
         */
        public void stopWork(){
            if (mBluetoothGatt == null) {
                return;
            }
            // disconnect ends the link and close frees the GATT client; nulling the field
            // afterwards lets a later startWork begin again.
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }

        /**
         * Gives clients direct access to the service so they can register callbacks; get() returns
         * null once the service has been collected.
         */
        public MyService getMyService() {
            return myService.get();
        }
    }
    /**
     * Built during instance initialisation, so it is ready before onBind can call getWork.
     */
    private WeakReference<MyService> myService = new WeakReference<>(MyService.this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reads the user id once per service instance; an id saved after onCreate is not seen
        // until the service is recreated.
        SPHelper spHelper = new SPHelper(this,"userinfo");
        id = spHelper.getString("id");
        Log.e(TAG,"onCreate() executed");
        //获取通知管理器
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG,"onDestroy");
    }

    public interface CallBack {
        void postMessage(List<Float> list);
        void postConnection(boolean connected);
    }

    private List<CallBack> callBacks = new LinkedList<>();

    /**
     * No duplicate check: registering the same callback twice makes it receive every event twice.
     */
    public void registerCallBack(CallBack callBack) {
        if (this.callBacks!=null) {
            this.callBacks.add(callBack);
        }
    }

    /**
     * Removes one occurrence only, returning false when the callback was never registered.
     */
    public boolean unRegisterCallBack(CallBack callBack) {
        if (this.callBacks!=null&&this.callBacks.contains(callBack)) {
            return this.callBacks.remove(callBack);
        } else {
            return false;
        }
    }
    //初始化蓝牙连接
    private void initConnection(BluetoothDevice bluetoothDevice){
        // autoConnect is false, so Android tries a direct connection once instead of waiting for
        // the device to appear.
        mBluetoothGatt = bluetoothDevice.connectGatt(getBaseContext(), false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                // Service discovery must finish before any characteristic can be looked up, so it
                // is started here and continued in onServicesDiscovered.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    mConnectionState = STATE_CONNECTED;
                    Log.e(TAG, "Connected to GATT server.");
                    // Attempts to discover services after successful connection.
                    Log.e(TAG, "Attempting to start service discovery:" +mBluetoothGatt.discoverServices());
                    // postConnection(true) fires as soon as the link is up, before notifications
                    // are enabled.
                    if (callBacks!=null&&callBacks.size()>0){
                        for (CallBack callBack : callBacks) {
                            callBack.postConnection(true);
                        }
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    mConnectionState = STATE_DISCONNECTED;
                    // Clients listening locally for action com.example.bule get lystatus "2" on
                    // disconnect; discovery sends "1" and a finished upload sends "3".
                    Intent intent = new Intent();
                    intent.putExtra("lystatus","2");
                    intent.putExtra("data","\u8bbe\u5907\u672a\u8fde\u63a5");
                    intent.setAction("com.example.bule");
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                    Log.e(TAG, "Disconnected from GATT server.");
                    if (callBacks!=null&&callBacks.size()>0){
                        for (CallBack callBack : callBacks) {
                            callBack.postConnection(false);
                        }
                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                // Only a successful discovery subscribes to data; any other status just logs, and
                // no packets will arrive.
                if (status == BluetoothGatt.GATT_SUCCESS) {

                    Intent intent = new Intent();
                    intent.putExtra("lystatus","1");
                    intent.putExtra("data","\u84dd\u7259\u5df2\u8fde\u63a5\u6570\u636e\u6b63\u5728\u91c7\u96c6...");
                    intent.setAction("com.example.bule");
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                    // The packet counter and the running sums restart for each new discovery, so a
                    // reconnect starts a fresh batch of 20.
                    count = 0;
                    f1 = f2 = f3 = f4 = f5 = f6 = f7 = 0;
                    Log.e(TAG, "onServicesDiscovered received: " + count+"////"+status);
                    // getService returns null if the device lacks ServiceUUID, and the next line
                    // would then throw.
                    BluetoothGattService bluetoothGattService = gatt.getService(ServiceUUID);
                    BluetoothGattCharacteristic rxChar = bluetoothGattService.getCharacteristic(CharacteristicUUID);
                    gatt.setCharacteristicNotification(rxChar, true);
                    // The first descriptor of the characteristic is taken to be the client
                    // configuration descriptor.
                    BluetoothGattDescriptor descriptor = rxChar.getDescriptors().get(0);
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // setCharacteristicNotification only enables local delivery; writing
                    // ENABLE_NOTIFICATION_VALUE to the descriptor is what asks the device to start
                    // sending.
                    gatt.writeDescriptor(descriptor);
                }
                else {
                    Log.e(TAG, "onServicesDiscovered received: " + status);
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                // The packet is turned into hex text and split back into two-character pieces, one
                // per byte.
                StringBuilder mOutputInfo = new StringBuilder();
                mOutputInfo.append(HexUtil.encodeHexStr(characteristic.getValue()));
                Log.e(TAG, "BluetoothGattDescriptors: "+mOutputInfo.toString());
                String str = mOutputInfo.toString();
                int j=0;
                // Rounds up for an odd length: 5 characters give 5/2 = 2, then 3 slots, and the
                // last slot holds one digit.
                int byteCount = str.length()/2;
                if (byteCount*2<str.length()){
                    byteCount++;
                }
                String[] strings = new String[byteCount];
                // Even positions start a new piece and odd ones complete it, so "a1b2c3" becomes
                // ["a1","b2","c3"].
                for (int i = 0; i < str.length(); i++) {
                    if(i%2==0){
                        strings[j]= ""+str.charAt(i);
                    }
                    else{
                        strings[j] = strings[j]+str.charAt(i);
                        j++;
                    }
                }
                // The list is a shared field that is reused for every packet. Entries 0 to 7 are
                // read without a length check, so packets must carry at least eight bytes.
                // Callbacks that keep the list must copy it, since the next packet clears it.
                list.clear();
                list.add(1.0f*HexUtil.hex2decimal(strings[0]));
                list.add(1.0f*HexUtil.hex2decimal(strings[1]));
                list.add(1.0f*HexUtil.hex2decimal(strings[2]));
                list.add(1.0f*HexUtil.hex2decimal(strings[3]));
                list.add(1.0f*HexUtil.hex2decimal(strings[4]));
                list.add(1.0f*HexUtil.hex2decimal(strings[5]));
                list.add(1.0f*HexUtil.hex2decimal(strings[6]));
                list.add(1.0f*HexUtil.hex2decimal(strings[7]));
               // Callbacks see every packet, including those sent before a session starts.
               if (callBacks!=null&&callBacks.size()>0){
                    for (CallBack callBack : callBacks) {
                        callBack.postMessage(list);
                    }
                }
                Log.e(TAG, "aBoolean" + (dataStarted));
                // Outside a session, an all-zero packet for values 1 to 7 keeps isOpen false, and
                // nothing is counted or uploaded.
                if(!dataStarted){
                    if (list.get(1)==0&&list.get(2)==0&&list.get(3)==0&&list.get(4)==0&&list.get(5)==0&&list.get(6)==0&&list.get(7)==0){
                        isOpen = false;
                    }
                    else{
                        // The first packet with a nonzero value opens the session, and that packet
                        // becomes the first of the batch.
                        isOpen = true;
                        dataStarted = true;
                        // A new session on the same connection starts a fresh batch of 20.
                        count = 0;
                        f1 = f2 = f3 = f4 = f5 = f6 = f7 = 0;
                    }

                }
                Log.e(TAG, "aBoolean2" + (dataStarted));
                Log.e(TAG, "isOpen"+ isOpen);
                // Once a session is open, every packet, zero or not, goes through initUpData until
                // the server answers "200" or "400".
                if (isOpen){
                    initUpData(list);
                }
            }

            // Channel id and user-visible channel name for the warning notification; name also
            // serves as the extra key on older Android.
            private String my_channel = "com.beltetix.medicaltreatment_my_channel_01";
            private String name = "sleepcare";
            //通知模块
            private void initUpData(List<Float> list) {
                        Log.e(TAG,"list1:"+String.valueOf(list.get(1))+"//"+String.valueOf(list.get(2))+"//"+String.valueOf(list.get(3))+"//"+String.valueOf(list.get(4))+"//"+String.valueOf(list.get(5))+"//"+String.valueOf(list.get(6))+"//"+String.valueOf(list.get(7)));
                        // An all-zero packet inside a session triggers the warning notification,
                        // and it still counts toward the batch below.
                        if (list.get(1)==0&&list.get(2)==0&&list.get(3)==0&&list.get(4)==0&&list.get(5)==0&&list.get(6)==0&&list.get(7)==0){
                            // Channels exist only from Android 8.0 (API 26). Recreating a channel
                            // with the same id on each zero packet updates it rather than adding a
                            // new one.
                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                Log.e(TAG,"list2:"+String.valueOf(list.get(0))+"//"+String.valueOf(list.get(1))+"//"+String.valueOf(list.get(2))+"//"+String.valueOf(list.get(3))+"//"+String.valueOf(list.get(4))+"//"+String.valueOf(list.get(5))+"//"+String.valueOf(list.get(6))+"//"+String.valueOf(list.get(7)));
                                NotificationChannel mChannel = new NotificationChannel(my_channel, name, NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                                // Configure the notification channel.
                                mChannel.canShowBadge();
                                mChannel.enableVibration(true);
                                mChannel.getAudioAttributes();
                                mChannel.setVibrationPattern(pattern);
                                mChannel.shouldShowLights();
                                notificationManager.createNotificationChannel(mChannel);
                                // Stored in the notification field and rebuilt for every warning.
                                notification = new NotificationCompat.Builder(MyService.this, my_channel);
                                notification.setChannelId(my_channel);
                                notification.setContentTitle("\u597d\u810a\u690e\u63d0\u9192");
                                notification.setContentText("\u6570\u636e\u672a\u6293\u53d6\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u4f7f\u7528\u6b63\u786e\u7684\u7761\u59ff\u6765\u4f7f\u7528\u4ea7\u54c1");
                                notification.setSmallIcon(R.mipmap.ic_logo);
                                notification.setWhen(System.currentTimeMillis());
                                // Notification id 1 replaces any earlier warning, so the user sees
                                // only the latest one.
                                notificationManager.notify(1,notification.build());
                            }
                            else{
                                Log.e(TAG, "Notification");
                                // On older Android, tapping the notification sends a start command
                                // to this service, carrying the extra name = 1.
                                Intent intent = new Intent(getApplicationContext(), MyService.class);
                                intent.putExtra(name, 1);
                                // Request code 201 with FLAG_UPDATE_CURRENT reuses one
                                // PendingIntent and refreshes its extras.
                                PendingIntent pend = PendingIntent.getService(getApplicationContext(), 201, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                Notification.Builder builder = new Notification.Builder(getApplicationContext());
                                builder.setSmallIcon(R.mipmap.ic_logo);
                                if (null != pend) {
                                    builder.setContentIntent(pend);    // 设置通知点击后动作
                                }
                                builder.setContentTitle("\u597d\u810a\u690e\u63d0\u9192");
                                builder.setContentText("\u6570\u636e\u672a\u6293\u53d6\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u4f7f\u7528\u6b63\u786e\u7684\u7761\u59ff\u6765\u4f7f\u7528\u4ea7\u54c1");
                                builder.setDefaults(Notification.DEFAULT_ALL);
                                builder.setDefaults(Notification.DEFAULT_ALL);
                                Notification notification = builder.getNotification();
                                // Id 1024 on this path replaces the earlier warning from the same
                                // branch.
                                nm.notify(1024, notification);
                            }
                        }

                        // Values 1 to 7 are summed separately so the upload can send their
                        // combined total.
                        ++count;
                        f1+=list.get(1);
                        f2+=list.get(2);
                        f3+=list.get(3);
                        f4+=list.get(4);
                        f5+=list.get(5);
                        f6+=list.get(6);
                        f7+=list.get(7);
                    Log.e(TAG, count+"/////////////////");
                    // The upload fires only when count is exactly 20. If the reply is not "200" or
                    // "400", the session stays open and count climbs past 20, so no further upload
                    // happens until onServicesDiscovered resets count to 0.
                    if (count==20){
                            Log.e(TAG,"subDataEquipment\uff1a"+id+"////"+count+"///"+f1+f2+f3+f4+f5+f6+f7);
                            // d1 is the sum of all seven totals truncated to int. For example, 20
                            // packets whose values 1 to 7 add up to 3.0 each give d1 = 60, and
                            // 59.9 would give 59. The request is tagged with this GATT callback
                            // object.
                            OkGo.<String>post(Url.URL+"userInfo/subDataEquipment")
                                    .params("userId",id)
                                    .params("d1",(int)(f1+f2+f3+f4+f5+f6+f7))
                                    .params("type",1)
                                    .tag(this)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(Response<String> response) {
                                        Log.e("MyService",response.body());
                                            try {
                                                JSONObject jsonObject = new JSONObject(response.body());
                                                String result = jsonObject.getString("result");
                                                // Both "200" and "400" end the session. The next
                                                // nonzero packet then starts a fresh batch with
                                                // count and totals reset.
                                                if (result.equals("200")||result.equals("400")){
                                                    Intent intent = new Intent();
                                                    intent.putExtra("lystatus","3");
                                                    intent.putExtra("data","\u84dd\u7259\u5df2\u8fde\u63a5\u6570\u636e\u91c7\u96c6\u5b8c\u6bd5");
                                                    intent.setAction("com.example.bule");
                                                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                                                    // Clearing both flags sends the service back to
                                                    // waiting for a nonzero packet. A malformed reply
                                                    // throws JSONException, which is logged and leaves
                                                    // the session open.
                                                    dataStarted =false;
                                                    isOpen = false;
                                                }
                                            } catch (JSONException e) {
                                            e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    }
        });
    }

    private NotificationManager notificationManager;
    /**
     * Vibration timings in milliseconds: wait 0, vibrate 100, pause 100, vibrate 100.
     */
    private long[] pattern = {0,100,100,100};

    /**
     * Set only on Android 8.0 and later, when the first warning is built.
     */
    private NotificationCompat.Builder notification;
}
