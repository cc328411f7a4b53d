/*
 * Serves as the front for media controls. It owns the queue in MediaListManager and routes
 * transport commands either to a local manager or to the remote singleton, chosen by a static
 * flag. After commands it sends local broadcasts that carry the current queue item under
 * MEDIA_DATA, so receivers registered with obtainMediaFilter can refresh. Selecting and playing
 * take two steps: setPlayList or setPlayItem updates the queue, then play passes the current item
 * to the chosen manager.
 */
package com.android.turingcat.discover.control;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.android.turingcat.discover.data.model.MediaDetail;

import java.util.List;

public class MediaManagerProxy {

    public static final String ACTION_PLAY_ITEM_CHANGE = "action_play_item_change";
    public static final String ACTION_STATE_PLAYING = "action_state_playing";
    public static final String ACTION_STATE_PAUSE = "action_state_pause";
    public static final String ACTION_STATE_ERROR = "action_state_error";
    public static final String MEDIA_DATA = "media_data";

    private LocalBroadcastManager mLocalBroadcast;

    private MediaListManager mListManager;
    private AbMediaManager mLocalManager;
    private AbMediaManager mRemoteManager;
    /**
     * Static, so the local or remote choice is shared by all proxies.
     */
    private static boolean isLocalControl = false;

    public MediaManagerProxy(Context context) {
        this.mRemoteManager = MediaRemoteManager.intance();
        this.mLocalBroadcast = LocalBroadcastManager.getInstance(context);

        this.mListManager = new MediaListManager();
    }

    /**
     * Until this is set, local control leaves mLocalManager null, and checkControl turns commands
     * into no-ops that return false or 0.
     */
    public void setLocalControl(AbMediaManager control) {
        mLocalManager = control;
    }

    public void localControl() {
        // Switches to local control only when a queue exists; otherwise the remote stays in
        // charge.
        if (mListManager.hasPlayList()) {
            isLocalControl = true;
        }
    }

    public void remoteControl() {
        isLocalControl = false;
    }

    public boolean isLocalControl() {
        return isLocalControl;
    }

    public void setPlayList(List<MediaDetail> medias, int pos) {
        mListManager.setPlayList(medias, pos);
        sendBroadcast(ACTION_PLAY_ITEM_CHANGE);
    }

    public void setPlayItem(MediaDetail media) {
        mListManager.setPlayItem(media);
        sendBroadcast(ACTION_PLAY_ITEM_CHANGE);
    }

    public boolean next() {
        // With a local queue only the position moves and nothing plays, so play must follow;
        // without one, the remote gets next, a playing broadcast is sent, and false is returned.
        boolean result;
        if (mListManager.hasPlayList()) {
            mListManager.next();
            result = true;
        } else {
            mRemoteManager.next();
            sendBroadcast(ACTION_STATE_PLAYING);
            result = false;
        }
        return result;
    }

    public boolean pre() {
        boolean result;
        if (mListManager.hasPlayList()) {
            mListManager.pre();
            result = true;
        } else {
            mRemoteManager.pre();
            sendBroadcast(ACTION_STATE_PLAYING);
            result = false;
        }
        return result;
    }

    public MediaDetail getCurMedia() {
        return mListManager.getCurPlayItem();
    }

    public void changePlayMode() {
        if (mListManager.hasPlayList()) {
            mListManager.changePlayMode();
        }
    }

    public int getPlayMode() {
        return mListManager.getPlayMode();
    }

    public void play() {
        AbMediaManager controlObj = getCurManager();
        if (checkControl(controlObj)) {
            // The current item may be null when the queue is empty; the remote manager then sends
            // a plain play command.
            controlObj.setPlayItem(mListManager.getCurPlayItem());
            controlObj.play();
            sendBroadcast(ACTION_STATE_PLAYING);
        }
    }

    public void start() {
        AbMediaManager controlObj = getCurManager();
        if (checkControl(controlObj)) {
            controlObj.start();
            sendBroadcast(ACTION_STATE_PLAYING);
        }
    }

    public void stop() {
        AbMediaManager controlObj = getCurManager();
        if (checkControl(controlObj)) {
            controlObj.stop();
            sendBroadcast(ACTION_STATE_PAUSE);
        }
    }

    public boolean isPlaying() {
        AbMediaManager controlObj = getCurManager();
        return checkControl(controlObj) ? controlObj.isPlaying() : false;
    }

    public int getCurPosition() {
        AbMediaManager controlObj = getCurManager();
        return checkControl(controlObj) ? controlObj.getCurPosition() : 0;
    }

    public void seekTo(int progress) {
        AbMediaManager controlObj = getCurManager();
        if (checkControl(controlObj)) {
            controlObj.seekTo(progress);
        }
    }

    public void sendBroadcast(String action) {
        mLocalBroadcast.sendBroadcast(obtainIntent(action));
    }

    public static IntentFilter obtainMediaFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_STATE_PLAYING);
        intentFilter.addAction(ACTION_STATE_PAUSE);
        intentFilter.addAction(ACTION_STATE_ERROR);
        intentFilter.addAction(ACTION_PLAY_ITEM_CHANGE);
        return intentFilter;
    }

    private Intent obtainIntent(String action) {
        Intent intent = new Intent(action);
        // Every broadcast carries the current queue item, which is null when no queue exists.
        intent.putExtra(MEDIA_DATA, mListManager.getCurPlayItem());
        return intent;
    }

    private boolean checkControl(AbMediaManager controlObj) {
        return controlObj != null;
    }

    private AbMediaManager getCurManager() {
        // Chooses the manager for each command at call time, so toggling the flag redirects the
        // next command.
        return isLocalControl ? mLocalManager : mRemoteManager;
    }
}
