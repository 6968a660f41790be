/*
 * Lists health items fetched page by page from the server in a vertical RecyclerView, with
 * SpringView pull-to-refresh and load-more. Refresh resets page to 1 and load-more increments it,
 * and both call initinfo. initinfo posts pageNo and a fixed pageSize of 20, parses the reply with
 * Gson, then either replaces or extends the shared list and hands it to the adapter. A failed
 * load-more steps page back so the next pull asks for the same page again. Tapping a row opens
 * TouTiaoDetailActivity with that row's id.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.adapter.HomeAdapter;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.HealthyListBean;
import com.beltetix.medicaltreatment.content.Url;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rc)
    RecyclerView rc;
    @BindView(R.id.sp)
    SpringView springView;
    /**
     * 1-based page number of the latest request, shared by the two SpringView callbacks and both
     * response handlers, which may step it back.
     */
    private int page = 1;
    private HomeAdapter homeAdapter;
    /**
     * Holds the rows of every page loaded so far, in display order; the click listener indexes it
     * by adapter position, so it must match what the adapter was last given.
     */
    private ArrayList<HealthyListBean.DataBean> list = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_health;
    }

    @OnClick({R.id.iv_back})

    public void onViewClicked() {

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        super.initData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc.setLayoutManager(linearLayoutManager);
        homeAdapter = new HomeAdapter(getBaseContext());
        homeAdapter.setOnItemClickListener(onItemClickListener);
        rc.setAdapter(homeAdapter);
        springView.setHeader(new DefaultHeader(this));
        springView.setFooter(new DefaultFooter(this));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the success handler clear the list before adding, so
                // refresh replaces rather than appends.
                page = 1;
                initinfo();
            }

            @Override
            public void onLoadmore() {
                // The page is raised before the request is sent; the failure paths below undo this
                // one step.
                page++;
                initinfo();
            }
        });
        initinfo();
    }
    private void initinfo() {
        OkGo.<String>post(Url.URL + "healthyIface/healthyList.do")
                .params("pageNo", page)
                .params("pageSize", 20)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("response", response.body());

                        try {

                            JSONObject jsonObject = new JSONObject(response.body());
                            // The body is handled only when "result" is "200". Otherwise a
                            // load-more gives its page back.
                            if (jsonObject.getString("result").equals("200")) {
                                Gson gson = new Gson();
                                HealthyListBean healthyListBean = gson.fromJson(response.body(), HealthyListBean.class);
                                // The list is cleared only after a good reply, so a failed refresh
                                // leaves the old rows on screen.
                                if (page==1){
                                    list.clear();
                                }
                                // With totalPageNum 3, pages 1 to 3 append their data while a
                                // request for page 4 adds nothing and shows the "no more" toast;
                                // when totalPageNum is 0 (an empty result) neither branch runs and
                                // no toast appears.
                                if (page <= healthyListBean.getTotalPageNum()) {
                                    list.addAll(healthyListBean.getData());
                                } else if(healthyListBean.getTotalPageNum()!=0){
                                    Toast.makeText(HealthActivity.this,"没有更多了",Toast.LENGTH_SHORT).show();
                                }
                                // The adapter gets the whole accumulated list each time, even when
                                // nothing was added.
                                homeAdapter.refresh(list);
                            } else if (page > 1) {
                                page--;
                            }
                            // Stops both the header and footer animations, since the same handler
                            // serves refresh and load-more.
                            springView.onFinishFreshAndLoad();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The check keeps page from dropping below 1 when a refresh fails.
                        if (page > 1) {
                            page--;
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    HomeAdapter.OnItemClickListener onItemClickListener=new HomeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent=new Intent(HealthActivity.this, TouTiaoDetailActivity.class);
            Bundle bundle=new Bundle();
            // The position is used directly as an index into list, relying on the adapter showing
            // the list in the same order.
            bundle.putString("id",list.get(position).getId());
            intent.putExtra("bundle",bundle);
            startActivity(intent);
        }
    };
}
