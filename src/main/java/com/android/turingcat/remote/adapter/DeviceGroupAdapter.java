/*
 * Backs a list of remote-controlled devices in which each row shows an icon, a name, a link marker
 * and two or three key buttons, each button tagged with the key code it sends. The per-row
 * ItemTouchListener instances all share the adapter's pressing flags, so only one press is in
 * progress at a time across all rows. ACTION_DOWN marks the button pressed, ACTION_UP sends the
 * key through controlAppliance, and handler_delay clears the pressed state 500 ms later. For the
 * main-switch row, pressAllItem mirrors the press onto the same key of every recorded device row.
 */
package com.android.turingcat.remote.adapter;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SPConst;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.remote.RemoteUtil;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.IconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose first row is a synthetic "main switch" entry (devType 3), followed by the caller's
 * items. A key pressed on the main switch is sent to every device entry in devices and mirrored as a
 * pressed state on the matching buttons of the device rows.
 */
public class DeviceGroupAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<SensorApplianceContent> devices;
	/**
	 * Holds every row view ever inflated, so pressAllItem can reach rows that are off screen; it
	 * only grows and is never cleared.
	 */
	private List<View> convertViews;
	private int button_count;
	/**
	 * Button left pressed by the last accepted ACTION_DOWN; handler_delay unpresses it and resets
	 * this to null.
	 */
	private View current_button;
	/**
	 * Key tag last passed to pressAllItem, kept so the delayed release unpresses the same buttons
	 * that the main switch pressed.
	 */
	private int key_main_pressed;
	/**
	 * is_pressing_down is set by an accepted ACTION_DOWN and is_pressing_up by the first
	 * ACTION_UP; while either is true, new downs are ignored, and both are reset by handler_delay
	 * or ACTION_CANCEL.
	 */
	private boolean is_pressing_down, is_pressing_up, is_main_switch;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * delayed release runs on that thread.
	 */
	private Handler handler_delay = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (is_main_switch) {
				pressAllItem(false, key_main_pressed);
			}
			if (current_button != null && current_button.isEnabled()) {
				current_button.setPressed(false);
			}
			is_pressing_down = false;
			is_pressing_up = false;
			current_button = null;
		};
	};

	public DeviceGroupAdapter(Activity context,
			List<SensorApplianceContent> items, int button_count) {
		this.context = context;
		this.inflater = context.getLayoutInflater();
		this.button_count = button_count;

		devices = new ArrayList<SensorApplianceContent>();
		convertViews = new ArrayList<View>();

		SensorApplianceContent main_item = new SensorApplianceContent();
		main_item.devType = 3;
		// The synthetic entry copies the first item's type, or uses 401 when there are no items.
		if (items != null && items.size() > 0) {
			SensorApplianceContent item = items.get(0);
			main_item.type = item.type;
		} else {
			main_item.type = 401;
		}
		main_item.name = context
				.getString(R.string.controller_button_main_switch);
		devices.add(main_item);
		// With null items the list holds just the main-switch row.
		if (items != null) {
			devices.addAll(items);
		}
	}

	@Override
	public int getCount() {
		// devices is filled in the constructor, so the count is at least 1.
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SensorApplianceContent item = devices.get(position);
		// Local value that shadows the field; here it only chooses how this row is drawn.
		boolean is_main_switch = item.devType == 3;
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			viewHolder.itemTouchListener = new ItemTouchListener();
			convertView = inflater.inflate(R.layout.item_device_group_2, null);
			// Any button_count other than 3 keeps the two-button layout, and bt_3 stays null,
			// which the later null checks rely on.
			if (button_count == 2) {
				convertView = inflater.inflate(R.layout.item_device_group_2,
						null);
			} else if (button_count == 3) {
				convertView = inflater.inflate(R.layout.item_device_group_3,
						null);
				viewHolder.bt_3 = (TextView) convertView
						.findViewById(R.id.bt_3);
				// The tag doubles as the key code: onTouch sends it and pressAllItem matches on
				// it.
				viewHolder.bt_3
						.setTag(503);
				viewHolder.bt_3
						.setOnTouchListener(viewHolder.itemTouchListener);
			}
			viewHolder.icon_device = (ImageView) convertView
					.findViewById(R.id.icon_device);
			viewHolder.icon_link = (ImageView) convertView
					.findViewById(R.id.ic_link);
			viewHolder.text_title = (TextView) convertView
					.findViewById(R.id.text_title);
			viewHolder.bt_1 = (TextView) convertView.findViewById(R.id.bt_1);
			viewHolder.bt_2 = (TextView) convertView.findViewById(R.id.bt_2);
			viewHolder.bt_1.setTag(501);
			viewHolder.bt_2.setTag(502);
			viewHolder.bt_1.setOnTouchListener(viewHolder.itemTouchListener);
			viewHolder.bt_2.setOnTouchListener(viewHolder.itemTouchListener);

			if (SPUtils.getPrefBoolean(SPConst.SETTING_REMOTE_SOUND_SWITCH,
					true)) {
				// 如果开启点击音，就设置所有播放按键音为false.
				viewHolder.bt_1.setSoundEffectsEnabled(false);
				viewHolder.bt_2.setSoundEffectsEnabled(false);
			}

			convertView.setTag(viewHolder);
			// Every row is recorded; pressAllItem skips rows currently showing the main switch.
			convertViews.add(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// On device rows, only keys the appliance reports as studied are enabled; onTouch ignores
		// disabled buttons and pressAllItem leaves them alone.
		if (!is_main_switch) {
			viewHolder.bt_1.setEnabled(item.isKeyStudied((Integer) viewHolder.bt_1.getTag()));
			viewHolder.bt_2.setEnabled(item.isKeyStudied((Integer) viewHolder.bt_2.getTag()));
			if (viewHolder.bt_3 != null) {
				viewHolder.bt_3.setEnabled(item.isKeyStudied((Integer) viewHolder.bt_3.getTag()));
			}
		}
		// Rebinding on every call makes a recycled row's buttons act on the item it now shows.
		viewHolder.itemTouchListener.appliance = item;
		if(is_main_switch) {
			IconUtils.setDeviceIconWithCloud(context, 433, viewHolder.icon_device);
		} else {
			IconUtils.setDeviceIconWithCloud(context, item.type, viewHolder.icon_device);
		}
		viewHolder.text_title.setText(item.name);
		// The link icon shows only when showRoomId differs from roomId; INVISIBLE keeps its space
		// in the two-button layout, while GONE removes it in the three-button one.
		if (item.showRoomId == item.roomId) {
			if (button_count == 2) {
				viewHolder.icon_link.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.icon_link.setVisibility(View.GONE);
			}
		} else {
			viewHolder.icon_link.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * One instance per row, shared by that row's buttons; appliance is set in getView before any
	 * touch arrives.
	 */
	private class ItemTouchListener implements View.OnTouchListener {
		private SensorApplianceContent appliance;

		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			// Touches on disabled buttons are still consumed by returning true, so nothing else
			// reacts to them.
			int key_type = (Integer) v.getTag();
			if (!v.isEnabled()) {
				return true;
			}
			// Stored in the field on an accepted press so handler_delay knows whether to release
			// the mirrored presses.
			boolean is_main_switch = appliance.devType == 3;
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				// For example, a second finger pressing another button while the first is held is
				// ignored, because is_pressing_down is still true.
				if (is_pressing_down == false && is_pressing_up == false) {
					is_pressing_down = true;
					DeviceGroupAdapter.this.is_main_switch = is_main_switch;
					if (is_main_switch) {
						pressAllItem(true, key_type);
					}
					if (current_button != null) {
						current_button.setPressed(false);
					}
					current_button = v;
					v.setPressed(true);
				}
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				// Only the first ACTION_UP of a press sends the key; removeMessages leaves a
				// single pending release, and it fires 500 ms after this one.
				if (is_pressing_up == false) {
					is_pressing_up = true;
					RemoteUtil.onRemoteBtnClickFeedback();
					if (is_main_switch) {
						// 总开关把按键发送给所有设备
						for (SensorApplianceContent item : devices) {
							// Skips the synthetic entry, which has no appliance behind it.
							if (item.devType != 3) {
								controlAppliance(item, key_type);
							}
						}
					} else {
						controlAppliance(appliance, key_type);
					}
					handler_delay.removeMessages(0);
					handler_delay.sendEmptyMessageDelayed(0, 500);
				}
			} else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
				// Cancel clears the flags immediately and sends nothing, so the next ACTION_DOWN
				// is accepted right away.
				is_pressing_down = false;
				is_pressing_up = false;
				v.setPressed(false);
				if (is_main_switch) {
					pressAllItem(false, key_type);
				}
			}
			return true;
		}
	};

	/**
	 * For each recorded row not currently bound to the main switch, presses or releases the one
	 * button whose tag equals selected_tag, but only if it is enabled; for example, a main-switch
	 * press on 502 presses bt_2 of every row where key 502 is studied.
	 */
	private void pressAllItem(boolean is_main_pressed, int selected_tag) {
		key_main_pressed = selected_tag;
		for (View convertView : convertViews) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder.itemTouchListener.appliance.devType == 3) {
				continue;
			}
			if ((Integer) viewHolder.bt_1.getTag() == selected_tag) {
				if (viewHolder.bt_1.isEnabled()) {
					viewHolder.bt_1.setPressed(is_main_pressed);
				}
			} else if ((Integer) viewHolder.bt_2.getTag() == selected_tag) {
				if (viewHolder.bt_2.isEnabled()) {
					viewHolder.bt_2.setPressed(is_main_pressed);
				}
			} else if (viewHolder.bt_3 != null
					&& (Integer) viewHolder.bt_3.getTag() == selected_tag) {
				if (viewHolder.bt_3.isEnabled()) {
					viewHolder.bt_3.setPressed(is_main_pressed);
				}
			}
		}
	}

	/**
	 * Reads the bound control id on every call, then sends the appliance's room, id and type with
	 * the key code.
	 */
	private void controlAppliance(SensorApplianceContent mAppliance, int keyType) {
		int ctrId = SystemSetting.getInstance().getMobileDeviceInfo()
				.getBindCtrId();
		CmdInterface.instance().switchAppliance(ctrId, mAppliance.roomId,
				mAppliance.sensorApplianceId, mAppliance.type, keyType, null);
	}

	/**
	 * Caches the row's child views and its touch listener; bt_3 is null in two-button rows.
	 */
	class ViewHolder {
		ImageView icon_device;
		ImageView icon_link;
		TextView text_title;
		TextView bt_1;
		TextView bt_2;
		TextView bt_3;
		ItemTouchListener itemTouchListener;
	}
}
