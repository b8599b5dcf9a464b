// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which no registry serves.
// No push service runs here: the calls do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
