/*
 * Loan order list response. rs holds one entry per order with amounts, deadline, status, names,
 * company, order number, creation time and a cursor, all as strings.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

/**
 * 查询贷款信息
 */

public class ClientOrderModel {
    /**
     * Not assigned in this class; callers outside the package read it through getRs, which returns
     * null if it was never set.
     */
    List<ClientOrderModel.ClientOrderItemModel> rs;

    public List<ClientOrderModel.ClientOrderItemModel> getRs() {
        return rs;
    }

    public class ClientOrderItemModel {
        public String belong_company_k;
        public String credit_money;
        public String loan_money;
        public String assess_money;
        public String cursor;
        public String loan_deadline;
        public String order_status;
        public String loan_realname;
        public String order_num;
        public String company_name;
        public String realname;
        public String order_ctime;
    }
}
