/*
 * Opens a location in whichever map app the system resolves for a geo: URI, and shows a toast when
 * none is installed.
 */
package com.meldarix.wlhy.vhc.common.widget.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.meldarix.wlhy.vhc.R;

/**
 * 用地图应用打开一个位置（系统选择已安装的地图）
 */
public class MapChooseDialog {

    private Context mContext;

    public MapChooseDialog(Context context) {
        mContext = context;
    }

    /**
     * @param latLng "gpsx,gpsy"，gpsx为经度，gpsy为纬度
     */
    public void show(String latLng) {
        String[] xy = latLng.split(",");
        // geo: takes latitude first, so the pair is swapped: "120.5,30.2" becomes geo:30.2,120.5.
        // Input without a comma makes xy[1] throw.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + xy[1].trim() + "," + xy[0].trim()));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, R.string.w_no_map, Toast.LENGTH_SHORT).show();
        }
    }
}
