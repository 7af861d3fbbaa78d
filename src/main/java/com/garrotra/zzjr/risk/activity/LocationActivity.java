/*
 * Shows one destination on an embedded AMap map and can hand it to an external navigation app. The
 * coordinates and address arrive as the string extras "lat", "lng" and "address". initData reads
 * them, puts the address in both text views, configures the map once and calls setUpMap, which
 * drops a single marker and centres the camera on it at zoom 15. initListener attaches its
 * listeners to the aMap that initData obtains, so it needs initData to have run first. The MapView
 * gets the saved bundle in initView and afterwards follows this activity's resume, pause, save and
 * destroy calls.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.caltezo.util.ToastUtil;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.R;

public class LocationActivity extends BaseActivity {

    private TextView addressName;
    private TextView addressDetailName;
    private LinearLayout backBtn;
    private RelativeLayout navigationBtn;

    private Marker marker;

    @Override
    protected int getLayoutId() {
        return R.layout.location_layout;
    }

    private String mEndLat = "";    // 目标位置纬度
    private String mEndLng = "";    // 目标位置经度
    private String address = "";    // 地址

    private MapView mvAmap;

    private AMap aMap;
    /**
     * Saved state kept from onCreate so initView can pass it to the MapView's own onCreate.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = savedInstanceState;
    }

    @Override
    protected void initView() {
        backBtn = findViewById(R.id.back_btn);
        navigationBtn = findViewById(R.id.navigation_btn);
        mvAmap = findViewById(R.id.mv_amap);
        // 必须要写
        mvAmap.onCreate(bundle);

        addressName = findViewById(R.id.address_name);
        addressDetailName = findViewById(R.id.address_detail_name);
    }

    @Override
    protected void initData() {

        // Missing extras come back as null; a null or non-numeric lat or lng makes
        // Double.parseDouble in addMarkersToMap throw, so callers must pass both as decimal
        // strings.
        mEndLat = getIntent().getStringExtra("lat");
        mEndLng = getIntent().getStringExtra("lng");
        address = getIntent().getStringExtra("address");

        addressName.setText(address);
        addressDetailName.setText(address);


        // The null check means the map is configured and the marker added only once per activity
        // instance, even if initData runs again.
        if (aMap == null) {
            aMap = mvAmap.getMap();
            //设置最大缩放级别
            aMap.setMaxZoomLevel(6);
            // 初始化地图大小缩放
            aMap.setMaxZoomLevel(17);
            // setUpMap then moves the camera onto the marker at zoom 15.
            aMap.animateCamera(CameraUpdateFactory.zoomTo(11));

            UiSettings mUiSettings = aMap.getUiSettings();//实例化UiSettings类
            mUiSettings.setTiltGesturesEnabled(false); //禁用倾斜手势
            mUiSettings.setRotateGesturesEnabled(false);//禁止旋转手势
            mUiSettings.setScrollGesturesEnabled(true);//启用滑动手势
            mUiSettings.setGestureScaleByMapCenter(true);//开启地图缩放中心为地图中心
            mUiSettings.setCompassEnabled(false);//不显示指南针

            setUpMap();
        }

    }

    @Override
    protected void initListener() {

        backBtn.setOnClickListener(this);
        navigationBtn.setOnClickListener(this);

        // aMap is assigned in initData, so these calls need initData to have run before this
        // method.
        aMap.setOnMapLoadedListener(mapLoadedListener);
        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setOnInfoWindowClickListener(infoWindowClickListener);
        aMap.setOnCameraChangeListener(cameraChangeListener);

    }

    @Override
    protected void onClick(int id) {
        // Receives the ids of the two views registered with this in initListener.
        switch (id) {
            case R.id.navigation_btn:
                openAmap();
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * 唤醒高德地图导航
     */
    private void openAmap() {
        // The keywordNavi URI searches by the percent-encoded address text, not by mEndLat and
        // mEndLng. setPackage restricts the intent to the com.autonavi.minimap package.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://keywordNavi?sourceApplication=赚赚助手&keyword=" + Uri.encode(address) + "&style=2"));
        intent.setPackage("com.autonavi.minimap");

        // The intent starts only when Util.isInstallByread returns true for that package;
        // otherwise a toast shows for 3000 and nothing is launched.
        if (Util.isInstallByread("com.autonavi.minimap")) {
            startActivity(intent);
        } else {
            ToastUtil.show("高德地图未安装", 3000);
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // 地图添加覆盖物
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        //添加覆盖物
        addMarkersToMap();
    }

    // 地图覆盖物的点击事件
    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            ToastUtil.show("我被点击了", 1000);
            changeCamera(
                    CameraUpdateFactory.newCameraPosition(new CameraPosition(marker.getPosition(), 13, 0, 0)));
            return false;
        }
    };

    // 地图覆盖物信息窗口的点击事件
    AMap.OnInfoWindowClickListener infoWindowClickListener = new AMap.OnInfoWindowClickListener() {

        @Override
        public void onInfoWindowClick(Marker marker) {

        }
    };

    // 地图加载完成的监听回调
    AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {

        @Override
        public void onMapLoaded() {
        }
    };

    // 地图改变时回调方法
    AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {

        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // Logs the target and zoom on every camera movement, including the moves made through
            // changeCamera.
            double latitude = cameraPosition.target.latitude;
            double longitude = cameraPosition.target.longitude;
            float zoom = cameraPosition.zoom;
            Log.e("LocationFragment", "onCameraChange: " + "当前纬度：" + latitude + "  " + "当前经度：" + longitude + "  " + "当前缩放级别为：" + zoom);
        }
    };


    // 地图弹窗的适配器
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        // Both methods return null, which leaves drawing the info window to the SDK default.
        @Override
        public View getInfoWindow(Marker marker) {

            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

    };

    private void addMarkersToMap() {

        // For lat "30.5" and lng "114.3" the marker sits at LatLng(30.5, 114.3), and the camera
        // centres there at zoom 15 with tilt and bearing 0. The marker field keeps the reference
        // to the added marker.
        double endLat = Double.parseDouble(mEndLat);//纬度
        double endLng = Double.parseDouble(mEndLng);//经度
        // 创建坐标对象
        LatLng latLng = new LatLng(endLat, endLng);
        marker = aMap.addMarker(new MarkerOptions().position(latLng));
        //更改地图状态
        changeCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(marker.getPosition(), 15, 0, 0)));
    }

    /**
     * Jumps without animation. Both the initial placement and marker clicks go through here.
     */
    private void changeCamera(CameraUpdate update) {
        aMap.moveCamera(update);
    }

    /**
     * The MapView does not follow the activity lifecycle on its own, so each of these callbacks
     * forwards to it to keep rendering and saved state in step.
     */
    @Override
    public void onResume() {
        super.onResume();
        mvAmap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mvAmap.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mvAmap.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mvAmap.onDestroy();
    }


}
