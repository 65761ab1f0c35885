/*
 * Groups contacts under one pinyin key. The grid shows the key and the first four names.
 */
package com.calnonor.qlauncher.contact;

import java.util.ArrayList;
import java.util.List;

public class ContactPinyinGroupModel {
	public String pinyinkey;
	public List<ContactBjxModel> list = new ArrayList<ContactBjxModel>();

	/**
	 * The list is stored as given. A null list makes the grid hide every name.
	 */
	public void setList(List<ContactBjxModel> list) {
		this.list = list;
	}

	public List<ContactBjxModel> getList() {
		return list;
	}

}
