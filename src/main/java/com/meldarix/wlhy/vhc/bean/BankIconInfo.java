/*
 * Holds one bank icon bitmap in a public, mutable field.
 */
package com.meldarix.wlhy.vhc.bean;

import android.graphics.Bitmap;

/**
 * 银行图标
 */
public class BankIconInfo {
    public Bitmap bitmap;
}
