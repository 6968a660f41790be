/*
 * Shows the user's shopping cart and lets rows be selected, recounted, deleted and sent on to
 * checkout. initInfo posts the stored user id, replaces list with the returned rows and refreshes
 * the adapter. Every later change goes through list, an adapter refresh and initPrice, which
 * recomputes the selected count and total in the bottom bar. Quantity changes and deletions are
 * posted first, and they are applied locally or by reloading only after the server answers with
 * result "200". A local broadcast on "com.example.order" also triggers a reload, and onDestroy
 * drops the receiver and any pending requests.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.adapter.ShopCarAdapter;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.ShopCartListBean;
import com.beltetix.medicaltreatment.bean.ShoppingCart;
import com.beltetix.medicaltreatment.content.Url;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarActivity extends BaseActivity {


    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_guanli)
    TextView tvGuanli;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.iv_all_choose_1)
    ImageView ivAllChoose1;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.tv_sunprice)
    TextView tvSunprice;
    @BindView(R.id.rc)
    RecyclerView rc;
    @BindView(R.id.iv_all_choose_2)
    ImageView ivAllChoose2;
    @BindView(R.id.ll_1)
    LinearLayout ll1;
    @BindView(R.id.ll_2)
    LinearLayout ll2;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Set only by the select-all images; both images are redrawn together so the two bottom bars
     * show the same state.
     */
    private Boolean allChecked = false;
    /**
     * True while ll2 is shown in place of ll1; toggled by tv_guanli.
     */
    private Boolean manageMode = false;
    private ShopCarAdapter shopAdapter;
    /**
     * Rows currently shown; each DataBean's aBoolean flag is its selection, read by initPrice, the
     * delete action and initPay.
     */
    private ArrayList<ShopCartListBean.DataBean> list = new ArrayList<>();
    /**
     * Selected rows gathered by initPay and serialized for OrderActivity; cleared and rebuilt on
     * each pay press.
     */
    private ArrayList<ShopCartListBean.DataBean> list2 = new ArrayList<>();
    /**
     * Selected ids joined for the last delete or pay request; reset to empty before each rebuild.
     */
    private String shoppingCartId = "";
    /**
     * Stored user id, read in initData and posted by initInfo as userid.
     */
    private String id;
    /**
     * Total of the selected rows as last computed by initPrice; initPay sends it as "allprice".
     */
    private double totalPrice;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_shop_car;
    }

    @Override
    protected void initData() {
        super.initData();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.order");
        // Both "123" and "3" reload the cart; any other type value is ignored.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getStringExtra("type").equals("123")) {
                    initInfo();

                } else if (intent.getStringExtra("type").equals("3")) {
                    initInfo();
                }
            }
        };
        // Registered on the local manager, so only broadcasts sent through LocalBroadcastManager
        // inside this app reach it.
        broadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);


        // Must be read before the first initInfo call below, which posts it.
        id = new SPHelper(ShopCarActivity.this, "userinfo").getString("id");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc.setLayoutManager(linearLayoutManager);
        // The three listeners are fields that already exist when they are set here; the adapter
        // calls them with the position of the tapped row.
        shopAdapter = new ShopCarAdapter(getBaseContext());
        shopAdapter.setOnItemPitchClickListener(onItemPitchClickListener);
        shopAdapter.setOnItemJiaClickListener(onItemJiaClickListener);
        shopAdapter.setOnItemJianClickListener(onItemJianClickListener);
        rc.setAdapter(shopAdapter);


        // First load; the list stays empty until the server answers.
        initInfo();
    }

    //修改数量
    private void initNum(String id, final int goodsnum, final int position) {
        // Posts the new quantity for one cart row. The local row changes only on result "200", so
        // a refused change keeps the old number and shows the server's message.
        OkGo.<String>post(Url.URL + "goodsface/updateShoppingCartNum.do")
                .params("shoppingCartId", id)
                .params("goodsnum", goodsnum)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("response", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getString("result").equals("200")) {
                                list.get(position).setGoodsNum(goodsnum);
                                // Row subtotal is quantity times unit price, e.g. 3 at 12.5 gives
                                // 37.5.
                                list.get(position).setSumPrice(goodsnum * list.get(position).getPrice());
                                shopAdapter.refresh(list);
                                // Recomputed because a changed quantity on a selected row changes
                                // the total.
                                initPrice();
                            } else {
                                Toast.makeText(ShopCarActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Log.e("response", response.body() + "");
                    }
                });
    }

    //计算总价格
    private void initPrice() {
        // Sums price times quantity over selected rows only, while num counts rows, not units.
        // E.g. selected rows at 10.0×2 and 5.5×1 give num 2 and totalPrice 25.5, shown as
        // "￥25.50"; with nothing selected both show zero.
        totalPrice = 0;
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getaBoolean() == true) {
                num = num + 1;
                totalPrice = totalPrice + list.get(i).getPrice() * list.get(i).getGoodsNum();

            }
        }
        tvPay.setText("结算(" + num + ")");
        // %.2f rounds only the displayed text; totalPrice keeps full precision.
        tvSunprice.setText("￥" + String.format("%.2f", totalPrice));
    }

    //获取购物车信息
    private void initInfo() {
        // On result "200" the whole list is replaced with the server's rows; any other result or a
        // parse error leaves the current rows and selection as they are.
        OkGo.<String>post(Url.URL + "goodsface/getShoppingCartList.do")
                .params("userid", id)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("response", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getString("result").equals("200")) {
                                Gson gson = new Gson();

                                ShopCartListBean shopCartListBean = gson.fromJson(response.body(), ShopCartListBean.class);
                                // Cleared and refilled in place rather than replaced, so the field
                                // the listeners read stays the same object.
                                list.clear();
                                list.addAll(shopCartListBean.getData());
                                shopAdapter.refresh(list);
                                // Recomputes count and total for the fresh rows.
                                initPrice();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Log.e("response", response.body() + "");
                    }
                });

    }

    @OnClick({R.id.iv_all_choose_1, R.id.tv_pay, R.id.iv_all_choose_2, R.id.tv_cancel})
    public void onViewClicked1(View view) {
        switch (view.getId()) {
            case R.id.iv_all_choose_1:
                // Select-all sets every row to the opposite of allChecked, not to the inverse of
                // each row's own flag. E.g. with two of three rows picked and allChecked false,
                // one press selects all three.
                if (allChecked == false) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setaBoolean(true);
                    }

                    Glide.with(ShopCarActivity.this).load(R.mipmap.ic_xuanzhong).into(ivAllChoose1);
                    Glide.with(ShopCarActivity.this).load(R.mipmap.ic_xuanzhong).into(ivAllChoose2);
                    shopAdapter.refresh(list);
                    allChecked = true;
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setaBoolean(false);
                    }
                    Glide.with(ShopCarActivity.this).load(R.mipmap.ic_weixuanzhong).into(ivAllChoose1);
                    Glide.with(ShopCarActivity.this).load(R.mipmap.ic_weixuanzhong).into(ivAllChoose2);
                    shopAdapter.refresh(list);
                    allChecked = false;
                }
                initPrice();
                break;
            // Same toggle as iv_all_choose_1, for the select-all image in the other bottom bar.
            case R.id.iv_all_choose_2:
                if (allChecked == false) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setaBoolean(true);
                    }
                    Glide.with(ShopCarActivity.this).load(R.mipmap.ic_xuanzhong).into(ivAllChoose2);
                    Glide.with(ShopCarActivity.this).load(R.mipmap.ic_xuanzhong).into(ivAllChoose1);
                    shopAdapter.refresh(list);
                    allChecked = true;
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setaBoolean(false);
                    }
                    Glide.with(ShopCarActivity.this).load(R.mipmap.ic_weixuanzhong).into(ivAllChoose2);
                    Glide.with(ShopCarActivity.this).load(R.mipmap.ic_weixuanzhong).into(ivAllChoose1);
                    shopAdapter.refresh(list);
                    allChecked = false;
                }
                initPrice();
                break;
            case R.id.tv_cancel:
                // Joins the selected row ids with commas and no trailing comma, e.g. ids 7 and 9
                // give "7,9".
                shoppingCartId = "";
                for (int i = 0; i < list.size(); i++) {
                    if ((list.get(i)).getaBoolean() == true) {
                        if (shoppingCartId.length() > 0) {
                            shoppingCartId = shoppingCartId + ",";
                        }
                        shoppingCartId = shoppingCartId + list.get(i).getId();

                    }
                }
                Log.e("shoppingCartId", shoppingCartId + "////");
                // One request deletes all selected rows. On "200" the cart reloads from the server
                // and select-all is reset, because the reload replaces the rows.
                OkGo.<String>post(Url.URL + "goodsface/delShoppingCart.do")
                        .params("shoppingCartId", shoppingCartId)
                        .tag(this)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e("response", response.body());
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    if (jsonObject.getString("result").equals("200")) {
                                        initInfo();
                                        Glide.with(ShopCarActivity.this).load(R.mipmap.ic_weixuanzhong).into(ivAllChoose2);
                                        Glide.with(ShopCarActivity.this).load(R.mipmap.ic_weixuanzhong).into(ivAllChoose1);
                                        allChecked = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                Log.e("response", response.body() + "");
                            }
                        });
                break;
            case R.id.tv_pay:
                initPay();
                break;
        }
    }

    //跳转页面
    private void initPay() {
        // Builds the ids in bracketed form, e.g. ids 7 and 9 give "[7],[9]", and gathers the same
        // rows in list2.
        shoppingCartId = "";
        list2.clear();
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i)).getaBoolean() == true) {
                if (shoppingCartId.length() > 0) {
                    shoppingCartId = shoppingCartId + ",";
                }
                shoppingCartId = shoppingCartId + "[" + list.get(i).getId() + "]";
                list2.add(list.get(i));
            }
        }
        // An empty string means no row is selected, so a toast asks for a choice and nothing
        // opens.
        if (shoppingCartId.equals("")) {
            Toast.makeText(ShopCarActivity.this, "请选择商品", Toast.LENGTH_SHORT).show();
        } else {
            Gson gson = new Gson();
            // The selected rows travel as Gson JSON of a ShoppingCart wrapper under "list", beside
            // the ids and the total from the last initPrice run. Every selection change triggers
            // that run. "allprice" is the double's string form, e.g. "25.5", not the two-decimal
            // display text.
            ShoppingCart shoppingCart = new ShoppingCart(list2);
            String s = gson.toJson(shoppingCart);
            Log.e("shoppingCartId", s + "///////////////////////" + "[" + shoppingCartId + "]");
            Intent intent = new Intent(ShopCarActivity.this, OrderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "1");
            bundle.putString("allprice", totalPrice + "");
            bundle.putString("shoppingCartId", shoppingCartId);
            bundle.putString("list", s);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }

    }

    @OnClick({R.id.tv_back, R.id.tv_guanli})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_guanli:
                // Manage mode only swaps ll1 for ll2 and back; the list and selection are
                // untouched.
                if (!manageMode) {
                    ll2.setVisibility(View.VISIBLE);
                    ll1.setVisibility(View.GONE);
                    manageMode = true;
                    Log.e("aBoolean", manageMode + "");
                } else {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    manageMode = false;
                    Log.e("aBoolean", manageMode + "");
                }
                break;
        }
    }

    /**
     * Tapping a row's selector flips that row's flag, then redraws the list and recomputes the
     * total.
     */
    private ShopCarAdapter.OnItemPitchClickListener onItemPitchClickListener = new ShopCarAdapter.OnItemPitchClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (list.get(position).getaBoolean() == false) {
                list.get(position).setaBoolean(true);
                shopAdapter.refresh(list);
            } else {
                list.get(position).setaBoolean(false);
                shopAdapter.refresh(list);
            }
            initPrice();
        }
    };

    /**
     * Plus adds one to the current count and leaves the change to initNum, which updates the row
     * only after the server agrees.
     */
    private ShopCarAdapter.OnItemJiaClickListener onItemJiaClickListener = new ShopCarAdapter.OnItemJiaClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            int num = list.get(position).getGoodsNum();
            num = num + 1;
            initNum(list.get(position).getId(), num, position);
        }
    };
    /**
     * Minus stops at 1: a row at 1 only gets a toast, so the quantity never reaches zero here, and
     * removal goes through the delete action instead.
     */
    private ShopCarAdapter.OnItemJianClickListener onItemJianClickListener = new ShopCarAdapter.OnItemJianClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (list.get(position).getGoodsNum() > 1) {
                int num = list.get(position).getGoodsNum();
                num = num - 1;
                initNum(list.get(position).getId(), num, position);
            } else {
                Toast.makeText(ShopCarActivity.this, "不能再少了", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind fills the @BindView fields and wires the @OnClick methods against this
        // activity's content view.
        ButterKnife.bind(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initData so no broadcasts reach the finished
        // activity, and cancels the cart requests still running: a cancelled one ends in onError,
        // which only logs.
        if (mBroadcastReceiver != null) {
            broadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
        OkGo.getInstance().cancelTag(this);

    }
}
