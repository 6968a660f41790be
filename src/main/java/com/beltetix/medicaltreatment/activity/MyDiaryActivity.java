/*
 * Lists a user's diary entries from the userDiaryInfo endpoint and lets the viewer like, open,
 * edit or delete them. The "bundle" extra from the launching intent picks the mode. Type "1" shows
 * another user's diary: it uses the passed userId, takes the signed-in id from the "userinfo"
 * preferences as userIdNow, and hides ll_1. Any other type shows the signed-in user's own diary.
 * Each successful load replaces the shared list that feeds the adapter, so adapter row positions
 * index straight into it. Likes and deletes change that list in place once the server answers
 * "200", then refresh the adapter.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.lzy.okgo.request.PostRequest;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.adapter.Diary2Adapter;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.UserDiaryBean;
import com.beltetix.medicaltreatment.content.Url;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDiaryActivity extends BaseActivity {
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_1)
    LinearLayout linearLayout;
    @BindView(R.id.rc)
    RecyclerView rc;
    @BindView(R.id.sp)
    SpringView springView;
    @BindView(R.id.tv_yaozhui)
    TextView tv_yaozhui;
    private int page = 1;
    /**
     * type is "1" when viewing someone else's diary; userIdNow is always the signed-in user's id.
     */
    private String type, userIdNow;
    /**
     * Owner of the diary being shown: the passed id in type "1" mode, otherwise the signed-in id.
     */
    private String userId;
    /**
     * Taken from the bundle and sent only on the first load in type "1" mode.
     */
    private String logType;

    @BindView(R.id.tv_jingzhui)
    TextView tv_jingzhui;
    private Diary2Adapter diaryAdapter2;
    /**
     * Single source of rows for the adapter and for every click listener, which index it by the
     * clicked position.
     */
    private ArrayList<UserDiaryBean.DataBean> list = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_diary;
    }

    @Override
    protected void initData() {
        super.initData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc.setLayoutManager(linearLayoutManager);
        // The caller must put a "bundle" extra holding "type"; a missing bundle or type throws a
        // NullPointerException on the next lines.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        type = bundle.getString("type");
        logType = bundle.getString("logType");
        if (type.equals("1")) {
            tvTitle.setText("ta的日记");
            userId = bundle.getString("userId");
            // The second argument tells the adapter which mode it is in: "1" for another user's
            // diary, "2" for one's own.
            diaryAdapter2 = new Diary2Adapter(getBaseContext(), "1");
            SPHelper spHelper = new SPHelper(MyDiaryActivity.this, "userinfo");
            userIdNow = spHelper.getString("id");
            linearLayout.setVisibility(View.GONE);
            initInfo(userId, userIdNow, logType);
        } else {
            tvTitle.setText("我的日记");
            SPHelper spHelper = new SPHelper(MyDiaryActivity.this, "userinfo");
            userId = spHelper.getString("id");
            userIdNow = spHelper.getString("id");
            diaryAdapter2 = new Diary2Adapter(getBaseContext(), "2");

            // Own-diary mode starts with the jingzhui tab highlighted, matching the colours
            // onViewClicked sets for that tab.
            tv_jingzhui.setTextColor(getResources().getColor(R.color.mybule));
            tv_yaozhui.setTextColor(getResources().getColor(R.color.background_word));
            initInfo2(userId, userIdNow, logType);

        }

        springView.setHeader(new DefaultHeader(this));
        springView.setFooter(new DefaultFooter(this));

        // The listener fields are initialised when the activity is constructed, so they are
        // non-null by the time initData runs.
        diaryAdapter2.setOnItemClickListener(onItemClickListener);
        diaryAdapter2.setOnItemDetailClikListener(onItemDetailClikListener);
        diaryAdapter2.setOnItemCompileClikListenter(onItemCompileClikListenter);
        diaryAdapter2.setOnItemDelClikListenter(onItemDelClikListenter);
        rc.setAdapter(diaryAdapter2);


    }

    /**
     * Loads the own-diary list, posting only userId and userIdNow. A "200" result replaces the
     * list.
     */
    private void initInfo2(String userId, String userIdNow, final String logType) {
        PostRequest<String> request = OkGo.<String>post(Url.URL + "userDiary/userDiaryInfo.do")
                .params("userId", userId)
                .params("userIdNow", userIdNow)
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("userDiaryInfo", response.body());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    String result = jsonObject.getString("result");
                    // result is compared as a string. Any other value leaves the current rows
                    // untouched.
                    if (result.equals("200")) {
                        Gson gson = new Gson();
                        UserDiaryBean userDiaryBean = gson.fromJson(response.body(), UserDiaryBean.class);
                        // Clearing first means a reload replaces the rows instead of appending
                        // duplicates.
                        list.clear();
                        list.addAll(userDiaryBean.getData());
                        diaryAdapter2.refresh(list);
                    }
                    // Stops the SpringView header and footer animation for both a 200 and a
                    // non-200 result. A JSON parse failure skips this line.
                    springView.onFinishFreshAndLoad();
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
     * Same request as initInfo2 plus logType. The first load in type "1" mode sends the bundle's
     * logType, and the tabs resend it as "1" or "2".
     */
    private void initInfo(String userId, String userIdNow, final String logType) {
        PostRequest<String> request = OkGo.<String>post(Url.URL + "userDiary/userDiaryInfo.do")
                .params("userId", userId)
                .params("userIdNow", userIdNow)
                .params("logType", logType)
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("userDiaryInfo", response.body());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    String result = jsonObject.getString("result");
                    if (result.equals("200")) {
                        Gson gson = new Gson();
                        UserDiaryBean userDiaryBean = gson.fromJson(response.body(), UserDiaryBean.class);
                        list.clear();
                        list.addAll(userDiaryBean.getData());
                        diaryAdapter2.refresh(list);
                    }
                    springView.onFinishFreshAndLoad();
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
     * The two tabs swap highlight colours and reload through initInfo with logType "1" (jingzhui)
     * or "2" (yaozhui), keeping the same user ids.
     */
    @OnClick({R.id.tv_back, R.id.tv_jingzhui, R.id.tv_yaozhui})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_jingzhui:
                tv_jingzhui.setTextColor(getResources().getColor(R.color.mybule));
                tv_yaozhui.setTextColor(getResources().getColor(R.color.background_word));
                initInfo(userId, userIdNow, "1");
                break;
            case R.id.tv_yaozhui:
                tv_yaozhui.setTextColor(getResources().getColor(R.color.mybule));
                tv_jingzhui.setTextColor(getResources().getColor(R.color.background_word));
                initInfo(userId, userIdNow, "2");
                break;
        }
    }

    private Diary2Adapter.OnItemClickListener onItemClickListener = new Diary2Adapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, final int position) {
            // A row already liked by the viewer ("1", or liked here since the last load) sends no
            // request, so one user cannot like the same entry twice from here.
            if (!list.get(position).getUserfabulous().equals("1") && !list.get(position).isaBoolean()) {
                // The like is sent as the viewer. In type "1" mode that is userIdNow; in own-diary
                // mode userId and userIdNow hold the same signed-in id.
                if (type.equals("1")) {
                    initGood(list.get(position).getId(), position, userIdNow);
                } else {
                    initGood(list.get(position).getId(), position, userId);
                }

            }

        }
    };

    /**
     * Posts a like for one entry. On "200" the count is raised locally, not reloaded from the
     * server.
     */
    private void initGood(final int diaryid, final int position, final String userId) {

        PostRequest<String> request = OkGo.<String>post(Url.URL + "userDiary/userFabulous.do")
                .params("id", diaryid)
                .params("userId", userId)
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("userFabulous", response.body());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    String result = jsonObject.getString("result");
                    if (result.equals("200")) {
                        // For example, praisenum 4 becomes 5. Setting aBoolean makes the check in
                        // onItemClick skip later taps on this row until the next load.
                        list.get(position).setPraisenum(list.get(position).getPraisenum() + 1);
                        list.get(position).setaBoolean(true);
                        diaryAdapter2.refresh(list);
                        Toast.makeText(MyDiaryActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                }

            }
        });
    }

    /**
     * Opens DiaryDetailActivity with type "2". The diary id is passed as a string built with + "".
     */
    private Diary2Adapter.OnItemDetailClikListener onItemDetailClikListener = new Diary2Adapter.OnItemDetailClikListener() {
        @Override
        public void onItemClick(View view, final int position) {
            Intent intent = new Intent(MyDiaryActivity.this, DiaryDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "2");
            bundle.putString("userid", userId);
            bundle.putString("diaryid", list.get(position).getId() + "");
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    };

    /**
     * Identical to the detail listener except that it passes type "1" to DiaryDetailActivity.
     */
    private Diary2Adapter.OnItemCompileClikListenter onItemCompileClikListenter = new Diary2Adapter.OnItemCompileClikListenter() {
        @Override
        public void onItemClick(View view, final int position) {
            Intent intent = new Intent(MyDiaryActivity.this, DiaryDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "1");
            bundle.putString("userid", userId);
            bundle.putString("diaryid", list.get(position).getId() + "");
            intent.putExtra("bundle", bundle);
            startActivity(intent);

        }
    };


    private Diary2Adapter.OnItemDelClikListenter onItemDelClikListenter = new Diary2Adapter.OnItemDelClikListenter() {
        @Override
        public void onItemClick(View view, final int position) {
            // Deletion always goes through the confirmation dialog in initDel.
            initDel(list.get(position).getId(), position);
        }
    };


    /**
     * Asks for confirmation. The positive button shows a loading indicator and posts the delete; a
     * "200" answer removes the row at position from the list.
     */
    private void initDel(final int id, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyDiaryActivity.this);

        builder.setMessage("是否删除?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before the request starts, so the loading indicator from
                // showLoad is the only feedback while the request runs.
                dialog.dismiss();
                showLoad("");
                PostRequest<String> request = OkGo.<String>post(Url.URL + "userDiary/deleteUserDiary.do")
                        .params("id", id)
                        .tag(this);
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("deleteUserDiary", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String result = jsonObject.getString("result");
                            if (result.equals("200")) {
                                list.remove(position);
                                diaryAdapter2.refresh(list);
                            }
                            // dismiss runs on success, on a parse failure and in onError, so the
                            // loading indicator is cleared in every outcome.
                            dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismiss();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismiss();
                    }
                });

            }
        });

        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The negative button only closes the dialog; nothing is sent.
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
