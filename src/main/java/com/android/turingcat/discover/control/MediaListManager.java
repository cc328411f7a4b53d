/*
 * Keeps the play queue: a source list as given, a play list derived from it by play mode, and a
 * position into the play list. The current mode is the head of a static rotating list, so a mode
 * change affects every instance. Each rebuild keeps the current song selected where it still
 * appears. next and pre step the position with wraparound, and getCurPlayItem reads the song at
 * that position, or null when there is none.
 */
package com.android.turingcat.discover.control;

import Communication.log.Logger;

import com.android.turingcat.discover.data.model.MediaDetail;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MediaListManager {

    public static final String TAG = "MediaListManager";

    /**
     * Source-only marker for ints that hold a PLAY_MODE value; nothing checks it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayMode {

    }
    public static final int PLAY_MODE_ORDER = 0;
    public static final int PLAY_MODE_RANDOM = 1;
    public static final int PLAY_MODE_SINGLE = 2;


    private static final int INVALID_PLAY_POS = -1;
    /**
     * Head is the current mode; being static, the mode is shared across instances.
     */
    protected static LinkedList<Integer> playModes = new LinkedList<>();
    static {
        playModes.add(PLAY_MODE_ORDER);
        playModes.add(PLAY_MODE_RANDOM);
        playModes.add(PLAY_MODE_SINGLE);
    }

    private List<MediaDetail> mSourceList = new ArrayList<MediaDetail>();
    private List<MediaDetail> mPlayList = new ArrayList<MediaDetail>();
    private int mPlayPos = INVALID_PLAY_POS;

    /**
     * Brings any index into range. Java % can be negative, so with 5 songs -1 gives -1 + 5 = 4,
     * and 5 gives 0. One song always gives 0, and an empty list gives INVALID_PLAY_POS.
     */
    private void setPlayPos(int pos) {
        int playLen = mPlayList.size();
        if (playLen > 0) {
            if (playLen == 1) {
                mPlayPos = 0; // 如果只有一首歌，那么就循环播这一首
                return;
            } else {
                int tempPos = pos % playLen;
                if (tempPos >= 0) {
                    mPlayPos = tempPos;
                } else {
                    mPlayPos = tempPos + playLen;
                }
            }
        } else {
            mPlayPos = INVALID_PLAY_POS;
        }
        Logger.d(TAG, "mPlayPos = " + mPlayPos);
    }

    public void next() {
        int pos = mPlayPos + 1;
        setPlayPos(pos);
    }

    public void pre() {
        int pos = mPlayPos - 1;
        setPlayPos(pos);
    }

    /**
     * Rotates the modes ORDER to RANDOM to SINGLE and back to ORDER. The current song is read
     * before the rebuild because updatePlayList clears mPlayList, and the song is then found again
     * in the new list.
     */
    public void changePlayMode() {
        int oldPlayMode = playModes.remove(0);
        playModes.addLast(oldPlayMode);

        if (mPlayPos != INVALID_PLAY_POS) {
            MediaDetail media = mPlayList.get(mPlayPos);
            updatePlayList();
            int newPos = updatePlayPos(media);
            setPlayPos(newPos);
        }
    }

    private void updatePlayList() {
        // Read before the clear, because getCurPlayItem indexes into mPlayList.
        MediaDetail curMedia = getCurPlayItem();
        mPlayList.clear();
        if (mSourceList.size() == 0) {
            return;
        }

        @PlayMode int playMode = getPlayMode();
        switch (playMode) {
            case PLAY_MODE_ORDER:
                mPlayList.addAll(mSourceList);
                break;
            case PLAY_MODE_RANDOM:
                mPlayList.addAll(mSourceList);
                Collections.shuffle(mPlayList);
                break;
            case PLAY_MODE_SINGLE:
                // Keeps only the current song; if it is null or not in the source list, indexOf
                // gives -1 and the first source song is used.
                int srcPos = mSourceList.indexOf(curMedia);
                MediaDetail data = mSourceList.get(srcPos >= 0 ? srcPos : 0);
                mPlayList.add(data);
                break;
        }
    }

    public void setPlayList(List<MediaDetail> datas, int position) {
        // A null list or an out-of-range position is ignored, and the queue is left unchanged.
        if (datas != null && position >= 0 && datas.size() > position) {
            setPlayList(datas, datas.get(position));
        }
    }

    private void setPlayList(List<MediaDetail> datas, MediaDetail curMedia) {
        if (datas != null) {
            mSourceList.clear();
            mSourceList.addAll(datas);

            updatePlayList();
            // In single mode updatePlayList kept the previously current song; swapping in curMedia
            // makes the new selection the lone entry.
            if (getPlayMode() == PLAY_MODE_SINGLE && mPlayList.size() == 1) {
                mPlayList.set(0, curMedia);
            }
            int newPos = updatePlayPos(curMedia);
            setPlayPos(newPos);
        }
    }

    /**
     * Builds a one-song queue, so next and pre stay on this song.
     */
    public void setPlayItem(MediaDetail media) {
        List<MediaDetail> list = new ArrayList<>();
        list.add(media);
        setPlayList(list, media);
    }

    private int updatePlayPos(MediaDetail curMedia) {
        int pos = mPlayList.indexOf(curMedia);
        // Falls back to the first entry when the song is not in the play list.
        if (pos == -1) {
            pos = 0;
        }
        return pos;
    }

    public int getPlayMode() {
        return playModes.get(0);
    }

    public MediaDetail getCurPlayItem() {
        return mPlayPos != INVALID_PLAY_POS ? mPlayList.get(mPlayPos) : null;
    }

    public boolean hasPlayList() {
        return mPlayList.size() > 0;
    }

}
