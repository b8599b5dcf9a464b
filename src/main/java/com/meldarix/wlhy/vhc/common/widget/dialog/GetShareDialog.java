/*
 * Dialog announcing a shared shipment: setShareMessage stores the ShareOrder and shows its id in
 * the message, and the detail button hands that stored order to the listener.
 */
package com.meldarix.wlhy.vhc.common.widget.dialog;

import android.content.Context;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.entity.ShareOrder;

/**
 * 收到分享货源的提示框，查看详情交给监听处理
 */
public class GetShareDialog extends CustomDialog {

    public interface OnClickDetailListener {
        void onClickDetail(ShareOrder shareOrder);
    }

    private OnClickDetailListener mListener;
    private ShareOrder mShareOrder;

    public GetShareDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.w_share_title));
        setButtonLeft(R.string.w_close);
        setButtonRight(R.string.w_share_detail);
        // The detail button does not dismiss, leaving that to the listener; before setShareMessage
        // it passes null.
        setBtnClickListener(v -> dismiss(), v -> {
            if (mListener != null) mListener.onClickDetail(mShareOrder);
        });
    }

    public void setOnClickDetailListener(OnClickDetailListener listener) {
        mListener = listener;
    }

    public void setShareMessage(ShareOrder shareOrder) {
        mShareOrder = shareOrder;
        // shareOrder must not be null, since getId is called on it.
        setMessage(mContext.getString(R.string.w_share_msg, shareOrder.getId()));
    }
}
