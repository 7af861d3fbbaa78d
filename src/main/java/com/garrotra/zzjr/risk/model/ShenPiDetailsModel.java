/*
 * Holds one record's header strings plus several nested parts. There are four url/show pairs
 * (revoke, disagree, agree, detail), a list of cc_name people, receive_name groups that each list
 * users with status and remark, and text columns that each carry a list of file-like values.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

public class ShenPiDetailsModel {

    public String status_name;
    public String id;
    public String person_name;
    public String type;
    public String handle_status_name;
    public String apply_time;
    public String examine_num;
    public String belong_org_name;
    public Revoke revoke;
    public Disagree disagree;
    public Agree agree;
    public Detail detail;
    public List<Cc_name> cc_name;
    public List<Receive_name> receive_name;
    public List<Text> text;

    /**
     * Revoke, Disagree, Agree and Detail have the same url and show fields but are separate types,
     * so a value of one can't be assigned to another.
     */
    public class Revoke {
        public String url;
        public String show;
    }

    public class Disagree {
        public String url;
        public String show;
    }

    public class Agree {
        public String url;
        public String show;
    }

    public class Detail {
        public String url;
        public String show;
    }

    public class Cc_name {
        public String personname;
        public String userpicture;
    }

    /**
     * Each group pairs one audit_type with its users, and User_list repeats audit_type on every
     * user.
     */
    public class Receive_name {
        public String audit_type;
        public List<User_list> user_list;


    }

    public class User_list {
        public String personname;
        public String userpicture;
        public String status;
        public String remark;
        public String handle_time;
        public String status_name;
        public String audit_type;
    }

    public class Text {
        public String column_name;
        public String column_alias;
        public String column_k;
        public String column_unit;
        public String show_type;
        public String data_type;
        /**
         * The values of one column, each with src, path, name, thumb and title.
         */
        public List<Column_value> column_value;

    }

    public class Column_value {
        public String src;
        public String path;
        public String name;
        public String thumb;
        public String title;

    }
}
