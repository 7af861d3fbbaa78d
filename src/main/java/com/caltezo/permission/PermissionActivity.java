/*
 * Performs the system permission request on behalf of a Request. request stores the Request in a
 * static field and starts this activity with the denied permissions. onCreate asks for them, and
 * the result callback clears the field, finishes, and lets the Request re-check grant state
 * itself.
 */
package com.caltezo.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * 透明页：代替调用方接收系统的权限申请结果
 */
public class PermissionActivity extends Activity {

    private static final String KEY_PERMISSIONS = "permissions";
    /**
     * Holds a single pending Request. Starting a second request before the first result arrives
     * replaces the first.
     */
    private static Request pending;

    static void request(Activity activity, List<String> permissions, Request request) {
        pending = request;
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions.toArray(new String[0]));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        ActivityCompat.requestPermissions(this, permissions == null ? new String[0] : permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Request request = pending;
        // The field is cleared before delivering, so a Request started again from inside the
        // callback can register itself without being wiped out.
        pending = null;
        finish();
        if (request != null) {
            request.deliver();
        }
    }
}
