/*
 * Order acceptance dialog that adds a bank row and an oil card row to the base layout. setTMessage
 * fills the title, the amount and both rows, hiding a row whose text is empty. setBtnClickListener
 * wires the buttons so that confirm dismisses first and then runs its listener.
 */
package com.meldarix.wlhy.vhc.common.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;

/**
 * 接单确认框：金额、收款账户行（点击添加银行卡）、油卡行（点击选择油卡）
 */
public class OrderAcceptDialog extends CustomDialog {

    private TextView tv_bank;
    private TextView tv_pay;

    public OrderAcceptDialog(Context context) {
        super(context);
        // Looked up through the dialog, so w_dlg_bank and w_dlg_pay must exist in the shared
        // custom layout.
        tv_bank = mDialog.findViewById(R.id.w_dlg_bank);
        tv_pay = mDialog.findViewById(R.id.w_dlg_pay);
    }

    public void setTMessage(String title, String amountText, String bankInfo, String payInfo) {
        setTMessage(title, amountText);
        setRow(tv_bank, bankInfo);
        setRow(tv_pay, payInfo);
    }

    private void setRow(TextView row, String text) {
        // A null text turns into "null ›", but the next line hides the row in that case.
        row.setText(text + " ›");
        row.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * @param left    左按钮，null时点击关闭
     * @param confirm 右按钮（确认接单）
     * @param addBank 点击收款账户行
     * @param oilCard 点击油卡行
     */
    public void setBtnClickListener(View.OnClickListener left, View.OnClickListener confirm,
                                    View.OnClickListener addBank, View.OnClickListener oilCard) {
        // 确认后先关闭本框，后续提示（如报价上限）显示在详情页上
        setBtnClickListener(left != null ? left : v -> dismiss(), v -> {
            dismiss();
            if (confirm != null) confirm.onClick(v);
        });
        // With a null listener, taps on that row do nothing.
        tv_bank.setOnClickListener(addBank);
        tv_pay.setOnClickListener(oilCard);
    }
}
