/*
 * Receives the Request itself as the Rationale to resume or cancel.
 */
package com.caltezo.permission;

/**
 * 用户曾经拒绝过时，先向用户说明再继续申请
 */
public interface RationaleListener {

    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
