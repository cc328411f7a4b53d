/*
 * Shows the contact page as a static layout; instance() returns a new fragment with no arguments,
 * and nothing in the view is wired to code.
 */
package com.android.turingcat.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcat.setting.SettingBaseFragment;

/**
 * 联系我们
 */
public class SettingContactFragment extends SettingBaseFragment {

    public static SettingContactFragment instance() {
        return new SettingContactFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_contact, null);
    }
}
