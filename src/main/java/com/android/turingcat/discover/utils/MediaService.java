/*
 * Plays one media stream at a time in a bound Service. It reports state changes as broadcasts
 * through a MediaManagerProxy that clients obtain from the binder. play requests audio focus,
 * resets the player and starts async preparation. The prepared listener then marks the player
 * ready and starts playback, and the completion listener asks the proxy to advance and play. The
 * focus listener pauses on any loss and resumes on regain only after a transient loss during
 * playback. onDestroy releases the player and abandons focus.
 */
package com.android.turingcat.discover.utils;

import Communication.log.Logger;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.turingcat.discover.control.MediaManager;
import com.android.turingcat.discover.control.MediaManagerProxy;
import com.android.turingcat.discover.data.model.MediaDetail;

import java.io.IOException;

public class MediaService extends Service {
    public static final String TAG = "MediaService";
    private MediaPlayer mMediaPlayer; //媒体播放器对象
    private AudioManager mAudioManager;
    private MediaDetail mMediaData; //当前播放的媒体
    private MediaManagerProxy mMediaManagerProxy;
    /**
     * Records whether playback was running when a transient focus loss hit, so a later focus gain
     * resumes only in that case.
     */
    boolean mPausedByTransientLossOfFocus = false;
    private boolean mPrepared = false;

    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener
            = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // Both losses pause and broadcast a paused state. While playing, a transient loss
                // sets the flag and a permanent loss clears it; if not playing, it keeps its old
                // value. Example: playing, a call takes focus transiently, so the flag is true and
                // playback pauses; on regain the flag is cleared and playback starts.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (isPlaying()) {
                        mPausedByTransientLossOfFocus =
                                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                    }
                    pause();
                    mMediaManagerProxy.sendBroadcast("action_state_pause");
                    break;
                // Focus values not listed here, such as AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, cause
                // no action.
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (!isPlaying() && mPausedByTransientLossOfFocus) {
                        mPausedByTransientLossOfFocus = false;
                        start();
                        mMediaManagerProxy.sendBroadcast("action_state_playing");
                    }
                    break;
            }
        }
    };

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, "onBind");
        // Each bind gets a new binder, but every binder returns the same proxy created in
        // onCreate.
        return new MediaBinder();
    }

    public class MediaBinder extends Binder {
        public MediaManagerProxy getMediaManager() {
            return mMediaManagerProxy;
        }
    }

    @Override
    public void onCreate() {
        Logger.d(TAG, "onCreate");
        super.onCreate();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The proxy is given this service and a local MediaManager, and clients drive playback
        // through it.
        mMediaManagerProxy = new MediaManagerProxy(this);
        mMediaManagerProxy.setLocalControl(new MediaManager(this));
        // Playback begins as soon as preparation finishes, so play() needs no separate start call.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {
                mPrepared = true;
                mMediaManagerProxy.sendBroadcast("action_state_playing");
                MediaService.this.start();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Clears mPrepared so seekTo is ignored after an error. Returning false makes
                // MediaPlayer also call the completion listener, which moves to the next item.
                mPrepared = false;
                mMediaManagerProxy.sendBroadcast("action_state_error");
                return false;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Advances the proxy's position before asking it to play, so the following item
                // starts after each finished one.
                mMediaManagerProxy.next();
                mMediaManagerProxy.play();
            }
        });

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy");
        super.onDestroy();
        mMediaPlayer.release();
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
    }

    /**
     * If focus is refused, the player is left untouched and clients are told playback is paused.
     * On success, mPrepared is cleared and the player reset before the new source is set, so seeks
     * are ignored until onPrepared. The item is recorded before setDataSource, so getCurMedia
     * reports it even if setting the source fails.
     */
    public void play(@NonNull MediaDetail mediaData) {
        int status = mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (status != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mMediaManagerProxy.sendBroadcast("action_state_pause");
        } else {
            try {
                mPrepared = false;
                mMediaPlayer.reset();
                mMediaData = mediaData;
                mMediaPlayer.setDataSource(mediaData.mUrl);
                // Returns at once; the prepared or error listener reports the outcome.
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                mMediaManagerProxy.sendBroadcast("action_state_error");
            }
        }
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public MediaDetail getCurMedia() {
        return mMediaData;
    }

    /**
     * Duration and position are in milliseconds, as MediaPlayer returns them.
     */
    public int getTotalTime() {
        return mMediaPlayer.getDuration();
    }

    public int getCurPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * Calls made before preparation completes, or after an error, are dropped silently.
     */
    public void seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        }
    }
}
