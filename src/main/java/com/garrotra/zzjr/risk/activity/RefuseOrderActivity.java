/*
 * Collects a reason for refusing or rejecting an order and posts it with the pid; the type extra,
 * "refuse" or "reject", picks which. For reject, the user can pick a target node from the options
 * in the parcelled OrderDetailBtnModel. Two dialogs then ask whether to send the order back to the
 * original handler and, when app_push is "option", whether to notify the app user, and after that
 * submitReject posts to Url.ORDER_REJECT. Refuse skips the dialogs, and submitRefuse posts to
 * Url.ORDER_REFUSE. Both attach RiskApplication's submitOrderData and, on success, broadcast
 * "orderdetail.exit" and close the screen.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.pickerview.OptionsPickerView;
import com.caltezo.util.StringUtils;
import com.caltezo.view.CustomDialog;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.model.OrderDetailBtnModel;
import com.garrotra.zzjr.risk.model.OrderDetailBtnsOptionModel;
import com.garrotra.zzjr.risk.model.UserInfoModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RefuseOrderActivity extends BaseActivity {
    private LinearLayout btnLeft;
    private TextView tvTitle;
    private LinearLayout rightLayout;
    private TextView btRight;
    private String type = "";//refuse-拒绝,reject-驳回
    private String pid = "";
    private OrderDetailBtnModel model;
    private RelativeLayout levelLayout;
    private TextView levelName;
    private View rightArrowRefuse;
    private EditText etReason;
    /**
     * node_k of the selected option. It starts as the first option's value, and the picker changes
     * it.
     */
    private String nodek = "";
    /**
     * Taken from the intent. The value "option" makes isAppPush ask the user, and the answer
     * replaces it with "yes" or "no" before the reject is sent.
     */
    private String app_push = "";

    /**
     * Node names shown in the picker. They are kept in the same order as dataList, so one picker
     * index points to the same option in both lists.
     */
    private ArrayList<String> lists;
    /**
     * Every option from the model, used to look up node_k for the picked index.
     */
    private ArrayList<OrderDetailBtnsOptionModel> dataList;

    /*******************************
     **重写父类方法开始****
     ********************************/

    @Override
    protected int getLayoutId() {
        return R.layout.refuse_order;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        rightLayout = findViewById(R.id.right_layout);
        btRight = findViewById(R.id.bt_right);
        levelLayout = findViewById(R.id.level_layout);
        levelName = findViewById(R.id.level_name);
        rightArrowRefuse = findViewById(R.id.right_arrow_refuse);
        etReason = findViewById(R.id.et_reason);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        pid = intent.getStringExtra("pid");
        model = intent.getParcelableExtra("data");
        app_push = intent.getStringExtra("app_push");
        lists = new ArrayList<>();
        dataList = new ArrayList<>();
        lists.clear();
        // Fills the picker labels and preselects option 0 by showing its name and storing its
        // node_k. A reject sent without opening the picker therefore still carries a node.
        for (int i = 0; i < model.option.size(); i++) {
            lists.add(model.option.get(i).node_name);
            if(i == 0){
                levelName.setText(model.option.get(0).node_name);
                nodek = model.option.get(0).node_k;
            }
        }
        dataList.clear();
        dataList.addAll(model.option);


        tvTitle.setText(model.name);
        btRight.setText("提交");
        etReason.setHint("请输入" + model.name + "原因");
        // The level picker row is shown only for reject with at least two options; with a single
        // option, option 0 is used without showing the row.
        if (type.equals("reject") && model.option.size() > 1) {
            levelLayout.setVisibility(View.VISIBLE);
        } else {
            levelLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.right_layout:
                // The reason is trimmed before the check, so a reason of only whitespace counts as
                // empty.
                if (StringUtils.isNull(etReason.getText().toString().trim())) {
                    showToast("原因不能为空");
                } else {
                    // The loading dialog appears here, before the reject dialogs open, and only
                    // the request callbacks dismiss it.
                    showLoadingDialog();
                    if (type.equals("reject")) {
                        ishandleuser();
                    } else {
                        submitRefuse();
                    }
                }
                break;
            case R.id.level_layout:
                initRadioPicker(lists, levelName);
                break;
        }
    }

    /**
     * 是否驳回到原处理人
     */
    private void ishandleuser() {
        CustomDialog customDialogCancel = new CustomDialog(mContext);
        customDialogCancel.show();
        customDialogCancel.setCustomTitleText("")
                .setCustomContentText("是否驳回到原处理人？")
                .setCustomOkBtnText("确定")
                .setCustomCancleBtnText("取消");
        customDialogCancel.setOnClickListener(new CustomDialog.CustomDialogOnClickListener() {
            @Override
            public void okBtnOnClickLinster() {
                // Both buttons go on to the next step, since cancel means the answer "no" and does
                // not abort.
                isAppPush("yes");
            }

            @Override
            public void cancelBtnOnClickLinster() {
                isAppPush("no");
            }
        }, null);
    }

    /**
     * 是否通知App用户
     */
    private void isAppPush(final String ishandleuser) {
        // Any app_push value other than "option" is sent as it came from the intent, with no
        // dialog.
        if (app_push.equals("option")) {
            CustomDialog customDialogCancel = new CustomDialog(mContext);
            customDialogCancel.show();
            customDialogCancel.setCustomTitleText("")
                    .setCustomContentText("是否通知示例金融App用户？")
                    .setCustomOkBtnText("确定")
                    .setCustomCancleBtnText("取消");
            customDialogCancel.setOnClickListener(new CustomDialog.CustomDialogOnClickListener() {
                @Override
                public void okBtnOnClickLinster() {
                    // Overwrites app_push so the request carries the user's answer in place of
                    // "option".
                    app_push = "yes";
                    submitReject(ishandleuser);
                }

                @Override
                public void cancelBtnOnClickLinster() {
                    app_push = "no";
                    submitReject(ishandleuser);
                }
            }, null);
        } else {
            submitReject(ishandleuser);
        }
    }

    /**
     * 选择item
     *
     * @param list
     * @param textView
     */
    private void initRadioPicker(final ArrayList<String> list, final TextView textView) {
        //条件选择器
        final OptionsPickerView radioPicker = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes both list and dataList, which were filled in the same order
                // from model.option. Picking the second entry, for example, shows its node_name
                // and stores dataList.get(1).node_k.
                if (list != null && list.size() > 0) {
                    textView.setText(list.get(options1));
                    nodek = dataList.get(options1).node_k;
                }
            }
        })
                .setTitleText("")
                .setSelectOptions(0)
                .build();
        radioPicker.setPicker(list);
        radioPicker.show();
    }

    /**
     * 驳回请求
     *
     * @param ishandleuser
     */
    private void submitReject(String ishandleuser) {
        // The reason is read again at send time, after the dialogs have been answered.
        String reason = etReason.getText().toString().trim();
        if (StringUtils.isNull(reason)) {
            showToast("请输入驳回原因");
        } else {
            JSONObject data = new JSONObject();
            final long requestTime = System.currentTimeMillis();
            try {
                data.put("__time__", requestTime);
                data.put("pid", pid);
                data.put("reason", reason);
                data.put("ishandleuser", ishandleuser);
                data.put("node_k", nodek);
                data.put("app_push", app_push);
                // Attaches the order data held on the application singleton, the same field that
                // submitRefuse sends.
                data.put("json", RiskApplication.getInstance().submitOrderData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OkGo.<UserInfoModel>post(Url.ORDER_REJECT)
                    .headers(Utils.userHeaders(requestTime))
                    .upJson(SecurityUtils.requestJson(data))
                    .execute(new DecryptModelCallback<UserInfoModel>(this, UserInfoModel.class) {

                        @Override
                        public void onSuccess(Response<UserInfoModel> response) {
                            dismissDialog();
                            showToast("驳回成功");
                            Intent intent = new Intent();
                            // Sends the "orderdetail.exit" broadcast before finishing, so any
                            // receiver registered for that action can respond.
                            intent.setAction("orderdetail.exit");
                            sendBroadcast(intent);
                            finish();
                        }

                        @Override
                        public void onError(Response<UserInfoModel> response) {
                            // On error the loading dialog closes and the parent reports the
                            // failure. The screen stays open with the typed reason kept.
                            super.onError(response);
                            dismissDialog();
                        }
                    });
        }
    }

    /**
     * 拒绝请求结构
     */
    private void submitRefuse() {
        // Unlike reject, refuse sends only the pid, the reason and the shared order data, with no
        // node, handler or push choice.
        String reason = etReason.getText().toString().trim();
        if (StringUtils.isNull(reason)) {
            showToast("请输入拒绝原因");
        } else {
            JSONObject data = new JSONObject();
            final long requestTime = System.currentTimeMillis();
            try {
                data.put("__time__", requestTime);
                data.put("pid", pid);
                data.put("reason", reason);
                data.put("json", RiskApplication.getInstance().submitOrderData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OkGo.<UserInfoModel>post(Url.ORDER_REFUSE)
                    .headers(Utils.userHeaders(requestTime))
                    .upJson(SecurityUtils.requestJson(data))
                    .execute(new DecryptModelCallback<UserInfoModel>(this, UserInfoModel.class) {

                        @Override
                        public void onSuccess(Response<UserInfoModel> response) {
                            dismissDialog();
                            showToast("拒绝成功");
                            Intent intent = new Intent();
                            intent.setAction("orderdetail.exit");
                            sendBroadcast(intent);
                            finish();
                        }

                        @Override
                        public void onError(Response<UserInfoModel> response) {
                            // After the parent callback reports the failure, the dialog closes and
                            // the screen stays open with the reason still typed in.
                            super.onError(response);
                            dismissDialog();
                        }
                    });
        }
    }
}
