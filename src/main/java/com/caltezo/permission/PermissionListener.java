/*
 * Result of a Request: onSucceed receives every requested permission, onFailed only those still
 * denied.
 */
package com.caltezo.permission;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface PermissionListener {

    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
