/*
 * Keeps the signed-in user's profile and token in one process-wide object and mirrors the identity
 * fields to an ACache entry as JSON. setUserInfo copies a model into the fields and saves them.
 * getUserInfoCache reads the JSON back through GsonUtil and passes it to setUserInfo, which saves
 * it again. clearUserInfo empties the cache and resets the identity fields. Location, city and
 * count fields live only in memory and are never written to the cache.
 */
package com.garrotra.zzjr.risk.constant;

import com.caltezo.util.ACache;
import com.caltezo.util.StringUtils;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.model.UserInfoModel;
import com.garrotra.zzjr.risk.utils.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public int count;
    public int task_count;
    public int notice_count;
    public int affiche_count;
    /**
     * These starting coordinates and the "110000" city codes apply until other code assigns real
     * values; none of them are saved by saveUserInfo.
     */
    public double longitude = 0.1;//经度
    public double latitude = 0.1;//纬度
    public String geocitycode = "110000";//所在城市
    public String appcitycode = "110000";//当前筛选城市

    /**
     * Single cache key under which the whole profile is stored as one JSON string.
     */
    private static String CACHE_NAME = "userinfo_cache";
    public String userid = "";//人员ID

    public String user_code="";//人员工号
    public String company_k="";//公司ID
    public String jobname="";//部门名称
    public String realname="";//人员真名
    public String sex="";//人员性别
    public String avatar="";//人员头像
    public String mobile="";//人员手机号
    public String token = "";//人员token
    public String company_name="";

    /**
     * Created on the first getInstance call and then reused, so every caller shares the same
     * fields.
     */
    private static User instance;

    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public void setUserInfo(UserInfoModel model) {
        // A null model, or one whose userid StringUtils.isNull flags, leaves every field unchanged
        // and saves nothing.
        if (model != null && !StringUtils.isNull(model.userid)) {
            this.userid = model.getUserid();//人员ID
            this.user_code=model.getUser_code();//人员工号
            this.company_k=model.getCompany_k();//公司ID
            this.jobname=model.getJobname();//部门名称
            this.realname=model.getRealname();//人员真名
            this.sex=model.getSex();//人员性别
            this.avatar=model.getAvatar();//人员头像
            this.mobile=model.getMobile();//人员手机号
            // Only token and company_name keep their earlier values when the model lacks them. The
            // other fields are overwritten even with null, so a model with no token keeps the old
            // token but loses, say, an old avatar.
            if (StringUtils.notNull(model.getToken()))
                this.token = model.getToken();
            if (StringUtils.notNull(model.getCompany_name())){
                this.company_name = model.getCompany_name();
            }

            // Every accepted update rewrites the cached JSON, so the cache tracks the latest
            // profile.
            saveUserInfo();
        }

    }

    //保存用户信息
    public void saveUserInfo() {
        ACache aCache = ACache.get(RiskApplication.getInstance());
        JSONObject json = new JSONObject();
        try {
            json.put("userid", userid);
            json.put("user_code", user_code);
            json.put("company_k", company_k);
            json.put("jobname", jobname);

            json.put("realname", realname);
            json.put("sex", sex);
            json.put("avatar", avatar);
            json.put("mobile", mobile);

            json.put("token", token);

            json.put("company_name", company_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        aCache.put(CACHE_NAME, json.toString());
    }

    //获取用户信息
    public void getUserInfoCache() {
        ACache aCache = ACache.get(RiskApplication.getInstance());
        // A null result from the parse is absorbed by setUserInfo's null check, leaving the
        // defaults in place.
        UserInfoModel userInfoCache = GsonUtil.json2bean(aCache.getAsString(CACHE_NAME), UserInfoModel.class);
        // Loading also writes the same data straight back to the cache through setUserInfo.
        setUserInfo(userInfoCache);
    }

    public void clearUserInfo() {
        ACache aCache = ACache.get(RiskApplication.getInstance());
        // Clears the whole cache obtained here rather than removing only the CACHE_NAME entry.
        aCache.clear();
        // geocitycode, the coordinates and the counts are not reset here.
        appcitycode = "110000";
        this.userid = "";//人员ID
        this.user_code="";//人员工号
        this.company_k="";//公司ID
        this.jobname="";//部门名称
        this.realname="";//人员真名
        this.sex="";//人员性别
        this.avatar="";//人员头像
        this.mobile="";//人员手机号
        this.token = "";//人员token
        this.company_name="";
    }
}
