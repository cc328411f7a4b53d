/*
 * Turns a numeric wall position (1 to 9: four walls, four corners and the centre) into display
 * text. getLocationStem yields the colour name of the position's indicator light, tinted in that
 * colour, by passing string and colour arrays to obtainForeColorSpan, which joins the pieces and
 * gives each one its own colour span. getLocationStemString yields only the plain word for wall or
 * corner. The colour words are read from App.context when the class first loads, so App.context
 * must be set before any method here runs, and a later locale change is not picked up.
 */
package com.android.turingcatlogic.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.android.turingcatlogic.App;
import com.example.ryanlee.logiclayer.R;

	public class DeviceWallUtils {
		@SuppressWarnings("unused")
		private static final int LOCATION_TOP_METOPE = 1;//墙位
		@SuppressWarnings("unused")
		private static final int LOCATION_TOP_RIGHT_CORNET = 2;//墙位
		@SuppressWarnings("unused")
		private static final int LOCATION_RIGHT_METOPE = 3;//墙位
		@SuppressWarnings("unused")
		private static final int LOCATION_RIGHT_BELOW_CORNET = 4;//墙位
		@SuppressWarnings("unused")
		private static final int LOCATION_BELOW_METOPE = 5;//墙位
		@SuppressWarnings("unused")
		private static final int LOCATION_BELOW_LEFT_CORNET = 6;//墙位
		@SuppressWarnings("unused")
		private static final int LOCATION_LEFT_METOPE = 7;//墙位
		private static final int LOCATION_LEFT_TOP_CORNET = 8;//墙位
		public static final int LOCATION_CENTOR = 9;//中间

		//位置指示灯颜色
		private static final int COLOR_BLUE = Color.parseColor("#0073FF");
		private static final int COLOR_RED = Color.parseColor("#FF1600");
		private static final int COLOR_YELLOW = Color.parseColor("#FF9C00");
		private static final int COLOR_GREED = Color.parseColor("#42D600");
		
		/**
		 * Single colour words, joined in pairs for corner labels; the *_COLOR strings below are
		 * used alone for wall labels.
		 */
		private static String STRING_RED = App.context.getString(R.string.red);
		private static String STRING_BLUE = App.context.getString(R.string.blue);
		private static String STRING_YELLOW = App.context.getString(R.string.yellow);
		private static String STRING_GREEN = App.context.getString(R.string.green);
		
		private static String STRING_RED_COLOR = App.context.getString(R.string.red_color);
		private static String STRING_BLUE_COLOR = App.context.getString(R.string.blue_color);
		private static String STRING_YELLOW_COLOR = App.context.getString(R.string.yellow_color);
		private static String STRING_GREED_COLOR = App.context.getString(R.string.green_color);
		
		public static SpannableString getLocationStem(Context context,int locationStem) {
			SpannableString stemString = null;
			// Each corner joins the colour words of its two adjoining walls: for example, 8
			// (left-top) gives red then yellow, matching the left wall's red and the top wall's
			// yellow.
			switch(locationStem){
				
			case LOCATION_TOP_METOPE:// 顶墙
				stemString = obtainForeColorSpan(STRING_YELLOW_COLOR, COLOR_YELLOW);
				break;
			case LOCATION_RIGHT_METOPE:// 右墙
				stemString = obtainForeColorSpan(STRING_BLUE_COLOR, COLOR_BLUE);
				break;
			case LOCATION_BELOW_LEFT_CORNET:// 底左角
				stemString = obtainForeColorSpan(new String[]{STRING_GREEN,STRING_RED}, new int[]{COLOR_GREED,COLOR_RED});
				break;
			case LOCATION_LEFT_TOP_CORNET:// 左上角
				stemString = obtainForeColorSpan(new String[]{STRING_RED,STRING_YELLOW}, new int[]{COLOR_RED,COLOR_YELLOW});
				break;
			case LOCATION_RIGHT_BELOW_CORNET:// 右下角
				stemString = obtainForeColorSpan(new String[]{STRING_GREEN,STRING_BLUE}, new int[]{COLOR_GREED,COLOR_BLUE});
				break;
			case LOCATION_TOP_RIGHT_CORNET:// 右上脚
				stemString = obtainForeColorSpan(new String[]{STRING_YELLOW,STRING_BLUE}, new int[]{COLOR_YELLOW,COLOR_BLUE});
				break;
			case LOCATION_LEFT_METOPE:// 左墙
				stemString = obtainForeColorSpan(STRING_RED_COLOR, COLOR_RED);
				break;
			case LOCATION_BELOW_METOPE:// 底墙
				stemString = obtainForeColorSpan(STRING_GREED_COLOR, COLOR_GREED);
				break;
			case LOCATION_CENTOR:// 中间
				// The centre label uses the passed context rather than App.context and carries no
				// colour span.
				stemString = new SpannableString(context.getString(R.string.wall_center));
				break;
			default:
				// Unknown codes such as 0 or 10 produce an empty string, never null.
				stemString = new SpannableString("");
				break;
			}
			return stemString;
		}
		
		public static SpannableString obtainForeColorSpan(String str, int color) {
			return obtainForeColorSpan(new String[]{str}, new int[]{color});
		}

		/**
		 * color needs at least as many entries as str or indexing throws. For {"ab","cde"} the
		 * spans cover 0 to 2 and 2 to 5 of "abcde".
		 */
		private static SpannableString obtainForeColorSpan(String[] str, int[] color){
			StringBuffer buf = new StringBuffer();
			int count = str.length;
			for(int i =0;i < count ; i++){
				buf.append(str[i]);
			}
			SpannableString result = new SpannableString(buf.toString());
			int start= 0;
			for(int i =0;i < count ; i++){
				ForegroundColorSpan fcs = new ForegroundColorSpan(color[i]);
				// INCLUSIVE_EXCLUSIVE extends a span over text inserted at its start but not at
				// its end.
				result.setSpan(fcs, start, start + str[i].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				start += str[i].length();
			}
			return result;
		}
		
		public static SpannableString getLocationStemString(Context context,int locationStem) {
			SpannableString stemString = null;
			// The centre is grouped with the walls, so it gets the wall word.
			switch(locationStem){
			case LOCATION_TOP_METOPE:// 顶墙
			case LOCATION_RIGHT_METOPE:// 右墙
			case LOCATION_BELOW_METOPE:// 底墙
				case LOCATION_LEFT_METOPE:// 左墙
				case LOCATION_CENTOR:// 中间
				stemString = getLocationNature(App.context.getString(R.string.metope));
				break;
			case LOCATION_BELOW_LEFT_CORNET:// 底左角
			case LOCATION_LEFT_TOP_CORNET:// 左上角
			case LOCATION_RIGHT_BELOW_CORNET:// 右下角
			case LOCATION_TOP_RIGHT_CORNET:// 右上脚
				stemString = getLocationNature(App.context.getString(R.string.corner));
				break;
			default:
				stemString =new SpannableString("");
				break;
			}
			return stemString;
		}
		
		/**
		 * Wraps the string without adding any span.
		 */
		private static SpannableString getLocationNature(String str) {
			StringBuffer buf = new StringBuffer();
			buf.append(str);
			SpannableString result = new SpannableString(buf.toString());
			return result;
		}
}
