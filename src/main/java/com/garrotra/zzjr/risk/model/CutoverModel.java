/*
 * A title paired with an isSelect flag that defaults to false.
 */
package com.garrotra.zzjr.risk.model;

public class CutoverModel {
    public String title;
    public boolean isSelect;
}
