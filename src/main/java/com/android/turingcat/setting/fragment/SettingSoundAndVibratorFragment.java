/*
 * Binds two checkboxes to boolean preferences through SPUtils. Each box shows the stored value,
 * defaulting to true, and writes every change straight back under its key. There is no separate
 * save step, so the preference changes on each toggle.
 */
package com.android.turingcat.setting.fragment;

import LogicLayer.Util.SPConst;
import LogicLayer.Util.SPUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.turingcat.R;
import com.android.turingcat.setting.SettingBaseFragment;

/**
 * 遥控按键的声音与振动开关,默认都打开
 */
public class SettingSoundAndVibratorFragment extends SettingBaseFragment {

    public static SettingSoundAndVibratorFragment instance() {
        return new SettingSoundAndVibratorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_sound_vibrator, null);
        bind((CheckBox) view.findViewById(R.id.cb_remote_sound), SPConst.SETTING_REMOTE_SOUND_SWITCH);
        bind((CheckBox) view.findViewById(R.id.cb_remote_vibrator), SPConst.SETTING_REMOTE_VIBRATOR_SWITCH);
        return view;
    }

    private void bind(CheckBox checkBox, final String key) {
        // The checked state is set before the listener is attached, so loading the stored value
        // does not trigger a write.
        checkBox.setChecked(SPUtils.getPrefBoolean(key, true));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.setPrefBoolean(key, isChecked);
            }
        });
    }
}
