/*
 * Order list response. rs is private and read through getRs; it holds one entry per order with
 * address, times, contact and phone, product, status name and code, color, node and handler names,
 * pid and a cursor. A staff string appears both at the top level and on each entry.
 */
package com.garrotra.zzjr.risk.model;

import java.util.ArrayList;

/**
 * 订单列表
 */

public class OrderListModel {
    private ArrayList<OrderListItemModel> rs;
    public String staff;

    public ArrayList<OrderListModel.OrderListItemModel> getRs() {
        return rs;
    }

    public class OrderListItemModel {
        public String address;
        public String order_num;
        public String order_time;
        public String people;
        public String cursor;
        public String color;
        public String status_name;
        public String status;
        public String staff;
        public String time;
        public String phone;
        public String product_name;
        public String pid;
        public String node_name;
        public String handle_realname;
        public String loan_realname;
        //0为正常 已进入/1为已经放款
        public String source_status;
        //0为已锁定 1显示
        public String state;
    }
}
