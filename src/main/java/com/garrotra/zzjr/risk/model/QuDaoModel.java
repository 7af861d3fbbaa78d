/*
 * List response whose rs is public and also returned by getRs. Each entry holds admin name,
 * banknum, company key and name, mobile, sign time and a cursor.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

/**
 * 渠道列表
 */

public class QuDaoModel {
    public List<QuDaoItemModel> rs;

    public List<QuDaoItemModel> getRs() {
        return rs;
    }

    public class QuDaoItemModel {
        public String admin_realname;
        public String banknum;
        public String company_k;
        public String company_name;
        public String cursor;
        public String mobile;
        public String sign_time;
    }
}
