package com.garrotra.zzjr.risk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Custom permission name. Its value begins with the application id.
     */
    public static final String JPUSH_MESSAGE = "com.garrotra.zzjr.risk.permission.JPUSH_MESSAGE";
  }
}
