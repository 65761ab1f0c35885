/*
 * Checks strings for e-mail, mobile number and Chinese-name formats, and rewrites the hex letters
 * A to F as digits.
 */
package com.calnonor.qlauncher.tool;

import java.util.regex.Pattern;

public class RegularUtil {

	// 验证邮箱的正则表达式
	public static boolean EmailFormat(String email) {
		Pattern p = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		if (p.matcher(email).matches()) {
			return true;
		} else {
			return false;
		}
	}

	// 验证手机号格式
	public static boolean phoneFormat(String phone) {
		boolean flag = false;
		// Only the length and the two-digit prefix are checked; the other nine characters may be
		// anything.
		if (phone != null && phone.length() == 11) {
			if (phone.startsWith("13") || phone.startsWith("14")
					|| phone.startsWith("15") || phone.startsWith("18")) {
				flag = true;
			}
		}
		return flag;
	}

	// 验证中文名字的正则表达式
	public static boolean ChiniesNameFormat(String name) {
		// Only CJK ideographs in the two listed ranges are accepted, and '+' rejects the empty
		// string.
		Pattern p = Pattern.compile("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$");
		if (p.matcher(name).matches()) {
			return true;
		} else {
			return false;
		}
	}

	public static String exchangeHexString(String result) {
		String ss = result;
		// Each pass replaces every occurrence of the first letter still present, A to F in order,
		// so six passes cover all six. For example, "1A2F" becomes "1025"; lowercase letters are
		// left as they are.
		for (int i = 0; i < 6; i++) {
			if (ss.contains("A")) {
				ss = ss.replace("A", "0");
			} else if (ss.contains("B")) {
				ss = ss.replace("B", "1");
			} else if (ss.contains("C")) {
				ss = ss.replace("C", "2");
			} else if (ss.contains("D")) {
				ss = ss.replace("D", "3");
			} else if (ss.contains("E")) {
				ss = ss.replace("E", "4");
			} else if (ss.contains("F")) {
				ss = ss.replace("F", "5");
			}
		}
		return ss;
	}
}
