/*
 * Turns elapsed milliseconds into whole minutes and formats a minute count as a localized string
 * with at most two units.
 */
package com.brisaza.findmycar.util;

import android.content.Context;

import com.brisaza.findmycar.R;

/**
 * 毫秒转换：分钟
 * 
 * 
 */

public class MilliSecondUtil {
	private static int hour = 60;
	private static int day = 24;

	/**
	 * Integer division truncates, so 119999 ms gives 1; negative input also falls below 1 and
	 * returns 0.
	 */
	public static int milliSecondToMinute(long milliSecond) {
		long trueMin = milliSecond / 1000 / 60;
		if (trueMin < 1) {
			return 0;
		} else {
			return (int) trueMin;
		}
	}

	public static float minuteToHour(int minute) {
		return minute / 60f;
	}

	public static String getTimeString(Context context, int min) {
		String s;
		// Only the two largest units are kept: 1530 min gives 1 day 1 hour with the 30 leftover
		// minutes dropped, and 90 min gives 1 hour 30 minutes.
		if (min >= hour) {
			if (min >= hour * day) {
				int days = min / (hour * day);
				int mins = min % (hour * day);
				mins = mins / hour;
				s = days + context.getString(R.string.day) + mins + context.getString(R.string.hour);
			} else {
				int minute = min % hour;
				int hours = min / hour;
				s = hours + context.getString(R.string.hour) + minute + context.getString(R.string.minute);
			}
		} else {
			s = min + context.getString(R.string.minute);
		}
		return s;
	}

}
