/*
 * Image tile that shows a picture from a local path or an http address, or a default image with a
 * tip when empty, plus a label, a state badge, a delete button and a required mark. setPicture
 * updates value, loads remote addresses with Glide and local files with a downsampled decode, and
 * shows the tip only while value is empty. GalleryDialog drives it through setPicture, setPicId
 * and resetText. picId, intState, status and level are plain holders that callers set and read;
 * the widget itself never reads them.
 */
package com.meldarix.wlhy.vhc.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldarix.wlhy.vhc.R;

/**
 * 图片按钮：图片（无图时显示默认图和提示）、名称、状态标记、删除按钮
 */
public class PictureButton extends LinearLayout {

    private ImageView iv_image;
    private TextView tv_tip;
    private TextView tv_state;
    private TextView tv_del;
    private TextView tv_need;
    private TextView tv_label;
    /**
     * Shown while value is empty or a local file cannot be decoded, and used as the Glide
     * placeholder.
     */
    private int defaultRes = R.drawable.w_pic_default;
    /** 图片的本地路径或网络地址，无图时为"" */
    private String value = "";
    /** 上传后的文件id，""或"0"表示未上传 */
    private String picId = "";
    /**
     * Tip text kept so resetText can copy it into the label.
     */
    private String tishi;
    /** 1:本次已上传 2:上传失败 */
    private int intState;
    /** -1,-2:异常 0:审核中 1:已通过 */
    private int status;
    /** 2:已过期 */
    private int level;

    public PictureButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.w_view_picture_button, this);
        iv_image = findViewById(R.id.w_pb_image);
        tv_tip = findViewById(R.id.w_pb_tip);
        tv_state = findViewById(R.id.w_pb_state);
        tv_del = findViewById(R.id.w_pb_del);
        tv_need = findViewById(R.id.w_pb_need);
        tv_label = findViewById(R.id.w_pb_label);
    }

    public void setText(String text) {
        tv_label.setText(text);
    }

    public String getText() {
        return tv_label.getText().toString();
    }

    public void setTishi(String tishi) {
        this.tishi = tishi;
        tv_tip.setText(tishi);
    }

    /**
     * 名称恢复为提示文字
     */
    public void resetText() {
        // An unset or empty tip leaves the label as it is.
        if (!TextUtils.isEmpty(tishi)) {
            setText(tishi);
        }
    }

    /**
     * 无图时显示的默认图
     */
    public void setDefaultPic(int res) {
        defaultRes = res;
        // While a picture is set, the new default takes effect only on a later empty or failed
        // load.
        if (value.isEmpty()) {
            iv_image.setImageResource(res);
        }
    }

    /**
     * @param path 本地路径或http地址，""显示默认图
     */
    public void setPicture(String path) {
        value = path == null ? "" : path;
        // Clearing any pending Glide request first keeps a slow earlier remote load from replacing
        // the image set below.
        Glide.with(this).clear(iv_image);
        // Any value starting with http, https included, is loaded by Glide.
        if (value.startsWith("http")) {
            Glide.with(this).load(value).placeholder(getContext().getDrawable(defaultRes)).into(iv_image);
        } else {
            // A path that fails to decode falls back to the default image, but value still holds
            // the path, so the tip stays hidden.
            Bitmap bitmap = value.isEmpty() ? null : decode(value);
            if (bitmap != null) {
                iv_image.setImageBitmap(bitmap);
            } else {
                iv_image.setImageResource(defaultRes);
            }
        }
        tv_tip.setVisibility(value.isEmpty() ? VISIBLE : GONE);
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the size; an unreadable file leaves outWidth and outHeight at
        // -1, which gives sample size 1, and the second decode then returns null.
        BitmapFactory.decodeFile(path, options);
        // Longer side divided by 400 in integers, at least 1: a 3000x4000 image gives 10, which
        // the decoder rounds down to the power of two 8, for a 375x500 bitmap; anything under 800
        // px on its longer side decodes at full size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 400);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The delete button becomes visible only once a listener is attached.
     */
    public void setOndelect(View.OnClickListener listener) {
        tv_del.setVisibility(VISIBLE);
        tv_del.setOnClickListener(listener);
    }

    public void setDelBtnHide() {
        tv_del.setVisibility(GONE);
    }

    public void setSucessPicture() {
        tv_state.setVisibility(GONE);
    }

    public void setMissPicture() {
        // Alpha 0xCC makes the badge colour partly transparent.
        showState(R.string.w_upload_fail, 0xCCE53935);
    }

    public void setPass() {
        showState(R.string.w_pass, 0xCC43A047);
    }

    private void showState(int text, int color) {
        tv_state.setText(text);
        tv_state.setBackgroundColor(color);
        tv_state.setVisibility(VISIBLE);
    }

    /**
     * 显示必传标记
     */
    public void setBtnNeed() {
        tv_need.setVisibility(VISIBLE);
    }

    public String getValue() {
        return value;
    }

    /**
     * Stores value only, without refreshing the image or tip as setPicture does; null is stored as
     * given.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public int getIntState() {
        return intState;
    }

    public void setIntState(int intState) {
        this.intState = intState;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
