// Stand-in for the e-sign SDK (com.esign.esignsdk.EsignSdk), which no registry serves.
// The signing page is the URL the backend hands out; it opens in whatever can view it.
package com.esign.esignsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class EsignSdk {
    private static final EsignSdk instance = new EsignSdk();

    public static EsignSdk getInstance() {
        return instance;
    }

    public void init(String licenseKey, String license) {
    }

    public void startH5Activity(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "无法打开签署页面", Toast.LENGTH_SHORT).show();
        }
    }
}
