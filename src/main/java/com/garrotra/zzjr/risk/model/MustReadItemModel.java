/*
 * One must-read entry with pid, title, collect and h5url strings.
 */
package com.garrotra.zzjr.risk.model;

public class MustReadItemModel {
    public String pid;
    public String title;
    public String collect;
    public String h5url;

}
