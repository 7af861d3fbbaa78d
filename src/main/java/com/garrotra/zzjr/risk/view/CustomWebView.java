/*
 * Opens the URL from the "url" extra in a WebView with JavaScript and DOM storage enabled, sending
 * the headers built by Utils.allHeaders. The title bar shows the "title" extra when one is given,
 * otherwise the page's own title. A loading dialog appears when a page starts and closes once
 * progress passes 50. Every link is loaded through shouldOverrideUrlLoading. The left button and
 * the back key either finish, reload the initial page from partner.example pages, or step back in
 * history.
 */
package com.garrotra.zzjr.risk.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.util.StringUtils;
import com.caltezo.view.CustomProgress;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.utils.Utils;

import java.util.ArrayList;

public class CustomWebView extends BaseActivity {

    private LinearLayout btnLeft;
    private TextView title;
    private WebView mWebView;

    private Handler mHandler = new Handler();
    /**
     * Holds the initial URL followed by each link taken whose address contains .partner.example.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList();
    private boolean isLogin = false;
    /**
     * Goes to 1 when a loading dialog is shown and back to 0 once progress passes 50, so repeated
     * page starts before that open at most one dialog.
     */
    private int loadingCount = 0;
    String titleString = "";

    @Override
    protected int getLayoutId() {
        return R.layout.custom_web_view;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        title = findViewById(R.id.tv_title);
        mWebView = findViewById(R.id.k3_web_view);
    }

    @Override
    protected void initData() {

        // An empty titleString means the page's title is shown instead.
        titleString = getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : "";

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);

        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Closes the dialog past half progress and lets the next onPageStarted show one
                // again; nothing happens while CustomProgress.loadingDialog is null.
                if(newProgress > 50 && CustomProgress.loadingDialog != null){
                    loadingCount = 0;
                    CustomProgress.progressDismiss();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String titleStr) {
                super.onReceivedTitle(view, titleStr);
                // A title from the intent always wins over the page's own title.
                if (StringUtils.isNull(titleString)) {
                    title.setText(titleStr);
                } else {
                    title.setText(titleString);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (loadingCount < 1) {
                    loadingCount++;
                    // 加载对话框，动画
                    if(!isFinishing()){
                        CustomProgress.createLoadingDialog(CustomWebView.this, "").show();
                    }
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String titleStr = view.getTitle();

                        // An empty page title leaves the current text as it is, unlike
                        // onReceivedTitle, which sets whatever it receives.
                        if (StringUtils.isNull(titleString)) {
                            if (StringUtils.notNull(titleStr)) {
                                title.setText(titleStr);
                            }
                        } else {
                            title.setText(titleString);
                        }

                    }
                });

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are handed to another app through ACTION_VIEW instead of loading in
                // the WebView.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    if (url.contains(".partner.example")) {
                        loadHistoryUrls.add(url);
                    }
                    // 应用的请求头只发往与打开页同源的链接
                    if (Utils.sameOrigin(url, getIntent().getStringExtra("url"))) {
                        view.loadUrl(url, Utils.allHeaders(CustomWebView.this, System.currentTimeMillis()));
                    } else {
                        view.loadUrl(url);
                    }

                }
                // Returning true for every URL means the WebView never navigates on its own; each
                // page is loaded by the calls above.
                return true;
            }
        });

        //获取传过去的URL，并且记录历史URL到数组里
        loadHistoryUrls.add(getIntent().getStringExtra("url"));
        // The first load always carries the app headers stamped with the current time.
        mWebView.loadUrl(getIntent().getStringExtra("url"), Utils.allHeaders(this, System.currentTimeMillis()));

    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                // With no history the activity closes. Otherwise it closes when the initial URL
                // contains the current one, reloads the initial page from a partner.example page,
                // and goes back one step from any other page.
                if (mWebView.canGoBack()) {
                    if (getIntent().getStringExtra("url").contains(mWebView.getUrl())) {
                        finish();
                    } else if (mWebView.getUrl().contains("partner.example")) {
                        // 重新加载初始页面
                        mWebView.loadUrl(getIntent().getStringExtra("url"), Utils.allHeaders(this, System.currentTimeMillis()));
                    } else {
                        mWebView.goBack();
                    }
                } else {
                    finish();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                // Unlike the left button, the back key checks the current URL against the initial
                // one for equality.
                if (mWebView.getUrl().equals(getIntent().getStringExtra("url"))) {
                    finish();
                } else {
                    loadHistoryUrls.get(0);

                    if (mWebView.getUrl().contains("partner.example")) {
                        // 重新加载初始页面
                        mWebView.loadUrl(getIntent().getStringExtra("url"), Utils.allHeaders(this, System.currentTimeMillis()));
                    } else {
                        mWebView.goBack();
                    }
                }
            } else {
                finish();
            }
            // The back key is always consumed here; other keys go to the superclass.
            return (isExit = true);
        }
        return isExit ? isExit : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // pauseTimers pauses JavaScript timers for every WebView in the process and is paired with
        // resumeTimers in onResume.
        mWebView.pauseTimers();
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        mWebView.resumeTimers();
        super.onResume();
        mWebView.onResume();
        // Reloads the initial page with fresh headers when no user id is set and isLogin is true,
        // then clears the flag so this happens once.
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
