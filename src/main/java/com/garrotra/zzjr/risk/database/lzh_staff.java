/*
 * Holds a single userid String, the only column lzh_staffDao reads and writes for LZH_STAFF.
 */
package com.garrotra.zzjr.risk.database;

/**
 * 员工（只由 DaoSession 注册，无调用者读取）
 */
public class lzh_staff {
    public String userid;

    public lzh_staff(String userid) {
        this.userid = userid;
    }

    public lzh_staff() {
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
