// Stand-in for the network acceleration proxy SDK (com.mato.sdk.proxy.Proxy), which no registry
// serves. No proxy runs here: the calls do nothing.
package com.mato.sdk.proxy;

import android.app.Application;

public class Proxy {
    public static void supportWebview(Application app) {
    }

    public static void start(Application app) {
    }
}
