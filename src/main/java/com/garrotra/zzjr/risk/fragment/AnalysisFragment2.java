/*
 * Draws a year's monthly values as a line chart and lists detail rows for one month, both loaded
 * from Url.ANALYSIS_LIST with type "2". Data is requested when the fragment becomes visible and
 * again each time a year is picked. getData's success callback refills the shared startTime,
 * dateList and dataList, redraws the chart in llChart and builds the rows for the last month in
 * llDataLayout. The period picker reads dateList and dataList by the same index, so onSuccess
 * fills both lists together and in one order. startTime from the latest response sets the earliest
 * year the year picker offers.
 */
package com.garrotra.zzjr.risk.fragment;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.pickerview.OptionsPickerView;
import com.caltezo.pickerview.TimePickerView;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.model.AnalysisModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.garrotra.zzjr.risk.view.LineChartView;
import com.garrotra.zzjr.risk.view.TriangleView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分析页面2
 */
public class AnalysisFragment2 extends BaseFragment {


    private RelativeLayout rlTimeBtn;
    private TextView tvTime;
    private View vArrow;
    private LinearLayout llChart;
    private TextView tvChartUnit;

    private RelativeLayout rlDetailTimeBtn;

    private TextView tvDetailTime;
    private View vDetailArrow;
    private LinearLayout llDataLayout;

    private String startTime = "";  //最小可选的时间
    private ArrayList<String> dateList = new ArrayList<>();     //日期列表
    private List<AnalysisModel.AnalysisItemModel> dataList = new ArrayList<>();       //日期对应的详细数据

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The null check covers a visibility change that arrives before initView has bound the
            // views; the request for the current year is sent either way.
            if (tvTime != null) {
                tvTime.setText(Util.formatDate(System.currentTimeMillis(),"yyyy") + "年");
            }
            getData(Util.formatDate(System.currentTimeMillis(),"yyyy"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_fragment;
    }

    @Override
    protected void initView() {
        // Must run before initData and initListener, which use tvChartUnit, tvTime and both
        // buttons without null checks.
        rlTimeBtn = findView(R.id.rl_time_btn);
        tvTime = findView(R.id.tv_time);
        vArrow = findView(R.id.v_arrow);
        llChart = findView(R.id.ll_chart);
        tvChartUnit = findView(R.id.tv_chart_unit);

        rlDetailTimeBtn = findView(R.id.rl_detail_time_btn);
        tvDetailTime = findView(R.id.tv_detail_time);
        vDetailArrow = findView(R.id.v_detail_arrow);
        llDataLayout = findView(R.id.ll_data_layout);

    }

    @Override
    protected void initData() {

        tvChartUnit.setText("月放款额(万元)");
        tvTime.setText(Util.formatDate(System.currentTimeMillis(),"yyyy") + "年");
    }

    @Override
    protected void initListener() {
        // Both buttons report to this fragment, and onClick below tells them apart by view id.
        rlTimeBtn.setOnClickListener(this);
        rlDetailTimeBtn.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.rl_time_btn:
                timeSelectPicker();
                break;
            case R.id.rl_detail_time_btn:
                detailTimeSelectPicker();
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void timeSelectPicker() {
        //时间选择器
        int year = 2016;
        int month = 0;
        // startTime is either "<year>-<month>", split on "-" with the year first, or a bare year.
        // For a bare year, month keeps its value of 0, January.
        if (StringUtils.notNull(startTime) && startTime.contains("-")) {
            String[] starttimeArray = startTime.split("-");
            year = Integer.parseInt(starttimeArray[0]);
            month = Integer.parseInt(starttimeArray[1]) - 1;
        } else if (StringUtils.notNull(startTime)) {
            year = Integer.parseInt(startTime);
        }
        // Calendar months count from 0, so a month part of "03" becomes 2 and the lower bound is
        // the first day of that month. set(year, month, 1) changes only those three fields, so the
        // time of day stays the current one from getInstance.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(year, month, 1);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(System.currentTimeMillis());

        // The picker opens on now and is bounded from startCalendar to now. Only the year of the
        // chosen date is kept; it is used to reload the data and to update the year label.
        TimePickerView timePicker = new TimePickerView.Builder(mActivity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String pickedYear = Util.formatDate(date.getTime(),"yyyy");
                getData(pickedYear);
                tvTime.setText(pickedYear + "年");
            }
        })
                .setType(new boolean[]{true, false, false, false, false, false})// 只显示年
                .setLabel("年", "月", "", "", "", "")
                .setDate(endCalendar)
                .setRangDate(startCalendar, endCalendar)
                .isCenterLabel(false)
                .build();
        timePicker.show();

    }

    private void detailTimeSelectPicker() {
        // Choosing index options1 shows that label and rebuilds the rows from dataList at the same
        // index. This works because onSuccess keeps both lists in parallel. With an empty dateList
        // a choice does nothing, and the picker always opens with index 0 selected.
        OptionsPickerView periodPicker = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (dateList != null && dateList.size() > 0) {
                    tvDetailTime.setText(dateList.get(options1));
                    createDetailView(dataList.get(options1));
                }
            }
        }).setTitleText("")
                .setSelectOptions(0)
                .build();
        periodPicker.setPicker(dateList);
        periodPicker.show();
    }

    private void getData(String date) {
        // Both callers pass a year string from formatDate with "yyyy" as date.
        JSONObject data = new JSONObject();
        // The same requestTime goes into the body as __time__ and into Utils.userHeaders, so the
        // header and the body carry one timestamp.
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            data.put("type", "2");      // 2:月   3:季
            data.put("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body passes through SecurityUtils.requestJson before upload. DecryptModelCallback is
        // given AnalysisModel.class and hands onSuccess a response whose body is an AnalysisModel.
        OkGo.<AnalysisModel>post(Url.ANALYSIS_LIST)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data))
                .execute(new DecryptModelCallback<AnalysisModel>(mActivity, AnalysisModel.class) {
                    @Override
                    public void onSuccess(Response<AnalysisModel> response) {
                        AnalysisModel analysisModel = response.body();
                        // startTime is replaced on every success, so the year picker's lower bound
                        // follows the latest response.
                        startTime = analysisModel.starttime;
                        // The lists are cleared and refilled in one order, so dateList at i labels
                        // dataList at i. Each name gets the 月 suffix; for example, name "3"
                        // becomes "3月".
                        dateList.clear();
                        dataList.clear();
                        dataList.addAll(analysisModel.list);
                        for (int i = 0; i < analysisModel.list.size(); i++) {
                            dateList.add(analysisModel.list.get(i).name + "月");
                        }
                        // The last item is the period shown by default, in both the label and the
                        // detail rows. An empty list, a year with no periods, shows none.
                        tvDetailTime.setText(dateList.isEmpty() ? "" : dateList.get(dateList.size() - 1));
                        initChart(analysisModel);
                        if (dateList.isEmpty()) {
                            llDataLayout.removeAllViews();
                        } else {
                            createDetailView(analysisModel.list.get(analysisModel.list.size() - 1));
                        }
                    }

                    @Override
                    public void onError(Response<AnalysisModel> response) {
                        // Nothing here touches the fields, the chart or the labels, so the
                        // previous load stays on screen after an error.
                        super.onError(response);
                    }
                });
    }

    /**
     * 更新折线图
     *
     * @param model
     */
    private void initChart(AnalysisModel model) {
        // Each item's value must be a whole-number string, because Integer.parseInt throws
        // NumberFormatException on a value such as "12.5". The item's name becomes the label of
        // its point.
        List<LineChartView.Data> datas = new ArrayList<>();
        for (int i = 0; i < model.list.size(); i++) {
            LineChartView.Data data = new LineChartView.Data(Integer.parseInt(model.list.get(i).value), model.list.get(i).name);
            datas.add(data);
        }
        // A new horizontally scrolling chart view is inflated on each call and replaces whatever
        // llChart held, so repeated loads never stack charts.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.chart1_layout_hor_scorll, null);
        LineChartView lineChartView = view.findViewById(R.id.line_chart);
        TriangleView triangleView = view.findViewById(R.id.triangleview);
        lineChartView.setData(datas);
        lineChartView.setBezierLine(false);
        lineChartView.setRulerYSpace(10);           //设置Y轴内容纵向距离
        lineChartView.setStepSpace(40);             //设置X轴内容横向距离
        lineChartView.setMargainYLeft(0);          // 设置左填充
        lineChartView.isShowY(false);               //不显示纵轴坐标
        triangleView.setdarw(5, 8, 5);
        llChart.removeAllViews();
        llChart.addView(view);
    }

    /**
     * 创建下方详细图表
     *
     * @param analysisItemModel 当前选中的月份数据对象
     */
    private void createDetailView(AnalysisModel.AnalysisItemModel analysisItemModel) {

        // Rebuilds llDataLayout from scratch. Each group in datelist adds one analysis_detail_item
        // row per entry, then a dividing_line_half view, including after the last group. For
        // example, groups of sizes 2 and 3 give 2 rows, a divider, 3 rows and a divider: seven
        // children.
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        llDataLayout.removeAllViews();
        View view;
        for (int i = 0; i < analysisItemModel.datelist.size(); i++) {
            for (int j = 0; j < analysisItemModel.datelist.get(i).size(); j++) {
                AnalysisModel.AnalysisItemModel.AnalysisDetailItemModel model = analysisItemModel.datelist.get(i).get(j);
                view = inflater.inflate(R.layout.analysis_detail_item, null);
                TextView tvName = view.findViewById(R.id.tv_name);
                TextView tvValue = view.findViewById(R.id.tv_value);
                TextView tvTipPart1 = view.findViewById(R.id.tv_tip_part1);
                TextView tvTipPart2 = view.findViewById(R.id.tv_tip_part2);
                View vTipIcon = view.findViewById(R.id.v_tip_icon);
                tvName.setText(model.title);
                tvValue.setText(model.value);
                tvTipPart1.setText(model.tip);
                tvTipPart2.setText(model.tipvalue);
                // A type of "1" shows the up icon and "2" shows the down icon. Any other value
                // sets GONE, which hides the icon and also frees its space in the row.
                if (model.type.equals("1")) {       //上升
                    vTipIcon.setVisibility(View.VISIBLE);
                    vTipIcon.setBackgroundResource(R.drawable.up_icon);
                } else if (model.type.equals("2")) { //下降
                    vTipIcon.setVisibility(View.VISIBLE);
                    vTipIcon.setBackgroundResource(R.drawable.down_icon);
                } else {
                    vTipIcon.setVisibility(View.GONE);
                }
                llDataLayout.addView(view);
            }
            view = inflater.inflate(R.layout.dividing_line_half, null);
            llDataLayout.addView(view);
        }
    }
}
