// A plain stand-in for UMeng's WeChat callback screen (com.umeng.weixin.callback), written from
// its one caller, the app's wxapi/WXEntryActivity. WeChat opens it with the result of a share;
// there is no share service here to hand that result to, so it opens and closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
