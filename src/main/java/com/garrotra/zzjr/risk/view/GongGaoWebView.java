/*
 * Shows the page named by the "url" intent extra in a WebView over a watermark of the current
 * user's real name and user code, and lets the user toggle a collect flag for the "pid" extra.
 * initData reads the extras, sets up the WebView and its two clients, then loads the starting URL
 * with the app's headers. After that, the view client decides for each navigation whether those
 * headers are sent. The shared loadingCount field lets one page start raise the loading dialog
 * until progress above 50 resets it. The title-bar button and the hardware back key either return
 * to the starting URL or finish. initView must run before initData, because initData uses the
 * views it finds.
 */
package com.garrotra.zzjr.risk.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.util.StringUtils;
import com.caltezo.view.CustomProgress;
import com.caltezo.view.WaterMarkBg;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.model.callback.DecryptStringCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GongGaoWebView extends BaseActivity {

    private Handler mHandler = new Handler();
    /**
     * Its first entry is the starting URL, added before the first load. Later entries are
     * intercepted URLs that contain the host fragment tested in shouldOverrideUrlLoading.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<>();
    /**
     * Only onResume reads this flag. It reloads the start page when the flag is true and no user
     * id is set.
     */
    private boolean isLogin = false;
    private WebView mWebView;
    private LinearLayout btnLeft;
    private TextView title;
    private LinearLayout btnRight1;
    private View btnRightIcon1;
    private FrameLayout markFootView;

    @Override
    protected int getLayoutId() {
        return R.layout.custom_web_view;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        title = findViewById(R.id.tv_title);
        btnRight1 = findViewById(R.id.right_btn1);
        btnRight1.setVisibility(View.VISIBLE);
        btnRightIcon1 = findViewById(R.id.right_btn1_icon);
        markFootView = findViewById(R.id.mark_root_view);
        mWebView = findViewById(R.id.k3_web_view);
    }

    /**
     * Counts page starts that raised the loading dialog. It is capped at 1, so a chain of starts
     * shows one dialog. It drops back to 0 when progress passes 50 while a dialog exists, so the
     * next navigation may raise one again.
     */
    private int loadingCount = 0;
    /**
     * When empty, the page's own title is shown. Otherwise this value replaces every title the
     * page reports.
     */
    String titleString = "";  //是否传入了特定的title
    /**
     * "1" shows the selected star. Any other value, including null when the extra is absent, shows
     * the normal star, and each successful toggle switches between "1" and "2".
     */
    private String collect;

    @Override
    protected void initData() {
        if (getIntent().hasExtra("title")) {
            titleString = getIntent().getStringExtra("title");
        } else {
            titleString = "";
        }
        collect = getIntent().getStringExtra("is_collect");
        // The hasExtra test comes first, so an absent extra never reaches equals on null.
        if (getIntent().hasExtra("is_collect") && collect.equals("1")) {
            btnRightIcon1.setBackgroundResource(R.drawable.star_select);
        } else {
            btnRightIcon1.setBackgroundResource(R.drawable.star_normal);
        }
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        // A transparent WebView lets whatever lies behind it, such as the watermark background set
        // below, be seen through the page.
        mWebView.getBackground().setAlpha(0);
        // The real name and user code are joined by six spaces and drawn at size 14.
        String waterMarkStr = User.getInstance().realname + "      " + User.getInstance().user_code + "";
        markFootView.setBackground(WaterMarkBg.drawTextToBitmap(mContext, waterMarkStr, 14));
        //webview配置
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setDomStorageEnabled(true); // 开启HTML的DOM本地存储功能
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(cacheDirPath); // 设置缓存路径
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setAppCacheEnabled(true); // 允许缓存

        // The dismiss fires on the first progress report above 50 (51 does, 50 does not), and only
        // if the shared loading dialog exists.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress > 50) {
                    if (CustomProgress.loadingDialog != null) {
                        loadingCount = 0;
                        CustomProgress.progressDismiss();
                    }
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title passed by the caller always wins over the title the page reports.
                if (StringUtils.isNull(titleString)) {
                    GongGaoWebView.this.title.setText(title);
                } else {
                    GongGaoWebView.this.title.setText(titleString);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Only the first start since the last reset raises a dialog. The show is skipped
                // while the activity is finishing.
                if (loadingCount < 1) {
                    loadingCount++;
                    if (!isFinishing())
                        CustomProgress.createLoadingDialog(GongGaoWebView.this, "").show();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Sets the title again from view.getTitle() once loading ends. Without an
                // override, an empty page title leaves the current text unchanged.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String pageTitle = view.getTitle();
                        if (StringUtils.isNull(titleString)) {
                            if (StringUtils.notNull(pageTitle))
                                GongGaoWebView.this.title.setText(pageTitle);
                        } else {
                            GongGaoWebView.this.title.setText(titleString);
                        }
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are handed to the system via ACTION_VIEW. Every path returns true, so
                // the WebView never loads a URL on its own from here.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    // 记录访问url
                    if (url.contains(".xyqb.com")) {
                        loadHistoryUrls.add(url);
                    }
                    // 应用的请求头只发往与公告页同源的链接
                    if (Utils.sameOrigin(url, getIntent().getStringExtra("url"))) {
                        view.loadUrl(url, Utils.allHeaders(GongGaoWebView.this, System.currentTimeMillis()));
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
                return true;
            }

        });
        // Added before loadUrl, so index 0 holds the starting URL.
        loadHistoryUrls.add(getIntent().getStringExtra("url"));
        mWebView.loadUrl(getIntent().getStringExtra("url"), Utils.allHeaders(this, System.currentTimeMillis()));
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        btnRight1.setOnClickListener(this);
    }

    @Override
    protected void onClick(int viewId) {
        // With history, the button finishes when the current URL is a substring of the starting
        // URL. On a page containing the host fragment, it reloads the starting URL with headers.
        // Otherwise it steps back one page. Without history, it finishes.
        switch (viewId) {
            case R.id.bt_left:
                if (mWebView.canGoBack()) {
                    if (getIntent().getStringExtra("url").contains(mWebView.getUrl())) {
                        finish();
                    } else {
                        if (mWebView.getUrl().contains("xyqb.com")) {
                            mWebView.loadUrl(getIntent().getStringExtra("url"), Utils.allHeaders(this, System.currentTimeMillis()));
                        } else {
                            mWebView.goBack();
                        }
                    }
                } else {
                    finish();
                }
                break;
            case R.id.right_btn1:
                collectTask();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a toggle request in which collect_type is the opposite of the current state: "1"
     * sends "2", and "2" or null sends "1". One time value is used for both the body's __time__
     * and the user headers.
     */
    private void collectTask() {
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        long time = System.currentTimeMillis();
        try {
            jsonObject.put("__time__", time);
            jsonObject.put("pid", getIntent().getStringExtra("pid"));
            jsonObject.put("collect_type", "1".equals(collect) ? "2" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body goes through SecurityUtils.requestJson before upload, and the reply comes back
        // through DecryptStringCallback.
        OkGo.<String>post(Url.COLLECT_TASK)
                .headers(Utils.userHeaders(time))
                .upJson(SecurityUtils.requestJson(jsonObject))
                .execute(new DecryptStringCallback<String>(mContext) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Local state changes only after success, using the same rule as the
                        // request, so the stored value and star match what was sent. For example,
                        // "1" becomes "2" and shows the normal star.
                        collect = "1".equals(collect) ? "2" : "1";
                        if (collect.equals("1")) {
                            btnRightIcon1.setBackgroundResource(R.drawable.star_select);
                            showToast("收藏成功！");
                        } else {
                            btnRightIcon1.setBackgroundResource(R.drawable.star_normal);
                            showToast("已取消收藏！");
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On error the dialog closes and both collect and the star stay as they
                        // were.
                        dismissDialog();
                    }
                });
    }

    //覆写返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Follows the title-bar button but finishes only when the current URL exactly equals the
        // starting URL, not on a substring match. The back key is consumed in every branch.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {// 按下返回键
            if (mWebView.canGoBack()) {
                if (mWebView.getUrl().equals(getIntent().getStringExtra("url"))) {
                    finish();
                } else {
                    String historyUrl = loadHistoryUrls.get(0);
                    if (mWebView.getUrl().contains("xyqb.com")) {
                        mWebView.loadUrl(getIntent().getStringExtra("url"), Utils.allHeaders(this, System.currentTimeMillis()));
                    } else {
                        mWebView.goBack();
                    }
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 页面在后台挂起
     */
    @Override
    protected void onPause() {
        // pauseTimers and resumeTimers act on every WebView in the process, not only this one.
        // Here they bracket the activity's own pause and resume.
        mWebView.pauseTimers();
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        mWebView.resumeTimers();
        super.onResume();
        mWebView.onResume();
        // Reloads the starting page with fresh headers at most once per set flag, because the flag
        // is cleared right after.
        if (StringUtils.isNull(User.getInstance().userid) && isLogin) {
            mWebView.loadUrl(getIntent().getStringExtra("url"), Utils.allHeaders(this, System.currentTimeMillis()));
            isLogin = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
