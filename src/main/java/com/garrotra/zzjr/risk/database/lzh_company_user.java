/*
 * Holds one company contact and orders contacts alphabetically by the pinyin of their real name.
 * getPinyin converts realname with Cn2Spell.getPinYin once and caches the result in pinyin.
 * getFirstLetter takes the first character of that, upper-cased, and caches it in firstLetter.
 * compareTo uses both, so a sort puts contacts whose first letter is a Latin letter ahead of the
 * "#" group and orders the rest by pinyin.
 */
package com.garrotra.zzjr.risk.database;

import com.caltezo.sortlist.Cn2Spell;
import com.caltezo.util.StringUtils;

/**
 * 公司联系人
 */
public class lzh_company_user implements Comparable<lzh_company_user> {
    public String userid;
    public String user_code;
    public String realname;
    public String company_k;
    public String company_name;
    public String jobname;
    public String quanpin;
    public String jianpin;
    public String letter;
    public String citycode;
    public String cityname;
    public String im_token;
    public String status;
    public String avatar;
    public String mobile;

    /**
     * All fifteen parameters are Strings, so the argument order must match the field order
     * exactly; pinyin and firstLetter are not set here and are filled on first use.
     */
    public lzh_company_user(String userid, String user_code, String realname, String company_k, String company_name, String jobname, String quanpin, String jianpin, String letter, String citycode, String cityname, String im_token, String status, String avatar, String mobile) {
        this.userid = userid;
        this.user_code = user_code;
        this.realname = realname;
        this.company_k = company_k;
        this.company_name = company_name;
        this.jobname = jobname;
        this.quanpin = quanpin;
        this.jianpin = jianpin;
        this.letter = letter;
        this.citycode = citycode;
        this.cityname = cityname;
        this.im_token = im_token;
        this.status = status;
        this.avatar = avatar;
        this.mobile = mobile;
    }

    public lzh_company_user() {
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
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

    public String getJobname() {
        return jobname;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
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

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String pinyin;    //拼音
    public String getPinyin() {
        // Computes the pinyin only while StringUtils.isNull reports the cached value as unset,
        // storing it through the assignment inside the ternary. A later change to realname does
        // not refresh it unless pinyin is reset through setPinyin.
        return StringUtils.isNull(pinyin) ? (pinyin = Cn2Spell.getPinYin(realname)) : pinyin;
    }
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String firstLetter;    //拼音首字母
    public String getFirstLetter() {
        if (StringUtils.isNull(firstLetter)) {
            // The pinyin must hold at least one character, because substring(0, 1) needs it; for
            // example, pinyin "wangfang" gives "W", which passes the check below.
            firstLetter = getPinyin().substring(0, 1).toUpperCase();
            // anything other than a latin letter is grouped under "#"
            if (!firstLetter.matches("[A-Z]")) {
                firstLetter = "#";
            }
        }
        return firstLetter;
    }
    /**
     * A value set here is returned as is by getFirstLetter and is not checked against [A-Z];
     * setting pinyin does not reset it.
     */
    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    @Override
    public int compareTo(lzh_company_user another) {
        // "#" entries rank after lettered ones: a contact in "#" compared with one in "L" returns
        // 1, and the reverse returns -1.
        if (getFirstLetter().equals("#") && !another.getFirstLetter().equals("#")) {
            return 1;
        } else if (!getFirstLetter().equals("#") && another.getFirstLetter().equals("#")) {
            return -1;
        } else {
            // Both contacts fall in the same kind of group, so pinyin decides, ignoring case; for
            // "li" and "Liu", "li" is a prefix of "liu" and sorts first.
            return getPinyin().compareToIgnoreCase(another.getPinyin());
        }
    }

}
