// A plain stand-in for the JPush push service (cn.jpush.android.api), written from the app's
// callers. It keeps the alias and a stopped flag in memory and does nothing else.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static volatile String alias = "";
    private static volatile boolean stopped;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias == null ? "" : alias;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }
}
