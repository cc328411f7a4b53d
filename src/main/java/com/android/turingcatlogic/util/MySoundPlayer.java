/*
 * Plays raw-resource sounds from a singleton bound to App.context. Long sounds share one static
 * MediaPlayer, which each new request stops and reloads. Short sounds use one lazily created
 * SoundPool whose sample ids are cached per resource. Every public method only queues a Runnable
 * on ThreadPoolManager, so calls return at once and the blocking prepare and load work runs off
 * the caller's thread; the order in which queued tasks run depends on that pool.
 */
package com.android.turingcatlogic.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MySoundPlayer {

    private MySoundPlayer(Context context) {
        this.context = context;
    }

    private static MySoundPlayer instance;
    /**
     * Only one long sound plays at a time, and starting another replaces the current one.
     */
    private static MediaPlayer mediaPlayerLong;
    private Context context;
    private static SoundPool pool;
    /**
     * Maps a raw resource id to its SoundPool sample id, so each resource is loaded once until
     * stopShortSound clears the map.
     */
    private static Map<Integer, Integer> mPoolResMap = new HashMap<Integer, Integer>();
    /**
     * Stream ids returned by play, kept so stopShortSound can stop them. Copy-on-write lets
     * iteration run while the load listener adds to the list.
     */
    private static List<Integer> mPoolStreamIds = new CopyOnWriteArrayList<Integer>();

    /**
     * Synchronized so that concurrent first calls build a single instance.
     */
    public synchronized static MySoundPlayer getInstance() {
        if (instance == null)
            instance = new MySoundPlayer(App.context);
        return instance;

    }

    /**
     * stream is an AudioManager stream type such as STREAM_MUSIC and is applied before
     * setDataSource.
     */
    public void playLongSound(final int soundRaw, final boolean isLoop, final int stream) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayerLong == null) {
                        mediaPlayerLong = new MediaPlayer();
                    } else {
                        // Stop in this task. The reset below is what returns the
                        // player to the idle state that setDataSource requires.
                        if (mediaPlayerLong.isPlaying()) {
                            mediaPlayerLong.stop();
                        }
                        mediaPlayerLong.reset();
                    }
                    AssetFileDescriptor afd = context.getResources().openRawResourceFd(soundRaw);
                    if (afd != null) {
                        mediaPlayerLong.setAudioStreamType(stream);
                        mediaPlayerLong.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        mediaPlayerLong.setLooping(isLoop);
                        // prepare blocks until the data is ready, which is one reason this runs on
                        // a pool thread.
                        mediaPlayerLong.prepare();
                        mediaPlayerLong.start();

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    
    /**
     * Same sequence as the overload above, with the stream fixed to STREAM_NOTIFICATION.
     */
    public void playLongSound(final int soundRaw, final boolean isLoop) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayerLong == null) {
                        mediaPlayerLong = new MediaPlayer();
                    } else {
                        if (mediaPlayerLong.isPlaying()) {
                            mediaPlayerLong.stop();
                        }
                        mediaPlayerLong.reset();
                    }
                    AssetFileDescriptor afd = context.getResources().openRawResourceFd(soundRaw);
                    if (afd != null) {
                        mediaPlayerLong.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                        mediaPlayerLong.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        mediaPlayerLong.setLooping(isLoop);
                        mediaPlayerLong.prepare();
                        mediaPlayerLong.start();

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void stopPlayLong() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Only a player that is playing gets stopped and reset; a paused or finished one
                // is left as it is.
                if (mediaPlayerLong != null && mediaPlayerLong.isPlaying()) {
                    mediaPlayerLong.stop();
                    mediaPlayerLong.reset();
                }
            }
        });
    }

    public void playShortSound(int soundId) {
        playShortSound(soundId, AudioManager.STREAM_NOTIFICATION);
    }
    
    public void playShortSound(final int soundId, final int stream) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The pool holds up to 5 streams and takes the stream type of the first call only;
                // later stream arguments do not change it.
                if (pool == null) {
                    pool = new SoundPool(5, stream, 0);
                    // load is asynchronous, so the first request for a sound plays here, once its
                    // sample finishes loading, rather than right after load returns.
                    pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool,
                                int sampleId, int status) {
                            mPoolStreamIds.add(pool.play(sampleId, 1, 1, 1, 0, 1));
                        }
                    });

                }

                // On a cache hit the sample is already loaded and plays at once.
                Integer sampleId = mPoolResMap.get(soundId);
                if (sampleId != null) {
                    mPoolStreamIds.add(pool.play(sampleId, 1, 1, 1, 0, 1));
                } else {
                    int soundIdToBePlayed = pool.load(context, soundId, 1);
                    mPoolResMap.put(soundId, soundIdToBePlayed);

                }
            }
        });
    }

    public void stopShortSound() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // While no sample is recorded, nothing is stopped.
                if (pool != null && mPoolResMap.size() > 0) {
                    for (int id : mPoolStreamIds) {
                        pool.stop(id);
                    }
                    mPoolStreamIds.clear();
                    // Clearing the map makes the next request reload the sample, which then plays
                    // through the load listener.
                    mPoolResMap.clear();
                }
            }
        });
    }
}
