/*
 * Switches between two frames, "抢单" and "我的订单", with a TopTabLayout. Selecting a tab shows its
 * frame and makes the other invisible. The second frame is filled with an OrderFragmentBackup2 the
 * first time it is chosen. In this class the first frame receives no child fragment.
 */
package com.garrotra.zzjr.risk.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.caltezo.util.FontUtil;
import com.caltezo.view.TopTabLayout;
import com.garrotra.zzjr.risk.R;

/**
   * 备份：待评估订单
 */
public class OrderFragmentBackup extends BaseLazyFragment {
    private TopTabLayout topTabLayout;

    /**
     * Null until tab 1 is first selected.
     */
    OrderFragmentBackup2 myOrderFragmentBackup2;
    private FrameLayout flEvaluate,flLoan;

    @Override
    protected int getLayoutId() {
        return R.layout.main_order_fm;
    }

    @Override
    protected void initView() {
        topTabLayout = findViewById(R.id.top_tab_layout);
        flEvaluate = findViewById(R.id.fl_evaluate);
        flLoan = findViewById(R.id.fl_loan);
    }

    @Override
    protected void initData() {
        topTabLayout.setTitles("抢单", "我的订单");

        FontUtil.applyFont(mActivity, topTabLayout);

        // Opens on the first tab, which only changes visibility.
        setTabSelection(0);

    }

    @Override
    protected void initListener() {
        // Every tab tap goes through setTabSelection with the tapped position.
        topTabLayout.setOnSelectListener(selectListener);
    }

    @Override
    protected void onClick(int id) {
    }

    TopTabLayout.OnSelectListener selectListener = new TopTabLayout.OnSelectListener() {
        @Override
        public void onSelect(int position) {
            setTabSelection(position);
        }
    };

    @Override
    protected void lasyInit(View view, Bundle savedInstanceState) {
    }

    public void setTabSelection(int index) {
        // A transaction is started on every call, but it is committed only on the first visit to
        // tab 1. Positions other than 0 and 1 change nothing.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (index) {
            case 0:// 抢单
                flEvaluate.setVisibility(View.VISIBLE);
                // INVISIBLE hides the frame but keeps its place in the layout, so the kept child
                // fragment is not torn down.
                flLoan.setVisibility(View.INVISIBLE);
                break;
            case 1:// 我的订单
                flLoan.setVisibility(View.VISIBLE);
                flEvaluate.setVisibility(View.INVISIBLE);
                // The child fragment is created once and kept, so its state survives tab switches.
                // It goes through this fragment's own manager, which puts it back into fl_loan
                // when this view is rebuilt.
                if (myOrderFragmentBackup2 == null) {
                    myOrderFragmentBackup2 = new OrderFragmentBackup2();
                    transaction.replace(R.id.fl_loan, myOrderFragmentBackup2);
                    transaction.commit();
                }
                break;

        }
    }
}
