/*
 * Shows a server-supplied list of must-read pages one at a time in a WebView, with previous and
 * next buttons and a star toggle for the current page. initData configures the WebView and its
 * clients, then getMustReadList fetches the list; refreshUI loads one item and resets the per-page
 * state. changeBtnStatus runs when a page finishes and when the view scrolls to its end, and
 * enables next only once the reader is near the bottom. currentPage indexes lists and is read by
 * the click, back-key, star and header-selection paths, so those paths expect the list to have
 * loaded.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.util.StringUtils;
import com.caltezo.view.CustomProgress;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.model.MustReadItemModel;
import com.garrotra.zzjr.risk.model.MustReadModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.model.callback.DecryptStringCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.garrotra.zzjr.risk.view.ScrollListenerWebView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MustReadActivity extends BaseActivity {
    private LinearLayout btnLeft;
    private TextView title;
    private LinearLayout btnRight1;
    private View btnRightIcon1;

    private ScrollListenerWebView mWebView;
    private Button btnPrevious;
    private Button btnNext;

    private Handler mHandler = new Handler();
    /**
     * Reset by refreshUI to hold just the current item's URL, then extended with each intercepted
     * link whose URL contains the host fragment checked in shouldOverrideUrlLoading.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<>();
    private boolean isLogin = false;
    /**
     * Replaced as a whole by a successful getMustReadList; currentPage is the index into it.
     */
    private List<MustReadItemModel> lists = new ArrayList<>();
    private int currentPage = 0;
    private boolean isScrollEnd = false;
    /**
     * Caps the loading dialog at one per load: onPageStarted shows it only while this is 0, and
     * onProgressChanged sets it back to 0 when it dismisses the dialog.
     */
    private int loadingCount = 0;
    /**
     * "1" means the current item is starred; refreshUI turns a null or empty server value into
     * "2".
     */
    private String collect;
    /**
     * When non-empty, this item title replaces whatever title the page reports.
     */
    private String titleString = "";

    @Override
    protected int getLayoutId() {
        return R.layout.mast_read_activity;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        btnLeft.setVisibility(View.INVISIBLE);
        title = findViewById(R.id.tv_title);
        btnRight1 = findViewById(R.id.right_btn1);
        btnRight1.setVisibility(View.VISIBLE);
        btnRightIcon1 = findViewById(R.id.right_btn1_icon);
        btnPrevious = findViewById(R.id.btn_previous);
        btnNext = findViewById(R.id.btn_next);
        mWebView = findViewById(R.id.k3_web_view);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initData() {

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许js弹对话框
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(cacheDirPath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Dismisses the dialog once the page is past half loaded rather than waiting for
                // completion, and re-arms onPageStarted by clearing the counter.
                if (newProgress > 50 && CustomProgress.loadingDialog != null) {
                    loadingCount = 0;
                    CustomProgress.progressDismiss();
                }

            }

            public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);
                if(StringUtils.isNull(titleString)){
                    title.setText(receivedTitle);
                }else{
                    title.setText(titleString);
                }

            }

        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageStarted can fire several times before progress passes 50, and the counter
                // keeps those calls from stacking dialogs.
                if (loadingCount < 1) {
                    loadingCount++;
                    // No dialog is shown while the activity is finishing, because it would have no
                    // window to attach to.
                    if (!mContext.isFinishing()) {
                        CustomProgress.createLoadingDialog(mContext, "").show();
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
                        String pageTitle = view.getTitle();
                        if (StringUtils.isNull(titleString)) {
                            if (StringUtils.notNull(pageTitle)) {
                                title.setText(pageTitle);
                            }
                        }else{
                            title.setText(titleString);
                        }

                        // Recomputed here because the content height is known by now, so a page
                        // short enough to fit on screen enables next without any scrolling.
                        changeBtnStatus();
                    }
                });

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone links go to an external handler through ACTION_VIEW; returning true keeps
                // the WebView from loading them itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);

                } else {
                    if (url.contains(".xyqb.com")) {
                        loadHistoryUrls.add(url);
                    }
                    // Only URLs with the same origin as the current item get the extra headers
                    // from Utils.allHeaders; every other link loads with none.
                    if (isContentUrl(url)) {
                        view.loadUrl(url, Utils.allHeaders(mContext,System.currentTimeMillis()));
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
                return true;
            }
        });

        mWebView.setOnScrollChangeListener(new ScrollListenerWebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
                isScrollEnd = true;
                changeBtnStatus();
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }
        });

        getMustReadList();
    }

    /**
     * Returns false while currentPage is outside lists, for example before the list arrives, so no
     * headers are chosen without a current item.
     */
    private boolean isContentUrl(String url) {
        if (currentPage < 0 || currentPage >= lists.size()) {
            return false;
        }
        return Utils.sameOrigin(url, lists.get(currentPage).h5url);
    }

    /**
     * Each call switches the screen to one item: it resets scroll state, title and star icon, then
     * clears the WebView cache, history and form data so back navigation cannot return into the
     * previous item's pages.
     */
    private void refreshUI(MustReadItemModel item) {
        isScrollEnd = false;
        titleString = item.title;
        title.setText(titleString);
        // Example: a null collect becomes "2" and shows the empty star; "1" shows the selected
        // star.
        collect = StringUtils.isNull(item.collect) ? "2" : item.collect;
        if (collect.equals("1")) {
            btnRightIcon1.setBackgroundResource(R.drawable.star_select);
        } else {
            btnRightIcon1.setBackgroundResource(R.drawable.star_normal);
        }
        loadHistoryUrls.clear();
        loadHistoryUrls.add(item.h5url);
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.loadUrl(item.h5url, Utils.allHeaders(mContext,System.currentTimeMillis()));
    }

    private void changeBtnStatus() {
        // Compares the scaled content height with the bottom edge of the viewport. Example:
        // content 2000 at scale 1.5 gives 3000; view height 1200 plus scrollY 1795 gives 2995; the
        // gap of 5 is under 10, so the page counts as read to the end.
        float webcontent = mWebView.getContentHeight() * mWebView.getScale();//网页的高度
        float webnow = mWebView.getHeight() + mWebView.getScrollY();//当前webview的高度
        if (( webcontent - webnow) < 10) {
            isScrollEnd = true;
        } else {
            isScrollEnd = false;
        }

        if (currentPage == 0) {
            btnPrevious.setBackgroundColor(mContext.getResources().getColor(R.color.cg6_DBDBDB));
            btnPrevious.setClickable(false);
        } else {
            btnPrevious.setBackgroundColor(mContext.getResources().getColor(R.color.c_white));
            btnPrevious.setClickable(true);
        }

        if (isScrollEnd) {
            btnNext.setBackgroundColor(mContext.getResources().getColor(R.color.ct0_blue));
            btnNext.setClickable(true);
        } else {
            btnNext.setBackgroundColor(mContext.getResources().getColor(R.color.ct14_blue_disabled));
            btnNext.setClickable(false);
        }

        // Example: with 5 items at index 1 the label reads "下一页(3)"; at the last index it reads
        // "关闭", and tapping it finishes the activity.
        if (currentPage == lists.size() - 1) {
            btnNext.setText("关闭");
        } else {
            btnNext.setText("下一页(" + (lists.size() - 1 - currentPage) + ")");
        }
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        btnRight1.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);

    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                if (mWebView.canGoBack()) {
                    // Finishes when the WebView is at the item's own URL; reloads the item with
                    // fresh headers instead of stepping back through pages matching the host
                    // fragment; otherwise uses the WebView history.
                    if (lists.get(currentPage).h5url.contains(mWebView.getUrl())) {
                        finish();
                    } else if (mWebView.getUrl().contains("xyqb.com")) {
                        mWebView.loadUrl(lists.get(currentPage).h5url,
                                Utils.allHeaders(mContext,System.currentTimeMillis()));
                    } else {
                        mWebView.goBack();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.right_btn1:
                collectTask();
                break;
            case R.id.btn_next:
                // Moving forward or back always goes through refreshUI, which reloads the page and
                // resets isScrollEnd, so next is disabled again until the new page is read.
                if (currentPage < lists.size() - 1) {
                    currentPage++;
                    refreshUI(lists.get(currentPage));
                } else if (currentPage == lists.size() - 1) {
                    finish();
                }
                break;
            case R.id.btn_previous:
                if (currentPage > 0) {
                    currentPage--;
                    refreshUI(lists.get(currentPage));
                }
                break;


        }
    }

    /**
     * Puts one timestamp in the request body and passes the same value to Utils.userHeaders. The
     * body is wrapped by SecurityUtils.requestJson and the reply is parsed into MustReadModel by
     * DecryptModelCallback. An empty list or an error closes the screen, and a non-empty list
     * replaces lists and shows item 0.
     */
    private void getMustReadList() {
        JSONObject json = new JSONObject();
        long time = System.currentTimeMillis();
        try {
            json.put("__time__", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpHeaders headers = Utils.userHeaders(time);
        PostRequest request = OkGo.<MustReadModel>post(Url.GET_MUSTREAD_LIST)
                .headers(headers).upJson(SecurityUtils.requestJson(json));

        request.execute(new DecryptModelCallback<MustReadModel>(mContext, MustReadModel.class) {

            @Override
            public void onSuccess(Response<MustReadModel> response) {
                MustReadModel model = response.body();
                if (model.list.size() > 0) {
                    lists.clear();
                    lists.addAll(model.list);
                    refreshUI(lists.get(0));
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Response<MustReadModel> response) {
                super.onError(response);
                finish();
            }
        });
    }


    /**
     * Asks the server for the opposite of the current star state: collect_type "2" when collect is
     * "1", otherwise "1". The local flag flips only on success and is written back into the list
     * item, so a later refreshUI on that item shows the new state.
     */
    private void collectTask() {
        showLoadingDialog();
        JSONObject json = new JSONObject();
        long time = System.currentTimeMillis();
        try {
            json.put("__time__", time);
            json.put("pid", lists.get(currentPage).pid);
            json.put("collect_type", collect.equals("1") ? "2" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpHeaders headers = Utils.userHeaders(time);
        PostRequest request = OkGo.<String>post(Url.COLLECT_TASK)
                .headers(headers).upJson(SecurityUtils.requestJson(json));

        request.execute(new DecryptStringCallback<String>(mContext) {
            @Override
            public void onSuccess(Response<String> response) {
                collect = collect.equals("1") ? "2" : "1";
                lists.get(currentPage).collect = collect;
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
                dismissDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always consumes the back key, so it never closes the screen. It only navigates when
        // there is WebView history and the WebView is not at the item's URL; otherwise it does
        // nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack() && !mWebView.getUrl().equals(lists.get(currentPage).h5url)) {
                loadHistoryUrls.get(0);
                if (mWebView.getUrl().contains("xyqb.com")) {
                    mWebView.loadUrl(lists.get(currentPage).h5url,
                            Utils.allHeaders(mContext,System.currentTimeMillis()));
                } else {
                    mWebView.goBack();
                }

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // pauseTimers pauses JavaScript timers for every WebView in the process, and resumeTimers
        // in onResume undoes it.
        mWebView.pauseTimers();
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        mWebView.resumeTimers();
        super.onResume();
        mWebView.onResume();

        // When isLogin is set and User holds no user id, reloads the current item with fresh
        // headers, then clears the flag so this runs once.
        if (StringUtils.isNull(User.getInstance().userid) && isLogin) {
            mWebView.loadUrl(lists.get(currentPage).h5url, Utils.allHeaders(mContext,System.currentTimeMillis()));
            isLogin = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
