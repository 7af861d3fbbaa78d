/*
 * Holds a list of task items, each with String fields order_num, cursor, category, title,
 * tasktime, ishandle and handleint; it has no behaviour.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

public class TasksListModel {

    public List<TaskListItemModel> list;

    public class TaskListItemModel {
        public String order_num;
        public String cursor;
        public String category;
        public String title;
        public String tasktime;
        public String ishandle;
        public String handleint;
    }
}
