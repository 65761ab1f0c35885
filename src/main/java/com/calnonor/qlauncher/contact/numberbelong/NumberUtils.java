/*
 * Slices phone-number strings at fixed positions to get an area-code prefix, a mobile prefix or
 * the middle digits, plus null-safe checks for a leading zero and for length.
 */
package com.calnonor.qlauncher.contact.numberbelong;

/***********************
 * 电话号码信息处理类
 */
public class NumberUtils {
    /***
     * 获取固定电话号码的区号（去掉开头的0）
     *
     * @param number
     * @return
     */
    public static String getAreaCodeStartNumber(String number) {
        // 第二位为1或2时区号为两位，否则为三位
        if (number.charAt(1) == '1' || number.charAt(1) == '2') {
            // Needs at least two characters, otherwise charAt(1) throws. For example, 0755 gives
            // 755 and 010 gives 10.
            return number.substring(1, number.length() < 3 ? number.length()
                    : 3);
        } else {
            return number.substring(1, number.length() < 4 ? number.length()
                    : 4);
        }
    }

    public static String getMobileStartNumber(String number) {
        // Throws when the number has fewer than 3 characters. For example, 13812345678 gives 138.
        return number.substring(0, 3);
    }

    public static String getCenterNumber(String number) {
        // Needs at least 7 characters. For example, 13812345678 gives 1234.
        return number.substring(3, 7);
    }

    public static boolean isZeroStarted(String phoneNumber) {
        if (phoneNumber == null) {
            return false;
        }

        if (phoneNumber.length() == 0) {
            return false;
        }

        if (phoneNumber.charAt(0) == '0') {
            return true;
        }

        return false;
    }

    public static int getNumLength(String str) {
        if (str != null && str.length() != 0) {
            return str.length();
        }
        return 0;
    }
}
