// Stand-in for the network acceleration proxy SDK (com.mato.sdk.proxy.Proxy), which no registry
// serves. No proxy runs here: the calls only record that they were made.
package com.mato.sdk.proxy;

import android.app.Application;

public class Proxy {
    private static boolean webview;
    private static boolean started;

    public static void supportWebview(Application app) {
        webview = true;
    }

    public static void start(Application app) {
        started = true;
    }
}
