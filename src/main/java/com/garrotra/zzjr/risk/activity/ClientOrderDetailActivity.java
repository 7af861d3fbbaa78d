/*
 * Loads one client order by its number and builds the detail screen row by row from the server
 * response. initData takes order_num from the Intent and calls getData, which posts a timestamped
 * request. On success, refreshUI walks the returned columns and adds one view per entry, choosing
 * a builder by the entry's type. The builders share the LayoutInflater that refreshUI sets up, so
 * they are only usable after a response has arrived. A progress entry also adds a button that
 * opens progressDialog, which lists the order's node history with the first node highlighted.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.util.CallPhoneConfirm;
import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.util.ToastUtil;
import com.caltezo.util.Util;
import com.caltezo.view.OnceRefreshGridview;
import com.google.gson.internal.LinkedTreeMap;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.adapter.ModuleImgGridAdapter;
import com.garrotra.zzjr.risk.model.ClientOrderDetailModel;
import com.garrotra.zzjr.risk.model.SubmitImageModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.caltezo.view.EditDialog;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientOrderDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.client_order_detail;
    }

    private LinearLayout btLeft;
    private TextView tvTitle;
    private LinearLayout llRootView;
    private LayoutInflater mInflater;
    /**
     * Starts empty and is replaced by the Intent extra; getData sends it as the order_num request
     * field.
     */
    private String order_num = "";
    /**
     * Kept as a field so the dialog's cancel button can dismiss it; each opening of the history
     * replaces it with a new dialog.
     */
    private EditDialog centerDialog;

    @Override
    protected void initView() {
        btLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        llRootView = findViewById(R.id.ll_rootview);
    }

    @Override
    protected void initData() {
        tvTitle.setText("订单详情");
        order_num = getIntent().getStringExtra("order_num");
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initListener() {
        btLeft.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
        }
    }


    private void getData() {
        showLoadingDialog();
        // One timestamp feeds both the body's __time__ field and the user headers, so the two
        // always carry the same value.
        long requestTime = System.currentTimeMillis();
        JSONObject params = new JSONObject();
        try {
            params.put("__time__", requestTime);
            params.put("order_num", order_num);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        // The JSON goes through SecurityUtils.requestJson before upload, and DecryptModelCallback
        // turns the response into a ClientOrderDetailModel; the tag ties the request to this
        // activity.
        OkGo.<ClientOrderDetailModel>post(Url.GET_CLIENT_ORDER_DETAIL)
                .headers(Utils.userHeaders(requestTime)).upJson(SecurityUtils.requestJson(params))
                .tag(this).
                execute(new DecryptModelCallback<ClientOrderDetailModel>(mContext, ClientOrderDetailModel.class) {
                    @Override
                    public void onSuccess(Response<ClientOrderDetailModel> response) {
                        // The loading dialog opened by showLoadingDialog is closed after the rows
                        // are built here, and also in onError.
                        refreshUI(response.body());
                        dismissDialog();
                    }

                    @Override
                    public void onError(Response<ClientOrderDetailModel> response) {
                        super.onError(response);
                        dismissDialog();
                    }

                    @Override
                    public void onResultFail(String code, String msg) {
                        super.onResultFail(code, msg);
                    }
                });
    }

    private final void refreshUI(ClientOrderDetailModel clientOrderDetailModel) {
        // The inflater is created here rather than in initView, so every module builder and
        // progressDialog depend on refreshUI having run first.
        mInflater = LayoutInflater.from(mContext);
        // Clearing first means a later response rebuilds the screen instead of appending a second
        // copy of every row.
        llRootView.removeAllViews();
        try {
            // column is a list of groups, each a list of entries; they are shown flattened in
            // order, and an entry whose type matches none of the five cases adds nothing.
            for (int i = 0; i < clientOrderDetailModel.column.size(); i++) {
                for (int j = 0; j < clientOrderDetailModel.column.get(i).size(); j++) {
                    final ClientOrderDetailModel.ColumnModel model = clientOrderDetailModel.column.get(i).get(j);
                    if("title".equals(model.type)) {
                        llRootView.addView(titleModule(model.title_name));
                    } else if("text".equals(model.type)) {
                        llRootView.addView(textModule(model));
                    } else if("images".equals(model.type)) {
                        llRootView.addView(imagesModule(model));
                    } else if("jindu".equals(model.type)) {
                        // A progress entry becomes two rows: the current step in the green style
                        // with no remark, followed by the button that opens the full history.
                        llRootView.addView(progressModule(model.title_name, model.title_value + "", true, ""));
                        llRootView.addView(buttonMoreModel(clientOrderDetailModel, "查看进度"));
                    } else if("remark".equals(model.type)) {
                        llRootView.addView(remarkModel(model.title_name, model.title_value + ""));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****************************************空白布局****************************************/
    private View getLinearSpace(int heightDpInt) {
        // Util.getPxInt turns the dp height into pixels, and the spacer's width always fills the
        // parent.
        int height = Util.getPxInt(heightDpInt, this);
        View view = new View(this);
        LinearLayout.LayoutParams layoutParamsForLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(layoutParamsForLinearLayout);
        return view;
    }
    /****************************************空白布局****************************************/

    /****************************************动态加载布局****************************************/
    private View titleModule(String title) {
        // Inflating with no parent drops the layout root's own layout params; addView later gives
        // the row the container's defaults.
        View view = mInflater.inflate(R.layout.module_title_order, null);
        FontUtil.applyFont(this, view);
        TextView textView = view.findViewById(R.id.module_title);
        textView.setText(title);
        return view;
    }

    private View textModule(final ClientOrderDetailModel.ColumnModel model) {
        View view = mInflater.inflate(R.layout.module_text_order, null);
        FontUtil.applyFont(this, view);
        TextView module_name = view.findViewById(R.id.module_name);
        TextView module_value = view.findViewById(R.id.module_value);
        module_name.setText(model.title_name);
        // Appending an empty string turns any value into text, so a null value is shown as the
        // word null.
        module_value.setText(model.title_value + "");
        // An action_type of call makes a tap pass the shown value to CallPhoneConfirm.callPhone,
        // and copy makes a long press put it on the clipboard; any other value leaves the row
        // without a listener.
        if(StringUtils.notNull(model.action_type) && model.action_type.equals("call")) {
            module_value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallPhoneConfirm.callPhone(mContext, "", model.title_value + "", false);
                }
            });
        } else if(StringUtils.notNull(model.action_type) && model.action_type.equals("copy")) {
            module_value.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("", model.title_value + "");
                    cm.setPrimaryClip(mClipData);
                    ToastUtil.show("复制成功", 500);
                    // Returning false leaves the long press unconsumed, so the view's default
                    // long-press handling can still run after the copy.
                    return false;
                }
            });
        }
        return view;
    }

    private View progressModule(String keyStr, String valueStr, boolean is_current, String contentStr) {
        View view = mInflater.inflate(R.layout.module_progress_order, null);
        FontUtil.applyFont(this, view);
        TextView module_name = view.findViewById(R.id.module_name);
        TextView module_value = view.findViewById(R.id.module_value);
        ImageView module_img = view.findViewById(R.id.module_img);
        TextView module_content = view.findViewById(R.id.module_content);
        // is_current chooses between the green current-step style and the grey history style for
        // the name and icon.
        if(is_current) {
            module_name.setTextColor(getResources().getColor(R.color.ct5_green));
            module_img.setImageResource(R.drawable.progress_current_ic);
        } else {
            module_name.setTextColor(getResources().getColor(R.color.cg2_999999));
            module_img.setImageResource(R.drawable.progress_history_ic);
        }
        // The remark line is hidden when StringUtils.notNull rejects contentStr, so a step without
        // a remark takes no space.
        if(StringUtils.notNull(contentStr)) {
            module_content.setVisibility(View.VISIBLE);
        } else {
            module_content.setVisibility(View.GONE);
        }
        module_content.setText(contentStr);
        module_name.setText(keyStr);
        module_value.setText(valueStr);
        return view;
    }

    private View buttonMoreModel(final ClientOrderDetailModel model, String text) {
        View view = mInflater.inflate(R.layout.module_more_order, null);
        FontUtil.applyFont(this, view);
        TextView module_name = view.findViewById(R.id.module_title);
        module_name.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Util.isFastClick gates the tap, so the history dialog opens only when it reports
                // false.
                if(!Util.isFastClick()) {
                    progressDialog(model);
                }
            }
        });
        return view;
    }

    private View remarkModel(String keyStr, String valueStr) {
        View view = mInflater.inflate(R.layout.remark_model, null);
        FontUtil.applyFont(this, view);
        TextView module_name = view.findViewById(R.id.module_name);
        EditText module_edit = view.findViewById(R.id.module_edit);
        module_name.setText(keyStr);
        module_edit.setText(valueStr);
        return view;
    }

    private View imagesModule(ClientOrderDetailModel.ColumnModel model) {
        // For image columns the value is a list of maps parsed by Gson
        Object content = model.title_value;
        final ArrayList<LinkedTreeMap<String, String>> imgValueArray = (ArrayList<LinkedTreeMap<String, String>>) content;
        final List<SubmitImageModel> mList = new ArrayList<>();
        View view = mInflater.inflate(R.layout.module_image_order, null);
        FontUtil.applyFont(this, view);
        final TextView module_name = view.findViewById(R.id.module_name);
        final OnceRefreshGridview gridView = view.findViewById(R.id.model_gridview);
        module_name.setText(model.title_name);
        mList.clear();
        // A null or empty image list leaves mList empty, which gives an empty grid under the
        // title.
        if (imgValueArray != null && imgValueArray.size() > 0) {
            for (int z = 0; z < imgValueArray.size(); z++) {
                SubmitImageModel item = new SubmitImageModel();
                // Each map is read by the keys path, src, title and thumb; a missing key leaves
                // that field null.
                item.path = imgValueArray.get(z).get("path");
                item.src = imgValueArray.get(z).get("src");
                item.title = imgValueArray.get(z).get("title");
                item.thumb = imgValueArray.get(z).get("thumb");
                mList.add(item);
            }
        }
        // A fully transparent drawable removes the grid's pressed-item highlight.
        gridView.setSelector(new ColorDrawable(0));
        // The adapter gets the same mList that the click handler reads, so grid positions line up
        // with list indexes.
        final ModuleImgGridAdapter adapter = new ModuleImgGridAdapter(this, mList, mList.size(), "2");
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer gets every image (path, src, title) plus the tapped index so it opens
                // on that image. For example, tapping the third of five images sends num 2 with
                // five items.
                ArrayList<ImageItem> urls = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    urls.add(new ImageItem(mList.get(i).path, mList.get(i).src, mList.get(i).title));
                }
                Intent intent = new Intent(mContext, ImageViewsActivity.class);
                intent.putExtra("num", position);
                intent.putExtra("urls", urls);
                startActivity(intent);
            }
        });
        return view;
    }

    private void progressDialog(final ClientOrderDetailModel model) {
        View view = mInflater.inflate(R.layout.progress_dialog_layout, null);
        FontUtil.applyFont(this, view);
        TextView dialogTitle = view.findViewById(R.id.module_title);
        ImageView img_cancel = view.findViewById(R.id.iv_cancel);
        LinearLayout ll = view.findViewById(R.id.ll_content_dialog);
        centerDialog = new EditDialog(mContext, view);
        dialogTitle.setText("订单历史记录");
        // Nodes are shown in list order and only index 0 gets the current style; e.g. with three
        // nodes the first is green and the other two grey. Each row shows the node's name and
        // handle time, and its remark when present.
        for(int i = 0; i < model.node.size(); i++) {
            ClientOrderDetailModel.NodeModel node = model.node.get(i);
            if(i == 0) {
                ll.addView(progressModule(node.node_name, node.handle_time, true, node.handle_remark));
            } else {
                ll.addView(progressModule(node.node_name, node.handle_time, false, node.handle_remark));
            }
        }
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerDialog.dismiss();
            }
        });
        // The dialog is shown only once every history row and the cancel handler are in place.
        centerDialog.show();
    }
    /****************************************动态加载布局****************************************/

}
