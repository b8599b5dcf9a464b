/*
 * Bottom tab item with an icon, a name and a message count badge. The name colour follows the
 * selected state through a ColorStateList. The icon comes either from a resource via setMyText or
 * from two server paths via setMyIcon; in the second case every setSelected call reloads the
 * matching path with Glide.
 */
package com.meldarix.wlhy.vhc.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldarix.wlhy.vhc.R;

/**
 * 底部标签：图标、名称、角标数字
 */
public class TabIndicator extends LinearLayout {

    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_msgnum;
    private String normalPath;
    private String selectedPath;

    public TabIndicator(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.w_view_tab_indicator, this);
        iv_icon = findViewById(R.id.w_tab_icon);
        tv_name = findViewById(R.id.w_tab_name);
        tv_msgnum = findViewById(R.id.w_tab_msgnum);
        // A state list uses the first entry whose states all match, so the selected entry must
        // precede the empty catch-all: blue when selected, grey otherwise.
        tv_name.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFF1E88E5, 0xFF757575}));
    }

    public void setMyText(int iconRes, int nameRes) {
        iv_icon.setImageResource(iconRes);
        tv_name.setText(nameRes);
    }

    /**
     * 使用服务器配置的图标，选中时换成选中图标
     */
    public void setMyIcon(String normalPath, String selectedPath) {
        this.normalPath = normalPath;
        this.selectedPath = selectedPath;
        loadIcon();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        loadIcon();
    }

    private void loadIcon() {
        // Without setMyIcon normalPath stays null, so the resource icon from setMyText is left
        // alone on selection changes.
        if (normalPath != null) {
            Glide.with(this).load(isSelected() ? selectedPath : normalPath).into(iv_icon);
        }
    }

    /**
     * The badge is not managed here; its text and visibility are left to whoever holds this view.
     */
    public TextView getTv_msgnum() {
        return tv_msgnum;
    }
}
