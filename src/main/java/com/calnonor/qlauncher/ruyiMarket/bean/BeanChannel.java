package com.calnonor.qlauncher.ruyiMarket.bean;

/**
 * Fields are all strings and stay null until filled in.
 */
public class BeanChannel {
	// 栏目ID
	public String id;
	// 栏目名
	public String name;
	// 栏目图标
	public String icon;
}
