/*
 * Shows the music entry page: a back arrow, a title, and two entries whose clicks are passed to
 * the host activity through Callback, leaving the navigation itself to the host.
 */
package com.android.turingcat.discover.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.fragment.AbstractBaseFragment;

/**
 * 音乐(FM|音乐收藏)
 */
public class MediaMainFragment extends AbstractBaseFragment {

    private Callback mCallBack;

    public MediaMainFragment() {

    }

    public static MediaMainFragment instance() {
        return new MediaMainFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callback; otherwise this cast throws ClassCastException
        // on attach.
        mCallBack = (Callback) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.initial_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.onBackPressed();
            }
        });
        ((TextView) view.findViewById(R.id.initial_top_title)).setText(R.string.main_discover_item_music);
        view.findViewById(R.id.view_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.collectionFromMediaMainFragment();
            }
        });
        view.findViewById(R.id.view_fm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.mediaFromMediaMainFragment();
            }
        });
    }


    /**
     * The host implements one method per entry: the collection view and the FM view each call
     * their own.
     */
    public interface Callback {
        public void collectionFromMediaMainFragment();
        public void mediaFromMediaMainFragment();
    }
}
