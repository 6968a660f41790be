/*
 * Shows the user's orders that the server lists under status "6", page by page, and lets the user
 * remove one. initData wires the receiver, the list and the pull gestures, then makes the first
 * initInfo call, which posts the page and user id and merges the reply into list. The right-button
 * listener stores the row in getposition and opens initAbolish. Its 是 button posts the order with
 * status 8 and reloads page 1 on a "200" result. The receiver reloads page 1 on broadcast type "1"
 * or "2", such as the one OrderFragment_4 sends after a receipt is confirmed, and is unregistered
 * in onDestroy.
 */
package com.beltetix.medicaltreatment.fragment.orderfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.activity.OrderDetailActivity;
import com.beltetix.medicaltreatment.adapter.Order5Adapter;
import com.beltetix.medicaltreatment.base.BaseLazyFragment;
import com.beltetix.medicaltreatment.bean.Order2ListBean;
import com.beltetix.medicaltreatment.content.Url;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment_5 extends BaseLazyFragment {


    /**
     * Assigned by OrderFragment_5_ViewBinding from R.id.rc and R.id.sv; initData dereferences
     * both, so binding must come first.
     */
    RecyclerView rc;
    SpringView springView;
    /**
     * 1-based page sent as currentpage. Pull-up raises it; refresh, the broadcasts and a
     * successful delete reset it to 1. initInfo lowers it when the request goes past the last
     * page, or after a failed load above page 1.
     */
    private int page = 1;
    private Order5Adapter order5Adapter;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mBroadcastReceiver;
    private String userId;
    /**
     * All rows loaded so far; adapter click positions index into it, both for opening details and
     * for choosing the order to delete.
     */
    private ArrayList<Order2ListBean.DataBean> list = new ArrayList<>();
    private Order5Adapter.OnItemClickListener onItemClickListener = new Order5Adapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderId", list.get(position).getId() + "");
            // Type 5 travels with the order id in the bundle sent under the "bundle" extra.
            bundle.putInt("type", 5);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    };
    private int getposition;
    private Order5Adapter.OnrightClickListener1 onrightClickListener1 = new Order5Adapter.OnrightClickListener1() {
        @Override
        public void onItemClick(View view, int position) {
            // Kept for the dialog's 是 callback, which reads it when the button is pressed, not
            // when the dialog opens.
            getposition = position;
            // The message 删除订单 (delete order) is the only text the dialog shows besides its
            // buttons.
            initAbolish("删除订单");
        }
    };

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_order_1_layout;
    }

    @Override
    protected void initData() {
        super.initData();

        broadcastManager = LocalBroadcastManager.getInstance(mActivity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.order");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //内部是根据 intent 中传入的值 使用 String 的 equals 方法判断
                //判断后对页面进行改变
                if (intent.getStringExtra("type").equals("1")) {
                    // Unlike OrderFragment_4, list is not cleared here: the old rows stay until a
                    // "200" reply for page 1 clears and refills it. Both types lead to the same
                    // reload. Any broadcast on this action needs a string "type" extra, since
                    // equals is called on it directly.
                    page = 1;
                    initInfo();
                }else if (intent.getStringExtra("type").equals("2")) {
                    page = 1;
                    initInfo();
                }

            }
        };
        //关联过滤器
        broadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);


        //上下拉刷新
        userId = new SPHelper(getContext(), "userinfo").getString("id");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc.setLayoutManager(linearLayoutManager);
        // Starts empty; rows arrive through refresh(list) in initInfo.
        order5Adapter = new Order5Adapter(mActivity);

        order5Adapter.setOnItemClickListener(onItemClickListener);
        order5Adapter.setOnrightClickListener1(onrightClickListener1);
        rc.setAdapter(order5Adapter);
        // The header and footer provide the pull-down and pull-up gestures handled below.
        springView.setHeader(new DefaultHeader(mActivity));
        springView.setFooter(new DefaultFooter(mActivity));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes the reply clear list before adding, so a refresh replaces the rows.
                page = 1;
                initInfo();
            }

            @Override
            public void onLoadmore() {
                // Pull-up asks for the next page; the counter goes back when there is nothing more
                // or the request fails.
                ++page;
                initInfo();
            }
        });
        initInfo();
    }

    /**
     * Shows message with 是 and 否 buttons; only 是 sends the request, and 否 just closes the dialog.
     */
    private void initAbolish(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setMessage(message);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //点击事件“是”
                dialog.dismiss();        //点击后消失提示框

                // The loader stays up until the callback closes it. Inside this listener, the this
                // in .tag(this) is the dialog click listener, not the fragment.
                showLoad("");
                // Status 8 is sent for the selected order; a "200" result reloads the list from
                // page 1.
                OkGo.<String>post(Url.URL + "orderIface/userOperationOrder.do")
                        .params("orderId", list.get(getposition).getId())
                        .params("status", 8)
                        .tag(this)

                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // Logged under the same tag as the receipt call in
                                // OrderFragment_4.
                                Log.e("userSuccessOrder", response.body());
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    if (jsonObject.getString("result").equals("200")) {
                                        // The row is not removed locally and no broadcast is sent;
                                        // the page 1 reload replaces list when its own reply
                                        // arrives.
                                        page = 1;
                                        initInfo();
                                    }
                                    // The loader closes whether or not the result is "200", and
                                    // when parsing throws.
                                    dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    dismiss();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                // The list and page stay as they were.
                                dismiss();
                                Toast.makeText(mActivity, "删除失败,请重试", Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //点击事件“否”
                dialog.dismiss();        //点击后消失提示框
            }
        });
        builder.show();
    }


    /**
     * Requests page `page` of the status "6" orders for userId; only a "200" result changes list.
     */
    private void initInfo() {
        showLoad("");
        OkGo.<String>post(Url.URL + "orderIface/orderList")
                .params("userId", userId)
                .params("currentpage", page)
                .params("status", "6")
                .tag(this)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("responseorderId11", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getString("result").equals("200")) {
                                Gson gson = new Gson();
                                Order2ListBean order2ListBean = gson.fromJson(response.body(), Order2ListBean.class);
                                if (page == 1) {
                                    list.clear();
                                }
                                // Example: with totalPage 3, page 2 appends its rows. A pull-up to
                                // page 4 of 3 sets page back to 3 and shows 没有更多了 (no more). When
                                // totalPage is 0, data is still appended and page is kept.
                                if (page <= order2ListBean.getTotalPage()) {
                                    list.addAll(order2ListBean.getData());
                                    // The adapter set up in initData shows the same list, so a page
                                    // keeps the scroll position and the click listeners.
                                    order5Adapter.refresh(list);
                                } else if (order2ListBean.getTotalPage() == 0) {
                                    list.addAll(order2ListBean.getData());
                                    order5Adapter.refresh(list);
                                } else {
                                    page--;
                                    Toast.makeText(mActivity, "没有更多了", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The catch below does the same for a body that is not JSON, so the
                            // loader and refresh spinner always stop.
                            dismiss();
                            springView.onFinishFreshAndLoad();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismiss();
                            springView.onFinishFreshAndLoad();
                        }
                    }

                    // Failures stop the spinners and say so.
                    @Override
                    public void onError(Response<String> response) {
                        // A failed refresh stays on page 1; a failed pull-up to page 3 returns to
                        // 2, so the next pull retries 3.
                        if (page > 1) {
                            page--;
                        }
                        dismiss();
                        springView.onFinishFreshAndLoad();
                        Toast.makeText(mActivity, "加载失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if initData never ran, leaving nothing to unregister.
        if (mBroadcastReceiver != null) {
            broadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }
}
