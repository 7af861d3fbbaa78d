/*
 * List response. rs is private and read through getRs; its entries hold address, order number and
 * time, people, phone, pid and a cursor, and staff is a top-level string.
 */
package com.garrotra.zzjr.risk.model;

import java.util.ArrayList;

/**
 * 可抢列表
 */

public class QiangListModel {
    private ArrayList<QiangListItemModel> rs;
    public String staff;

    public ArrayList<QiangListModel.QiangListItemModel> getRs() {
        return rs;
    }

    public class QiangListItemModel {
        public String address;
        public String order_num;
        public String order_time;
        public String people;
        public String cursor;
        public String time;
        public String phone;
        public String pid;
    }
}
