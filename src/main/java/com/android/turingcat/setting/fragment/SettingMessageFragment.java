/*
 * Shows the message settings preference screen and turns a tap on any of four keyed preferences
 * into a FragmentCallback call on the host activity, with a code from 1 to 4 and no data. onAttach
 * stores the activity as the callback, and onCreate loads the preference XML before wiring the one
 * shared listener to each preference it finds.
 */
package com.android.turingcat.setting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcatlogic.FragmentCallback;

public class SettingMessageFragment extends PreferenceFragment{
    private static final String KEY_MESSAGE_DND = "message_dnd";
    private static final String KEY_MESSAGE_TYPE1 = "message_type1";
    private static final String KEY_MESSAGE_TYPE2 = "message_type2";
    private static final String KEY_MESSAGE_TYPE3 = "message_type3";

    /**
     * The host activity, set in onAttach; the click listener calls it directly on every matched
     * tap.
     */
    private FragmentCallback callback;


    private Preference.OnPreferenceClickListener click = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            // Maps each key to a fixed code: message_dnd gives 1, message_type1 gives 2,
            // message_type2 gives 3, message_type3 gives 4; any other key sends nothing.
            switch (key){
                case KEY_MESSAGE_DND:// 勿扰模式
                    callback.onFragmentCallback(1 , null);
                    break;
                case KEY_MESSAGE_TYPE1:
                    callback.onFragmentCallback(2 , null);
                    break;
                case KEY_MESSAGE_TYPE2:
                    callback.onFragmentCallback(3 , null);
                    break;
                case KEY_MESSAGE_TYPE3:
                    callback.onFragmentCallback(4 , null);
                    break;
            }
            // Returning true marks the click as handled, even for an unmatched key.
            return true;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        try {
            // A host that does not implement FragmentCallback fails at attach time, with a message
            // naming the activity.
            callback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentCallback");
        }
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must be loaded before init, because findPreference only finds keys that the XML
        // defines.
        addPreferencesFromResource(R.xml.message);
        init();
    }

    /**
     * 初始化UI
     */
    private void init() {
        Preference mode;
        mode = findPreference(KEY_MESSAGE_DND);
        // A key absent from the XML is skipped instead of failing.
        if (mode != null) {
            mode.setOnPreferenceClickListener(click);
        }

        mode = findPreference(KEY_MESSAGE_TYPE1);
        if (mode != null) {
            mode.setOnPreferenceClickListener(click);
        }
        mode = findPreference(KEY_MESSAGE_TYPE2);
        if (mode != null) {
            mode.setOnPreferenceClickListener(click);
        }
        mode = findPreference(KEY_MESSAGE_TYPE3);
        if (mode != null) {
            mode.setOnPreferenceClickListener(click);
        }
    }
}
