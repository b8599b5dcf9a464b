/*
 * Lets the user pick an image from the device's media store, shown newest first in a grid, and
 * reports the choice through the result code. A picked image returns RESULT_PICKED with its file
 * path in pickphoto_local_tag. The clear button returns RESULT_CLEAR, and back finishes with no
 * result set. With the CLEAR extra the activity returns RESULT_CLEAR at once without loading any
 * images.
 */
package com.meldarix.wlhy.vhc.module.photo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：选中返回2021（pickphoto_local_tag为路径），清除返回2023，返回键为RESULT_CANCELED
 */
public class PickPhotoActivity extends BaseActivity {

    /**
     * When true the clear button is shown; otherwise it is invisible but still takes up its space.
     */
    public static final String CAN_CLEAR = "pickphoto_can_clear";
    /** 直接清除，不显示相册（选图框的删除） */
    public static final String CLEAR = "pickphoto_clear";
    public static final int RESULT_PICKED = 2021;
    public static final int RESULT_CLEAR = 2023;

    private final List<String> paths = new ArrayList<>();
    private GridView gridView;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.w_activity_pick_photo);
    }

    @Override
    public void initUI() {
        findViewById(R.id.w_pp_back).setOnClickListener(this);
        View clear = findViewById(R.id.w_pp_clear);
        clear.setOnClickListener(this);
        clear.setVisibility(getIntent().getBooleanExtra(CAN_CLEAR, false) ? View.VISIBLE : View.INVISIBLE);
        gridView = findViewById(R.id.w_pp_grid);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_PICKED, new Intent().putExtra("pickphoto_local_tag", paths.get(position)));
            finish();
        });
    }

    @Override
    public void initData() {
        if (getIntent().getBooleanExtra(CLEAR, false)) {
            // Reuses the clear branch of onClick, which sets RESULT_CLEAR and finishes; the return
            // skips the media query.
            onClick(findViewById(R.id.w_pp_clear));
            return;
        }
        // Reads only the file path column, newest first; try-with-resources closes the cursor, and
        // a null cursor leaves the list empty.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (SecurityException e) {
            showToastShort(getString(R.string.w_pick_denied));
        }
        findViewById(R.id.w_pp_empty).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        gridView.setAdapter(new PhotoAdapter());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.w_pp_clear) {
            setResult(RESULT_CLEAR);
        }
        // Any other tap, such as back, finishes without setting a result, so the caller gets
        // RESULT_CANCELED.
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = (ImageView) convertView;
            if (iv == null) {
                iv = new ImageView(PickPhotoActivity.this);
                // Each cell is as tall as a third of the screen width, for example 360 px on a
                // screen 1080 px wide.
                iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDisplayMetrics().widthPixels / 3));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Glide.with(PickPhotoActivity.this).load(new File(paths.get(position))).placeholder(getDrawable(R.drawable.w_pic_default)).into(iv);
            return iv;
        }
    }
}
