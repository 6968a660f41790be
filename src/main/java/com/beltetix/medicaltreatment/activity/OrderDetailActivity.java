/*
 * Loads one order by id and shows its number, receiver, address, goods lines and paid amount; an
 * unpaid order also gets a pay button. initData sets up the list and starts the detail request. A
 * "200" answer fills the text views and replaces the list contents. Paying posts the order id to
 * the pay endpoint. On a "000" result, it hands the returned param object to the WeChat SDK
 * through OrderActivity.payReq. If nothing is sent, a retry toast appears.
 */
package com.beltetix.medicaltreatment.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.adapter.OrderDetail2Adpter;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.List2;
import com.beltetix.medicaltreatment.content.Url;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order (bundle "orderId", int "type"): number, address, goods lines and price. Type 2 (an
 * unpaid order) shows 支付, which pays through WeChat as OrderActivity does.
 */
public class OrderDetailActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_orderno)
    TextView tvOrderno;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.rc)
    RecyclerView rc;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    /**
     * Read once in initData and used by both the detail request and the pay request.
     */
    private String orderId;
    /**
     * The same list object is given to the adapter and later cleared and refilled, so the
     * adapter's reference stays valid.
     */
    private ArrayList<List2.List2Bean> list = new ArrayList<>();
    private OrderDetail2Adpter adapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        orderId = bundle.getString("orderId");
        tvTitle.setText(R.string.s2_order_detail);
        // getInt gives 0 when "type" is missing or not an int, so the pay button only shows when
        // the caller puts the int 2.
        tvPay.setVisibility(bundle.getInt("type") == 2 ? View.VISIBLE : View.GONE);
        rc.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderDetail2Adpter(this, list);
        rc.setAdapter(adapter);
        OkGo.<String>post(Url.URL + "orderIface/orderDetail")
                .params("orderId", orderId)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getString("result").equals("200")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                tvOrderno.setText("订单编号：" + data.getString("orderno"));
                                tvName.setText(data.getString("name"));
                                tvPhone.setText(data.getString("phone"));
                                tvAddress.setText(data.getString("address"));
                                // Only the amount comes from the server; the label and ￥ are added
                                // here, so "128.00" shows as "实付款：￥128.00".
                                tvPrice.setText("实付款：￥" + data.getString("orderprice"));
                                list.clear();
                                // The goods lines are parsed from the same data object into List2,
                                // and its entries replace the old ones.
                                list.addAll(new Gson().fromJson(data.toString(), List2.class).getList2());
                                adapter.refresh(list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick({R.id.tv_back, R.id.tv_pay})
    public void onViewClicked(View view) {
        // Only back and pay are bound, so any other view reaching here is the pay button.
        if (view.getId() == R.id.tv_back) {
            finish();
            return;
        }
        showLoad("");
        // payType and remark are sent as fixed values.
        OkGo.<String>post(Url.URL + "orderIface/pay")
                .params("payType", "2")
                .params("orderId", orderId)
                .params("remark", "无")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dismiss();
                        boolean sent = false;
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Success here is "000", unlike "200" in the detail call. "param"
                            // holds a JSON string, which is parsed a second time.
                            if (jsonObject.getString("result").equals("000")) {
                                JSONObject json = new JSONObject(jsonObject.getString("param"));
                                IWXAPI api = WXAPIFactory.createWXAPI(OrderDetailActivity.this, "YOUR_WX_APP_ID", true);
                                api.registerApp("YOUR_WX_APP_ID");
                                // sendReq's return value decides the toast below. True only means
                                // the request reached the WeChat app, not that the payment
                                // completed.
                                sent = api.sendReq(OrderActivity.payReq(json));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Without a WeChat app nothing is sent and the order stays unpaid.
                        if (!sent) {
                            Toast.makeText(OrderDetailActivity.this, "支付失败,请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request also dismisses the loading indicator, so it does not
                        // stay on screen.
                        dismiss();
                        Toast.makeText(OrderDetailActivity.this, "支付失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
