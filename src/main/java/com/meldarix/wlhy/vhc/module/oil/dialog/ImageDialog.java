/*
 * Wraps an Android Dialog that shows a title, an image and one button, all inflated once from a
 * layout in the constructor. The constructor finds the views, installs the default button handler
 * and then builds the dialog; every setter after that changes the same dialog or its window. The
 * offset and size setters all edit one cached window-attributes object and write it back, so their
 * changes add up instead of replacing each other.
 */
package com.meldarix.wlhy.vhc.module.oil.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;

/**
 * 
 * 公有弹出框
 * 
 *
 */
public class ImageDialog {

	private Dialog mDialog;
	private Button mCenter;
	/**
	 * Read once from the window in initDialog; setTop, setWidth and setHeight each change one
	 * field and push the whole object back.
	 */
	private WindowManager.LayoutParams layout_parem;
	private Context mContext;
	private TextView mTitle;
	private View mDialogView;
	private ImageView iv_image;
	/**
	 * 
	 * @param context 当前类
	 */
	public ImageDialog(Context context) {
		mContext = context;
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_image, null);
		mTitle = mDialogView.findViewById(R.id.tv_dialog_title);
		iv_image = mDialogView.findViewById(R.id.iv_image);
		mCenter = mDialogView.findViewById(R.id.btn_dialog_center);
		// Runs before initDialog, but the default handler only reads mDialog when clicked, and by
		// then it has been set.
		setBtnClickListener(null);
		initDialog();
	}
	
	private void initDialog() {
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setContentView(mDialogView);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		layout_parem = mDialog.getWindow().getAttributes();
	}
	
	/**
	 * 设置弹出框的标题
	 * @param msg
	 */
	public Dialog setTitle(String msg) {
		mTitle.setText(msg);
		return mDialog;
	}
	
	public Dialog setImage(int resId) {
		// The image goes in as the view's background, so it is stretched to the view's bounds
		// rather than drawn as image content.
		iv_image.setBackgroundResource(resId);
		return mDialog;
	}
	
	/**
	 * 设置弹出框的位置
	 * @param gravity
	 */
	public void setGravity(int gravity) {
		mDialog.getWindow().setGravity(gravity);
	}
	/**
	 * 设置弹出框Y轴偏移量
	 * @param top
	 */
	public void setTop(int top) {
		layout_parem.y = top;
		mDialog.getWindow().setAttributes(layout_parem);
	}
	/**
	 * 设置弹出框主体的Y轴偏移量
	 * @param top
	 */
	public void setMainTop(int top) {
		// The lookup goes through the dialog's content view, and the cast needs ll_main's parent
		// to be a LinearLayout.
		LinearLayout ll_main = mDialog.findViewById(R.id.ll_main);
		LinearLayout.LayoutParams params  = (LinearLayout.LayoutParams)ll_main.getLayoutParams();
		params.topMargin = top;
		ll_main.setLayoutParams(params);
	}
	
	/**
	 * 设置弹出框的宽度
	 * @param width
	 */
	public void setWidth(int width) {
		layout_parem.width = width;
		mDialog.getWindow().setAttributes(layout_parem);
	}
	
	/**
	 * 设置弹出框的高度
	 * @param height
	 */
	public void setHeight(int height) {
		layout_parem.height = height;
		mDialog.getWindow().setAttributes(layout_parem);
	}
	
	/**
	 * 
	 * @param type
	 * 	0:可以按返回键和点击屏幕消失，默认的
	 * 	1:可以按返回键，点击屏幕不消失
	 * 	2:不能按返回键，点击屏幕不消失
	 */
	public void setTouchType(int type) {
		// Any value other than 0 or 2 behaves like 1. Case 0 turns outside-touch cancelling back on
		// and removes the key listener.
		switch (type) {
		case 1:
		default:
		mDialog.setCanceledOnTouchOutside(false);
			break;
		case 2:
		mDialog.setCanceledOnTouchOutside(false);
		// Returning true marks Home and Back as handled, so Back no longer cancels the dialog. A
		// later call with type 1 leaves this listener in place.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
			break;
		case 0:
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnKeyListener(null);
			break;
		}
	}
	
	/**
	 * 显示出来
	 */
	public void show() {
		// Any exception from show is caught and ignored, so a failed show leaves the dialog hidden
		// without notice.
		try {
			if (mDialog != null) {
				mDialog.show();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 销毁弹出框
	 */
	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	/**
	 * 检查是否显示
	 */
	public boolean isShowing() {
		return mDialog.isShowing();
	}
	
	/**
	 * 设置按钮的点击事件
	 * @param onClickListener
	 */
	public void setBtnClickListener(View.OnClickListener onClickListener) {
		// Each call makes the button visible again. Passing null restores the default handler,
		// which only dismisses the dialog.
		mCenter.setVisibility(View.VISIBLE);
		if (onClickListener != null) {
			mCenter.setOnClickListener(onClickListener);
		} else {
			mCenter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}
	}
}
