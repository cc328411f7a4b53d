/*
 * Shows an empty-room placeholder. instance() packs the room into the arguments under the key
 * "room" before returning the fragment, and the view is inflated from a fixed layout with no
 * listeners.
 */
package com.android.turingcat.remote.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcatlogic.Room;

/**
 * 房间里没有电器时显示的空白页
 */
public class BlankFragment extends Fragment {

    public static BlankFragment instance(Room room) {
        BlankFragment fragment = new BlankFragment();
        Bundle args = new Bundle();
        args.putSerializable("room", room);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_controller_blank, null);
    }
}
