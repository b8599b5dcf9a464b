// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which no registry serves.
// No push service runs here: init only records that the app asked for it.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean debugMode;
    private static boolean inited;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        inited = context != null;
    }
}
