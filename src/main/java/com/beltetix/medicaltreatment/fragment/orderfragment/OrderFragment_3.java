/*
 * Shows the signed-in user's orders with status "2" as a paged, pull-to-refresh list, following
 * the same paging as the status "1" tab. initData registers a local receiver that reloads on
 * broadcast type "3", sets up the list, adapter and SpringView gestures, then loads page 1 through
 * initInfo. Tapping a row opens its details. The left button asks for confirmation and then posts
 * status 9 for that order, and the right button opens a RongIM customer service chat. The list,
 * page and getposition fields are shared by the callbacks, and onDestroy unregisters the receiver.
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
import com.beltetix.medicaltreatment.adapter.Order3Adapter;
import com.beltetix.medicaltreatment.base.BaseLazyFragment;
import com.beltetix.medicaltreatment.bean.Order2ListBean;
import com.beltetix.medicaltreatment.content.Url;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment_3 extends BaseLazyFragment {
    /**
     * Set by OrderFragment_3_ViewBinding from ids sv and rc; initData uses both, so binding must
     * run before it.
     */
    SpringView springView;
    RecyclerView rc;
    private Order3Adapter order3Adapter;
    /**
     * Page last asked for, starting at 1; a load-more raises it first, and it is wound back on
     * failure or past the last page.
     */
    private int page=1;
    /**
     * Rows the adapter shows; adapter positions index into it.
     */
    private ArrayList<Order2ListBean.DataBean> list=new ArrayList<>();
    private BroadcastReceiver mBroadcastReceiver;
    private LocalBroadcastManager broadcastManager;

    /**
     * Row picked with the left button, stored before the dialog opens and read by its yes handler.
     */
    private int getposition;
    private String userId;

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

        broadcastManager = LocalBroadcastManager.getInstance(mActivity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.order");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent){
                // Only type "3" reloads this tab; the type "1" sent after a delete in the status
                // "1" tab is ignored here.
                if (intent.getStringExtra("type").equals("3")){
                    // The reload starts again from page 1.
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

        order3Adapter = new Order3Adapter(mActivity);
        // A row tap opens the details, the left button starts the confirmation dialog, and the
        // right button opens the chat.
        order3Adapter.setOnItemClickListener(onItemClickListener);
        order3Adapter.setOnleftClickListener1(onleftClickListener1);
        order3Adapter.setOnrightClickListener1(onrightClickListener1);
        rc.setAdapter(order3Adapter);

        springView.setHeader(new DefaultHeader(mActivity));
        springView.setFooter(new DefaultFooter(mActivity));
        // Refresh leaves list alone until page 1 arrives, so a failed refresh keeps the old rows.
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
        initInfo();

    }
    /**
     * Same paging rules as the status "1" tab: page 1 replaces the list, pages up to totalPage
     * append, later pages only toast. The loading view clears on the reply or the failure.
     */
    private void initInfo() {
        showLoad("");
        // Same list endpoint as the other tab but with status "2", tagged with the fragment.
        OkGo.<String>post(Url.URL + "orderIface/orderList")
                .params("userId", userId)
                .params("currentpage", page)
                .params("status","2")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("responseorderId11",response.body());
                        try {
                            JSONObject jsonObject=new JSONObject(response.body());
                            // A result other than "200" leaves list and page as they were, but
                            // still stops the animation and the loading view.
                            if (jsonObject.getString("result").equals("200")){
                                Gson gson=new Gson();
                                Order2ListBean order2ListBean=gson.fromJson(response.body(),Order2ListBean.class);
                                if (page==1){
                                    list.clear();
                                }
                                // Example: totalPage 2 and page 3 gives the toast and winds page
                                // back to 2.
                                if (page<=order2ListBean.getTotalPage()){
                                    list.addAll(order2ListBean.getData());
                                    // The attached adapter is told about the new rows, so the
                                    // scroll position stays.
                                    order3Adapter.refresh(list);
                                }else if (order2ListBean.getTotalPage()==0){
                                    list.addAll(order2ListBean.getData());
                                    order3Adapter.refresh(list);
                                }
                                else{
                                    page--;
                                    Toast.makeText(mActivity,"没有更多了",Toast.LENGTH_SHORT).show();
                                }

                            }
                            springView.onFinishFreshAndLoad();
                            dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparsable JSON is handled like a network failure, including the
                            // page wind-back.
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed load-more leaves page at the last page shown.
                        if (page>1){
                            page--;
                        }
                        springView.onFinishFreshAndLoad();
                        dismiss();
                    }
                });
    }
    /**
     * Sends the row's id as a string and type 3 inside a "bundle" extra.
     */
    private Order3Adapter.OnItemClickListener onItemClickListener=new Order3Adapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("orderId",list.get(position).getId()+"");
            bundle.putInt("type",3);
            intent.putExtra("bundle",bundle);
            startActivity(intent);
        }
    };
    private Order3Adapter.OnleftClickListener1 onleftClickListener1=new Order3Adapter.OnleftClickListener1() {
        @Override
        public void onItemClick(View view, int position) {
            getposition=position;
            initRemind("提醒发货？");
        }
    };
    private Order3Adapter.OnrightClickListener1 onrightClickListener1=new Order3Adapter.OnrightClickListener1() {
        @Override
        public void onItemClick(View view, int position) {

            // Opens the chat with a fixed service id and title; the tapped position is not used.
            CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
            RongIM.getInstance().startCustomerServiceChat(getActivity(), "CUSTOMER_SERVICE_ID_PLACEHOLDER", "在线客服", csInfo);
        }
    };
    private void initRemind(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(message);

        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoad("");

                // The id is read from list at the moment yes is tapped, using the stored index.
                OkGo.<String>post(Url.URL + "orderIface/userOperationOrder.do")

                        .params("orderId",list.get(getposition).getId())
                        .params("status",9)
                        .tag(this)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e("userSuccessOrder",response.body());
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    // Success only shows a toast; the row stays, and nothing is
                                    // broadcast, so the list does not reload.
                                    if (jsonObject.getString("result").equals("200")){
                                        Toast.makeText(mActivity,"已提醒",Toast.LENGTH_SHORT).show();
                                    }
                                    dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onError(response);
                                }

                            }

                            @Override
                            public void onError(Response<String> response) {
                                // On a network failure or an unparsable reply, the loading view
                                // closes and a retry toast shows.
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
