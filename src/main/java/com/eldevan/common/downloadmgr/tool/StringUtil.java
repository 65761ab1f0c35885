/*
 * Formats a byte count as a size string in Bytes, KB or M.
 */
package com.eldevan.common.downloadmgr.tool;

public class StringUtil {
	public static String convertFileSize(int fileSize) {
		String strFiledize = "";
		int t = 1;
		String strUtis = "Bytes";
		if (fileSize >= 1024 * 1024) {
			t = 1024 * 1024;
			strUtis = "M";
		} else if (fileSize >= 1024) {
			t = 1024;
			strUtis = "KB";
		}
		int remainder = fileSize % t;
		if (t == 1) {
			strFiledize = fileSize + " " + strUtis;
			return strFiledize;
		}

		// The two decimals are the remainder, truncated: 1536 bytes gives 512*100/1024 = 50, so
		// "1.50 KB". Sizes under 1024 return earlier, for example "500 Bytes".
		strFiledize = String.format("%02d", remainder * 100 / t);
		if ("" == strFiledize) {
			strFiledize = ".0";
		}

		strFiledize = fileSize / t + "." + strFiledize + " " + strUtis;
		return strFiledize;
	}
}
