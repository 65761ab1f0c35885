/*
 * Gives the message screens ThemeUtils' background tables and text sizes by delegation, keeps
 * per-number SMS drafts in ThemeUtils.prefs, and reads or writes contacts through the
 * ContentResolver. addEmergencyContact builds one operation list that creates the group when
 * missing, then a raw contact with its name, phone, optional photo and group membership rows, and
 * submits it in a single applyBatch call. Later operations reach ids created earlier in the same
 * list through back references to their indexes.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.view.Window;

import java.util.ArrayList;

/** SMS drafts, emergency contacts of a group, and the theme under the message screens' names. */
public class LauncherUtils {
	public static final String ACTION_SMS_SENT = AppSettings.ACTION_SMS_SENT;
	public static final int[] buttonBackgrounds = ThemeUtils.buttonBackgrounds;
	/**
	 * itemBackgrounds is the same table as buttonBackgrounds, and themeBackgrounds the same as
	 * rootBackgrounds.
	 */
	public static final int[] itemBackgrounds = ThemeUtils.buttonBackgrounds;
	public static final int[] rootBackgrounds = ThemeUtils.rootBackgrounds;
	public static final int[] themeBackgrounds = ThemeUtils.rootBackgrounds;

	public static int getThemeIndex(Context context) { return ThemeUtils.getThemeIndex(context); }
	public static float getContentTextSize(Context context) { return ThemeUtils.getContentTextSize(context); }
	public static float getLargeTextSize(Context context) { return ThemeUtils.getLargeTextSize(context); }
	public static float getSmallTextSize(Context context) { return ThemeUtils.getSmallTextSize(context); }
	public static float getTitleTextSize(Context context) { return ThemeUtils.getTitleTextSize(context); }
	public static void styleDialogWindow(Context context, Window window) { ThemeUtils.applyDialogTheme(context, window); }

	/** Keeps the unsent text for a number; a null or empty body drops it. */
	public static void saveDraft(Context context, String number, String body) {
		// A null number has no key to store under, so nothing is saved or removed.
		if (number == null) {
			return;
		}
		if (body == null || body.length() == 0) {
			// Drafts are keyed "draft_" plus the number, e.g. "draft_123"; commit writes before
			// returning.
			ThemeUtils.prefs(context).edit().remove("draft_" + number).commit();
		} else {
			ThemeUtils.prefs(context).edit().putString("draft_" + number, body).commit();
		}
	}

	public static String getDraft(Context context, String number) {
		// Null when no draft is kept for the number.
		return ThemeUtils.prefs(context).getString("draft_" + number, null);
	}

	/** True when the contacts hold this name with this number. */
	public static boolean containsEmergencyContact(Context context, String name, String number) {
		// Matches Phone.NUMBER exactly, so the same number stored with other formatting does not
		// match.
		Cursor c = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME },
				Phone.NUMBER + "=?", new String[] { number }, null);
		if (c == null) {
			return false;
		}
		try {
			while (c.moveToNext()) {
				// A null name accepts any contact holding the number.
				if (name == null || name.equals(c.getString(0))) {
					return true;
				}
			}
			return false;
		} finally {
			// Closes the cursor on both return paths.
			c.close();
		}
	}

	/** Adds a contact with the name, number and photo to the group of that title (made when missing). */
	public static void addEmergencyContact(Context context, String group, String name, String number, byte[] photo) {
		ContentResolver resolver = context.getContentResolver();
		// -1 marks that no group with this title exists yet.
		long groupId = -1;
		Cursor c = resolver.query(Groups.CONTENT_URI, new String[] { Groups._ID }, Groups.TITLE + "=?",
				new String[] { group }, null);
		if (c != null) {
			// If several groups share the title, the first row returned is used.
			if (c.moveToFirst()) {
				groupId = c.getLong(0);
			}
			c.close();
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// When needed, the group insert is operation 0, which the membership row refers back to
		// below.
		if (groupId == -1) {
			ops.add(ContentProviderOperation.newInsert(Groups.CONTENT_URI).withValue(Groups.TITLE, group).build());
		}
		// Index of the raw contact insert: 1 when the group is created first, else 0; each data
		// row takes the new raw contact id through a back reference to it.
		int raw = ops.size();
		// No account type or name is set on the raw contact.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, raw)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, raw)
				.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number)
				.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		if (photo != null) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, raw)
					.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, photo).build());
		}
		ContentProviderOperation.Builder member = ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, raw).withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
		// New group: membership takes the id produced by operation 0; existing group: its id is
		// set directly.
		if (groupId == -1) {
			member.withValueBackReference(GroupMembership.GROUP_ROW_ID, 0);
		} else {
			member.withValue(GroupMembership.GROUP_ROW_ID, groupId);
		}
		ops.add(member.build());
		try {
			// Failures are only printed; the caller is not told whether the contact was added.
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
