/*
 * Image or attachment entry with title, src, thumb and path strings.
 */
package com.garrotra.zzjr.risk.model;

/**
 * 图片和附件
 */

public class PictureModel {
    public String title;
    public String src;
    public String thumb;
    public String path;
}
