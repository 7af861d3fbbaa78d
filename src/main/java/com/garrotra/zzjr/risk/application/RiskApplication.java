package com.garrotra.zzjr.risk.application;

import android.app.Application;
import android.graphics.Typeface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.caltezo.util.FontUtil;
import com.caltezo.util.ToastUtil;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;

import java.security.interfaces.RSAPublicKey;

public class RiskApplication extends Application {

    private static RiskApplication instance;

    public String deviceid;
    public RSAPublicKey rsaPublickKey;

    public AMapLocation location;
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption;

    /** 订单详情提交的数据 */
    public JSONObject submitOrderData = new JSONObject();
    /** 审批图片，key 为字段，value 为 ArrayList&lt;ImageItem&gt; */
    public JSONObject submitImageList = new JSONObject();
    /** 是否为员工："yes"/"no" */
    public String isStaff = "";
    /** 订单筛选的节点和流程 */
    public String node_k = "";
    public String flow_num = "";

    public static RiskApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        rsaPublickKey = SecurityUtils.readPublicKey(this);
        ToastUtil.initToast(this);
        OkGo.getInstance().init(this);
        FontUtil.typeface = Typeface.DEFAULT;
        // A process restored into a later screen still signs its requests as this user.
        deviceid = Util.getDeviceId(this).toLowerCase();
        User.getInstance().getUserInfoCache();
    }
}
