/*
 * Shows one goods item fetched by id, and lets a logged-in user put one unit in the cart or go
 * straight to OrderActivity. initData requests the detail and keeps the parsed item in goods. The
 * two buttons refuse to act until goods is set. The buy path copies the item's fields into the
 * order screen's bundle.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.GoodsListBean;
import com.beltetix.medicaltreatment.content.Url;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情: the goods "goodid"; adds it to the cart or buys it now (OrderActivity, type "2").
 */
public class GoodsDetailActivity extends BaseActivity {
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    /**
     * Taken from the bundle in initData. It is used for the detail request and again as goodsId
     * for the cart call and the order bundle.
     */
    private String goodid;
    /**
     * Null until the detail call returns "200". The click handler treats null as still loading.
     */
    private GoodsListBean.DataBean goods;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        tvTitle.setText("商品详情");
        goodid = getIntent().getBundleExtra("bundle").getString("goodid");
        OkGo.<String>post(Url.URL + "goodsface/getGoodsDetail.do")
                .params("id", goodid)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getString("result").equals("200")) {
                                // Only the "data" object is parsed, reusing the list's item type
                                // for the single item.
                                goods = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), GoodsListBean.DataBean.class);
                                Glide.with(GoodsDetailActivity.this).load(goods.getHomeimge()).into(ivImage);
                                tvName.setText(goods.getName());
                                tvContent.setText(goods.getDetailMsg());
                                // The price is the server's string with the currency sign after
                                // it, so "99" shows as "99￥".
                                tvPrice.setText(goods.getHomeprice() + "￥");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick({R.id.tv_back, R.id.tv_add_car, R.id.tv_buy})
    public void onViewClicked(View view) {
        // The order of the checks matters. Back always works, the BaseActivity login flag comes
        // next, and then the loaded item. So neither the cart call nor the order screen ever runs
        // with goods null.
        if (view.getId() == R.id.tv_back) {
            finish();
        } else if (!islogin) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        } else if (goods == null) {
            Toast.makeText(this, "商品加载中", Toast.LENGTH_SHORT).show();
        } else if (view.getId() == R.id.tv_add_car) {
            // Each tap adds exactly one unit. The server's message is toasted whatever the result.
            OkGo.<String>post(Url.URL + "goodsface/addShoppingCart.do")
                    .params("userid", new SPHelper(this, "userinfo").getString("id"))
                    .params("goodsId", goodid)
                    .params("goodsNum", "1")
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                Toast.makeText(GoodsDetailActivity.this, new JSONObject(response.body()).getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            //立即购买
            Intent intent = new Intent(this, OrderActivity.class);
            Bundle bundle = new Bundle();
            // OrderActivity receives the item through these keys and type "2" rather than by
            // fetching it again, so the names here must match what it reads.
            bundle.putString("type", "2");
            bundle.putString("ivImage", goods.getHomeimge());
            bundle.putString("tvTitle", goods.getName());
            bundle.putString("tv_content", goods.getDetailMsg());
            bundle.putString("tvPrice", goods.getHomeprice());
            bundle.putString("goodsId", goodid);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }
}
