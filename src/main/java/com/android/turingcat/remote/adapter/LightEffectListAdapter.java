/*
 * Shows the light groups stored in one appliance's property JSON that belong to its shown room,
 * each as a row with an on/off icon and a brightness seek bar. Tapping the icon flips the group on
 * or off and sends key 501 or 502 through lightController. Dragging the bar sends throttled
 * brightness updates, plus one more when the drag ends. Bar progress is half the stored
 * brightness, so values are doubled before they are stored and sent. The LightStatusContent
 * objects are changed in place, so rows redraw from the latest local state.
 */
package com.android.turingcat.remote.adapter;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.util.ViewUtil;
import com.android.turingcatlogic.database.LightStatusContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LightEffectListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private SensorApplianceContent mAppliance;
	private List<LightStatusContent> mLightStatusContents;
	/**
	 * Text colours for the min and max labels when the group is on or off.
	 */
	private int colorEnable;
	private int colorDisable;

	public LightEffectListAdapter(Context context,
			SensorApplianceContent appliance) {
		mContext = context;
		mAppliance = appliance;
		inflater = LayoutInflater.from(context);
		mLightStatusContents = new ArrayList<LightStatusContent>();
		colorEnable = mContext.getResources().getColor(R.color.dd_color_15);
		colorDisable = mContext.getResources().getColor(R.color.dd_color_6);
		// Entries with profile id 999 are skipped, and room ids are matched with surrounding '#'
		// so an id matches only as a whole; for example, "#3#12#" matches showRoomId 12 but not 1.
		List<LightStatusContent> list = LightStatusContent.getListFromJson(appliance.property);
		for(LightStatusContent lightStatus : list) {
			if(lightStatus.getProfileId() == 999){
				continue;
			}
			if(lightStatus.getRoomIds().contains("#"+appliance.showRoomId+"#")) {
				mLightStatusContents.add(lightStatus);
			}
		}
	}

	@Override
	public int getCount() {
		return mLightStatusContents.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the LightStatusContent.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_light_effect_grid,
					null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.item_image);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.item_title);
			viewHolder.image.setOnClickListener(mOnClickListener);
			viewHolder.seekBar = (SeekBar) convertView
					.findViewById(R.id.seekbar);
			viewHolder.seekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
			viewHolder.textProgress = (TextView) convertView.findViewById(R.id.text_progress);
			viewHolder.min = (TextView) convertView.findViewById(R.id.text_min);
			viewHolder.max = (TextView) convertView.findViewById(R.id.text_max);
			convertView.setTag(viewHolder);
			
			final SeekBar seekBar = viewHolder.seekBar;
			final View fView = convertView;
			// Before layout the seek bar's width is 0 and setProgressText does nothing, so the
			// label is placed on the first layout with a real width, and the listener then removes
			// itself.
			ViewTreeObserver vto = convertView.getViewTreeObserver();
		    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if(seekBar.getWidth()>0) {
						fView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						setProgressText(seekBar);
					}
				}
			});
		    
			ViewUtil.setRequestTounchEvent(viewHolder.seekBar);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LightStatusContent lightStatus = mLightStatusContents.get(position);
		viewHolder.lightStatus = lightStatus;
		updateOnOff(viewHolder);
		// Progress is brightness / 2 with integer division; for example, brightness 101 gives 50.
		viewHolder.seekBar.setProgress(lightStatus.getBrightness() / 2);
		viewHolder.title.setText(lightStatus.getGroupName());
		// The seek bar carries the group for its change listener, and the image carries the holder
		// for the click listener.
		viewHolder.seekBar.setTag(lightStatus);
		viewHolder.image.setTag(viewHolder);

		return convertView;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Off to on sends 501, and on to off sends 502; both send the current brightness.
			// Local state is flipped first so that updateOnOff redraws the new state.
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			LightStatusContent lightStatus = viewHolder.lightStatus;
			int key = 501;
			int keyValue = lightStatus.getBrightness();
			if (lightStatus.getOnOff() == 0) {
				lightStatus.setOnOff(1);
			} else {
				key = 502;
				viewHolder.lightStatus.setOnOff(0);
			}
			CtrlSettingCmdInterface.instance().
							lightController(
									mAppliance.roomId,
									mAppliance.sensorApplianceId,
									lightStatus.getGroupId(), 
									key,
									keyValue,
									null);
			updateOnOff(viewHolder);
		}
	};

	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		private long lastTime;
		private int lastProgress;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Sends the final position even if the throttle in onProgressChanged skipped it.
			int progress = seekBar.getProgress();
			LightStatusContent lightStatus = (LightStatusContent) seekBar.getTag();
			lightStatus.setBrightness(progress * 2);
			setBrightness(lightStatus);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Starts the throttle baseline at the position where the drag began.
			lastProgress = seekBar.getProgress();
			lastTime = System.currentTimeMillis();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The label also moves for programmatic changes, such as setProgress in getView.
			setProgressText(seekBar);
			if (fromUser) {
				long now = System.currentTimeMillis();
				// A value is sent only when progress has moved more than 5 since the last send and
				// more than 50 ms have passed; for example, a drag from 20 to 24 sends nothing,
				// and reaching 26 after 60 ms sends brightness 52.
				if (Math.abs(progress - lastProgress) > 5 && (now - lastTime) > 50) {
					lastProgress = progress;
					lastTime = now;
					LightStatusContent lightStatus = (LightStatusContent) seekBar.getTag();
					lightStatus.setBrightness(progress * 2);
					setBrightness(lightStatus);
				}
			}
		}
	};
	
	// Moves the progress label so it follows the seek bar thumb.
	private void setProgressText(SeekBar seekBar) {
		if(seekBar.getWidth()==0) {
			return;
		}
		int progress = seekBar.getProgress();
		// The label is looked up through the seek bar's parent, so it must be a child of the same
		// ViewGroup.
		TextView text_progress = (TextView) ((ViewGroup)seekBar.getParent()).findViewById(R.id.text_progress);
		text_progress.setText(""+progress);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) text_progress.getLayoutParams();
		// Thumb x minus half the label width, plus a correction that is positive left of the
		// middle and negative right of it; for example, with max 50, width 300, label width 20 and
		// progress 50: 300 - 10 + (int)((25 - 50) * 0.48f) = 300 - 10 - 12 = 278.
		lp.leftMargin = progress * seekBar.getWidth() / seekBar.getMax() - text_progress.getWidth() / 2 + (int)((seekBar.getMax()/2-progress)*0.48f);
		text_progress.requestLayout();
	}
	

	/**
	 * While the group is off, the seek bar is disabled so it cannot be dragged, and the progress
	 * label is hidden.
	 */
	private void updateOnOff(ViewHolder viewHolder) {
		if (viewHolder.lightStatus.getOnOff() == 1) {
			viewHolder.image
					.setImageResource(Utils.getIconResourcePressed(mContext, viewHolder.lightStatus.getType()));
			viewHolder.seekBar.setEnabled(true);
			viewHolder.seekBar.setAlpha(1f);
			viewHolder.title.setAlpha(1f);
			viewHolder.min.setTextColor(colorEnable);
			viewHolder.max.setTextColor(colorEnable);
			viewHolder.textProgress.setVisibility(View.VISIBLE);
		} else {
			viewHolder.image
					.setImageResource(Utils.getIconResourceGray(mContext, viewHolder.lightStatus.getType()));
			viewHolder.seekBar.setEnabled(false);
			viewHolder.seekBar.setAlpha(0.7f);
			viewHolder.title.setAlpha(0.5f);
			viewHolder.min.setTextColor(colorDisable);
			viewHolder.max.setTextColor(colorDisable);
			viewHolder.textProgress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Normally sends key 1403 with the brightness, but a group that is on and dragged to 0 gets
	 * key 502 with value 0 instead; its local onOff is left unchanged.
	 */
	private void setBrightness(final LightStatusContent lightStatus) {
		int key = 1403;
		int keyValue = lightStatus.getBrightness();
		if (lightStatus.getBrightness() == 0 && lightStatus.getOnOff() == 1) {
			key = 502;
			keyValue = 0;
		}
		CtrlSettingCmdInterface.instance().
			lightController(
					mAppliance.roomId,
					mAppliance.sensorApplianceId,
					lightStatus.getGroupId(), 
					key,
					keyValue,
					null);
	}

	/**
	 * lightStatus is the group bound in getView, read by the icon's click listener.
	 */
	private final class ViewHolder {
		ImageView image;
		TextView title;
		SeekBar seekBar;
		TextView textProgress;
		TextView min;
		TextView max;
		LightStatusContent lightStatus;
	}
}
