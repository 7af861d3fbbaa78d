/*
 * Consultant list response; rs is read through getRs, and each entry holds names, register date,
 * cardno, mobile and a cursor.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

/**
 * 顾问列表
 */

public class GuWenModel {
    List<GuWenModel.GuWenItemModel> rs;

    public List<GuWenModel.GuWenItemModel> getRs() {
        return rs;
    }

    public class GuWenItemModel {
        public String nickname;
        public String register_date;
        public String realname;
        public String cardno;
        public String cursor;
        public String mobile;
    }
}
