/*
 * Shows a paged goods list fetched from the server for one of two goods types, picked by the tv_1
 * and tv_2 tabs. Pull-to-refresh, load-more, tab taps and the first load all set the shared page
 * and goodstype fields and then call initInfo, which posts them. The callback reads page when the
 * response arrives: on page 1 it replaces the list, on later pages it appends, and past the last
 * page it rolls page back. Tapping a row opens the goods detail screen for that row's id.
 */
package com.beltetix.medicaltreatment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.activity.GoodsDetailActivity;
import com.beltetix.medicaltreatment.activity.ShopCarActivity;
import com.beltetix.medicaltreatment.adapter.ShopAdapter;
import com.beltetix.medicaltreatment.base.BaseLazyFragment;
import com.beltetix.medicaltreatment.bean.GoodsListBean;
import com.beltetix.medicaltreatment.content.Url;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_3 extends BaseLazyFragment {


    @BindView(R.id.tv_car)
    ImageView tvCar;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.rc)
    RecyclerView rc;
    @BindView(R.id.sp)
    SpringView springView;
    /**
     * One-based page number sent as pageNo; every path that starts a fresh list sets it back to 1
     * before calling initInfo.
     */
    private int page = 1;
    /**
     * Sent as the goodstype parameter: "2" for the first load and the tv_1 tab, "1" for the tv_2
     * tab.
     */
    private String goodstype;
    private ShopAdapter shopAdapter;
    /**
     * Holds every page loaded so far for the current type; the adapter is refreshed with this list
     * and item clicks index into it, so adapter positions match its indices.
     */
    private ArrayList<GoodsListBean.DataBean> list = new ArrayList<>();


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_3_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc.setLayoutManager(linearLayoutManager);
        shopAdapter =new ShopAdapter(getContext());
        shopAdapter.setOnItemClickListener(onItemClickListener);
        rc.setAdapter(shopAdapter);
        // Matches the tv_1 tab, so the first load shows the same type as the first tab.
        goodstype = "2";
        springView.setHeader(new DefaultHeader(mActivity));
        springView.setFooter(new DefaultFooter(mActivity));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the callback clear the list instead of appending to it.
                page = 1;
                initInfo();
            }

            @Override
            public void onLoadmore() {
               // Incremented before the request, and rolled back when the request fails or a page
               // past the end answers "no more", so the next load-more asks for that page again.
               page++;
                initInfo();
            }
        });


        // The first load has no showLoad call, so only the spring view has to be finished for it.
        initInfo();
    }

    private void initInfo() {
        Log.e("getGoodsList111",""+page);
        // Each request carries the type, the page and a fixed page size of 20; tag(this) marks it
        // with this fragment so OkGo can find it by tag.
        OkGo.<String>post(Url.URL + "goodsface/getGoodsList.do")
                .params("goodstype", goodstype)
                .params("pageNo", page)//页码数
                .params("pageSize", 20)//每页显示数量
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        Log.e("getGoodsList222", response.body());

                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Only a "200" result changes the list; any other result still
                            // finishes the loading indicators below, and a body with no "result"
                            // key goes to the catch block.
                            if (jsonObject.getString("result").equals("200")) {
                                Gson gson = new Gson();
                                GoodsListBean goodsListBean = gson.fromJson(response.body(), GoodsListBean.class);
                                // Clearing on page 1 makes a refresh or a tab switch replace the
                                // old rows rather than add to them.
                                if (page == 1) {
                                    list.clear();
                                    Log.e("getGoodsList333", "页码1：" + page + "//数量1：" + list.size());

                                }
                                // Example: with totalPageNum 3, load-more on page 3 asks for page
                                // 4, so 4 > 3 takes the else branch, page goes back to 3 and the
                                // "no more" toast is shown.
                                if (page <= goodsListBean.getTotalPageNum()) {
                                    list.addAll(goodsListBean.getData());
                                    shopAdapter.refresh(list);
                                    Log.e("getGoodsList444", "页码2：" + page + "//数量2：" + list.size());

                                } else {
                                    // Zero total pages means the type has no goods, so an empty
                                    // list is shown instead of the toast.
                                    if (goodsListBean.getTotalPageNum() == 0) {
                                        list.clear();
                                        shopAdapter.refresh(list);
                                    } else {
                                        page--;
                                        Toast.makeText(mActivity, "没有更多了", Toast.LENGTH_SHORT).show();

                                    }

                                }
                            }

                            // Stops the loading dialog and the spring header or footer; a body
                            // that does not parse and onError stop them too.
                            dismiss();
                            springView.onFinishFreshAndLoad();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismiss();
                            springView.onFinishFreshAndLoad();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Page 1 is never decremented, so page stays at 1 or more after a failed
                        // first load or refresh.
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
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarDarkFont(false).init();
    }

    /**
     * Each tab sets its type, restarts at page 1, shows the loading dialog that the callback's
     * dismiss closes, and colours itself as the selected tab.
     */
    @OnClick({R.id.tv_car, R.id.tv_1, R.id.tv_2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_car:
                // islogin comes from the base class; the cart opens only when it is true.
                if (!islogin) {
                    Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(mActivity, ShopCarActivity.class));
                }

                break;
            case R.id.tv_1:
                goodstype = "2";
                page = 1;
                showLoad("");
                initInfo();
                tv1.setTextColor(getResources().getColor(R.color.mybule));
                tv2.setTextColor(getResources().getColor(R.color.background_word));
                break;
            case R.id.tv_2:
                goodstype = "1";
                page = 1;
                showLoad("");
                initInfo();
                tv2.setTextColor(getResources().getColor(R.color.mybule));
                tv1.setTextColor(getResources().getColor(R.color.background_word));
                break;
        }
    }
    /**
     * The position indexes the shared list, and its id is passed under "goodid" inside a Bundle
     * stored as the "bundle" extra.
     */
    private ShopAdapter.OnItemClickListener onItemClickListener = new ShopAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("goodid", list.get(position).getId());
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }

    };
}
