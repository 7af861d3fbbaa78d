/*
 * Shows a grid of function entries whose first cell is a fixed approval entry with a local icon,
 * while the rest come from the server. initData seeds functionList with that entry and binds it to
 * the grid through an adapter. Every onResume posts a request whose response replaces all entries
 * after the first and refreshes the adapter. Tapping the first cell opens ShenPiActivity; tapping
 * any other cell opens CustomWebView with that entry's url. A loading dialog covers each request
 * and is dismissed on success or on error.
 */
package com.garrotra.zzjr.risk.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.caltezo.base.adapter.CommonAdapter;
import com.caltezo.base.adapter.ViewHolder;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiActivity;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.garrotra.zzjr.risk.view.CustomWebView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_function;
    }

    GridView gvFunction;
    CommonAdapter<FunctionModel> functionAdapter;
    /**
     * Index 0 is the fixed approval entry; refreshUiData keeps it and rebuilds everything after
     * it.
     */
    private List<FunctionModel> functionList = new ArrayList<>();

    @Override
    protected void initView() {
        gvFunction = findView(R.id.gv_function);
    }

    @Override
    protected void initData() {
        FunctionModel shenpiModel = new FunctionModel();
        shenpiModel.name = "审批";
        shenpiModel.resourceId = R.drawable.icon_shenpi;
        // Left empty because position 0 opens an activity and never reads url.
        shenpiModel.url = "";
        functionList.add(shenpiModel);
        functionAdapter = new CommonAdapter<FunctionModel>(mActivity, R.layout.function_item, functionList) {
            @Override
            protected void convert(ViewHolder vh, FunctionModel item, int position) {
                // Position 0 shows the bundled drawable; every other position loads its server img
                // through GlideApp.
                if (position == 0) {
                    vh.setImageResource(R.id.btn_icon, item.resourceId);
                } else {
                    GlideApp.with(mActivity)
                            .load(((FunctionModel) getItem(position)).img)
                            .into((ImageView) vh.getView(R.id.btn_icon));
                }
                vh.setText(R.id.btn_name, item.name);
            }
        };
        gvFunction.setAdapter(functionAdapter);
    }

    @Override
    protected void initListener() {
        gvFunction.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onClick(int viewId) {

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 goes to the native approval screen; other positions open their url in the
            // web view with an empty title.
            if (position == 0) {
                startActivity(new Intent(mActivity, ShenPiActivity.class));
            } else {
                Intent webIntent = new Intent(mActivity, CustomWebView.class);
                webIntent.putExtra("title", "");
                webIntent.putExtra("url", functionList.get(position).url);
                startActivity(webIntent);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the server entries are refetched whenever the fragment comes
        // back to the foreground.
        getData();
    }

    private void getData() {
        showLoadingDialog();
        JSONObject data = new JSONObject();
        // The same timestamp goes into both the body and the user headers of the request.
        final long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostRequest<DataModel> postRequest = OkGo.<DataModel>post(Url.GET_POWER).headers(Utils.userHeaders(requestTime));
        // The callback built with DataModel.class hands a DataModel to onSuccess; the dialog is
        // closed only after the grid has been refreshed.
        postRequest.upJson(SecurityUtils.requestJson(data)).execute(new DecryptModelCallback<DataModel>(mActivity, DataModel.class) {
            @Override
            public void onSuccess(Response<DataModel> response) {
                refreshUiData(response.body());
                dismissDialog();
            }

            @Override
            public void onError(Response<DataModel> response) {
                super.onError(response);
                dismissDialog();
            }
        });
    }

    private void refreshUiData(DataModel dataModel) {
        int i;
        // Removes from the end down to index 1: a size of 4 removes indices 3, 2 and 1, leaving
        // the fixed entry; a size of 0 or 1 removes nothing.
        for (i = functionList.size(); i > 1; i--) {
            functionList.remove(i - 1);
        }
        // A null body or list leaves only the first entry, but the adapter is still notified so
        // stale cells disappear.
        if (dataModel != null && dataModel.list != null) {
            for (i = 0; i < dataModel.list.size(); i++) {
                FunctionModel yewuModel = new FunctionModel();
                // The server's key_name becomes the label shown under the icon.
                yewuModel.name = dataModel.list.get(i).key_name;
                yewuModel.img = dataModel.list.get(i).img;
                yewuModel.url = dataModel.list.get(i).url;
                functionList.add(yewuModel);
            }
        }
        functionAdapter.notifyDataSetChanged();
    }

    /**
     * Server entries leave resourceId at 0 and fill img instead; only the fixed entry uses
     * resourceId.
     */
    public class FunctionModel {
        public int resourceId;
        public String name;
        public String img;
        public String url;
    }

    /**
     * Field names match the keys of the response JSON that the callback parses into this class.
     */
    private class DataModel {
        public List<ListModel> list;

        public class ListModel {
            public String img;
            public String key_name;
            public String url;
        }
    }
}
