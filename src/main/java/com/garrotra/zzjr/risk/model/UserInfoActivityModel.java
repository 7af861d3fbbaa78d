/*
 * Holds one user's profile as Strings, such as mobile, email, sex, avatar, jobname, company and
 * city names and codes, plus is_topcontacts and status.
 */
package com.garrotra.zzjr.risk.model;

public class UserInfoActivityModel {
    public String mobile;
    public String email;
    public String sex;
    public String org_names;
    public String avatar;
    public String jobname;
    public String company_name;
    public String realname;
    public String userid;
    public String city_name;
    public String city_code;
    public String is_topcontacts;
    public String user_code;
    public String status;
    public String company_k;
}
