/*
 * Shows a grid with one tile per member of a grouped switch appliance, plus all-on and all-off
 * buttons. Each tile carries its SensorApplianceContent as its view tag. The click listener,
 * controlItem and updateItem all read that tag, so each tile's state lives in the object's state
 * field, 501 for on and 502 for off. onCreateView builds the tiles, asks the bound controller for
 * each member's current state, and registers a receiver for state-change broadcasts. Both the
 * status replies and the broadcasts go through updateItem to redraw the matching tile.
 */
package com.android.turingcat.remote.fragment;

import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.CtrlDeviceVerInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SPConst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.remote.RemoteUtil;
import com.android.turingcat.util.ViewUtil;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ControllerSwitchPanelFragment extends ControllerBaseFragment{
	private GridLayout gridLayout;
	private View btAllOn, btAllOff;
	public static ControllerSwitchPanelFragment instance(SensorApplianceContent appliance) {
		ControllerSwitchPanelFragment fragment = new ControllerSwitchPanelFragment();
		Bundle args = new Bundle();
		args.putSerializable("appliance", appliance);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_controller_switch_panel, null);
		gridLayout = (GridLayout) view
				.findViewById(R.id.gridLayout);
		btAllOn = view.findViewById(R.id.bt_all_on);
		btAllOff = view.findViewById(R.id.bt_all_off);
		btAllOn.setOnClickListener(itemClickListener);
		btAllOff.setOnClickListener(itemClickListener);
		initItems();
		
		//设置初始状态
		CtrlDeviceVerInfo controller = SystemSetting.getInstance().getMbBindCtrlDeviceVerInfo();
		// Without a bound controller no status requests are sent, and every tile keeps the off
		// look set by initItems.
		if(controller != null) {
			String ctrlId = controller.deviceID;
			if(mAppliance.group != null) {
				for(final SensorApplianceContent item : mAppliance.group) {
					// Sends one status request per group member. The loop variable is final so the
					// callback can update that member's state.
					CmdInterface.instance().getDeviceStatus(ctrlId, item.sensorApplianceId, new ICallBackHandler() {
						@Override
						public boolean handleCallBack(short cmd, JSONObject data) {
							if(isSuccess(data)) {
								try {
									// getJSONObject throws JSONException when the key is absent
									// instead of returning null, so a reply without deviceState
									// ends in the catch block.
									JSONObject deviceStateJson = data.getJSONObject("deviceState");
									if(deviceStateJson != null) {
										int keyType = deviceStateJson.getInt("keyType");
										// The tile is redrawn only when the reported keyType
										// differs from the cached state. The redraw is posted to
										// the UI thread because views may only be changed there.
										if(item.state != keyType) {
											item.state = keyType;
											context.runOnUiThread(new Runnable() {
												public void run() {
													updateItem(item.sensorApplianceId, item.state);
												}
											});
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							return true;
						}
					});
				}
			}
		}
		
		// The all-on/all-off row is hidden for groups of zero or one member. When group is null
		// the row stays visible.
		if(mAppliance.group!= null && mAppliance.group.size() <= 1){
			view.findViewById(R.id.layout_all).setVisibility(View.GONE);
		}
		// Registered in every onCreateView and unregistered in onDestroyView, so the two calls
		// stay balanced when the view is recreated.
		getActivity().registerReceiver(mBroadcastReceiver,
				new IntentFilter("com.turingcat.device.state.changed"));
		return view;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to -1, and updateItem then finds no matching tile unless an
			// appliance id is -1.
			int deviceID = intent.getIntExtra("deviceID", -1);
			int keyType =  intent.getIntExtra("keyType",-1);
			updateItem(deviceID,keyType);
		}
	};
	
	/**
	 * 初始化组合设备的每一个单独按键
	 */
	private void initItems() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Tiles go in rows of three. For example, index 4 is in the second row, so it gets a 16dp
		// top margin (4 >= 3), and in the second column, so it gets a 30dp left margin (4 % 3 =
		// 1). Index 3 starts a row and gets no left margin.
		final int columnCount = 3;
		List<SensorApplianceContent> group = mAppliance.group;
		if (group != null) {
			for (int i = 0; i < mAppliance.group.size(); i++) {
				SensorApplianceContent switchPanel = mAppliance.group.get(i);
				View item = inflater.inflate(R.layout.item_controller_switch_panel, null);
				GridLayout.LayoutParams params = new GridLayout.LayoutParams();
				if (i >= columnCount) {
					params.topMargin = ViewUtil.dip2px(App.context, 16);
				}
				if (i % columnCount != 0) {
					params.leftMargin = ViewUtil.dip2px(App.context, 30);
				}
				TextView name = (TextView) item.findViewById(R.id.switch_item_rf_tv);
				ImageView icon = (ImageView) item.findViewById(R.id.switch_item_rf_ibtn);
				ImageView linkIV = (ImageView) item.findViewById(R.id.ic_link);
				name.setText(switchPanel.name);
				int resId = context.getResources().getIdentifier("device_mobile_" + switchPanel.type, "drawable", context.getPackageName());
				if (resId > 0) {
					icon.setImageResource(resId);
				}
				if (switchPanel.showRoomId == switchPanel.roomId){
					linkIV.setVisibility(View.INVISIBLE);
				}else{
					linkIV.setVisibility(View.VISIBLE);
				}
				item.setOnClickListener(itemClickListener);

				if (SPUtils.getPrefBoolean(SPConst.SETTING_REMOTE_SOUND_SWITCH, true))
					item.setSoundEffectsEnabled(false);
				// The tag must be set before updateItemView, which reads it. Every tile starts
				// with the off look, and its cached state is reset to 502 whatever state the
				// appliance arrived with.
				item.setTag(switchPanel);
				updateItemView(item, 502);
				gridLayout.addView(item, params);
			}
		}
		
	}
	
	/**
	 * Disables the button and shows it as pressed for time milliseconds, so repeated taps on
	 * all-on or all-off are ignored for that second.
	 */
	private void setEnableDelay(final View bt, long time) {
		bt.setEnabled(false);
		bt.setPressed(true);
		bt.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				bt.setEnabled(true);
				bt.setPressed(false);
			}
		}, time);
	}
	
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			//点击反馈
			RemoteUtil.onRemoteBtnClickFeedback();
			// All-on and all-off send 501 or 502 for every tile but change neither tile icons nor
			// cached state. In this class those change only through a status reply or a broadcast.
			if (view.getId() == R.id.bt_all_on) {
				setEnableDelay(view, 1000);
				for (int i = 0; i < gridLayout.getChildCount(); i++) {
					View item = gridLayout.getChildAt(i);
					controlItem(item, 501);
				}
			} else if (view.getId() == R.id.bt_all_off) {
				setEnableDelay(view, 1000);
				for (int i = 0; i < gridLayout.getChildCount(); i++) {
					View item = gridLayout.getChildAt(i);
					controlItem(item, 502);
				}
			} else {
				// A single tile flips its cached state before sending, so any value other than 501
				// counts as off and the next tap sends on. The icon is not redrawn here.
				SensorApplianceContent switchPanel = (SensorApplianceContent) (view.getTag());
				if (switchPanel != null) {
					if (switchPanel.state == 501) {
						switchPanel.state = 502;
					} else {
						switchPanel.state = 501;
					}
					controlItem(view, switchPanel.state);
				}
			}
		}
	};
	
	/**
	 * Views without a tag are skipped. ctrId comes from the base class, and the command is sent
	 * without a callback.
	 */
	private void controlItem(View view, int keyType) {
		SensorApplianceContent switchPanel = (SensorApplianceContent) (view.getTag());
		if (switchPanel != null) {
			CmdInterface.instance().switchAppliance(ctrId, switchPanel.roomId, switchPanel.sensorApplianceId, switchPanel.type, keyType, null);
		}
	}
	
	/**
	 * Shows the pressed icon for 501 and the gray icon for any other value. It then stores state
	 * on the tag's object, so the next tap toggles from it.
	 */
	private void updateItemView(View view, int state) {
		SensorApplianceContent switchPanel = (SensorApplianceContent) (view.getTag());
		if(switchPanel != null) {
			ImageView icon = (ImageView) view.findViewById(R.id.switch_item_rf_ibtn);
			icon.setImageResource(state == 501
					? Utils.getIconResourcePressed(context, switchPanel.type)
					: Utils.getIconResourceGray(context, switchPanel.type));
			switchPanel.state = state;
		}
	}
	
	/**
	 * Stops at the first tile whose appliance id matches. Every child of gridLayout is assumed to
	 * carry a tag set by initItems.
	 */
	private void updateItem(int deviceId, int keyType) {
		for(int i=0;i<gridLayout.getChildCount();i++) {
			View item = gridLayout.getChildAt(i);
			SensorApplianceContent device = (SensorApplianceContent) (item.getTag());
			if(deviceId == device.sensorApplianceId) {
				updateItemView(item, keyType);
				break;
			}
		}
	}
	
}
