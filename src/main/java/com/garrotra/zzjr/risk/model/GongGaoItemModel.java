/*
 * One announcement with text fields, h5url, pid and a cursor. It also holds a nested label object
 * whose top value marks pinning, and label is null unless set.
 */
package com.garrotra.zzjr.risk.model;

/**
 * 公告条目
 */

public class GongGaoItemModel {
    public String collect;
    public String content;
    public String cursor;
    public String h5url;
    public String pid;
    public String publisher;
    public String title;
    public String ctime;
    public class LabelModel{
        //0 无 1置顶
        public String top;
    }
    public LabelModel label;


}
