/*
 * Dialog variant closable by back key but not by outside touch, with helpers that fill title,
 * message and buttons and show in one call.
 */
package com.meldarix.wlhy.vhc.common.widget.dialog;

import android.content.Context;
import android.view.View;

import com.meldarix.wlhy.vhc.R;

/**
 * 一个或两个按钮的提示框，点击外部不关闭
 */
public class CustomDialog1 extends CustomDialog {

    public CustomDialog1(Context context) {
        super(context);
        setTouchType(1);
    }

    public void showDialog(String title, String msg, View.OnClickListener onOk) {
        // The null left listener hides the left button, leaving a single OK button; a null onOk
        // makes OK just dismiss.
        showDialog2(title, msg, null, mContext.getString(R.string.w_ok), null, onOk);
    }

    public void showDialog2(String title, String msg, String leftText, String rightText,
                            View.OnClickListener left, View.OnClickListener right) {
        setTMessage(title, msg);
        setButtonLeft(leftText);
        setButtonRight(rightText);
        setBtnClickListener(left, right);
        show();
    }
}
