/*
 * Holds one department-membership row as eight String fields, which lzh_struct_userDao copies to
 * and from the LZH_STRUCT_USER columns. The fields are public and are also wrapped by getters and
 * setters, which the DAO uses.
 */
package com.garrotra.zzjr.risk.database;

/**
 * 部门成员：一个用户在一个部门的一行
 */
public class lzh_struct_user {
    public String company_k;
    public String org_k;
    public String org_name;
    public String user_code;
    public String userid;
    public String realname;
    public String jobname;
    public String avatar;

    /**
     * Parameter order is the DAO's column order, company_k at ordinal 0 through avatar at 7.
     * readEntity calls this positionally, so reordering parameters would silently swap columns.
     * For example, org_k and org_name are both String, so swapping them would not be caught.
     */
    public lzh_struct_user(String company_k, String org_k, String org_name, String user_code, String userid, String realname, String jobname, String avatar) {
        this.company_k = company_k;
        this.org_k = org_k;
        this.org_name = org_name;
        this.user_code = user_code;
        this.userid = userid;
        this.realname = realname;
        this.jobname = jobname;
        this.avatar = avatar;
    }

    /**
     * Leaves every field null.
     */
    public lzh_struct_user() {
    }

    public String getCompany_k() {
        return company_k;
    }

    public void setCompany_k(String company_k) {
        this.company_k = company_k;
    }

    public String getOrg_k() {
        return org_k;
    }

    public void setOrg_k(String org_k) {
        this.org_k = org_k;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getJobname() {
        return jobname;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
