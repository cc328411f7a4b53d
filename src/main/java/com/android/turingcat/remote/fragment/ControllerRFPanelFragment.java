/*
 * Shows one on-screen button for an RF panel appliance and sends a single switch command each time
 * it is tapped. The appliance comes through instance in the argument bundle. onCreateView relies
 * on mAppliance, view and ctrId inherited from ControllerBaseFragment.
 */
package com.android.turingcat.remote.fragment;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SPConst;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.remote.RemoteUtil;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class ControllerRFPanelFragment extends ControllerBaseFragment {
	public static ControllerRFPanelFragment instance(SensorApplianceContent appliance) {
		ControllerRFPanelFragment fragment = new ControllerRFPanelFragment();
		Bundle args = new Bundle();
		args.putSerializable("appliance", appliance);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_controller_rf_panel, null);
		TextView title = (TextView) view.findViewById(R.id.switch_item_rf_tv);
		ImageView linkIV = (ImageView) view.findViewById(R.id.ic_link);
		title.setText(mAppliance.name);
		// The link icon is visible only when the room the appliance is shown in differs from the
		// room it belongs to.
		if(mAppliance.showRoomId == (mAppliance.roomId)){
			linkIV.setVisibility(View.INVISIBLE);
		}else {
			linkIV.setVisibility(View.VISIBLE);
		}
		View rfBT = view.findViewById(R.id.rf_btn);
		// When the remote-sound setting is on, or has never been set (the default is true), the
		// system click sound for this button is turned off.
		if(SPUtils.getPrefBoolean(SPConst.SETTING_REMOTE_SOUND_SWITCH,true))
			rfBT.setSoundEffectsEnabled(false);
		rfBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 点击反馈
				RemoteUtil.onRemoteBtnClickFeedback();
				// Every tap sends key type 501, the code the sibling controllers bind to their
				// open or on buttons. It passes no callback, so the result is not observed.
				CmdInterface.instance().switchAppliance(ctrId, mAppliance.roomId, mAppliance.sensorApplianceId, mAppliance.type, 501, null);
			}
		});
		return view;
	}




}
