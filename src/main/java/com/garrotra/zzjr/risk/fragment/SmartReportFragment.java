/*
 * Loads a summary report once, from initData, and fills one screen with it. The top section gets a
 * title, three monthly figures and a ring progress, and the bottom section gets a title; each
 * section also has a grid of name/value items. getData posts a request whose body and headers
 * share one timestamp, and the decrypting callback parses the reply as a SmartReportModel. On
 * success the model is stored and refreshUiData copies it into the views; on error only the base
 * callback's onError runs and the views keep what they showed.
 */
package com.garrotra.zzjr.risk.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.caltezo.base.adapter.CommonAdapter;
import com.caltezo.base.adapter.ViewHolder;
import com.caltezo.util.StringUtils;
import com.caltezo.view.OnceRefreshGridview;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.model.SmartReportModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.garrotra.zzjr.risk.view.RoundProgressBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartReportFragment extends BaseFragment {

    private TextView nodeName1, tvMonthNcompleted, tvMonthCompleted;
    private RoundProgressBar roundProgress;
    private TextView tvMonthTarget;
    private OnceRefreshGridview gvPart1;
    private TextView nodeName2;
    private OnceRefreshGridview gvPart2;

    /**
     * Backing lists handed to the two grid adapters in initData; refreshUiData refills these same
     * objects instead of replacing them.
     */
    private ArrayList<SmartReportModel.ItemModel> topLists = new ArrayList<>();
    private ArrayList<SmartReportModel.ItemModel> bottomLists = new ArrayList<>();
    CommonAdapter<SmartReportModel.ItemModel> topAdapter;
    CommonAdapter<SmartReportModel.ItemModel> bottomAdapter;

    /**
     * Latest reply, set only in onSuccess and read only by refreshUiData.
     */
    private SmartReportModel smartReportModel;

    @Override
    protected int getLayoutId() {
        return R.layout.smart_report_layout;
    }

    @Override
    protected void initView() {
        nodeName1 = findView(R.id.node_name1);
        tvMonthNcompleted = findView(R.id.tv_ncompleted);
        tvMonthCompleted = findView(R.id.tv_completed);
        roundProgress = findView(R.id.round_progress);
        tvMonthTarget = findView(R.id.tv_target);
        gvPart1 = findView(R.id.gv_part1);
        nodeName2 = findView(R.id.node_name2);
        gvPart2 = findView(R.id.gv_part2);
    }

    @Override
    protected void initData() {
        // A transparent selector hides the grid's press highlight.
        gvPart1.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Top items add a separator character after the title, while bottom items show the title
        // alone.
        topAdapter = new CommonAdapter<SmartReportModel.ItemModel>(mActivity, R.layout.smart_report_top_item, topLists) {
            @Override
            protected void convert(ViewHolder vh, SmartReportModel.ItemModel item, int position) {
                vh.setText(R.id.tv_name, item.title + "\uFF1A");
                vh.setText(R.id.tv_value, item.value);
            }
        };
        gvPart1.setAdapter(topAdapter);
        bottomAdapter = new CommonAdapter<SmartReportModel.ItemModel>(mActivity, R.layout.smart_report_bottom_item, bottomLists) {
            @Override
            protected void convert(ViewHolder vh, SmartReportModel.ItemModel item, int position) {
                vh.setText(R.id.tv_name, item.title);
                vh.setText(R.id.tv_value, item.value);
            }
        };
        gvPart2.setAdapter(bottomAdapter);
        // Called after both adapters exist, since the success path notifies them.
        getData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onClick(int id) {

    }

    private void getData() {
        JSONObject data = new JSONObject();
        // The same timestamp goes into the body's __time__ field and into the user headers.
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest request = OkGo.post(Url.SMART_REPORT).headers(Utils.userHeaders(requestTime));//必传
        // SecurityUtils.requestJson prepares the upload body, and DecryptModelCallback parses the
        // reply as SmartReportModel.
        request.upJson(SecurityUtils.requestJson(data)).execute(new DecryptModelCallback<SmartReportModel>(mActivity, SmartReportModel.class) {
            @Override
            public void onSuccess(Response<SmartReportModel> response) {
                smartReportModel = response.body();
                refreshUiData();

            }

            @Override
            public void onError(Response<SmartReportModel> response) {
                super.onError(response);

            }
        });
    }

    private void refreshUiData() {//只需添加数字即可
        // top and bottom are read without null checks, so this relies on the reply having both
        // sections and both lists.
        nodeName1.setText(smartReportModel.top.title);
        tvMonthNcompleted.setText(smartReportModel.top.ncompleted);
        tvMonthCompleted.setText(smartReportModel.top.completed);
        tvMonthTarget.setText(smartReportModel.top.target);
        nodeName2.setText(smartReportModel.bottom.title);
        // Clear followed by addAll keeps each adapter pointing at the list object it was built
        // with.
        topLists.clear();
        topLists.addAll(smartReportModel.top.list);
        topAdapter.notifyDataSetChanged();
        bottomLists.clear();
        bottomLists.addAll(smartReportModel.bottom.list);
        bottomAdapter.notifyDataSetChanged();


        // An empty target falls back to a max of 1, and an empty completed to a progress of 0.
        // Integer.parseInt throws on non-integer text such as "12.5". Example: target "200",
        // completed "50" fills a quarter of the ring.
        roundProgress.setMax(Integer.parseInt(StringUtils.isNull(smartReportModel.top.target) ? "1" : smartReportModel.top.target));
        roundProgress.setProgress(Integer.parseInt(StringUtils.isNull(smartReportModel.top.completed) ? "0" : smartReportModel.top.completed));

    }

}
