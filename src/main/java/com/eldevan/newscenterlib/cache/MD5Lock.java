package com.eldevan.newscenterlib.cache;

import java.security.MessageDigest;

/** Lower-case hex MD5 of a string's UTF-8 bytes (cache file names, request signatures). */
public class MD5Lock {
	public static String getMD5(String source) {
		if (source == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
