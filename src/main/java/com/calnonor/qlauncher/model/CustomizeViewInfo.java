/*
 * Describes a launcher item that opens an activity, and saves its title and intent into database
 * values after the base item's fields.
 */
package com.calnonor.qlauncher.model;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;

public class CustomizeViewInfo extends ItemInfo {

	public Intent intent;

	public final void setActivity(ComponentName componentName, int launchFlags,
			int itemType) {
		// Each call replaces any earlier intent, and setFlags overwrites the flags rather than
		// adding to them.
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(componentName);
		intent.setFlags(launchFlags);
		this.itemType = itemType;
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("title",
				title != null ? title.toString() : null);
		// A null intent is stored as null; otherwise toUri(0) turns it into a string.
		values.put("intent",
				intent != null ? intent.toUri(0) : null);
	}
}
