/*
 * Lets the logged-in user switch to another company by logging in again with their password and a
 * chosen company. initData seeds the current company's name and key from the User singleton and
 * fetches the company list; names go into companyList in the same order as companyListModel.list,
 * so a picker index maps back to a company key. checkBtnState enables the button only when a
 * password is typed, a company key is set and more than one company exists, and it reruns after
 * each keystroke, list load and pick. loginTask posts the credentials, replaces the stored user
 * info and opens MainActivity.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.pickerview.OptionsPickerView;
import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.model.CompanyListModel;
import com.garrotra.zzjr.risk.model.UserInfoModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.MD5;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换公司
 */

public class ChangeCompanyActivity extends BaseActivity {


    private LinearLayout btLeft;
    private TextView tvTitle;
    private EditText etPassword;
    private LinearLayout llEyeBtn;
    private View vEyeIcon;
    private LinearLayout llCompanySelectBtn;
    private TextView tvCompanyName;
    private Button btnLogin;

    /**
     * Index-aligned with companyListModel.list: entry i here is the name of entry i there, which
     * the picker relies on to find company_k.
     */
    private ArrayList<String> companyList = new ArrayList<>();
    /**
     * Starts as the current company's key, so the login button can enable before any pick as long
     * as a password is typed and the list has more than one company.
     */
    private String companyid = "";
    private OptionsPickerView companyPicker;
    private String userCode;
    private CompanyListModel companyListModel;

    @Override
    protected int getLayoutId() {
        return R.layout.change_company;
    }

    @Override
    protected void initView() {
        btLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        etPassword = findViewById(R.id.et_password);
        llEyeBtn = findViewById(R.id.ll_eye_btn);
        vEyeIcon = findViewById(R.id.v_eye_icon);
        llCompanySelectBtn = findViewById(R.id.ll_company_select_btn);
        tvCompanyName = findViewById(R.id.tv_company_name);
        btnLogin = findViewById(R.id.btn_login);
    }

    @Override
    protected void initData() {
        tvTitle.setText("切换公司");

        userCode = User.getInstance().user_code;
        tvCompanyName.setText(User.getInstance().company_name);
        companyid = User.getInstance().company_k;

        getCompanyList();
    }

    @Override
    protected void initListener() {
        btLeft.setOnClickListener(this);
        llCompanySelectBtn.setOnClickListener(this);
        etPassword.addTextChangedListener(watcher);
        llEyeBtn.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.ll_company_select_btn:
                // One company: explain there is nothing to switch to. None loaded yet (size 0,
                // e.g. the first fetch failed): fetch again instead of opening an empty picker.
                // Otherwise show the picker.
                if (companyList.size() == 1) {
                    showToast("您当前只有一个公司，无可切换公司。");
                } else {
                    if (companyList.size() > 0) {
                        initCompanyPicker(companyList);
                    } else {
                        getCompanyList();
                    }
                }
                break;
            case R.id.btn_login:
                loginTask();
                break;
        }
    }

    /**
     * The eye toggle is routed through fastClick rather than onClick.
     */
    @Override
    protected void fastClick(int id) {
        switch (id) {
            case R.id.ll_eye_btn:
                openOrCloseEye();
                break;
        }
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Re-evaluated on every password edit, so clearing the field disables the button
            // again.
            checkBtnState();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Example: password "abc", companyid set, 3 companies leads to enabled; the same with 1
     * company, or an empty trimmed password, leads to disabled.
     */
    private void checkBtnState() {
        // 检查登陆按钮状态
        if (StringUtils.notNull(etPassword.getText().toString().trim())
                && StringUtils.notNull(companyid) && companyList.size() > 1) {
            // 登陆按钮可点击
            btnLogin.setEnabled(true);
        } else {
            // 登陆按钮不可点击
            btnLogin.setEnabled(false);
        }
    }


    private void loginTask() {
        showLoadingDialog();

        JSONObject data = new JSONObject();
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            // user_code comes from the User singleton as read in initData; the trimmed password is
            // sent only as its MD5 hash.
            data.put("user_code", userCode);
            data.put("password", MD5.getMD5(etPassword.getText().toString().trim()));
            data.put("company_k", companyid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest<UserInfoModel> postRequest = OkGo.<UserInfoModel>post(Url.USER_LOGIN)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data));

        postRequest.execute(new DecryptModelCallback<UserInfoModel>(this, UserInfoModel.class) {
            @Override
            public void onSuccess(Response<UserInfoModel> response) {


                // The old user info is cleared before the new login response is stored.
                User.getInstance().clearUserInfo();
                final UserInfoModel userInfoModel = response.body();
                User.getInstance().setUserInfo(userInfoModel);

                // MainActivity is started before this screen finishes, so the user lands there
                // with the new company's session.
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);

                dismissDialog();
                showToast("切换成功");
                finish();
            }

            @Override
            public void onError(Response<UserInfoModel> response) {
                // Unlike the success path, the base callback's error handling runs first, then the
                // loading dialog is closed.
                super.onError(response);
                dismissDialog();
            }
        });
    }

    /*
        获取公司列表
     */
    private void getCompanyList() {
        showLoadingDialog();

        JSONObject data = new JSONObject();
        long requestTime = System.currentTimeMillis();
        try {
            // The company list request carries only the timestamp; the user is identified through
            // the headers built from it.
            data.put("__time__", requestTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostRequest<CompanyListModel> postRequest = OkGo.<CompanyListModel>post(Url.COMPANY_LIST)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data));
        postRequest.execute(new DecryptModelCallback<CompanyListModel>(this, CompanyListModel.class) {
            @Override
            public void onSuccess(Response<CompanyListModel> response) {

                companyListModel = response.body();
                companyList.clear();
                // Rebuilds the names from scratch in the server's order, keeping companyList
                // aligned with companyListModel.list.
                for (int i = 0; i < companyListModel.list.size(); i++) {
                    companyList.add(companyListModel.list.get(i).company_name);
                }
                if (companyList.size() == 1) {
                    showToast("您当前只有一个公司，无可切换公司。");
                }
                // With one company this leaves the button disabled, because checkBtnState requires
                // more than one entry.
                checkBtnState();

                dismissDialog();
            }

            @Override
            public void onError(Response<CompanyListModel> response) {
                super.onError(response);
                dismissDialog();
            }
        });
    }


    /**
     * 密码是否处于隐藏状态的标志: true=隐藏
     */
    private boolean EYE_CLOSE = true;

    private void openOrCloseEye() {
        if (EYE_CLOSE) {// 睁开
            // Showing uses the visible-password variation; hiding restores the text class with the
            // password variation. Either way the cursor is moved back to the end of the text after
            // the input-type change.
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_TEXT_VARIATION_NORMAL);
            vEyeIcon.setBackgroundResource(R.drawable.eye_open);
            etPassword.setSelection(etPassword.getText().toString().length());

        } else {// 闭上
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            vEyeIcon.setBackgroundResource(R.drawable.eye_close);
            etPassword.setSelection(etPassword.getText().toString().length());
        }
        // Reapplies the custom font after the input-type switch, which can replace the field's
        // typeface.
        FontUtil.applyFont(getApplicationContext(), etPassword);
        EYE_CLOSE = !EYE_CLOSE;
    }

    /**
     * Builds a fresh picker on every call; setSelectOptions(0) preselects the first company, not
     * the current one.
     */
    private void initCompanyPicker(final ArrayList<String> list) {
        //条件选择器
        companyPicker = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // options1 indexes both the name list and companyListModel.list, so the shown name
                // and the stored company_k always come from the same entry.
                if (list != null && list.size() > 0) {
                    tvCompanyName.setText(list.get(options1));
                    companyid = companyListModel.list.get(options1).company_k;
                    checkBtnState();
                }
            }
        }).setTitleText("")
                .setSelectOptions(0).build();

        //单级选择器
        companyPicker.setPicker(list);
        companyPicker.show();
    }

}
