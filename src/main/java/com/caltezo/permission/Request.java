/*
 * start checks grant state first. It delivers at once when nothing is denied. If a rationale
 * listener is set and the system says an explanation is due for any denied permission, it hands
 * itself over as the Rationale and waits. Otherwise it resumes right away. resume, cancel and the
 * activity result all end in deliver, which recomputes the denied list rather than trusting
 * earlier results.
 */
package com.caltezo.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一次权限申请。Already granted permissions call back at once; the rest are asked for through
 * PermissionActivity, so the caller needs no onRequestPermissionsResult.
 */
public class Request implements Rationale {

    private final Activity activity;
    private int requestCode;
    /**
     * Duplicates are kept if a group is added twice, so the denied and success lists may name a
     * permission more than once.
     */
    private final List<String> permissions = new ArrayList<>();
    private PermissionListener listener;
    private RationaleListener rationaleListener;

    Request(Activity activity) {
        this.activity = activity;
    }

    public Request requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request permission(String[]... groups) {
        for (String[] group : groups) {
            Collections.addAll(permissions, group);
        }
        return this;
    }

    public Request callback(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public Request rationale(RationaleListener rationaleListener) {
        this.rationaleListener = rationaleListener;
        return this;
    }

    public void start() {
        List<String> denied = denied();
        if (denied.isEmpty()) {
            deliver();
            return;
        }
        if (rationaleListener != null) {
            // One permission that needs an explanation is enough to show the rationale, once, for
            // the whole request.
            for (String permission : denied) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    rationaleListener.showRequestPermissionRationale(requestCode, this);
                    return;
                }
            }
        }
        resume();
    }

    @Override
    public void resume() {
        // The denied list is computed again at this point, so it reflects any grants made since
        // start.
        PermissionActivity.request(activity, denied(), this);
    }

    @Override
    public void cancel() {
        // Cancelling requests nothing. deliver then reports onFailed with whatever is still
        // denied, or onSucceed if everything has been granted in the meantime.
        deliver();
    }

    /**
     * 按当前授权状态回调
     */
    void deliver() {
        if (listener == null) {
            return;
        }
        List<String> denied = denied();
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, new ArrayList<>(permissions));
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
