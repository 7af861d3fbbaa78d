/*
 * Response wrapper holding a list of MustReadItemModel entries.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

public class MustReadModel {
    public List<MustReadItemModel> list;
}
