/*
 * Gives each page a shared startup sequence and common helpers. The host activity is captured in
 * onAttach, before onCreateView, and the layout, font call and init hooks all use it. Subclasses
 * supply the layout id, the three init hooks and an id-based click handler. The base class also
 * keeps at most one loading dialog at a time, which showLoadingDialog replaces and dismissDialog
 * closes.
 */
package com.garrotra.zzjr.risk.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.util.FontUtil;
import com.caltezo.util.ToastUtil;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.GlideApp;

/**
 * Base of the app's fragments: inflates getLayoutId(), applies the font, then runs initView,
 * initData and initListener. Clicks go straight to onClick(int); pages that throttle call
 * Util.isFastClick themselves.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected FragmentActivity mActivity;
    private View contentView;
    private Dialog mLoadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void onClick(int id);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Later steps use the host activity, including the font, Glide and the dialog builder, so
        // they depend on this having run.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container. contentView is assigned before the init
        // hooks so that findView inside them does not return null.
        contentView = inflater.inflate(getLayoutId(), container, false);
        FontUtil.applyFont(mActivity, contentView);
        initView();
        initData();
        initListener();
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Passes only the view id to the subclass, so one handler can switch over ids for every
        // view registered with this fragment as its listener.
        onClick(v.getId());
    }

    protected <T extends View> T findView(int id) {
        // Returns null until onCreateView has inflated the layout. The generic T saves callers a
        // cast.
        return contentView == null ? null : contentView.findViewById(id);
    }

    public void showToast(String msg) {
        ToastUtil.show(msg, 3000);
    }

    public void displayImage(String url, ImageView imageView) {
        // Glide is bound to the host activity, so this needs mActivity set by onAttach.
        GlideApp.with(mActivity).load(url).into(imageView);
    }

    public void showLoadingDialog() {
        // Dismissing first keeps at most one loading dialog, so a second call replaces the first
        // instead of stacking a new one.
        dismissDialog();
        // Skips showing a dialog when there is no activity or the activity is finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mLoadingDialog = new AlertDialog.Builder(mActivity).create();
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // show() comes before setContentView because an AlertDialog installs its own content when
        // it is first shown, which would replace a view set earlier.
        mLoadingDialog.show();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.loading_dialog_view, null);
        ((TextView) view.findViewById(R.id.tipTextView)).setText("拼命加载中...");
        mLoadingDialog.setContentView(view);
    }

    public void dismissDialog() {
        if (mLoadingDialog != null) {
            // Any exception from dismiss is ignored so the reference below is still cleared.
            try {
                mLoadingDialog.dismiss();
            } catch (Exception ignored) {
            }
            mLoadingDialog = null;
        }
    }
}
