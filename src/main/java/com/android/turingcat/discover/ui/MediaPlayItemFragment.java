/*
 * Shows a compact player bar for the current media with a play/pause icon. The MediaManagerProxy
 * comes from the host activity's IMediaController in onAttach. The bar is redrawn in onResume
 * through updateUi and on each local media broadcast received between onStart and onStop. Clicking
 * the bar hands the current media to the host through Callback, and the state icon toggles
 * playback through the proxy.
 */
package com.android.turingcat.discover.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.discover.control.MediaManagerProxy;
import com.android.turingcat.discover.data.model.MediaDetail;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcatlogic.App;

/**
 * 播放模块,显示状态,根据状态跳转相应界面
 */

public class MediaPlayItemFragment extends AbstractBaseFragment {

    public static final String TAG = "MediaPlayItemFragment";
    public static final String DEGREE = "degree";

    private MediaDetail mMedia;

    private ImageView mIvThumb;
    private TextView mTvName;
    private TextView mTvArtist;
    private ImageView mIvState;

    // 媒体广播的Filter
    private IntentFilter mMediaFilter;
    private Callback mCallback;

    /**
     * Fetched once on attach; if it is null, updateUi does nothing and the toggle is ignored.
     */
    private MediaManagerProxy mManagerProxy;


    // 1.广播数据,展示数据
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Uses MediaFullActivity's key, since both screens handle the same broadcasts.
            MediaDetail media = intent.getParcelableExtra(MediaFullActivity.MEDIA_DATA);
            mMedia = media;
            initViewFromMedia(mMedia);
            switch (action) {
                case "action_state_error":
                    break;
                default:
                    initViewFromState();
                    break;
            }
        }
    };

    public MediaPlayItemFragment() {
    }

    public static MediaPlayItemFragment instance() {
        return new MediaPlayItemFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement both Callback and IMediaController; otherwise these casts throw
        // ClassCastException.
        mCallback = (Callback) activity;
        mManagerProxy = ((IMediaController) activity).getMediaManager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so it exists before onStart registers the receiver.
        mMediaFilter = MediaManagerProxy.obtainMediaFilter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_play_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes mMedia, which is null when nothing is current.
                mCallback.clickParentViewFormMediaPlayItemFragment(mMedia);
            }
        });

        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvArtist = (TextView) view.findViewById(R.id.tv_artist);
        mIvThumb = (ImageView) view.findViewById(R.id.ic_thumb);
        mIvState = (ImageView) view.findViewById(R.id.icon_media_state);
        mIvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is not redrawn here; it changes on the next broadcast or updateUi call.
                if (null != mManagerProxy && mManagerProxy.isPlaying()) {
                    mManagerProxy.stop();
                } else if (null != mManagerProxy) {
                    mManagerProxy.start();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches changes made while stopped, when the receiver was unregistered.
        updateUi();
    }

    // 2.根据数据,展示UI
    void initViewFromMedia(MediaDetail media) {
        // With no media, a fixed label replaces the name, the artist is hidden, and the small
        // default thumbnail is used.
        if (media == null) {
            mTvName.setText(R.string.ctrl_music);
            mTvArtist.setVisibility(View.GONE);
            mIvThumb.setImageResource(R.drawable.bg_media_default_little);
        } else {
            // Only local control loads the media's own icon; otherwise the default thumbnail is
            // kept.
            if (mManagerProxy != null && mManagerProxy.isLocalControl()) {
                mTvName.setText(media.mName);
                mTvArtist.setVisibility(View.VISIBLE);
                mTvArtist.setText(media.mArtist);
                media.setIcon(mIvThumb);
            } else {
                mTvName.setText(media.mName);
                mTvArtist.setVisibility(View.VISIBLE);
                mTvArtist.setText(media.mArtist);
                mIvThumb.setImageResource(R.drawable.bg_media_default_little);
            }

        }
    }

    // 3.控制UI
    void initViewFromState() {
        if (mManagerProxy != null && mManagerProxy.isPlaying()) {
            mIvState.setImageResource(R.drawable.ic_music_small_stop);
        } else {
            mIvState.setImageResource(R.drawable.ic_music_small_play);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop.
        LocalBroadcastManager.getInstance(App.context).registerReceiver(mReceiver, mMediaFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(App.context).unregisterReceiver(mReceiver);
    }

    public void updateUi() {
        if (mManagerProxy != null) {
            // Takes the media from the proxy rather than from the last broadcast, so it is current
            // after a pause.
            mMedia = mManagerProxy.getCurMedia();
            initViewFromMedia(mMedia);
            initViewFromState();
        }
    }

    public interface Callback {
        void clickParentViewFormMediaPlayItemFragment(MediaDetail media);
    }
}
