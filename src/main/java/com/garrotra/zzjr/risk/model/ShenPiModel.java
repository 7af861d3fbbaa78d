/*
 * Holds a list of named groups, each holding Temp entries with name, picture and tpl_key. Each
 * level's toString calls down through the nested lists, so the whole tree prints as one string.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

public class ShenPiModel {

    public List<Group> list;

    @Override
    public String toString() {
        return "ShenPiModel{" +
                "list=" + list +
                '}';
    }

    public class Group {
        public String group_name;
        public List<Temp> temp;

        @Override
        public String toString() {
            return "Group{" +
                    "group_name='" + group_name + '\'' +
                    ", temp=" + temp +
                    '}';
        }
    }

    public class Temp {

        public String name;
        public String picture;
        public String tpl_key;

        @Override
        public String toString() {
            // A null field prints as the text null inside quotes, e.g. Temp{name='a',
            // picture='null', tpl_key='k'}; a null temp list prints as temp=null.
            return "Temp{" +
                    "name='" + name + '\'' +
                    ", picture='" + picture + '\'' +
                    ", tpl_key='" + tpl_key + '\'' +
                    '}';
        }
    }
}
