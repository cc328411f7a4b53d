/*
 * Shows the remote-controllable devices of every room as one flat grid and opens the controller
 * screen for a tapped device. initData loads rooms and their appliances from the database. For
 * each room it filters the list with cleanAppliances, folds lights, switch panels, windows and
 * curtains into synthetic group entries with groupAppliances, applies the saved per-room order
 * with orderDevices, and appends the result to mDeviceList. Rooms left empty are dropped from
 * mRoomList, so mDeviceList is the rooms' appliance lists laid end to end in mRoomList order.
 * orderRoomDevices relies on that alignment.
 */
package com.android.turingcat.device.adapter;

import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Util.SPConst;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.MobileApp;
import com.android.turingcat.R;
import com.android.turingcat.remote.ControllerActivity;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.IconUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceGridAdapter extends RecyclerView.Adapter<DeviceGridAdapter.ItemViewHolder> {
	/**
	 * Holds the title, device icon, link marker and warning marker views of one grid cell, looked
	 * up once when the cell is created.
	 */
	public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView mNameTV;
		public ImageView mDeviceIV;
        public ImageView mLinkIV;
		private ImageView mIv;

		public ItemViewHolder(View view) {
			super(view);
            mNameTV = (TextView) view.findViewById(R.id.item_title);
			mDeviceIV = (ImageView) view.findViewById(R.id.ic_device);
			mLinkIV = (ImageView) view.findViewById(R.id.ic_link);
			mIv = (ImageView) view.findViewById(R.id.iv_warn);
        }
    }

	private final Activity mContext;
	/**
	 * Flat list the grid shows, as built by initData; each room's entries sit together, in
	 * mRoomList order.
	 */
	public ArrayList<SensorApplianceContent> mDeviceList;
	/**
	 * Rooms that kept at least one entry after filtering and grouping; each room's appliances list
	 * holds the same objects as its slice of mDeviceList.
	 */
	public List<Room> mRoomList;

	private int gridNum;
	private int dividerX, dividerY, gridPadding;
	/**
	 * Cell width in pixels, computed from the parent's width on the first onCreateViewHolder that
	 * yields a non-zero value, then reused.
	 */
	private int itemWidth;
	
	/**
	 * Synthetic ids given to the group entries built in groupAppliances, so a saved order string
	 * and getIndexInRoom can refer to a group like a real appliance.
	 */
	public static final int TYPE_GROUP_ID_LIGHT = -1;
	public static final int TYPE_GROUP_ID_SWICH_PANEL = -2;
	public static final int TYPE_GROUP_ID_WINDOW = -3;
	public static final int TYPE_GROUP_ID_CURTAIN = -4;

	/**
	 * Opened in initData; holds the per-room comma-separated appliance id orders read by
	 * orderDevices.
	 */
	private SharedPreferences mSharedPreferences;
	private final FragmentManager mFragmentManager;
	
	public DeviceGridAdapter(FragmentManager Manager, Activity context, int gridNum) {
		this.mContext = context;
		this.gridNum = gridNum;
		dividerX = context.getResources().getDimensionPixelSize(R.dimen.controller_item_grid_margin_x);
		dividerY = dividerX;
		gridPadding = dividerX;
		mFragmentManager = Manager;

		// Queries the database during construction, so both lists are filled before the adapter is
		// attached.
		initData();
	}

	/**
	 * Reads the entry stored as the view's tag, finds its room by showRoomId and opens the
	 * controller at the entry's position in that room; nothing happens while MobileApp reports
	 * defence active. If the room or the entry can't be found, the index falls back to 0.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			//跳转之前先判断是否警戒中
			boolean isDefence = MobileApp.instance.checkDefence(mFragmentManager);
			if (!isDefence) {
				SensorApplianceContent item = (SensorApplianceContent) v.getTag();
				if (item != null){
					Room room = getRoomById(item.showRoomId);
					int index = getIndexInRoom(room, item);
					if (index == -1) {
						index = 0;
					}
					jumpControllerAct(room, index);
				}
			}
		}
	};

	/**
	 * SINGLE_TOP reuses a ControllerActivity already on top instead of stacking a new one; the
	 * room and the device's index within room.appliances travel as extras.
	 */
	private void jumpControllerAct(Room room, int index) {
		Intent intent = new Intent();
		intent.setClass(mContext, ControllerActivity.class);
		intent.putExtra("room", room);
		intent.putExtra("deviceIndex", index);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		mContext.startActivity(intent);
	}

	/**
	 * Rebuilds a room's appliances list from its slice of mDeviceList, so a reordering done on the
	 * flat list is copied back to the room. The slice starts at the summed sizes of the rooms
	 * before it: with rooms A (3 entries) and B (2), asking for B gives start 3 and end 5, copying
	 * indices 3 and 4. Returns null, touching no room, when no id matches.
	 */
	public Room orderRoomDevices(int roomId) {
		int startIast = 0;
		Room selectedRoom = null;
		for (Room room : mRoomList) {
			if (room.roomId != roomId) {
				startIast += room.appliances.size();
			} else {
				int endLast = startIast + room.appliances.size();
				room.appliances.clear();
				for (int i = startIast; i < endLast; i++) {
					SensorApplianceContent item = mDeviceList.get(i);
					room.appliances.add(item);
				}
				selectedRoom = room;
				break;
			}
		}
		return selectedRoom;
	}

    /**
     * Linear search; returns null when no room in mRoomList has this id.
     */
    private Room getRoomById(int roomId) {
        Room selectedRoom = null;
        for (Room room : mRoomList) {
            if (room.roomId == roomId ) {
                selectedRoom = room;
                break;
            }
        }
        return selectedRoom;
    }

	/**
	 * Matches by sensorApplianceId, so group entries are found through their synthetic ids;
	 * returns -1 when room is null or holds no match.
	 */
	private int getIndexInRoom(Room room, SensorApplianceContent item) {
		int index = -1;
		if (room != null) {
			for (int i = 0; i < room.appliances.size(); i++) {
				SensorApplianceContent device = room.appliances.get(i);
				if (device.sensorApplianceId == item.sensorApplianceId) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_device_grid_inside, parent, false);
		
		ViewGroup.LayoutParams lp = null;
		if (itemWidth == 0) {
			// Splits the parent width into gridNum columns after reserving dividerX on both sides
			// of each cell: width 1080, dividerX 10 and gridNum 4 give (1080 - 80) / 4 = 250.
			itemWidth = (parent.getWidth() - dividerX * gridNum * 2) / gridNum;
		}
		lp = view.getLayoutParams();
		lp.width = itemWidth;
		// Cells are one divider taller than wide, 260 in the example above.
		lp.height = itemWidth + dividerY;
		// One shared listener serves every cell and finds its entry through the view tag.
		view.setOnClickListener(itemClickListener);

		return new ItemViewHolder(view);
	}
    
    @Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		SensorApplianceContent item = mDeviceList.get(position);
		
		// After groupAppliances every switch-panel-typed entry is a group with at least one
		// member. A group whose first member is not a switch panel is the one built from RF panel
		// lights, and it gets the light-group icon.
		if (item.type == SensorTypeDef.SENSOR_DEV_SWICH_PANEL  && item.group.get(0).type != SensorTypeDef.SENSOR_DEV_SWICH_PANEL ) {
			holder.mDeviceIV.setImageResource(R.drawable.device_group_light_gray);
		} else {
			IconUtils.setDeviceIconWithCloud(mContext, item.type, holder.mDeviceIV);
			holder.mDeviceIV.setColorFilter(IconUtils.mGrayColorFilter);
		}
		// The link marker shows for entries displayed in a room other than their own roomId.
		if(item.showRoomId != item.roomId) {
            holder.mLinkIV.setVisibility(View.VISIBLE);
        } else {
            holder.mLinkIV.setVisibility(View.INVISIBLE);
        }
		holder.mNameTV.setText(item.name);
		// Set on every bind so a recycled cell's click reaches its current entry.
		holder.itemView.setTag(item);
		// State 1 hides the warning marker; any other value shows it, including the 0 a group
		// takes when one of its members has state 0.
		if(item.state == 1) {
			holder.mIv.setVisibility(View.GONE);
		}else{
			holder.mIv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return mDeviceList.size();
	}

    /**
     * Builds fresh mRoomList and mDeviceList on each call instead of updating them in place.
     */
    public void initData() {
		mSharedPreferences = mContext.getSharedPreferences(SPConst.SP_ROOM_DEVICES_ORDER, Activity.MODE_PRIVATE);

		mRoomList = new ArrayList<Room>();
		List<RoomContent> roomContentList = DatabaseOperate.instance().roomsDetailQuery(0, -1);
		for (RoomContent roomContent : roomContentList) {
			Room room = new Room(roomContent);
			room.appliances = DatabaseOperate.instance().applianceQueryWithHintDevice(roomContent.roomId, 0);
			mRoomList.add(room);
		}

		mDeviceList = new ArrayList<SensorApplianceContent>();
		for (Iterator<Room> it = mRoomList.iterator(); it.hasNext();){
            Room room = it.next();
			// Rooms without appliances are removed through the iterator, so mRoomList never holds
			// a room with no slice in mDeviceList.
			if (room.appliances == null || room.appliances.size() == 0) {
				it.remove();
				continue;
			}
			// Filtering comes before grouping, so groups and their states cover only kept devices.
			// Ordering comes after, so a saved order can place group entries by their synthetic
			// ids.
			cleanAppliances(room.appliances);
            groupAppliances(room.appliances);
			orderDevices(room);
			// Filtering can empty a room; such a room is removed too, keeping the alignment
			// orderRoomDevices depends on.
			if (room.appliances.size() > 0) {
				mDeviceList.addAll(room.appliances);
			} else {
                it.remove();
            }
		}
	}

	/**
	 * Listed ids present in the room come first in the saved order, unknown ids are skipped, and
	 * unlisted entries follow in their current order. Example: order "5,-1,9" with entries [group
	 * -1, 7, 5] gives [5, group -1, 7]. Without a saved order the room is left as is.
	 */
	private void orderDevices(Room room) {
		String order = mSharedPreferences.getString(SPConst.DEVICES_ORDER + room.roomId, null);
		if (order != null) {
			String[] orders = order.split(",");
			ArrayList<SensorApplianceContent> orderedItems = new ArrayList<SensorApplianceContent>();
			// Pre-filling with nulls lets set place each match at its position in the saved list.
			for (int i = 0; i < orders.length; i++) {
				orderedItems.add(null);
			}
			for (int i = 0; i < orders.length; i++) {
				for (SensorApplianceContent item : room.appliances) {
					// Ids are compared as decimal strings.
					if (orders[i].equals("" + item.sensorApplianceId)) {
						orderedItems.set(i, item);
						break;
					}
				}
			}
			for (Iterator<SensorApplianceContent> it = orderedItems.iterator(); it.hasNext(); ) {
				SensorApplianceContent item = it.next();
				if (item == null) {
					it.remove();
				}
			}
			// Removing the placed items first keeps them from appearing twice once the rest are
			// appended.
			room.appliances.removeAll(orderedItems);
			orderedItems.addAll(room.appliances);
			room.appliances = orderedItems;
		}
	}

	/**
	 * Only entries passing the outer test are examined. Cameras, locks, RF and other panels, web
	 * controllers, and smart outlets without a positive relateId skip it and stay in the list.
	 */
	private void cleanAppliances(List<SensorApplianceContent> deviceList) {
		for (Iterator<SensorApplianceContent> it = deviceList.iterator(); it.hasNext(); ) {
			SensorApplianceContent item = it.next();
			if (item.type != SensorTypeDef.SENSOR_DEV_CAMERA &&
					item.type != SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK &&
					item.type != SensorTypeDef.SENSOR_DEV_SMART_LOCK &&
					item.type != SensorTypeDef.SENSOR_DEV_RF_PANEL &&
					!SensorApplianceContent.isTypePanel(item.type) &&
					item.type != SensorTypeDef.DEV_TYPE_WEB_CONTROLLER &&
					(item.type != SensorTypeDef.SENSOR_DEV_SMART_OUTLET || item.relateId > 0)) {
				// An entry related to a smart outlet is kept regardless of the remote-control test
				// below; this costs one database query per related entry.
				if (item.relateId > 0) {
					SensorApplianceContent relateItem = DatabaseOperate.instance().applianceQueryById(item.relateId);
					if (relateItem.type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET) {
						continue;
					}
				}
				// 保留可遥控的设备，其余移除
				if (item.hasStudy != -9 && item.remoteControl == 1 &&
						item.type != SensorTypeDef.DEV_TYPE_TURINGCAT_MUSIC &&
						(item.type != SensorTypeDef.SENSOR_DEV_SMART_OUTLET || item.relateId <= -1)) {
					continue;
				}
				// Reached for an entry that failed the remote-control test, including any smart
				// outlet with a positive relateId not linked to another outlet.
				it.remove();
			}
		}
	}

	/**
	 * Replaces each bucketed type with one synthetic entry whose group holds the originals; lights
	 * need at least two members, the others one. Each group is inserted at index 0, so the room
	 * ends up starting with switch panels, RF panel lights, lights, curtains, windows, then the
	 * other devices.
	 */
	private void groupAppliances(List<SensorApplianceContent> deviceList) {
        List<SensorApplianceContent> group_light_items = new ArrayList<SensorApplianceContent>();
        List<SensorApplianceContent> group_switchPanel_items = new ArrayList<SensorApplianceContent>();
		//灯变灯组的遍历
		List<SensorApplianceContent> group_switchPanel_lights = new ArrayList<SensorApplianceContent>();
        List<SensorApplianceContent> group_window_items = new ArrayList<SensorApplianceContent>();
        List<SensorApplianceContent> group_curtain_items = new ArrayList<SensorApplianceContent>();
        // The light and both panel states drop to 0 when any member has state 0; the window and
        // curtain states are never lowered.
        int lightState = 1;
        int switchPanelState = 1;
		int switchPanelLightState = 1;
        int windowState = 1;
        int curtainState = 1;

		for (SensorApplianceContent applianceContent : deviceList) {
			if (applianceContent.type == SensorTypeDef.SENSOR_DEV_MAIN_LIGHT
					|| applianceContent.type == SensorTypeDef.SENSOR_DEV_LIGHT_BELT
					|| applianceContent.type == SensorTypeDef.SENSOR_DEV_LIGHT_LAMP
					|| applianceContent.type == SensorTypeDef.SENSOR_DEV_LIGHT_NIGHT) {
                group_light_items.add(applianceContent);
                if (applianceContent.state == 0) {
                    lightState = 0;
                }
            }
			//过滤设备组灯
			else if(applianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT
					|| applianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT
					|| applianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP
					|| applianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT) {
				group_switchPanel_lights.add(applianceContent);
				if (applianceContent.state == 0) {
					switchPanelState = 0;
				}
			}
			else if(applianceContent.type == SensorTypeDef.SENSOR_DEV_SWICH_PANEL) {
                group_switchPanel_items.add(applianceContent);
                if (applianceContent.state == 0) {
                    // The switch panel group's state is tracked here in switchPanelLightState,
                    // while RF panel lights use switchPanelState; each is read back by its own
                    // group below.
                    switchPanelLightState = 0;
                }
            }
			else if (applianceContent.type == SensorTypeDef.SENSOR_DEV_WINDOW) {
                group_window_items.add(applianceContent);
            } else if(applianceContent.type == SensorTypeDef.SENSOR_DEV_CURTAIN) {
                group_curtain_items.add(applianceContent);
            }
        }

        if (group_window_items.size() > 0) {
            SensorApplianceContent group_window = new SensorApplianceContent();
            group_window.sensorApplianceId = TYPE_GROUP_ID_WINDOW;
            group_window.type = 411;
            group_window.devType = 3;
            group_window.name = mContext.getString(R.string.appliance_type_window);
            group_window.description = group_window.name;
            group_window.group = group_window_items;
            // Window and curtain groups copy roomId from their first member, so their link marker
            // can show; the light and panel groups set roomId to showRoomId and never show it.
            group_window.showRoomId = group_window_items.get(0).showRoomId;
            group_window.roomId = group_window_items.get(0).roomId;
            group_window.state = windowState;
            deviceList.removeAll(group_window_items);
            deviceList.add(0, group_window);
        }
        if (group_curtain_items.size() > 0) {
            SensorApplianceContent group_curtain = new SensorApplianceContent();
            group_curtain.sensorApplianceId = TYPE_GROUP_ID_CURTAIN;
            group_curtain.type = 421;
            group_curtain.devType = 3;
            group_curtain.name = mContext.getString(R.string.appliance_type_curtain);
            group_curtain.description = group_curtain.name;
            group_curtain.group = group_curtain_items;
            group_curtain.showRoomId = group_curtain_items.get(0).showRoomId;
            group_curtain.roomId = group_curtain_items.get(0).roomId;
            group_curtain.state = curtainState;
            deviceList.removeAll(group_curtain_items);
            deviceList.add(0, group_curtain);
        }
        // A single light stays as itself; two or more collapse into one group.
        if(group_light_items.size() > 1) {
            SensorApplianceContent group_light = new SensorApplianceContent();
            group_light.sensorApplianceId = TYPE_GROUP_ID_LIGHT;
            group_light.type = 401;
            group_light.devType = 3;
            group_light.name = mContext.getString(R.string.appliance_type_light);
            group_light.description = group_light.name;
            group_light.group = group_light_items;
            group_light.showRoomId = group_light_items.get(0).showRoomId;
            group_light.roomId = group_light.showRoomId;
            group_light.state = lightState;
            deviceList.removeAll(group_light_items);
            deviceList.add(0, group_light);
        }
        //面板变灯组
		if (group_switchPanel_lights.size() > 0) {
			// This group gets no synthetic id, and onBindViewHolder tells it apart from the switch
			// panel group by the type of its first member.
			SensorApplianceContent group_switchPanel = new SensorApplianceContent();
			group_switchPanel.type = SensorTypeDef.SENSOR_DEV_SWICH_PANEL;
			group_switchPanel.devType = 3;
			group_switchPanel.name = App.context.getString(R.string.device_name_161_lights);
			group_switchPanel.description = group_switchPanel.name;
			group_switchPanel.group = group_switchPanel_lights;
			group_switchPanel.showRoomId = group_switchPanel_lights.get(0).showRoomId;
			group_switchPanel.roomId = group_switchPanel.showRoomId;
			group_switchPanel.state = switchPanelState;
			deviceList.removeAll(group_switchPanel_lights);
			deviceList.add(0, group_switchPanel);
		}
		if (group_switchPanel_items.size() > 0) {
            SensorApplianceContent group_switchPanel = new SensorApplianceContent();
            group_switchPanel.sensorApplianceId = TYPE_GROUP_ID_SWICH_PANEL;
            group_switchPanel.type = SensorTypeDef.SENSOR_DEV_SWICH_PANEL;
            group_switchPanel.devType = 3;
            group_switchPanel.name = mContext.getString(R.string.appliance_type_switch_panel);
            group_switchPanel.description = group_switchPanel.name;
            group_switchPanel.group = group_switchPanel_items;
            group_switchPanel.showRoomId = group_switchPanel_items.get(0).showRoomId;
            group_switchPanel.roomId = group_switchPanel.showRoomId;
            group_switchPanel.state = switchPanelLightState;
            deviceList.removeAll(group_switchPanel_items);
            deviceList.add(0, group_switchPanel);
        }
    }

}
