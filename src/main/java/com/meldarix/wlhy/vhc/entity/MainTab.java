/*
 * Lists the home-screen tabs, pairing each with a display order, a title string resource, an icon
 * drawable and the fragment class to show.
 */
package com.meldarix.wlhy.vhc.entity;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.fragment.MeFragment;
import com.meldarix.wlhy.vhc.fragment.MyOrderFragment;
import com.meldarix.wlhy.vhc.fragment.RobGoodsFragment;

/**
 * 首页底部的三个标签，按 idx 顺序排列
 */
public enum MainTab {
    /**
     * idx is stored separately from ordinal() and matches it for these three; reordering the
     * constants without updating idx would make the two disagree.
     */
    ROB_GOODS(0, R.string.main_tab_goods, R.drawable.main_tab_goods, RobGoodsFragment.class),
    ORDER(1, R.string.main_tab_order, R.drawable.main_tab_order, MyOrderFragment.class),
    ME(2, R.string.main_tab_me, R.drawable.main_tab_me, MeFragment.class);

    private final int idx;
    private final int resName;
    private final int resIcon;
    private final Class<?> clz;

    MainTab(int idx, int resName, int resIcon, Class<?> clz) {
        this.idx = idx;
        this.resName = resName;
        this.resIcon = resIcon;
        this.clz = clz;
    }

    public int getIdx() {
        return idx;
    }

    public int getResName() {
        return resName;
    }

    public int getResIcon() {
        return resIcon;
    }

    public Class<?> getClz() {
        return clz;
    }
}
