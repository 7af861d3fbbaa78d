/*
 * Shows one user's profile, loaded with the "userid" and "company_k" intent extras, and lets the
 * viewer call that user, reveal the masked phone number and add or remove the user as a frequent
 * contact. initData decides whether the profile is the signed-in user's own. Only in that case is
 * the avatar clickable, which leads through the pick dialog, the picker result, an upload and a
 * second request that saves the uploaded address. Every server call builds a JSON body with a
 * "__time__" stamp, passes it through SecurityUtils.requestJson and sends the same stamp to
 * Utils.userHeaders. Most callbacks update views directly, but the upload reports through a
 * Handler.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltezo.roundedimageview.RoundedImageView;
import com.caltezo.util.BitmapUtil;
import com.caltezo.util.CallPhoneConfirm;
import com.caltezo.util.StringUtils;
import com.caltezo.util.ToastUtil;
import com.caltezo.view.ActionSheetDialog;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.model.UploadPicResponseModel;
import com.garrotra.zzjr.risk.model.UserInfoActivityModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.model.callback.DecryptStringCallback;
import com.garrotra.zzjr.risk.model.callback.UploadPicCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.RiskLog;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

    private RoundedImageView avatar;
    private TextView tv_name;
    private TextView tv_job;
    private TextView tv_company_name;
    private TextView tv_name1;
    private TextView tv_phone;
    private TextView tv_department;
    private TextView tv_job1;
    private TextView tv_work_num;
    private TextView tv_work_status;
    private TextView tv_email;
    private TextView tv_address;
    private LinearLayout btnLeft;
    private LinearLayout user_bottom;
    private LinearLayout user_call;
    private TextView tv_show;
    private TextView tv_contacts;
    /**
     * Starts empty so the show/hide toggle and the call button have a string before any load;
     * refreshView replaces it with the loaded mobile.
     */
    private String currentMobile = "";
    private String userid = "";
    private String company_k = "";
    /**
     * True when the viewed userid equals the signed-in User's userid. It hides the bottom bar and
     * decides whether the avatar takes clicks.
     */
    private boolean isMy = false;
    /**
     * Set only in getData's success path, to the model that was just rendered.
     */
    private UserInfoActivityModel currentModel;

    @Override
    protected int getLayoutId() {
        return R.layout.user_center;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        avatar = findViewById(R.id.iv_avatar);
        tv_name = findViewById(R.id.tv_name);
        tv_job = findViewById(R.id.tv_job);
        tv_company_name = findViewById(R.id.tv_company_name);
        tv_name1 = findViewById(R.id.tv_name1);
        tv_phone = findViewById(R.id.tv_phone);
        tv_show = findViewById(R.id.tv_show);
        tv_department = findViewById(R.id.tv_department);
        tv_job1 = findViewById(R.id.tv_job1);
        tv_work_num = findViewById(R.id.tv_work_num);
        tv_work_status = findViewById(R.id.tv_work_status);
        tv_email = findViewById(R.id.tv_email);
        tv_address = findViewById(R.id.tv_address);
        user_bottom = findViewById(R.id.user_bottom);
        user_call = findViewById(R.id.user_call);
        tv_contacts = findViewById(R.id.tv_contacts);
    }

    @Override
    protected void initData() {
        userid = this.getIntent().getStringExtra("userid");
        company_k = this.getIntent().getStringExtra("company_k");
        // The own-profile test is a plain string comparison of the extra against the singleton's
        // id.
        isMy = userid.equals(User.getInstance().userid);
        if (isMy) {
            user_bottom.setVisibility(View.GONE);
        } else {
            user_bottom.setVisibility(View.VISIBLE);
        }
        // Loading starts only after isMy and the bottom bar are settled, so the fetched profile
        // renders into a layout that already matches its owner.
        getData();
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        user_call.setOnClickListener(this);
        tv_show.setOnClickListener(this);
        tv_contacts.setOnClickListener(this);
        // isMy is read here but set in initData, so the avatar listener is registered only if
        // initData ran first and found the user's own profile.
        if (isMy) {
            avatar.setOnClickListener(this);
        }
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.iv_avatar:
                showPickDialog();
                break;
            case R.id.user_call:
                // The number passed is currentMobile. refreshView disables this button when that
                // number is missing or fails the mobile check.
                CallPhoneConfirm.callPhone(mContext, "", currentMobile);
                break;
        }
    }

    @Override
    protected void fastClick(int id) {
        super.fastClick(id);
        switch (id) {
            case R.id.tv_show:
                // The label itself is the state. The text "显示" means the number is masked, so a
                // tap shows the full number and switches the label to "隐藏". Any other label masks
                // the number again with numSercurity.
                if ("显示".equals(tv_show.getText().toString())) {
                    tv_show.setText("隐藏");
                    tv_phone.setText("手机：" + currentMobile);
                } else {
                    tv_show.setText("显示");
                    tv_phone.setText("手机：" + StringUtils.numSercurity(currentMobile));
                }
                break;
            case R.id.tv_contacts:
                RiskLog.e("---", tv_contacts.getText().toString());
                // The label decides which request is sent. refreshView and the two success
                // callbacks keep it in step with the server. If is_topcontacts is neither "yes"
                // nor "no", the label keeps its layout text.
                if ("添加常用联系人".equals(tv_contacts.getText().toString())) {
                    addTopContacts();
                } else {
                    removeTopContacts();
                }
                break;

        }
    }

    private void showPickDialog() {
        // Both sheet items configure the shared ImagePicker singleton the same way: crop on,
        // single selection, a limit of one. They differ only in the "TAKE" extra, true for the
        // photo item and false for the album item. Both start for REQUEST_CODE_SELECT so
        // onActivityResult can recognise the answer.
        new ActionSheetDialog(mContext).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                ImagePicker.getInstance().setCrop(true);
                                ImagePicker.getInstance().setMultiMode(false);
                                ImagePicker.getInstance().setSelectLimit(1);
                                Intent intent = new Intent(mContext, ImageGridActivity.class);
                                intent.putExtra("TAKE", true);
                                startActivityForResult(intent, REQUEST_CODE_SELECT);
                            }
                        })
                .addSheetItem("从相册中选取", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                ImagePicker.getInstance().setMultiMode(false);
                                ImagePicker.getInstance().setCrop(true);
                                ImagePicker.getInstance().setSelectLimit(1);
                                Intent intent = new Intent(mContext, ImageGridActivity.class);
                                intent.putExtra("TAKE", false);
                                startActivityForResult(intent, REQUEST_CODE_SELECT);
                            }
                        }).show();
    }

    /**
     * Matched in onActivityResult to tell the picker's answer apart from other results.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Holds the list returned by the most recent picker result.
     */
    ArrayList<ImageItem> images = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1004 is the image picker's result code for returned items
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // Both the data and the request code must match; any other result is ignored.
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    // Only the first item is used, which fits the selection limit of one. The
                    // picked image is compressed first, and the compressed file's path is
                    // uploaded.
                    String path = BitmapUtil.compressBitmap(mContext, images.get(0).path);
                    File file = new File(path);
                    submitImgs(file);
                }
            }
        }
    }

    /**
     * Message codes that the submitImgs callbacks send to the handler below.
     */
    private static final int IMG_UPLOAD_SUCCESS = 0x10;
    private static final int IMG_UPLOAD_FAIL = 0x11;
    /**
     * A Handler built without a looper binds to the looper of the thread that constructs the
     * activity, so upload results are handled on that thread. Both branches clear the BitmapUtil
     * cache and close the loading dialog opened by submitImgs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IMG_UPLOAD_SUCCESS:
                    UploadPicResponseModel model = (UploadPicResponseModel) msg.obj;
                    // A successful response with no thumb still counts as a failed upload. Only
                    // when thumb is present is the new avatar shown and its src saved through
                    // changeAvatar.
                    if (StringUtils.notNull(model.thumb)) {
                        displayImage(model.thumb, avatar);
                        changeAvatar(model.src);
                    } else {
                        showToast("图片上传失败！");
                    }
                    BitmapUtil.clearCacheImg();
                    dismissDialog();
                    break;
                case IMG_UPLOAD_FAIL:
                    // The error message carries the response body, but this branch does not use
                    // it.
                    showToast("图片上传失败！");
                    BitmapUtil.clearCacheImg();
                    dismissDialog();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    public void submitImgs(File file) {
        // The dialog stays open until the handler processes the success or failure message.
        showLoadingDialog();
        PostRequest<UploadPicResponseModel> request = OkGo.<UploadPicResponseModel>post(Url.UPLOAD_STATIC)//
                .headers(Utils.userHeaders(System.currentTimeMillis()))//
                .params("upfile", file);
        request.execute(new UploadPicCallback<UploadPicResponseModel>(mContext, UploadPicResponseModel.class) {
            @Override
            public void onSuccess(Response<UploadPicResponseModel> response) {
                Message msg = new Message();
                msg.what = IMG_UPLOAD_SUCCESS;
                msg.obj = response.body();
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Response<UploadPicResponseModel> response) {
                Message msg = new Message();
                msg.what = IMG_UPLOAD_FAIL;
                msg.obj = response.body();
                handler.sendMessage(msg);
            }
        });
    }

    private void changeAvatar(String src) {
        JSONObject data = new JSONObject();
        // One timestamp feeds both the body's "__time__" and the headers, so the two always carry
        // the same value.
        long time = System.currentTimeMillis();

        try {
            data.put("__time__", time);
            data.put("avatar", src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject requestBody = SecurityUtils.requestJson(data);
        PostRequest<String> request = OkGo.<String>post(Url.CHANGE_AVATAR)//
                .headers(Utils.userHeaders(time))//
                .upJson(requestBody);
        // No loading dialog is shown for this request. A toast appears only on success, and errors
        // fall through to the callback's default handling.
        request.execute(new DecryptStringCallback<String>(mContext) {
            @Override
            public void onSuccess(Response<String> response) {
                UserInfoActivity.this.showToast("头像更换成功！");
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    private void getData() {
        // The dialog is closed in onSuccess's normal path and in onError.
        showLoadingDialog();
        JSONObject data = new JSONObject();
        long time = System.currentTimeMillis();

        try {
            data.put("__time__", time);
            data.put("userid", userid);
            data.put("company_k", company_k);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject requestBody = SecurityUtils.requestJson(data);
        PostRequest<UserInfoActivityModel> request = OkGo.<UserInfoActivityModel>post(Url.GET_USER_DETAILS)//
                .headers(Utils.userHeaders(time))//
                .upJson(requestBody);
        request.execute(new DecryptModelCallback<UserInfoActivityModel>(this, UserInfoActivityModel.class) {
            @Override
            public void onSuccess(Response<UserInfoActivityModel> response) {
                try {
                    RiskLog.e("获取用户信息：", Url.GET_USER_DETAILS + "   " + getIntent().getStringExtra("userid") + "   " + getIntent().getStringExtra("company_k"));
                    currentModel = response.body();
                    // refreshView runs inside the try, so an exception while filling the views
                    // switches the screen to the fail view.
                    refreshView(currentModel);
                    UserInfoActivity.this.dismissDialog();
                    UserInfoActivity.this.dismissFailView();
                } catch (Exception e) {
                    e.printStackTrace();
                    UserInfoActivity.this.showFailView();
                }
            }

            @Override
            public void onError(Response<UserInfoActivityModel> response) {
                super.onError(response);
                // On error an empty model is rendered, which replaces any earlier values with the
                // model's defaults before the fail view appears. onRefresh can then retry.
                refreshView(new UserInfoActivityModel());
                UserInfoActivity.this.dismissDialog();
                UserInfoActivity.this.showFailView();
            }
        });
    }

    private void refreshView(UserInfoActivityModel body) {
        // Glide loads the avatar from the model's avatar field into the rounded image view.
        GlideApp.with(mContext).load(body.avatar).into(avatar);
        tv_name.setText("" + body.realname);
        tv_job.setText("" + body.jobname);
        tv_company_name.setText("" + body.company_name);
        tv_name1.setText("姓名：" + body.realname);
        // The number is masked at first. currentMobile keeps the unmasked value so tv_show can
        // reveal it later.
        tv_phone.setText("手机：" + StringUtils.numSercurity(body.mobile));
        currentMobile = body.mobile;
        // A null or empty number, or one that fails isMobileNum, hides the reveal toggle and
        // disables the call button with a grey background. A valid number restores the blue,
        // enabled state. Both branches are needed because a refresh can switch from one case to
        // the other.
        if (StringUtils.isNull(currentMobile) || !StringUtils.isMobileNum(currentMobile)) {
            tv_show.setVisibility(View.GONE);
            user_call.setEnabled(false);
            user_call.setBackgroundResource(R.color.cg4_CBCBCB);
        } else {
            tv_show.setVisibility(View.VISIBLE);
            user_call.setEnabled(true);
            user_call.setBackgroundResource(R.color.ct2_blue_dark);
        }
        tv_department.setText("部门：" + body.org_names);
        tv_job1.setText("职位：" + body.jobname);
        tv_work_num.setText("工号：" + body.user_code);
        tv_work_status.setText("工作状态：" + body.status);
        tv_email.setText("邮箱：" + body.email);
        tv_address.setText("地区：" + body.city_name);
        // Labels match the texts that fastClick compares against, so a tap after a load picks add
        // or remove correctly.
        if ("yes".equals(body.is_topcontacts)) {
            tv_contacts.setText("删除常用联系人");
        } else if ("no".equals(body.is_topcontacts)) {
            tv_contacts.setText("添加常用联系人");
        }
        RiskLog.e("联系人详情：", body.is_topcontacts);
    }

    /**
     * Adds this profile to the top contacts. It uses the ids from the intent extras, so it works
     * before the profile has loaded or when loading failed.
     */
    private void addTopContacts() {
        // Sends the same keys as removeTopContacts, "collect_company_k" and "collect_userid"; the
        // two requests differ only in their URL.
        showLoadingDialog();
        JSONObject data = new JSONObject();
        long time = System.currentTimeMillis();

        try {
            data.put("__time__", time);
            data.put("collect_company_k", company_k);
            data.put("collect_userid", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject requestBody = SecurityUtils.requestJson(data);
        PostRequest<String> request = OkGo.<String>post(Url.ADD_CONTACTS)//
                .headers(Utils.userHeaders(time))//
                .upJson(requestBody);
        request.execute(new DecryptStringCallback<String>(mContext) {
            @Override
            public void onSuccess(Response response) {
                // The label is flipped locally so the next tap removes the contact, without
                // reloading the profile.
                tv_contacts.setText("删除常用联系人");
                UserInfoActivity.this.dismissDialog();
                RiskLog.e("addcontack: " + Url.ADD_CONTACTS, "添加常用联系人成功");
                ToastUtil.show("添加成功!", Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                // On error the label is left unchanged, so the next tap tries the same action
                // again.
                UserInfoActivity.this.dismissDialog();
            }
        });
    }

    /**
     * Removes this profile from the top contacts through the "utopcontacts" endpoint. Like
     * addTopContacts, it uses the ids from the intent extras.
     */
    private void removeTopContacts() {
        showLoadingDialog();
        JSONObject data = new JSONObject();
        long time = System.currentTimeMillis();

        try {
            data.put("__time__", time);
            data.put("collect_company_k", company_k);
            data.put("collect_userid", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject requestBody = SecurityUtils.requestJson(data);
        PostRequest<String> request = OkGo.<String>post(Url.REMOVE_CONTACTS)//
                .headers(Utils.userHeaders(time))//
                .upJson(requestBody);
        request.execute(new DecryptStringCallback<String>(mContext) {
            @Override
            public void onSuccess(Response response) {
                // The label is flipped back so the next tap adds the contact again; no reload is
                // done.
                tv_contacts.setText("添加常用联系人");
                RiskLog.e("removecontack: " + Url.REMOVE_CONTACTS, "删除常用联系人成功 " + company_k + "    " + userid);
                ToastUtil.show("已删除!", Toast.LENGTH_SHORT);
                UserInfoActivity.this.dismissDialog();
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                UserInfoActivity.this.dismissDialog();
                RiskLog.e("removecontack---onError: " + Url.REMOVE_CONTACTS, "删除常用联系人成功");
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reloads the whole profile through getData. isMy and the listeners set up in initData and
        // initListener are not recomputed.
        getData();
    }
}
