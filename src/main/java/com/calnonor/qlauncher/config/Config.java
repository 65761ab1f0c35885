/*
 * Holds a global flag, off by default, that controls whether logs are shown.
 */
package com.calnonor.qlauncher.config;

public class Config {
	public static boolean sShowLog = false;
	
}
