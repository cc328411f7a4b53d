/*
 * Binds a list of LightStatusContent entries to grid cells that show each light group's name, its
 * rooms and its active effect. getView reuses cells through the ViewHolder stored as the view tag.
 * It picks a gray or normal icon and a disabled or enabled text color from the profile id. It then
 * calls getRoomNames, which turns the '#'-separated room ids into comma-joined names with one
 * database query per id.
 */
package com.android.turingcat.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.LightStatusContent;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.util.Utils;

import java.util.List;

public class RelatedLightControllerAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list by reference, so changes the caller makes appear only after the
	 * adapter is told its data changed.
	 */
	protected List<LightStatusContent> mLightStatusList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Both text colors are resolved once in the constructor, and each bind applies one of them to
	 * all three text views of a row.
	 */
	private int colorEnable;
	private int colorDisable;

	public RelatedLightControllerAdapter(final Context context, final List<LightStatusContent> lightStatusList) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mLightStatusList = lightStatusList;
		colorEnable = mContext.getResources().getColor(R.color.dd_color_19);
		colorDisable = mContext.getResources().getColor(R.color.dd_color_17);
	}

	@Override
	public int getCount() {
		return mLightStatusList.size();
	}

	@Override
	public Object getItem(final int position) {
		return mLightStatusList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		LightStatusContent lightStatusContent = mLightStatusList.get(position);

		// Child views are inflated and looked up only for a new cell; a recycled cell already
		// carries its ViewHolder as its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_light_controller, null);
			holder = new ViewHolder();
			holder.itemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
			holder.itemRooms = (TextView) convertView.findViewById(R.id.item_rooms);
			holder.itemEffect = (TextView) convertView.findViewById(R.id.item_effect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String name = lightStatusContent.getGroupName();
		String effectName = "";
		// PROFILE_NONE marks a group with no effect, which gets the gray icon and the disabled
		// color. Any other id is shown one-based, so profile 0 reads as the effect label followed
		// by 1.
		if (lightStatusContent.getProfileId() == LightStatusContent.PROFILE_NONE)// close
		{
			effectName = mContext.getString(R.string.effect_none);
			holder.itemIcon.setImageResource(Utils.getIconResourceGray(mContext, lightStatusContent.getType()));
			holder.itemTitle.setTextColor(colorDisable);
			holder.itemRooms.setTextColor(colorDisable);
			holder.itemEffect.setTextColor(colorDisable);
		} else {
			effectName = mContext.getString(R.string.effect) + (lightStatusContent.getProfileId() + 1);
			holder.itemIcon.setImageResource(Utils.getIconResource_normal(mContext, lightStatusContent.getType()));
			holder.itemTitle.setTextColor(colorEnable);
			holder.itemRooms.setTextColor(colorEnable);
			holder.itemEffect.setTextColor(colorEnable);
		}

		holder.itemTitle.setText(name);
		CharSequence strRooms = getRoomNames(lightStatusContent);
		// Cuts the room list to 320 pixels as measured with the row's text paint, adding an
		// ellipsis at the end.
		strRooms = TextUtils.ellipsize(strRooms, holder.itemRooms.getPaint(), 320, TextUtils.TruncateAt.END);
		holder.itemRooms.setText(strRooms);
		holder.itemEffect.setText("/" + effectName);

		return convertView;
	}

	public class ViewHolder {
		ImageView itemIcon;
		TextView itemTitle;
		TextView itemRooms;
		TextView itemEffect;
	}

	/**
	 * Splits the ids on '#', skips empty pieces and looks up each id with DatabaseOperate. For
	 * "#3#7#" the pieces are "", "3" and "7", which gives room 3's name, a comma, then room 7's
	 * name. A piece that is not a number makes Integer.parseInt throw.
	 */
	private String getRoomNames(final LightStatusContent lightStatusContent) {
		final StringBuilder stringBuilder = new StringBuilder();
		final String roomNameString = lightStatusContent.getRoomIds();
		boolean isFirst = true;
		final String[] roomNameArray = roomNameString.split("#");
		for (final String roomId : roomNameArray) {
			if (!TextUtils.isEmpty(roomId)) {
				final RoomContent room = DatabaseOperate.instance().roomQueryFromRoomId(
						Integer.parseInt(roomId));
				if (isFirst) {
					isFirst = false;
					stringBuilder.append(room.name);
				} else {
					stringBuilder.append("," + room.name);
				}
			}
		}
		return stringBuilder.toString();
	}
}
