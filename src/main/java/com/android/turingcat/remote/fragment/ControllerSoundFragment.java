/*
 * Builds the remote control screen for a sound appliance. onCreateView inflates the layout, then
 * initData fills the inherited btIds, keyTypes and related_bt_ids arrays. Only after that does the
 * inherited initButtons wire the buttons, so initData must run first.
 */
package com.android.turingcat.remote.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.SensorApplianceContent;
import LogicLayer.database.RemoteMusicOprator;

public class ControllerSoundFragment extends ControllerBaseFragment{
	public static ControllerSoundFragment instance(SensorApplianceContent appliance, boolean isStudy) {
		ControllerSoundFragment fragment = new ControllerSoundFragment();
		Bundle args = new Bundle();
		args.putSerializable("appliance", appliance);
		args.putBoolean("isStudy",isStudy);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_controller_sound, null);
		initData();
		initButtons();
		return view;
	}

	private void initData() {
		btIds = new int[]{R.id.bt_open, R.id.bt_close, R.id.bt_voice_sub, R.id.bt_voice_add,
				R.id.bt_play, R.id.bt_cut_pre, R.id.bt_cut_next, R.id.bt_stop};
		// Matched to btIds by index: open sends 501, close 502, and the six music buttons send the
		// RemoteMusicOprator codes in the same order. Both arrays must keep the same length and
		// order.
		keyTypes = new int[]{501, 502,
				RemoteMusicOprator.SYNC_MUSIC_SOUND_SUB, RemoteMusicOprator.SYNC_MUSIC_SOUND_ADD,
				RemoteMusicOprator.SYNC_MUSIC_PLAY, RemoteMusicOprator.SYNC_MUSIC_PRE,
				RemoteMusicOprator.SYNC_MUSIC_NEXT, RemoteMusicOprator.SYNC_MUSIC_STOP
		};
		// Each entry pairs a group of button ids with the ids of the views that belong to that
		// group, here the volume pair and the track-skip pair.
		related_bt_ids = new int[][][]{
				{{R.id.bt_voice_sub, R.id.bt_voice_add}, {R.id.tv_voice, R.id.ll_voice}},
				{{R.id.bt_cut_pre, R.id.bt_cut_next}, {R.id.tv_cut, R.id.ll_cut}}
		};
	}
}
