/*
 * Profile screen that shows the user's name, company and avatar, with rows that open related
 * activities. initData first fills the views from the User singleton. Each onResume then posts a
 * request whose reply updates User and redraws the same views. Every row uses this fragment as its
 * click listener, and onClick picks the activity to start by view id.
 */
package com.garrotra.zzjr.risk.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.roundedimageview.RoundedImageView;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.ChangeCompanyActivity;
import com.garrotra.zzjr.risk.activity.ClientOrderActivity;
import com.garrotra.zzjr.risk.activity.CollectActivity;
import com.garrotra.zzjr.risk.activity.MyClientActivity;
import com.garrotra.zzjr.risk.activity.ReportActivity;
import com.garrotra.zzjr.risk.activity.SiteActivity;
import com.garrotra.zzjr.risk.activity.UserInfoActivity;
import com.garrotra.zzjr.risk.activity.contact.ContactActivity;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.model.UserInfoModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.garrotra.zzjr.risk.utils.zxing.activity.CaptureActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */

public class MineFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.main_mine_fm;
    }

    private View rootView;
    private RelativeLayout btnHead, rlChangeBtn, rlCollectBtn, rlQrcodeBtn, rlContactBtn, rlClientBtn, rlClientOrderBtn, rlSiteBtn, rlReportBtn;
    private RoundedImageView ivHead;
    private TextView tvCompanyName, tvMessageCount, tvName;

    @Override
    protected void initView() {
        btnHead = findView(R.id.btn_head);
        ivHead = findView(R.id.iv_head);
        tvName = findView(R.id.tv_name);
        rlChangeBtn = findView(R.id.rl_change_btn);
        tvCompanyName = findView(R.id.tv_company_name);
        rlCollectBtn = findView(R.id.rl_collect_btn);
        tvMessageCount = findView(R.id.tv_message_count);
        rlQrcodeBtn = findView(R.id.rl_qrcode_btn);
        rlContactBtn = findView(R.id.rl_contact_btn);
        rlReportBtn = findView(R.id.rl_report_btn);
        rlClientBtn = findView(R.id.rl_client_btn);
        rlClientOrderBtn = findView(R.id.rl_client_order_btn);
        rlSiteBtn = findView(R.id.rl_site_btn);
    }

    @Override
    protected void initData() {
        // Shows the cached User values straight away, before any network reply arrives.
        refreshUserData();
    }

    private void refreshUserData() {
        tvName.setText(User.getInstance().realname);
        tvCompanyName.setText(User.getInstance().company_name);
        displayImage(User.getInstance().avatar, ivHead);
    }

    @Override
    protected void initListener() {
        btnHead.setOnClickListener(this);
        rlChangeBtn.setOnClickListener(this);
        rlCollectBtn.setOnClickListener(this);
        rlQrcodeBtn.setOnClickListener(this);
        rlContactBtn.setOnClickListener(this);
        rlReportBtn.setOnClickListener(this);
        rlClientBtn.setOnClickListener(this);
        rlClientOrderBtn.setOnClickListener(this);
        rlSiteBtn.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        // Ignores rapid repeated taps, so one tap cannot open the same activity twice.
        if (Util.isFastClick())
            return;
        switch (id) {
            case R.id.btn_head:
                Intent userinfo = new Intent(mActivity, UserInfoActivity.class);
                // The profile screen receives the current user's id and company_k as extras.
                userinfo.putExtra("userid", User.getInstance().userid);
                userinfo.putExtra("company_k", User.getInstance().company_k);
                startActivity(userinfo);
                break;
            case R.id.rl_change_btn:
                startActivity(new Intent(getActivity(), ChangeCompanyActivity.class));
                break;
            case R.id.rl_client_btn://我的客户
                startActivity(new Intent(getActivity(), MyClientActivity.class));
                break;
            case R.id.rl_client_order_btn://客户订单
                startActivity(new Intent(getActivity(), ClientOrderActivity.class));
                break;
            case R.id.rl_collect_btn://我的收藏
                startActivity(new Intent(getActivity(), CollectActivity.class));
                break;
            case R.id.rl_qrcode_btn:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_contact_btn://通讯录
                startActivity(new Intent(getActivity(), ContactActivity.class));
                break;
            case R.id.rl_report_btn://考核
                startActivity(new Intent(getActivity(), ReportActivity.class));
                break;
            case R.id.rl_site_btn://我的网点
                startActivity(new Intent(getActivity(), SiteActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, so edits made in the activities opened from this screen
        // appear on return.
        getUserCenterData();
    }

    private void getUserCenterData() {
        JSONObject data = new JSONObject();
        //请求时间
        long requestTime = System.currentTimeMillis();
        try {
            // The body carries only the request time, which is the same value passed to
            // userHeaders.
            data.put("__time__", requestTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest<UserInfoModel> request = OkGo.<UserInfoModel>post(Url.USER_CENTER)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data));

        request.execute(new DecryptModelCallback<UserInfoModel>(getActivity(), UserInfoModel.class) {
            @Override
            public void onSuccess(Response<UserInfoModel> response) {
                // Overwrites the shared User, so later screens and refreshUserData read the new
                // values.
                User.getInstance().setUserInfo(response.body());//个人信息加载
                refreshUserData();
            }

            @Override
            public void onError(Response<UserInfoModel> response) {
                // Error handling is left to DecryptModelCallback; the views keep whatever values
                // they showed before.
                super.onError(response);
            }
        });
    }
}
