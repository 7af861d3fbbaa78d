/*
 * Shows the details of an order to be assigned and asks for confirmation in a custom dialog before
 * assigning. The left button closes the screen.
 */
package com.garrotra.zzjr.risk.activity;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.view.CustomDialog;
import com.garrotra.zzjr.risk.R;

/**
 * <p>
 * 描 述:指派订单详情 </br>
 */
public class AssignOrderActivity extends BaseActivity {
    private LinearLayout btnLeft;            //返回
    private TextView tvTitle;            //指派订单title
    private TextView btnAssign;           //指派按钮
    private TextView tvType;
    private TextView tvAddressTitle;
    private TextView tvAddress;
    private TextView tvTimeTitle;
    private TextView tvTime;
    private RelativeLayout rlPeopleBtn;       //选择人员按钮
    private TextView tvPeopleTitle;
    private TextView tvPeople;

    @Override
    protected int getLayoutId() {
        return R.layout.assign_order;
    }

    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        btnAssign = findViewById(R.id.btn_assign);
        tvType = findViewById(R.id.tv_type);
        tvAddressTitle = findViewById(R.id.tv_address_title);
        tvAddress = findViewById(R.id.tv_address);
        tvTimeTitle = findViewById(R.id.tv_time_title);
        tvTime = findViewById(R.id.tv_time);
        rlPeopleBtn = findViewById(R.id.rl_people_btn);
        tvPeopleTitle = findViewById(R.id.tv_people_title);
        tvPeople = findViewById(R.id.tv_people);
    }

    /**
     * Every field is filled from string literals in this method, not from the Intent or the
     * network.
     */
    protected void initData() {
        tvTitle.setText("指派订单");
        tvType.setText("预约上抵");
        tvAddressTitle.setText("上抵地点");
        tvAddress.setText("朝阳建委");
        tvTimeTitle.setText("上抵时间");
        tvTime.setText("2017-05-16 11:02:25");
        tvPeopleTitle.setText("权证人员");
        tvPeople.setText("王大麻子");
    }

    protected void initListener() {
        btnLeft.setOnClickListener(this);
        btnAssign.setOnClickListener(this);
        rlPeopleBtn.setOnClickListener(this);
    }

    /**
     * Views are dispatched by id. The back button finishes without saving, and the assign button
     * opens the confirmation dialog.
     */
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.btn_assign:
                showCustomDialog();
                break;
        }
    }

    /**
     * 弹出Dialog对话框
     */
    public void showCustomDialog() {
        // The dialog is shown first and its texts are then set through chained setters. The title
        // is set to an empty string, and only the content and the two button labels carry text.
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.show();
        customDialog.setCustomTitleText("")
                .setCustomContentText("您确定要指派此单？")
                .setCustomCancleBtnText("取消")
                .setCustomOkBtnText("确定");
        // The listener covers the OK and cancel buttons. The second argument is passed as null.
        customDialog.setOnClickListener(new CustomDialog.CustomDialogOnClickListener() {
            @Override
            public void okBtnOnClickLinster() {
            }

            @Override
            public void cancelBtnOnClickLinster() {
            }
        }, null);
    }

}
