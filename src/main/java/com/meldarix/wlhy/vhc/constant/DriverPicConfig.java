/*
 * Holds three parallel arrays of six resource ids, one entry per driver photo slot; the same index
 * across picType, drawableTips and drawables describes one slot. For example, index 1 pairs
 * UP_DRIVERFACE with regigst_driver_face_tips and deft_driver_face, so a new slot must be added to
 * all three arrays at the same position.
 */
package com.meldarix.wlhy.vhc.constant;

import com.meldarix.wlhy.vhc.R;

public class DriverPicConfig {
    /** 图片类型*/
    public static final int[] picType={R.string.UP_USER_DRIVINGLICIMG,R.string.UP_DRIVERFACE,
            R.string.UP_DRIVERIDBACK,R.string.UP_DRIVERIDFRONT, R.string.UP_DRIVERIDHANDHELD,R.string.UP_RUNLICBACK};
    /** 图片默认提示*/
    public static final int[] drawableTips={R.string.bank_upcard_hand_tips,R.string.regigst_driver_face_tips,
            R.string.regigst_driver_idcard_back_tips,R.string.regigst_driver_idcard_front_tips,
            R.string.regigst_driver_idcard_hand_tips,R.string.regigst_runcard_two_tips};
    /**照片默认提示图*/
    public static final int[] drawables={R.drawable.bg_upcard_hand,R.drawable.deft_driver_face,
            R.drawable.deft_driver_idcard_back,R.drawable.deft_driver_idcard_front,
            R.drawable.deft_driver_idcard_hand,R.drawable.bg_runcard_two};

}
