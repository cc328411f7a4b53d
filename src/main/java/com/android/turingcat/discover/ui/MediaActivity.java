/*
 * Hosts the media screens: a container that swaps between the main, media and collection
 * fragments, and a bottom slot for the now-playing fragment. The activity binds to MediaService
 * between onStart and onStop and stores the binder's MediaManagerProxy, which fragments reach
 * through IMediaController. The proxy is null until the first connection, so playback actions
 * check it first. Picking media from a list, a search result or the collection sets it on the
 * proxy and opens a bottom option list; the tapped option's text then selects local play, remote
 * play, saving or deleting.
 */
package com.android.turingcat.discover.ui;

import LogicLayer.database.RemoteMusicOprator;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.dialogfragment.CommonBottomListFragment;
import com.android.turingcat.discover.control.MediaManagerProxy;
import com.android.turingcat.discover.data.model.MediaDetail;
import com.android.turingcat.discover.others.Options;
import com.android.turingcat.discover.utils.MediaService;
import com.android.turingcatlogic.util.FragmentUtil;

import java.util.List;

public class MediaActivity extends BaseActivity implements MediaMainFragment.Callback, MediaFragment.Callback, MediaPlayItemFragment.Callback, IMediaController, CommonBottomListFragment.Callback, CollectionFragment.Callback {
    /**
     * Request code for SearchActivity; onActivityResult acts only on results carrying this code.
     */
    public final static int REQUEST_CODE = 1000;
    private RemoteMusicOprator mMusicOprator;
    private final String TAG = "MediaActivity";

    private MediaManagerProxy mMediaManagerProxy;
    private Intent mServiceIntent;
    private ServiceConnection mServiceConnection;

    /**
     * The two option lists differ only in their last entry: collection for browsing, delete for
     * the collection screen.
     */
    private MediaOptions mOptions;
    private MediaCollectionOptions mCollectionOptions;

    @Override
    protected void init() {
        mOptions = new MediaOptions(this);
        mCollectionOptions = new MediaCollectionOptions(this);
        setContentView(R.layout.activity_media);
        replaceFragment(R.id.fl_container, MediaMainFragment.instance());
        mMusicOprator = new RemoteMusicOprator();
    }


    @Override
    protected void onStart() {
        super.onStart();

        // A new connection is created on each start, and onStop must unbind this same object.
        mServiceIntent = new Intent(this, MediaService.class);
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MediaService.MediaBinder mediaBinder = (MediaService.MediaBinder) service;
                mMediaManagerProxy = mediaBinder.getMediaManager();
                // The play-item fragment is added only when the bottom slot is empty, so a
                // reconnect after a restart does not stack a second one.
                if (getSupportFragmentManager().findFragmentById(R.id.v_bottom) == null) {
                    FragmentUtil.add(MediaActivity.this, false, R.id.v_bottom, MediaPlayItemFragment.instance());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(mServiceConnection);
    }

    @Override
    public void collectionFromMediaMainFragment() {
        FragmentUtil.replace(this, true, R.id.fl_container, CollectionFragment.instance());
    }

    @Override
    public void mediaFromMediaMainFragment() {
        FragmentUtil.replace(this, true, R.id.fl_container, MediaFragment.instance());
    }

    @Override
    public void searchFromMediaFragment() {
        Intent i = SearchActivity.obtainIntent(this);
        startActivityForResult(i, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {

            // The result intent must carry a MediaDetail parcel under the "data" key.
            MediaDetail media = data.getParcelableExtra("data");
            // When the service is not yet bound, the search result is dropped and no option list
            // is shown.
            if (mMediaManagerProxy != null) {
                mMediaManagerProxy.setPlayItem(media);
                CommonBottomListFragment.intance(mOptions.options, "").show(getSupportFragmentManager(), "CommonBottomListFragment");
            }
        }
    }

    @Override
    public void backFromMediaFragment() {
        onBackPressed();
    }

    @Override
    public void playFromMediaFragment(List<MediaDetail> datas, int position) {
        if (mMediaManagerProxy != null) {
            mMediaManagerProxy.setPlayList(datas, position);
            CommonBottomListFragment.intance(mOptions.options, "").show(getSupportFragmentManager(), "CommonBottomListFragment");
        }
    }

    @Override
    public void onCancelFromBottomListFragment(CommonBottomListFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onItemClickFromBottomListFragment(CommonBottomListFragment dialog, View v, int position, String name) {
        dialog.dismiss();
        // The tapped option is identified by comparing its text with the strings held by mOptions.
        if (mOptions.localPlay.equals(name) && mMediaManagerProxy != null) {
            //本地播放
            mMediaManagerProxy.stop();
            mMediaManagerProxy.localControl();
            if (mMediaManagerProxy.isLocalControl()) {
                mMediaManagerProxy.play();
            }
        } else if (mOptions.ctrlPlay.equals(name) && mMediaManagerProxy != null) {
            //遥控播放
            mMediaManagerProxy.stop();
            // Same pattern for remote control: play resumes only if the proxy is no longer in
            // local control.
            mMediaManagerProxy.remoteControl();
            if (!mMediaManagerProxy.isLocalControl()) {
                mMediaManagerProxy.play();
            }
        } else if (mOptions.collection.equals(name) && mMediaManagerProxy != null) {
            MediaDetail curMedia = mMediaManagerProxy.getCurMedia();
            // With no current media, the collect option does nothing.
            if (curMedia != null) {
                curMedia.save();
            }
        } else if (mOptions.delete.equals(name) && mMediaManagerProxy != null) {
            // Deleting works only when a fragment tagged CollectionFragment is present; the
            // deleted media is then cleared from the proxy.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("CollectionFragment");
            if (fragment != null && fragment instanceof CollectionFragment) {
                CollectionFragment collectionFragment = (CollectionFragment) fragment;
                MediaDetail curMedia = mMediaManagerProxy.getCurMedia();
                collectionFragment.delete(curMedia.mId);
                mMediaManagerProxy.setPlayItem(null);
            }
        }
    }

    @Override
    public void selectMediaFromCollectionFragment(MediaDetail media) {
        // Uses the collection option set, so the sheet offers delete instead of collect.
        if (mMediaManagerProxy != null) {
            mMediaManagerProxy.setPlayItem(media);
            CommonBottomListFragment.intance(mCollectionOptions.options, "").show(getSupportFragmentManager(), "CommonBottomListFragment");
        }
    }

    @Override
    public void clickParentViewFormMediaPlayItemFragment(MediaDetail media) {
        // Tapping the now-playing bar opens the full-screen player for that media.
        Intent intent = MediaFullActivity.obtainIntent(this, media);
        startActivity(intent);
    }

    @Override
    public MediaManagerProxy getMediaManager() {
        return mMediaManagerProxy;
    }


    /**
     * Options shown for media picked from a list or search: local play, remote play, collect.
     */
    private class MediaOptions extends Options {

        public MediaOptions(Context context) {
            super(context);
        }

        @Override
        protected void initOptions(List<String> options) {
            options.add(localPlay);
            options.add(ctrlPlay);
            options.add(collection);
        }
    }


    /**
     * Options shown for media picked from the collection: local play, remote play, delete.
     */
    private class MediaCollectionOptions extends Options {

        public MediaCollectionOptions(Context context) {
            super(context);
        }

        @Override
        protected void initOptions(List<String> options) {
            options.add(localPlay);
            options.add(ctrlPlay);
            options.add(delete);
        }
    }
}
