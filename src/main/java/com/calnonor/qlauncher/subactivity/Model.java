/*
 * Holds location constants running from -1 to 3, and a mutable record of an app's name, pn string,
 * location and two boolean flags.
 */
package com.calnonor.qlauncher.subactivity;

public class Model {


	public static int LOCA_TITLE = -1;
	public static int LOCA_TOP = 0;
	public static int LOCA_MIDDLE = 1;
	public static int LOCA_BOTTOM = 2;
	public static int LOCA_ONE = 3;

	public static class RuyiApkInfo {
		public boolean bRuyiApk = false;
		public String name;
		public String pn;
		public int    location;
		public boolean bLoaded = false;
	}
}
