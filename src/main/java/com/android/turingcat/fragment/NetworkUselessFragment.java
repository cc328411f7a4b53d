/*
 * Inflates the no-network prompt layout and does nothing else; it keeps no state, reads no
 * arguments and has no factory, so it is built with its default constructor.
 */
package com.android.turingcat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;

/**
 * 没有网络时显示的提示页
 */
public class NetworkUselessFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_network_useless, container, false);
    }
}
