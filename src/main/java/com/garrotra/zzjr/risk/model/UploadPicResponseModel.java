/*
 * Holds src, path, title, attach and thumb Strings and has no behaviour.
 */
package com.garrotra.zzjr.risk.model;

public class UploadPicResponseModel {
    public String src;
    public String path;
    public String title;
    public String attach;
    public String thumb;
}
