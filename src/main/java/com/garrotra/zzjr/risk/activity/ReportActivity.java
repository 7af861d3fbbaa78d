/*
 * Shows two report panels, a smart report and a statistical analysis, in two stacked frames and
 * switches between them with a pair of tab buttons. setTabSelection clears both tabs, then makes
 * one frame visible and restyles its button. Each fragment is created and added to its own frame
 * the first time its tab is picked. The first tab is selected when the data is set up, and the
 * back button closes the screen.
 */
package com.garrotra.zzjr.risk.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.fragment.SmartReportFragment;
import com.garrotra.zzjr.risk.fragment.StatisticalAnalysisFragment;

public class ReportActivity extends BaseActivity {

    private LinearLayout btLeft;
    private TextView tvTitle;

    private Button btnSmartReport;
    private Button btnStatisticalAnalysis;
    private FrameLayout fmSmartReport;
    private FrameLayout fmStatisticalAnalysis;

    /**
     * Each fragment stays null until its tab is first selected. After that it stays attached, and
     * only its frame's visibility changes.
     */
    private SmartReportFragment smartReportFragment;
    private StatisticalAnalysisFragment statisticalAnalysisFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.report_layout;
    }


    @Override
    protected void initView() {
        btLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        btnSmartReport = findViewById(R.id.btn_smart_report);
        btnStatisticalAnalysis = findViewById(R.id.btn_statistical_analysis);
        fmSmartReport = findViewById(R.id.fm_smart_report);
        fmStatisticalAnalysis = findViewById(R.id.fm_statistical_analysis);
    }

    @Override
    protected void initData() {
        tvTitle.setText("销售统计");
        // Opens on the smart report tab, so that fragment is created straight away.
        setTabSelection(1);
    }

    @Override
    protected void initListener() {
        btLeft.setOnClickListener(this);
        btnSmartReport.setOnClickListener(this);
        btnStatisticalAnalysis.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
        }
    }

    @Override
    protected void fastClick(int id) {
        switch (id) {
            case R.id.btn_smart_report:
                setTabSelection(1);
                break;
            case R.id.btn_statistical_analysis:
                setTabSelection(2);
                break;
            default:
                break;
        }
    }


    /**
     * Index 1 selects the smart report and index 2 selects the statistical analysis. Any other
     * value still runs clearTabState, so both frames are left hidden. Any exception is caught and
     * printed, and the tab styling done before it stays in place.
     */
    public void setTabSelection(int index) {
        try {
            // 每次选中之前先清除掉上次的选中状态
            clearTabState();
            // The transaction is committed only when a fragment is added, on the first visit to a
            // tab. On later visits it is discarded unused, and only the visibility set by
            // setTab1Pressed or setTab2Pressed changes what is shown.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            switch (index) {
                case 1:
                    setTab1Pressed();
                    if (smartReportFragment == null) {
                        smartReportFragment = new SmartReportFragment();
                        transaction.add(R.id.fm_smart_report, smartReportFragment);
                        transaction.commit();
                    }
                    break;
                case 2:
                    setTab2Pressed();
                    if (statisticalAnalysisFragment == null) {
                        statisticalAnalysisFragment = new StatisticalAnalysisFragment();
                        transaction.add(R.id.fm_statistical_analysis, statisticalAnalysisFragment);
                        transaction.commit();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearTabState() {
        setTab1UnPressed();
        setTab2UnPressed();
    }

    public void setTab1Pressed() {
        // The selected tab gets a blue background with white text, and its frame is shown.
        fmSmartReport.setVisibility(View.VISIBLE);
        btnSmartReport.setBackgroundResource(R.color.ct0_blue);
        btnSmartReport.setTextColor(mContext.getResources().getColor(R.color.c_white));
    }

    public void setTab1UnPressed() {
        // INVISIBLE rather than GONE keeps the hidden frame's layout space. The unselected tab is
        // styled as white with blue text, the reverse of the selected look.
        fmSmartReport.setVisibility(View.INVISIBLE);
        btnSmartReport.setBackgroundResource(R.color.c_white);
        btnSmartReport.setTextColor(mContext.getResources().getColor(R.color.ct0_blue));
    }

    public void setTab2Pressed() {
        fmStatisticalAnalysis.setVisibility(View.VISIBLE);
        btnStatisticalAnalysis.setBackgroundResource(R.color.ct0_blue);
        btnStatisticalAnalysis.setTextColor(mContext.getResources().getColor(R.color.c_white));
    }

    public void setTab2UnPressed() {
        fmStatisticalAnalysis.setVisibility(View.INVISIBLE);
        btnStatisticalAnalysis.setBackgroundResource(R.color.c_white);
        btnStatisticalAnalysis.setTextColor(mContext.getResources().getColor(R.color.ct0_blue));
    }


}
