/*
 * Shows a grade and a suggestion passed in by the calling screen, and closes when the back text is
 * tapped. Both values are read once in initData from the "bundle" extra.
 */
package com.beltetix.medicaltreatment.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HealthPointActivity extends BaseActivity {
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.tv_suggest)
    TextView tvSuggest;
    private String statusType;
    private String detail;
    List<String> list = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_health_point;
    }

    @Override
    protected void initData() {
        super.initData();
        // The caller must attach a Bundle under "bundle" holding "statusType" and "detail"; these
        // strings are shown as given.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        statusType = bundle.getString("statusType");
        detail = bundle.getString("detail");
        tvGrade.setText(statusType);
        tvSuggest.setText(detail);
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        finish();
    }
}
