/*
 * Builds a statistics screen whose line chart shows seven weekday points with random heights.
 * onCreateView finds the views, styles the chart and seeds it with flat zero points labelled MON
 * to SUN. refreshData then animates those points to new random values, and it can be called again
 * to redraw them. Clicks on the city, date and new-order views all go through one listener that
 * has a fast-click guard.
 */
package com.garrotra.zzjr.risk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.util.Util;
import com.jonas.jgraph.graph.JcoolGraph;
import com.jonas.jgraph.models.Jchart;
import com.garrotra.zzjr.risk.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class StatisticsFragment extends Fragment {
    private View rootView;
    private LinearLayout llCityBtn;// 城市按钮
    private LinearLayout llDateSelectBtn;// 日期选择按钮
    private TextView tvDate;
    private TextView tvFinishOrderNum;// 已完成数字
    private TextView tvCancleOrderNum;// 已取消数字
    private Button btnNewOrder;// 去接单按钮
    private TextView tvMonthOrderNum;// 月订单数字
    private TextView tvYearOrderNum;// 年订单数字
    private JcoolGraph mLineChar;// 曲线图

    /**
     * Number of chart points; each index reads a label from xMsg, so the count must not exceed its
     * seven labels.
     */
    private int chartNum = 7;
    private String[] xMsg = { "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_ attributes on the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.main_statistics_fm, null);
        initView();
        initData();
        initListener();
        return rootView;
    }

    private void initView() {
        llCityBtn = rootView.findViewById(R.id.ll_city_btn);
        llDateSelectBtn = rootView.findViewById(R.id.ll_date_select_btn);
        tvDate = rootView.findViewById(R.id.tv_date);
        tvFinishOrderNum = rootView.findViewById(R.id.tv_finish_order_num);
        tvCancleOrderNum = rootView.findViewById(R.id.tv_cancle_order_num);
        btnNewOrder = rootView.findViewById(R.id.btn_new_order);
        tvMonthOrderNum = rootView.findViewById(R.id.tv_month_order_num);
        tvYearOrderNum = rootView.findViewById(R.id.tv_year_order_num);
        mLineChar = rootView.findViewById(R.id.sug_recode_line);
    }

    private void initData() {
        mLineChar.setSelectedMode(1);
        mLineChar.setShaderAreaColors(Color.parseColor("#855AFF"), Color.TRANSPARENT);
        mLineChar.setActivationColor(Color.parseColor("#855AFF"));
        mLineChar.setPaintShaderColors(Color.parseColor("#855AFF"));
        mLineChar.setNormalColor(Color.parseColor("#A262FF"));
        mLineChar.setScrollAble(false);
        List<Jchart> lines = new ArrayList<>();
        // Every seed point uses 0 as its second value, which gives a flat line with the weekday
        // labels before refreshData animates it; only that value differs from the points built in
        // refreshData.
        for (int i = 0; i < chartNum; i++) {
            lines.add(new Jchart(0, 0, xMsg[i], 6256630));
        }
        mLineChar.feedData(lines);

        refreshData();
    }

    private void initListener() {
        llCityBtn.setOnClickListener(clickListener);
        llDateSelectBtn.setOnClickListener(clickListener);
        btnNewOrder.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click that Util.isFastClick reports is dropped before its id is checked.
            if (Util.isFastClick()) return;

            switch (v.getId()) {
                case R.id.ll_city_btn:
                    break;

                case R.id.ll_date_select_btn:
                    break;

                case R.id.btn_new_order:
                    break;
            }
        }
    };

    public void refreshData() {
        SecureRandom random = new SecureRandom();
        final List<Jchart> lines = new ArrayList<>();
        // random.nextInt(50) yields 0 to 49, so each point's value lies between 15 and 64; for
        // example, 0 gives 15 and 49 gives 64.
        for (int i = 0; i < chartNum; i++) {
            lines.add(new Jchart(0, random.nextInt(50) + 15, xMsg[i], 6256630));
        }
        // The change is posted to the chart's message queue, so the animation starts only after
        // the current call, such as onCreateView, has returned.
        mLineChar.post(new Runnable() {
            @Override
            public void run() {
                mLineChar.aniChangeData(lines);
            }
        });

    }
}
