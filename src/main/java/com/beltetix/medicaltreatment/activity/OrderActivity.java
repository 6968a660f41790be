/*
 * Runs the order-confirmation screen, which creates an order on the server and then pays for it
 * through Alipay or WeChat Pay. initData reads the launching bundle's "type": "1" shows a list of
 * items parsed from JSON and orders by shoppingCartId, and any other value shows one goods item
 * whose quantity can be changed. The user must pick an address (returned via onActivityResult) and
 * may enter how much gold to use, checked against the balance that initUserInfo loads. Submitting
 * runs initTjiao or initTijiao2, then initPay with the returned orderId, then setAilPay or
 * setWxPay with the server's payment parameter in data. A local broadcast on action
 * "com.example.order" closes instances opened with type "1".
 */
package com.beltetix.medicaltreatment.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.adapter.OrderDetail2Adpter;
import com.beltetix.medicaltreatment.alipay.AuthResult;
import com.beltetix.medicaltreatment.alipay.PayResult;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.List2;
import com.beltetix.medicaltreatment.bean.UserDetailBean;
import com.beltetix.medicaltreatment.content.Url;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.tv_choose_address)
    TextView tvChooseAddress;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.iv_alipay)
    ImageView iv_alipay;
    @BindView(R.id.iv_wx)
    ImageView iv_wx;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.iv_jian)
    ImageView iv_jian;
    @BindView(R.id.iv_jia)
    ImageView iv_jia;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tv_gold)
    TextView tv_gold;
    @BindView(R.id.ll_alipay)
    LinearLayout llAlipay;
    @BindView(R.id.ll_wxpay)
    LinearLayout llWxpay;
    @BindView(R.id.rc)
    RecyclerView rc;
    @BindView(R.id.ll_num)
    LinearLayout ll_num;
    @BindView(R.id.tv_num2)
    TextView tvNum2;
    @BindView(R.id.et_count)
    EditText et_count;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.ll_2)
    LinearLayout ll2;

    /**
     * The trimmed gold amount typed into et_count, captured at submit time. An empty field becomes
     * "0", and the value is sent as the "gold" parameter.
     */
    private String count = "";

    private double amount;
    private IWXAPI api;

    /**
     * "1" selects Alipay and "2" selects WeChat. The default "2" matches WeChat being the method
     * used when the user never taps a payment icon.
     */
    private String payType = "2";
    /**
     * The bundle's "type" value, read once in initData. It decides the layout, the submit
     * endpoint, and whether the broadcast receiver and Alipay result handler finish this screen.
     */
    private String type;
    /**
     * The "param" string from a successful pay reply. It is handed unchanged to PayTask.pay for
     * Alipay, or parsed as JSON to build the WeChat request.
     */
    private String data;
    private String shoppingCartId;
    private String id;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mBroadcastReceiver;
    private String allprice;
    private ArrayList<List2.List2Bean> list3 = new ArrayList<>();
    private String list;

    /**
     * For type "1" this is the parsed "allprice" total. Otherwise it is the unit price from
     * "tvPrice", which gets multiplied by quantity wherever a total is shown.
     */
    private double aDouble;
    /**
     * Empty means no address has been chosen yet. Both submit methods refuse to proceed until
     * onActivityResult fills this in.
     */
    private String addressId = "";
    /**
     * Set from the "orderId" field of a successful create reply and read by initPay. It stays ""
     * until the first order is created.
     */
    private String orderId = "";
    private int quantity = 1;
    private String goodsId;
    /**
     * The user's gold balance as text, taken from the user-detail reply. It stays "0" until that
     * request succeeds, so until then any positive gold amount fails the check in the submit
     * methods.
     */
    private String count2 = "0";
    private static final int PERMISSIONS_REQUEST_CODE = 1002;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initData() {
        super.initData();
        requestPermission();
        // The user id from the "userinfo" preferences. It is sent as "userId" to the detail, order
        // and pay requests.
        id = new SPHelper(this, "userinfo").getString("id");
        Bundle bundle = getIntent().getBundleExtra("bundle");
        type = bundle.getString("type");
        // Type "1" expects "shoppingCartId", "list" and "allprice" in the bundle.
        // Double.parseDouble throws if "allprice" is missing or not numeric.
        if (type.equals("1")) {
            ll2.setVisibility(View.GONE);
            ll_num.setVisibility(View.GONE);
            shoppingCartId = bundle.getString("shoppingCartId");
            list = bundle.getString("list");
            allprice = bundle.getString("allprice");
            aDouble = Double.parseDouble(allprice);

            Gson gson = new Gson();
            // The "list" extra must be JSON that Gson can map onto List2. Its getList2 items are
            // copied into list3, which the adapter displays.
            List2 list2 = gson.fromJson(list, List2.class);
            list3.clear();
            list3.addAll(list2.getList2());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rc.setLayoutManager(linearLayoutManager);
            OrderDetail2Adpter orderDetailAdpter = new OrderDetail2Adpter(this, list3);
            // The list is laid out inside a parent that scrolls, so nested scrolling is turned off
            // and the RecyclerView moves with its parent.
            rc.setHasFixedSize(true);
            rc.setNestedScrollingEnabled(false);
            rc.setAdapter(orderDetailAdpter);
            tvMoney.setText("：￥" + String.format("%.2f", aDouble));
        } else {
            rc.setVisibility(View.GONE);
            Glide.with(this).load(bundle.getString("ivImage")).into(ivImage);
            tvTitle.setText(bundle.getString("tvTitle"));
            tvContent.setText(bundle.getString("tv_content"));
            tvPrice.setText(bundle.getString("tvPrice") + "￥");
            // The unit price is parsed from the same "tvPrice" string shown above. For example,
            // "12.50" gives aDouble 12.5 and an initial total of "：￥12.50".
            aDouble = Double.parseDouble(bundle.getString("tvPrice"));
            goodsId = bundle.getString("goodsId");
            tvMoney.setText("：￥" + String.format("%.2f", aDouble * 1));
        }
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.order");
        // Closes this screen only when it was opened with type "1" and the broadcast's "type"
        // extra is "123" or "3". The "123" case is what the Alipay result handler sends, so other
        // open type "1" instances close too.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getStringExtra("type").equals("123")) {
                    if (type.equals("1")) {
                        finish();
                    }
                } else if (intent.getStringExtra("type").equals("3")) {
                    if (type.equals("1")) {
                        finish();
                    }
                }
            }
        };
        // The receiver stays registered until onDestroy unregisters it through the same
        // broadcastManager.
        broadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
        // The watcher recomputes the total as the gold amount is typed. iv_jia and iv_jian also
        // call it directly after quantity changes.
        et_count.addTextChangedListener(textWatcher);
        initUserInfo();
    }

    /**
     * Loads the user's gold balance. The callback runs only on success, and only when the JSON
     * "result" is "200". It then stores data.gold in count2 and shows it in tv_gold. On error
     * nothing changes, so count2 stays at its previous value.
     */
    private void initUserInfo() {
        OkGo.<String>post(Url.URL + "userInfo/getUserDetail.do")
                .params("userId", id)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("response", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String result = jsonObject.getString("result");
                            if (result.equals("200")) {
                                Gson gson = new Gson();
                                UserDetailBean userDetailBean = gson.fromJson(response.body(), UserDetailBean.class);
                                count2 = userDetailBean.getData().getGold();
                                tv_gold.setText("金豆" + count2 + "个，一个金豆可底1元");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {

                    }
                });

    }

    /**
     * Shows quantity × aDouble minus the whole-number gold amount typed, and notes the deduction.
     * For example, unit price 12.5, quantity 2 and input "5" give "：￥20.00" with a 5 deduction.
     * Empty or non-integer input throws NumberFormatException and shows 25.00 with a 0 deduction.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                // The text is read from et_count rather than from charSequence, so the manual
                // calls from the quantity buttons, which pass zero offsets, still use the current
                // field content.
                int anInt = Integer.parseInt(et_count.getText().toString());
                tvMoney.setText("：￥" + String.format("%.2f", quantity * aDouble - anInt) + "(金币抵扣" + anInt + "元)");
            } catch (NumberFormatException e) {
                e.printStackTrace();
                tvMoney.setText("：￥" + String.format("%.2f", quantity * aDouble) + "(金币抵扣0元)");
            }


        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * One handler covers payment selection, address picking, submit and quantity changes. Both the
     * payment icons and their rows are bound, but only the icon ids change payType. The row ids
     * fall through to the default case.
     */
    @OnClick({R.id.tv_choose_address, R.id.ll_address, R.id.ll_wxpay, R.id.ll_alipay, R.id.tv_pay,
            R.id.iv_wx, R.id.iv_alipay, R.id.iv_jia, R.id.iv_jian})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_alipay:
                // Swaps the selected and unselected images so that only the chosen method appears
                // selected, keeping the icons in step with payType.
                Glide.with(this).load(R.mipmap.ic_xuanze).into(iv_alipay);
                Glide.with(this).load(R.mipmap.ic_weixuanze).into(iv_wx);
                payType = "1";
                break;
            case R.id.iv_wx:
                Glide.with(this).load(R.mipmap.ic_xuanze).into(iv_wx);
                Glide.with(this).load(R.mipmap.ic_weixuanze).into(iv_alipay);
                payType = "2";
                break;
            case R.id.tv_choose_address:
                Intent intent = new Intent(this, MyAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "2");
                intent.putExtra("bundle", bundle);
                // Request code 1 is the value onActivityResult checks before reading the chosen
                // address.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_pay:
                if (type.equals("1")) {
                    initTjiao();
                } else {
                    initTijiao2();
                }


                break;
            case R.id.iv_jia:
                // Quantity has no upper bound. Both counters and the line price are refreshed,
                // then the watcher recomputes the total with the gold deduction.
                quantity++;
                tv_num.setText("" + quantity);
                tvNum2.setText("" + quantity);
                tvPrice.setText(String.format("%.2f", quantity * aDouble) + "￥");
                textWatcher.onTextChanged(et_count.getText(), 0, 0, 0);
                break;
            case R.id.iv_jian:
                // Quantity never drops below 1. At 1 a toast is shown and nothing else changes.
                if (quantity > 1) {
                    quantity--;
                    tv_num.setText("" + quantity);
                    tvNum2.setText("" + quantity);
                    tvPrice.setText(String.format("%.2f", quantity * aDouble) + "￥");
                    textWatcher.onTextChanged(et_count.getText(), 0, 0, 0);
                } else {
                    Toast.makeText(this, "不能再少了", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_address:
                Intent intent2 = new Intent(this, MyAddressActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "2");
                intent2.putExtra("bundle", bundle2);
                startActivityForResult(intent2, 1);
                break;
            default:
                break;
        }


    }

    /**
     * Creates and pays a single-goods order. It checks in order that an address exists and that
     * the gold requested does not exceed count2; for example, "6" against a balance of "5" is
     * rejected. It then posts goodsId, quantity, address, gold and payType. A "200" reply stores
     * orderId and starts initPay; any other result toasts the reply's "message2".
     */
    private void initTijiao2() {
        count = et_count.getText().toString().trim();
        if (count.length() == 0) {
            count = "0";
        }
        if (addressId.length() == 0) {
            Toast.makeText(this, "请填写收货地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // Integer.parseInt throws if et_count holds a non-integer, or if count2 is not a whole
        // number, because neither call is guarded.
        if (Integer.parseInt(count) > Integer.parseInt(count2)) {
            Toast.makeText(this, "使用的数量不能超过应有的数量", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.e("response12Order", "id:" + id
                + "//addressId:" + goodsId + "//gold:" + count + "//paytype:" + payType);
        OkGo.<String>post(Url.URL + "orderIface/produceOrderAndPay")
                .params("goodsId", goodsId)
                .params("goodsNum", quantity)
                .params("addressId", addressId)
                .params("remark", "无")
                .params("userId", id)
                .params("gold", count)
                .params("payType", payType)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("response12Order", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String result = jsonObject.getString("result");
                            if (result.equals("200")) {
                                orderId = jsonObject.getString("orderId");
                                initPay();
                            } else {
                                Toast.makeText(OrderActivity.this, jsonObject.getString("message2"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Creates an order from the shopping-cart id passed in the bundle. It performs the same
     * address and gold checks as initTijiao2. A "200" reply stores orderId and calls initPay;
     * otherwise the reply's "message" is toasted.
     */
    private void initTjiao() {
        count = et_count.getText().toString().trim();
        if (count.length() == 0) {
            count = "0";
        }
        if (addressId.length() == 0) {
            Toast.makeText(this, "请填写收货地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Integer.parseInt(count) > Integer.parseInt(count2)) {
            Toast.makeText(this, "使用的数量不能超过应有的数量", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.e("response12Order", "id:" + id
                + "//shoppingcartList:" + shoppingCartId + "//gold:" + count + "//paytype:" + payType);
        OkGo.<String>post(Url.URL + "orderIface/produceOrder")
                .params("userId", id)
                .params("shoppingcartList", "[" + shoppingCartId + "]")
                .params("gold", count)
                .params("paytype", payType)
                .params("remark", "无")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("response12Order", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String result = jsonObject.getString("result");
                            if (result.equals("200")) {
                                orderId = jsonObject.getString("orderId");
                                Log.e("response12Order", orderId + "///////////");
                                initPay();
                            } else {
                                Toast.makeText(OrderActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    /**
     * Requests payment parameters for orderId with the chosen payType and address. Only a reply
     * whose "result" is "000" continues: "param" is saved in data and the Alipay or WeChat routine
     * is chosen from payType. Any other reply, or a network failure, ends the flow silently.
     */
    private void initPay() {
        Log.e("response12pay", payType + "//" + orderId + "///" + addressId);
        OkGo.<String>post(Url.URL + "orderIface/pay")
                .params("payType", payType)
                .params("orderId", orderId)
                .params("addressId", addressId)
                .params("remark", "无")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("response12pay", payType + "//" + orderId + "///" + addressId + "//" + response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String result = jsonObject.getString("result");
                            if (result.equals("000")) {
                                data = jsonObject.getString("param");
                                if (payType.equals("1")) {
                                    setAilPay();
                                } else {
                                    setWxPay();
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * The WeChat payment request for the pay reply's param (OrderDetailActivity pays with it too).
     */
    static PayReq payReq(JSONObject json) throws JSONException {
        // Copies the five signed fields from the server JSON. packageValue is the fixed string the
        // WeChat SDK requires for app payments, not a value taken from the reply. A missing key
        // throws JSONException to the caller.
        PayReq req = new PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.packageValue = "Sign=WXPay";
        req.sign = json.getString("sign");
        return req;
    }

    /**
     * Registers the app with the WeChat SDK, then parses data and sends the request on a new
     * thread. Any exception, such as a missing key in the payment JSON, is logged and the activity
     * is finished.
     */
    private void setWxPay() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(data);

                    Log.e("appid", json.getString("appid"));
                    Log.e("partnerId", json.getString("partnerid"));
                    Log.e("nonceStr", json.getString("noncestr"));
                    Log.e("timeStamp", json.getString("timestamp"));
                    Log.e("sign", json.getString("sign"));
                    api.sendReq(payReq(json));
                } catch (Exception e) {
                    Log.e("fail", "失败");
                    finish();
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * PayTask.pay blocks until Alipay returns, so it runs on its own thread. The raw result string
     * is posted to mHandler so the Toasts and finish run on the main thread.
     */
    private void setAilPay() {
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderActivity.this);
                // the payment result (SDK_PAY_FLAG)
                String result = alipay.pay(data, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * The message codes for mHandler: 1 carries an Alipay pay result string, and 2 carries an auth
     * result map.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;


    /**
     * Created during construction, so the handler is bound to the main thread's looper and
     * handleMessage runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string that setAilPay posted, and the status code
                    // is read from it.
                    PayResult payResult = new PayResult((String) msg.obj);
                    Log.e("PayResult", payResult.getResult() + "??");

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();


                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "8000"代表支付结果还在等待确认
                        Toast.makeText(OrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值就判断为支付失败
                        Toast.makeText(OrderActivity.this, "支付失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                    // Whatever the status, a type "1" screen broadcasts "123" on
                    // "com.example.order", which also closes other type "1" instances through
                    // their receivers, and then finishes itself. Other types stay open.
                    if (type.equals("1")) {
                        Intent intent1 = new Intent();
                        intent1.setAction("com.example.order");
                        intent1.putExtra("type", "123");
                        LocalBroadcastManager.getInstance(OrderActivity.this).sendBroadcast(intent1);
                        finish();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(OrderActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(OrderActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 进行权限请求
     */
    private void requestPermission() {
        // Asks for both permissions together if either one is missing. The answer arrives in
        // onRequestPermissionsResult with PERMISSIONS_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Returns early on an empty result or on the first denial. All outcomes end without
            // further action.
            case PERMISSIONS_REQUEST_CODE: {
                if (grantResults.length == 0) {
                    return; //申请失败
                }
                for (int i : grantResults) {
                    if (i == PackageManager.PERMISSION_DENIED) {
                        return;
                    }
                }

            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    llAddress.setVisibility(View.VISIBLE);
                    tvChooseAddress.setVisibility(View.GONE);
                    addressId = data.getStringExtra("addressid");
                    tvName.setText(data.getStringExtra("name"));
                    tvPhone.setText(data.getStringExtra("phone"));
                    tvAddress.setText(data.getStringExtra("address"));

                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views and click methods to this activity's layout.
        ButterKnife.bind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers a destroy that happens before initData created the receiver.
        if (mBroadcastReceiver != null) {
            broadcastManager.unregisterReceiver(mBroadcastReceiver);
        }

    }
}
