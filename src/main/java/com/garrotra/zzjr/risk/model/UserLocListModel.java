/*
 * Holds an ArrayList of user entries, each with id, realname, mobile, sex, avatar and sortLetters;
 * lat and lng are Strings too, so callers must parse them before any numeric use.
 */
package com.garrotra.zzjr.risk.model;

import java.util.ArrayList;

public class UserLocListModel {


    public ArrayList<UserLocationItemModel> list;

    public class UserLocationItemModel {
        public String userid;
        public String realname;
        public String mobile;
        public String sex;
        public String lat;
        public String lng;
        public String avatar;
        public String sortLetters;
    }
}
