/*
 * Plain data holder for one group inside a company structure, carrying company_k, org_k and
 * group_k alongside its name, pinyin forms and count. It has eight public String fields with
 * matching accessors; nothing is computed or checked, and every field stays null after the
 * no-argument constructor until set.
 */
package com.garrotra.zzjr.risk.database;

/**
 * 公司结构组
 */
public class lzh_struct_group {

    public String company_k;
    public String org_k;
    public String group_k;
    public String group_name;
    public String quanpin;
    public String jianpin;
    public String letter;
    /**
     * count is a String like the other fields, so any numeric use needs parsing.
     */
    public String count;

    /**
     * All parameters are Strings in the same order as the fields, so passing them out of order
     * compiles but fills the wrong fields.
     */
    public lzh_struct_group(String company_k, String org_k, String group_k, String group_name, String quanpin, String jianpin, String letter, String count) {
        this.company_k = company_k;
        this.org_k = org_k;
        this.group_k = group_k;
        this.group_name = group_name;
        this.quanpin = quanpin;
        this.jianpin = jianpin;
        this.letter = letter;
        this.count = count;
    }

    public lzh_struct_group() {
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

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getQuanpin() {
        return quanpin;
    }

    public void setQuanpin(String quanpin) {
        this.quanpin = quanpin;
    }

    public String getJianpin() {
        return jianpin;
    }

    public void setJianpin(String jianpin) {
        this.jianpin = jianpin;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
