/*
 * Plain holder of two string fields, v and k.
 */
package com.garrotra.zzjr.risk.model;

public class CityModel {
    public String v;
    public String k;
}
