/*
 * Announcement list response that wraps the entries in a single list field.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

/**
 * 公告列表
 */

public class GongGaoModel {
    public List<GongGaoItemModel> list;
}
