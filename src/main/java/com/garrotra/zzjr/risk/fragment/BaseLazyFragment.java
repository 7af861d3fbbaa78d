/*
 * Provides a base fragment that inflates a layout, runs the subclass setup hooks in a fixed order,
 * and holds back a one-time lazy initialisation until the fragment is both created and visible to
 * the user. onCreateView and setUserVisibleHint both lead into lasyLoad, which checks the flags
 * isVisibleToUser, isCreated and hasLoaded. onDestroyView resets isCreated and hasLoaded, so a
 * recreated view loads again. Clicks on views that use this listener pass through a static
 * timestamp throttle, shared by every instance, before they reach the subclass onClick(int). It
 * also offers image, alert, toast and loading-dialog helpers that all use the cached host
 * activity.
 */
package com.garrotra.zzjr.risk.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltezo.util.FontUtil;
import com.caltezo.util.ToastUtil;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.R;

public abstract class BaseLazyFragment extends Fragment implements View.OnClickListener {
    String tag = this.getClass().getSimpleName();
    /**
     * Assigned in onCreateView and null before that, so findViewById below returns null until the
     * view is inflated.
     */
    public View rootview;

    private boolean hasLoaded = false;//是否已经被加载过一次，第二次就不再去请求数据了
    /**
     * True from onCreateView until onDestroyView, and gates lasyLoad so lasyInit never runs
     * without a view.
     */
    private boolean isCreated = false;//创建了
    /**
     * Holds the last value passed to setUserVisibleHint and is false until the host calls it.
     */
    private boolean isVisibleToUser = false;

    protected FragmentActivity mActivity;
    /**
     * At most one dialog is tracked here, because both show methods dismiss the previous one
     * before replacing it.
     */
    protected Dialog mLoadingDialog;


    /**
     * Runs at most once per view lifetime, on whichever of onCreateView or
     * setUserVisibleHint(true) happens last; the bundle is null when a visibility change triggers
     * it.
     */
    protected abstract void lasyInit(View view, Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Called for every click, including ones the throttle suppresses; the default does nothing.
     */
    protected void fastClick(int viewId) {
    }

    /**
     * Receives only clicks that pass the 900 ms throttle in isFastClick.
     */
    protected abstract void onClick(int viewId);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here and the fragment manager
        // adds it to the container.
        rootview = inflater.inflate(getLayoutId(), null);
        FontUtil.applyFont(mActivity, rootview);
        this.mActivity = getActivity();
        // Set before the hooks so that the lasyLoad call below can fire when the visibility hint
        // was already true.
        isCreated = true;
        initView();
        initData();
        initListener();
        // Covers the case where setUserVisibleHint(true) arrived before the view existed and was
        // skipped because isCreated was still false.
        lasyLoad(rootview, savedInstanceState);
        return rootview;
    }

    @Override
    public void onClick(View v) {
        fastClick(v.getId());
        if (!isFastClick()) {
            onClick(v.getId());
        }
    }

    /**
     * Static, so one throttle window is shared by all instances of this class and its subclasses
     * in the process.
     */
    private static long lastClickTime;

    /**
     * A click at t=1000 returns false and stores 1000; one at 1500 gives 500 < 900 and returns
     * true without updating; one at 1950 gives 950 and returns false.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 900) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * The return type is inferred at the call site, so asking for the wrong view type fails with a
     * ClassCastException there.
     */
    protected <T extends View> T findViewById(int id) {
        if (rootview != null) {
            return rootview.findViewById(id);
        } else {
            return null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored before the load check so that lasyLoad sees the new value.
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        // rootview may still be null here; lasyLoad then does nothing because isCreated is false.
        lasyLoad(rootview, null);
    }


    private void lasyLoad(View view, Bundle savedInstanceState) {
        if (isVisibleToUser && !hasLoaded && isCreated) {
            lasyInit(view, savedInstanceState);
            this.mActivity = getActivity();
            // Set only after lasyInit returns, so an exception thrown in lasyInit leaves the load
            // pending for the next trigger.
            hasLoaded = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags lets the next onCreateView plus a visible hint run lasyInit again.
        isCreated = false;
        hasLoaded = false;
    }


    /**************************************************************************************************/
    /******************************** 公用方法 *********************************************************/

    public void displayImage(String url, ImageView imageView) {
        // Uses the cached activity, which is null before onAttach.
        Glide.with(this.mActivity).load(url).into(imageView);
    }

    /**
     * 弹出框
     *
     * @param parameter 子类传入的参数
     */
    public void showAlert(String parameter) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setTitle("Fragment父类弹出框");
        alertDialogBuilder.setIcon(R.mipmap.zzzs_ic_launch);

        alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        alertDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        alertDialogBuilder.setNeutralButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        alertDialogBuilder.setMessage("子类参数：" + parameter);

        // 设置对话框不可取消
        alertDialogBuilder.setCancelable(false);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void showToast(String needToast) {
        ToastUtil.show(needToast, 3000);
    }

    public void showLoadingDialog() {
        // Falls back to a default tip text.
        showLoadingDialog("拼命加载中...");
    }

    public void showLoadingDialog(String loadingStr) {
        // Closes any earlier dialog first, so mLoadingDialog only ever refers to the newest one.
        dismissDialog();
        mActivity = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        mLoadingDialog = builder.create();
        // Shown before setContentView because AlertDialog installs its own content when it is
        // first created, which would overwrite a view set earlier.
        mLoadingDialog.show();

        View view = LayoutInflater.from(mActivity).inflate(R.layout.loading_dialog_view, null);
        TextView tipTextview = view.findViewById(R.id.tipTextView);
        // A null or empty string hides the tip view instead of showing blank text.
        if (TextUtils.isEmpty(loadingStr)) {
            tipTextview.setVisibility(View.GONE);
        } else {
            tipTextview.setVisibility(View.VISIBLE);
            tipTextview.setText(loadingStr);
        }
        mLoadingDialog.setContentView(view);

        Window dialogWindow = mLoadingDialog.getWindow();
        mLoadingDialog.setCanceledOnTouchOutside(false);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Both sides derive from the display width: at 1080 px wide the height is 270 and the
        // width is 720.
        int dialogHeight = mActivity.getWindowManager().getDefaultDisplay().getWidth() * 1 / 4;
        int dialogWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
        lp.height = dialogHeight;
        lp.width = dialogWidth;
        dialogWindow.setAttributes(lp);
        mLoadingDialog.show();
    }

    /**
     * 正常进行加载等待
     */
    public void showWiatDialog() {
        // Unlike showLoadingDialog, this does not refresh mActivity from getActivity.
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        mLoadingDialog = builder.create();
        mLoadingDialog.show();

        View view = LayoutInflater.from(mActivity).inflate(R.layout.loading_dialog_view, null);
        TextView tipTextview = view.findViewById(R.id.tipTextView);
        tipTextview.setVisibility(View.GONE);
        mLoadingDialog.setContentView(view);

        Window dialogWindow = mLoadingDialog.getWindow();
        mLoadingDialog.setCanceledOnTouchOutside(false);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The window is a square one third of the display width on each side, so a display 1080 px
        // wide gives a 360 by 360 dialog.
        int dialogWidth = Util.getDisplayWidth(mActivity);

        int dialogHeight = dialogWidth * 1 / 3;
        lp.height = dialogHeight;
        lp.width = dialogHeight;
        dialogWindow.setAttributes(lp);
        mLoadingDialog.show();
    }

    /**
     * If dismiss throws, the exception is swallowed and mLoadingDialog keeps its old reference.
     */
    public void dismissDialog() {
        if (mLoadingDialog != null) {
            try {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            } catch (Exception ex) {
            }
        }
    }

}
