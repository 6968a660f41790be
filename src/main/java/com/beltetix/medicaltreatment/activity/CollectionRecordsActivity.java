/*
 * Shows the logged-in user's records in a list. initData reads the user id from the "userinfo"
 * store, sets up the RecyclerView and adapter, then makes one POST with that id and type 1. On a
 * "200" result, Gson maps the whole body to CollectionRecordsBean, and its data entries are
 * appended to list and handed to the adapter.
 */
package com.beltetix.medicaltreatment.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.adapter.CollectionRecordsAdapter;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.CollectionRecordsBean;
import com.beltetix.medicaltreatment.content.Url;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionRecordsActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rc)
    RecyclerView rc;
    /**
     * The user id read from the "userinfo" store in initData and sent as "userId".
     */
    private String id;
    private CollectionRecordsAdapter collectionRecordsAdapter;
    /**
     * Only appended to, never cleared. initData makes one request, so it holds the entries of one
     * response.
     */
    private List<CollectionRecordsBean.DataBean> list = new ArrayList<>();


    @Override
    protected int setLayoutId() {
        return R.layout.activity_collection_records;
    }

    @Override
    protected void initData() {
        super.initData();
        SPHelper spHelper = new SPHelper(this, "userinfo");
        id = spHelper.getString("id");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc.setLayoutManager(linearLayoutManager);
        // Turns off this RecyclerView's own nested scrolling, so it does not take part in nested
        // scrolling with a scrolling parent.
        rc.setNestedScrollingEnabled(false);
        collectionRecordsAdapter = new CollectionRecordsAdapter(this);
        rc.setAdapter(collectionRecordsAdapter);
        // Called after the adapter is attached, because the success callback refreshes that
        // adapter.
        initInfo();
    }

    private void initInfo() {
        OkGo.<String>post(Url.URL + "userInfo/userAllDetailEquipmentData")
                .params("userId", id)
                .params("type", 1)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("EquipmentData", response.body());
                        try {
                            // The body is parsed twice: first as a JSONObject just to check
                            // "result", then by Gson into the full bean.
                            JSONObject jsonObject = new JSONObject(response.body());
                            String result = jsonObject.getString("result");
                            if (result.equals("200")) {
                                Gson gson = new Gson();
                                CollectionRecordsBean collectionRecordsBean = gson.fromJson(response.body(), CollectionRecordsBean.class);
                                list.addAll(collectionRecordsBean.getData());
                                collectionRecordsAdapter.refresh(list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
