/*
 * Creates directories and files, reads whole files into a String and deletes files. readFile(File,
 * Handler) first sets the static TOTAL_LENGTH to one hundredth of the file size.
 * getResultByInputStream then divides the bytes read by that value to send a percentage through
 * the Handler. readFile(String) leaves TOTAL_LENGTH alone and passes no Handler, so it sends no
 * progress. Neither reader reports errors except by returning null.
 */
package com.eldevan.common.utils;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	public static final String TAG = "FileUtils";

	/**
	 * 是否存在文件
	 * 
	 * @param directory
	 * @param filename
	 * @return
	 */
	public static String isExist(String directory, String filename) {
		try {
			File file = new File(directory, filename);
			if (!file.exists()) {
				createDirectory(directory);
			} else {
				return file.getAbsolutePath();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 内存中创建文件夹
	 * 
	 * @param dirPath
	 */
	public static void createDirectory(String dirPath) {
		try {
			File filePath = new File(dirPath);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
		} catch (Exception er) {
			er.printStackTrace();
		}
	}

	/**
	 * 内存中创建文件
	 * 
	 * @param directory
	 * @param filename
	 * @return
	 */
	public boolean createFile(String directory, String filename) {
		boolean flag = false;
		File file = new File(directory, filename);
		try {
			if (!file.exists()) {
				file.createNewFile();
			} else {
				flag = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			flag = true;
		}
		return flag;
	}

	public static String readFile(String path) {
		String result = null;
		File chat = new File(path);
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(chat);
			result = getResultByInputStream(inputStream, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static long TOTAL_LENGTH = 0;

	public static String readFile(File file, Handler handler) {
		String result = null;
		File chat = file;
		InputStream inputStream = null;
		try {
			// Files under 100 bytes give 0, which turns progress messages off. A 5000-byte file
			// gives 50, so after 2500 bytes the message carries 50.
			TOTAL_LENGTH = chat.length() / 100;
			inputStream = new FileInputStream(chat);
			// getResultByInputStream does not close the stream; the finally block here does.
			result = getResultByInputStream(inputStream, handler);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;

	}

	/**
	 * read stream
	 * 
	 * @param inputStream
	 * @param handler
	 * @return
	 */
	public static String getResultByInputStream(InputStream inputStream,
			Handler handler) {
		String resultStr;
		ByteArrayOutputStream arrayOutputStream = null;
		try {
			arrayOutputStream = new ByteArrayOutputStream(512);
			byte[] buff = new byte[1];// 这里可以选择1-500，次数越多，写入的压力就越大，速度就越慢，当然也不是越小越好
			long materialRead = 0;
			int len;
			// With the one-byte buffer, each read returns 1 or -1, so a message is sent for every
			// byte.
			while ((len = inputStream.read(buff)) != -1) {
				arrayOutputStream.write(buff, 0, len);
				if (handler != null && TOTAL_LENGTH != 0) {
					materialRead += len;
					// 281: progress message, arg1 is the percentage read
					handler.obtainMessage(281,
							(int) (materialRead / TOTAL_LENGTH), 0).sendToTarget();
				}
			}
			resultStr = arrayOutputStream.toString();// 按默认字符集转换为String
		} catch (IOException e) {
			e.printStackTrace();
			resultStr = null;
		} finally {
			// Only the byte buffer is closed here; the input stream stays open for its caller to
			// close.
			if (arrayOutputStream != null) {
				try {
					arrayOutputStream.flush();
					arrayOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resultStr;
	}

	/**
	 * delete File
	 * 
	 * @param filePath
	 */
	public static void deleteFile(String filePath) {
		// The result of delete is not checked, so a missing file or a non-empty directory is left
		// without any signal.
		File file2 = new File(filePath);
		file2.delete();
	}
}
