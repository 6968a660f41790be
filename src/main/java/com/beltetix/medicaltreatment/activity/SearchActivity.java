/*
 * A search screen that works in one of two modes, chosen by a "type" string in the launching
 * intent. initData sets up a vertical list and installs either a goods adapter or a question
 * adapter. The search button then calls the matching method. That method posts the trimmed query
 * to the server, parses the JSON reply with Gson, replaces the contents of list or list2 and
 * refreshes the adapter. The item click listeners read an id from the same list by position and
 * open a detail screen, so positions stay valid only while each list matches what was last passed
 * to its adapter.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.adapter.QustAdapter;
import com.beltetix.medicaltreatment.adapter.SearchAdapter;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.AnswersListBean;
import com.beltetix.medicaltreatment.bean.GoodsListBean;
import com.beltetix.medicaltreatment.content.Url;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.rc)
    RecyclerView rc;
    private SearchAdapter searchAdapter;
    private String search;
    /**
     * Backs the goods adapter and is filled only in initSearch's success callback;
     * onItemClickListener1 indexes into it by adapter position.
     */
    private ArrayList<GoodsListBean.DataBean> list=new ArrayList<>();
    private QustAdapter qustAdapter;
    /**
     * Read once in initData and checked again on every search click, so the adapter and the
     * request always match.
     */
    private  String type;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_search;
    }
    @Override
    protected void initData() {
        super.initData();
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc.setLayoutManager(linearLayoutManager);
        // type "1" searches goods, anything else searches questions
        type=getIntent().getBundleExtra("bundle").getString("type");
        if(type.equals("1")){
            searchAdapter = new SearchAdapter(this);
            searchAdapter.setOnItemClickListener1(onItemClickListener1);
            rc.setAdapter(searchAdapter);
        }else {
            qustAdapter=new QustAdapter(getBaseContext());
            qustAdapter.setOnItemClickListener(onItemClickListener);
            rc.setAdapter(qustAdapter);
            // Only question mode replaces the hint; goods mode keeps whatever hint the layout
            // defines.
            etSearch.setHint("请输入搜索的内容");
        }
    }
    /**
     * Opens GoodsDetailActivity with the tapped item's id under "goodid", wrapped in a Bundle
     * stored as the "bundle" extra.
     */
    private SearchAdapter.OnItemClickListener1 onItemClickListener1=new SearchAdapter.OnItemClickListener1() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent=new Intent(SearchActivity.this,GoodsDetailActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("goodid",list.get(position).getId());
            intent.putExtra("bundle",bundle);
            startActivity(intent);
        }
    };
    /**
     * Trims the field before checking it, so input of only spaces counts as empty, shows a toast
     * and sends no request; "  abc " is posted as name "abc".
     */
    private void initSearch(){
        search=etSearch.getText().toString().trim();
        if(search.length()!=0){
            // Tagging with the activity lets OkGo cancel this request by tag.
            OkGo.<String>post(Url.URL+"goodsface/getGoodsList.do")
                    .tag(this)
                    .params("name",search)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e("getGoodsList.do",response.body());
                            Gson gson=new Gson();
                            GoodsListBean searchBean=gson.fromJson(response.body(),GoodsListBean.class);
                            // Clearing first makes each search replace the previous results
                            // instead of appending to them.
                            list.clear();
                            list.addAll(searchBean.getData());
                            searchAdapter.refresh(list);
                        }
                    });
        }else {
            Toast.makeText(this, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Backs the question adapter; filled only when the server reports result "200".
     */
    private ArrayList<AnswersListBean.DataBean> list2=new ArrayList<>();
    /**
     * Unlike initSearch, there is no emptiness check here, so an empty title is still posted.
     */
    private void initInfo(){
        search=etSearch.getText().toString().trim();
        OkGo.<String>post(Url.URL+"healthyIface/everybodyanswersList.do")
                .tag(this)
                .params("title",search)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("response",response.body());
                        try {
                            JSONObject jsonObject=new JSONObject(response.body());
                            // Any result other than "200" leaves list2 and the display as they
                            // were; malformed JSON is only printed.
                            String result= jsonObject.getString("result");
                            if(result.equals("200")){
                                Gson gson=new Gson();
                                AnswersListBean answersListBean= gson.fromJson(response.body(),AnswersListBean.class);
                                list2.clear();
                                list2.addAll(answersListBean.getData());
                                qustAdapter.refresh(list2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Passes the tapped question's id under "id" to QustDetailActivity, using the same "bundle"
     * wrapper as the goods path.
     */
    private QustAdapter.OnItemClickListener onItemClickListener=new QustAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent=new Intent(SearchActivity.this,QustDetailActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("id",list2.get(position).getId());
            intent.putExtra("bundle",bundle);
            startActivity(intent);
        }
    };

    /**
     * Searching dispatches on the type chosen in initData, so each mode only ever calls its own
     * request method.
     */
    @OnClick({R.id.iv_back, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                if(type.equals("1")){
                    initSearch();
                }else {
                    initInfo();
                }
                break;
        }
    }
}
