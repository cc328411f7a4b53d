/*
 * Controls playback on a remote device through CmdInterface: each transport command becomes a
 * playMusicList call with a RemoteMusicOprator action code. The playing flag follows the commands
 * sent and is never read back from the device, and position and seek do nothing. A stored item is
 * turned into a one-element JSON song list when played.
 */
package com.android.turingcat.discover.control;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.database.RemoteMusicOprator;

import com.android.turingcat.discover.data.model.MediaDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaRemoteManager extends AbMediaManager {

    /**
     * Shared instance, created on the first intance call.
     */
    public static MediaRemoteManager sRemoteManager = null;
    /**
     * Records the last command sent (true after play, start, next or pre, and false after stop),
     * not the device's actual state.
     */
    private boolean isPlaying = false;

    private MediaDetail mMedia;

    private MediaRemoteManager() {
    }

    public static MediaRemoteManager intance() {
        if (sRemoteManager == null) {
            synchronized (MediaRemoteManager.class) {
                sRemoteManager = new MediaRemoteManager();
            }
        }
        return sRemoteManager;
    }

    /**
     * Builds one JSON object per non-null media. fromType and musicType are fixed at 0, and a
     * JSONException on any field drops that media from the array.
     */
    private JSONArray obtainMediaJsonArray(MediaDetail... medias) {
        JSONArray array = new JSONArray();
        if (medias != null) {
            for (MediaDetail media : medias) {
                if (media != null) {
                    JSONObject o = new JSONObject();
                    try {
                        o.put("artistName", media.mArtist);
                        o.put("cover", media.mIconUrl);
                        o.put("fromType", 0);
                        o.put("musicId", media.mId);
                        o.put("musicType", 0);
                        o.put("musicUrl", media.mUrl);
                        o.put("name", media.mName);
                        array.put(o);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return array;
    }

    @Override
    public void play() {

        isPlaying = true;
        // With an item set, it is sent as a song list; without one, a plain play command is sent
        // instead.
        if (mMedia != null) {
            JSONArray array = obtainMediaJsonArray(mMedia);
            CmdInterface.instance().playMusicList(array, RemoteMusicOprator.SYNC_MUSIC_SONG, -1, null);
        } else {
            CmdInterface.instance().playMusicList(null, RemoteMusicOprator.SYNC_MUSIC_PLAY, -1, null);
        }
    }

    @Override
    public void start() {
        isPlaying = true;
        CmdInterface.instance().playMusicList(null, RemoteMusicOprator.SYNC_MUSIC_PLAY, -1, null);
    }

    @Override
    public void stop() {
        isPlaying = false;
        CmdInterface.instance().playMusicList(null, RemoteMusicOprator.SYNC_MUSIC_STOP, -1, null);
    }

    @Override
    public void next() {
        isPlaying = true;
        CmdInterface.instance().playMusicList(null, RemoteMusicOprator.SYNC_MUSIC_NEXT, -1, null);
    }

    @Override
    public void pre() {
        isPlaying = true;
        CmdInterface.instance().playMusicList(null, RemoteMusicOprator.SYNC_MUSIC_PRE, -1, null);
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public MediaDetail getCurMedia() {
        return mMedia;
    }

    @Override
    public int getCurPosition() {
        // Always 0 because remote progress is not tracked.
        return 0;
    }

    @Override
    public void seekTo(int progress) {

    }

    @Override
    public void setPlayItem(MediaDetail item) {
        this.mMedia = item;
    }
}
