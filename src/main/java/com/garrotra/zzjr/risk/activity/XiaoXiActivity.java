/*
 * Shows a paged list of image items fetched from Url.XIAOXI_LIST. initData binds the adapter to
 * datas and asks for the first page with an empty cursor and action "new", and pull-to-refresh
 * repeats that same call. Load-more sends the last item's cursor with action "history", and its
 * reply is appended. A reply for a first-page request replaces the list. Tapping an item loads its
 * large image through Glide and then opens ShowImageActivity with that image's URL.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.caltezo.base.adapter.CommonAdapter;
import com.caltezo.base.adapter.ViewHolder;
import com.caltezo.swipetoloadlayout.OnLoadMoreListener;
import com.caltezo.swipetoloadlayout.OnRefreshListener;
import com.caltezo.swipetoloadlayout.SwipeToLoadLayout;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.model.XiaoXiItemModel;
import com.garrotra.zzjr.risk.model.XiaoXiModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoXiActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener{

    private LinearLayout btnLeft;
    private TextView tvTitle;
    private LinearLayout noneLayout;

    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private CommonAdapter<XiaoXiItemModel> adapter;
    /**
     * Backing list shared by the adapter, the item click listener and onLoadMore. Only onSuccess
     * changes it, and each change is followed by notifyDataSetChanged.
     */
    private List<XiaoXiItemModel> datas=new ArrayList<>();

    /**
     * Set again on every load-more from the current last item, so it never carries a value over
     * between calls.
     */
    private String pageCursor="";

    @Override
    protected int getLayoutId() {
        return R.layout.gonggao_message;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);

        swipeToLoadLayout = findViewById(R.id.swipe_load_layout);
        listView = findViewById(R.id.swipe_target);
        noneLayout = findViewById(R.id.none_layout);
    }

    @Override
    protected void initData() {
        tvTitle.setText("公司消息");

        adapter=new CommonAdapter<XiaoXiItemModel>(mContext,R.layout.xiaoxi_item,datas) {
            @Override
            protected void convert(ViewHolder vh, XiaoXiItemModel model, int position) {
                // The thumbnail is requested only when its source is non-empty.
                if(StringUtils.notNull(model.small.src)) {
                    GlideApp.with(mContext).load(model.small.src).into((ImageView) vh.getView(R.id.iv_img));
                }
                LinearLayout llBanner = vh.getView(R.id.ll_banner);
                LinearLayout.LayoutParams topBannerParams = (LinearLayout.LayoutParams) llBanner.getLayoutParams();
                // The banner height follows the screen width in the proportion 508:1080 with
                // integer division. For example, width 1080 gives 508 and width 720 gives
                // 720*508/1080 = 338.
                topBannerParams.height = Util.getDisplayWidth(mContext) * 508 / 1080;
                llBanner.setLayoutParams(topBannerParams);
                vh.setText(R.id.tv_time,model.ctime);
                //来源
                vh.setText(R.id.tv_origin, model.publisher);

            }
        };
        listView.setAdapter(adapter);

        // An empty cursor marks this as a first-page request, so its reply clears datas before
        // adding.
        getXiaoXiDatas("","new");
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(xiaoxiItemClickListener);
    }

    @Override
    protected void onClick(int id) {
        switch (id){
            case R.id.bt_left:
                finish();
                break;

        }
    }

    /**
     * The loading dialog stays up until Glide reports success or failure. Only success opens the
     * next screen. Returning false from both callbacks leaves Glide's normal target handling in
     * place.
     */
    AdapterView.OnItemClickListener xiaoxiItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            showLoadingDialog();
            // preload() fetches the large image without binding it to a view. The Intent then
            // carries only the URL.
            GlideApp.with(mContext).load(datas.get(position).big.src).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    dismissDialog();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    dismissDialog();

                    Intent intent = new Intent(mContext, ShowImageActivity.class);
                    intent.putExtra("url",datas.get(position).big.src);
                    startActivity(intent);
                    return false;
                }
            }).preload();

        }
    };

    /**
     * cursor "" requests the first page, and any other value pages on from that item. action is
     * "new" or "history", and size is always sent as the string "10". The same requestTime goes
     * into the body's __time__ and into Utils.userHeaders, so body and headers carry one
     * timestamp. A JSONException is only printed, and the request is still sent with whatever
     * fields were set.
     */
    private void getXiaoXiDatas(final String cursor, String action) {
        showLoadingDialog();

        JSONObject data = new JSONObject();
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__",requestTime);
            data.put("cursor",cursor);
            data.put("action",action);
            data.put("size","10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is wrapped by SecurityUtils.requestJson. The reply is turned into a XiaoXiModel
        // by DecryptModelCallback, which is given that class.
        OkGo.<XiaoXiModel>post(Url.XIAOXI_LIST)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data))
                .execute(new DecryptModelCallback<XiaoXiModel>(mContext,XiaoXiModel.class) {
                    @Override
                    public void onSuccess(Response<XiaoXiModel> response) {
                        XiaoXiModel xiaoXiModel = response.body();
                        // Checks the cursor captured for this request, not pageCursor, so a reply only
                        // resets the list if it was a first-page request.
                        if(StringUtils.isNull(cursor)){
                            datas.clear();
                        }
                        // On a load-more whose reply list is empty, nothing is added and the list
                        // stays as it was.
                        datas.addAll(xiaoXiModel.list);
                        // The empty view shows only when the combined list is empty. Both branches
                        // notify the adapter so rows removed by clear() disappear too.
                        if(datas.size()>0){
                            noneLayout.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                        else{
                            noneLayout.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onError(Response<XiaoXiModel> response) {
                        // The base handling runs first, then the dialog opened in getXiaoXiDatas
                        // is closed.
                        super.onError(response);
                        dismissDialog();
                    }
                });
    }

    @Override
    public void onRefresh() {
        getXiaoXiDatas("", "new");
        // The refresh indicator is ended as soon as the request is sent. The loading dialog covers
        // the wait for the reply.
        swipeToLoadLayout.setRefreshComplete("");
    }

    @Override
    public void onLoadMore() {
        // With an empty list the cursor falls back to "", which turns this load-more into a
        // first-page request whose reply replaces the list. With items present, the last one's
        // cursor is used.
        if(datas!=null && datas.size()>0) {
            pageCursor = datas.get(datas.size()-1).cursor;
        }
        else{
            pageCursor = "";
        }
        getXiaoXiDatas(pageCursor,"history");
        swipeToLoadLayout.setRefreshComplete("");
    }
}
