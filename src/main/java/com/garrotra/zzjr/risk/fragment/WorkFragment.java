/*
 * Switches between a messages tab and a functions tab, each shown in its own frame. Selecting a
 * tab makes its frame visible and hides the other. On that tab's first selection it also creates
 * the child fragment and commits it into the frame; later switches reuse the fragment kept in the
 * field. onRefreshMessage passes unread-count refreshes to the message fragment.
 */
package com.garrotra.zzjr.risk.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.caltezo.util.FontUtil;
import com.caltezo.view.TopTabLayout;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.interfaces.OnRefreshMessage;

/**
 * 工作：消息和功能两个标签
 */

public class WorkFragment extends BaseFragment implements OnRefreshMessage {
    private TopTabLayout topTabLayout;
    private FrameLayout flShenPi;
    private FrameLayout flMessage;

    FunctionFragment functionFragment;

    MessageFragment messageFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.main_work;
    }

    @Override
    protected void initView() {
        topTabLayout = findView(R.id.top_tab_layout);
        flShenPi = findView(R.id.fl_shenpi);
        flMessage = findView(R.id.fl_message);
    }

    @Override
    protected void initData() {
        topTabLayout.setTitles("消息", "功能");
        FontUtil.applyFont(mActivity, topTabLayout);
        setTabSelection(0);
    }

    @Override
    protected void initListener() {
        topTabLayout.setOnSelectListener(selectListener);
    }

    @Override
    protected void onClick(int resId) {

    }

    TopTabLayout.OnSelectListener selectListener = new TopTabLayout.OnSelectListener() {
        @Override
        public void onSelect(int position) {
            setTabSelection(position);
        }
    };

    public void setTabSelection(int position) {
        // A transaction is begun on every call but committed only when a child fragment is first
        // created; otherwise it is discarded.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                flMessage.setVisibility(View.VISIBLE);
                // INVISIBLE hides the frame without removing its fragment, so the other tab keeps
                // its state.
                flShenPi.setVisibility(View.INVISIBLE);
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    transaction.replace(R.id.fl_message, messageFragment);
                    transaction.commit();
                }
                break;

            case 1:
                flShenPi.setVisibility(View.VISIBLE);
                flMessage.setVisibility(View.INVISIBLE);
                if (functionFragment == null) {
                    functionFragment = new FunctionFragment();
                    transaction.replace(R.id.fl_shenpi, functionFragment);
                    transaction.commit();
                }
                break;

        }
    }

    @Override
    public void onRefreshMessage() {
        // messageFragment stays null until tab 0 is first shown, so a refresh before that does
        // nothing.
        if(messageFragment != null){
            messageFragment.setTabUnreadCount(0);
            messageFragment.setTabUnreadCount(1);
        }
    }
}
