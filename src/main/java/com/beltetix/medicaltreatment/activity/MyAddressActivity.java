/*
 * Lists the user's saved addresses and either manages them or lets the caller pick one. initData
 * reads the user id from "userinfo" and the mode from the "type" bundle value, wires the four
 * adapter listeners and loads the list. Edit and add open AddAddressActivity with type "2" or "1"
 * and request code 1. Delete and set-default post the address id and reload the list when the
 * result is "200". When the mode is "2", tapping a row returns that address to the caller. The
 * listeners all use an adapter position to index list, which initinfo refills in place.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.adapter.AddressAdapter;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.AddressArrayBean;
import com.beltetix.medicaltreatment.content.Url;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址列表
 */

public class MyAddressActivity extends BaseActivity {
    @BindView(R.id.rc)
    RecyclerView rc;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_back)
    TextView tvBack;
    /**
     * The logged-in user's id; initDefault and initDelete take an address id parameter of the same
     * name that shadows it.
     */
    private String id;

    /**
     * Backing list shared with the adapter; each listener looks up its row here by position, so it
     * must match what the adapter shows.
     */
    private ArrayList<AddressArrayBean.DataBean> list = new ArrayList<>();
    private AddressAdapter addressAdapter;
    /**
     * Mode taken from the launching bundle; "2" means pick mode, and it must not be null because
     * onItemClick calls equals on it.
     */
    private String type;
    //编辑
    private AddressAdapter.OnCompileItemClickListener onCompileItemClickListener = new AddressAdapter.OnCompileItemClickListener() {
        @Override
        public void onItemClick(View view, int Position) {
            // Opens the editor in edit mode ("2") with the chosen address's id.
            Intent intent = new Intent(MyAddressActivity.this,AddAddressActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type","2");
            bundle.putString("id",list.get(Position).getId());
            intent.putExtra("bundle",bundle);
            startActivityForResult(intent,1);
        }
    };
    //删除
    private AddressAdapter.OnDeleteItemClickListener onDeleteItemClickListener = new AddressAdapter.OnDeleteItemClickListener() {
        @Override
        public void onItemClick(View view, int Position) {
            // Deletes right away from the tap, with no confirmation.
            initDelete(list.get(Position).getId());
        }
    };
    //默认
    private AddressAdapter.OnDefaultItemClikListener onDefaultItemClikListener = new AddressAdapter.OnDefaultItemClikListener() {
        @Override
        public void onItemClick(View view, int position) {
            initDefault(list.get(position).getId());
        }
    };
    private AddressAdapter.OnItemClickListener onItemClickListener=new AddressAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // In any mode other than "2", row taps do nothing.
            if (type.equals("2")){
                Intent intent = new Intent();
                intent.putExtra("addressid",list.get(position).getId());
                intent.putExtra("name",list.get(position).getName());
                intent.putExtra("phone",list.get(position).getPhone());
                // Area and detail address are joined with no separator, so "AreaX" and "Street 5"
                // become "AreaXStreet 5".
                intent.putExtra("address",list.get(position).getArea()+list.get(position).getDetailaddress());
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    };


    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_address;
    }

    @Override
    protected void initData() {
        super.initData();
        SPHelper sp = new SPHelper(getBaseContext(), "userinfo");
        id = sp.getString("id");
        // getBundleExtra returns null when absent, so callers must always supply a "bundle" with
        // "type".
        Bundle bundle = getIntent().getBundleExtra("bundle");
        type = bundle.getString("type");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc.setLayoutManager(linearLayoutManager);
        addressAdapter = new AddressAdapter(this);
        addressAdapter.setOnCompileItemClickListener(onCompileItemClickListener);
        addressAdapter.setOnDeleteItemClickListener(onDeleteItemClickListener);
        addressAdapter.setOnDefaultItemClikListener(onDefaultItemClikListener);
        addressAdapter.setOnItemClickListener(onItemClickListener);
        rc.setAdapter(addressAdapter);
        // The first load runs only after the adapter is attached, so refresh has a target.
        initinfo();
    }

    /**
     * 设置默认
     */
    private void initDefault(String id) {
        OkGo.<String>post(Url.URL + "userAddress/setingDefault.do")
                .params("id", id)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("response", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Reloads so the new default shows; the server's message is shown
                            // whatever the result.
                            if (jsonObject.getString("result").equals("200")) {
                                initinfo();
                            }
                            Toast.makeText(MyAddressActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
     * 删除地址
     */
    private void initDelete(String id) {
        OkGo.<String>post(Url.URL + "userAddress/deleteAddress.do")
                .params("id", id)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("response", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // After a successful delete the whole list is fetched again rather
                            // than removing one row locally.
                            if (jsonObject.getString("result").equals("200")) {
                                initinfo();
                            }
                            Toast.makeText(MyAddressActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }

    //获取地址列表
    private void initinfo() {
        // Fetches by the user id field, not an address id.
        OkGo.<String>post(Url.URL + "userAddress/userAddressList.do")
                .params("userId", id)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("response", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getString("result").equals("200")) {
                                Gson gson = new Gson();
                                AddressArrayBean addressArrayBean = gson.fromJson(response.body(), AddressArrayBean.class);
                                // Clearing and refilling the same instance keeps the listeners'
                                // position lookups pointing at the data just given to the adapter.
                                list.clear();
                                list.addAll(addressArrayBean.getData());
                                addressAdapter.refresh(list);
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

    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        finish();
    }

    @OnClick(R.id.tv_address)
    public void onViewClicked1() {
        // Opens the editor in add mode ("1") without an address id.
        Intent intent = new Intent(this,AddAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type","1");
        intent.putExtra("bundle",bundle);
        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only when the returned "type" extra is "1". data is used directly,
        // so a RESULT_OK reply must carry that extra.
        if (requestCode==1&&resultCode==RESULT_OK&&data.getStringExtra("type").equals("1")){
            initinfo();
        }
    }
}
