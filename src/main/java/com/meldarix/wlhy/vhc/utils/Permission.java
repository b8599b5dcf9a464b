/*
 * Static helpers for Android runtime permissions. One asks the Acp library to request each
 * permission not yet granted and reports whether all were already granted; the other shows a long
 * toast naming the permissions the user should enable in settings.
 */
package com.meldarix.wlhy.vhc.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpOptions;

import java.util.ArrayList;

public class Permission {
    /**
     * 动态获取权限(出来警告框)
     *
     * @param context 上下文
     * @param activity 当前页面的Activity
     * @param code 申请状态码
     * @param permissions 需要申请的权限(单个或多个)
     *
     * @return boolean  是否获取了权限
     */
    public static boolean checkPermisssion(Context context, Activity activity, int code, String ... permissions){
        // Collects the permissions found missing; the result reflects the state before any
        // request, since the requests complete later.
        ArrayList<String> list = new ArrayList<>();
        for(String per : permissions) {
            if (ContextCompat.checkSelfPermission(context, per)
                    != PackageManager.PERMISSION_GRANTED) {
                AcpOptions options = new AcpOptions.Builder()
                        .setPermissions(per)
                        .build();
                // Each missing permission gets its own Acp request with a null listener, so the
                // outcome is not reported back to this method.
                Acp.getInstance(activity).request(options, null);
                list.add(per);
            }
        }
        // True only when every listed permission was already granted; an empty permissions
        // argument also gives true.
        return list.size() == 0;
    }

    /**
     * 展示需要获取的权限
     *
     * @param context 上下文
     * @param permissions 需要获取的权限列表
     */
    public static void permissionToast(Context context, ArrayList<String> permissions){
        StringBuilder result = new StringBuilder();
        result.append("请您前往权限中心，打开");
        // Names are appended with no separator, e.g. CAMERA then CALL_PHONE gives "…相机拨打电话权限…".
        // Permissions outside the five cases add nothing, and an empty list leaves just the
        // opening and closing text.
        for(String per : permissions){
            switch (per) {
                case Manifest.permission.CAMERA :
                    result.append("相机");
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE :
                    result.append("读取文件");
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE :
                    result.append("写入文件");
                    break;
                case Manifest.permission.CALL_PHONE :
                    result.append("拨打电话");
                    break;
                case Manifest.permission.READ_PHONE_STATE :
                    result.append("获取电话状态");
                    break;
            }
        }
        result.append("权限，以便您能正常使用相应功能");
        Toast.makeText(context, result.toString(), Toast.LENGTH_LONG).show();
    }
}
