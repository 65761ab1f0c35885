package com.calnonor.qlauncher.dajweather;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Time of day for the old weather screen's refresh button, e.g. "08:05". */
public class DateFormatter {
	public static String formatTime(Date date) {
		return new SimpleDateFormat("HH:mm").format(date);
	}
}
