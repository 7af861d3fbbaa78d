/*
 * Holds a list of entries, each with a process_rank, a personname and a remark, all Strings.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

public class ShenPiRemarkModel {

    public List<list> list;

    public class list{
        public String process_rank;
        public String personname;
        public String remark;
    }

}
