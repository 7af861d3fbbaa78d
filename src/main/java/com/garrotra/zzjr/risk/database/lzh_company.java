/*
 * Data holder for one company row. All ten fields are strings, and the entity is registered with
 * its DAO in DaoSession. Values go in through the full constructor or the setters and come out
 * through the matching getters, with no checks or conversion.
 */
package com.garrotra.zzjr.risk.database;

/**
 * Every field may be null; nothing here validates or trims values.
 */
public class lzh_company {
    private String company_k;//公司id
    private String company_name;//公司名称
    private String parent_company_k;//父级id
    private String company_category;//公司类型
    private String quanpin;//公司全拼
    private String jianpin;//公司简拼
    private String letter;//公司关键字
    private String citycode;
    private String cityname;
    /**
     * Held as a String like the rest, so numeric use needs parsing elsewhere.
     */
    private String count;

    /**
     * All ten parameters are String, so swapping two arguments still compiles. The order must
     * match: key, name, parent key, category, quanpin, jianpin, letter, city code, city name,
     * count.
     */
    public lzh_company(String company_k, String company_name,
                       String parent_company_k, String company_category, String quanpin,
                       String jianpin, String letter, String citycode, String cityname,
                       String count) {
        this.company_k = company_k;
        this.company_name = company_name;
        this.parent_company_k = parent_company_k;
        this.company_category = company_category;
        this.quanpin = quanpin;
        this.jianpin = jianpin;
        this.letter = letter;
        this.citycode = citycode;
        this.cityname = cityname;
        this.count = count;
    }

    /**
     * Leaves every field null until the setters fill them in.
     */
    public lzh_company() {
    }

    public String getCompany_k() {
        return this.company_k;
    }

    public void setCompany_k(String company_k) {
        this.company_k = company_k;
    }

    public String getCompany_name() {
        return this.company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getParent_company_k() {
        return this.parent_company_k;
    }

    public void setParent_company_k(String parent_company_k) {
        this.parent_company_k = parent_company_k;
    }

    public String getCompany_category() {
        return this.company_category;
    }

    public void setCompany_category(String company_category) {
        this.company_category = company_category;
    }

    public String getQuanpin() {
        return this.quanpin;
    }

    public void setQuanpin(String quanpin) {
        this.quanpin = quanpin;
    }

    public String getJianpin() {
        return this.jianpin;
    }

    public void setJianpin(String jianpin) {
        this.jianpin = jianpin;
    }

    public String getLetter() {
        return this.letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getCitycode() {
        return this.citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityname() {
        return this.cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    /**
     * Returns null when count was never set, and a string rather than a number otherwise.
     */
    public String getCount() {
        return this.count;
    }

    public void setCount(String count) {
        this.count = count;
    }


}
