/*
 * Gives click feedback for remote buttons: a short click sound and a 100 ms vibration, each gated
 * by a saved preference that defaults to on.
 */
package com.android.turingcat.remote;

import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SPConst;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.android.turingcat.R;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.MySoundPlayer;

public class RemoteUtil {

	/**
	 * 当用户点击Remote时，会有声音和震动反馈
	 */
	public static void onRemoteBtnClickFeedback() {
		AudioManager am = (AudioManager) App.context
				.getSystemService(Context.AUDIO_SERVICE);
		// Sound plays only in normal ringer mode; silent and vibrate modes suppress it before the
		// preference is read.
		boolean shouldPlaySound = am.getRingerMode() != AudioManager.RINGER_MODE_SILENT
				&& am.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE;
		if (shouldPlaySound) {
			boolean remoteSoundSwitchIsOn = SPUtils
					.getPrefBoolean(SPConst.SETTING_REMOTE_SOUND_SWITCH, true);
			if (remoteSoundSwitchIsOn) {
				MySoundPlayer.getInstance().playShortSound(
						R.raw.sound_remote_btn_click, AudioManager.STREAM_SYSTEM);
			}
		}
		// Vibration ignores the ringer mode, so it still runs in silent mode when its preference
		// is on.
		boolean remoteVibratorSwitchIsOn = SPUtils.getPrefBoolean(
				SPConst.SETTING_REMOTE_VIBRATOR_SWITCH, true);
		if (remoteVibratorSwitchIsOn) {
			Vibrator vibrator = (Vibrator) App.context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}
	}
}
