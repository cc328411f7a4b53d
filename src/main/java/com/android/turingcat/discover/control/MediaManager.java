/*
 * Drives the local MediaService player. play sends the stored item to the service, start and stop
 * resume and pause it, and state and seek calls pass straight through. next and pre have no body;
 * stepping the queue goes through MediaListManager in the proxy.
 */
package com.android.turingcat.discover.control;

import Communication.log.Logger;

import com.android.turingcat.discover.data.model.MediaDetail;
import com.android.turingcat.discover.utils.MediaService;

public class MediaManager extends AbMediaManager {

    public static final String TAG = "MediaManager";

    MediaService mMediaService;
    MediaDetail mMedia;

    public MediaManager(MediaService mediaService) {
        this.mMediaService = mediaService;
    }

    @Override
    public void setPlayItem(MediaDetail media) {
        this.mMedia = media;
    }

    @Override
    public void play() {
        // With no item set, play only logs and sends nothing to the service.
        if (mMedia != null) {
            mMediaService.play(mMedia);
        }
        Logger.d(TAG, "play");
    }

    @Override
    public void start() {
        mMediaService.start();
        Logger.d(TAG, "start");
    }

    @Override
    public void stop() {
        // stop maps to pause, so a later start resumes the same media.
        mMediaService.pause();
        Logger.d(TAG, "pause");
    }

    @Override
    public void next() {
    }

    @Override
    public void pre() {
    }

    @Override
    public MediaDetail getCurMedia() {
        return mMediaService.getCurMedia();
    }

    @Override
    public boolean isPlaying() {
        return mMediaService.isPlaying();
    }

    @Override
    public int getCurPosition() {
        return mMediaService.getCurPosition();
    }

    @Override
    public void seekTo(int msec) {
        mMediaService.seekTo(msec);
    }
}
