/*
 * Hosts five order lists in a ViewPager, with a row of five tab labels. Swiping and tapping a
 * label both end in select, which colours the label at the current index blue and the rest grey.
 * The starting page comes from the bundle's type.
 */
package com.beltetix.medicaltreatment.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.fragment.orderfragment.OrderFragment_1;
import com.beltetix.medicaltreatment.fragment.orderfragment.OrderFragment_2;
import com.beltetix.medicaltreatment.fragment.orderfragment.OrderFragment_3;
import com.beltetix.medicaltreatment.fragment.orderfragment.OrderFragment_4;
import com.beltetix.medicaltreatment.fragment.orderfragment.OrderFragment_5;

import java.util.List;

/**
 * The order tabs 全部/待付款/待发货/待收货/已完成 (OrderFragment_1..5); bundle "type" "1".."5" picks the
 * first tab shown.
 */
public class AllOrderActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindViews({R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5})
    List<TextView> tabs;
    /**
     * The array index is the page index and must stay aligned with the order of the five bound
     * labels.
     */
    private final Fragment[] fragments = {new OrderFragment_1(), new OrderFragment_2(), new OrderFragment_3(),
            new OrderFragment_4(), new OrderFragment_5()};

    @Override
    protected int setLayoutId() {
        return R.layout.activity_all_order;
    }

    @Override
    protected void initData() {
        super.initData();
        tvTitle.setText(R.string.s2_my_order);
        // All tabs stay alive, so each fragment keeps the list it loaded once.
        vp.setOffscreenPageLimit(fragments.length - 1);
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter only asks for an item when the fragment manager holds no
                // fragment for that position yet.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // The type must be numeric: "3" gives index 2. The direct call to select covers index 0,
        // for which setCurrentItem raises no page change.
        int tab = Integer.parseInt(getIntent().getBundleExtra("bundle").getString("type")) - 1;
        vp.setCurrentItem(tab);
        select(tab);
    }

    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(getResources().getColor(i == position ? R.color.mybule : R.color.background_word));
        }
    }

    @OnClick({R.id.tv_back, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_back) {
            finish();
        } else {
            // indexOf matches the clicked view against the bound labels, so tv_1 gives page 0.
            vp.setCurrentItem(tabs.indexOf(view));
        }
    }
}
