/*
 * Reuses ShenPiBaseModel's exam_person and cc_person types, without the template fields.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

/**
 * 审批流程和抄送
 */
public class ShenPiAndChaoSongPersonModel {
    public List<ShenPiBaseModel.exam_person> exam_person;
    public ShenPiBaseModel.cc_person cc_person;
}
