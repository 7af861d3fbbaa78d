/*
 * Holds the logged-in user's profile fields and session token, with one getter per field that
 * returns it unchanged.
 */
package com.garrotra.zzjr.risk.model;

/**
 * 登录用户信息；the JSON keys are the same as User's cache keys.
 */
public class UserInfoModel {
    /**
     * All fields are public and mutable. The getters add no checks, defaults or conversion, so an
     * unset field reads as null through its getter too.
     */
    public String userid;
    public String user_code;
    public String company_k;
    public String jobname;
    public String realname;
    public String sex;
    public String avatar;
    public String mobile;
    public String token;
    public String company_name;

    public String getUserid() {
        return userid;
    }

    public String getUser_code() {
        return user_code;
    }

    public String getCompany_k() {
        return company_k;
    }

    public String getJobname() {
        return jobname;
    }

    public String getRealname() {
        return realname;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }

    public String getCompany_name() {
        return company_name;
    }
}
