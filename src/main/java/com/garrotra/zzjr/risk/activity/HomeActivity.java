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

import com.caltezo.util.ACache;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.constant.Constants;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.fragment.HomeFragment;
import com.garrotra.zzjr.risk.fragment.MineFragment;
import com.garrotra.zzjr.risk.fragment.WorkFragment;
import com.garrotra.zzjr.risk.model.StaticResourceModel;
import com.garrotra.zzjr.risk.model.UnreadCountModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.garrotra.zzjr.risk.view.CustomUpdataDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 主页：首页、工作、我的 三个标签。Each tab's fragment is added once to its own frame and the frames are
 * shown or hidden, never replaced, because the tabs put their own child fragments into this
 * activity's FragmentManager. Closes on the exit broadcast. On opening it loads the unread counts
 * and the start-up resources.
 */
public class HomeActivity extends BaseActivity {

    private static HomeActivity instance;

    private FrameLayout[] frames;
    private TextView[] tabs;
    private Fragment[] fragments = new Fragment[3];
    private WorkFragment workFragment;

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
        frames = new FrameLayout[]{findViewById(R.id.fl_home), findViewById(R.id.fl_work), findViewById(R.id.fl_mine)};
        tabs = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_work), findViewById(R.id.tv_tab_mine)};
    }

    @Override
    protected void initData() {
        registerReceiver(exitReceiver, new IntentFilter("com.garrotra.zzjr.risk.exit"));
        setTabSelection(0);
        getNewMessageCount();
        getStaticResource();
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
            if (index == 0) {
                fragments[index] = new HomeFragment();
            } else if (index == 1) {
                fragments[index] = workFragment = new WorkFragment();
            } else {
                fragments[index] = new MineFragment();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(frames[index].getId(), fragments[index]);
            transaction.commit();
        }
        for (int i = 0; i < frames.length; i++) {
            frames[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabs[i].setSelected(i == index);
        }
    }

    /**
     * 未读数：stores the four counts in User and has the work tab redraw its badges.
     */
    public void getNewMessageCount() {
        long time = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("__time__", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<UnreadCountModel>post(Url.MESSAGE_COUNT)
                .headers(Utils.userHeaders(time))
                .upJson(SecurityUtils.requestJson(json))
                .execute(new DecryptModelCallback<UnreadCountModel>(this, UnreadCountModel.class) {
                    @Override
                    public void onSuccess(Response<UnreadCountModel> response) {
                        UnreadCountModel model = response.body();
                        User user = User.getInstance();
                        user.count = toInt(model.count);
                        user.task_count = toInt(model.task_count);
                        user.notice_count = toInt(model.notice_count);
                        user.affiche_count = toInt(model.affiche_count);
                        if (workFragment != null) {
                            workFragment.onRefreshMessage();
                        }
                    }
                });
    }

    /**
     * 启动资源：the contacts database when its version changed, the splash image, the update dialog
     * and the must-read articles.
     */
    public void getStaticResource() {
        long time = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("__time__", time);
            json.put("appversion", Util.getVersion(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<StaticResourceModel>post(Url.STATIC_RESOURCE)
                .headers(Utils.userHeaders(time))
                .upJson(SecurityUtils.requestJson(json))
                .execute(new DecryptModelCallback<StaticResourceModel>(this, StaticResourceModel.class) {
                    @Override
                    public void onSuccess(Response<StaticResourceModel> response) {
                        onStaticResource(response.body());
                    }
                });
    }

    private void onStaticResource(StaticResourceModel model) {
        ACache aCache = ACache.get(this);
        if (model.staff != null && StringUtils.notNull(model.staff.path) && StringUtils.notNull(model.staff.version)
                && !model.staff.version.equals(aCache.getAsString(Constants.STAFF_VERSION))) {
            downloadDB(model.staff.path, model.staff.version);
        }
        if (model.img != null) {
            aCache.put(Constants.SPLASH_IMG_ADDRESS, model.img.img_url == null ? "" : model.img.img_url);
            aCache.put(Constants.SPLASH_IMG_VERSION, model.img.version == null ? "" : model.img.version);
        }
        if (model.version != null && "1".equals(model.version.isupdate) && !isFinishing()) {
            CustomUpdataDialog dialog = new CustomUpdataDialog(this).setUrl(model.version.download_url);
            dialog.show();
            dialog.setCustomContentText(model.version.content);
            if ("1".equals(model.version.is_force)) {
                dialog.setCustomCancleBtnText("");
            }
        }
        if (toInt(model.read_count) > 0) {
            startActivity(new Intent(this, MustReadActivity.class));
        }
    }

    /**
     * The version is kept only once the file is in place, so a failed download is tried again.
     */
    private void downloadDB(String path, final String version) {
        OkGo.<File>get(path).execute(new FileCallback(Constants.DB_PATH, Constants.DB_NAME) {
            @Override
            public void onSuccess(Response<File> response) {
                ACache.get(HomeActivity.this).put(Constants.STAFF_VERSION, version);
            }
        });
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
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
