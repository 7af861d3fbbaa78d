/*
 * Builds and submits an approval form driven by a template fetched for tpl_key. getData loads the
 * template into model, and refreshUI turns each visible column into an input row, then adds an
 * approver grid, a cc grid and a divider. Typed or picked values collect in tempJson by column_k,
 * while picked images live in per-column lists in the application's submitImageList. Approvers
 * return through onActivityResult and cc people through a broadcast, and each redraw rebuilds
 * examJson and ccJson from them. Submitting validates, uploads images that lack a server src,
 * counts the results on the main-thread handler, then saveShenPiTask assembles the request and
 * submitShenPi posts it.
 */
package com.garrotra.zzjr.risk.activity.shenpi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.pickerview.OptionsPickerView;
import com.caltezo.pickerview.TimePickerView;
import com.caltezo.pickerview.Time_AMPickerView;
import com.caltezo.util.BitmapUtil;
import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.caltezo.view.ActionSheetDialog;
import com.caltezo.view.OnceRefreshGridview;
import com.google.gson.Gson;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.activity.ImageViewsActivity;
import com.garrotra.zzjr.risk.activity.contact.ChaoSongStructActivity;
import com.garrotra.zzjr.risk.adapter.ChaoSongPersonAdapter;
import com.garrotra.zzjr.risk.adapter.ShenPiPersonAdapter;
import com.garrotra.zzjr.risk.adapter.SubmitImgGridAdapter;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.model.ShenPiAndChaoSongPersonModel;
import com.garrotra.zzjr.risk.model.ShenPiBaseModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.model.callback.DecryptStringCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.RiskLog;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.task.XExecutor;
import com.lzy.okserver.upload.UploadListener;
import com.lzy.okserver.upload.UploadTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the RefreshUI callback of ChaoSongPersonAdapter, which leads back to refreshUI through
 * onRefreshUI. initData adds it to OkUpload as an all-tasks-end listener and onDestroy removes it.
 * Whether every image is done is counted in uploadFinish through handler messages.
 */
public class CreateShenPiBaseActivity extends BaseActivity implements ChaoSongPersonAdapter.RefreshUI,XExecutor.OnAllTaskEndListener {
    private LinearLayout btnLeft;
    private TextView tvTitle;
    private Button btnSubmit;
    private LayoutInflater inflater;//布局填充器
    /**
     * Container that refreshUI empties and refills in full, while getSelectPersons trims only its
     * tail, starting at the first row that holds a grid_view.
     */
    private LinearLayout llShenPiAddView;


    /**
     * Values typed or picked so far, keyed by column_k and stored as strings. It outlives
     * refreshUI, so every rebuilt row reads its value back from here, and both validation passes
     * read it before anything is sent. Images columns store nothing here; their files sit in
     * submitImageList.
     */
    private JSONObject tempJson=new JSONObject();
    /**
     * Approvers picked for editable steps, each with company_k, user_code, userid and realname.
     * moduleShenPiPerson replaces it on every redraw, so it follows model.exam_person as last
     * drawn.
     */
    private JSONArray examJson=new JSONArray();
    /**
     * Cc entries, each an object whose id joins company_k, userid and user_code with underscores.
     * moduleChaoSongPerson rebuilds it from the model's cc list on every redraw.
     */
    private JSONArray ccJson=new JSONArray();

    /**
     * Template returned by getData and null until that request succeeds; every row builder and
     * both submit passes read it. getSelectPersons later swaps its exam_person and cc_person while
     * temp_colume stays.
     */
    private ShenPiBaseModel model;
    /**
     * Upload queue from OkUpload.getInstance(). doInBackground, the failure branch of handler and
     * onDestroy each call removeAll on it, so every task it holds at that moment is dropped.
     */
    private OkUpload okUpload;
    /**
     * Template key from the launching intent, sent both when the template is loaded and in the
     * submitted request.
     */
    private String tpl_key;

    /**
     * Holds the half-day picker's value between its two callbacks: first the date as yyyy-MM-dd,
     * then a space and the chosen option appended.
     */
    String amTime="";

    /**
     * Used both as the request code for picking images and as the message what of a successful
     * upload, which is why createTasks receives it as group_type.
     */
    private static final int IMG_GROUP = 17;
    /**
     * Message what of a failed upload or an unreadable upload response, handled in handler.
     */
    private static final int IMG_GROUP_FAIL = 18;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_shenpi_base;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        tvTitle=findViewById(R.id.tv_title);
        llShenPiAddView = findViewById(R.id.ll_shenpi_addview);
        btnSubmit=findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        inflater = LayoutInflater.from(this);
        // The empty-string prefix turns a missing title extra into the text null instead of
        // passing null to setText.
        tvTitle.setText(""+getIntent().getStringExtra("title"));
        tpl_key=getIntent().getStringExtra("tpl_key");

        // getData is asynchronous; the form rows appear only once its response has set model.
        getData();
        // Registered once here and unregistered in onDestroy, so the cc picker's broadcast, sent
        // while this screen is paused, arrives once.
        registerReceiver();

        okUpload = OkUpload.getInstance();
        // The upload thread pool gets a core size of 3; createTasks queues every pending image and
        // startAll hands them to this pool.
        okUpload.getThreadPool().setCorePoolSize(3);
        okUpload.addOnAllTaskEndListener(this);
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        switch (id)
        {
            case R.id.bt_left:
                finish();
                break;
            case R.id.btn_submit:

                // Submission always goes through the upload path; with no images, uploadFinish
                // calls saveShenPiTask straight away.
                uploadPictur();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the create request from the form. It repeats the required-field and approver checks
     * because uploadFinish reaches it directly. Each column sends its tempJson value or "", and
     * each images column its own images, uploaded by then.
     */
    private void saveShenPiTask(){

        try {
            JSONObject param=new JSONObject();
            param.put("tpl_key",tpl_key);

            JSONArray tempColumns=new JSONArray();
            for (ShenPiBaseModel.temp_colume item:model.temp_colume) {

                // A column with no key in tempJson counts as empty. Example: a required select
                // column never opened has no key, so column_value is empty and the method returns
                // with a toast before anything is sent.
                String column_value=tempJson.has(item.column_k)?tempJson.getString(item.column_k):"";

                if (StringUtils.isNull(column_value)&&"require".equals(item.submit_type)&&!"images".equals(item.show_type)){
                    if ("input".equals(item.show_type)){
                        showToast("请输入"+item.column_alias);
                    }else {
                        showToast("请选择"+item.column_alias);
                    }
                    return;
                }

                JSONObject temp=new JSONObject();
                temp.put("submit_type",item.submit_type);
                temp.put("column_k",item.column_k);
                temp.put("column_value",tempJson.has(item.column_k)?tempJson.getString(item.column_k):"");
                // For images columns the string value put just above is overwritten with an array
                // of path, src and title from the column's list in submitImageList. By now the
                // handler has written each upload's server values onto those same ImageItem
                // objects.
                if ("images".equals(item.show_type)){
                    JSONArray pics=new JSONArray();
                    List<ImageItem> own=(List<ImageItem>) RiskApplication.getInstance().submitImageList.opt(item.column_k);
                    for (int i=0;own!=null&&i<own.size();i++){
                        pics.put(new JSONObject().put("path",own.get(i).path).put("src",own.get(i).src).put("title",own.get(i).name));
                    }
                    temp.put("column_value",pics);
                }
                tempColumns.put(temp);
            }
            param.put("temp_colume",tempColumns);

            final JSONArray exam_colume=new JSONArray();
            for (ShenPiBaseModel.exam_person item:model.exam_person) {

                // Stops when any editable step exists while examJson is empty; steps whose isedit
                // is not 1 never need a pick.
                if (examJson.length()<=0&&"1".equals(item.isedit)){
                    showToast("请添加审批人！");
                    return;
                }
                JSONObject exam=new JSONObject();
                // Editable steps send the approvers gathered in examJson. Fixed steps send their
                // template user_list, written out by Gson and parsed back into a JSONArray so it
                // nests as JSON rather than as a string.
                if ("1".equals(item.isedit)){
                    exam.put("user_list",examJson);
                }else {
                    String userListJson=new Gson().toJson(item.user_list);
                    exam.put("user_list",new JSONArray(userListJson));
                }

                exam.put("type",item.type);
                exam.put("isedit",item.isedit);
                exam.put("flow_key",item.flow_key);
                exam_colume.put(exam);
            }

            param.put("exam_person",exam_colume);

            JSONObject cc_person=new JSONObject();
            cc_person.put("user_list",ccJson);
            param.put("cc_person",cc_person);

            RiskLog.e("------审批上传参数 ",param.toString());
            submitShenPi(param);
        }catch (Exception e){
            // A JSON failure ends the submit: the loading dialog opened by CreateUpTaskAsyncTask
            // is closed and a toast is shown.
            e.printStackTrace();
            dismissDialog();
            showToast("发起审批失败，请稍后上传！");
        }
    }

    /**
     * Receives a cc person sent with the action registered in registerReceiver, builds a user_list
     * entry from the extras and appends it to the model's cc list. refreshUI then redraws the cc
     * grid and rebuilds ccJson from that list.
     */
    BroadcastReceiver chaoSongReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String userid = intent.getStringExtra("userid");
            String usercode = intent.getStringExtra("usercode");
            String realname = intent.getStringExtra("realname");
            String company_k = intent.getStringExtra("company_k");
            String avatar = intent.getStringExtra("avatar");
            String jobname = intent.getStringExtra("jobname");

            ShenPiBaseModel.user_list user=new ShenPiBaseModel.user_list();
            user.company_k=company_k;
            user.realname=realname;
            user.user_code=usercode;
            user.user_picture=avatar;
            user.userid=userid;

            // Duplicates are found by userid only; a match shows a toast and leaves the list as it
            // was.
            for (ShenPiBaseModel.user_list ccUser:model.cc_person.user_list) {
                if (ccUser.userid.equals(userid)){
                    showToast("不能重复添加抄送人！");
                    return;
                }
            }

            model.cc_person.user_list.add(user);

            refreshUI();

        }
    };

    /**
     * Listens only for the cc action. On API 33 and later the receiver is registered as not
     * exported, so only broadcasts from this app reach it; older versions use the two-argument
     * form.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garrotra.zzjr.chaosong.porsoninfo");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(chaoSongReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(chaoSongReceiver, intentFilter);
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }



    /**
     * Loads the template for tpl_key. Without network it shows a toast and returns, so model stays
     * null and no rows are drawn. One requestTime goes into the body as __time__ and into
     * Utils.userHeaders, so both carry the same timestamp.
     */
    private void getData(){

        try {
            if (!Util.checkNet(mContext)) {
                showToast("请检查网络！");
                return;
            }

            showLoadingDialog();

            JSONObject data = new JSONObject();
            final long requestTime = System.currentTimeMillis();
            try {
                data.put("__time__", requestTime);
                data.put("tpl_key", tpl_key);
                RiskLog.e("---tpl_key",tpl_key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PostRequest<ShenPiBaseModel> request = OkGo
                    .<ShenPiBaseModel>post(Url.GET_SHENPI_BASE_LIST)
                    .headers(Utils.userHeaders(requestTime))
                    .upJson(SecurityUtils.requestJson(data));
            {

                // DecryptModelCallback is given ShenPiBaseModel.class to produce the model;
                // onSuccess draws the form and only then closes the dialog.
                request.execute(new DecryptModelCallback<ShenPiBaseModel>(this, ShenPiBaseModel.class) {

                    @Override
                    public void onSuccess(Response<ShenPiBaseModel> response) {
                        model = response.body();

                        refreshUI();

                        dismissDialog();
                    }


                    @Override
                    public void onError(Response<ShenPiBaseModel> response) {
                        super.onError(response);
                        dismissDialog();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Redraws the whole form from model: one row per template column whose isview is not no,
     * chosen by show_type, then the approver grid when there are steps, the cc grid and a divider.
     * images is cleared first because each moduleImages call adds its column's images again;
     * without that, every redraw would count them twice against uploadPicList.
     */
    private void refreshUI(){
        try {
            llShenPiAddView.removeAllViews();
            images.clear();
            for (final ShenPiBaseModel.temp_colume temp : model.temp_colume) {
                if ("no".equals(temp.isview)){
                    continue;
                }
                if ("select".equals(temp.show_type)){
                    llShenPiAddView.addView(moduleSelectText(temp));
                }else if ("date_ap".equals(temp.show_type)){
                    llShenPiAddView.addView(moduleDataAT(temp));
                }else if ("input".equals(temp.show_type)) {
                    llShenPiAddView.addView(moduleSingleEditText(temp));
                } else if ("textarea".equals(temp.show_type)) {
                    llShenPiAddView.addView(moduleAreaStrInput(temp));
                } else if ("images".equals(temp.show_type)) {
                    llShenPiAddView.addView(moduleImages(temp));
                } else if ("file".equals(temp.show_type)) {
                    // 文件类型不显示
                } else if ("datetime".equals(temp.show_type)) {
                    llShenPiAddView.addView(moduleDataTime(temp));
                } else if ("date".equals(temp.show_type)) {
                    llShenPiAddView.addView(moduleData(temp));
                }
            }

            // The approver row appears only when there are steps, but the cc row is always added,
            // so model.cc_person must be present.
            if (model.exam_person!=null&&model.exam_person.size()>0){
                llShenPiAddView.addView(moduleShenPiPerson(model.exam_person));
            }

            llShenPiAddView.addView(moduleChaoSongPerson(model.cc_person.user_list));

            llShenPiAddView.addView(moduleDivid());


        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * A divider that closes the form; getSelectPersons adds it again after trimming the tail.
     */
    private View moduleDivid(){
        return LayoutInflater.from(mContext).inflate(R.layout.dividing_line,null);
    }





    //文本加选择
    private View moduleSelectText(final ShenPiBaseModel.temp_colume temp) throws JSONException {
        View view= inflater.inflate(R.layout.module_text_radio, null);

        FontUtil.applyFont(this,view);

        View isrequire=view.findViewById(R.id.module_isrequire);

        RelativeLayout rlSelect=view.findViewById(R.id.rl_select);
        TextView name=view.findViewById(R.id.module_name);
        final TextView value=view.findViewById(R.id.module_value);

        View rightArrow=view.findViewById(R.id.right_arrow);
        rightArrow.setBackgroundResource(R.drawable.arrow_down_gray);
        rightArrow.setVisibility(View.VISIBLE);

        if ("require".equals(temp.submit_type)){
            isrequire.setVisibility(View.VISIBLE);
        }else {
            isrequire.setVisibility(View.INVISIBLE);
        }

        name.setText(""+temp.column_alias);

        // A stored value is shown again after a redraw; otherwise the row shows the prompt as its
        // value text, not as a hint.
        if (tempJson.has(temp.column_k)){
            value.setText(tempJson.getString(temp.column_k));
        }else {
            value.setText("请选择");
        }

         rlSelect.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Opens the single-column picker over the column's option list; the pick goes
                 // both to the value text and into tempJson under column_k.
                 initRadioPicker(temp.option,value,temp.column_k,temp.option);
             }
         });

        return view;
    }

    //文本输入
    private View moduleSingleEditText(final ShenPiBaseModel.temp_colume temp) throws JSONException {
        View view= inflater.inflate(R.layout.module_text_input, null);

        FontUtil.applyFont(this,view);

        View isrequire=view.findViewById(R.id.module_isrequire);

        TextView name=view.findViewById(R.id.module_name);
        final EditText edit=view.findViewById(R.id.module_edit);
        TextView tvUnit=view.findViewById(R.id.tv_unit);

        if ("require".equals(temp.submit_type)){
            isrequire.setVisibility(View.VISIBLE);
        }else {
            isrequire.setVisibility(View.INVISIBLE);
        }

        // The unit label is hidden when column_unit is empty; otherwise it shows column_unit.
        if (StringUtils.isNull(temp.column_unit)){
            tvUnit.setVisibility(View.GONE);
        }else {
            tvUnit.setVisibility(View.VISIBLE);
            tvUnit.setText(temp.column_unit);
        }


        name.setText(temp.column_alias);
        edit.setHint("请输入");
        edit.setHintTextColor(getResources().getColor(R.color.cg1_666666));
        // int and float columns get a number keypad, float with a decimal point; all other
        // columns get multi-line text.
        if ("int".equals(temp.data_type)||"float".equals(temp.data_type)){
            edit.setInputType(InputType.TYPE_CLASS_NUMBER|("float".equals(temp.data_type)?InputType.TYPE_NUMBER_FLAG_DECIMAL:0));
        }else {
            edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }

        // The stored value is set before the TextWatcher is attached, so restoring it after a
        // redraw does not fire afterTextChanged or start a linked request.
        if (tempJson.has(temp.column_k)){
            edit.setText(tempJson.getString(temp.column_k));
        }else {
            edit.setHint("请输入");
        }

        // Also saves when the field loses focus, in addition to the watcher below; the EditText
        // overload of saveTempJson is the one chosen here.
        saveTempJson(temp.column_k,edit);

        edit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override public void afterTextChanged(Editable s) {
                try {
                    // Columns with a post_url are linked: each edit puts the new text into the
                    // column part of post_param, turns it into JSON through Gson and asks
                    // getSelectPersons for the approver and cc lists that go with that value.
                    if (StringUtils.notNull(temp.post_url)){
                        temp.post_param.column.column_value=s.toString();
                        String postParamJson=new Gson().toJson(temp.post_param);
                        RiskLog.e("---- postParamJson ",postParamJson);
                        JSONObject postParam=new JSONObject(postParamJson);
                        getSelectPersons(postParam,temp.post_url);
                    }

                    // Stored right after the request is started. The response is delivered later
                    // and rebuilds only the approver and cc rows, so this field stays as it is.
                    CreateShenPiBaseActivity.this.tempJson.put(temp.column_k,s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        return view;
    }

    /**
     * Shows a one-column picker that starts at the first entry. The chosen index is looked up in
     * list, shown in textView and stored in tempJson under tag; with a null or empty list neither
     * is changed.
     */
    private void initRadioPicker(final List<String> list, final TextView textView,final String tag, List<String> option) {
        OptionsPickerView optionsPicker = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, int options2, int options3, View v) {
                if (list != null && list.size() > 0) {
                    // The update is posted with runOnUiThread, so the TextView and tempJson change
                    // on the main thread whichever thread delivers the callback.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(list.get(options1));
                            try {
                                CreateShenPiBaseActivity.this.tempJson.put(tag, list.get(options1));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        })
                .setTitleText("")
                .setTextTypeface(FontUtil.typeface)
                .setSelectOptions(0)
                .build();
        optionsPicker.setPicker(list);
        optionsPicker.show();
    }


    //日期--上下午
    private View moduleDataAT(final ShenPiBaseModel.temp_colume temp) throws JSONException {
        // Half-day date row on the module_text layout; it shows a stored value or a prompt hint
        // like the other date rows, and hands a fixed two-option list to the picker.
        View view= inflater.inflate(R.layout.module_text, null);

        FontUtil.applyFont(this,view);

        View isrequire=view.findViewById(R.id.module_isrequire);

        TextView name=view.findViewById(R.id.module_name);
        final TextView value=view.findViewById(R.id.module_value);

        View rightArrow=view.findViewById(R.id.right_arrow);
        rightArrow.setBackgroundResource(R.drawable.arrow_down_gray);
        rightArrow.setVisibility(View.VISIBLE);

        if ("require".equals(temp.submit_type)){
            isrequire.setVisibility(View.VISIBLE);
        }else {
            isrequire.setVisibility(View.INVISIBLE);
        }

        name.setText(temp.column_alias);
        if (tempJson.has(temp.column_k)){
            value.setText(tempJson.getString(temp.column_k));
        }else {
            value.setHint("请选择"+temp.column_alias);
        }

        // The two options offered for the half of the day; the chosen one is appended after the
        // date.
        final List<String> list=new ArrayList<>();
        list.add("上午");
        list.add("下午");

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDataTimePickerAT(value,temp.column_k,list);
            }
        });
        return view;
    }

    /**
     * 弹出时间选择器---上下午选择
     */
    private void initDataTimePickerAT(final TextView textView, final String tag, final List<String> options) {
        // The picker opens on the current time and shows only year, month and day columns; the
        // options list supplies the half of the day.
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());

        Time_AMPickerView pvTime = new Time_AMPickerView.Builder(mContext, new Time_AMPickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Keeps only the date here; onOptionsSelect completes the value.
                amTime=CreateShenPiBaseActivity.getTime(date,"yyyy-MM-dd");
            }
        },new Time_AMPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // Appends a space and the chosen option to the date, so the text is ten date
                // characters, a space and the option; that text is shown in the row and stored
                // under tag.
                amTime +=" "+options.get(options1);
                textView.setText(amTime);

                try {
                    CreateShenPiBaseActivity.this.tempJson.put(tag,amTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        })
                .setTitleText("")
                .setTextTypeface(FontUtil.typeface)
                .setType(new boolean[]{true,true,true, false, false, false})
                .setLabel("年","月","日","时","分","")
                .setDate(nowCalendar)
                .isCenterLabel(false)
                .build();

        pvTime.setPicker(options);
        pvTime.show();
    }

    //日期加时间
    private void initDataTimePicker(final TextView textView, final String tag) {
        // Year to minute columns are shown but no seconds column, so the seconds in the stored
        // yyyy-MM-dd HH:mm:ss text come from whatever the picked Date holds.
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());

        TimePickerView pvTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The same formatted string is shown in the row and stored under tag in tempJson.
                textView.setText(CreateShenPiBaseActivity.getTime(date,"yyyy-MM-dd HH:mm:ss"));
                try {
                    CreateShenPiBaseActivity.this.tempJson.put(tag,CreateShenPiBaseActivity.getTime(date,"yyyy-MM-dd HH:mm:ss"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        })
                .setTitleText("")
                .setTextTypeface(FontUtil.typeface)
                .setType(new boolean[]{true,true,true, true, true, false})
                .setLabel("年","月","日","时","分","")
                .setDate(nowCalendar)
                .isCenterLabel(false)
                .build();
        pvTime.show();
    }
    /**
     * Formats date with the given pattern in the default locale. A new SimpleDateFormat per call
     * means no formatter is shared between callers, which matters because that class is not
     * thread-safe.
     */
    public static String getTime(Date date,String formatStr) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        return format.format(date);
    }

    //日期
    private View moduleData(final ShenPiBaseModel.temp_colume temp) throws JSONException {
        // Date-only row reusing the select layout; a tap anywhere on the row opens initDataPicker.
        View view= inflater.inflate(R.layout.module_text_radio, null);

        FontUtil.applyFont(this,view);

        View isrequire=view.findViewById(R.id.module_isrequire);

        TextView name=view.findViewById(R.id.module_name);
        final TextView value=view.findViewById(R.id.module_value);

        View rightArrow=view.findViewById(R.id.right_arrow);
        rightArrow.setBackgroundResource(R.drawable.arrow_down_gray);
        rightArrow.setVisibility(View.VISIBLE);

        if ("require".equals(temp.submit_type)){
            isrequire.setVisibility(View.VISIBLE);
        }else {
            isrequire.setVisibility(View.INVISIBLE);
        }

        name.setText(temp.column_alias);

        // Shows the stored date after a redraw, otherwise a hint made of the prompt and the column
        // alias.
        if (tempJson.has(temp.column_k)){
            value.setText(tempJson.getString(temp.column_k));
        }else {
            value.setHint("请选择"+temp.column_alias);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDataPicker(value,temp.column_k);
            }
        });
        return view;
    }

    /**
     * 弹出时间选择器---仅仅限于年月日
     */
    private void initDataPicker(final TextView textView, final String tag) {
        // Shows only year, month and day columns and stores the pick as yyyy-MM-dd, which is
        // always ten characters.
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());

        TimePickerView pvTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                textView.setText(CreateShenPiBaseActivity.getTime(date,"yyyy-MM-dd"));
                try {
                    CreateShenPiBaseActivity.this.tempJson.put(tag,CreateShenPiBaseActivity.getTime(date,"yyyy-MM-dd"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        })
                .setTitleText("")
                .setTextTypeface(FontUtil.typeface)
                .setType(new boolean[]{true,true,true, false, false, false})
                .setLabel("年","月","日","","","")
                .setDate(nowCalendar)
                .isCenterLabel(false)
                .build();

        pvTime.show();
    }





    //日期+时间
    private View moduleDataTime(final ShenPiBaseModel.temp_colume temp) throws JSONException {
        // Date-and-time row on the module_text layout; a tap opens initDataTimePicker, which
        // stores the full timestamp.
        View view= inflater.inflate(R.layout.module_text, null);

        FontUtil.applyFont(this,view);

        View isrequire=view.findViewById(R.id.module_isrequire);

        TextView name=view.findViewById(R.id.module_name);
        final TextView value=view.findViewById(R.id.module_value);

        View rightArrow=view.findViewById(R.id.right_arrow);
        rightArrow.setBackgroundResource(R.drawable.arrow_down_gray);
        rightArrow.setVisibility(View.VISIBLE);

        if ("require".equals(temp.submit_type)){
            isrequire.setVisibility(View.VISIBLE);
        }else {
            isrequire.setVisibility(View.INVISIBLE);
        }

        name.setText(temp.column_alias);
        if (tempJson.has(temp.column_k)){
            value.setText(tempJson.getString(temp.column_k));
        }else {
            value.setHint("请选择"+temp.column_alias);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDataTimePicker(value,temp.column_k);
            }
        });
        return view;
    }


    //区域内文本输入
    private View moduleAreaStrInput(final ShenPiBaseModel.temp_colume temp) throws JSONException {
        // Multi-line text row. Unlike the single-line input it sets no input type and starts no
        // linked request; each change goes straight into tempJson.
        View view= inflater.inflate(R.layout.module_text_area, null);

        FontUtil.applyFont(this,view);

        View isrequire=view.findViewById(R.id.module_isrequire);
        TextView name=view.findViewById(R.id.module_name);
        final EditText edit=view.findViewById(R.id.module_edit);

        name.setText(temp.column_alias);
        if ("require".equals(temp.submit_type)){
            isrequire.setVisibility(View.VISIBLE);
        }else {
            isrequire.setVisibility(View.INVISIBLE);
        }
        edit.setHintTextColor(getResources().getColor(R.color.cg1_666666));

        // The value is restored before the watcher is attached, so the restore is not treated as
        // an edit.
        if (tempJson.has(temp.column_k)){
            edit.setText(tempJson.getString(temp.column_k));
        }else {
            edit.setHint("请输入");
        }

        saveTempJson(temp.column_k,edit);

        edit.addTextChangedListener(new TextWatcher() {

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                try {
                    CreateShenPiBaseActivity.this.tempJson.put(temp.column_k,s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    //图片
    private View moduleImages(final ShenPiBaseModel.temp_colume temp) {

        // columnImages is a local copy of this column's application-level list. An empty list is stored
        // the first time, so picker results and deletes can find it by column_k.
        final List<ImageItem> columnImages = new ArrayList<>();
        try {
            if (RiskApplication.getInstance().submitImageList.has(temp.column_k)){
                columnImages.addAll((ArrayList<ImageItem>)RiskApplication.getInstance().submitImageList.get(temp.column_k));
            }
            if (!RiskApplication.getInstance().submitImageList.has(temp.column_k)){
                RiskApplication.getInstance().submitImageList.put(temp.column_k,new ArrayList<ImageItem>());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        View view= inflater.inflate(R.layout.module_image, null);

        FontUtil.applyFont(this,view);

        View isrequire=view.findViewById(R.id.module_isrequire);
        TextView name=view.findViewById(R.id.module_name);
        TextView maxNum=view.findViewById(R.id.max_num);
        OnceRefreshGridview gridView=view.findViewById(R.id.model_gridview);

        if ("require".equals(temp.submit_type)){
            isrequire.setVisibility(View.VISIBLE);
        }else {
            isrequire.setVisibility(View.INVISIBLE);
        }
        name.setText(temp.column_alias);
        // The limit text matches the 9 given to SubmitImgGridAdapter and the 9 used to work out
        // how many more may be picked.
        maxNum.setText("(最多9张)");
        // A transparent selector, so a tapped cell shows no highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // images gathers the lists of all images columns built; the upload reads it.
        images.addAll(columnImages);
        // The adapter gets the local copy, so cells follow the order of the column's stored list
        // and a grid position is an index into it; deleteShowPickDialog removes by that index.
        SubmitImgGridAdapter adapter = new SubmitImgGridAdapter(mContext, columnImages,9,temp.column_k);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
                // The position equal to columnImages.size() is the cell after the last image and opens
                // the picker. The limit is what remains of 9, so 4 images allow 5 more. Other
                // cells offer view or delete.
                if (position == columnImages.size()) {
                    showImgPickDialog(9-columnImages.size(),IMG_GROUP,temp.column_k);
                } else {
                    deleteShowPickDialog(temp.column_k, position);
                }
            }
        });

        return view;
    }

    /**
     * Offers view or delete for the image at position in columnKey's list. View opens
     * ImageViewsActivity with the whole list and the index to start from; delete removes that
     * index from the stored list and redraws, which rebuilds the grid and images from the shorter
     * list.
     */
    private void deleteShowPickDialog(final String columnKey, final int position) {
        new ActionSheetDialog(mContext).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("查看", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {

                        Intent intent = new Intent(mContext, ImageViewsActivity.class);
                        intent.putExtra("num", position);
                        intent.putExtra("urls", (ArrayList<ImageItem>) RiskApplication.getInstance().submitImageList.opt(columnKey));
                        startActivity(intent);

                    }
                }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {

                try {
                    if (RiskApplication.getInstance().submitImageList.has(columnKey)){
                        ((ArrayList<ImageItem>) RiskApplication.getInstance().submitImageList.get(columnKey)).remove(position);
                        refreshUI();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }


    /**
     * Offers camera or gallery; both open ImageGridActivity for requestCode with the column key in
     * the tag extra. Only the gallery branch sets multi-select and a limit of upCount. Example:
     * with 6 images stored, upCount is 3.
     */
    private void showImgPickDialog(final int upCount,final int requestCode, final String columnKey) {

        new ActionSheetDialog(mContext).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {

                        ImagePicker.getInstance().setCrop(false);
                        Intent intent = new Intent(mContext, ImageGridActivity.class);
                        intent.putExtra("TAKE", true); // 是否是直接打开相机
                        intent.putExtra("tag",columnKey);
                        startActivityForResult(intent, requestCode);

                    }
                })
                .addSheetItem("从相册中选取", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {

                        ImagePicker.getInstance().setMultiMode(true);
                        ImagePicker.getInstance().setCrop(false);
                        ImagePicker.getInstance().setShowCamera(false);
                        ImagePicker.getInstance().setSelectLimit(upCount);

                        Intent intent = new Intent(mContext, ImageGridActivity.class);
                        intent.putExtra("TAKE", false); // 是否是直接打开相机

                        intent.putExtra("tag",columnKey);
                        startActivityForResult(intent, requestCode);

                    }
                })
                .show();
    }

    /**
     * Handles two kinds of result. Picked images, marked by ImagePicker's items result code and
     * request code IMG_GROUP, go to the column named by the tag extra. A 2024 result from the
     * approver search replaces the approvers of the editable step whose flow_key matches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

            String columnKey=data.getStringExtra("tag");

            switch (requestCode) {
                case IMG_GROUP:
                    // The new items go into the list moduleImages stored for this column;
                    // refreshUI then copies that list into the grid and into images.
                    try {
                        ((ArrayList<ImageItem>) RiskApplication.getInstance().submitImageList.get(columnKey)).addAll(items);
                        refreshUI();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }


        // 2024 is the request code moduleShenPiPerson uses to open ShenPiPersonSearchActivity, and
        // the result code must also be 2024.
        if (requestCode==2024&&resultCode==2024){

            String company_k=data.getStringExtra("company_k");
            String userid=data.getStringExtra("userid");
            String user_code=data.getStringExtra("user_code");
            String realname=data.getStringExtra("realname");
            String flow_key=data.getStringExtra("flow_key");

            for (ShenPiBaseModel.exam_person exam:model.exam_person) {
                if (flow_key.equals(exam.flow_key)) {
                  if ("1".equals(exam.isedit)) {
                      if (exam.user_list==null){
                          exam.user_list=new ArrayList<>();
                      }
                      // The step keeps one approver: its list is cleared before the new one is
                      // added, so picking again replaces rather than adds.
                      exam.user_list.clear();

                      ShenPiBaseModel.user_list user = new ShenPiBaseModel.user_list();
                      user.company_k = company_k;
                      user.userid = userid;
                      user.user_code = user_code;
                      user.realname = realname;
                      exam.user_list.add(user);
                  }
                }

            }

            // The redraw runs moduleShenPiPerson, which rebuilds examJson from the updated steps.
            refreshUI();
        }
    }




    //保存数据
    private void saveTempJson(final String tag, final TextView view) {
        // Writes the current text under tag when the view loses focus; gaining focus does nothing.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        CreateShenPiBaseActivity.this.tempJson.put(tag, view.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    //保存数据---
    private void saveTempJson(final String tag, final EditText view) {
        // EditText version of the same focus-loss save; Java picks this more specific overload for
        // EditText arguments, so both input rows use it.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        CreateShenPiBaseActivity.this.tempJson.put(tag, view.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //审批人
    private View moduleShenPiPerson(final List<ShenPiBaseModel.exam_person> examSteps) {
        // Draws the approver grid for the steps and rebuilds examJson from the editable steps that
        // already have people.
        View view = inflater.inflate(R.layout.module_shenpi_person, null);
        FontUtil.applyFont(this, view);

        GridView gridView = view.findViewById(R.id.grid_view);

        // Rebuilt from the steps each time, so a replaced approver drops out of the request.
        examJson = new JSONArray();
        ShenPiPersonAdapter adapter = new ShenPiPersonAdapter(mContext, examSteps);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Only steps with isedit 1 feed examJson; fixed steps are sent from their template lists
        // by saveShenPiTask.
        for (ShenPiBaseModel.exam_person person : examSteps) {
            if ("1".equals(person.isedit)&&person.user_list!=null&&person.user_list.size()>0) {
                for (ShenPiBaseModel.user_list item:person.user_list) {

                    try {
                        JSONObject approver=new JSONObject();
                        approver.put("company_k",item.company_k);
                        approver.put("user_code",item.user_code);
                        approver.put("userid",item.userid);
                        approver.put("realname",item.realname);

                        // A userid already present is skipped, so one approver is sent once.
                        boolean isAdd=true;
                        // Example: the same user chosen for two editable steps leaves one entry in
                        // examJson.
                        for (int i=0;i<examJson.length();i++){
                            JSONObject added= (JSONObject) examJson.get(i);
                            if (item.userid.equals(added.getString("userid"))){
                                isAdd=false;
                            }
                        }
                        if (isAdd) {
                            examJson.put(approver);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Tapping an editable step opens the search screen with its flow_key, which
                // onActivityResult uses to find the step again; taps on other steps do nothing.
                if ("1".equals(examSteps.get(position).isedit)) {
                    Intent intent = new Intent(mContext, ShenPiPersonSearchActivity.class);
                    intent.putExtra("flow_key", examSteps.get(position).flow_key);
                    startActivityForResult(intent, 2024);
                }

            }
        });
        RiskLog.e("----- shenpiperson ", examSteps.size() + "-");
        return view;
    }

    //抄送人
    private View moduleChaoSongPerson(List<ShenPiBaseModel.user_list> cc_person) {
        // Draws the cc grid and rebuilds ccJson from cc_person; the adapter gets this activity as
        // its RefreshUI, so it can ask for a full redraw.
        View view = inflater.inflate(R.layout.module_chaosong_person, null);
        FontUtil.applyFont(this, view);

        GridView gridView = view.findViewById(R.id.grid_view);

        ChaoSongPersonAdapter adapter = new ChaoSongPersonAdapter(mContext, cc_person);
        gridView.setAdapter(adapter);
        adapter.setRefreshUI(this);

        gridView.setOnItemClickListener(chaosongItemClickListener);

        try {
            ccJson=null;
            ccJson=new JSONArray();
            for (ShenPiBaseModel.user_list user:cc_person) {

                JSONObject ccEntry=new JSONObject();
                // Example: company_k c1, userid 7 and user_code u9 give the id c1_7_u9.
                String value=user.company_k+"_"+user.userid+"_"+user.user_code;
                ccEntry.put("id",value);

                ccJson.put(ccEntry);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }


        return view;
    }

    /**
     * Any position at or past the size of the cc list opens ChaoSongStructActivity with shenpi
     * true; taps on listed people do nothing here. No result is requested, and cc people reach
     * this screen through chaoSongReceiver.
     */
    AdapterView.OnItemClickListener chaosongItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position>=model.cc_person.user_list.size()) {
                Intent intent = new Intent(CreateShenPiBaseActivity.this.mContext, ChaoSongStructActivity.class);
                intent.putExtra("shenpi", true);
                startActivity(intent);
            }
        }
    };

    //添加联动项
    private void getSelectPersons(final JSONObject post_param,String url){

        // Posts post_param to the column's post_url, appended to Url.currentUrl, with the same
        // timestamp in body and headers as getData; on success the approver and cc parts of the
        // form are replaced.
        try {

            // No loading dialog: the request goes out as the user types, and a dialog would take
            // the keyboard from the field.
            JSONObject data = new JSONObject();
            final long requestTime = System.currentTimeMillis();
            try {
                data.put("__time__", requestTime);
                data.put("post_param", post_param);
                RiskLog.e("---post_param",post_param.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PostRequest<ShenPiAndChaoSongPersonModel> postRequest = OkGo.<ShenPiAndChaoSongPersonModel>post(Url.currentUrl + url)
                    .headers(Utils.userHeaders(requestTime))
                    .upJson(SecurityUtils.requestJson(data));

            {
                postRequest.execute(new DecryptModelCallback<ShenPiAndChaoSongPersonModel>(this, ShenPiAndChaoSongPersonModel.class) {
                    @Override
                    public void onSuccess(Response<ShenPiAndChaoSongPersonModel> response) {
                        ShenPiAndChaoSongPersonModel personModel=response.body();

                        // The answer for a value typed over since is dropped.
                        JSONObject column=post_param.optJSONObject("column");
                        if (column!=null&&!column.optString("column_value").equals(tempJson.optString(column.optString("column_k")))){
                            return;
                        }

                        // Only the approver and cc lists are replaced; temp_colume and tempJson
                        // stay as they are. Their rows, from the first with a person grid on, are
                        // rebuilt, so the field being typed in is kept.
                        model.exam_person=personModel.exam_person;
                        model.cc_person=personModel.cc_person;

                        // Finds the first row holding a grid_view, which is the approver row when
                        // there is one and otherwise the cc row, and removes it and every row
                        // after it. Example: seven field rows then approver, cc and divider: i
                        // stops at 7 and three rows are removed.
                        for (int i=0;i<llShenPiAddView.getChildCount();i++){
                            if (llShenPiAddView.getChildAt(i).findViewById(R.id.grid_view)!=null){
                                llShenPiAddView.removeViews(i,llShenPiAddView.getChildCount()-i);
                                break;
                            }
                        }
                        if (model.exam_person!=null&&model.exam_person.size()>0){
                            llShenPiAddView.addView(moduleShenPiPerson(model.exam_person));
                        }
                        llShenPiAddView.addView(moduleChaoSongPerson(model.cc_person.user_list));
                        llShenPiAddView.addView(moduleDivid());
                    }

                    @Override
                    public void onError(Response<ShenPiAndChaoSongPersonModel> response) {
                        super.onError(response);
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //提交审批
    private void submitShenPi(JSONObject post_param){

        // Sends the assembled request under post with the usual __time__. Success shows a toast,
        // clears the cached compressed images and closes the screen, whose onDestroy resets
        // submitImageList. An error only closes the dialog; images already uploaded keep their src
        // and are not sent again on the next try.
        try {
            JSONObject data = new JSONObject();
            final long requestTime = System.currentTimeMillis();
            try {
                data.put("__time__", requestTime);
                data.put("post", post_param);
                RiskLog.e("---post",post_param.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PostRequest<String> postRequest = OkGo.<String>post(Url.SUBMIT_SHENPI)
                    .headers(Utils.userHeaders(requestTime))
                    .upJson(SecurityUtils.requestJson(data));

            {
                postRequest.execute(new DecryptStringCallback<String>(mContext) {
                    @Override
                    public void onSuccess(Response<String> response) {

                        showToast("审批提交成功！");

                        BitmapUtil.clearCacheImg();

                        dismissDialog();
                        finish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dismissDialog();
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }




    /**
     * Adapter callback that redraws the whole form, rebuilding ccJson and examJson from the
     * current lists.
     */
    @Override public void onRefreshUI() {
        refreshUI();
    }















    /**
     * ====================================  上传图片处理流程=============================================
     */
    private List<UploadTask<?>> tasks = new ArrayList<>();
    /**
     * Images of every images column currently drawn, the same ImageItem objects held in
     * submitImageList. It is refilled on each redraw, and uploadFinish compares its size with the
     * number of results.
     */
    ArrayList<ImageItem> images = new ArrayList<>();

    /**
     * One path, src and title object per image for the current submit, whether uploaded now or on
     * an earlier try; uploadPictur resets it at the start.
     */
    private JSONArray uploadPicList=null;
    private void uploadPictur(){
        try {

            uploadPicList=new JSONArray();

            // Every template column is checked, including those hidden by isview "no". An empty
            // required input asks for text, and any other empty required field except images asks
            // for a choice. A required images field is checked against its own images, not tempJson.
            for (ShenPiBaseModel.temp_colume item:model.temp_colume) {

                String column_value=tempJson.has(item.column_k)?tempJson.getString(item.column_k):"";

                if (StringUtils.isNull(column_value)){
                    if ("input".equals(item.show_type)&&"require".equals(item.submit_type)){
                        showToast("请输入"+item.column_alias);
                        return;
                    }else if ("require".equals(item.submit_type)&&!"images".equals(item.show_type)){
                        showToast("请选择"+item.column_alias);
                        return;
                    }else {

                        if ("images".equals(item.show_type)&&"require".equals(item.submit_type)){
                            List<ImageItem> own=(List<ImageItem>) RiskApplication.getInstance().submitImageList.opt(item.column_k);
                            if (own==null||own.size()==0){
                                showToast("请添加"+item.column_alias);
                                return;
                            }
                        }
                    }
                }
            }

            // An editable step with no approver gathered stops the submit here, before anything is
            // uploaded.
            for (ShenPiBaseModel.exam_person item:model.exam_person) {

                if (examJson.length()<=0&&"1".equals(item.isedit)){
                    showToast("请添加审批人！");
                    return;
                }
            }

            createUpTaskAsyncTask = new CreateUpTaskAsyncTask();
            createUpTaskAsyncTask.execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //后台创建上传任务，已上传过的图片直接加入结果列表
    public class CreateUpTaskAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Shows the loading dialog on the main thread; it stays up until the submit succeeds or
         * fails.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Clears tasks left from an earlier try, so only this run's uploads are queued.
         */
        @Override
        protected String doInBackground(String... params) {

            tasks.clear();
            okUpload.removeAll();

            // Images with a src were uploaded on an earlier try and go straight into
            // uploadPicList; the rest get a task tagged images plus their index, e.g. images0 and
            // images2 for the first and third.
            for (int i =0; i < images.size(); i++) {

                    if (StringUtils.isNull(images.get(i).src)) {
                        createTasks(images.get(i).path, "images" + i, IMG_GROUP);
                    }else {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("path", images.get(i).path);
                            object.put("src", images.get(i).src);
                            object.put("title", images.get(i).name);
                            uploadPicList.put(object);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
            }
            // If every image already had a src, or there are none, the counts match and
            // saveShenPiTask runs now; otherwise startAll begins the queued uploads and the
            // handler completes the count.
            if (!uploadFinish()){
                okUpload.startAll();
            }

            return null;
        }
    }

    @Override
    public void onAllTaskEnd() {
    }


    /**
     * Queues one upload for path; the result is reported through handler as group_type on success
     * or IMG_GROUP_FAIL on failure.
     */
    public void createTasks(String path, String taskTag, final int group_type){

        // The image is compressed by BitmapUtil and the resulting file sent as upfile; because
        // createTasks is called from doInBackground, that compression runs off the main thread.
        final PostRequest<String> postRequest = OkGo.<String>post(Url.UPLOAD_STATIC).headers(Utils.userHeaders(System.currentTimeMillis()))
                .params("upfile", new File(BitmapUtil.compressBitmap(mContext,path)))
                .converter(new StringConvert());

        // The task is keyed by taskTag and saved in OkUpload; the listener is created with the
        // local path, which onFinish passes on so the result can be matched to its image.
        UploadTask<String> task = OkUpload.request(taskTag, postRequest)
                .priority( 0)
                .save()
                .register(new UploadListener<String>(path) {

                    @Override
                    public void onStart(Progress progress) {
                    }

                    @Override
                    public void onProgress(Progress progress) {
                    }

                    @Override
                    public void onError(Progress progress) {

                        // Failure messages carry no payload; the handler drops all tasks and tells
                        // the user.
                        Message msg = new Message();
                        msg.what = IMG_GROUP_FAIL;
                        msg.obj = null;
                        handler.sendMessage(msg);

                    }

                    @Override
                    public void onFinish(String s, Progress progress) {

                        JSONObject jsonObject;
                        JSONObject data;
                        try {
                            jsonObject = new JSONObject(s);
                            // The data field is read as a string and parsed again as an object; a
                            // body that does not parse is reported the same way as a failed
                            // upload.
                            data = new JSONObject(jsonObject.optString("data"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = IMG_GROUP_FAIL;
                            msg.obj = null;
                            handler.sendMessage(msg);

                            return;
                        }

                        // Server path, src and title, plus the local path the handler uses to find
                        // the ImageItem to update.
                        Map<String, String> resMap = new HashMap<>();
                        resMap.put("path", data.optString("path"));
                        resMap.put("src", data.optString("src"));
                        resMap.put("title", data.optString("title"));
                        resMap.put("local", path);

                        // Sent through handler, so the result lists are changed only on the main
                        // thread.
                        Message msg = new Message();
                        msg.what = group_type;
                        msg.obj = resMap;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onRemove(Progress progress) {

                    }

                });

        tasks.add(task);
    }

    /**
     * Created with the no-argument constructor on the main thread, so it runs messages on that
     * thread's Looper; every change to uploadPicList and images from uploads happens there.
     */
    Handler handler = new Handler() {

        public void handleMessage(final Message msg) {

            switch (msg.what) {
                case IMG_GROUP_FAIL:

                    // One failed image stops the whole submit: the other uploads are removed and
                    // the dialog closed, while the form stays open.
                    tasks.clear();
                    okUpload.removeAll();
                    showToast("图片上传失败！");
                    dismissDialog();
                    break;
                case IMG_GROUP:

                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    if (map.containsKey("src")){
                        try {
                            JSONObject object = new JSONObject();
                            object.put("path", map.get("path").toString());
                            object.put("src", map.get("src").toString());
                            object.put("title", map.get("title").toString());

                            uploadPicList.put(object);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        // The uploaded file goes onto its image, so its own column sends it.
                        for (ImageItem image : images) {
                            // The first image still without a src and with the same local path is
                            // updated, then the loop stops, so two picks of one file each take one
                            // result.
                            if (StringUtils.isNull(image.src) && map.get("local").equals(image.path)) {
                                image.path = map.get("path").toString();
                                image.src = map.get("src").toString();
                                image.name = map.get("title").toString();
                                break;
                            }
                        }

                        // Checks whether this was the last result; when the count reaches
                        // images.size(), the form is sent.
                        uploadFinish();
                    }
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Sends the form once uploadPicList holds an entry for every image, or at once when there are
     * no images, and returns whether it did. Example: three images, one with a src: one entry is
     * added directly, and after the two uploads finish the count is 3 and saveShenPiTask runs.
     */
    private boolean uploadFinish(){
        if (uploadPicList.length()==images.size()||images.size()==0){
            saveShenPiTask();
            return true;
        }else {
            return false;
        }
    }


    /**
     * Kept so onDestroy can cancel a preparation still running.
     */
    CreateUpTaskAsyncTask createUpTaskAsyncTask;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The image lists live in the application object, so they are replaced here and the next
        // form starts with none.
        RiskApplication.getInstance().submitImageList=new JSONObject();

        // Drops queued uploads and stops listening for task ends before the activity goes.
        tasks.clear();
        okUpload.removeAll();
        okUpload.removeOnAllTaskEndListener(this);

        BitmapUtil.clearCacheImg();

        // cancel(true) also interrupts doInBackground if it is still running.
        if (createUpTaskAsyncTask!=null){
            createUpTaskAsyncTask.cancel(true);
        }

        // unregisterReceiver throws when the receiver is not registered, so the call is wrapped.
        try {
            unregisterReceiver(chaoSongReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
