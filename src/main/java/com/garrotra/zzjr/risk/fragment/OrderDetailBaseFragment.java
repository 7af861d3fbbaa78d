/*
 * Builds one tab of an order detail form from a CategoryItemModel passed in the fragment
 * arguments, adding one row per field according to its show_type. Every row reads its current
 * value from the shared RiskApplication submitOrderData JSON object under the field's column_k,
 * and editable rows write changes back to that same key through text watchers, pickers or a radio
 * group. Checkbox, image and editable address rows open other activities and pass them column_k.
 * Because onResume rebuilds all rows, whatever submitOrderData holds on return is what the rows
 * show. A watermark with the user's name and code is drawn behind the rows.
 */
package com.garrotra.zzjr.risk.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.pickerview.OptionsPickerView;
import com.caltezo.pickerview.TimePickerView;
import com.caltezo.util.CallPhoneConfirm;
import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.util.ToastUtil;
import com.caltezo.view.CustomDialog;
import com.caltezo.view.WaterMarkBg;
import com.google.gson.internal.LinkedTreeMap;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.AddressInputModuleActivity;
import com.garrotra.zzjr.risk.activity.CheckMolelActivity;
import com.garrotra.zzjr.risk.activity.ImageModelActivity;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.model.OrderDetailBtnsOptionModel;
import com.garrotra.zzjr.risk.model.OrderDetailModel.CategoryItemModel;
import com.garrotra.zzjr.risk.model.OrderDetailModel.CategoryItemModel.FieldModel;
import com.garrotra.zzjr.risk.view.CustomWebView;
import com.garrotra.zzjr.risk.view.VariedRadioButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the BaseLazyFragment hooks. initData, initListener, onClick and lasyInit are empty,
 * so all row building happens in onResume rather than in the lazy-load path.
 */
public class OrderDetailBaseFragment extends BaseLazyFragment {

    /**
     * Category whose field list drives the rows. It is set only from the "content" argument, and
     * dynamicAddModule reads node.field without a null check, so the fragment must be created with
     * arguments such as those from newInstance.
     */
    private CategoryItemModel node;
    private String flag;
    /**
     * Container that receives every generated row. It is cleared at the start of each rebuild.
     */
    private LinearLayout parentview;

    /**
     * Reads back the "content" and "flag" keys written by newInstance. The key strings must match
     * on both sides, or node stays null.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            node = bundle.getParcelable("content");
            flag = bundle.getString("flag");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_detail_base;
    }

    @Override
    protected void initView() {
        parentview = rootview.findViewById(R.id.parent_view);
        // The watermark text is the real name and user code joined by spaces. It is drawn at size
        // 14 into a bitmap and set as the container background, so every row is drawn over it.
        String waterMarkStr = User.getInstance().realname
                + "      " + User.getInstance().user_code;
        parentview.setBackground(WaterMarkBg.drawTextToBitmap(mActivity, waterMarkStr, 14));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onClick(int id) {

    }

    @Override
    protected void lasyInit(View view, Bundle bundle) {

    }

    /**
     * Rebuilds the rows on every resume, including the first display and each return from a screen
     * opened by an address, checkbox or image row. The rows therefore reflect submitOrderData as
     * it is at that moment.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            dynamicAddModule();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the category as a Parcelable and the flag string into the arguments that onCreate
     * reads back.
     */
    public static OrderDetailBaseFragment newInstance(CategoryItemModel category, String flag) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("content", category);
        bundle.putString("flag", flag);
        OrderDetailBaseFragment baseFragment = new OrderDetailBaseFragment();
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    /**
     * Rebuilds every row from node.field. A field with no stored value gets an empty one first, as
     * OrderDetailActivity stores a null value: an empty array for checkbox and images, else "".
     */
    private void dynamicAddModule() throws JSONException {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Field count is read once. Rows are added in list order, so screen order follows
        // node.field order.
        int size = node.field.size();
        // Without this clear, each resume would append a second copy of every row.
        parentview.removeAllViews();
        for (int i = 0; i < size; i++) {
            FieldModel model = node.field.get(i);
            // The default must be stored before a row is built, because the builders call
            // getString or get on column_k, which throw JSONException for a missing key.
            // checkModule and imagesModule also cast the value to JSONArray. For example, a new
            // "images" field gets an empty array and its row shows a count of 0. Fields of
            // unlisted types still get "" here.
            if (!RiskApplication.getInstance().submitOrderData.has(model.column_k))
                RiskApplication.getInstance().submitOrderData.put(model.column_k, model.show_type.equals("checkbox")
                        || model.show_type.equals("images") ? new JSONArray() : "");
            // show_type is compared with equals on the field itself, so a null show_type throws. A
            // type matching none of the branches gets a default value but no row.
            if (model.show_type.equals("text")) {                      //普通文本模块
                parentview.addView(textModule(model, inflater));
            } else if (model.show_type.equals("ltext")) {              //单行文本模块
                parentview.addView(ltextModule(model, inflater));
            } else if (model.show_type.equals("reason")) {          //备注模块
                parentview.addView(reasonModule(model, inflater));
            } else if (model.show_type.equals("address")) {         //地址模块
                parentview.addView(addressModule(model, inflater));
            } else if (model.show_type.equals("select")) {           //选择器模块
                parentview.addView(radioModule(model, inflater));
            } else if (model.show_type.equals("date")) {             //选择日期
                parentview.addView(dataModule(model, inflater));
            } else if (model.show_type.equals("datetime")) {         //选择时间
                parentview.addView(dataTimeModule(model, inflater));
            } else if (model.show_type.equals("input")) {         //输入字符串
                parentview.addView(stringInputModule(model, inflater));
            } else if (model.show_type.equals("textarea")) {       //多行字符串
                parentview.addView(areaStrInputModule(model, inflater));
            } else if (model.show_type.equals("checkbox")) {       //复选框
                parentview.addView(checkModule(model, inflater));
            } else if (model.show_type.equals("images")) {       //图片上传模块
                parentview.addView(imagesModule(model, inflater));
            }else if (model.show_type.equals("radio")) {       //单选模块
                parentview.addView(moduleRadioButton(model, inflater));
            }
            // The font is applied to the whole container after each row is added, so every row
            // ends up with the app typeface.
            FontUtil.applyFont(mActivity, parentview);
        }
    }

    /**
     * Read-only label and value row. Its optional call or copy action uses the value captured when
     * the row was built.
     */
    private View textModule(final FieldModel model, LayoutInflater inflater) throws JSONException {
        View view = inflater.inflate(R.layout.module_text, null);
        TextView name = view.findViewById(R.id.module_name);
        TextView value = view.findViewById(R.id.module_value);
        name.setText(model.column_alias);
        final String valueStr = RiskApplication.getInstance().submitOrderData.getString(model.column_k);
        if (StringUtils.notNull(RiskApplication.getInstance().submitOrderData.getString(model.column_k))) {
            // The unit is appended only when present. A stored "5000" with unit "km" shows
            // "5000km", while an empty value leaves the text blank.
            value.setText(valueStr + (StringUtils.isNull(model.unit) ? "" : model.unit));
        }
        // action_type "call" makes a tap dial the stored value through CallPhoneConfirm. "copy"
        // makes a long press copy it instead. Any other value adds no action.
        if (StringUtils.notNull(model.action_type) && model.action_type.equals("call")) {
            value.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallPhoneConfirm.callPhone(mActivity, "", valueStr, false);
                }
            });
        } else if (StringUtils.notNull(model.action_type) && model.action_type.equals("copy")) {
            value.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("",valueStr));
                    ToastUtil.show("复制成功",500);
                    // Returning false leaves the long click unconsumed after the copy and toast.
                    return false;
                }
            });
        }
        return view;
    }

    /**
     * Shows the stored string as is, without unit, hint or action.
     */
    private View ltextModule(final FieldModel model, LayoutInflater inflater) throws JSONException {
        View view = inflater.inflate(R.layout.module_ltext, null);
        TextView name = view.findViewById(R.id.module_name);
        TextView value = view.findViewById(R.id.module_value);
        name.setText(model.column_alias);
        value.setText(RiskApplication.getInstance().submitOrderData.getString(model.column_k));
        return view;
    }

    /**
     * Takes its data from model.value, not submitOrderData. The value must be a Gson LinkedTreeMap
     * holding the handle_* keys; missing keys show as empty text. The local TextView named node
     * hides the field node inside this method.
     */
    private View reasonModule(final FieldModel model, LayoutInflater inflater) throws JSONException {
        View view = inflater.inflate(R.layout.module_reason, null);
        TextView node = view.findViewById(R.id.module_node);
        TextView time = view.findViewById(R.id.module_time);
        TextView realname = view.findViewById(R.id.module_realname);
        TextView reason = view.findViewById(R.id.module_reason);
        LinkedTreeMap<String, String> record = (LinkedTreeMap<String, String>) model.value;
        node.setText(record.get("handle_node_name"));
        time.setText(record.get("handle_time"));
        realname.setText(record.get("handle_realname"));
        reason.setText(record.get("handle_remark"));
        return view;
    }

    /**
     * Address row. When editable, it opens an input screen. When read-only, a tap shows the full
     * stored address in a dialog.
     */
    private View addressModule(final FieldModel model, LayoutInflater inflater) throws JSONException {
        View view = inflater.inflate(R.layout.module_text, null);
        View isrequire = view.findViewById(R.id.module_isrequire);
        TextView name = view.findViewById(R.id.module_name);
        final TextView value = view.findViewById(R.id.module_value);
        View rightArrow = view.findViewById(R.id.right_arrow);
        // This visibility is overridden just below by the is_edit check, which gives the final
        // state.
        rightArrow.setVisibility(View.VISIBLE);
        if (model.is_require.equals("yes"))
            isrequire.setVisibility(View.VISIBLE);
        else
            isrequire.setVisibility(View.INVISIBLE);
        if (model.is_edit.equals("1"))
            rightArrow.setVisibility(View.VISIBLE);
        else
            rightArrow.setVisibility(View.GONE);
        name.setText(model.column_alias);
        final String addressStr = RiskApplication.getInstance().submitOrderData.getString(model.column_k);
        // The hint is shown only for an empty, editable address. Otherwise the stored text is
        // shown with every "||" removed, so "A||B||C" displays as "ABC".
        if (StringUtils.isNull(addressStr) && model.is_edit.equals("1"))
            value.setHint("请选择" + model.column_alias);
        else {
            value.setText(addressStr.replace("||", ""));
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current value is read again at click time instead of reusing addressStr, so
                // the input screen gets the latest stored text along with the title and column_k.
                if (model.is_edit.equals("1")) {
                    try {
                        Intent intent = new Intent(mActivity, AddressInputModuleActivity.class);
                        intent.putExtra("address", RiskApplication.getInstance().submitOrderData.getString(model.column_k));
                        intent.putExtra("title", model.column_alias);
                        intent.putExtra("column_k", model.column_k);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A read-only row whose address is empty after removing "||" does nothing on
                    // tap.
                    if(StringUtils.notNull(addressStr.replace("||", ""))){
                        final CustomDialog customDialog = new CustomDialog(mActivity);
                        customDialog.show();
                        // Only the cancel button is labelled, as the close action. The ok button
                        // gets blank text, and its handler below does nothing.
                        customDialog.setCustomTitleText("")
                                .setCustomContentText(addressStr.replace("||", ""))
                                .setCustomCancleBtnText("关闭")
                                .setCustomOkBtnText("");
                        customDialog.setOnClickListener(new CustomDialog.CustomDialogOnClickListener() {
                            @Override
                            public void cancelBtnOnClickLinster() {
                                customDialog.dismiss();
                            }

                            @Override
                            public void okBtnOnClickLinster() { }
                        }, null);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Single-line text input row with an optional unit label. The trimmed text is written back to
     * column_k on each edit.
     */
    private View stringInputModule(final FieldModel model, LayoutInflater inflater) throws JSONException {
        View view = inflater.inflate(R.layout.module_text_input, null);
        View isrequire = view.findViewById(R.id.module_isrequire);
        TextView name = view.findViewById(R.id.module_name);
        final EditText edit = view.findViewById(R.id.module_edit);
        TextView tvUnit = view.findViewById(R.id.tv_unit);
        if (model.is_require.equals("yes"))
            isrequire.setVisibility(View.VISIBLE);
        else
            isrequire.setVisibility(View.INVISIBLE);
        // A non-focusable EditText cannot take keyboard input, which is what makes the row
        // read-only when is_edit is not "1".
        if (model.is_edit.equals("1"))
            edit.setFocusable(true);
        else
            edit.setFocusable(false);
        if (StringUtils.isNull(model.unit))
            tvUnit.setVisibility(View.GONE);
        else {
            tvUnit.setVisibility(View.VISIBLE);
            tvUnit.setText(model.unit);
        }
        name.setText(model.column_alias);
        // The stored text is filled in before the watcher is attached, so this initial setText
        // does not write back to submitOrderData.
        if (StringUtils.notNull(RiskApplication.getInstance().submitOrderData.getString(model.column_k))) {
            edit.setText(RiskApplication.getInstance().submitOrderData.getString(model.column_k));
            // Moves the cursor to the end of the prefilled text.
            edit.setSelection(edit.getText().toString().length());
        } else {
            edit.setHint("请输入");
        }
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    RiskApplication.getInstance().submitOrderData.put(model.column_k, edit.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Multi-line variant of stringInputModule with the same write-back. The hint is shown only for
     * an editable, empty field, and there is no unit label.
     */
    private View areaStrInputModule(final FieldModel model, LayoutInflater inflater) throws JSONException {
        View view = inflater.inflate(R.layout.module_text_area, null);
        View isrequire = view.findViewById(R.id.module_isrequire);
        TextView name = view.findViewById(R.id.module_name);
        final EditText edit = view.findViewById(R.id.module_edit);
        if (model.is_require.equals("yes"))
            isrequire.setVisibility(View.VISIBLE);
        else
            isrequire.setVisibility(View.INVISIBLE);
        if (model.is_edit.equals("1"))
            edit.setFocusable(true);
        else
            edit.setFocusable(false);
        name.setText(model.column_alias);
        if (StringUtils.notNull(RiskApplication.getInstance().submitOrderData.getString(model.column_k))) {
            edit.setText(RiskApplication.getInstance().submitOrderData.getString(model.column_k));
            edit.setSelection(edit.getText().toString().length());
        } else {
            if (model.is_edit.equals("1")) {
                edit.setHint("请输入");
            } else {
                edit.setHint("");
            }
        }
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    RiskApplication.getInstance().submitOrderData.put(model.column_k, edit.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    private View radioModule(final FieldModel model, LayoutInflater inflater) throws JSONException {
        View view = inflater.inflate(R.layout.module_text_radio, null);
        View isrequire = view.findViewById(R.id.module_isrequire);
        TextView name = view.findViewById(R.id.module_name);
        final TextView value = view.findViewById(R.id.module_value);
        View rightArrow = view.findViewById(R.id.right_arrow);
        rightArrow.setBackgroundResource(R.drawable.arrow_down_gray);
        rightArrow.setVisibility(View.VISIBLE);
        if (model.is_require.equals("yes"))
            isrequire.setVisibility(View.VISIBLE);
        else
            isrequire.setVisibility(View.INVISIBLE);
        name.setText(model.column_alias);
        // For a stored key, the matching option's node_name is shown. The loop does not break, so
        // the last matching option wins, and a key with no match shows blank text.
        if (StringUtils.isNull(RiskApplication.getInstance().submitOrderData.getString(model.column_k))) {
            value.setHint("请选择");
        } else {
            String node_k = RiskApplication.getInstance().submitOrderData.getString(model.column_k);
            String node_name = "";
            for (int i = 0; i < model.option.size(); i++) {
                if (node_k.equals(model.option.get(i).node_k))
                    node_name = model.option.get(i).node_name;
            }
            value.setText(node_name);
        }
        // The list is filled only for editable fields. A read-only row still opens the picker, but
        // with an empty list, and the selection callback ignores it.
        final ArrayList<String> radioList = new ArrayList<String>();
        if (model.is_edit.equals("1")) {
            for (int i = 0; i < model.option.size(); i++) {
                radioList.add(model.option.get(i).node_name);
            }
        }
        // radioList is built in option order, so picker index i maps to model.option index i when
        // the choice is stored.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initRadioPicker(radioList, value, model.column_k, model.option);
            }
        });
        return view;
    }

    /**
     * Shows a single-column picker over list. On selection it stores the node_k at the same index
     * in option under columnKey and shows that entry's name.
     */
    private void initRadioPicker(final ArrayList<String> list, final TextView textView
            , final String columnKey, final ArrayList<OrderDetailBtnsOptionModel> option) {
        OptionsPickerView radioPicker = new OptionsPickerView.Builder(mActivity,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(final int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        if (list != null && list.size() > 0) {
                            try {
                                // The stored value is the option key, not the displayed name. For
                                // example, picking index 1 of [("a","Red"),("b","Blue")] stores
                                // "b" and shows "Blue".
                                RiskApplication.getInstance().submitOrderData.put(columnKey, option.get(options1).node_k);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    textView.setText(list.get(options1));
                                }
                            });
                        }
                    }
                }).setTitleText("").setTextTypeface(FontUtil.typeface)
                .setSelectOptions(0).build();
        radioPicker.setPicker(list);
        radioPicker.show();
    }

    /**
     * Date row. A date picked from the picker is written to the shared data as "yyyy-MM-dd" text,
     * and the stored text is shown as is.
     */
    private View dataModule(final FieldModel model, LayoutInflater inflater) throws JSONException {
        View view = inflater.inflate(R.layout.module_text_radio, null);
        View isrequire = view.findViewById(R.id.module_isrequire);
        TextView name = view.findViewById(R.id.module_name);
        final TextView value = view.findViewById(R.id.module_value);
        View rightArrow = view.findViewById(R.id.right_arrow);
        rightArrow.setBackgroundResource(R.drawable.arrow_down_gray);
        rightArrow.setVisibility(View.VISIBLE);
        if (model.is_require.equals("yes"))
            isrequire.setVisibility(View.VISIBLE);
        else
            isrequire.setVisibility(View.INVISIBLE);
        name.setText(model.column_alias);
        if (StringUtils.isNull(RiskApplication.getInstance().submitOrderData.getString(model.column_k)))
            value.setHint("请选择" + model.column_alias);
        else
            value.setText(RiskApplication.getInstance().submitOrderData.getString(model.column_k));
        // The picker opens only on an editable row.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.is_edit.equals("1"))
                    initDataPicker(value, model.column_k);
            }
        });
        return view;
    }

    /**
     * The picker starts at the current time and shows only year, month and day columns. The chosen
     * date is both displayed and stored as "yyyy-MM-dd".
     */
    private void initDataPicker(final TextView textView, final String columnKey) {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());
        //时间选择器
        TimePickerView timePicker = new TimePickerView.Builder(mActivity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                textView.setText(getTime(date, "yyyy-MM-dd"));
                try {
                    RiskApplication.getInstance().submitOrderData.put(columnKey, getTime(date, "yyyy-MM-dd"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        })
                .setTitleText("").setTextTypeface(FontUtil.typeface)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setDate(nowCalendar)
                .isCenterLabel(false)
                .build();
        timePicker.show();
    }

    /**
     * Formats with a new SimpleDateFormat on each call, using the default locale and time zone,
     * and the pattern supplied by the caller.
     */
    public static String getTime(Date date, String formatStr) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        return format.format(date);
    }

    /**
     * Date-and-time row. It uses the plain text layout instead of dataModule's radio layout, but
     * applies the same read and edit rules.
     */
    private View dataTimeModule(final FieldModel model, LayoutInflater inflater) throws JSONException {
        View view = inflater.inflate(R.layout.module_text, null);
        View isrequire = view.findViewById(R.id.module_isrequire);
        TextView name = view.findViewById(R.id.module_name);
        final TextView value = view.findViewById(R.id.module_value);
        View rightArrow = view.findViewById(R.id.right_arrow);
        rightArrow.setBackgroundResource(R.drawable.arrow_down_gray);
        rightArrow.setVisibility(View.VISIBLE);
        if (model.is_require.equals("yes"))
            isrequire.setVisibility(View.VISIBLE);
        else
            isrequire.setVisibility(View.INVISIBLE);
        name.setText(model.column_alias);
        if (StringUtils.isNull(RiskApplication.getInstance().submitOrderData.getString(model.column_k)))
            value.setHint("请选择" + model.column_alias);
        else
            value.setText(RiskApplication.getInstance().submitOrderData.getString(model.column_k));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.is_edit.equals("1"))
                    initDataTimePicker(value, model.column_k);
            }
        });
        return view;
    }

    /**
     * Same as initDataPicker, but it also shows hour and minute columns and stores "yyyy-MM-dd
     * HH:mm:ss".
     */
    private void initDataTimePicker(final TextView textView, final String columnKey) {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());
        Calendar.getInstance();
        //时间选择器
        TimePickerView timePicker = new TimePickerView.Builder(mActivity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                textView.setText(getTime(date, "yyyy-MM-dd HH:mm:ss"));
                try {
                    RiskApplication.getInstance().submitOrderData.put(columnKey, getTime(date, "yyyy-MM-dd HH:mm:ss"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        })
                .setTitleText("").setTextTypeface(FontUtil.typeface)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setDate(nowCalendar)
                .isCenterLabel(false)
                .build();
        timePicker.show();
    }

    /**
     * Multi-choice row. It shows only how many entries are selected and hands the editing to
     * CheckMolelActivity.
     */
    private View checkModule(final FieldModel model, LayoutInflater inflater) throws JSONException {
        View view = inflater.inflate(R.layout.module_text, null);
        View isrequire = view.findViewById(R.id.module_isrequire);
        TextView name = view.findViewById(R.id.module_name);
        final TextView value = view.findViewById(R.id.module_value);
        View rightArrow = view.findViewById(R.id.right_arrow);
        rightArrow.setBackgroundResource(R.drawable.back_right_black);
        if (model.is_require.equals("yes"))
            isrequire.setVisibility(View.VISIBLE);
        else
            isrequire.setVisibility(View.INVISIBLE);
        // The cast requires a JSONArray. The default stored by dynamicAddModule guarantees one
        // when the key was absent.
        JSONArray checkedArray = (JSONArray) RiskApplication.getInstance().submitOrderData.get(model.column_k);
        name.setText(model.column_alias);
        // With three stored entries this shows "已选3项". An empty array shows the hint instead.
        if (checkedArray.length() <= 0) value.setHint("请选择");
        else value.setText("已选" + checkedArray.length() + "项");
        // Only editable rows get a visible arrow and a click handler. The options go to the next
        // screen as a Parcelable list together with title and column_k.
        if (model.is_edit.equals("1")) {
            rightArrow.setVisibility(View.VISIBLE);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(mActivity, CheckMolelActivity.class);
                        intent.putExtra("title", model.column_alias);
                        intent.putExtra("column_k", model.column_k);
                        intent.putParcelableArrayListExtra("option", model.option);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Image row that shows the stored image count and opens ImageModelActivity. is_edit is
     * forwarded so that screen receives the edit mode.
     */
    private View imagesModule(final FieldModel model, LayoutInflater inflater) throws JSONException {
        View view = inflater.inflate(R.layout.module_text, null);
        View isrequire = view.findViewById(R.id.module_isrequire);
        TextView name = view.findViewById(R.id.module_name);
        TextView value = view.findViewById(R.id.module_value);
        View rightArraw = view.findViewById(R.id.right_arrow);
        if (model.is_require.equals("yes"))
            isrequire.setVisibility(View.VISIBLE);
        else
            isrequire.setVisibility(View.INVISIBLE);
        name.setText(model.column_alias);
        rightArraw.setVisibility(View.VISIBLE);
        final JSONArray imgValueArray = (JSONArray) RiskApplication.getInstance().submitOrderData.get(model.column_k);
        value.setText("已上传" + imgValueArray.length() + "张");
        // With is_edit "2" and no images, the arrow is hidden and no click handler is set. With
        // any other is_edit, or with at least one image, tapping opens the image screen.
        if (model.is_edit.equals("2") && imgValueArray.length() == 0) {
            rightArraw.setVisibility(View.GONE);
        } else {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(mActivity, ImageModelActivity.class);
                        intent.putExtra("title", model.column_alias);
                        intent.putExtra("column_k", model.column_k);
                        intent.putExtra("is_edit", model.is_edit);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return view;
    }

    /**
     * Shows "点击查看" and, on tap, opens CustomWebView with the stored string passed as "url".
     */
    private View urlModule(final FieldModel model, LayoutInflater inflater) throws JSONException {
        View view = inflater.inflate(R.layout.module_url, null);
        TextView name = view.findViewById(R.id.module_name);
        TextView value = view.findViewById(R.id.module_value);
        name.setText(model.column_alias);
        value.setText("点击查看");
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(mActivity, CustomWebView.class);
                    intent.putExtra("url", RiskApplication.getInstance().submitOrderData.getString(model.column_k));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }


    /**
     * Like urlModule, but the stored value must be a JSONObject. Its "preview" entry is passed as
     * the url, and optString gives "" when that entry is missing.
     */
    private View contractModule(final FieldModel model, LayoutInflater inflater) throws JSONException {
        View view = inflater.inflate(R.layout.module_url, null);
        TextView name = view.findViewById(R.id.module_name);
        TextView value = view.findViewById(R.id.module_value);
        name.setText(model.column_alias);
        value.setText("点击查看");
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject contract = (JSONObject) RiskApplication.getInstance().submitOrderData.get(model.column_k);
                    String preview = contract.optString("preview");
                    Intent intent = new Intent(mActivity, CustomWebView.class);
                    intent.putExtra("url", preview);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Shows the stored string in the url layout, with no click action.
     */
    private View moreModule(final FieldModel model, LayoutInflater inflater) throws JSONException {
        View view = inflater.inflate(R.layout.module_url, null);
        TextView name = view.findViewById(R.id.module_name);
        TextView value = view.findViewById(R.id.module_value);
        name.setText(model.column_alias);
        value.setText(RiskApplication.getInstance().submitOrderData.getString(model.column_k));
        return view;
    }

    /**
     * 设置单选框
     */
    private View moduleRadioButton(final FieldModel model, LayoutInflater inflater) throws JSONException {
        View view = inflater.inflate(R.layout.module_radio_order, null);
        // The font is applied to this row right after inflation as well as by the container pass
        // in dynamicAddModule.
        FontUtil.applyFont(mActivity, view);
        View isrequire = view.findViewById(R.id.module_isrequire);
        TextView name = view.findViewById(R.id.module_name);
        VariedRadioButton group = view.findViewById(R.id.rgp_right);
        View arrow = view.findViewById(R.id.right_arrow);
        arrow.setVisibility(View.INVISIBLE);
        name.setText(model.column_alias);
        // The constant-first equals also handles a null is_require, which the other builders would
        // dereference.
        if ("yes".equals(model.is_require)) {
            isrequire.setVisibility(View.VISIBLE);
        } else {
            isrequire.setVisibility(View.INVISIBLE);
        }
        // Stays -1 when no option matches, so no button is preselected.
        int currentSelect = -1;
        //存放选择项
        String[] option = new String[model.option.size()];
        for (int i = 0; i < model.option.size(); i++) {
            option[i] = model.option.get(i).node_name;
            // Options with an empty node_k never match. If several match, the last index wins.
            if (RiskApplication.getInstance().submitOrderData.has(model.column_k)
                    && StringUtils.notNull(model.option.get(i).node_k)
                    && model.option.get(i).node_k.equals(RiskApplication.getInstance().submitOrderData.getString(model.column_k))) {
                currentSelect = i;
            }
        }
        group.setTexts(option);
        // A tap stores the node_k of the tapped index, since option[] was filled in model.option
        // order.
        group.setLinster(new VariedRadioButton.OnItemClick() {
            @Override
            public void OnItemClick(int selectInt) {
                try {
                    RiskApplication.getInstance().submitOrderData.put(model.column_k,model.option.get(selectInt).node_k);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Preselects the matching button and writes the same node_k back. For example, with
        // options [("1","Yes"),("2","No")] and a stored "2", index 1 is shown selected and "2"
        // stays stored. With a stored "", nothing is selected and "" stays.
        if (currentSelect >= 0) {
            group.setSelectedIndex(currentSelect);
            try {
                RiskApplication.getInstance().submitOrderData.put(model.column_k, model.option.get(currentSelect).node_k);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return view;
    }
}
