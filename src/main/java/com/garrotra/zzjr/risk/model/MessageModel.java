/*
 * System message list. Each entry carries sender and receiver names, ids, codes and company keys,
 * send and view times, title, content, flow_num, node_k, isview, a cursor, and the fields t and v,
 * all as strings.
 */
package com.garrotra.zzjr.risk.model;

import java.util.ArrayList;

/**
 * 系统消息
 */

public class MessageModel {
    public ArrayList<ItemModel> list;

    public class ItemModel {
        public String node_k;
        public String viewtime;
        public String sendtime;
        public String receiver_userid;
        public String content;
        public String sender_user_code;
        public String messageid;
        public String sender_company_k;
        public String title;
        public String flow_num;
        public String receiver_company_k;
        public String sender_realname;
        public String receiver_realname;
        public String receiver_user_code;
        public String cursor;
        public String isview;
        public String t;
        public String sender_userid;
        public String v;
    }
}
