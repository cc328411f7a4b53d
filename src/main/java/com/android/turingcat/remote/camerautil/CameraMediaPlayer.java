/*
 * Wraps a Vitamio MediaPlayer that plays a stream from a path onto a SurfaceHolder and forwards
 * its prepared and size-change events to an ICameraMediaPlayer. createPlayer replaces any current
 * player, and releasePlayer tears it down on the UI thread. The Context must be an Activity,
 * because the library check, the volume stream setting and the UI-thread release all cast it.
 */
package com.android.turingcat.remote.camerautil;

import Communication.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.SurfaceHolder;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

/**
 * ice：视频播放器
 */

public class CameraMediaPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener {

	private Context mContext;
	private ICameraMediaPlayer mICameraMediaPlayer;
	/**
	 * Null until createPlayer succeeds, and null again after a failed setup or a release;
	 * isPlaying and startPlayer need it to be non-null.
	 */
	private io.vov.vitamio.MediaPlayer mMediaPlayer;

	public CameraMediaPlayer(Context mContext, ICameraMediaPlayer iCameraMediaPlayer) {
		this.mContext = mContext;
		this.mICameraMediaPlayer = iCameraMediaPlayer;
		initPlayer();
	}

	public void initPlayer(){
		LibsChecker.checkVitamioLibs((Activity) mContext);
	}
	/**
	 * Nothing here starts playback; playback begins only when startPlayer is called.
	 */
	public void createPlayer(String path,SurfaceHolder holder){
		try {
			if (mMediaPlayer != null) {
				releasePlayer();
			}
			mMediaPlayer = new io.vov.vitamio.MediaPlayer(mContext,true);
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setDisplay(holder);
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnInfoListener(this);
			mMediaPlayer.setBufferSize(0);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			// On any setup failure the partly built player is released at once on this thread and
			// the field is cleared, so no player is left.
			Logger.e("error: " + e.getMessage(), e);
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}

	public boolean isPlaying(){
		return mMediaPlayer.isPlaying();
	}

	public void startPlayer(){
		mMediaPlayer.start();
	}

	public void releasePlayer(){
		// The stop and release are posted to the UI thread, and the field is checked again there
		// because it may already be null by then.
		if (mMediaPlayer != null) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
						mMediaPlayer = null;
					}
				}
			});
		}
	}

	/**
	 * Errors and info events are consumed here and not passed on to the listener.
	 */
	@Override
	public boolean onError(io.vov.vitamio.MediaPlayer mp, int what, int extra) {
		return true;
	}

	@Override
	public boolean onInfo(io.vov.vitamio.MediaPlayer mp, int what, int extra) {
		return true;
	}

	@Override
	public void onPrepared(io.vov.vitamio.MediaPlayer mp) {
		mICameraMediaPlayer.onPrepared(mp);
	}

	@Override
	public void onVideoSizeChanged(io.vov.vitamio.MediaPlayer mp, int width, int height) {
		mICameraMediaPlayer.onVideoSizeChanged(mp,width,height);
	}

	public interface ICameraMediaPlayer{
		void onPrepared(io.vov.vitamio.MediaPlayer mp);
		void onVideoSizeChanged(io.vov.vitamio.MediaPlayer mp, int width, int height);
	}

}
