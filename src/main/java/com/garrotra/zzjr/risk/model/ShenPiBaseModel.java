/*
 * Approval base data: approver steps in exam_person, one cc_person group, and a template made of
 * temp_name, temp_key and the column definitions in temp_colume. The steps and the cc group both
 * list user_list entries.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

/**
 * 审批基础数据
 */
public class ShenPiBaseModel {
    public List<exam_person> exam_person;
    public cc_person cc_person;
    public String temp_name;
    public List<temp_colume> temp_colume;
    public String temp_key;

    /**
     * Inner class, so an instance needs an enclosing ShenPiBaseModel; ShenPiAndChaoSongPersonModel
     * also uses it.
     */
    public class exam_person {
        public List<user_list> user_list;
        public String flow_key;
        /*
        1 或签
        2 会签
        5 串签
        6 单人审批
        * */
        public String type;
        public String isedit;
        public String audit_type;
    }

    /**
     * The only static nested class here, so user entries can be created without an outer instance.
     */
    public static class user_list {
        public String user_code;
        public String realname;
        public String company_k;
        public String company_name;
        public String user_picture;
        public String userid;
        public String org_k;
    }

    public class cc_person {
        public List<user_list> user_list;
    }

    public class temp_colume {
        public String isview;
        public String column_unit;
        public String default_value;
        public String column_name;
        public List<String> option;
        public String data_type;
        public String column_k;
        public String tips;
        public String show_type;
        public String column_alias;
        public String post_url;
        public String submit_type;
        /**
         * Nested under the column, it holds tpl_key and one column_k/column_value pair.
         */
        public post_param post_param;

        public class post_param {
            public String tpl_key;
            public column column;

            public class column {
                public String column_k;
                public String column_value;
            }
        }
    }
}
