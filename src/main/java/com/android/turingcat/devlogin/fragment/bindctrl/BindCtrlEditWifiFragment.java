/*
 * Base fragment for the controller-binding steps that copies the boolean argument "edit_wifi" into
 * mIsEditWifi when its view is created. Subclasses call super.onCreateView first, so the flag is
 * set before they build their own views.
 */
package com.android.turingcat.devlogin.fragment.bindctrl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.fragment.AbstractBaseFragment;

public class BindCtrlEditWifiFragment extends AbstractBaseFragment {

    /**
     * 编辑WIFI
     */
    public boolean mIsEditWifi = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (getArguments() != null) {
            mIsEditWifi = getArguments().getBoolean("edit_wifi", false);
        }

        return super.onCreateView(inflater,container,savedInstanceState);
    }


}
