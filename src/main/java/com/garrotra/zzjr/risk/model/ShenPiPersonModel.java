/*
 * Holds the userAll list of users, each with String userid, realname, user_code, company_name and
 * company_k.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

public class ShenPiPersonModel {

    public List<User> userAll;

    public class User {
        public String userid;
        public String realname;
        public String user_code;
        public String company_name;
        public String company_k;
    }
}
