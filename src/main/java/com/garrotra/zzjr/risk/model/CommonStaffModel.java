/*
 * Frequent contacts list. Each entry holds the contact's realname, job name and status, user id
 * and code, company key, avatar, the index fields letter, jianpin and quanpin, im_token and ctime,
 * all as strings.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

/**
 * 常用联系人
 */

public class CommonStaffModel {
    public List<CommonStaffItemModel> list;

    public class CommonStaffItemModel {
        public String collect_realname;
        public String jianpin;
        public String collect_job_status;
        public String letter;
        public String collect_userid;
        public String collect_user_code;
        public String collect_company_k;
        public String collect_jobname;
        public String quanpin;
        public String collect_avatar;
        public String im_token;
        public String ctime;
    }
}
