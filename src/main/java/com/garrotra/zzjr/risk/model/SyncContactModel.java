/*
 * Holds one contact's name, department, number, title and company as Strings.
 */
package com.garrotra.zzjr.risk.model;

public class SyncContactModel {
    public String name;
    public String department;
    public String number;
    public String title;
    public String company;
}
