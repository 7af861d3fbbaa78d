/*
 * Builds the home screen: a banner carousel, a grid of feature tiles and a line chart, all filled
 * from one home-data request. Each resume calls setRefresh(true), which shows the spinner and
 * sends the request. The response then calls refreshUI and setRefresh(false), which only hides the
 * spinner, so loading does not loop. Tile and banner taps open either a web page with a URL from
 * the response or a native screen chosen by a fixed key. The scan and contact buttons reach
 * onClick through the base class click handling.
 */
package com.garrotra.zzjr.risk.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.caltezo.view.CustomSwipeRefreshLayout;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.ClientOrderActivity;
import com.garrotra.zzjr.risk.activity.GongGaoActivity;
import com.garrotra.zzjr.risk.activity.MyClientActivity;
import com.garrotra.zzjr.risk.activity.RiskOrderActivity;
import com.garrotra.zzjr.risk.activity.XiaoXiActivity;
import com.garrotra.zzjr.risk.activity.contact.ContactActivity;
import com.garrotra.zzjr.risk.adapter.ModularAdapter;
import com.garrotra.zzjr.risk.model.HomeModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.garrotra.zzjr.risk.utils.zxing.activity.CaptureActivity;
import com.garrotra.zzjr.risk.view.BannerView;
import com.garrotra.zzjr.risk.view.CustomWebView;
import com.garrotra.zzjr.risk.view.LineChartView;
import com.garrotra.zzjr.risk.view.TriangleView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View scrollTopView;
    private CustomSwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout llBanner;
    private BannerView bvBanner;
    private View qrcodeBtn, contactBtn;
    private GridView gvModular;
    private TextView tvChartUnit;
    private LinearLayout llChart;

    private ModularAdapter modularAdapter;
    private List<String> urllist; //用于传递给广告条的图片地址
    private List<HomeModel.ModularModel> modularList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    protected void initView() {
        scrollTopView = findView(R.id.scroll_top_view);
        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.ct0_blue);
        llBanner = findView(R.id.ll_banner);
        bvBanner = findView(R.id.bv_banner);
        qrcodeBtn = findView(R.id.qrcode_btn);
        contactBtn = findView(R.id.contact_btn);
        gvModular = findView(R.id.gv_modular);
        tvChartUnit = findView(R.id.tv_chart_unit);
        llChart = findView(R.id.ll_chart);
    }

    @Override
    protected void initData() {
        urllist = new ArrayList<String>();
        LinearLayout.LayoutParams topBannerParams = (LinearLayout.LayoutParams) llBanner.getLayoutParams();
        // The banner height is half the screen width, e.g. 540 pixels on a 1080-pixel-wide
        // display, giving a 2:1 area.
        topBannerParams.height = Util.getDisplayWidth(getActivity()) / 2;
        llBanner.setLayoutParams(topBannerParams);

        modularAdapter = new ModularAdapter(mActivity, modularList);
        gvModular.setAdapter(modularAdapter);

        // Requesting focus on the top view keeps the initial focus off the views below it, such as
        // the grid.
        scrollTopView.setFocusable(true);
        scrollTopView.setFocusableInTouchMode(true);
        scrollTopView.requestFocus();
    }

    @Override
    protected void initListener() {
        qrcodeBtn.setOnClickListener(this);
        contactBtn.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);

        gvModular.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.qrcode_btn:
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
            case R.id.contact_btn:
                startActivity(new Intent(getActivity(), ContactActivity.class));
                break;
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }


    private void getData() {
        long requestTime = System.currentTimeMillis();
        JSONObject params = new JSONObject();
        try {
            // The timestamp goes into the body and the user headers so both share one value. On a
            // JSON failure the request is still sent.
            params.put("__time__", requestTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkGo.<HomeModel>post(Url.GET_HOME_DATA)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(params))
                .execute(new DecryptModelCallback<HomeModel>(mActivity, HomeModel.class) {
                    @Override
                    public void onSuccess(Response<HomeModel> response) {
                        // Success and error both end with setRefresh(false), so the spinner stops
                        // either way.
                        refreshUI(response.body());
                        setRefresh(false);
                    }

                    @Override
                    public void onError(Response<HomeModel> response) {
                        super.onError(response);
                        setRefresh(false);
                    }
                });
    }


    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tiles of type "h5" open the web view with the tile name as title and type_value as
            // URL. Tiles of type "native" map type_value to a screen, and unknown keys or types do
            // nothing.
            HomeModel.ModularModel modular = modularList.get(position);
            if (modular.type.equals("h5")) {
                Intent webIntent = new Intent(mActivity, CustomWebView.class);
                webIntent.putExtra("title", modular.name);
                webIntent.putExtra("url", modular.type_value);
                startActivity(webIntent);
            } else if (modular.type.equals("native")) {
                if (modular.type_value.equals("my_client")) {
                    startActivity(new Intent(getActivity(), MyClientActivity.class));
                } else if (modular.type_value.equals("client_order")) {
                    startActivity(new Intent(getActivity(), ClientOrderActivity.class));
                } else if (modular.type_value.equals("risk_order")) {
                    startActivity(new Intent(getActivity(), RiskOrderActivity.class));
                } else if (modular.type_value.equals("affiche")) {
                    startActivity(new Intent(mActivity, GongGaoActivity.class));
                } else if (modular.type_value.equals("notice")) {
                    startActivity(new Intent(mActivity, XiaoXiActivity.class));
                }
            }


        }
    };


    public void refreshUI(HomeModel homeModel) {
        // A null model leaves the screen unchanged. A missing chart title falls back to a default
        // unit label.
        if (homeModel != null) {
            setBanner(homeModel.banner);
            initModular(homeModel.modular);

            if (StringUtils.isNull(homeModel.chart_title)) {
                tvChartUnit.setText("成单量(单)");
            } else {
                tvChartUnit.setText(homeModel.chart_title);
            }
            initChart(homeModel.statistics);
        }
    }

    /**
     * A null list keeps the previous image URLs and their click listener, but still hands the URLs
     * to the banner again.
     */
    private void setBanner(final List<HomeModel.BannerModel> bannerList) {

        if (bannerList != null) {
            urllist.clear();
            for (int i = 0; i < bannerList.size(); i++) {
                urllist.add(bannerList.get(i).img);
            }
        }

        bvBanner.setImagesUrl(urllist, false);
        if (bannerList == null) {
            return;
        }
        bvBanner.setOnClickListener(new BannerView.BannerOnClickListener() {
            @Override
            public void onBannerItemClickLinster(int pos) {
                // The banner index is pos minus one, so a reported pos of 1 selects the first
                // entry. Only entries whose typeid is "url" open a page.
                HomeModel.BannerModel banner = bannerList.get(pos - 1);
                if (banner.typeid.equals("url")) {
                    Intent intent = new Intent(mActivity, CustomWebView.class);
                    intent.putExtra("url", banner.typevalue);
                    intent.putExtra("title", banner.title);
                    startActivity(intent);
                }
            }
        });
    }

    private void initModular(List<HomeModel.ModularModel> list) {
        // The grid's list is cleared and refilled in place because the adapter was built on this
        // same list object.
        modularList.clear();
        modularList.addAll(list);
        modularAdapter.notifyDataSetChanged();
    }

    private void initChart(List<HomeModel.StatisticsModel> lineslist) {
        List<LineChartView.Data> datas = new ArrayList<>();
        for (int i = 0; i < lineslist.size(); i++) {
            // Each statistic becomes one chart point, with value1 cast to int and its name as the
            // label, kept in the order the server sent them.
            LineChartView.Data point = new LineChartView.Data((int) lineslist.get(i).value1, lineslist.get(i).name);
            datas.add(point);
        }

        // A fresh chart layout is inflated on every refresh. Removing the old children before
        // adding it keeps exactly one chart in the container.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.home_chart_layout, null);
        LineChartView lineChartView = view.findViewById(R.id.line_chart);
        TriangleView triangleView = view.findViewById(R.id.triangleview);

        lineChartView.setData(datas);
        lineChartView.setBezierLine(false);
        lineChartView.setRulerYSpace(20);
        lineChartView.setStepSpace(52);
        lineChartView.playAnim();
        lineChartView.setMargainYLeft(0);
        lineChartView.isShowY(false);

        triangleView.setdarw(5.0F, 9.0F, 5.0F);

        llChart.removeAllViews();
        llChart.addView(view);
    }


    /**
     * Passing true shows the spinner and starts a reload through onRefresh. Passing false only
     * hides it, which is how the request callbacks end a load without starting another.
     */
    public void setRefresh(boolean isrefersh) {
        swipeRefreshLayout.setRefreshing(isrefersh);
        if (isrefersh) {
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the home data every time the fragment resumes, including the first time it is
        // shown.
        setRefresh(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        bvBanner.removeTask();
    }
}
