/*
 * Shows a static prompt screen inflated from one layout; it reads no card and holds no state, and
 * instance() returns a new fragment with no arguments.
 */
package com.android.turingcat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;

/**
 * 门禁识别:提示把门禁卡靠近手机(卡片由 BaseActivity 的 NFC 处理读取)
 */
public class CardScanFragment extends Fragment {

    public static CardScanFragment instance() {
        return new CardScanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_scan, container, false);
    }
}
