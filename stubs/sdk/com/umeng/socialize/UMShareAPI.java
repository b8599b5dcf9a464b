// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize), which no registry serves.
// No share flow is started here, so there are no activity results to finish.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    // Umeng common (the real package) looks this field up to tell a share SDK it supports
    private static final boolean isZyb = true;
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
