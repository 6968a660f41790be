/*
 * Shows the user's profile page. If the user is logged out, only a login header is shown; if
 * logged in, the page loads the user's level, gold, nickname and avatar from the server by the
 * stored user id. The page registers a local broadcast receiver in initData that reloads those
 * details when a matching order event arrives, and it unregisters that receiver in onDestroy. Taps
 * on the order, address, diary and settings entries check islogin before they open their screens.
 * Some of those entries also pass type codes in a Bundle stored as the "bundle" extra.
 */
package com.beltetix.medicaltreatment.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.activity.AboutActivity;
import com.beltetix.medicaltreatment.activity.AllOrderActivity;
import com.beltetix.medicaltreatment.activity.LoginActivity;
import com.beltetix.medicaltreatment.activity.MyAddressActivity;
import com.beltetix.medicaltreatment.activity.MyDiaryActivity;
import com.beltetix.medicaltreatment.activity.MyJInDouActivity;
import com.beltetix.medicaltreatment.activity.PersonInfoActivity;
import com.beltetix.medicaltreatment.activity.SetActivity;
import com.beltetix.medicaltreatment.activity.VipActivity;
import com.beltetix.medicaltreatment.base.BaseLazyFragment;
import com.beltetix.medicaltreatment.bean.UserDetailBean;
import com.beltetix.medicaltreatment.content.Url;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_5 extends BaseLazyFragment {


    @BindView(R.id.civ)
    CircleImageView civ;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_diary)
    TextView tvDiary;
    @BindView(R.id.tv_set)
    TextView tvSet;
    @BindView(R.id.ll_1)
    LinearLayout ll1;
    @BindView(R.id.ll_2)
    LinearLayout ll2;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.tv_3)
    TextView tv3;
    @BindView(R.id.tv_4)
    TextView tv4;
    @BindView(R.id.tv_5)
    TextView tv5;
    @BindView(R.id.ll_3)
    LinearLayout ll3;
    @BindView(R.id.tv_about)
    TextView tvAbout;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_gold)
    TextView tvGold;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.ll_head_1)
    LinearLayout llHead1;
    @BindView(R.id.civ_2)
    CircleImageView civ2;
    @BindView(R.id.tv_name_2)
    TextView tvName2;
    @BindView(R.id.ll_head_2)
    LinearLayout llHead2;
    /**
     * Read once in initData from the "userinfo" preferences under key "id" and sent as userId on
     * every details request.
     */
    private String id;
    Unbinder unbinder;
    Unbinder unbinder1;
    /**
     * Created and registered in initData; the null check in onDestroy covers the case where
     * initData never ran, so nothing was registered.
     */
    private BroadcastReceiver mBroadcastReceiver;  //定义广播接收者
    private LocalBroadcastManager broadcastManager;
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_5_layout;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarDarkFont(false).init();
    }

    @Override
    protected void initData() {
        super.initData();

        // Read before the receiver is registered, so both the first load and any
        // broadcast-triggered reload send this same id.
        id = new SPHelper(getContext(), "userinfo").getString("id");
        // llHead1 holds the profile fields filled by initInfo; llHead2 is the login entry handled
        // by the ll_head_2 click.
        if (!islogin) {
            llHead1.setVisibility(View.GONE);
            llHead2.setVisibility(View.VISIBLE);
        } else {
            llHead1.setVisibility(View.VISIBLE);
            llHead2.setVisibility(View.GONE);
        }
        // LocalBroadcastManager delivers only broadcasts sent within this app's process through
        // the same manager.
        broadcastManager = LocalBroadcastManager.getInstance(mActivity);

        //第一步：定义本地广播的过滤器
        IntentFilter intentFilter = new IntentFilter();
        // Only intents with this action reach the receiver.
        intentFilter.addAction("com.example.order");
        //第二步：通过匿名内部类的方法来把广播定义出来。
        mBroadcastReceiver = new BroadcastReceiver() {
            //这个方法会在广播发送的时候调用（异步）
            @Override
            public void onReceive(Context context, Intent intent) {
                // Senders on this action must put a "type" string extra; only "3" reloads the
                // details, and any other value is ignored.
                if (intent.getStringExtra("type").equals("3")){
                    initInfo();
                }
            }
        };

        //第三步：注册广播接收者，也就是：把本地广播和本地广播接收者绑定起来。
        broadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
        // The first load runs after registration, so a broadcast sent from then on triggers
        // another reload.
        initInfo();

    }

    private void initInfo() {
        // Posts the stored user id; only a "200" result fills the views, and any other result or a
        // network error leaves them as they were.
        OkGo.<String>post(Url.URL + "userInfo/getUserDetail.do")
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
                                UserDetailBean userDetailBean = gson.fromJson(response.body(), UserDetailBean.class);
                                tvLevel.setText(userDetailBean.getData().getViplevel());
                                tvGold.setText(userDetailBean.getData().getGold());
                                tvName.setText(userDetailBean.getData().getNick());
                                // Loads the avatar into civ with ic_no_head as both placeholder
                                // and error image, cropped to the centre with no animation, and
                                // bypasses Glide's disk cache for it.
                                Glide.with(mActivity).load(userDetailBean.getData().getHeadPortrait())
                                        .apply(new RequestOptions().centerCrop().dontAnimate()
                                                .error(R.mipmap.ic_no_head)
                                                .placeholder(R.mipmap.ic_no_head)//加载的是默认占位的图片
                                                .diskCacheStrategy(DiskCacheStrategy.NONE))
                                        .into(civ);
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

    /**
     * tv_2 through tv_5 open the order list with type "2" through "5"; ll_3 in onViewClicked3
     * opens it with type "1". Each one needs a login, and shows a toast instead when there is
     * none.
     */
    @OnClick({R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.tv_2:
                if (!islogin) {
                    Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mActivity, AllOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "2");
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }

                break;
            case R.id.tv_3:
                if (!islogin) {
                    Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent2 = new Intent(mActivity, AllOrderActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("type", "3");
                    intent2.putExtra("bundle", bundle2);
                    startActivity(intent2);
                }

                break;
            case R.id.tv_4:
                if (!islogin) {
                    Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent3 = new Intent(mActivity, AllOrderActivity.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("type", "4");
                    intent3.putExtra("bundle", bundle3);
                    startActivity(intent3);
                }

                break;
            case R.id.tv_5:
                if (!islogin) {
                    Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent4 = new Intent(mActivity, AllOrderActivity.class);
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("type", "5");
                    intent4.putExtra("bundle", bundle4);
                    startActivity(intent4);
                }

                break;
        }
    }

    /**
     * ButterKnife binds each handler by its annotation, so the method name does not decide which
     * views it handles. Here address sends type "1", diary sends type "2" with logType "1", and
     * settings sends no extras.
     */
    @OnClick({R.id.tv_address, R.id.tv_diary, R.id.tv_set})
    public void onViewClicked1(View view) {
        switch (view.getId()) {
            case R.id.tv_address:
                if (!islogin) {
                    Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mActivity, MyAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }

                break;

            case R.id.tv_diary:
                if (!islogin) {
                    Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent2 = new Intent(mActivity, MyDiaryActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("type", "2");
                    bundle2.putString("logType","1");
                    intent2.putExtra("bundle", bundle2);
                    startActivity(intent2);
                }

                break;
            case R.id.tv_set:
                if (!islogin) {
                    Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(mActivity, SetActivity.class));
                }

                break;
        }
    }

    /**
     * civ, ll_1 and ll_2 open their screens without the login check the other entries have.
     */
    @OnClick({R.id.civ, R.id.ll_1, R.id.ll_2, R.id.ll_3})
    public void onViewClicked3(View view) {
        switch (view.getId()) {
            case R.id.civ:
                startActivity(new Intent(mActivity, PersonInfoActivity.class));

                break;
            case R.id.ll_1:
                startActivity(new Intent(mActivity, VipActivity.class));

                break;
            case R.id.ll_2:
                startActivity(new Intent(mActivity, MyJInDouActivity.class));
                break;
            // The all-orders entry keeps the login check, unlike the three cases above it.
            case R.id.ll_3:
                if (!islogin) {
                    Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent2 = new Intent(mActivity, AllOrderActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("type", "1");
                    intent2.putExtra("bundle", bundle2);
                    startActivity(intent2);
                }

                break;

        }
    }

    /**
     * ll_head_2 is visible only while logged out, so this opens the login screen with no check.
     */
    @OnClick(R.id.ll_head_2)
    public void onViewClicked() {
        startActivity(new Intent(mActivity, LoginActivity.class));

    }

    /**
     * Unregistering here pairs with the registration in initData, so a later broadcast does not
     * reach this fragment's receiver and update its views after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            broadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * The about screen opens with no login check; this no-argument method is separate from
     * onViewClicked3(View) and is bound only to tv_about.
     */
    @OnClick(R.id.tv_about)
    public void onViewClicked3() {
        startActivity(new Intent(mActivity, AboutActivity.class));
    }
}
