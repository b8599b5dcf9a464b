/*
 * Non-cancelable first-launch privacy dialog whose message holds two clickable phrases, the
 * agreement and privacy titles, above disagree and agree buttons. All four actions go to one
 * OnItemClickListener set after construction; until it is set, clicks do nothing, and neither
 * button dismisses the dialog by itself.
 */
package com.meldarix.wlhy.vhc.common.widget.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.meldarix.wlhy.vhc.R;

/**
 * 首次打开的隐私提示框：协议链接，不同意/同意，不可取消
 */
public class FirstOpenDialog extends CustomDialog {

    public interface OnItemClickListener {
        void agreementClickListener();

        void privacyClickListener();

        void leftListener();

        void rightListener();
    }

    private OnItemClickListener mListener;

    public FirstOpenDialog(Context context) {
        super(context);
        setTouchType(2);
        setTitle(context.getString(R.string.w_first_title));
        String msg = context.getString(R.string.w_first_msg);
        SpannableString text = new SpannableString(msg);
        // Both spans are added to the same SpannableString before it is set as the message.
        setLink(text, msg, context.getString(R.string.w_agreement), true);
        setLink(text, msg, context.getString(R.string.w_privacy), false);
        mMessage.setText(text);
        // ClickableSpan clicks reach the spans only with LinkMovementMethod installed on the
        // TextView.
        mMessage.setMovementMethod(LinkMovementMethod.getInstance());
        setButtonLeft(R.string.w_disagree);
        setButtonRight(R.string.w_agree);
        setBtnClickListener(v -> {
            if (mListener != null) mListener.leftListener();
        }, v -> {
            if (mListener != null) mListener.rightListener();
        });
    }

    private void setLink(SpannableString text, String msg, String link, final boolean agreement) {
        // The phrase must occur in the message: indexOf returns -1 otherwise and setSpan rejects
        // the negative start. Only the first occurrence becomes a link.
        int start = msg.indexOf(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The listener is read at click time, so one set after construction still receives
                // clicks.
                if (mListener == null) return;
                if (agreement) {
                    mListener.agreementClickListener();
                } else {
                    mListener.privacyClickListener();
                }
            }
        }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setOnListItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
