/*
 * Plain data holder for one company-structure record: ten public String fields with matching
 * getters and setters, which lzh_companyStructDao maps to the ten columns of LZH_COMPANY_STRUCT.
 * Fields can be set directly or through the accessors; nothing is validated or derived.
 */
package com.garrotra.zzjr.risk.database;

/**
 * 公司结构
 */
public class lzh_company_struct {
    public String company_k;
    public String company_name;
    public String org_k;
    public String org_name;
    public String quanpin;
    public String jianpin;
    public String letter;
    public String citycode;
    public String cityname;
    /**
     * count is held as text, matching the COUNT column.
     */
    public String count;

    /**
     * lzh_company_structDao.readEntity calls this constructor positionally, so the parameter order
     * is the column order. Every parameter is a String, so swapping two would still compile and
     * would silently mix up fields.
     */
    public lzh_company_struct(String company_k, String company_name, String org_k, String org_name, String quanpin, String jianpin, String letter, String citycode, String cityname, String count) {
        this.company_k = company_k;
        this.company_name = company_name;
        this.org_k = org_k;
        this.org_name = org_name;
        this.quanpin = quanpin;
        this.jianpin = jianpin;
        this.letter = letter;
        this.citycode = citycode;
        this.cityname = cityname;
        this.count = count;
    }

    /**
     * Leaves every field null until it is set through the setters or the public fields.
     */
    public lzh_company_struct() {
    }

    public String getCompany_k() {
        return company_k;
    }

    public void setCompany_k(String company_k) {
        this.company_k = company_k;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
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

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
