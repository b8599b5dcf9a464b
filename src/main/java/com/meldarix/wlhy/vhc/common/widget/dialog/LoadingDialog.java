/*
 * Single loading dialog reused across calls for one activity. show may be called from any thread:
 * it reposts itself to the main thread, rebuilds the dialog when the activity changes, then
 * updates cancelability and the optional message and shows the dialog if hidden. hide dismisses it
 * only while showing.
 */
package com.meldarix.wlhy.vhc.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;

/**
 * 加载框（BaseActivity.popDialog），每个页面一个
 */
public class LoadingDialog {

    private Dialog mDialog;
    private Activity mActivity;
    private TextView tv_msg;

    public void show(Activity activity) {
        show(activity, 0, null);
    }

    public void show(Activity activity, int type) {
        show(activity, type, null);
    }

    /**
     * @param type 1:请求进行中，返回键不能关闭；其他:返回键可关闭
     */
    public void show(Activity activity, int type, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Dialog work must run on the main thread, so a call from any other thread posts the same
        // call there and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) { // 如押金页计时器线程里的查询
            activity.runOnUiThread(() -> show(activity, type, msg));
            return;
        }
        // A dialog belongs to one activity's window, so a different activity gets a new dialog,
        // and the old one is hidden first.
        if (mDialog == null || mActivity != activity) {
            hide();
            mActivity = activity;
            View view = LayoutInflater.from(activity).inflate(R.layout.w_dialog_loading, null);
            tv_msg = view.findViewById(R.id.w_ld_msg);
            mDialog = new Dialog(activity, R.style.dialog);
            mDialog.setContentView(view);
            mDialog.setCanceledOnTouchOutside(false);
        }
        // Set on every call, so a later show with another type changes the back-key behaviour of a
        // dialog already on screen.
        mDialog.setCancelable(type != 1);
        tv_msg.setText(msg);
        tv_msg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        // A repeat call while visible only updates the text and cancelability.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
