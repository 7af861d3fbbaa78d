/*
 * Shows one approval request and lets the user agree, reject, withdraw or open remarks, depending
 * on flags the server returns. initData and onNewIntent both call loadDetails, which reads
 * examine_num, name and id from the intent and posts them in getData. Its success callback stores
 * the response in model and derives title and status from the agree, disagree, revoke and detail
 * show flags. It then rebuilds the buttons, the header, the form fields (text rows or tappable
 * image grids) and one row per approver stage. Agree and reject go through a remark dialog, need
 * model to be loaded, and on success open ShenPiResultActivity and close this screen.
 */
package com.garrotra.zzjr.risk.activity.shenpi;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.roundedimageview.RoundedImageView;
import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.caltezo.view.ActionSheetDialog;
import com.caltezo.view.EditDialog;
import com.caltezo.view.OnceRefreshGridview;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.activity.ImageViewsActivity;
import com.garrotra.zzjr.risk.adapter.ChaoSongPersonDetailsAdapter;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.model.ShenPiDetailsModel;
import com.garrotra.zzjr.risk.model.ShenPiModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.model.callback.DecryptStringCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.RiskLog;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields: title and status choose which bottom buttons show, num, name and
 * id key the detail request, and model holds the last response that agree and reject read from.
 */
public class ShenPiDetailsActivity extends BaseActivity {

    private LinearLayout btnLeft;
    private TextView tvTitle;
    private LinearLayout llShenPiPerson;
    private LinearLayout llShenPiAddView;

    private TextView tvShenPiNum;
    private TextView tvShenPiType;
    private TextView tvShenPiPerson;
    private TextView tvShenPiDepartment;
    private TextView tvShenPiTime;
    private View vStateIcon;

    private Button btnNo;
    private Button btnYes;
    private Button btnDismiss;
    private View vNo;

    private LinearLayout llBottomBtn;
    private List<ShenPiModel> list = new ArrayList<>();
    /**
     * status is "left" or "right" in the cases refreshButton acts on; it starts from the intent
     * extra and is overwritten by most branches of the detail response.
     */
    private String status = "";
    /**
     * title selects the refreshButton branch: "operate", "apply" or "send"; any other value,
     * including null from a missing extra, falls to the branch that hides agree, reject, withdraw
     * and their separators.
     */
    private String title = "";
    private Button btnRemark;
    private View vRemark;

    @Override
    protected int getLayoutId() {
        return R.layout.module_shenpi_details;
    }

    @Override
    protected void initView() {
        // These extras only seed the first refreshButton call in loadDetails; getData's success
        // replaces title, and usually status, from the server flags.
        status = getIntent().getStringExtra("status");
        title = getIntent().getStringExtra("title");

        btnLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);

        tvShenPiNum = findViewById(R.id.module_shenpi_num);
        tvShenPiType = findViewById(R.id.module_shenpi_type);
        tvShenPiPerson = findViewById(R.id.module_shenpi_person);
        tvShenPiDepartment = findViewById(R.id.module_shenpi_department);
        tvShenPiTime = findViewById(R.id.module_shenpi_time);
        vStateIcon = findViewById(R.id.v_state_icon);

        llShenPiAddView = findViewById(R.id.ll_shenpi_addview);
        llShenPiPerson = findViewById(R.id.ll_shenpi_person);

        btnNo = findViewById(R.id.btn_no);
        btnYes = findViewById(R.id.btn_yes);
        btnRemark = findViewById(R.id.btn_remark);
        btnDismiss = findViewById(R.id.btn_dismiss);

        vNo = findViewById(R.id.v_no);
        vRemark = findViewById(R.id.v_remark);
        llBottomBtn = findViewById(R.id.ll_shenpi_bottom);
    }

    /**
     * Reloads the details when the running activity receives a new intent instead of being
     * recreated.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadDetails();
    }

    @Override
    protected void initData() {
        loadDetails();
    }

    /**
     * Resets the title text and buttons and shows the bottom bar before each request, so a reload
     * after a "send" response, which hid the bar, starts from a visible bar again. id falls back
     * to an empty string when absent, while examine_num and name stay null when missing.
     */
    private void loadDetails() {
        tvTitle.setText("审批详情");
        refreshButton();
        llBottomBtn.setVisibility(View.VISIBLE);
        num = getIntent().getStringExtra("examine_num");
        name = getIntent().getStringExtra("name");
        id = getIntent().hasExtra("id") ? getIntent().getStringExtra("id"):"";
        getData(num, name,id);
    }

    /**
     * Maps title and status to button visibility. Example: "operate" with "left" shows agree,
     * reject and their separators and hides withdraw; "operate" with "right" hides agree, reject
     * and withdraw; "apply" shows withdraw unless status is "right"; "send" hides only the bottom
     * container.
     */
    private void refreshButton() {
        if ("operate".equals(title)) {
            btnDismiss.setVisibility(View.GONE);
            if ("left".equals(status)) {
                btnYes.setVisibility(View.VISIBLE);
                btnNo.setVisibility(View.VISIBLE);
                vNo.setVisibility(View.VISIBLE);
                vRemark.setVisibility(View.VISIBLE);
            } else if ("right".equals(status)) {
                btnYes.setVisibility(View.GONE);
                btnNo.setVisibility(View.GONE);
                vNo.setVisibility(View.GONE);
            }
        } else if ("apply".equals(title)) {
            btnYes.setVisibility(View.GONE);
            btnNo.setVisibility(View.GONE);
            vNo.setVisibility(View.GONE);
            // Withdraw is made visible first, so an "apply" title whose status is neither "left"
            // nor "right" still shows it.
            btnDismiss.setVisibility(View.VISIBLE);
            if ("left".equals(status)) {
                btnDismiss.setVisibility(View.VISIBLE);
            } else if ("right".equals(status)) {
                btnDismiss.setVisibility(View.GONE);
            }
        }else if ("send".equals(title)){
            // Only the container is hidden; child visibilities keep their earlier values, which is
            // why loadDetails has to make the container visible again before the next request.
            llBottomBtn.setVisibility(View.GONE);
        } else {
            btnYes.setVisibility(View.GONE);
            btnNo.setVisibility(View.GONE);
            vNo.setVisibility(View.GONE);
            vRemark.setVisibility(View.GONE);
            btnDismiss.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from the model; each field is concatenated with an empty string, so a null
     * field shows as the text "null" rather than throwing.
     */
    private void refreshShenPiView(ShenPiDetailsModel model) {
        tvShenPiNum.setText(model.examine_num + "");
        tvShenPiType.setText(model.type + "");
        tvShenPiPerson.setText(model.person_name + "");
        tvShenPiDepartment.setText(model.belong_org_name + "");
        tvShenPiTime.setText(model.apply_time + "");
        // The icon is chosen by matching status_name exactly against four status texts; any other
        // value leaves whatever background the view already had.
        if ("已拒绝".equals(model.status_name)) {
            vStateIcon.setBackgroundResource(R.drawable.icon_jujue);
        } else if ("已通过".equals(model.status_name)) {
            vStateIcon.setBackgroundResource(R.drawable.icon_tongguo);
        } else if ("审批中".equals(model.status_name)) {
            vStateIcon.setBackgroundResource(R.drawable.icon_shenpizhong);
        } else if ("已撤销".equals(model.status_name)) {
            vStateIcon.setBackgroundResource(R.drawable.icon_chexiao);
        }
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        btnYes.setOnClickListener(this);
        btnRemark.setOnClickListener(this);
        btnDismiss.setOnClickListener(this);
    }

    /**
     * id here is the clicked view's id, not the id field used by the detail request.
     */
    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.btn_yes:
                showRemarkDialog(true);
                break;
            case R.id.btn_no:
                showRemarkDialog(false);
                break;
            case R.id.btn_dismiss://撤销申请
                // Withdraw uses num from the intent rather than model.examine_num, so it does not
                // depend on the detail response having arrived.
                withDrawShenQi(num);
                break;
            case R.id.btn_remark:
                // The remark screen is keyed by the same examine_num the details were requested
                // with.
                Intent intent = new Intent(mContext, ShenPiRemarkActivity.class);
                intent.putExtra("examine_num", num);
                startActivity(intent);
                break;
        }
    }

    /**
     * Rebuilds the approver section: one row per receive_name stage in server order, a divider,
     * the cc grid, and a closing divider. Clearing first keeps a reload from appending a second
     * copy of every row.
     */
    private void refreshShenPiPerson(ShenPiDetailsModel model) {
        llShenPiPerson.removeAllViews();

        for (final ShenPiDetailsModel.Receive_name receive : model.receive_name) {
            llShenPiPerson.addView(moduleShenPiPerson(receive,model));
        }
        llShenPiPerson.addView(moduleDivid());
        llShenPiPerson.addView(moduleChaoSongPerson(model.cc_name));//抄送部分
        llShenPiPerson.addView(moduleDivid());
    }

    /**
     * Builds one stage row. A single user is shown directly; with several, the row shows a group
     * label and the state text gates further updates, so the first final status written ("已拒绝" or
     * "已通过") sticks for the rest of the loop. audit_type values other than "jointly" and "or_sign"
     * leave a multi-user row at its layout defaults, and an empty user_list skips the loop, so no
     * picture, name or colour is set.
     */
    private View moduleShenPiPerson(final ShenPiDetailsModel.Receive_name receive,ShenPiDetailsModel model) {
        LinearLayout rowView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_shenpi_details_person, null);
        FontUtil.applyFont(this, rowView);
        RoundedImageView ivShenPi = rowView.findViewById(R.id.iv_shenpi1);//头像
        TextView tvName = rowView.findViewById(R.id.tv_name1);//姓名
        TextView tvState = rowView.findViewById(R.id.tv_status1);//状态
        TextView tvTime = rowView.findViewById(R.id.tv_time);//时间
        final TextView tvSignType = rowView.findViewById(R.id.tv);//会签/或签标识

        for (final ShenPiDetailsModel.User_list user : receive.user_list) {
            if (receive.user_list.size() == 1) {
                // The avatar background is cast to GradientDrawable, so the layout's background
                // for this image must be a shape drawable or the cast throws.
                GradientDrawable avatarBackground = (GradientDrawable) ivShenPi.getBackground();
                avatarBackground.setColor(Color.parseColor("#EFEFF4"));
                tvSignType.setVisibility(View.INVISIBLE);
                // Reads index 0 rather than user; they are the same element because this branch
                // breaks after the first pass.
                String url = receive.user_list.get(0).userpicture;
                if (StringUtils.isNull(url)){
                    GlideApp.with(mContext).load(R.drawable.image_touxiang).into(ivShenPi);
                }else{
                    GlideApp.with(mContext).load(url).into(ivShenPi);
                }
                tvName.setText(receive.user_list.get(0).personname + "");
                tvState.setText(receive.user_list.get(0).status_name + "");
                // When StringUtils.notNull rejects handle_time the time cell is set to an empty
                // string.
                String time = "";
                if (StringUtils.notNull(receive.user_list.get(0).handle_time)){
                    time = receive.user_list.get(0).handle_time;
                }
                tvTime.setText(time);
                break;
            } else if (receive.user_list.size() > 1) {
                //"or_sign":或签，"jointly":会签
                if ("jointly".equals(receive.audit_type)) {//会签
                    GradientDrawable avatarBackground = (GradientDrawable) ivShenPi.getBackground();
                    avatarBackground.setColor(Color.parseColor("#8cd0fb"));
                    tvSignType.setText("会");
                    // The state cell serves as the loop's memory: once an earlier member has
                    // written a final status, every later member is skipped.
                    String state = tvState.getText().toString().trim();
                    if ("已拒绝".equals(state) ||"已通过".equals(state) ){//审批结果的状态显示

                    }else{
                        // The group label doubles as the flag that the row still represents the
                        // whole group; it is checked after the loop to attach the member dialog.
                        tvName.setText("会签");
                        // A single rejection replaces the group with the rejecting user. Example
                        // with statuses 已通过, 已拒绝, 审批中 and a row starting in neither final state:
                        // pass one sets the label "会签" and finds isAgree false; pass two shows the
                        // second user as rejected; pass three is skipped because the state now
                        // reads "已拒绝", so the row shows that user with no dialog.
                        if ("已拒绝".equals(user.status_name)){
                            tvState.setText(user.status_name);
                            tvName.setText(user.personname);
                            tvSignType.setVisibility(View.GONE);
                            String url = user.userpicture;
                            if (StringUtils.isNull(url)){
                                GlideApp.with(mContext).load(R.drawable.image_touxiang).into(ivShenPi);
                            }else{
                                GlideApp.with(mContext).load(url).into(ivShenPi);
                            }
                        }
                        // isAgree is recomputed over every member on each pass; when all are "已通过"
                        // the first pass writes that state, later passes are skipped, and the
                        // label stays "会签", so the row remains clickable.
                        boolean isAgree = true;
                        for (ShenPiDetailsModel.User_list user_list:receive.user_list){
                            if ("已通过".equals(user_list.status_name)){
                            }else{
                                isAgree = false;
                            }
                        }
                        if (isAgree){//所有人都通过才通过
                            tvState.setText("已通过");
                        }
                    }
                } else if ("or_sign".equals(receive.audit_type)) {//或签
                    GradientDrawable avatarBackground = (GradientDrawable) ivShenPi.getBackground();
                    avatarBackground.setColor(Color.parseColor("#8cd0fb"));
                    tvSignType.setText("或");
                    String state = tvState.getText().toString().trim();
                    if ("已拒绝".equals(state) ||"已通过".equals(state)){//审批结果的状态显示

                    }else{
                        tvName.setText("或签");
                        // The first member with a final status represents the whole group and ends
                        // the loop. Example: statuses 审批中, 已通过 show the second user as passed; if
                        // no member has a final status the label stays "或签" and the row opens the
                        // member dialog.
                        if ("已拒绝".equals(user.status_name) || "已通过".equals(user.status_name)){
                            tvState.setText(user.status_name);
                            tvName.setText(user.personname);
                            tvSignType.setVisibility(View.GONE);
                            String url = user.userpicture;
                            if (StringUtils.isNull(url)){
                                GlideApp.with(mContext).load(R.drawable.image_touxiang).into(ivShenPi);
                            }else {
                                GlideApp.with(mContext).load(url).into(ivShenPi);
                            }
                            break;
                        }
                    }
                }
            }
        }

        // A listener is attached only while the label is still the group text; rows whose label
        // was replaced by one member's name are not clickable.
        if ("会签".equals(tvName.getText().toString().trim())){
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The badge character passed on picks the dialog's wording: "或" for either-one
                    // sign-off, anything else for joint sign-off.
                    showDialog(receive.user_list,"会");
                }
            });
        }else if ("或签".equals(tvName.getText().toString().trim())){
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(receive.user_list,"或");
                }
            });
        }

        // Colour follows the final state text, whichever branch wrote it: "未处理" and "已拒绝" share
        // one colour, and states outside the five listed keep the layout's colour.
        String state = tvState.getText().toString().trim();
        if (receive.user_list != null && receive.user_list.size() > 0){
            if ("未处理".equals(state) ||"已拒绝".equals(state)){//审批结果的状态显示
                tvState.setTextColor(Color.parseColor("#ff0000"));
            }else if ("已通过".equals(state)){
                tvState.setTextColor(Color.parseColor("#00b057"));
            }else if ("审批中".equals(state)){
                tvState.setTextColor(Color.parseColor("#ff7f32"));
            }else if ("发起申请".equals(state)){
                tvState.setTextColor(Color.parseColor("#0aa0ff"));
            }
        }

        return rowView;
    }

    /**
     * Cc recipients are rendered by ChaoSongPersonDetailsAdapter into the grid of
     * module_chaosong_person; the parameter shadows the list field.
     */
    private View moduleChaoSongPerson(List<ShenPiDetailsModel.Cc_name> list) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.module_chaosong_person, null);
        FontUtil.applyFont(this, view);
        GridView gridView = view.findViewById(R.id.grid_view);
        ChaoSongPersonDetailsAdapter adapter = new ChaoSongPersonDetailsAdapter(mContext, list);
        gridView.setAdapter(adapter);
        return view;
    }

    /**
     * Called only from getData's success, after refreshButton. Order: header, cleared form
     * container, one view per text entry, divider, then the approver section.
     */
    private void addShenPinView(ShenPiDetailsModel model) {
        refreshShenPiView(model);
        llShenPiAddView.removeAllViews();
        for (int i = 0; i < model.text.size(); i++) {
            // show_type "images" becomes a thumbnail grid, "file" is dropped, and every other type
            // becomes a label and value row.
            if ("images".equals(model.text.get(i).show_type)) {
                llShenPiAddView.addView(moduleGridViewImage(model.text.get(i).column_value));
            } else if (!"file".equals(model.text.get(i).show_type)) {//附件不展示
                String key = model.text.get(i).column_alias + "：";
                // Only the first column_value's name is shown. Example: column_alias "A" with
                // values named "x" and "y" gives the row "A：" and "x"; an empty list gives an
                // empty value.
                String value = model.text.get(i).column_value.size() == 0 ? "" : model.text.get(i).column_value.get(0).name;
                llShenPiAddView.addView(moduleText(key, value));
            }
        }
        llShenPiAddView.addView(moduleDivid());
        refreshShenPiPerson(model);
    }

    /**
     * Each call inflates a new divider, because one view cannot be added to two parents.
     */
    private View moduleDivid() {
        return LayoutInflater.from(mContext).inflate(R.layout.dividing_line, null);
    }

    private View moduleText(String keyStr, String valueStr) {
        LinearLayout rowView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_shenpi_text, null);
        // The font is applied to each new row before its texts are set.
        FontUtil.applyFont(this, rowView);
        TextView key = rowView.findViewById(R.id.tv_shenpi_key);
        TextView value = rowView.findViewById(R.id.tv_shenpi_value);
        key.setText(keyStr);
        value.setText(valueStr);
        return rowView;
    }

    /**
     * Each image field gets its own grid and adapter, so several image fields on one request stay
     * independent.
     */
    private View moduleGridViewImage(List<ShenPiDetailsModel.Column_value> list) {
        LinearLayout rowView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_shenpi_gridview, null);
        FontUtil.applyFont(this, rowView);
        TextView view = rowView.findViewById(R.id.tv_shenpi_title);
        OnceRefreshGridview gridview = rowView.findViewById(R.id.grid_view);
        GridViewImageAdapter adapter = new GridViewImageAdapter(list);
        gridview.setAdapter(adapter);
        // Each grid keeps its own field's images as its tag, and its click indexes into them by
        // position.
        ArrayList<ImageItem> images = new ArrayList<>();
        for (ShenPiDetailsModel.Column_value column : list) {
            // The viewer gets path, src and name for each image, while the thumbnails load only
            // src.
            images.add(new ImageItem(column.path, column.src, column.name));
        }
        gridview.setTag(images);
        gridview.setOnItemClickListener(onItemClickListener);
        return rowView;
    }

    /**
     * One listener serves every image grid; the tapped grid is reached through parent, so each tap
     * reads that grid's own tag.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is passed as the starting index into the tapped grid's images, which are
            // built from the same column_value list as the grid.
            showPickDialog(position, (ArrayList<ImageItem>) parent.getTag());
        }
    };

    /**
     * Offers a single action sheet entry; choosing it starts ImageViewsActivity.
     */
    private void showPickDialog(final int position, final ArrayList<ImageItem> images) {
        new ActionSheetDialog(mContext).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("查看", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent(mContext, ImageViewsActivity.class);
                // num is the start index and urls the whole list, so the viewer receives both the
                // tapped index and the other images of the same field.
                intent.putExtra("num", position);
                intent.putExtra("urls", images);
                startActivity(intent);
            }
        }).show();
    }

    //备注
    private EditDialog centerDialog;
    /**
     * agree true sends agree and false sends reject. The remark is trimmed and may be empty. The
     * dialog closes before the request starts.
     */
    private void showRemarkDialog(final boolean agree){
        // centerDialog is shared with showDialog; each call replaces the field with a new dialog,
        // and the listeners below dismiss whichever dialog the field holds when they are clicked.
        centerDialog = new EditDialog(this, R.layout.edit_dialog_layout);
        centerDialog.show();
        TextView dialogTitle = centerDialog.getInflatView().findViewById(R.id.dialog_title);
        final EditText dialogContent = centerDialog.getInflatView().findViewById(R.id.dialog_content);
        TextView dialogSure = centerDialog.getInflatView().findViewById(R.id.dialog_sure);
        TextView dialogCancel = centerDialog.getInflatView().findViewById(R.id.dialog_cancel);
        dialogSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = dialogContent.getText().toString().trim();
                RiskLog.e("-----备注 ", "" + remark);
                centerDialog.dismiss();

                // model is set only by getData's success, so tapping agree or reject before the
                // details load, or after a failed load, shows the network toast instead of
                // posting.
                if (model == null) {
                    showToast("请检查网络！");
                } else {
                    if (agree) {//同意
                        ShenPiAgree(model.id,remark);
                    } else {//拒绝
                        ShenPiReject(model.id,remark);
                    }
                }
            }
        });
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerDialog.dismiss();
            }
        });
    }


    /**
     * Adapter over image source strings, one thumbnail per entry, reusing rows through a holder
     * kept as the row's tag.
     */
    class ListViewAccessoryAdapter extends BaseAdapter{

        private List<String> list;

        public ListViewAccessoryAdapter(List<String> list){
            this.list = list;
        }
        @Override
        public int getCount() {
            // A null list behaves as empty.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null:list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows cannot be told apart by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shenpi_list_accessory, null);
            }
            // The holder is created once per inflated row and cached as its tag, so recycled rows
            // skip the findViewById lookups.
            HoldView hv = (HoldView) convertView.getTag();
            if (hv == null) {
                hv = new HoldView();
                hv.imageView = convertView.findViewById(R.id.image_view);
                hv.name = convertView.findViewById(R.id.tv_name);
                hv.size = convertView.findViewById(R.id.tv_size);
                convertView.setTag(hv);
            }

            GlideApp.with(mContext).load(list.get(position)).into(hv.imageView);
            return convertView;
        }
        class HoldView {
            ImageView imageView;
            TextView name;
            TextView size;
        }
    }

    /**
     * Thumbnail adapter for one image field; it loads each entry's src, while the click path uses
     * the ImageItem list kept on the grid's tag.
     */
    class GridViewImageAdapter extends BaseAdapter {

        private List<ShenPiDetailsModel.Column_value> list;

        public GridViewImageAdapter(List<ShenPiDetailsModel.Column_value> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shenpi_gridview_image, null);
            }
            HoldView hv = (HoldView) convertView.getTag();
            if (hv == null) {
                hv = new HoldView();
                hv.imageView = convertView.findViewById(R.id.image_view);
                convertView.setTag(hv);
            }
            // Glide is given src for the position; the holder caching works as in
            // ListViewAccessoryAdapter.
            GlideApp.with(mContext).load(list.get(position).src).into(hv.imageView);
            return convertView;
        }

        class HoldView {
            ImageView imageView;
        }
    }

    /**
     * Filled from the intent in loadDetails. name is also forwarded to the result screen after agree
     * or reject.
     */
    String num="";
    String name="";
    String id ="";
    /**
     * Posts the detail request only when Util.checkNet passes; offline, a toast is shown and no
     * loading dialog opens. The same requestTime goes into the body as __time__ and into
     * Utils.userHeaders, so header and body carry one timestamp.
     */
    private void getData(String num,String name,String id) {
        if (!Util.checkNet(mContext)) {
            showToast("请检查网络！");
        } else {
            showLoadingDialog();
            JSONObject data = new JSONObject();
            long requestTime = System.currentTimeMillis();
            try {
                data.put("__time__", requestTime);
                data.put("examine_num",num);
                data.put("name",name);
                data.put("id",id);
                RiskLog.e("------参数 ", name+"|"+num+"|"+id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkGo.<ShenPiDetailsModel>post(Url.GET_SHENPI_DETAILS)
                    .headers(Utils.userHeaders(requestTime))
                    .upJson(SecurityUtils.requestJson(data))
                    .execute(new DecryptModelCallback<ShenPiDetailsModel>(mContext, ShenPiDetailsModel.class) {
                        @Override
                        public void onSuccess(Response<ShenPiDetailsModel> response) {
                            // Kept for the agree, reject and result paths, which read id,
                            // examine_num, person_name, type and text from it.
                            model = response.body();

                            // The show flags pick the screen mode, checked in order. Example:
                            // agree, disagree and detail all "yes" gives operate/left, showing
                            // agree and reject; revoke and detail "yes" gives apply/left, showing
                            // withdraw; all four "no" gives send, hiding the bar; anything else
                            // gives operate/right, hiding agree, reject and withdraw. When all
                            // four are "yes", the first check wins.
                            if ("yes".equals(model.agree.show) && "yes".equals(model.disagree.show) && "yes".equals(model.detail.show)){//审批
                                title = "operate";
                                status = "left";
                            }else if("yes".equals(model.revoke.show) && "yes".equals(model.detail.show)){//撤销
                                title = "apply";
                                status = "left";
                            }else if ("no".equals(model.agree.show) && "no".equals(model.disagree.show) && "no".equals(model.revoke.show) && "no".equals(model.detail.show) ){
                                // status keeps its previous value here, since the send branch of
                                // refreshButton does not read it.
                                title = "send";
                            }else{//详情
                                title = "operate";
                                status = "right";
                            }

                            // Buttons are refreshed before the views are rebuilt, and the loading
                            // dialog is closed last.
                            refreshButton();
                            addShenPinView(model);
                            dismissDialog();
                        }

                        @Override
                        public void onError(Response<ShenPiDetailsModel> response) {
                            // super.onError runs first, then the loading dialog is closed so it
                            // does not stay up after a failure.
                            super.onError(response);
                            dismissDialog();
                        }
                    });
        }
    }
    //撤销申请
    private void withDrawShenQi(String examine_num) {
        // Posts examine_num to the withdraw endpoint with the same timestamp scheme as getData; on
        // success the screen closes without reloading.
        if (!Util.checkNet(mContext)) {
            showToast("请检查网络！");
        } else {
            showLoadingDialog();
            JSONObject data = new JSONObject();
            long requestTime = System.currentTimeMillis();
            try {
                data.put("__time__", requestTime);
                data.put("examine_num",examine_num);
                RiskLog.e("------参数 ", examine_num);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkGo.<String>post(Url.SHENPI_WITHDRAW)
                    .headers(Utils.userHeaders(requestTime))
                    .upJson(SecurityUtils.requestJson(data))
                    .execute(new DecryptStringCallback<String>(mContext) {
                        @Override
                        public void onSuccess(Response<String> response) {
                            showToast("撤销成功！");
                            dismissDialog();
                            // Closing here returns to the previous screen rather than showing the
                            // withdrawn request.
                            finish();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            dismissDialog();
                        }
                    });
        }
    }

    //会签/或签成员弹窗展示
    private void showDialog(List<ShenPiDetailsModel.User_list> user_lists, String type){
        // Lists every member of a multi-user stage with the badge character beside each avatar;
        // the heading counts members, so three users with "或" give "3人或签".
        centerDialog = new EditDialog(mContext, R.layout.dialog_shenpi_person);
        centerDialog.show();
        LinearLayout memberRows = centerDialog.getInflatView().findViewById(R.id.ll_dialog_shenpi_person);
        TextView title = centerDialog.getInflatView().findViewById(R.id.tv_title);
        TextView subtitle = centerDialog.getInflatView().findViewById(R.id.tv_title1);
        Button close = centerDialog.getInflatView().findViewById(R.id.btn_close_person);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerDialog.dismiss();
            }
        });

        if ("或".equals(type)){
            title.setText(user_lists.size()+"人或签");
            subtitle.setText("以下成员一人审批即可");
        }else{
            title.setText(user_lists.size()+"人会签");
            subtitle.setText("以下成员必须全部审批通过");
        }
        // Member rows are added in user_list order under the heading.
        memberRows.removeAllViews();
        for (final ShenPiDetailsModel.User_list user:user_lists){
            View row = LayoutInflater.from(mContext).inflate(R.layout.dialog_shenpi_person_details, null);
            ImageView img = row.findViewById(R.id.image_view);
            TextView tvType = row.findViewById(R.id.tv);
            TextView tvName = row.findViewById(R.id.tv_name);

            // Same GradientDrawable cast as the stage rows, so the member avatar background must
            // be a shape drawable.
            GradientDrawable avatarBackground = (GradientDrawable) img.getBackground();
            avatarBackground.setColor(Color.parseColor("#8cd0fb"));
            tvType.setText(type);
            tvName.setText(user.personname);

            if (StringUtils.isNull(user.userpicture)){
                GlideApp.with(mContext).load(R.drawable.image_touxiang).into(img);
            }else{
                GlideApp.with(mContext).load(user.userpicture).into(img);
            }
            memberRows.addView(row);
        }
    }

    //同意
    private void ShenPiAgree(String id,String remark) {

        // Posts model.id and the remark to the agree endpoint; on success it opens
        // ShenPiResultActivity labelled "已同意" and finishes this screen so it leaves the back
        // stack.
        if (!Util.checkNet(mContext)) {
            showToast("请检查网络！");
        } else {
            showLoadingDialog();
            JSONObject data = new JSONObject();
            long requestTime = System.currentTimeMillis();
            try {
                data.put("__time__", requestTime);
                data.put("id", id);
                data.put("remark",remark);
                RiskLog.e("------参数 ", id +"|"+ remark);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkGo.<String>post(Url.SHENPI_AGREE)
                    .headers(Utils.userHeaders(requestTime))
                    .upJson(SecurityUtils.requestJson(data))
                    .execute(new DecryptStringCallback<String>(mContext) {
                        @Override
                        public void onSuccess(Response<String> response) {
                            showToast("已成功！");
                            dismissDialog();
                            Intent intent = new Intent(mContext,ShenPiResultActivity.class);
                            intent.putExtra("type","已同意");
                            intent.putExtra("examine_num",model.examine_num);
                            // name is the intent's value, passed through as received, not read
                            // from the model.
                            intent.putExtra("name",name);
                            intent.putExtra("id",model.id);
                            String type ="";
                            // The title suffix comes from the text entry whose column_k is
                            // "examine_type"; the loop does not stop at a match, so the last match
                            // with values wins. Example: person_name "P", type "T" and value "V"
                            // give "P的T：V"; no match gives "P的T".
                            for (ShenPiDetailsModel.Text text:model.text){
                                if ("examine_type".equals(text.column_k)){
                                    if (text.column_value != null && text.column_value.size() > 0) {
                                        type = "：" + text.column_value.get(0).name;
                                    }
                                }
                            }
                            intent.putExtra("ResultTitle",model.person_name+"的"+model.type + type);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            dismissDialog();
                        }
                    });
        }
    }

    //拒绝
    private void ShenPiReject(String id,String remark) {

        // Same request shape and result flow as ShenPiAgree, but posts to the reject endpoint and
        // labels the result "已拒绝".
        if (!Util.checkNet(mContext)) {
            showToast("请检查网络！");
        } else {
            showLoadingDialog();
            JSONObject data = new JSONObject();
            long requestTime = System.currentTimeMillis();
            try {
                data.put("__time__", requestTime);
                data.put("id", id);
                data.put("remark",remark);
                RiskLog.e("------参数 ", id +"|"+ remark);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkGo.<String>post(Url.SHENPI_REJECT)
                    .headers(Utils.userHeaders(requestTime))
                    .upJson(SecurityUtils.requestJson(data))
                    .execute(new DecryptStringCallback<String>(mContext) {
                        @Override
                        public void onSuccess(Response<String> response) {
                            showToast("已成功！");
                            dismissDialog();
                            Intent intent = new Intent(mContext,ShenPiResultActivity.class);
                            intent.putExtra("type","已拒绝");
                            intent.putExtra("examine_num",model.examine_num);
                            intent.putExtra("name",name);
                            intent.putExtra("id",model.id);
                            String type ="";
                            // Built exactly as in ShenPiAgree, so a change to the result title has
                            // to be made in both places.
                            for (ShenPiDetailsModel.Text text:model.text){
                                if ("examine_type".equals(text.column_k)){
                                    if (text.column_value != null && text.column_value.size() > 0) {
                                        type = "：" + text.column_value.get(0).name;
                                    }
                                }
                            }
                            intent.putExtra("ResultTitle",model.person_name+"的"+model.type + type);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            dismissDialog();
                        }
                    });
        }
    }

    /**
     * Null until the first successful getData; showRemarkDialog checks it before agree or reject
     * is sent, and their success callbacks then read it without a further check.
     */
    ShenPiDetailsModel model;
}
