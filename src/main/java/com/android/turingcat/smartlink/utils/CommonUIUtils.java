/*
 * Provides picker value lists for hours, minutes and seconds, parsing of a colon-separated time
 * shown in a TextView, and a mapping from an ambient-light range to a level label.
 */
package com.android.turingcat.smartlink.utils;

import android.content.Context;
import android.widget.TextView;

import com.android.turingcat.R;

import java.util.ArrayList;
import LogicLayer.Trigger.TriggerFactor;

public class CommonUIUtils {

	/**
	 * Splits the view text on ":" into integers, so "08:30" gives [8, 30]. A non-numeric part
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	private static ArrayList<Integer> getOldTimeArrayDatas(TextView tvTime){
		ArrayList<Integer> tempDatas = new ArrayList<>();
		String timeAxis = tvTime.getText().toString();
		String[] tempString = timeAxis.split("\\:");
		for(String time: tempString) {
			tempDatas.add(Integer.valueOf(time));
		}

		return tempDatas;
	}

	private static ArrayList<Integer> getHourArrayDatas() {
		ArrayList<Integer> tempDatas = new ArrayList<>();
		for(int i = 0; i < 24; i++){
			tempDatas.add(i);
		}

		return tempDatas;
	}

	private static ArrayList<Integer> getMinuArrayDatas() {
		ArrayList<Integer> tempDatas = new ArrayList<>();
		for(int i = 0; i < 60; i++){
			tempDatas.add(i);
		}

		return tempDatas;
	}

	private static ArrayList<Integer> getSecArrayDatas() {
		ArrayList<Integer> tempDatas = new ArrayList<>();
		for(int i = 0; i < 60; i++){
			tempDatas.add(i);
		}

		return tempDatas;
	}

	public static String convertValueToName(Context mContext,int index,int min,int max) {
		String lightLevel = "";
		// Only SENSOR_ENV_LIGHT is mapped. Other indexes, and ranges matching no branch such as
		// min 10 with max 30, return an empty string. Branches are tested in order, so min 50 with
		// max 50 is strong, while min 20 with max 50 is good.
		switch (index) {
			case TriggerFactor.SENSOR_ENV_LIGHT:
				if(min >= 50 && max >= 50) {
					lightLevel = mContext.getString(R.string.deviceinfo_lightstrong);
				} else if(min >= 20 && max <= 50) {
					lightLevel = mContext.getString(R.string.deviceinfo_lightgood);
				} else if(min >= 5 && max <= 20) {
					lightLevel = mContext.getString(R.string.deviceinfo_lightnormal);
				} else if(min >= 0 && max <= 5) {
					lightLevel = mContext.getString(R.string.deviceinfo_lightbad);
				}
				break;
		}

		return lightLevel;
	}
}
