/*
 * Holds content, method, icon, url, title, viewtype, an int isconfirm, and a nested value object
 * with token and scan_time.
 */
package com.garrotra.zzjr.risk.model;

public class QrCodeInfoModel {
    public String content;
    public String method;
    public String icon;
    public String url;
    public String title;
    public valueModel value;
    public String viewtype;
    public int isconfirm;

    public class valueModel {
        public String token;
        public String scan_time;
    }
}
