/*
 * Shows three checkbox preferences that act as one choice for message do-not-disturb: on, night or
 * off. The choice is stored as an int under message_dnd in the fragment's shared preferences. init
 * reads it to set the boxes, and the click listener rewrites it. refreshChecked then leaves only
 * the chosen box ticked.
 */
package com.android.turingcat.setting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;

/**
 * 消息免打扰
 * <p>KEY : {@link #KEY_MESSAGE_DND}
 */
public class SettingMessageDNDFragment extends PreferenceFragment {

    private static final String KEY_MESSAGE_DND = "message_dnd";
    private static final int VALUE_ON = 0;
    private static final int VALUE_NIGHT = 1;
    private static final int VALUE_OFF = 2;
    /**
     * Each box toggles itself when clicked, and the listener then forces the single-choice state.
     * So tapping the box that is already ticked leaves it ticked.
     */
    private CheckBoxPreference on, night, off;
    private static final String KEY_MESSAGE_DND_ON = "message_dnd_on";
    private static final String KEY_MESSAGE_DND_NIGHT = "message_dnd_night";
    private static final String KEY_MESSAGE_DND_OFF = "message_dnd_off";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // PreferenceFragment fills the list inside the returned view, so this layout must provide
        // a ListView with id android.R.id.list.
        return inflater.inflate(R.layout.fragment_setting, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.message_dnd);
        // init must follow addPreferencesFromResource, because findPreference only finds
        // preferences that have already been inflated.
        init();
    }

    private void init() {
        on = (CheckBoxPreference) findPreference(KEY_MESSAGE_DND_ON);
        on.setOnPreferenceClickListener(click);
        night = (CheckBoxPreference) findPreference(KEY_MESSAGE_DND_NIGHT);
        night.setOnPreferenceClickListener(click);
        off = (CheckBoxPreference) findPreference(KEY_MESSAGE_DND_OFF);
        off.setOnPreferenceClickListener(click);
        // When nothing is stored yet the value is VALUE_OFF, so the off box starts ticked. A
        // stored value outside 0 to 2 matches no case and leaves the boxes as they are.
        int checkedID = getPreferenceManager().getSharedPreferences().getInt(KEY_MESSAGE_DND, VALUE_OFF);
        refreshChecked(checkedID);
    }

    private Preference.OnPreferenceClickListener click = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // A key that matches none of the three falls back to VALUE_OFF.
            int id = VALUE_OFF;
            switch (preference.getKey()) {
                case KEY_MESSAGE_DND_ON:
                    id = VALUE_ON;
                    break;
                case KEY_MESSAGE_DND_NIGHT:
                    id = VALUE_NIGHT;
                    break;
                case KEY_MESSAGE_DND_OFF:
                    id = VALUE_OFF;
                    break;
            }
            // apply writes in the background, while refreshChecked corrects the tick states at
            // once.
            preference.getEditor().putInt(KEY_MESSAGE_DND, id).apply();
            refreshChecked(id);
            return true;
        }
    };

    private void refreshChecked(int id) {
        switch (id) {
            case VALUE_ON:
                on.setChecked(true);
                night.setChecked(false);
                off.setChecked(false);
                break;
            case VALUE_NIGHT:
                on.setChecked(false);
                night.setChecked(true);
                off.setChecked(false);
                break;
            case VALUE_OFF:
                on.setChecked(false);
                night.setChecked(false);
                off.setChecked(true);
                break;
        }
    }
}
