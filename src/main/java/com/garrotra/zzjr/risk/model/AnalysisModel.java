/*
 * Analysis response: a start time and named items. Each item holds a list of rows, and each row is
 * a list of detail cells with title, value, tip, tipvalue and type.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

/**
 * 分析
 */

public class AnalysisModel {
    public String starttime;
    public List<AnalysisItemModel> list;

    public class AnalysisItemModel {
        public String name;
        public String value;
        public List<List<AnalysisDetailItemModel>> datelist;

        public class AnalysisDetailItemModel {
            public String title;
            public String value;
            public String tip;
            public String tipvalue;
            public String type;
        }
    }
}
