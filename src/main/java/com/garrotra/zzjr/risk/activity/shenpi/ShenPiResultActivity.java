/*
 * Shows the outcome of an approval that has just been handled and a short list of further items
 * waiting for approval. initData reads the Intent extras and fills the header, colouring the state
 * green for "已同意" and red for anything else. It then posts one request for up to three waiting
 * items. models and the adapter are filled from the same reply, so a tapped row's position can be
 * looked up in models. Tapping the details text or a row opens ShenPiDetailsActivity. initView
 * must run before initData, because initData writes to the views that initView finds.
 */
package com.garrotra.zzjr.risk.activity.shenpi;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.adapter.ShenPiChildAdapter;
import com.garrotra.zzjr.risk.model.ShenPiChildModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShenPiResultActivity extends BaseActivity {
    private LinearLayout btnLeft;
    private TextView tvTitle;
    private TextView tvResultTitle;
    private TextView tvResultState;
    private TextView tvResultDetails;
    private ListView listView;
    private ShenPiChildAdapter adapter;
    private TextView tvNotData;
    /**
     * These five values come from the launching Intent's extras, and each becomes null when its
     * extra is missing.
     */
    String num = "";
    String name = "";
    String shenPiId = "";
    String resultState = "";
    String ResultTitle = "";
    /**
     * Holds every row taken from the reply, in the same order as the adapter, so that onItemClick
     * can turn a position into an item.
     */
    private List<ShenPiChildModel.list> models = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shenpi_result;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        tvResultTitle = findViewById(R.id.tv_result_title);
        tvResultState = findViewById(R.id.tv_result_state);
        tvResultDetails = findViewById(R.id.tv_result_details);
        tvNotData = findViewById(R.id.tv_not_data);
        listView = findViewById(R.id.list_view);
    }

    @Override
    protected void initData() {
        num = getIntent().getStringExtra("examine_num");
        name = getIntent().getStringExtra("name");
        shenPiId = getIntent().getStringExtra("id");
        resultState = getIntent().getStringExtra("type");
        ResultTitle = getIntent().getStringExtra("ResultTitle");
        tvTitle.setText("处理成功");
        tvResultTitle.setText(ResultTitle);
        // The constant is on the left, so a missing "type" extra (null) does not throw and simply
        // shows in red.
        if ("已同意".equals(resultState)) {
            tvResultState.setTextColor(Color.parseColor("#00b057"));
        } else {
            tvResultState.setTextColor(Color.parseColor("#ff0000"));
        }
        tvResultState.setText(resultState);
        // The adapter has to be in place before getOrderList, because its success callback calls
        // adapter.setAll.
        adapter = new ShenPiChildAdapter(mContext);
        listView.setAdapter(adapter);
        getOrderList();
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        tvResultDetails.setOnClickListener(this);
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            // Sends on the same number, name and id this screen was opened with.
            case R.id.tv_result_details:
                Intent intent = new Intent(mContext, ShenPiDetailsActivity.class);
                intent.putExtra("examine_num", num);
                intent.putExtra("name", name);
                intent.putExtra("id", shenPiId);
                startActivity(intent);
                break;
        }
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A position equal to models.size() is ignored. Any other position indexes models, so
            // models must mirror the adapter's rows.
            if (!(position == models.size())) {
                Intent intent = new Intent(mContext, ShenPiDetailsActivity.class);
                intent.putExtra("examine_num", models.get(position).examine_num);
                intent.putExtra("id", models.get(position).id);
                // The fixed name, title and status values match the "operate" type and "left" menu
                // sent in getOrderList.
                intent.putExtra("name", "shenpi");
                intent.putExtra("title", "operate");
                intent.putExtra("status", "left");
                startActivity(intent);
            }
        }
    };



    /**
     * 审批列表请求网络
     */
    private void getOrderList() {
        // With no network only a toast appears: no loading dialog is shown and the list stays
        // unchanged.
        if (!Util.checkNet(mContext)) {
            showToast("请检查网络！");
        } else {
            // onSuccess and onError both dismiss this dialog.
            showLoadingDialog();
            JSONObject data = new JSONObject();
            // The same timestamp goes into the body's "__time__" and into Utils.userHeaders, so
            // both carry one value.
            long requestTime = System.currentTimeMillis();
            try {
                data.put("__time__", requestTime);
                data.put("search", "");
                data.put("action", "");
                // Asks for the first page ("0") of at most three items.
                data.put("cursor", "0");
                data.put("type", "operate");
                data.put("menu", "left");
                data.put("size", "3");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The body is wrapped by SecurityUtils.requestJson. The reply goes through
            // DecryptModelCallback with ShenPiChildModel.class, so onSuccess receives an already
            // parsed model.
            PostRequest<ShenPiChildModel> request = OkGo.<ShenPiChildModel>post(Url.GET_SHENPI_CHILD_LIST)
                    .headers(Utils.userHeaders(requestTime))
                    .upJson(SecurityUtils.requestJson(data));
            request.execute(new DecryptModelCallback<ShenPiChildModel>(mContext, ShenPiChildModel.class) {
                @Override
                public void onSuccess(Response<ShenPiChildModel> response) {
                    ShenPiChildModel model = response.body();
                    // A null model, a null list and an empty list all show the no-data text
                    // instead of the list.
                    if (model != null && model.list != null && model.list.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        tvNotData.setVisibility(View.GONE);
                        // models appends while the adapter replaces its rows. They stay equal
                        // because this request runs once, from initData.
                        models.addAll(model.list);
                        adapter.setAll(model.list);
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.setVisibility(View.GONE);
                        tvNotData.setVisibility(View.VISIBLE);
                    }
                    dismissDialog();
                }

                @Override
                public void onError(Response<ShenPiChildModel> response) {
                    // The base error handling runs first, then the empty state is shown and the
                    // dialog is closed.
                    super.onError(response);
                    listView.setVisibility(View.GONE);
                    tvNotData.setVisibility(View.VISIBLE);
                    dismissDialog();
                }
            });
        }
    }
}
