/*
 * Bottom-anchored picker dialog bound to one PictureButton at a time. setPictureButton sets the
 * sample image, tip and delete visibility before show. A click dismisses the dialog and starts
 * either the camera, which writes to a timestamped file under Constant.CAMERA_PATH whose path is
 * kept for getCurrentPhotoPath, or PickPhotoActivity for album and delete. The hosting activity
 * gets the results with REQUEST_CAMERA or REQUEST_ALBUM and calls setImageView or resetText, which
 * act on the last bound button.
 */
package com.meldarix.wlhy.vhc.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.constant.Constant;
import com.meldarix.wlhy.vhc.module.photo.PickPhotoActivity;

import java.io.File;

/**
 * 选图框：拍照(请求201)、相册(请求202)、删除(请求202，结果2023)。
 * 结果由页面的onActivityResult交回setImageView/resetText，作用在打开它的PictureButton上。
 */
public class GalleryDialog implements View.OnClickListener {

    public static final int REQUEST_CAMERA = 201;
    public static final int REQUEST_ALBUM = 202;

    private Activity mActivity;
    private Dialog mDialog;
    private ImageView iv_sample;
    private TextView tv_tip;
    private View btn_delete;
    /**
     * Target of setImageView and resetText; while null, both of those calls do nothing.
     */
    private PictureButton mButton;
    /**
     * Passed on to PickPhotoActivity as CAN_CLEAR.
     */
    private boolean canDelete;
    /**
     * Absolute path of the file the camera was asked to write; it is set before the camera starts,
     * so after a REQUEST_CAMERA result the caller reads it here. It stays null until the first
     * camera click.
     */
    private String mCurrentPhotoPath;

    public GalleryDialog(Activity activity) {
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.w_dialog_gallery, null);
        iv_sample = view.findViewById(R.id.w_gd_sample);
        tv_tip = view.findViewById(R.id.w_gd_tip);
        btn_delete = view.findViewById(R.id.w_gd_delete);
        btn_delete.setOnClickListener(this);
        view.findViewById(R.id.w_gd_camera).setOnClickListener(this);
        view.findViewById(R.id.w_gd_album).setOnClickListener(this);
        view.findViewById(R.id.w_gd_cancel).setOnClickListener(this);
        mDialog = new Dialog(activity, R.style.dialog);
        mDialog.setContentView(view);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 绑定要设置图片的按钮，显示示例图和提示
     *
     * @param canDelete 是否提供删除（按钮已有图片）
     */
    public void setPictureButton(PictureButton button, int drawableRes, int stringRes, boolean canDelete) {
        mButton = button;
        this.canDelete = canDelete;
        iv_sample.setImageResource(drawableRes);
        tv_tip.setText(stringRes);
        btn_delete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
    }

    public void show() {
        // Attaching a dialog window to a finishing activity fails, so nothing is shown in that
        // case.
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    /**
     * 把图片设置到按钮上，""清除为默认图
     */
    public void setImageView(String path) {
        if (mButton != null) {
            mButton.setPicture(path);
            // The new picture has no upload id yet, so picId is reset to "", which
            // PickPictureButton treats as not uploaded.
            mButton.setPicId("");
        }
    }

    public void resetText() {
        if (mButton != null) {
            mButton.resetText();
        }
    }

    @Override
    public void onClick(View v) {
        // Every button dismisses first, so Cancel needs no branch of its own.
        mDialog.dismiss();
        int id = v.getId();
        if (id == R.id.w_gd_camera) {
            File dir = new File(Constant.CAMERA_PATH);
            // mkdirs returns false when the directory already exists, so its result is not
            // checked.
            dir.mkdirs();
            // A millisecond timestamp in the name gives each capture its own file.
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            mCurrentPhotoPath = file.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT asks the camera app to write the full image to this file rather than
            // return a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            try {
                mActivity.startActivityForResult(intent, REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mActivity, R.string.w_no_camera, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.w_gd_album || id == R.id.w_gd_delete) {
            Intent intent = new Intent(mActivity, PickPhotoActivity.class);
            intent.putExtra(PickPhotoActivity.CAN_CLEAR, canDelete);
            // Delete reuses the album request code; CLEAR tells PickPhotoActivity the user picked
            // delete rather than browse.
            intent.putExtra(PickPhotoActivity.CLEAR, id == R.id.w_gd_delete);
            mActivity.startActivityForResult(intent, REQUEST_ALBUM);
        }
    }
}
