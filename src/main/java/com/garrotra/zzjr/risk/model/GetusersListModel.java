/*
 * User list held in an ArrayList; each entry carries name, code, assigned and sortLetters strings.
 */
package com.garrotra.zzjr.risk.model;

import java.util.ArrayList;

/**
 * 选择申请人以及联系人记录
 */

public class GetusersListModel {
    public ArrayList<GetusersItemModel> list;

    public class GetusersItemModel {
        public String name;
        public String code;
        public String assigned;
        public String sortLetters;
    }
}
