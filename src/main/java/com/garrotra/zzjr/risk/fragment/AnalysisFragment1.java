/*
 * Shows a monthly line chart of daily values and a detail list for one day, both filled from a
 * single POST to Url.ANALYSIS_LIST. getData sends the month as yyyy-MM. Its success callback
 * replaces dateList and dataList, which are kept as parallel lists (same index, same day), redraws
 * the chart and shows the last day's details. The month picker takes startTime from the previous
 * response as its lower bound, and the day picker indexes into dateList and dataList, so both
 * depend on an earlier successful load. Each time the fragment becomes visible it reloads the
 * current month.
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
import com.garrotra.zzjr.risk.utils.RiskLog;
import com.garrotra.zzjr.risk.utils.Utils;
import com.garrotra.zzjr.risk.view.LineChartView;
import com.garrotra.zzjr.risk.view.TriangleView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisFragment1 extends BaseFragment {
    //选择时间
    private RelativeLayout rlTimeBtn;
    //代表时间
    private TextView tvTime;
    //三角形箭头
    private View vArrow;
    //图表区域
    private LinearLayout llChart;
    //图表单位
    private TextView tvChartUnit;

    //选择时间
    private RelativeLayout rlDetailTimeBtn;
    //代表时间
    private TextView tvDetailTime;
    //三角形箭头
    private View vDetailArrow;
    //数据详情
    private LinearLayout llDataLayout;


    /**
     * First available month as returned by the server and read by timeSelectPicker; it stays empty
     * until the first response arrives.
     */
    private String startTime = "";


    //图表日期
    private ArrayList<String> dateList = new ArrayList<>();

    /**
     * Items of the loaded month, index-aligned with dateList so that a picker position selects the
     * matching item.
     */
    private List<AnalysisModel.AnalysisItemModel> dataList = new ArrayList<>();

    /**
     * Can be called on visibility changes before initView has run, which is why tvTime is
     * null-checked; the request is sent either way.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //可见时刷新当月数据
        if (isVisibleToUser) {
            if (tvTime != null) {
                tvTime.setText(Util.formatDate(System.currentTimeMillis(), "yyyy-MM") + "月");
            }
            getData(Util.formatDate(System.currentTimeMillis(), "yyyy-MM"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_fragment;
    }

    @Override
    protected void initView() {
        //时间选择
        rlTimeBtn = findView(R.id.rl_time_btn);
        //时间
        tvTime = findView(R.id.tv_time);
        //时间选择标志
        vArrow = findView(R.id.v_arrow);
        //图表
        llChart = findView(R.id.ll_chart);
        //图表单位
        tvChartUnit = findView(R.id.tv_chart_unit);


        //时间选择
        rlDetailTimeBtn = findView(R.id.rl_detail_time_btn);
        //时间
        tvDetailTime = findView(R.id.tv_detail_time);
        //时间选择标志
        vDetailArrow = findView(R.id.v_detail_arrow);
        //数据详情
        llDataLayout = findView(R.id.ll_data_layout);

    }

    /**
     * Shows the current month as yyyy-MM followed by 月. No data is requested here; loading happens
     * in setUserVisibleHint.
     */
    @Override
    protected void initData() {
        //图表单位
        tvChartUnit.setText("日放款额(万元)");
        //图表时间
        tvTime.setText(Util.formatDate(System.currentTimeMillis(), "yyyy-MM") + "月");
    }

    @Override
    protected void initListener() {
        rlTimeBtn.setOnClickListener(this);
        rlDetailTimeBtn.setOnClickListener(this);
    }

    /**
     * id is the clicked view's id, delivered here because both buttons register this fragment as
     * their listener in initListener.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onClick(int id) {
        switch (id) {
            case R.id.rl_time_btn:
                timeSelectPicker();
                break;
            case R.id.rl_detail_time_btn:
                detailTimeSelectPicker();
                break;
            default:
                break;
        }

    }


    /**
     * 度量月份弹框
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void timeSelectPicker() {

        // These defaults are used when startTime is empty or contains no dash.
        int year = 2016;
        int month = 1;
        if (StringUtils.notNull(startTime) && startTime.contains("-")) {
            String[] starttimeArray = startTime.split("-");
            year = Integer.parseInt(starttimeArray[0]);
            // Calendar months are zero-based, so a startTime of 2017-05 gives month 4, which
            // Calendar reads as May; the day is fixed to 1 below.
            month = Integer.parseInt(starttimeArray[1]) - 1;
        }
        //起始日期
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(year, month, 1);
        //当前日期
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(System.currentTimeMillis());

        // Only the year and month wheels are shown. The range runs from the start month to now,
        // and the wheel opens on the current month. Choosing a month reloads data for it and
        // updates the label.
        TimePickerView pvTime = new TimePickerView.Builder(mActivity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String yearMonth = Util.formatDate(date.getTime(), "yyyy-MM");
                getData(yearMonth);
                tvTime.setText(yearMonth + "月");
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("年", "月", "", "", "", "")
                .setDate(endCalendar)//设置选中时间
                .setRangDate(startCalendar, endCalendar)//设置时间范围
                .isCenterLabel(false)
                .build();
        pvTime.show();
    }

    /**
     * 详情日期弹框
     */
    private void detailTimeSelectPicker() {
        // options1 is the chosen index in dateList. Because dateList and dataList are filled
        // together in getData, the same index picks the matching day's item. If dateList is empty,
        // a selection does nothing.
        OptionsPickerView timePicker = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (dateList != null && dateList.size() > 0) {
                    tvDetailTime.setText(dateList.get(options1) + "日");
                    createDetailView(dataList.get(options1));
                }

            }
        })
                .setTitleText("")
                .setSelectOptions(0)
                .build();
        timePicker.setPicker(dateList);
        timePicker.show();
    }


    /**
     * 获取数据
     */
    private void getData(String date) {
        // The request body holds the timestamp, type 1 and the yyyy-MM month. The same requestTime
        // also goes into the headers through Utils.userHeaders, so both come from one clock
        // reading.
        JSONObject data = new JSONObject();
        //当前时间的毫秒数
        long requestTime = System.currentTimeMillis();
        // A JSONException is only printed, and the request is still sent with whatever fields were
        // put.
        try {
            data.put("__time__", requestTime);
            data.put("type", "1");
            data.put("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON body is passed through SecurityUtils.requestJson, and DecryptModelCallback
        // turns the response into an AnalysisModel before onSuccess runs.
        PostRequest request = OkGo.<AnalysisModel>post(Url.ANALYSIS_LIST)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data));
        request.execute(new DecryptModelCallback<AnalysisModel>(mActivity, AnalysisModel.class) {
            @Override
            public void onSuccess(Response<AnalysisModel> response) {
                AnalysisModel analysisModel = response.body();
                startTime = analysisModel.starttime;
                // Both lists are cleared and rebuilt from the same response list, which keeps
                // their indexes aligned; dateList holds each item's name.
                dateList.clear();
                dataList.clear();
                dataList.addAll(analysisModel.list);
                for (int i = 0; i < analysisModel.list.size(); i++) {
                    dateList.add(analysisModel.list.get(i).name);
                }
                // The last item is selected by default: with items named 1, 2 and 3, the label
                // shows 3日 and the details of item 3 are drawn below.
                if (dateList.size() > 0) {
                    tvDetailTime.setText(dateList.get(dateList.size() - 1) + "日");
                }
                //初始化图表
                initChart(analysisModel);
                if (analysisModel.list.size() > 0) {
                    createDetailView(analysisModel.list.get(analysisModel.list.size() - 1));
                }
            }

            @Override
            public void onError(Response<AnalysisModel> response) {
                super.onError(response);

            }
        });
    }

    /**
     * Builds one chart point per list item, in list order, with the value parsed as an integer and
     * the name used as the label.
     */
    private void initChart(AnalysisModel model) {

        List<LineChartView.Data> datas = new ArrayList<LineChartView.Data>();

        for (int i = 0; i < model.list.size(); i++) {
            LineChartView.Data data = new LineChartView.Data(Integer.parseInt(model.list.get(i).value), model.list.get(i).name);
            RiskLog.e("initChart-----", model.list.get(i).value + "   " + model.list.get(i).name);
            datas.add(data);
        }

        // A fresh chart layout is inflated on every load; removeAllViews before addView keeps only
        // one chart in llChart.
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.chart1_layout_hor_scorll, null);
        LineChartView lineChartView = view
                .findViewById(R.id.line_chart);
        TriangleView triangleView = view.findViewById(R.id.triangleview);

        lineChartView.setData(datas);
        lineChartView.setBezierLine(false);// 直线还是曲线
        lineChartView.setRulerYSpace(10);// Y轴刻度大小
        lineChartView.setStepSpace(40);
        lineChartView.setMargainYLeft(0);// Y轴刻度左侧预留
        lineChartView.isShowY(false);
        triangleView.setdarw(5, 8, 5);
        llChart.removeAllViews();
        llChart.addView(view);
    }


    /**
     * Rebuilds the detail area for one item. datelist is a list of groups, and each row in a group
     * becomes one analysis_detail_item view; each group is followed by one divider. For example,
     * groups of sizes 2 and 3 give 2 rows, a divider, 3 rows and a divider.
     */
    private void createDetailView(AnalysisModel.AnalysisItemModel analysisItemModel) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Clearing first replaces the previous day's rows instead of appending to them.
        llDataLayout.removeAllViews();
        for (int i = 0; i < analysisItemModel.datelist.size(); i++) {
            for (int j = 0; j < analysisItemModel.datelist.get(i).size(); j++) {
                //单个数据
                AnalysisModel.AnalysisItemModel.AnalysisDetailItemModel model = analysisItemModel.datelist.get(i).get(j);
                View view = inflater.inflate(R.layout.analysis_detail_item, null);
                //单个数据名称
                TextView tvName = view.findViewById(R.id.tv_name);
                //单个数据数值
                TextView tvValue = view.findViewById(R.id.tv_value);
                //百分比提示part1
                TextView tvTipPart1 = view.findViewById(R.id.tv_tip_part1);
                //百分比提示part2
                TextView tvTipPart2 = view.findViewById(R.id.tv_tip_part2);
                //百分比提示箭头
                View vTipIcon = view.findViewById(R.id.v_tip_icon);

                tvName.setText(model.title);
                tvValue.setText(model.value);
                tvTipPart1.setText(model.tip);
                tvTipPart2.setText(model.tipvalue);
                // Type 1 shows the up arrow and type 2 the down arrow; any other value hides the
                // icon with GONE, so it takes no space.
                if (model.type.equals("1")) {
                    vTipIcon.setVisibility(View.VISIBLE);
                    vTipIcon.setBackgroundResource(R.drawable.up_icon);
                } else if (model.type.equals("2")) {
                    vTipIcon.setVisibility(View.VISIBLE);
                    vTipIcon.setBackgroundResource(R.drawable.down_icon);
                } else {
                    vTipIcon.setVisibility(View.GONE);
                }


                llDataLayout.addView(view);


            }
            View view = inflater.inflate(R.layout.dividing_line_half, null);
            llDataLayout.addView(view);
        }
    }
}
