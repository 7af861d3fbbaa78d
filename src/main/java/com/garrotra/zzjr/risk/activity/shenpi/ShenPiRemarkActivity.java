/*
 * Shows the remarks recorded for one approval, identified by the "examine_num" extra. initData
 * sends a single request, and its success callback passes the returned list to an inner
 * BaseAdapter, which draws each remark with its author's name. No reload or paging follows. The
 * back button only closes the screen.
 */
package com.garrotra.zzjr.risk.activity.shenpi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.model.ShenPiRemarkModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.RiskLog;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看备注
 */
public class ShenPiRemarkActivity extends BaseActivity {

    private LinearLayout btnLeft;
    private TextView tvTitle;
    private ListView listView;
    private ShenPiRemarkAdapter adapter;
    private List<ShenPiRemarkModel.list> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_accessory;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        listView = findViewById(R.id.list_view);
    }

    @Override
    protected void initData() {
        tvTitle.setText("查看备注");
        // If the extra is missing, num is null, and JSONObject.put with a null value leaves
        // examine_num out of the request body.
        String num = getIntent().getStringExtra("examine_num");
        // The adapter is created right after the request is sent. It has to exist by the time
        // onSuccess runs, because that callback calls setAll on it.
        getData(num);
        adapter = new ShenPiRemarkAdapter(mContext);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取审批的备注列表
     */
    private void getData(final String examine_num) {
        if (!Util.checkNet(mContext)) {
            showToast("请检查网络！");
        } else {
            showLoadingDialog();
            JSONObject data = new JSONObject();
            long requestTime = System.currentTimeMillis();
            try {
                data.put("__time__", requestTime);
                data.put("examine_num", examine_num);
                // Logs the number being requested. The "" prefix makes a null show as the text
                // null.
                RiskLog.e("------参数 ", "" + examine_num);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OkGo.<ShenPiRemarkModel>post(Url.GET_SHENPI_REMARK)
                    .headers(Utils.userHeaders(requestTime))
                    .upJson(SecurityUtils.requestJson(data))
                    .execute(new DecryptModelCallback<ShenPiRemarkModel>(mContext, ShenPiRemarkModel.class) {

                        @Override
                        public void onSuccess(Response<ShenPiRemarkModel> response) {
                            ShenPiRemarkModel model = response.body();
                            // setAll stores the returned list itself, replacing any earlier one.
                            // If model.list is null, the adapter reports zero rows.
                            adapter.setAll(model.list);
                            adapter.notifyDataSetChanged();
                            dismissDialog();
                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<ShenPiRemarkModel> response) {
                            super.onError(response);
                            dismissDialog();
                        }
                    });
        }
    }

    /**
     * Keeps a reference to whatever list it is given and builds each row from the item_accessory
     * layout.
     */
    class ShenPiRemarkAdapter extends BaseAdapter {

        private List<ShenPiRemarkModel.list> list;
        private Context context;

        public ShenPiRemarkAdapter(List<ShenPiRemarkModel.list> list, Context context) {
            this.list = list;
            this.context = context;
        }

        /**
         * The only constructor used here. The list stays null until setAll, so getCount returns 0
         * and the ListView is empty until the reply arrives.
         */
        public ShenPiRemarkAdapter(Context context) {
            this.context = context;
        }

        public void setAll(List<ShenPiRemarkModel.list> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows. getView is therefore never asked for a row before
            // setAll.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell remarks apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_accessory, null);
            }
            HoldView hv = (HoldView) convertView.getTag();
            if (hv == null) {
                hv = new HoldView();
                hv.tvContent = convertView.findViewById(R.id.tv_content);
                hv.tvName = convertView.findViewById(R.id.tv_name);
            }
            // Reads from the list most recently passed to setAll.
            ShenPiRemarkModel.list item = list.get(position);
            // Joining with "" turns each field into a String, so a missing remark or name appears
            // as the text null.
            hv.tvContent.setText("" + item.remark);
            hv.tvName.setText("" + item.personname);

            return convertView;
        }

        /**
         * Holds the two text views of a row.
         */
        class HoldView {
            TextView tvContent;
            TextView tvName;
        }

    }
}
