/*
 * Home screen response: banner entries, module entries with icon, type and type_value, and
 * statistics rows, plus chart_title.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

/**
 * 首页
 */

public class HomeModel {
    public List<BannerModel> banner;
    public List<ModularModel> modular;
    public List<StatisticsModel> statistics;
    public String chart_title;

    public class StatisticsModel {
        public String name;
        /**
         * Unlike most model fields these are floats, so each statistics row carries two numeric
         * values per name.
         */
        public float value1;
        public float value2;
    }

    public class BannerModel {
        public String title;
        public String summary;
        public String typeid;
        public String typevalue;
        public String img;
    }

    public class ModularModel {
        public String icon;
        public String type;
        public String name;
        public String type_value;
    }

}
