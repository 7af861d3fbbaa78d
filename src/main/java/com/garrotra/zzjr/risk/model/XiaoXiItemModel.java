/*
 * Holds big and small PictureModel values plus cursor, ctime and publisher Strings.
 */
package com.garrotra.zzjr.risk.model;

public class XiaoXiItemModel {
    public PictureModel big;
    public PictureModel small;
    public String cursor;
    public String ctime;
    public String publisher;
}
