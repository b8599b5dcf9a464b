/*
 * Non-cancelable upload progress dialog: callers push the percent, the done/total counts and a
 * speed string, and must call dismiss themselves because the back key cannot close it.
 */
package com.meldarix.wlhy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;

/**
 * 上传进度框：进度条、已传/总数、百分比、网速
 */
public class ProgressBarDialog {

    private Dialog mDialog;
    private ProgressBar pb_bar;
    private TextView tv_num;
    private TextView tv_percent;
    private TextView tv_speed;

    public ProgressBarDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.w_dialog_progress, null);
        pb_bar = view.findViewById(R.id.w_pd_bar);
        tv_num = view.findViewById(R.id.w_pd_num);
        tv_percent = view.findViewById(R.id.w_pd_percent);
        tv_speed = view.findViewById(R.id.w_pd_speed);
        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
    }

    public void setProgress(int percent) {
        // The percent is shown as given, so 45 shows 45%; the bar fills against its own max, which
        // is 100 unless the layout sets another.
        pb_bar.setProgress(percent);
        tv_percent.setText(percent + "%");
    }

    public void setCurrentNum(String done, String total) {
        // The counts are joined as given, so "3" and "10" show 3/10.
        tv_num.setText(done + "/" + total);
    }

    public void showNetSpeed(String speed) {
        tv_speed.setText(speed);
    }

    public void show() {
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
