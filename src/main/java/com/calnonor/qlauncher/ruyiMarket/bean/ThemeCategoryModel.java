/*
 * Plain holder for a theme category's id and name, both strings.
 */
package com.calnonor.qlauncher.ruyiMarket.bean;

public class ThemeCategoryModel {
	public String id;
	public String name;
}
