/*
 * Wraps a list of XiaoXiItemModel entries and has no behaviour.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

public class XiaoXiModel {

    public List<XiaoXiItemModel> list;

}
