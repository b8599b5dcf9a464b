package com.meldarix.wlhy.vhc.base;

import androidx.fragment.app.Fragment;

/**
 * 页面内 Fragment 的基类
 */
public class BaseFragment extends Fragment {
}
