/*
 * Shows the stored user's per-period totals as a four-bar chart. initData styles the chart, fills
 * it with four zero-height bars and then calls initInfo. initInfo posts the user id to the server.
 * On a "200" result it rebuilds the four bars from the returned counts, padding missing periods
 * with zero, and swaps the new data into the chart. The callback also updates the period label,
 * or, once four periods exist, shows tv_over and hides ll_2. Clicks either close the screen or
 * open CollectionRecordsActivity.
 */
package com.beltetix.medicaltreatment.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.base.BaseActivity;
import com.beltetix.medicaltreatment.bean.PeriodBean;
import com.beltetix.medicaltreatment.content.Url;
import com.beltetix.medicaltreatment.view.MyXFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PeriodDataActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.bc)
    BarChart chart;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.tv_period)
    TextView tv_period;
    @BindView(R.id.tv_over)
    TextView tv_over;
    @BindView(R.id.ll_2)
    LinearLayout ll_2;
    private ArrayList<BarEntry> yEntries;
    /**
     * The x-axis labels, handed to MyXFormatter; bars sit at x = 0 to 3, one per entry here.
     */
    protected String[] values = new String[]{"第一周期", "第二周期", "第三周期", "第四周期"};
    private String id;
    /**
     * Holds the counts from the server response; initInfo appends to it rather than replacing it,
     * and picks the bar layout from its size.
     */
    private List<Integer> dataSumCount = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_period_data;
    }

    @Override
    protected void initData() {
        super.initData();
        // The user id saved under "userinfo"; it is sent as the userId parameter in initInfo.
        id = new SPHelper(this, "userinfo").getString("id");
        // With touch turned off, the chart ignores all gestures, so the double-tap zoom setting
        // further down has no visible effect.
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        YAxis rightAxis = chart.getAxisRight();
        //右侧y轴上的标签是否显示
        rightAxis.setEnabled(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.white));
        leftAxis.setTextSize(17f);
        leftAxis.setGridColor(getResources().getColor(R.color.transparent));
        leftAxis.setEnabled(false);
        final MyXFormatter xAxisFormatter = new MyXFormatter(values);
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setTextSize(17f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x轴的位置
        // A granularity of 1 with a label count of 4 gives one x label per bar index, 0 through 3.
        xAxis.setGranularity(1f); //最小间隔
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setGridColor(getResources().getColor(R.color.transparent));
        xAxis.setLabelCount(4);
        xAxis.setValueFormatter(xAxisFormatter);

        Description description = new Description();
        description.setText("指标");
        description.setTextSize(17f);
        description.setTextColor(getResources().getColor(R.color.white));
        description.setEnabled(false);
        chart.setDescription(description);
        chart.setDoubleTapToZoomEnabled(true);
        final Legend legend = chart.getLegend();
        legend.setWordWrapEnabled(false);// 图例不自动换行

        legend.setForm(Legend.LegendForm.NONE); //坐标前面显示类型 LINE NONE CIRCLE
        // The legend stays enabled but draws no form and uses transparent text, so it takes up
        // space yet shows nothing.
        legend.setTextColor(getResources().getColor(R.color.transparent));
        //Y轴的数据集合，先全部置0
        yEntries = new ArrayList<>();
        // Four zero bars let the axis and labels draw before the network response arrives; the
        // callback replaces them.
        yEntries.add(new BarEntry(0, 0));
        yEntries.add(new BarEntry(1, 0));
        yEntries.add(new BarEntry(2, 0));
        yEntries.add(new BarEntry(3, 0));


        //创建实例
        BarDataSet lineDataSet = new BarDataSet(yEntries, "压力值");
        lineDataSet.setColor(getResources().getColor(R.color.white));//柱子颜色
        // The placeholder values are drawn in transparent text so the zeros stay hidden; the real
        // data set in the callback uses white.
        lineDataSet.setValueTextColor(getResources().getColor(R.color.transparent));
        lineDataSet.setValueTextSize(17f);
        //放入数据
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet);
        //创建BarData
        BarData lineData = new BarData(dataSets);
        //显示数值
        lineData.setDrawValues(true);
        // The bar width is a fraction of the one-unit spacing between x positions, so each bar
        // fills a fifth of its slot.
        lineData.setBarWidth(0.2f);
        chart.setData(lineData);//放入数据
        chart.invalidate();//刷新

        // Runs last because its callback replaces the chart data that was set up just above.
        initInfo();

    }

    private void initInfo() {
        // Posts userId and type 1; the request is tagged with this activity.
        PostRequest<String> stringPostRequest = OkGo.<String>post(Url.URL + "userInfo/userEquipmentData")
                .params("userId", id)
                .params("type", 1)
                .tag(this);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("userEquipmentData", response.body());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    String result = jsonObject.getString("result");
                    // Android's JSONObject.getString converts a numeric result to text, so both
                    // 200 and "200" pass. A body without a "result" key throws and lands in the
                    // catch, leaving the zero bars in place.
                    if (result.equals("200")) {
                        Gson gson = new Gson();
                        // The whole body is parsed a second time, now into PeriodBean, to read the
                        // dataSumCount list.
                        PeriodBean periodBean = gson.fromJson(response.body(), PeriodBean.class);


                        dataSumCount.addAll(periodBean.getDataSumCount());
                        yEntries = new ArrayList<>();
                        // Example: the server returns [5, 8], so the size is 2. The bars become 5,
                        // 8, 0 and 0, and tv_period shows the second label. Each case pads to four
                        // entries so every x label keeps a bar.
                        switch (dataSumCount.size()) {
                            case 1:
                                yEntries.add(new BarEntry(0f, dataSumCount.get(0)));
                                yEntries.add(new BarEntry(1f, 0));
                                yEntries.add(new BarEntry(2f, 0));
                                yEntries.add(new BarEntry(3f, 0));
                                tv_period.setText("第一周期");
                                break;


                            case 2:

                                yEntries.add(new BarEntry(0f, dataSumCount.get(0)));
                                yEntries.add(new BarEntry(1f, dataSumCount.get(1)));
                                yEntries.add(new BarEntry(2f, 0));
                                yEntries.add(new BarEntry(3f, 0));
                                tv_period.setText("第二周期");
                                break;
                            case 3:
                                yEntries.add(new BarEntry(0f, dataSumCount.get(0)));
                                yEntries.add(new BarEntry(1f, dataSumCount.get(1)));
                                yEntries.add(new BarEntry(2f, dataSumCount.get(2)));
                                yEntries.add(new BarEntry(3f, 0));
                                tv_period.setText("第三周期");

                                break;

                            case 4:
                                yEntries.add(new BarEntry(0f, dataSumCount.get(0)));
                                yEntries.add(new BarEntry(1f, dataSumCount.get(1)));
                                yEntries.add(new BarEntry(2f, dataSumCount.get(2)));
                                yEntries.add(new BarEntry(3f, dataSumCount.get(3)));
                                // With all four periods present, tv_period is left unchanged;
                                // tv_over appears and ll_2 is hidden instead.
                                tv_over.setVisibility(View.VISIBLE);
                                ll_2.setVisibility(View.GONE);
                                break;
                            // For an empty list or more than four counts, yEntries stays empty.
                            // The chart then gets a data set with no bars, which replaces the zero
                            // placeholders.
                            default:
                                break;

                        }
                        //创建实例
                        BarDataSet lineDataSet = new BarDataSet(yEntries, "压力值");
                        lineDataSet.setColor(getResources().getColor(R.color.white));//柱子颜色
                        lineDataSet.setValueTextColor(getResources().getColor(R.color.white));
                        lineDataSet.setValueTextSize(17f);
                        //放入数据
                        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                        dataSets.add(lineDataSet);
                        //创建BarData
                        BarData lineData = new BarData(dataSets);
                        //显示数值
                        lineData.setDrawValues(true);
                        lineData.setBarWidth(0.2f);
                        // setData swaps in the whole new BarData, and invalidate redraws it.
                        chart.setData(lineData);//放入数据
                        chart.invalidate();//刷新


                    }

                } catch (JSONException e) {
                    // 返回内容无法解析时忽略
                }

            }

        });
    }

    /**
     * iv_back closes this screen; ll_4 opens the collection records screen on top of it.
     */
    @OnClick({R.id.iv_back, R.id.ll_4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_4:
                startActivity(new Intent(this, CollectionRecordsActivity.class));
                break;
        }
    }
}
