/*
 * Holds two blocks of the same TopModel shape, top and bottom, each with title, target, completed
 * and ncompleted Strings and a list of title/value items.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

public class SmartReportModel {


    public TopModel top;
    public TopModel bottom;

    public class TopModel {
        public String title;
        public String target;
        public String completed;
        public String ncompleted;
        public List<ItemModel> list;
    }

    public class ItemModel {
        public String title;
        public String value;
    }
}
