/*
 * Permission groups as arrays. Request.permission accepts several groups in one call and flattens
 * them into a single list.
 */
package com.caltezo.permission;

import android.Manifest;

/**
 * 危险权限分组
 */
public final class Permission {

    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] CAMERA = {Manifest.permission.CAMERA};
}
