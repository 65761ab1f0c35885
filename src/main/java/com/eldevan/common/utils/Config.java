package com.eldevan.common.utils;

/**
 * 
 * 提供编程级别的全局参数配置
 *
 */
public class Config {
	/**
	 * 是否显示Log
	 */
	public static boolean sShowLog = false;
}
