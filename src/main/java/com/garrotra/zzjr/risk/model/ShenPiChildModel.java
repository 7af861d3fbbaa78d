/*
 * Serializable holder for a list of entries whose fields are all Strings, such as id, tpl_name,
 * status and cursor.
 */
package com.garrotra.zzjr.risk.model;

import java.io.Serializable;
import java.util.List;

public class ShenPiChildModel implements Serializable {

    /**
     * The field list and the nested type list share one name; Java keeps them apart because one is
     * a field and the other is a type.
     */
    public List<list> list;

    /**
     * Non-static inner class, so serializing an entry also writes the enclosing ShenPiChildModel
     * it belongs to.
     */
    public class list implements Serializable{
        public String cursor;
        public String id;
        public String tpl_name;
        public String handle_status;
        public String status;
        public String apply_date;
        public String examine_num;
        public String handle_time;
        public String belong_org_name;
        public String belong_realname;
        public String isview;


    }
}
