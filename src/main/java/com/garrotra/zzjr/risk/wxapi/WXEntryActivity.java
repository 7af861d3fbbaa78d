/*
 * Receives WeChat callbacks by inheriting Umeng's WXCallbackActivity unchanged.
 */
package com.garrotra.zzjr.risk.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
