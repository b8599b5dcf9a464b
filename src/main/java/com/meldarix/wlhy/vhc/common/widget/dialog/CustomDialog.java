/*
 * Base two-button dialog with a title, a message and left and right buttons on a transparent
 * window. The constructor starts it closable by back key and outside touch, with only the right
 * button shown, and that button closes it; subclasses change this through setTouchType and
 * setBtnClickListener. show skips finishing activities and dismiss acts only while showing.
 */
package com.meldarix.wlhy.vhc.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;

/**
 * 公有提示框：标题、内容、左右两个按钮
 */
public class CustomDialog {

    protected Context mContext;
    protected Dialog mDialog;
    protected TextView mTitle;
    protected TextView mMessage;
    protected Button mLeft;
    protected Button mRight;

    public CustomDialog(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.w_dialog_custom, null);
        mTitle = view.findViewById(R.id.w_dlg_title);
        mMessage = view.findViewById(R.id.w_dlg_msg);
        mLeft = view.findViewById(R.id.w_dlg_left);
        mRight = view.findViewById(R.id.w_dlg_right);
        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(view);
        // A transparent window background lets the layout's own shape show at the edges.
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Defaults: type 0 and no listeners, so the left button is hidden and the right one only
        // dismisses.
        setTouchType(0);
        setBtnClickListener(null, null);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        // A null or empty title hides the title row entirely.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String msg) {
        mMessage.setText(msg);
    }

    public void setTMessage(String title, String msg) {
        setTitle(title);
        setMessage(msg);
    }

    public void setButtonLeft(int res) {
        mLeft.setText(res);
    }

    public void setButtonLeft(String text) {
        mLeft.setText(text);
    }

    public void setButtonRight(int res) {
        mRight.setText(res);
    }

    public void setButtonRight(String text) {
        mRight.setText(text);
    }

    /**
     * 左按钮为null时隐藏左按钮；右按钮为null时点击关闭
     */
    public void setBtnClickListener(View.OnClickListener left, View.OnClickListener right) {
        mLeft.setVisibility(left == null ? View.GONE : View.VISIBLE);
        mLeft.setOnClickListener(left);
        // The fallback listener always dismisses, so a dialog given no right listener can still be
        // closed.
        mRight.setOnClickListener(right != null ? right : v -> dismiss());
    }

    /**
     * @param type 0:返回键和点击外部都可关闭 1:只有返回键可关闭 2:都不可关闭
     */
    public void setTouchType(int type) {
        // Only 2 blocks the back key and only 0 allows outside touch, so any other number, such as
        // 3, behaves like 1.
        mDialog.setCancelable(type != 2);
        mDialog.setCanceledOnTouchOutside(type == 0);
    }

    public void setGravity(int gravity) {
        mDialog.getWindow().setGravity(gravity);
    }

    /**
     * 设置弹出框主体的Y轴偏移量
     */
    public void setMainTop(int top) {
        // The dialog's content is set in the constructor, so this lookup finds the view; the cast
        // requires w_dlg_main to sit inside a LinearLayout.
        View main = mDialog.findViewById(R.id.w_dlg_main);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) main.getLayoutParams();
        params.topMargin = top;
        main.setLayoutParams(params);
    }

    public void show() {
        // Non-activity contexts are shown without this check.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
