/*
 * Lets the user pick a responsible person from a server list, filtered by the name typed into the
 * search box. initData makes one request with an empty name and binds allData to a CommonAdapter.
 * After that, each text change sends a new request, and onSuccess refills allData only when its
 * name still matches the box. Tapping a row ends the screen and returns that user's fields,
 * together with the flow_key received, as the activity result.
 */
package com.garrotra.zzjr.risk.activity.shenpi;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.base.adapter.CommonAdapter;
import com.caltezo.base.adapter.ViewHolder;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.model.ShenPiPersonModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShenPiPersonSearchActivity extends BaseActivity {

    private LinearLayout btnLeft;
    private TextView tvTitle;
    private EditText etSearch;
    private ListView listView;
    private LinearLayout llNotData;
    private CommonAdapter<ShenPiPersonModel.User> adapter;
    /**
     * Shared by the adapter, which displays it, and the item click, which reads the chosen user
     * from it by position. onSuccess replaces its contents in place, so the adapter keeps the same
     * list object.
     */
    private List<ShenPiPersonModel.User> allData = new ArrayList<>();
    /**
     * Taken from the intent and only handed back in the result intent.
     */
    String flow_key ="";
    @Override
    protected int getLayoutId() {
        return R.layout.shenpi_person_model;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        etSearch = findViewById(R.id.et_search_content);
        listView = findViewById(R.id.swipe_target);
        llNotData = findViewById(R.id.none_layout);
    }

    @Override
    protected void initData() {
        flow_key = getIntent().getStringExtra("flow_key");
        tvTitle.setText("选择负责人");
        // The empty name asks for the unfiltered list. The adapter, which is created just below,
        // must exist before this response is handled, because onSuccess calls notifyDataSetChanged
        // on it.
        getData("");

        adapter = new CommonAdapter<ShenPiPersonModel.User>(mContext,R.layout.contact_item,allData) {
            @Override
            protected void convert(ViewHolder vh, ShenPiPersonModel.User item, int position) {
                GlideApp.with(mContext).load(R.drawable.image_touxiang).into((ImageView)vh.getView(R.id.iv_avatar));
                vh.setText(R.id.tv_name,item.realname);
                vh.setText(R.id.tv_position,item.company_name);
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // The watcher is attached after the first request, so only later edits start searches.
        etSearch.addTextChangedListener(watcher);
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        switch (id){
            case R.id.bt_left:
                Util.keyboardState(mContext);
                finish();
                break;
            default:
                break;
        }
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit sends its own request and shows the loading dialog. For example, typing
            // "abc" sends "a", "ab" and "abc", and only the reply whose name equals the current
            // text is applied.
            getData(s.toString());
        }
    };


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(mContext,CreateShenPiBaseActivity.class);
            // The adapter shows allData in order, so the clicked position is also the index into
            // allData.
            intent.putExtra("userid",allData.get(position).userid);
            intent.putExtra("user_code",allData.get(position).user_code);
            intent.putExtra("realname",allData.get(position).realname);
            intent.putExtra("company_k",allData.get(position).company_k);
            intent.putExtra("flow_key",flow_key);
            // The intent names CreateShenPiBaseActivity, but setResult does not start it. The
            // caller gets result code 2024 and these extras through onActivityResult.
            setResult(2024,intent);
            finish();
        }
    };

    private void getData(final String name){
        try {
            // Without a network only a toast is shown, and the list keeps its current rows.
            if (!Util.checkNet(mContext)) {
                showToast("请检查网络！");
            } else {
                showLoadingDialog();
                JSONObject data = new JSONObject();
                long requestTime = System.currentTimeMillis();
                try {
                    data.put("__time__", requestTime);
                    data.put("name", name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                OkGo.<ShenPiPersonModel>post(Url.GET_SHENPI_PERSON)
                        .headers(Utils.userHeaders(requestTime))
                        .upJson(SecurityUtils.requestJson(data))
                        .execute(new DecryptModelCallback<ShenPiPersonModel>(this, ShenPiPersonModel.class) {
                            @Override
                            public void onSuccess(Response<ShenPiPersonModel> response) {
                                ShenPiPersonModel personModel =response.body();
                                // Cleared before adding, so the results of a new search replace
                                // the old rows instead of appending to them. The answer to a name
                                // typed over since is dropped.
                                if (name.equals(etSearch.getText().toString())) {
                                    allData.clear();
                                    allData.addAll(personModel.userAll);
                                    adapter.notifyDataSetChanged();
                                }
                                dismissDialog();
                            }

                            @Override
                            public void onError(Response<ShenPiPersonModel> response) {
                                // On error the current rows stay and only the dialog is closed.
                                super.onError(response);
                                dismissDialog();
                            }
                        });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
