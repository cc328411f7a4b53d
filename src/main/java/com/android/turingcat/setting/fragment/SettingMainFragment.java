/*
 * Wires five rows of the settings menu to FragmentCallback codes defined by SettingActivity, so
 * each tap asks the host activity to open the matching page. The host is cast to FragmentCallback
 * on attach, and that cast must succeed before any row is clicked.
 */
package com.android.turingcat.setting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcat.setting.SettingActivity;
import com.android.turingcat.setting.SettingBaseFragment;
import com.android.turingcatlogic.FragmentCallback;

/**
 * 设置主菜单:每一项通过 FragmentCallback 交给 SettingActivity 打开对应页面
 */
public class SettingMainFragment extends SettingBaseFragment {

    private FragmentCallback callback;

    public static SettingMainFragment instance() {
        return new SettingMainFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement FragmentCallback fails here with ClassCastException.
        callback = (FragmentCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_main, null);
        bind(view, R.id.rl_setting_sound_vibrator, SettingActivity.CALLBACK_SOUND_AND_VIBRATOR);
        bind(view, R.id.rl_setting_account_security, SettingActivity.CALLBACK_ACCOUNT_SECURITY);
        bind(view, R.id.rl_setting_account_sync, SettingActivity.CALLBACK_ACCOUNT_SYNC);
        bind(view, R.id.rl_setting_report_repair, SettingActivity.CALLBACK_REPORT_REPAIR);
        bind(view, R.id.rl_setting_about, SettingActivity.CALLBACK_ABOUT);
        return view;
    }

    /**
     * code is final so the anonymous listener can capture it; each row gets its own listener and
     * sends its code with null data.
     */
    private void bind(View root, int id, final int code) {
        root.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onFragmentCallback(code, null);
            }
        });
    }
}
