/*
 * Loads one category's diary entries and routes taps on them to other screens. initInfo posts the
 * category and the stored user id; on result "200" it replaces list with the returned rows and
 * refreshes the adapter. It runs from initData, from onRestart and after a successful like. The
 * adapter listeners are fields that read list and type only when a row is tapped, so they rely on
 * initData having set type first. Liking and writing check the login flag before doing anything.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.beltetix.medicaltreatment.adapter.DiaryAdapter;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.UserAllDiaryBean;
import com.beltetix.medicaltreatment.content.Url;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Diary list screen of one category (bundle "type" "1" cervical / "2" lumbar, sent as logType).
 * The avatar opens that user's diary (MyDiaryActivity type "1"), the text and the comment count
 * open DiaryDetailActivity ("2" read, "1" comments), the like icon likes, tv_add_diary writes one.
 */
public class TaDiaryActivity extends BaseActivity {
    /**
     * Opens the tapped row's author's diary and carries this screen's category along as logType.
     */
    private DiaryAdapter.OnItemClickListener onItemClickListener = new DiaryAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(TaDiaryActivity.this, MyDiaryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "1");
            bundle.putString("userId", list.get(position).getUserId());
            bundle.putString("logType", type);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    };
    /**
     * The category from the bundle, sent as logType.
     */
    private String type;
    private DiaryAdapter.OnItemDetailClikListener onItemDetailClikListener = new DiaryAdapter.OnItemDetailClikListener() {
        @Override
        public void onItemClick(View view, int position) {
            openDetail("2", position);
        }
    };
    private DiaryAdapter.OnItemCompileClikListenter onItemCompileClikListenter = new DiaryAdapter.OnItemCompileClikListenter() {
        @Override
        public void onItemClick(View view, int position) {
            openDetail("1", position);
        }
    };
    /**
     * Sends a like only when the row's userfabulous is not "1"; tapping a row already marked "1"
     * does nothing. The server message is toasted whatever the result, and only "200" reloads the
     * list so the new count and mark come from the server.
     */
    private DiaryAdapter.OnItemGoodClikListenter onItemGoodClikListenter = new DiaryAdapter.OnItemGoodClikListenter() {
        @Override
        public void onItemClick(View view, int position) {
            if (!islogin) {
                Toast.makeText(TaDiaryActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
            } else if (!list.get(position).getUserfabulous().equals("1")) {
                OkGo.<String>post(Url.URL + "userDiary/userFabulous.do")
                        .params("id", list.get(position).getId())
                        .params("userId", id)
                        .tag(this)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    Toast.makeText(TaDiaryActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    if (jsonObject.getString("result").equals("200")) {
                                        initInfo();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    };
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_add_diary)
    TextView tvAddDiary;
    @BindView(R.id.rc)
    RecyclerView rc;
    /**
     * Stored user id. It is sent as userIdNow and userId, and it is compared with row authors when
     * a new diary is started.
     */
    private String id;
    private DiaryAdapter diaryAdapter;
    private ArrayList<UserAllDiaryBean.DataBean> list = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_diary;
    }

    @Override
    protected void initData() {
        super.initData();
        // The launching intent must carry the bundle with "type". "1" gives the cervical title and
        // any other value the lumbar one.
        type = getIntent().getBundleExtra("bundle").getString("type");
        id = new SPHelper(this, "userinfo").getString("id");
        tvTitle.setText(type.equals("1") ? "颈椎日记" : "腰椎日记");
        rc.setLayoutManager(new LinearLayoutManager(this));
        diaryAdapter = new DiaryAdapter(this);
        diaryAdapter.setOnItemClickListener(onItemClickListener);
        diaryAdapter.setOnItemDetailClikListener(onItemDetailClikListener);
        diaryAdapter.setOnItemCompileClikListenter(onItemCompileClikListenter);
        diaryAdapter.setOnItemGoodClikListenter(onItemGoodClikListenter);
        rc.setAdapter(diaryAdapter);
        initInfo();
    }

    /**
     * Reloads on return, so a diary just written or liked elsewhere shows.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initInfo();
    }

    private void initInfo() {
        OkGo.<String>post(Url.URL + "userDiary/diaryList.do")
                .params("logType", type)
                .params("userIdNow", id)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getString("result").equals("200")) {
                                // Cleared and refilled only on "200"; any other result keeps the
                                // rows already shown.
                                list.clear();
                                list.addAll(new Gson().fromJson(response.body(), UserAllDiaryBean.class).getData());
                                diaryAdapter.refresh(list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * mode is passed on as DiaryDetailActivity's "type". The diary id becomes a string through
     * concatenation, whatever its type.
     */
    private void openDetail(String mode, int position) {
        Intent intent = new Intent(TaDiaryActivity.this, DiaryDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", mode);
        bundle.putString("userid", id);
        bundle.putString("diaryid", list.get(position).getId() + "");
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @OnClick({R.id.tv_back, R.id.tv_add_diary})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_add_diary:
                // Writing needs login; without it a toast shows and the switch ends.
                if (!islogin) {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The new entry's cycle follows the user's own entries already in this list.
                int weekId = 1;
                for (UserAllDiaryBean.DataBean row : list) {
                    if (id.equals(row.getUserId())) weekId++;
                }
                Intent intent = new Intent(this, NewDiaryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("weekId", weekId + "");
                bundle.putString("type", type);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
        }
    }
}
