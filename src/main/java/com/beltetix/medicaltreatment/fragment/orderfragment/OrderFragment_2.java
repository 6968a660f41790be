/*
 * Shows the signed-in user's orders with status "1" as a paged, pull-to-refresh list, where a row
 * can be opened for details or deleted. initData registers a local broadcast receiver for
 * "com.example.order", sets up the list, its adapter and the SpringView gestures, then loads page
 * 1. Every load goes through initInfo, which posts userId, page and status and merges the reply
 * into list. The list, page and getposition fields are shared by the network callbacks, the click
 * listeners and the receiver, and adapter positions index straight into list. A delete broadcasts
 * a reload, and onDestroy unregisters the receiver.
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
import android.support.v7.widget.OrientationHelper;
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
import com.beltetix.medicaltreatment.adapter.Order2Adapter;
import com.beltetix.medicaltreatment.base.BaseLazyFragment;
import com.beltetix.medicaltreatment.bean.Order2ListBean;
import com.beltetix.medicaltreatment.content.Url;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment_2 extends BaseLazyFragment {
    /**
     * Set by OrderFragment_2_ViewBinding from ids sv and rc; initData uses both, so binding must
     * run before it.
     */
    SpringView springView;
    RecyclerView rc;
    /**
     * Rows the adapter shows, in page order: page 1 replaces them and later pages extend them.
     */
    private ArrayList<Order2ListBean.DataBean> list=new ArrayList<>();
    /**
     * Page last asked for, starting at 1; a load-more raises it first and it is wound back when
     * that page fails or lies past the last page.
     */
    private int page=1;

    /**
     * Read in initData from the "userinfo" preferences under "id", then sent with every list
     * request.
     */
    private String userId;
    /**
     * Last parsed list reply; only its totalPage and data are read.
     */
    private Order2ListBean order2ListBean;
    private Order2Adapter order2Adapter;
    /**
     * Row picked for deletion, stored when the dialog opens and read when the user says yes.
     */
    private int getposition;
    /**
     * Both are kept in fields so onDestroy can unregister the same receiver from the same manager.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private LocalBroadcastManager broadcastManager;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_order_1_layout;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registered here and removed in onDestroy, so the receiver lives as long as the
        // fragment's data setup.
        broadcastManager = LocalBroadcastManager.getInstance(mActivity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.order");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent){
                // Type "1" is what initAbolish sends after a delete; types "1" and "3" both reload
                // from page 1 and any other type is ignored.
                if (intent.getStringExtra("type").equals("1")){
                    // The reload starts again from page 1.
                    page=1;
                    list.clear();
                    initInfo();
                }else if (intent.getStringExtra("type").equals("3")){
                    page=1;
                    list.clear();
                    initInfo();
                }
            }
        };
        broadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
        // Must be set before initInfo runs, since every request sends it as userId.
        userId=new SPHelper(getContext(), "userinfo").getString("id");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rc.setLayoutManager(layoutManager);

        // Empty adapter so the list has something attached before the first response; initInfo
        // hands it the list.
        order2Adapter = new Order2Adapter(mActivity);
        // A row tap and the right button both open the detail screen, while the left button asks
        // before deleting.
        order2Adapter.setOnItemClickListener(onItemClickListener);
        order2Adapter.setOnleftClickListener1(onleftClickListener1);
        order2Adapter.setOnrightClickListener1(onrightClickListener1);
        rc.setAdapter(order2Adapter);

        springView.setHeader(new DefaultHeader(mActivity));
        springView.setFooter(new DefaultFooter(mActivity));
        // Refresh does not clear list itself; the success path clears it once page 1 arrives, so a
        // failed refresh keeps the old rows.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                initInfo();
            }

            @Override
            public void onLoadmore() {
                page++;
                initInfo();
            }
        });
        // First load, page 1, right after the adapter and gestures are ready.
        initInfo();
    }

    /**
     * Fetches the current page and either replaces the list (page 1) or appends to it. It shows a
     * loading view that the reply or the failure dismisses.
     */
    private void initInfo() {
        showLoad("");
        Log.e("responseorderId11",userId);
        // Posts currentpage and status "1" for this user, tagged with the fragment.
        OkGo.<String>post(Url.URL + "orderIface/orderList")
                .params("userId", userId)
                .params("currentpage", page)
                .params("status","1")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("responseorderId11",response.body());
                        try {
                            JSONObject jsonObject=new JSONObject(response.body());
                            // A result other than "200" changes neither list nor page, but still
                            // ends the loading view and the refresh animation below.
                            if (jsonObject.getString("result").equals("200")){
                                Gson gson=new Gson();
                                order2ListBean=gson.fromJson(response.body(),Order2ListBean.class);
                                // Page 1 replaces rather than appends, which is how a refresh
                                // drops old rows.
                                if (page==1){
                                    list.clear();
                                }
                                // Example: with totalPage 3, pages 1 to 3 append; page 4 falls to
                                // the last branch, shows the "no more" toast and winds page back
                                // to 3.
                                if (page<=order2ListBean.getTotalPage()){
                                    list.addAll(order2ListBean.getData());
                                    // The attached adapter is told about the new rows, so the
                                    // scroll position stays.
                                    order2Adapter.refresh(list);
                                }else if (order2ListBean.getTotalPage()==0){
                                    list.addAll(order2ListBean.getData());
                                    order2Adapter.refresh(list);
                                }else{
                                    page--;
                                    Toast.makeText(mActivity,"没有更多了",Toast.LENGTH_SHORT).show();
                                }

                            }
                            // Runs after every branch so the loading view and the SpringView
                            // header or footer both stop.
                            dismiss();
                            springView.onFinishFreshAndLoad();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparsable JSON takes the same path as a network failure, including
                            // the page wind-back.
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed load-more leaves page at the last page shown.
                        if (page>1){
                            page--;
                        }
                        dismiss();
                        springView.onFinishFreshAndLoad();
                    }
                });
    }
    /**
     * Sends the row's id as a string and type 2 inside a "bundle" extra.
     */
    private Order2Adapter.OnItemClickListener onItemClickListener=new Order2Adapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("orderId",list.get(position).getId()+"");
            bundle.putInt("type",2);
            intent.putExtra("bundle",bundle);
            startActivity(intent);
        }
    };
    /**
     * Stores the row before opening the dialog, because the yes handler reads getposition later.
     */
    private Order2Adapter.OnleftClickListener1 onleftClickListener1=new Order2Adapter.OnleftClickListener1() {
        @Override
        public void onItemClick(View view, int position) {
            getposition=position;
            initAbolish("删除订单");
        }
    };
    /**
     * Does exactly what a row tap does.
     */
    private Order2Adapter.OnrightClickListener1 onrightClickListener1=new Order2Adapter.OnrightClickListener1() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("orderId",list.get(position).getId()+"");
            bundle.putInt("type",2);
            intent.putExtra("bundle",bundle);
            startActivity(intent);
        }
    };


    /**
     * Shows a yes/no dialog; yes posts status 8 for the order at getposition, then on result "200"
     * removes that order's row and broadcasts type "1" so every listening tab, this one included,
     * reloads.
     */
    private void initAbolish(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(message);

        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoad("");
                // The order object is captured before the request so the reply removes that object
                // by equality, not by index.
                final Order2ListBean.DataBean order=list.get(getposition);

                OkGo.<String>post(Url.URL + "orderIface/userOperationOrder.do")

                        .params("orderId",order.getId())
                        .params("status",8)
                        .tag(this)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e("userSuccessOrder",response.body());
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    if (jsonObject.getString("result").equals("200")){
                                        list.remove(order);
                                        order2Adapter.refresh(list);

                                        Intent intent=new Intent();
                                        intent.setAction("com.example.order");
                                        intent.putExtra("type","1");
                                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

                                    }
                                    // A result other than "200" only closes the loading view; no
                                    // toast is shown and the row stays.
                                    dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onError(response);
                                }

                            }

                            @Override
                            public void onError(Response<String> response) {
                                // On a network failure or an unparsable reply, the loading view
                                // closes and a retry toast shows, with the list untouched.
                                dismiss();
                                Toast.makeText(mActivity,"请稍后重试",Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        // No only closes the dialog, and nothing is sent.
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where initData never ran and no receiver was registered.
        if (mBroadcastReceiver != null)
            broadcastManager.unregisterReceiver(mBroadcastReceiver);

    }
}
