/*
 * Shows the signed-in user's orders as a paged list. Each row can be opened, cancelled, deleted,
 * confirmed as received, used to send a shipping reminder, or used to reach customer service.
 * initData does the setup once: it registers a local receiver for "com.example.order", reads the
 * user id, attaches the adapter's ten click listeners and the SpringView hooks, and then loads
 * page 1. initInfo is the only loader. It reads the shared page counter and fills the shared list,
 * which every row handler indexes by adapter position. Cancel, delete and confirm receipt pass
 * through a dialog and use getposition.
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
import com.beltetix.medicaltreatment.adapter.Order1Adapter;
import com.beltetix.medicaltreatment.base.BaseLazyFragment;
import com.beltetix.medicaltreatment.bean.AllOrderBean;
import com.beltetix.medicaltreatment.content.Url;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *全部订单
 */
public class OrderFragment_1 extends BaseLazyFragment {

    /**
     * rc and springView are set by OrderFragment_1_ViewBinding from R.id.rc and R.id.sv. They are
     * usable only after binding, and unbind sets them back to null.
     */
    RecyclerView rc;
    SpringView springView;

    /**
     * Holds every page loaded so far, in order. Positions passed to the click listeners index into
     * it, so it must match what the adapter shows.
     */
    private ArrayList<AllOrderBean.DataBean> list = new ArrayList<>();
    private Order1Adapter order1Adapter;
    /**
     * Holds the last parsed orderList reply. Only its totalPage and data are read, and only inside
     * initInfo.
     */
    private AllOrderBean allOrderBean;
    /**
     * Page number sent as "currentpage", starting at 1. It is raised before a load-more request
     * and lowered again when that page turns out to be past the end or the request fails.
     */
    private int page = 1;
    /**
     * Sent with every list request, so it must be set before the first call to initInfo.
     */
    private String userId;
    /**
     * Kept so that onDestroy can unregister the same receiver on the same manager.
     */
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mBroadcastReceiver;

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
        // LocalBroadcastManager delivers only inside this app, so any sender in the app can make
        // this list reload by using this action.
        broadcastManager = LocalBroadcastManager.getInstance(mActivity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.order");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every "type" value ("1", "2" or "3") clears the list and reloads from page 1; any
                // other value is ignored. getStringExtra returns null when the extra is missing, so
                // a broadcast without "type" throws here.
                if (intent.getStringExtra("type").equals("3")){
                    page = 1;
                    list.clear();
                    initInfo();
                }else if (intent.getStringExtra("type").equals("1")){
                    page = 1;
                    list.clear();
                    initInfo();
                }else if (intent.getStringExtra("type").equals("2")){
                    page = 1;
                    list.clear();
                    initInfo();
                }


            }
        };
        // Paired with unregisterReceiver in onDestroy, which uses the same mBroadcastReceiver
        // instance.
        broadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
        // The id is read from the "userinfo" preferences under key "id".
        SPHelper spHelper = new SPHelper(getContext(), "userinfo");
        userId = spHelper.getString("id");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rc.setLayoutManager(linearLayoutManager);
            // Built with only the context. initInfo later gives it list through refresh.
            order1Adapter = new Order1Adapter(mActivity);
        //查看详情
        order1Adapter.setOnItemClickListener1(onItemClickListener1);
        //确认收货
        order1Adapter.setOnItemClickListener2(onItemClickListener2);
        //没有发货
        order1Adapter.setOnItemClickListener3(onItemClickListener3);
        //没有付款
        order1Adapter.setOnItemClickListener4(onItemClickListener4);
        //取消订单
        order1Adapter.setOnleftClickListener1(onleftClickListener1);
        //提醒发货
        order1Adapter.setOnleftClickListener2(onleftClickListener2);
        //查看详情
        order1Adapter.setOnrightClickListener1(onrightClickListener1);
        //联系客服
        order1Adapter.setOnrightClickListener2(onrightClickListener2);
        //确认收货
        order1Adapter.setOnrightClickListener3(onrightClickListener3);
        //删除
        order1Adapter.setOnrightClickListener4(onrightClickListener4);
        rc.setAdapter(order1Adapter);
        // The default header and footer provide the pull-down and pull-up gestures that call
        // onRefresh and onLoadmore below.
        springView.setHeader(new DefaultHeader(mActivity));
        springView.setFooter(new DefaultFooter(mActivity));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // On refresh, list is not cleared here. initInfo clears it only when page is 1 and
                // the reply has result "200", so the old rows stay on screen until new data
                // arrives.
                page = 1;
                initInfo();
            }

            @Override
            public void onLoadmore() {
                // Raised before the request. For example, page 2 becomes 3; if that request fails,
                // or 3 is past totalPage, initInfo sets it back to 2.
                page++;
                initInfo();
            }
        });
        // First load, for page 1.
        initInfo();
    }

    /**
     * Each item-tap listener opens OrderDetailActivity with a bundle stored under "bundle". The
     * bundle holds the order id and a type code: 2 here, then 3, 4 and 5 in the next three
     * listeners.
     */
    private Order1Adapter.OnItemClickListener1 onItemClickListener1 = new Order1Adapter.OnItemClickListener1() {
        @Override
        public void onItemClick(View view, int position) {
            //查看详情
            //不显示任何控件
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            Bundle bundle1 = new Bundle();
            // Concatenating with "" stores the id as a String, whatever type getId returns.
            bundle1.putString("orderId",list.get(position).getId()+"");
            bundle1.putInt("type",2);
            intent.putExtra("bundle",bundle1);
            startActivity(intent);
        }
    };
    private Order1Adapter.OnItemClickListener2 onItemClickListener2 = new Order1Adapter.OnItemClickListener2() {
        @Override
        public void onItemClick(View view, int position) {
            //确认收货
            //显示全部项
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("orderId",list.get(position).getId()+"");
            // The only difference from the first item listener is type 3.
            bundle1.putInt("type",3);
            intent.putExtra("bundle",bundle1);
            startActivity(intent);
        }
    };
    private Order1Adapter.OnItemClickListener3 onItemClickListener3 = new Order1Adapter.OnItemClickListener3() {
        @Override
        public void onItemClick(View view, int position) {
            //已付款显示
            //显示取消订单  提醒发货
            //不显示确认收货
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("orderId",list.get(position).getId()+"");
            // Type 4 is the only difference.
            bundle1.putInt("type",4);
            intent.putExtra("bundle",bundle1);
            startActivity(intent);
        }
    };
    private Order1Adapter.OnItemClickListener4 onItemClickListener4 = new Order1Adapter.OnItemClickListener4() {
        @Override
        public void onItemClick(View view, int position) {
            //未付款显示
            //去付款和取消订单  删除订单
            //不显示联系客服
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("orderId",list.get(position).getId()+"");
            // Type 5 is the only difference.
            bundle1.putInt("type",5);
            intent.putExtra("bundle",bundle1);
            startActivity(intent);
        }
    };
    /**
     * The row last chosen for cancel, delete or confirm receipt. All three flows write and read
     * this one field, and its value is read when the dialog's "是" button is pressed, not when the
     * row is tapped.
     */
    private int getposition;
    private Order1Adapter.OnleftClickListener1 onleftClickListener1 = new Order1Adapter.OnleftClickListener1() {
        @Override
        public void onItemClick(View view, int position) {
            // Saved before the dialog opens, because the dialog callback has no position of its
            // own.
            getposition=position;
            //点击  取消订单
            initAbolish("取消订单");
        }
    };

    //取消订单
    private void initAbolish(String title){
        // Shows a yes/no dialog with the given title. Only "是" sends the request; "否" just closes
        // the dialog. The title is the only thing that differs between cancel and delete.
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(mActivity);
        normalDialog.setMessage(title);
        normalDialog.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The loader is shown before the request. Every path in the callback then
                        // calls dismiss, because JSON errors are routed into onError.
                        showLoad("");
                        // The order is taken from getposition, the row last tapped when the dialog
                        // opened, and kept for the reply. The same dialog serves both cancel and
                        // delete, and both send status 8.
                        final AllOrderBean.DataBean order = list.get(getposition);
                        // A result other than "200" leaves list unchanged and shows no message,
                        // apart from dismissing the loader.
                        OkGo.<String>post(Url.URL + "orderIface/userOperationOrder.do").params("orderId", order.getId())
                                .params("status", 8).tag(this).execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e("userSuccessOrder",response.body());
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    if (jsonObject.getString("result").equals("200")){
                                        Log.e("responseorderId00",list.size()+"///1");
                                        // The row is removed locally instead of reloading, then
                                        // "type" "1" is broadcast, which makes this fragment's own
                                        // receiver clear the list and reload it from page 1.
                                        list.remove(order);
                                        Log.e("responseorderId00",list.size()+"///2");
                                        // The listeners are set on the adapter instance. The new
                                        // adapter built on list below therefore gets all ten again
                                        // before it replaces the old one in rc.
                                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                        rc.setLayoutManager(linearLayoutManager);
                                        // order1Adapter is reassigned, so later refresh calls from
                                        // initInfo go to this new instance.
                                        order1Adapter = new Order1Adapter(mActivity, list);
                                        //查看详情
                                        order1Adapter.setOnItemClickListener1(onItemClickListener1);
                                        //确认收货
                                        order1Adapter.setOnItemClickListener2(onItemClickListener2);
                                        //没有发货
                                        order1Adapter.setOnItemClickListener3(onItemClickListener3);
                                        //没有付款
                                        order1Adapter.setOnItemClickListener4(onItemClickListener4);
                                        //取消订单
                                        order1Adapter.setOnleftClickListener1(onleftClickListener1);
                                        //提醒发货
                                        order1Adapter.setOnleftClickListener2(onleftClickListener2);
                                        //查看详情
                                        order1Adapter.setOnrightClickListener1(onrightClickListener1);
                                        //联系客服
                                        order1Adapter.setOnrightClickListener2(onrightClickListener2);
                                        //确认收货
                                        order1Adapter.setOnrightClickListener3(onrightClickListener3);
                                        //删除
                                        order1Adapter.setOnrightClickListener4(onrightClickListener4);
                                        rc.setAdapter(order1Adapter);
                                        // This reaches every receiver of "com.example.order" in
                                        // the app, including this fragment's own.
                                        Intent intent = new Intent();
                                        intent.setAction("com.example.order");
                                        intent.putExtra("type","1");
                                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                                    }
                                    // The loading indicator is dismissed on any parsed reply,
                                    // success or not.
                                    dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A malformed reply reuses onError, so it gets the same
                                    // dismiss and retry toast as a network failure.
                                    onError(response);
                                }

                            }

                            @Override
                            public void onError(Response<String> response) {
                                dismiss();
                                // The message asks the user to try again later.
                                Toast.makeText(mActivity, "请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
        normalDialog.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.show();

    }
    /**
     * Sends status 9 for the tapped row straight away, with no dialog. It does not change list; on
     * result "200" it only shows a toast.
     */
    private Order1Adapter.OnleftClickListener2 onleftClickListener2 = new Order1Adapter.OnleftClickListener2() {
        @Override
        public void onItemClick(View view, int position) {
            showLoad("");
            // Uses the position passed to the listener directly, not getposition.
            OkGo.<String>post(Url.URL + "orderIface/userOperationOrder.do").params("orderId", list.get(position).getId())
                    .params("status", 9).tag(this).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    Log.e("userSuccessOrder",response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getString("result").equals("200")){
                            Toast.makeText(mActivity, "已提醒", Toast.LENGTH_SHORT).show();
                        }
                        // The loader is dismissed whether or not the result was "200".
                        dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onError(response);
                    }

                }

                @Override
                public void onError(Response<String> response) {
                    dismiss();
                    Toast.makeText(mActivity, "请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
            //点击  提醒发货
        }

    };

    /**
     * Works the same as the first item listener: it opens the detail screen with type 2.
     */
    private Order1Adapter.OnrightClickListener1 onrightClickListener1 = new Order1Adapter.OnrightClickListener1() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("orderId",list.get(position).getId()+"");
            bundle1.putInt("type",2);
            intent.putExtra("bundle",bundle1);
            startActivity(intent);
        } //点击  查看详情
    };
    private Order1Adapter.OnrightClickListener2 onrightClickListener2 = new Order1Adapter.OnrightClickListener2() {
        @Override
        public void onItemClick(View view, int position) {
            //点击  联系客服
            CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
            // Opens a RongIM customer-service chat. Nothing from the tapped order is passed to it.
            RongIM.getInstance().startCustomerServiceChat(getActivity(), "YOUR_CUSTOMER_SERVICE_ID", "在线客服", csInfo);
        }
    };
    private Order1Adapter.OnrightClickListener3 onrightClickListener3 = new Order1Adapter.OnrightClickListener3() {
        @Override
        public void onItemClick(View view, int position) {
            //点击  确认收货
            //弹窗
            getposition = position;
            initPop();
        }
    };
    private Order1Adapter.OnrightClickListener4 onrightClickListener4 = new Order1Adapter.OnrightClickListener4() {
        @Override
        public void onItemClick(View view, int position) {
            //点击  删除订单
            getposition = position;
            initAbolish("删除订单");
        }
    };

    /**
     * Only "是" continues to initAffirm; "否" sends nothing.
     */
    private void initPop(){
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(mActivity);
        normalDialog.setMessage("确认收货？");
        normalDialog.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        initAffirm();
                    }
                });
        normalDialog.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.show();
    }
    /**
     * Posts userSuccessOrder.do for the row at getposition. Unlike initAbolish, it leaves list and
     * the adapter untouched, and sends no status parameter.
     */
    private void initAffirm() {
        //完结收货
        showLoad("");
        OkGo.<String>post(Url.URL + "orderIface/userSuccessOrder.do").params("orderId", list.get(getposition).getId())
                .tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("userSuccessOrder",response.body());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // A result other than "200" sends no broadcast and shows no message, so the
                    // row stays as it was.
                    if (jsonObject.getString("result").equals("200")){
                        Intent intent = new Intent();
                        intent.setAction("com.example.order");
                        // The "2" broadcast also reaches this fragment's own receiver, which
                        // clears the list and reloads it from page 1.
                        intent.putExtra("type","2");
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                    }
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(response);
                }

            }

            @Override
            public void onError(Response<String> response) {
                dismiss();
                Toast.makeText(mActivity, "请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Loads one page for userId and merges it into list: page 1 replaces the contents and later
     * pages are appended. Every path ends by dismissing the loader and stopping the SpringView
     * animations.
     */
    private void initInfo() {
        showLoad("");
        OkGo.<String>post(Url.URL + "orderIface/orderList").params("userId", userId)
                .params("currentpage", page).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("responseorderId00",userId+"//"+response.body());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // A result other than "200" changes neither list nor page, but still falls
                    // through to dismiss and onFinishFreshAndLoad.
                    if (jsonObject.getString("result").equals("200")){
                        Gson gson = new Gson();
                        // The body is parsed a second time, into AllOrderBean, after the
                        // JSONObject check.
                        allOrderBean = gson.fromJson(response.body(), AllOrderBean.class);
                        if (page == 1) {
                            list.clear();
                            Log.e("responseorderId00","/////////+3///"+list.size());
                        }
                        // Pages up to totalPage are appended. With totalPage 3 and page 4, nothing
                        // is added, the "no more" toast shows and page is wound back to 3.
                        if (page <= allOrderBean.getTotalPage()){
                            list.addAll(allOrderBean.getData());
                            // The attached adapter shows the grown list, so the rows already
                            // shown and the scroll position stay.
                            order1Adapter.refresh(list);
                            Log.e("responseorderId00","/////////+4///"+list.size());
                        }else if (allOrderBean.getTotalPage()==0){
                            list.addAll(allOrderBean.getData());
                            order1Adapter.refresh(list);
                        }else {
                            // Any other page past the end, for example page 5 with totalPage 4,
                            // adds nothing and sets page back to 4.
                            page--;
                            Toast.makeText(mActivity, "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                    dismiss();
                    // Ends both the header and footer animations.
                    springView.onFinishFreshAndLoad();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(response);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failed load-more leaves page at the last page shown.
                if (page > 1) {
                    page--;
                }
                // The loader and the header and footer animations are stopped even when the
                // request fails.
                dismiss();
                springView.onFinishFreshAndLoad();
            }
        });

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            broadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

}
