/*
 * Shows the positions of a list of users as clustered markers on an AMap map, with a refresh
 * button in the title bar. onCreateView runs initView, initData and initListener in that order:
 * the first binds views and hands the saved state to the MapView, the second fetches the AMap and
 * sets its zoom range and gestures, and the third wires the button and the map-loaded callback.
 * Both the map-loaded callback and the refresh button call getUserLocList, which posts an
 * encrypted request. On success it refills userlist, which createClusterMakers draws. The refresh
 * spinner runs from refreshData until the request fails or until 900 ms after the markers are
 * drawn.
 */
package com.garrotra.zzjr.risk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.caltezo.util.CallPhoneConfirm;
import com.caltezo.util.FontUtil;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.model.UserLocListModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.garrotra.zzjr.risk.utils.cluster.ClusterClickListener;
import com.garrotra.zzjr.risk.utils.cluster.ClusterOverlay;
import com.garrotra.zzjr.risk.view.CustomBottomPop;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationFragment extends SupportMapFragment {
    private TextView tvTitle;
    private LinearLayout llCityBtn;
    private LinearLayout llRefreshBtn;
    private ImageView ivRefresh;
    private MapView mapView;
    private AMap aMap;
    private View rootView;
    private ClusterOverlay mClusterOverlay;
    /**
     * Shared by the request callback and the cluster overlay. Each successful response clears it
     * and refills it in place, and this same list object is handed to every new ClusterOverlay.
     */
    private List<UserLocListModel.UserLocationItemModel> userlist = new ArrayList<>();
    /**
     * Given in dp and converted to pixels only when the overlay is built.
     */
    private int clusterRadius = 30;//集群半径
    /**
     * Replaced by a new animation on every refresh tap.
     */
    RotateAnimation rotateAnimation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_location_fm, null);
        FontUtil.applyFont(getActivity(), rootView);
        // The order matters: initData reads mapView, which initView binds, and initListener uses
        // the aMap that initData obtains.
        initView(savedInstanceState);
        initData();
        initListener();
        return rootView;
    }

    private void initView(Bundle savedInstanceState) {
        llCityBtn = rootView.findViewById(R.id.ll_city_btn);
        llCityBtn.setVisibility(View.GONE);
        tvTitle = rootView.findViewById(R.id.tv_title);
        mapView = rootView.findViewById(R.id.mv_amap);
        llRefreshBtn = rootView.findViewById(R.id.ll_refresh_btn);
        ivRefresh = rootView.findViewById(R.id.iv_refresh);
        // MapView must receive onCreate with the saved state before getMap is called; the
        // lifecycle overrides below forward the remaining events.
        mapView.onCreate(savedInstanceState);
    }

    private void initData() {
        tvTitle.setText("查看定位");
        if (aMap == null) {
            aMap = mapView.getMap();
            // The zoom range is 6 to 18. The cluster click handler treats the upper limit as the
            // point where a cluster is listed instead of zoomed.
            aMap.setMinZoomLevel(6);
            aMap.setMaxZoomLevel(18);
            UiSettings uiSetting = aMap.getUiSettings();
            uiSetting.setTiltGesturesEnabled(true);
            uiSetting.setRotateGesturesEnabled(false);//旋转手势
            uiSetting.setGestureScaleByMapCenter(true);
            uiSetting.setCompassEnabled(false);
        }
    }

    private void initListener() {
        llCityBtn.setOnClickListener(clickListener);
        llRefreshBtn.setOnClickListener(clickListener);
        aMap.setOnMapLoadedListener(mapLoadedListener);//地图加载完后调用接口
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores rapid repeated taps, so a double tap does not send two requests or start two
            // spinners.
            if (Util.isFastClick())
                return;
            switch (v.getId()) {
                case R.id.ll_refresh_btn:
                    getUserLocList();//用户定位
                    // The spinner started here is cleared from createClusterMakers, which runs
                    // from onSuccess, or from onError.
                    refreshData();
                    break;
            }
        }
    };

    AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
            // Waiting for the map to load makes sure the camera fit in createClusterMakers runs on
            // a ready map.
            getUserLocList();//用户定位
        }
    };

    private void getUserLocList() {
        JSONObject data = new JSONObject();
        //请求时间
        long requestTime = System.currentTimeMillis();
        try {
            // The same requestTime goes into both the body and the headers built by userHeaders.
            data.put("__time__", requestTime);
            data.put("mobile", User.getInstance().mobile);
            data.put("token", User.getInstance().token);
        } catch (JSONException e) {
            // If a put fails, the request is still sent with whichever fields were added.
            e.printStackTrace();
        }
        // SecurityUtils.requestJson wraps the body, and DecryptModelCallback turns the reply into
        // a UserLocListModel before onSuccess sees it.
        PostRequest<UserLocListModel> request = OkGo.<UserLocListModel>post(Url.USER_LOCATION_LIST)//
                .headers(Utils.userHeaders(requestTime))//
                .upJson(SecurityUtils.requestJson(data));

        request.execute(new DecryptModelCallback<UserLocListModel>(getActivity(), UserLocListModel.class) {
            @Override
            public void onSuccess(Response<UserLocListModel> response) {
                // Clearing and refilling keeps the same list instance rather than assigning a new
                // one.
                userlist.clear();
                userlist.addAll(response.body().list);
                createClusterMakers();
            }

            @Override
            public void onError(Response<UserLocListModel> response) {
                // On the map-loaded path no spinner is running, so clearAnimation does nothing
                // visible there.
                super.onError(response);
                ivRefresh.clearAnimation();
            }
        });
    }

    private void createClusterMakers() {
        // Removes the previous markers before a new overlay is built. The old mClusterOverlay
        // reference is simply overwritten.
        aMap.clear();
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        int points = 0;
        for (int i = 0; i < userlist.size(); i++) {
            // A user with latitude or longitude exactly 0 is kept out of the camera bounds but is
            // still passed to the overlay. A null or non-numeric coordinate makes parseDouble
            // throw, which ends this method.
            if (Double.parseDouble(userlist.get(i).lng) != 0 && Double.parseDouble(userlist.get(i).lat) != 0) {
                // LatLng takes latitude first, then longitude.
                boundsBuilder.include(new LatLng(Double.parseDouble(userlist.get(i).lat), Double.parseDouble(userlist.get(i).lng)));
                points++;
            }
        }
        // 15 is the padding in pixels kept around the fitted bounds. With no point to fit, the
        // camera stays where it is.
        if (points > 0) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 15));
        }
        // The overlay groups markers that lie within clusterRadius, converted from dp to pixels
        // for the current screen.
        mClusterOverlay = new ClusterOverlay(aMap, userlist, Util.dp2px(getActivity().getApplicationContext(), clusterRadius), getActivity());
        mClusterOverlay.setOnClusterClickListener(new ClusterClickListener() {
            @Override
            public void onClick(Marker marker, List<UserLocListModel.UserLocationItemModel> clusterItems) {
                // Both zoom values are turned into ints so the equality test against the maximum
                // can match.
                int maxZoomLevel = Util.double2int(aMap.getMaxZoomLevel());
                int currentZoomLevel = Util.double2int(aMap.getCameraPosition().zoom);
                // One user opens a call confirmation for that person. A group at maximum zoom
                // opens the list popup. Otherwise the camera zooms in one level on the marker. For
                // example, a group tapped at zoom 12 with a maximum of 18 moves to zoom 13, and
                // repeated taps split it until level 18 shows the list.
                if (clusterItems.size() == 1) {
                    CallPhoneConfirm.callPhone(getActivity(), clusterItems.get(0).realname, clusterItems.get(0).mobile);
                } else if (currentZoomLevel == maxZoomLevel) {
                    showOverlay(clusterItems);
                } else if (currentZoomLevel < maxZoomLevel) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), currentZoomLevel + 1));
                }
            }
        });
        // The spinner stops 900 ms after the markers are queued instead of at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ivRefresh.clearAnimation();
            }
        }, 900);
    }

    /**
     * 聚合点弹窗
     *
     * @param lists
     */
    private void showOverlay(List<UserLocListModel.UserLocationItemModel> lists) {
        // The popup receives the grouped users and the map view.
        CustomBottomPop customBottomPop = new CustomBottomPop(getActivity(), lists, mapView);
        // Anchored to the title text view and shifted up by the popup's own height.
        customBottomPop.showAsDropDown(tvTitle, 0, -customBottomPop.getHeight());
    }

    /**
     * 刷新
     */
    private void refreshData() {
        // 设置旋转的相对坐标
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF
                , 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // 设置旋转的时间
        rotateAnimation.setDuration(1000);
        // 设置重复次数  (如果想点一次旋转一次的话 那么次数设置为0)
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // 设置旋转插值器
        rotateAnimation.setInterpolator(new LinearInterpolator());
        //呈现旋转动画
        ivRefresh.startAnimation(rotateAnimation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs its resume and pause events forwarded to keep its rendering in step with
        // the fragment.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets MapView store its own state in the same Bundle that initView later hands back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the MapView's resources when the fragment is destroyed.
        mapView.onDestroy();
    }
}
