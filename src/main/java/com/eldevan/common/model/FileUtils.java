/*
 * Provides file helpers for the cache: checking for a file, making folders, reading a whole file
 * into a string and deleting files. The static TOTAL_LENGTH is shared state: readFile(File,
 * Handler) sets it before getResultByInputStream divides bytes read by it to get a percentage, so
 * it always holds the value from the latest such call.
 */
package com.eldevan.common.model;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	public static final String TAG = "FileUtils";
	public static final int LOAD_PROGRESS = 281;
	/**
	 * One hundredth of the file length in bytes, so bytes read divided by it gives a percent.
	 */
	public static long TOTAL_LENGTH;

	/**
	 * Returns the absolute path when the file exists, otherwise null; a missing file also makes
	 * its folder as a side effect.
	 */
	public static String isExist(String dirPath, String fileName) {
		try {
			File file = new File(dirPath, fileName);
			if (file.exists()) {
				return file.getAbsolutePath();
			} else {
				createDirectory(dirPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void createDirectory(String path) {
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the file already existed; creating it or failing returns false.
	 */
	public boolean createFile(String dir, String fileName) {
		File file = new File(dir, fileName);
		try {
			if (!file.exists()) {
				file.createNewFile();
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static String readFile(String url) {
		File file = new File(url);
		InputStream is = null;
		String text = null;
		try {
			is = new FileInputStream(file);
			text = getResultByInputStream(is, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return text;
	}

	public static String readFile(File file, Handler handler) {
		InputStream is = null;
		String text = null;
		try {
			// Example: a 20000-byte file sets 200, and after 5000 bytes the percent is 25. Files
			// under 100 bytes set 0, which turns progress messages off.
			TOTAL_LENGTH = file.length() / 100;
			is = new FileInputStream(file);
			text = getResultByInputStream(is, handler);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return text;
	}

	/**
	 * 根据InputStream获取response body内容
	 * 
	 * @param in
	 * @return String
	 */
	public static String getResultByInputStream(InputStream in, Handler handler) {
		String result = null;
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream(512);
			int read = 0;
			// Reads one byte at a time, so with a handler one LOAD_PROGRESS message is sent per
			// byte.
			byte[] buffer = new byte[1];
			long totalBytes = 0;
			int percent = 0;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				if (handler != null && TOTAL_LENGTH != 0) {
					totalBytes += read;
					percent = (int) (totalBytes / TOTAL_LENGTH);
					handler.obtainMessage(LOAD_PROGRESS, percent, 0)
							.sendToTarget();
				}
			}
			// Decodes with the platform default charset; if reading fails the result stays null.
			result = out.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static void deleteFile(String path) {
		File file = new File(path);
		// The result of delete is ignored, so a missing file or a failed delete goes unnoticed.
		file.delete();
	}

}
