/*
 * Holds a name and its count. ContactBjxComp sorts these, and ContactPinyinGroupModel lists them.
 */
package com.calnonor.qlauncher.contact;

public class ContactBjxModel {
	public String name;
	public int count;
}
