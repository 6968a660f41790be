/*
 * Builds one row of three radio options per entry of questions(), adds up the checked options on
 * submit and returns a level string as the activity result. initData fills `groups` in question
 * order, and onViewClicked reads them back in that order. Subclasses change only title() and
 * questions(), so the scoring and the result key stay shared. Back closes the screen without
 * setting any result.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.base.BaseActivity;

import java.util.ArrayList;

/**
 * 颈椎自测问卷: each answer scores 0 (没有), 1 (偶尔) or 2 (经常); the total's third of the
 * maximum gives the "level" 轻度 / 中度 / 重度 handed back to HealthTest2Activity.
 * QuestionnaireActivity2 asks the lumbar questions.
 */
public class QuestionnaireActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll)
    LinearLayout ll;
    /**
     * One group per question, in display order; its size also sets the maximum score, so the
     * thresholds adapt to any number of questions.
     */
    private ArrayList<RadioGroup> groups = new ArrayList<>();

    protected String title() {
        return "颈椎自测";
    }

    /**
     * Any count of questions works, because the maximum score comes from groups.size() and not
     * from a fixed number.
     */
    protected String[] questions() {
        return new String[]{"1.颈部是否酸痛或僵硬？", "2.是否有头晕、头痛？", "3.手臂或手指是否发麻？",
                "4.转头时颈部是否受限或有弹响？", "5.每天低头看手机、电脑是否超过4小时？"};
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_questionnaire;
    }

    @Override
    protected void initData() {
        super.initData();
        tvTitle.setText(title());
        for (String question : questions()) {
            TextView tv = new TextView(this);
            tv.setText(question);
            tv.setPadding(0, 30, 0, 10);
            ll.addView(tv);
            RadioGroup rg = new RadioGroup(this);
            rg.setOrientation(LinearLayout.HORIZONTAL);
            // The option's position sets its score, so reordering these labels changes the
            // scoring: 没有 at index 0, 偶尔 at 1, 经常 at 2.
            for (String option : new String[]{"没有", "偶尔", "经常"}) {
                RadioButton rb = new RadioButton(this);
                rb.setText(option);
                rg.addView(rb);
            }
            ll.addView(rg);
            groups.add(rg);
        }
    }

    @OnClick({R.id.tv_back, R.id.tv_submit})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_back) {
            finish();
            return;
        }
        int score = 0;
        for (RadioGroup rg : groups) {
            // the index of the checked option is its score; none checked gives -1
            int answer = rg.indexOfChild(rg.findViewById(rg.getCheckedRadioButtonId()));
            // A single unanswered group stops the submit with a toast and returns nothing, leaving
            // the screen open for the user to finish.
            if (answer < 0) {
                Toast.makeText(this, "请回答全部问题", Toast.LENGTH_SHORT).show();
                return;
            }
            score += answer;
        }
        int max = groups.size() * 2;
        // Multiplying the score by 3 keeps the thresholds exact in integers; dividing the maximum
        // would lose precision, since 10 / 3 truncates to 3. With five questions max is 10: a
        // score of 3 gives 9 ≤ 10, so 轻度; a score of 5 gives 15 ≤ 20, so 中度; a score of 7 gives 21
        // > 20, so 重度.
        String level = score * 3 <= max ? "轻度" : score * 3 <= max * 2 ? "中度" : "重度";
        setResult(RESULT_OK, new Intent().putExtra("level", level));
        finish();
    }
}
