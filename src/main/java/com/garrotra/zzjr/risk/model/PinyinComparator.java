/*
 * Orders people by their sortLetters string, putting "#" after every other value; when both or
 * neither are "#", they compare in plain String order.
 */
package com.garrotra.zzjr.risk.model;

import java.util.Comparator;

/**
 * 按拼音首字母排序人员，"#"（非字母开头）排在最后
 */
public class PinyinComparator implements Comparator<GetusersListModel.GetusersItemModel> {

    @Override
    public int compare(GetusersListModel.GetusersItemModel o1, GetusersListModel.GetusersItemModel o2) {
        if ("#".equals(o1.sortLetters) && !"#".equals(o2.sortLetters)) {
            return 1;
        } else if (!"#".equals(o1.sortLetters) && "#".equals(o2.sortLetters)) {
            return -1;
        } else {
            // Two "#" entries compare equal; other values compare by UTF-16 code units, so "A"
            // sorts before "a".
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }
}
