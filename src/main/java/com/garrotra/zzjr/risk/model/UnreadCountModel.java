/*
 * Holds a total count plus separate task, notice and affiche counts, all as Strings.
 */
package com.garrotra.zzjr.risk.model;

public class UnreadCountModel {
    public String count;
    public String task_count;
    public String notice_count;
    public String affiche_count;
}
