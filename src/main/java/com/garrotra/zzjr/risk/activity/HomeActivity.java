package com.garrotra.zzjr.risk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrotra.zzjr.risk.R;

/**
 * 主页：首页、工作、我的 三个标签。Each tab's fragment is added once to its own frame and the frames are
 * shown or hidden, never replaced, because the tabs put their own child fragments into this
 * activity's FragmentManager. Closes on the exit broadcast.
 */
public class HomeActivity extends BaseActivity {

    private static HomeActivity instance;

    private FrameLayout[] frames;
    private TextView[] tabs;
    private Fragment[] fragments = new Fragment[3];
    // TEMPORARY until the tab fragments join the build: created by name.
    private static final String[] TAB_FRAGMENTS = {"com.garrotra.zzjr.risk.fragment.HomeFragment",
            "com.garrotra.zzjr.risk.fragment.WorkFragment", "com.garrotra.zzjr.risk.fragment.MineFragment"};

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public static HomeActivity getInstance() {
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_home;
    }

    @Override
    protected void initView() {
        instance = this;
        frames = new FrameLayout[]{(FrameLayout) findViewById(R.id.fl_home), (FrameLayout) findViewById(R.id.fl_work), (FrameLayout) findViewById(R.id.fl_mine)};
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_home), (TextView) findViewById(R.id.tv_tab_work), (TextView) findViewById(R.id.tv_tab_mine)};
    }

    @Override
    protected void initData() {
        registerReceiver(exitReceiver, new IntentFilter("com.garrotra.zzjr.risk.exit"));
        setTabSelection(0);
    }

    @Override
    protected void initListener() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void onClick(int id) {
    }

    @Override
    protected void fastClick(int id) {
        switch (id) {
            case R.id.tv_tab_home:
                setTabSelection(0);
                break;
            case R.id.tv_tab_work:
                setTabSelection(1);
                break;
            case R.id.tv_tab_mine:
                setTabSelection(2);
                break;
        }
    }

    /**
     * Shows the chosen tab's frame; its fragment is created and added on the first selection.
     */
    public void setTabSelection(int index) {
        if (fragments[index] == null) {
            fragments[index] = Fragment.instantiate(this, TAB_FRAGMENTS[index]);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(frames[index].getId(), fragments[index]);
            transaction.commit();
        }
        for (int i = 0; i < frames.length; i++) {
            frames[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabs[i].setSelected(i == index);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Leaving the tab host also closes MainActivity below it.
            sendBroadcast(new Intent("com.garrotra.zzjr.risk.exit"));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(exitReceiver);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
