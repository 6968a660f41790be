/*
 * Adds or edits a shipping address. initData reads the bundle's type and id. For an edit, it
 * fetches the user's whole address list and fills the four fields from the row whose id matches.
 * Saving first checks the fields locally. It then posts to the add or the update endpoint. On a
 * "200" result it returns RESULT_OK and finishes. The user id always comes from the "userinfo"
 * preferences file.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.AddressArrayBean;
import com.beltetix.medicaltreatment.content.Url;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增/编辑地址: type "1" adds, type "2" edits the address "id" (its row is found in the list).
 */
public class AddAddressActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_area)
    EditText etArea;
    @BindView(R.id.et_detail)
    EditText etDetail;
    private String type;
    private String addressId;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initData() {
        super.initData();
        // The caller must pass a "bundle" extra that holds "type", or the lines below throw. "id"
        // is only read back when editing.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        type = bundle.getString("type");
        addressId = bundle.getString("id");
        tvTitle.setText(type.equals("2") ? "编辑地址" : "新增地址");
        // Only type "2" loads the existing row; otherwise the fields start empty.
        if (type.equals("2")) {
            initinfo();
        }
    }

    //编辑时从地址列表取出这一条
    private void initinfo() {
        // There is no single-address request: the full list for this user is fetched and scanned
        // for the matching id.
        OkGo.<String>post(Url.URL + "userAddress/userAddressList.do")
                .params("userId", new SPHelper(this, "userinfo").getString("id"))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // A result other than "200", or a body that fails to parse, leaves the
                            // fields empty without any message.
                            if (new JSONObject(response.body()).getString("result").equals("200")) {
                                AddressArrayBean bean = new Gson().fromJson(response.body(), AddressArrayBean.class);
                                for (AddressArrayBean.DataBean row : bean.getData()) {
                                    // If no row matches, nothing is filled in. If ids repeated,
                                    // the last match would win.
                                    if (row.getId().equals(addressId)) {
                                        etName.setText(row.getName());
                                        etPhone.setText(row.getPhone());
                                        etArea.setText(row.getArea());
                                        etDetail.setText(row.getDetailaddress());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick({R.id.tv_back, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_save:
                // Inputs are trimmed before the checks, so a name made only of spaces counts as
                // empty.
                String name = etName.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                String area = etArea.getText().toString().trim();
                String detail = etDetail.getText().toString().trim();
                if (name.length() == 0) {
                    Toast.makeText(this, "请输入收货人", Toast.LENGTH_SHORT).show();
                } else if (phone.length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if (area.length() == 0 || detail.length() == 0) {
                    Toast.makeText(this, "请输入完整的地址", Toast.LENGTH_SHORT).show();
                } else {
                    // add picks both the endpoint and the identifying parameter. Adding sends the
                    // user's id as userId, and editing sends the address id as id.
                    boolean add = type.equals("1");
                    OkGo.<String>post(Url.URL + (add ? "userAddress/addAddress.do" : "userAddress/updateAddress.do"))
                            .params(add ? "userId" : "id", add ? new SPHelper(this, "userinfo").getString("id") : addressId)
                            .params("name", name)
                            .params("phone", phone)
                            .params("area", area)
                            .params("detailaddress", detail)
                            .tag(this)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body());
                                        // "type" "1" makes MyAddressActivity reload its list
                                        if (jsonObject.getString("result").equals("200")) {
                                            setResult(RESULT_OK, new Intent().putExtra("type", "1"));
                                            finish();
                                        }
                                        // This toast runs for every response that parses, success
                                        // or not, and shows the server's own message even after
                                        // finish().
                                        Toast.makeText(AddAddressActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                break;
        }
    }
}
