/*
 * Static helpers that turn Date values into text with fixed SimpleDateFormat patterns, parse such
 * text back, and store or load a JSON string in the app's private storage. saveFile and readFile
 * are meant as a pair: one writes the string to the private file weather.json and the other reads
 * that same file back whole. Each method builds its own SimpleDateFormat, so no formatter is
 * shared between calls or threads.
 */
package com.calnonor.qlauncher.weather;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherUtil {

	/**
	 * Month, day, hour and minute are zero-padded, so 9:05 on the third of June gives "06/03
	 * 09:05".
	 */
	public static String switchDate2(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
		return format.format(date);
	}

	public static String switchDate3(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String switchDate4(Date d) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(d);
	}

	/**
	 * Returns null when the text does not match "yyyy-MM-dd HH:mm", after printing the stack
	 * trace, so callers must check for null.
	 */
	public static Date switchDate5(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date parse = null;
		try {
			parse = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parse;
	}

	public static Date plugOneDay(Date date) {

		return date;
	}

	/**
	 * 文件持久化
	 */
	public static void saveFile(Context context, String json, String fileName) {
		FileOutputStream fos = null;

		try {
			// MODE_PRIVATE replaces any earlier content instead of appending, and getBytes uses
			// the platform default charset.
			fos = context.openFileOutput("weather.json", Context.MODE_PRIVATE);
			fos.write(json.getBytes());
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * 读取文件
	 */
	public static String readFile(Context context,String fileName){
		FileInputStream fis = null;
		// Stays empty when the file is missing or a read fails, since those exceptions are
		// swallowed.
		String result = "";
		byte[] buff = new byte[3096];
		try {
			fis = context.openFileInput("weather.json");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len;
			// Copies chunks of up to 3096 bytes into a growing buffer, so a file of any length is
			// read whole.
			while ((len = fis.read(buff)) != -1) {
				bos.write(buff, 0, len);
			}
			// Decodes with the platform default charset, the same one saveFile used to encode.
			result = new String(bos.toByteArray());
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {
			
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					
				}
		}

		return result;
	}
}
