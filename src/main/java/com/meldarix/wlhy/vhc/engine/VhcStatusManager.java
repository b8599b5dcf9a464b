/*
 * Holds the last vehicle status in a static field, so it lasts only while the process lives, and
 * sends the user to the first profile screen that still needs work.
 */
package com.meldarix.wlhy.vhc.engine;

import android.app.Activity;
import android.content.Intent;

import com.meldarix.wlhy.vhc.entity.VhcStatus;
import com.meldarix.wlhy.vhc.module.person.CertifyIdActivity;
import com.meldarix.wlhy.vhc.module.person.RegistCarMsgActivity;

/**
 * 保存最近一次取得的车辆出发状态，并据此打开需要补全资料的页面
 */
public class VhcStatusManager {
    private static VhcStatus vs;

    public static void setVs(VhcStatus status) {
        vs = status;
    }

    public static VhcStatus getVs() {
        return vs;
    }

    public static void openActivity(Activity activity) {
        if (vs == null) {
            return;
        }
        Class<?> next = null;
        // 司机证照未认证或未通过 → 实名认证；车辆未认证 → 登记车辆信息
        if (vs.getDriver_status() == 0 || vs.getDriver_status() == 2) {
            next = CertifyIdActivity.class;
        } else if (vs.getVhc_status() == 0) {
            next = RegistCarMsgActivity.class;
        }
        if (next != null) {
            activity.startActivity(new Intent(activity, next));
        }
    }
}
