/*
 * Shows the user's orders that the server lists under status "3", one page at a time, and lets the
 * user confirm receipt of one. initData wires the receiver, the list and the pull gestures, then
 * makes the first initInfo call; initInfo posts the page and user id and merges the reply into
 * list. The right-button listener stores the row in getposition, initPop asks for confirmation,
 * and initAffirm posts the order, drops the row and broadcasts action "com.example.order" with
 * type "2". This fragment's own receiver answers that broadcast by reloading page 1. page, list
 * and getposition are shared by these callbacks, and the receiver lives from initData to
 * onDestroy.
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
import com.beltetix.medicaltreatment.adapter.Order4Adapter;
import com.beltetix.medicaltreatment.base.BaseLazyFragment;
import com.beltetix.medicaltreatment.bean.Order2ListBean;
import com.beltetix.medicaltreatment.content.Url;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment_4 extends BaseLazyFragment {


    /**
     * Written by OrderFragment_4_ViewBinding from R.id.rc and R.id.sv; package-private so that
     * class can assign them. initData dereferences both, so they must be bound before it runs.
     */
    RecyclerView rc;
    SpringView springView;
    /**
     * 1-based page sent as currentpage. Pull-up raises it, while refresh and the type "2"
     * broadcast reset it to 1. initInfo lowers it again when the request goes past the last page,
     * or after a failed load above page 1.
     */
    private int page = 1;
    private Order4Adapter order4Adapter;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mBroadcastReceiver;
    private String userId;
    /**
     * Rows loaded so far, across all pages; adapter click positions index into it, so the item
     * listener and initAffirm read the row at that position here.
     */
    private ArrayList<Order2ListBean.DataBean> list = new ArrayList<>();
    private Order4Adapter.OnItemClickListener onItemClickListener = new Order4Adapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            // The id becomes a string by appending "", and type 4 goes into the same bundle, which
            // travels under the "bundle" extra.
            bundle.putString("orderId", list.get(position).getId() + "");
            bundle.putInt("type", 4);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    };
    private int getposition;
    private Order4Adapter.OnrightClickListener1 onrightClickListener1 = new Order4Adapter.OnrightClickListener1() {
        @Override
        public void onItemClick(View view, int position) {
            // The dialog callback gets no row index, so the position is kept here for initAffirm
            // to read after the user presses 是.
            getposition = position;
            initPop();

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

        // Local broadcasts stay inside this app's process; the same manager is used to unregister
        // in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(mActivity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.order");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //内部是根据 intent 中传入的值 使用 String 的 equals 方法判断
                //判断后对页面进行改变
                if (intent.getStringExtra("type").equals("2")) {
                    if (intent.getStringExtra("type").equals("2")) {
                        // The list and page are reset before the request, so the rows vanish at
                        // once and the reply rebuilds them from page 1; the broadcast sent by
                        // initAffirm arrives here too. Any broadcast on this action needs a string
                        // "type" extra, since equals is called on it directly.
                        list.clear();
                        page = 1;
                        initInfo();
                    }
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
        // Built with no rows; data reaches it only through refresh(list) in initInfo.
        order4Adapter = new Order4Adapter(mActivity);

        order4Adapter.setOnItemClickListener(onItemClickListener);
        order4Adapter.setOnrightClickListener1(onrightClickListener1);
        rc.setAdapter(order4Adapter);
        // The header and footer provide the pull-down and pull-up gestures that call onRefresh and
        // onLoadmore below.
        springView.setHeader(new DefaultHeader(mActivity));
        springView.setFooter(new DefaultFooter(mActivity));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // With page 1 the reply clears list before adding, so a refresh replaces the rows
                // instead of appending to them.
                page = 1;
                initInfo();
            }

            @Override
            public void onLoadmore() {
                // Pull-up asks for the next page; page goes back when the server has no more pages
                // or the request fails.
                ++page;
                initInfo();
            }
        });
        // First load runs once the views and listeners are in place, because the callback refreshes
        // the adapter on rc.
        initInfo();
    }

    /**
     * Asks 确认收货？ (confirm receipt); only 是 goes on to initAffirm, and 否 just closes the dialog.
     */
    private void initPop() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("确认收货？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //点击事件“是”
                dialog.dismiss();        //点击后消失提示框
                initAffirm();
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
     * Posts the id of row getposition to userSuccessOrder.do while a loading dialog shows, tagged
     * with the fragment.
     */
    private void initAffirm() {
        showLoad("");
        OkGo.<String>post(Url.URL + "orderIface/userSuccessOrder.do")
                .params("orderId", list.get(getposition).getId())
                .tag(this)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is logged but not parsed, so any reply that reaches onSuccess
                        // removes the row.
                        Log.e("userSuccessOrder", response.body());
                        list.remove(getposition);
                        // A new adapter over list replaces the one from initData, so both
                        // listeners must be set on it again; the field now points at it, so later
                        // refresh calls in initInfo go to this one.
                        order4Adapter = new Order4Adapter(mActivity,list);
                        order4Adapter.setOnItemClickListener(onItemClickListener);
                        order4Adapter.setOnrightClickListener1(onrightClickListener1);
                        rc.setAdapter(order4Adapter);
                        dismiss();
                        // Type "2" makes this fragment's receiver clear and reload page 1, and
                        // OrderFragment_5's receiver also reloads page 1 on it.
                        Intent intenttest = new Intent();
                        intenttest.setAction("com.example.order");
                        intenttest.putExtra("type", "2");
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
                        localBroadcastManager.sendBroadcast(intenttest);

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure the row stays, page is untouched and no broadcast is sent.
                        dismiss();
                        Toast.makeText(mActivity, "确认收货失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Requests page `page` of the status "3" orders for userId. On a "200" result, page 1 clears
     * list first; any other result leaves list as it is and only stops the loader and spinner.
     */
    private void initInfo() {
        showLoad("");
        OkGo.<String>post(Url.URL + "orderIface/orderList")
                .params("userId", userId)
                .params("currentpage", page)
                .params("status", "3")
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
                                // Example: with totalPage 4, page 2 appends its rows. A pull-up to
                                // page 5 of 4 sets page back to 4 and shows 没有更多了 (no more). When
                                // totalPage is 0, whatever data holds is still appended and page
                                // is kept.
                                if (page <= order2ListBean.getTotalPage()) {
                                    list.addAll(order2ListBean.getData());
                                    // The adapter set up in initData shows the shared list, so a
                                    // page keeps the scroll position and the listeners.
                                    order4Adapter.refresh(list);
                                } else if (order2ListBean.getTotalPage() == 0) {
                                    list.addAll(order2ListBean.getData());
                                    order4Adapter.refresh(list);
                                } else {
                                    page--;
                                    Toast.makeText(mActivity, "没有更多了", Toast.LENGTH_SHORT).show();
                                }
                            }
                            dismiss();
                            springView.onFinishFreshAndLoad();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismiss();
                            springView.onFinishFreshAndLoad();
                        }
                    }

                    // Network errors close the loader and the refresh spinner and say so.
                    @Override
                    public void onError(Response<String> response) {
                        // A failed refresh stays on page 1; a failed pull-up from page 2 to 3 goes
                        // back to 2, so the next pull asks for 3 again.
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
        // mBroadcastReceiver is null when initData never ran, and then there is nothing to
        // unregister.
        if (mBroadcastReceiver != null) {
            broadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }
}
