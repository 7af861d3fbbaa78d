package com.garrotra.zzjr.risk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.util.FontUtil;
import com.caltezo.util.ToastUtil;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.interfaces.OnRefresh;
import com.garrotra.zzjr.risk.view.FailRefreshView;

/**
 * Base of the app's screens: lays out getLayoutId() over a hidden FailRefreshView, applies the
 * font, then runs initView, initData and initListener in that order. Clicks reach fastClick every
 * time and onClick(int) outside the 900 ms window.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, OnRefresh {

    protected BaseActivity mContext;
    private Dialog mLoadingDialog;
    private FailRefreshView failRefreshView;
    private long lastClickTime;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void onClick(int id);

    protected void fastClick(int id) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        FrameLayout root = new FrameLayout(this);
        root.addView(LayoutInflater.from(this).inflate(getLayoutId(), root, false));
        failRefreshView = new FailRefreshView(this);
        failRefreshView.setVisibility(View.GONE);
        failRefreshView.setListener(this);
        root.addView(failRefreshView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        FontUtil.applyFont(this, root);
        initView();
        initData();
        initListener();
    }

    @Override
    public void onClick(View v) {
        // fastClick runs on every click, including those that are throttled.
        fastClick(v.getId());
        long time = System.currentTimeMillis();
        if (time - lastClickTime >= 900) {
            lastClickTime = time;
            onClick(v.getId());
        }
    }

    /**
     * Tapping the fail view lands here; screens that can reload override it.
     */
    @Override
    public void onRefresh() {
    }

    public void showFailView() {
        failRefreshView.setVisibility(View.VISIBLE);
    }

    public void dismissFailView() {
        failRefreshView.setVisibility(View.GONE);
    }

    public void showToast(String msg) {
        ToastUtil.show(msg, 3000);
    }

    public void displayImage(String url, ImageView imageView) {
        GlideApp.with(this).load(url).into(imageView);
    }

    public void showLoadingDialog() {
        showLoadingDialog("拼命加载中...");
    }

    /**
     * Keeps one loading dialog; any earlier one is closed first.
     */
    public void showLoadingDialog(String loadingStr) {
        dismissDialog();
        if (isFinishing()) {
            return;
        }
        mLoadingDialog = new AlertDialog.Builder(this).create();
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog_view, null);
        TextView tipTextView = view.findViewById(R.id.tipTextView);
        tipTextView.setText(loadingStr);
        tipTextView.setVisibility(loadingStr == null || loadingStr.length() == 0 ? View.GONE : View.VISIBLE);
        mLoadingDialog.setContentView(view);
    }

    /**
     * Can be called repeatedly.
     */
    public void dismissDialog() {
        if (mLoadingDialog != null) {
            try {
                mLoadingDialog.dismiss();
            } catch (Exception ignored) {
            }
            mLoadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }
}
