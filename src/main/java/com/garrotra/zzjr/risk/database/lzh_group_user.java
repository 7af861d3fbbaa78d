/*
 * Holds one group-member row as seven String fields that lzh_group_userDao copies to and from the
 * LZH_GROUP_USER columns. The fields are public and also have getters and setters; the DAO uses
 * the accessors.
 */
package com.garrotra.zzjr.risk.database;

/**
 * 小组成员
 */
public class lzh_group_user {
    public String company_k;
    public String org_k;
    public String group_k;
    public String userid;
    public String realname;
    public String avatar;
    public String letter;

    /**
     * Argument order must match the DAO's column ordinals, company_k at 0 through letter at 6,
     * because readEntity passes cursor columns positionally. Swapping two parameters would
     * silently swap their values.
     */
    public lzh_group_user(String company_k, String org_k, String group_k, String userid, String realname, String avatar, String letter) {
        this.company_k = company_k;
        this.org_k = org_k;
        this.group_k = group_k;
        this.userid = userid;
        this.realname = realname;
        this.avatar = avatar;
        this.letter = letter;
    }

    /**
     * Leaves every field null.
     */
    public lzh_group_user() {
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

    public String getGroup_k() {
        return group_k;
    }

    public void setGroup_k(String group_k) {
        this.group_k = group_k;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
