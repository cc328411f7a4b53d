package com.android.turingcat.setting;

import android.support.v4.app.Fragment;

/**
 * 设置页中各子页面的基类
 */
public class SettingBaseFragment extends Fragment {
}
