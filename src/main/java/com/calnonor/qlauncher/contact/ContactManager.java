/*
 * Static helpers that connect the launcher's own shortcut-contact table with the system contacts,
 * call log and message providers. Keyed slots in the launcher table hold a contact id and a
 * number. Other helpers move between raw contact ids, aggregate contact ids, names, numbers and
 * sort keys, and load or build contact bitmaps. Deleting goes in a fixed order: the SIM entry,
 * then the raw contact rows, then a broadcast of the affected shortcuts. Recent contacts merge
 * thread and call-log rows into one address-to-latest-date map, then resolve names, sort newest
 * first and trim to a cap. Three static fields cache layout sizes taken from the default display.
 */
package com.calnonor.qlauncher.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.eldevan.common.tool.ImageUtil;
import com.calnonor.qlauncher.BitmapManager;
import com.calnonor.qlauncher.LauncherModel;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.ColumDef;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.mms.MmsManager;
import com.calnonor.qlauncher.model.ShortcutInfo;
import com.calnonor.qlauncher.sos.SosManager;
import com.calnonor.qlauncher.subactivity.RC;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Holds only static members. The ACTION_ and EXTRA_ strings are keys for intents, and
 * ACTION_UPDATE with EXTRA_SHORTCUT_INDEX is what the delete methods broadcast.
 */
public class ContactManager {
	public static String TAG = "ContactManager";

	public static String EXTRA_CONTACT_KEY = "contact_key";
	public static String EXTRA_CONTACT_ID = "contact_id";
	public static String EXTRA_CONTACT_RAW_ID = "contact_raw_id";
	public static String EXTRA_NAME = "name";
	public static String EXTRA_NUMBER = "number";
	public static String EXTRA_NUMBER2 = "number2";
	public static String EXTRA_NUMBER3 = "number3";
	public static String EXTRA_NUMBER4 = "number4";
	public static String EXTRA_NUMBER5 = "number5";
	public static String EXTRA_PREFER = "prefer";
	public static String EXTRA_MODE = "mode";
	public static String EXTRA_CONTACT_SOS = "contact_sos";

	public static final int CREATE_CONTACT = 101;
	public static final int CHOOSE_CONTACT = 102;
	public static final int EDIT_CONTACT = 103;
	public static final int CREATE_CONTACT_SOS = 104;
	public static final int CALL_FAVORITE = 105;

	public static final int MODE_CHOOSE_MMS = 1;
	public static final int MODE_CHOOSE_SHORTCUT = 2;

	/**
	 * The delete methods use this broadcast action, with the affected ShortcutInfo list stored
	 * under EXTRA_SHORTCUT_INDEX.
	 */
	public static String ACTION_UPDATE = "contact_update";
	public static String EXTRA_SHORTCUT_INDEX = "index";
	public static final String EXTRA_DELETE = "delete";

	/**
	 * Canonical address table of the mms-sms provider. getContactDisplayName looks up a row here
	 * by _id to get an address.
	 */
	public static Uri sAllCanonical = Uri.parse("content://mms-sms/canonical-addresses");

	/**
	 * str is used as the raw where clause, with no bound arguments. Returns true when at least one
	 * shortcut-contact row was removed.
	 */
	public static boolean deleteBatchShortcutContact(Context context, String str) {
		return context.getContentResolver().delete(
				LauncherProvider.SHORTCUT_CONTACT_URI, str, null) > 0;
	}
	// 得到非空位置数量
	public static int getPreferCount(Context context) {
		// The LIKE pattern with a trailing % matches every slot key that starts with the
		// key_cell_contact string.
		final String strSelection = ColumDef.PREFER_CONTACT_KEY
				+ " like '"
				+ context.getString(R.string.key_cell_contact)
				+ "%'";
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					LauncherProvider.SHORTCUT_CONTACT_URI, null, strSelection,
					null, null);
			// getCount is read only after moveToFirst succeeds, so an empty result leaves count at
			// 0. Any exception also yields 0.
			if (cursor != null && cursor.moveToFirst())
				count = cursor.getCount();
		} catch (Exception e) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return count;
	}

	/**
	 * Upserts the slot row matched by keycode. If the row exists, only its contact id is updated.
	 * Otherwise a new row is inserted. A contactId of -1 leaves the id column out of both paths.
	 */
	public static void saveShortcutContact(Context context, int keycode,
			int contactId) {
		final String strSelection = ColumDef.PREFER_CONTACT_KEY + " = ?";
		final String[] strValues = { String.valueOf(keycode) };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					LauncherProvider.SHORTCUT_CONTACT_URI,
					new String[] { "_id" },
					strSelection,
					strValues,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				ContentValues updateValues = new ContentValues();
				if (contactId != -1)
					updateValues.put(ColumDef.PREFER_CONTACT_ID, contactId);
				context.getContentResolver().update(
						LauncherProvider.SHORTCUT_CONTACT_URI, updateValues,
						strSelection, strValues);
				cursor.close();
			} else {
				ContentValues values = new ContentValues();
				values.put(ColumDef.PREFER_CONTACT_KEY, keycode);
				if (contactId != -1)
					values.put(ColumDef.PREFER_CONTACT_ID, contactId);
				// New rows start with no number, name or icon. Only the key and possibly the id
				// are filled here.
				values.putNull(ColumDef.PREFER_CONTACT_NUMBER);
				values.putNull(ColumDef.PREFER_CONTACT_NAME);
				values.putNull(ColumDef.PREFER_CONTACT_ICON);
				context.getContentResolver().insert(
						LauncherProvider.SHORTCUT_CONTACT_URI, values);
			}
		} catch (Exception e) {
			Log.e(TAG, "save shortcut contact fail.e=" + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * The value is handled as a raw contact id, because it is passed straight to
	 * getContactNameFromRawId.
	 */
	public static String getContactName(Context context, int contactid) {
		return getContactNameFromRawId(context, contactid);
	}

	/**
	 * key is matched against the keycode column of the launcher's shortcut-contact table, not
	 * against the contacts provider.
	 */
	public static String getContactNumber(Context context, int key) {
		return getContactNumberFromKeyCode(context, key);
	}

	public static Bitmap getContactIcon(Context context, int rawid) {
		return getContactIconFromRawId(context, rawid);
	}
	
	/**
	 * The int is passed on as a raw contact id. The result is the encoded photo bytes, or null.
	 */
	public static byte[] getContactIconArray(Context context, int contactid) {
		return getPreferContactIconByte(context, contactid);
	}

	/**
	 * Cached pixel sizes, where -1 means not yet computed. Each getter fills its field on the
	 * first call and returns the stored value after that.
	 */
	public static int TITLEBAR_HEIGHT = -1;
	public static int LIST_ITEM_HEIGHT = -1;
	public static int SUBLIST_WIDTH = -1;

	/**
	 * Returns one seventh of the default display height using integer division, e.g. 1280 / 7 =
	 * 182.
	 */
	public static int getTitleBarHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (TITLEBAR_HEIGHT != -1)
			return TITLEBAR_HEIGHT;
		int height = display.getHeight() / 7;
		if (height != -1)
			TITLEBAR_HEIGHT = height;
		return TITLEBAR_HEIGHT;
	}

	/**
	 * Splits the display height, minus topbar_height and the status bar, into six rows. E.g. (1280
	 * - 96 - 48) / 6 = 189.
	 */
	public static int getListItemHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int viewHeight = display.getHeight();
		int tbHeight = (int) context.getResources().getDimension(
				R.dimen.topbar_height);
		if (LIST_ITEM_HEIGHT != -1)
			return LIST_ITEM_HEIGHT;
		int height = (viewHeight - tbHeight - getStatusBarHeight(context)) / 6;
		if (height != -1)
			LIST_ITEM_HEIGHT = height;
		return LIST_ITEM_HEIGHT;
	}

	/**
	 * Uses the same formula as getListItemHeight but recomputes it on every call and stores
	 * nothing in LIST_ITEM_HEIGHT.
	 */
	public static int getPhoneListItemHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int viewHeight = display.getHeight();
		int tbHeight = (int) context.getResources().getDimension(
				R.dimen.topbar_height);
		return (viewHeight - tbHeight - getStatusBarHeight(context))/6;
	}

	// 获取状态栏高度
	public static int getStatusBarHeight(final Context context) {
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			// The instance only serves as the receiver argument for Field.get. The value read is
			// the dimension resource id, which is parsed from its string form.
			Object obj = c.newInstance();
			java.lang.reflect.Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns half the default display width, e.g. 720 / 2 = 360, and stores it in SUBLIST_WIDTH
	 * after the first call.
	 */
	public static int getSubListHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (SUBLIST_WIDTH != -1)
			return SUBLIST_WIDTH;
		SUBLIST_WIDTH = display.getWidth() / 2;
		return SUBLIST_WIDTH;
	}

	/**
	 * Checks existence in two steps. First it maps the raw contact id to its contact_id in
	 * RawContacts. Then it confirms that a row with that _id exists in the aggregated Contacts
	 * table.
	 */
	public static boolean checkContactState(Context context, int id) {
		String strFilter = "_id=?";
		String[] strValues = new String[] { String.valueOf(id) };
		Cursor cursor = null;
		int cid = -1;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] { ContactsContract.RawContacts.CONTACT_ID }, strFilter, strValues, null);
			if (cursor != null && cursor.moveToFirst()) {
				cid = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// cid stays -1 when no raw row matched or the query threw. In that case the second query
		// is skipped and the answer is false.
		if (cid == -1)
			return false;
		strFilter = "_id=?";
		strValues = new String[] { String.valueOf(cid) };
		int count = -1;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, null, strFilter,
					strValues, null);
			if (cursor != null)
				count = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// count stays -1 if the second query failed or returned a null cursor, which also gives
		// false.
		return count >= 1;
	}

	/**
	 * Builds one OR-joined where clause over contact_id, skipping -1, in the set's iteration
	 * order. E.g. {3, -1, 7} gives "contact_id=3 or contact_id=7".
	 */
	public static boolean deleteBatchFromContactId(Context context,
			Set<Integer> delete_set) {
		int count = delete_set.size();
		Integer[] sets = new Integer[count];
		delete_set.toArray(sets);
		StringBuffer sb = new StringBuffer();
		int j = 0;
		for (int i = 0; i < count; i++) {
			if (sets[i] != -1) {
				if (j == 0) {
					sb.append("contact_id=" + sets[i]);
				} else {
					sb.append(" or contact_id=" + sets[i]);
				}
				j++;
			}
		}
		// j counts the accepted ids. If there are none, nothing is deleted and false is returned.
		if (j == 0) {
			Log.e(TAG, "DEL batch: no valid cid for del");
			return false;
		}
		// deleteSimContact reads the SIM index from each Contacts row, so it runs while those rows
		// still exist, before the raw contacts are deleted.
		deleteBatchSimContact(context, sets);
		Log.d(TAG, "deleteBatchFromContactId=" + sb.toString());
		boolean isDone = false;
		int deleteCount = 0;
		deleteCount = context.getContentResolver().delete(
				ContactsContract.RawContacts.CONTENT_URI, sb.toString(), null);
		if (deleteCount > 0) {
			// Sends one ACTION_UPDATE broadcast per id that still has launcher shortcuts. This
			// happens only when the provider reported at least one deleted row.
			for (int i = 0; i < count; i++) {
				if (sets[i] != -1) {
					ArrayList<ShortcutInfo> shortcuts = LauncherModel
							.getShortcutByRawContactID(context, sets[i]);
					if (shortcuts != null && shortcuts.size() > 0) {
						Intent intent = new Intent(ACTION_UPDATE);
						intent.putParcelableArrayListExtra(
								EXTRA_SHORTCUT_INDEX, shortcuts);
						context.sendBroadcast(intent);
					}
				}
			}
			isDone = true;
		}
		return isDone;
	}
	
	/**
	 * Calls deleteSimContact for each positive id. -1 and other non-positive values are skipped.
	 */
	private static void deleteBatchSimContact(Context context, Integer[] sets) {
		Log.d("Contact", "deleteBatchSimContact-->in");
		int len = sets.length;
		int contactId;
		for(int i = 0;i < len;i++){
			if(sets[i] == -1)
				continue;
			contactId = sets[i];
			if(contactId <= 0)
				continue;
			deleteSimContact(context, contactId);
		}
	}

	/**
	 * id is the raw contact row to delete. contactId is used only for the SIM lookup that runs
	 * first. After a successful delete, shortcuts tied to id are broadcast and id is removed from
	 * SosManager, once with true and once with false.
	 */
	public static boolean deleteFromContactId(Context context, long id, int contactId) {
		// Only id -1 is rejected. contactId is passed through unchecked.
		if (-1 == id) {
			Log.e(TAG, "**deleteFromContactId *id=" + id);
			return false;
		}
		// This runs before the row delete so that the Contacts row holding the SIM index can still
		// be read.
		deleteSimContact(context, contactId);
		boolean isDone = false;
		Uri deleteUri = ContentUris.withAppendedId(
				ContactsContract.RawContacts.CONTENT_URI, id);
		int deleteCount = 0;
		deleteCount = context.getContentResolver().delete(deleteUri, null,
				null);
		if (deleteCount > 0) {
			ArrayList<ShortcutInfo> shortcuts = LauncherModel
					.getShortcutByRawContactID(context, id);
			if (shortcuts != null && shortcuts.size() > 0) {
				Log.d(TAG, "send broadcast to Launcher for del shortcut *id="
						+ id);
				Intent intent = new Intent(ACTION_UPDATE);
				intent.putParcelableArrayListExtra(EXTRA_SHORTCUT_INDEX,
						shortcuts);
				context.sendBroadcast(intent);
			}
			SosManager.getInstance(context).deleteContactFromSos(id, true);
			SosManager.getInstance(context).deleteContactFromSos(id, false);
			isDone = true;
		}
		return isDone;
	}
	
	// 删除SIM卡上的联系人，仅当联系人在SIM卡中有索引时返回true
	public static boolean deleteSimContact(Context context, int contactId) {
		// Reads index_in_sim and indicate_phone_or_sim_contact from the Contacts row. If either
		// column is absent, getColumnIndexOrThrow throws IllegalArgumentException and the method
		// returns false.
		Cursor cursor = null;
		String[] strValues = new String[] { String.valueOf(contactId) };
		try {
			int index_in_sim = -1;
			int indicate_phone = -1;
			ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { "index_in_sim", "indicate_phone_or_sim_contact" },
					"_id = ?", strValues, null);
			if (cursor != null) {
				// The result of moveToFirst is not checked. With no matching row, getInt throws,
				// and the outer catch leads to false.
				cursor.moveToFirst();
				try {
					index_in_sim = cursor
							.getInt(cursor
									.getColumnIndexOrThrow("index_in_sim"));
					indicate_phone = cursor
							.getInt(cursor
									.getColumnIndexOrThrow("indicate_phone_or_sim_contact"));
					Log.d("Contact", "simIndex=" + index_in_sim +".simId="+indicate_phone);
					// Only a positive SIM index triggers a delete. indicate_phone 3 selects the
					// pbr2 ICC URI and 2 selects pbr1. Any other value deletes nothing but still
					// returns true.
					if (index_in_sim > 0) {
						Uri uri = null;
						if (indicate_phone == 3) {
							uri = Uri.parse("content://icc/pbr2/");
						} else if (indicate_phone == 2) {
							uri = Uri.parse("content://icc/pbr1/");
						}
						if(uri != null)
							resolver.delete(uri, "index = "+String.valueOf(index_in_sim), null);
						return true;
					}
					cursor.close();
				} catch (IllegalArgumentException e) {
					cursor.close();
					return false;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	// 根据contactid返回index
	public static int getIndexFromContactId(Context context, String contactId) {
		// Finds the keycode of the first shortcut-contact row whose contact id equals contactId.
		// Returns -1 when no row matches or the query throws.
		final String strSelection = ColumDef.PREFER_CONTACT_ID + " = ?";
		final String[] strValues = { String.valueOf(contactId) };
		Cursor cr = null;
		int index = -1;
		try {
			cr = context.getContentResolver().query(
					LauncherProvider.SHORTCUT_CONTACT_URI,
					new String[] { ColumDef.PREFER_CONTACT_KEYCODE },
					strSelection,
					strValues,
					null);
			if (cr != null && cr.moveToFirst()) {
				index = cr.getInt(0);
			}
		} catch (Exception ex) {

		} finally {
			if (cr != null)
				cr.close();
		}
		return index;
	}

	// 根据number返回raw_contact_id
	public static long getContactRIDByNumber(Context context, String number) {
		// Matches the phone data column by exact string equality, so "138 0013" and "1380013" are
		// different keys. Returns the raw contact id of the first matching row, or -1.
		final String strFilter = CommonDataKinds.Phone.DATA1 + " = ?";
		final String[] strValues = new String[] { "" + number };
		Cursor cr = null;
		long cid = -1;
		try {
			cr = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { CommonDataKinds.Phone.RAW_CONTACT_ID },
					strFilter,
					strValues,
					null);
			if (cr != null && cr.moveToFirst()) {
				cid = cr.getLong(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cr != null)
				cr.close();
		}
		return cid;
	}

	// 根据name查询rid,有可能一个name对应多个？
	public static long getContactRIDByName(Context context, String name) {
		// The column constants come from Contacts, but the query runs on RawContacts, so the _id
		// returned is a raw contact id. Only the first match is used, and -1 means none.
		final String strFilter = Contacts.DISPLAY_NAME + " = ?";
		final String[] strValues = new String[] { "" + name };
		Cursor cr = null;
		long rid = -1;
		try {
			cr = context.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] { Contacts._ID },
					strFilter,
					strValues,
					null);
			if (cr != null && cr.moveToFirst()) {
				rid = cr.getLong(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cr != null)
				cr.close();
		}
		return rid;
	}

	// 根据name查询contactid,有可能一个name对应多个？
	public static int getContactIdFromContactName(Context context, String name) {
		// A null or empty name returns -1 without a query. Otherwise the result is the first
		// aggregated contact with exactly this display name.
		if (name == null || name.length() == 0)
			return -1;
		final String strFilter = Contacts.DISPLAY_NAME + " = ?";
		final String[] strValues = new String[] { "" + name };
		Cursor cr = null;
		int cid = -1;
		try {
			cr = context.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI,
					new String[] { Contacts._ID },
					strFilter,
					strValues,
					null);
			if (cr != null && cr.moveToFirst()) {
				cid = cr.getInt(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cr != null)
				cr.close();
		}
		return cid;
	}

	// 根据联系人排序首字母返回背景资源id
	public static int getDetailBgRId(Context context, String name) {
		// Picks the colour from the first character of the second-to-last space-separated token of
		// the sort key, or of the whole key when it has no space. E.g. "AB CD" gives parts
		// ["AB","CD"], the token "AB" and the character 'A', which falls in the purple range.
		String sortKey = getSortKey(context, name);
		if (sortKey == null || sortKey.length() == 0) {
			return R.drawable.contact_details_bg_green;
		}
		int resId = -1;
		String[] parts = sortKey.split(" ");
		String str = "";
		try {
			if (parts.length == 1) {
				str = sortKey;
			} else {
				str = parts[parts.length - 2];
			}
			resId = getDetailBgResourcesId(str.charAt(0));
		} catch (Exception ex) {
			ex.printStackTrace();
			resId = R.drawable.contact_details_bg_green;
		}
		return resId;
	}
	
	/**
	 * Chooses the token the same way as getDetailBgRId, decodes that colour drawable and rounds it
	 * with a radius of half its height, which gives a circle when the image is square. The source
	 * is recycled only when rounding returns a new bitmap. Returns null for an empty token or any
	 * exception.
	 */
	public static Bitmap getcontactBgRIdRoundedCorners(Context context, String name) {
		String sortKey = getSortKey(context, name);
		
		int resId = -1;
		String[] parts = sortKey.split(" ");
		String str = "";
		Bitmap bitmap = null;
		try {
			if (parts.length == 1) {
				str = sortKey;
			} else {
				str = parts[parts.length - 2];
			}
			if (str.length() != 0) {
				resId = getDetailBgResourcesId(str.charAt(0));
				bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
				if(bitmap!= null){
					final int cornerRadius = bitmap.getHeight()/2;
					Bitmap roundedImage = ImageUtil.toRoundCorner(bitmap, cornerRadius);
					if(roundedImage != null){
						bitmap.recycle();
						return roundedImage;
					}
					return bitmap;
				}
			}
		} catch (Exception e) {
			
		}
		return null;
	}

	// 根据name查询排序字符
	public static String getSortKey(Context context, String name) {
		// Returns "" when no contact has exactly this display name or the query fails. A null
		// column value is returned as null.
		String sortKey = "";
		final String strFilter = Contacts.DISPLAY_NAME + " = ?";
		final String[] strValues = new String[] {  "" + name };
		Cursor cr = null;
		try {
			cr = context.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI,
					new String[] { Contacts.SORT_KEY_PRIMARY },
					strFilter,
					strValues, null);
			if (cr != null && cr.moveToFirst()) {
				sortKey = cr.getString(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cr != null)
				cr.close();
		}
		return sortKey;
	}

	/**
	 * Reads the contact id stored in the slot row whose key column equals key, and parses it as an
	 * int. Returns -1 when no row matches, the query throws, or the stored id is null.
	 */
	public static int getRawIdFromLocation(Context context, int key) {
		String ret = null;
		final String strSelection = ColumDef.PREFER_CONTACT_KEY + " = ?";
		final String[] strValues = { String.valueOf(key) };
		Cursor c = null;
		try {
			c = context.getContentResolver().query(
					LauncherProvider.SHORTCUT_CONTACT_URI,
					new String[] { ColumDef.PREFER_CONTACT_ID },
					strSelection,
					strValues,
					null);
			if (c != null && c.moveToFirst()) {
				ret = c.getString(0);
			}
		} catch (Exception e) {

		} finally {
			if (c != null)
				c.close();
		}
		if (ret == null)
			return -1;
		return Integer.valueOf(ret);
	}

	public static String getContactNumberFromKeyCode(Context context, int key) {
		// Unlike getRawIdFromLocation, this matches the keycode column rather than the key column.
		// It returns null when nothing matches.
		final String strSelection = ColumDef.PREFER_CONTACT_KEYCODE + " = ?";
		final String[] strValues = { String.valueOf(key) };
		Cursor c = null;
		String ret = null;
		try {
			c = context.getContentResolver().query(
					LauncherProvider.SHORTCUT_CONTACT_URI,
					new String[] { ColumDef.PREFER_CONTACT_NUMBER },
					strSelection,
					strValues,
					null);
			if (c != null && c.moveToFirst()) {
				ret = c.getString(0);
			}
		} catch (Exception e) {

		} finally {
			if (c != null)
				c.close();
		}
		return ret;
	}

	/**
	 * Orders entries newest first by time parsed as a long. E.g. for times 200 and 100, 200 - 100
	 * > 0 returns -1, so 200 sorts ahead of 100.
	 */
	public static class DateComp implements Comparator<RecentContactInfo> {
		public int compare(RecentContactInfo arg0, RecentContactInfo arg1) {
			if ((Long.parseLong(arg0.time) - Long.parseLong(arg1.time)) > 0) {
				return -1;
			} else if ((Long.parseLong(arg0.time) - Long.parseLong(arg1.time)) < 0) {
				return 1;
			}
			return 0;
		}
	}

	public static Bitmap getContactIconFromRawId(Context context, int rawContactId) {
		// The photo stream is opened by aggregate contact id. The raw id is still passed on for
		// the name fallback inside getContactBitmap.
		long contactId = getContactIdFromRawId(context, rawContactId);
		return getContactBitmap(context, rawContactId, contactId);
	}
	
	/**
	 * Encodes the bitmap with ImageUtil.Bitmap2Bytes and then recycles it, so callers receive only
	 * the bytes. Returns null when no bitmap was found.
	 */
	public static byte[] getPreferContactIconByte(Context context, int rawId){
		byte[] icon = null;
		Bitmap ret = getContactIconFromRawId(context, rawId);
		if(ret != null){
			icon = ImageUtil.Bitmap2Bytes(ret);
			ret.recycle();
			return icon;
		}
		return icon;
	}

	/**
	 * Returns a flat list of alternating name and number strings, e.g. [name1, number1, name2,
	 * number2]. The Phone filter URI does the provider's own match, and the LIKE selection keeps
	 * only numbers that start with filterString.
	 */
	public static List<String> getResultContact(Context context,
			String filterString) {
		List<String> array = new ArrayList<String>();
		if (filterString == null || filterString.length() == 0)
			return array;

		String filter = null;
		String[] filterArgs = null;
		Cursor cur = null;
		Uri baseUri = Phone.CONTENT_URI;
		if (!TextUtils.isEmpty(filterString)) {
			filter = CommonDataKinds.Phone.DATA1 + " like ?";
			filterArgs = new String[] { filterString + "%" };
			baseUri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI,
					Uri.encode(filterString));
		}
		try {
			cur = context.getContentResolver().query(
					baseUri,
					new String[] { Contacts._ID, CommonDataKinds.Phone.NUMBER,
							Contacts.DISPLAY_NAME, Contacts.SORT_KEY_PRIMARY },
					filter,
					filterArgs,
					null);
			if (cur != null) {
				// Rows with an empty number are skipped. An empty cursor makes getString throw,
				// and the silent catch then returns the list as far as it was filled.
				cur.moveToFirst();
				do {
					String phoneNumber = cur.getString(cur.getColumnIndex(CommonDataKinds.Phone.NUMBER));
					if(phoneNumber.length()>0){
						array.add(cur.getString(cur.getColumnIndex(Contacts.DISPLAY_NAME)));
						array.add(phoneNumber);
					}
				} while (cur.moveToNext());
			}
		} catch (Exception ex) {

		} finally {
			if (cur != null)
				cur.close();
		}
		return array;
	}

	// 多个号码不要随便使用
	public static String getNumberFromName(Context context, String name) {
		// Joins every number of the contacts whose display name equals name, separated by commas,
		// and drops the trailing comma. E.g. two numbers give "111,222". No match gives "".
		String number = "";
		StringBuilder sb = new StringBuilder();
		Cursor cr = null;
		try {
			cr = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null, CommonDataKinds.Phone.DISPLAY_NAME + " = ?",
					new String[] { name }, null);
			if (cr != null && cr.moveToFirst()) {
				do {
					String tempNumber = cr.getString(cr
							.getColumnIndex(CommonDataKinds.Phone.NUMBER));
					sb.append(tempNumber + ",");
				} while (cr.moveToNext());
				cr.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cr != null)
				cr.close();
		}
		number = sb.toString();
		if (number != null && number.length() != 0)
			number = number.substring(0, number.length() - 1);
		return number;
	}

	public static boolean isAddressStored(Context context, String address) {
		if (address == null) {
			return false;
		}
		// Calls the String overload below, so the result is true only when PhoneLookup returns a
		// non-empty display name.
		return (getContactName(context, address) != null);
	}

	/**
	 * Uses the PhoneLookup filter URI, which relies on the provider's phone-number matching rather
	 * than exact text. An empty name is reported as null, the same as a missing one.
	 */
	public static String getContactName(final Context context, String address) {
		if (address == null)
			return null;
		Cursor cursor = null;
		Uri personUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				address);
		String name = null;
		try {
			cursor = context.getContentResolver().query(
					personUri,
					new String[] { PhoneLookup.DISPLAY_NAME },
					null,
					null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(cursor
						.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		if (name == null)
			return null;
		if (name.length() == 0)
			return null;
		return name;
	}

	/**
	 * Tries the photo stream of contactId first. When there is none, it falls back to
	 * getContactBitmapByName with the name of rawContactId. Decode failures, including
	 * OutOfMemoryError, are caught and give null.
	 */
	public static Bitmap getContactBitmap(Context context, int rawContactId,
			long contactId) {
		Bitmap result = null;
		try {
			Uri rawContactUri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, contactId);
			InputStream input = ContactsContract.Contacts
					.openContactPhotoInputStream(context.getContentResolver(),
							rawContactUri);
			if (input != null) {
				result = BitmapFactory.decodeStream(input);
				input.close();
			} else {
				result = getContactBitmapByName(context,
						getContactNameFromRawId(context, rawContactId));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Takes the name directly. Because the name lookup runs whenever result is still null, it also
	 * covers an empty stream or a failed decode, not only a missing stream.
	 */
	public static Bitmap getContactBitmapFromContactId(Context context,
			long contactId, String name) {
		Bitmap result = null;
		try {
			Uri rawContactUri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, contactId);
			InputStream input = ContactsContract.Contacts
					.openContactPhotoInputStream(context.getContentResolver(),
							rawContactUri);
			if (input != null && input.available() > 0) {
				result = BitmapFactory.decodeStream(input);
			}
			if (input != null)
				input.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (result == null)
			result = getContactBitmapByName(context, name);
		return result;
	}

	/**
	 * Uses two queries. The phones filter URI with the name appended gives a PHOTO_ID, and the
	 * Data row with that _id holds the photo blob in DATA15, which is decoded. Returns null for an
	 * empty name, a missing photo id or any failure.
	 */
	public static Bitmap getContactBitmapByName(Context context, String name) {
		if (name == null || name.length() == 0)
			return null;
		Cursor cursor = null;
		Uri uri = Uri
				.parse("content://com.android.contacts/data/phones/filter/"
						+ name);
		String photo_id = null;
		try {
			cursor = context.getContentResolver().query(
					uri,
					new String[] { Data.PHOTO_ID },
					null,
					null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				photo_id = cursor.getString(0);
				// Closing the cursor here and setting it to null keeps the finally block from
				// closing it a second time, so the variable can be reused for the blob query.
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		if (photo_id != null) {
			try {
				cursor = context.getContentResolver().query(
						Data.CONTENT_URI,
						new String[] { Data.DATA15 },
						Data._ID + "=" + photo_id,
						null,
						null);
				if (cursor != null && cursor.moveToFirst()) {
					byte[] img = cursor.getBlob(0);
					Bitmap bit = BitmapFactory
							.decodeStream(new ByteArrayInputStream(img));
					return bit;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return null;
	}

	/**
	 * Uses the first contact that matches number through the phones filter URI and decodes its
	 * photo. When need is true, the bitmap is rounded with a radius of half its height. Returns
	 * null when nothing matches.
	 */
	public static Bitmap getContactBitmapByNumber(Context context,
			String number, boolean need) {
		Uri uri = Uri
				.parse("content://com.android.contacts/data/phones/filter/"
						+ number);
		Cursor cursor = null;
		Bitmap bitmap = null;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null,
					null);
			// 取第一个联系人
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				Long contactId = cursor.getLong(cursor
						.getColumnIndex("contact_id"));
				Uri contactUri = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI, contactId);
				InputStream photoInput = ContactsContract.Contacts
						.openContactPhotoInputStream(
								context.getContentResolver(), contactUri);
				bitmap = BitmapFactory.decodeStream(photoInput);
				if (photoInput != null)
					photoInput.close();
				if (bitmap != null && need) {
					final int cornerRadius = bitmap.getHeight() / 2;
					bitmap = ImageUtil.toRoundCorner(bitmap, cornerRadius);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bitmap;
	}

	/**
	 * Fills one address-to-date map from the thread scan and the call-log scan, turns each entry
	 * into a RecentContactInfo, sorts them newest first and trims the list to max.
	 */
	public static ArrayList<RecentContactInfo> getRecentContacts(
			Context context, int max) {
		HashMap<String, String> recentContactHashMap = new HashMap<String, String>();
		// Both scans keep the larger date for an address that is already present, so the order of
		// the two calls does not change the final dates.
		addRecentContactsFromMms(context, recentContactHashMap, max);
		addRecentContactsFromCallLog(context, recentContactHashMap, max);
		ArrayList<RecentContactInfo> recentContacts = getRecentContactList(
				context, recentContactHashMap, recentContactHashMap.size());
		Collections.sort(recentContacts, new DateComp());
		// After sorting, the tail holds the oldest entries. E.g. 8 entries with max 5 lose the
		// last three.
		while (recentContacts.size() > max)
			recentContacts.remove(max);
		return recentContacts;
	}

	/**
	 * Walks threads newest first and turns each recipient_ids value into an address with
	 * MmsManager.getMmsAddress. Dates are kept as strings and compared with Long.parseLong. The
	 * break check comes after the put, so with max = 5 up to 7 accepted threads are recorded.
	 */
	private static void addRecentContactsFromMms(Context context,
			HashMap<String, String> recentContactHashMap, int max) {
		String[] projection = { "recipient_ids", "date" };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					MmsManager.THREAD_URI_SIMPLE,
					null, // projection
					null, // selection
					null, // selectionArgs
					"date DESC");
			int contact_count = 0;
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String date = cursor.getString(cursor
							.getColumnIndex("date"));
					String recipientId = cursor.getString(cursor
							.getColumnIndex("recipient_ids"));
					String address = MmsManager.getMmsAddress(context,
							recipientId);
					// Null addresses and addresses of 7 characters or fewer are dropped. In a
					// do-while, continue jumps to moveToNext, so a skipped thread neither ends the
					// loop nor uses up the count.
					if (address == null || address.length() <= 7)
						continue;
					if (!recentContactHashMap.containsKey(address)) {
						recentContactHashMap.put(address, date);
					} else if (Long.parseLong(recentContactHashMap.get(address)) < Long
							.parseLong(date)) {
						recentContactHashMap.remove(address);
						recentContactHashMap.put(address, date);
					}
					if (contact_count > max) {
						break;
					}
					contact_count++;
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Merges the call log the same way, newest first. Here the cap is checked before the put, so
	 * with max = 5 at most 6 calls are read, and numbers of any length are kept.
	 */
	private static void addRecentContactsFromCallLog(Context context,
			HashMap<String, String> recentContactHashMap, int max) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					null, // projection
					null, // selection
					null, // selectionArgs
					"date DESC");
			int contact_count = 0;
			if (cursor != null && cursor.moveToFirst()) {
				do {
					if (contact_count > max) {
						break;
					}
					contact_count++;
					String number = cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.NUMBER));
					String date = cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.DATE));
					if (!recentContactHashMap.containsKey(number)) {
						recentContactHashMap.put(number, date);
					} else if (Long.parseLong(recentContactHashMap.get(number)) < Long
							.parseLong(date)) {
						recentContactHashMap.remove(number);
						recentContactHashMap.put(number, date);
					}

				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Caps the result at max entries: max becomes max+1 and count starts at 1, so with max = 5 the
	 * entries at count 1 to 5 are added and the loop breaks when count reaches 6. Entries are
	 * taken in HashMap iteration order, not by date, so getRecentContacts passes the map's size
	 * and applies its own cap after sorting by date.
	 */
	private static ArrayList<RecentContactInfo> getRecentContactList(
			Context context,
			HashMap<String, String> recentContactHashMap, int max) {
		ArrayList<RecentContactInfo> list = new ArrayList<RecentContactInfo>();
		Set<Entry<String, String>> entrys = recentContactHashMap.entrySet();
		int count = 1;
		max = max + 1;
		for (Iterator<Entry<String, String>> iterator = entrys.iterator(); iterator
				.hasNext();) {
			try {
				Entry<String, String> entry = iterator
						.next();
				String key = entry.getKey();
				String value = entry.getValue();
				RecentContactInfo recentContact = getContactInfo(context, key);
				// getContactInfo leaves name null when PhoneLookup finds no contact, so numbers
				// that are not stored as contacts never reach the list.
				if (recentContact == null)
					continue;
				if (recentContact.name == null)
					continue;
				recentContact.setTime(value);
				try {
					if (count == max) {
						break;
					}
					count++;
					list.add(recentContact);
				} catch (Exception e) {
				}
			} catch (Exception e) {
				continue;
			}
		}
		return list;
	}

	/**
	 * Returns the first raw contact id of the aggregate contact, or -1. getRawContactIdFromId does
	 * the same lookup with an int id and a bound argument.
	 */
	public static long getContactRawId(Context context, long contactid) {
		long ret = -1l;
		Cursor pCur = null;
		try {
			pCur = context
					.getContentResolver()
					.query(ContactsContract.RawContacts.CONTENT_URI,
							new String[] { ContactsContract.RawContacts._ID },
							"contact_id = " + contactid, null, null);
			if (pCur != null && pCur.moveToFirst()) {
				ret = pCur.getLong(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (pCur != null)
				pCur.close();

		}
		return ret;
	}

	/**
	 * Builds the colour drawable for '0' once, rounded with a radius of half its height, and
	 * caches it in BitmapManager under "sosicon". Later calls return the cached bitmap.
	 */
	public static Bitmap getCellSosImgBmp(Context context) {
		BitmapManager mManager = BitmapManager.getInstance(context);
		Bitmap bitmap = mManager.getBitmapFromMemCache("sosicon");
		if (bitmap != null)
			return bitmap;
		int resId = getDetailBgResourcesId('0');
		Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
		if(source!= null){
			final int cornerRadius = source.getHeight()/2;
			bitmap = ImageUtil.toRoundCorner(source, cornerRadius);
			
		}
		source.recycle();
		mManager.addBitmapToMemoryCache("sosicon", bitmap);
		return bitmap;
	}

	/**
	 * threadId is matched against _id in the canonical address table. The address found there is
	 * looked up through PhoneLookup. Returns the display name when one exists, otherwise the
	 * address itself, and null when no canonical row matches.
	 */
	public static String getContactDisplayName(Context context, String threadId) {
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { threadId + "" };
		Cursor cursor = null;
		String result = null;
		try {
			cursor = context.getContentResolver().query(sAllCanonical, null, selection,
					selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(cursor
						.getColumnIndex("address"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (result == null) {
			return null;
		}
		String address = result;
		String name = null;

		Cursor cursor2 = null;
		Uri personUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				address);
		try {
			cursor2 = context.getContentResolver().query(
					personUri,
					new String[] { PhoneLookup.DISPLAY_NAME },
					null,
					null,
					null);
			if (cursor2 != null && cursor2.moveToFirst()) {
				name = cursor2.getString(cursor2
						.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor2 != null)
				cursor2.close();
		}
		if (name != null) {
			return name;
		}
		return address;
	}

	/**
	 * For a non-null address the result is never null and always has address set. contactid and
	 * name are filled only on a PhoneLookup match, so callers test name to learn whether the
	 * number is a stored contact.
	 */
	public static RecentContactInfo getContactInfo(Context context, String address) {
		if (address == null)
			return null;
		RecentContactInfo result = new RecentContactInfo();
		Cursor cursor = null;
		result.address = address;
		Uri personUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				address);
		try {
			cursor = context.getContentResolver().query(
					personUri,
					new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME },
					null,
					null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				result.contactid = cursor.getInt(cursor
						.getColumnIndex(PhoneLookup._ID));
				result.name = cursor.getString(cursor
						.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * Maps a raw contact id to its aggregate contact_id, using the first row, or -1 when there is
	 * none.
	 */
	public static int getContactIdFromRawId(Context context, int rawid) {
		String strFilter = "_id = ?";
		String[] toString = new String[] { String.valueOf(rawid) };
		Cursor cursor = null;
		int id = -1;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] { ContactsContract.RawContacts.CONTACT_ID }, strFilter, toString, null);
			Log.d("test", "one rawid has many cid?. count="+cursor.getCount());
			if (cursor != null && cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}

	/**
	 * Joins numbers with commas like getNumberFromName, but looks them up by raw contact id bound
	 * as a string. E.g. two phone rows give "111,222".
	 */
	public static String getNumberFromRawContactId(Context context, String cid) {
		String number = "";
		StringBuilder sb = new StringBuilder();
		Cursor cr = null;
		try {
			cr = context
					.getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							new String[] { Phone.NUMBER },
							Phone.RAW_CONTACT_ID + " = ?",
							new String[] { cid }, null);
			if (cr != null && cr.moveToFirst()) {
				do {
					String tempNumber = cr.getString(0);
					sb.append(tempNumber);
					sb.append(",");
				} while (cr.moveToNext());
				cr.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cr != null)
				cr.close();
		}
		number = sb.toString();
		if (number != null && number.length() != 0)
			number = number.substring(0, number.length() - 1);
		return number;
	}

	/**
	 * Reverse of getContactIdFromRawId. For an aggregate with several raw contacts, only the first
	 * one in provider order is returned.
	 */
	public static int getRawContactIdFromId(Context context, int id) {
		String strFilter = "contact_id = ?";
		String[] toString = new String[] { String.valueOf(id) };
		Cursor cursor = null;
		int rid = -1;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] { ContactsContract.RawContacts._ID },
					strFilter, toString, null);
			if (cursor != null && cursor.moveToFirst()) {
				rid = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rid;
	}

	/**
	 * Returns only the first phone row of the raw contact, or null when it has none.
	 */
	public static String getFirstNumberFromRawContactId(Context context, String cidString) {
		Cursor cr = null;
		String number = null;
		try {
			cr = context
					.getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							new String[] { Phone.NUMBER },
							Phone.RAW_CONTACT_ID + " = ?",
							new String[] { cidString },
							null);
			if (cr != null && cr.moveToFirst()) {
				number = cr.getString(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cr != null)
				cr.close();
		}
		return number;
	}

	// rid to display_name
	public static String getContactNameFromRawId(Context context, int id) {
		// Returns null unless the raw contact and its aggregate row both exist. After that, the
		// aggregate's display name is read by _id.
		if (!checkContactState(context, id))
			return null;
		int cid = getContactIdFromRawId(context, id);
		if (cid == -1) {
			return null;
		}
		Cursor cr = null;
		try {
			cr = context.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI,
					new String[] { Contacts.DISPLAY_NAME },
					Contacts._ID + " = " + cid, null, null);
			if (cr != null && cr.moveToFirst()) {
				return cr.getString(0);
			}
		} catch (Exception ex) {
		} finally {
			if (cr != null)
				cr.close();

		}
		return null;
	}

	public static Bitmap getContactRoundIcon(Context context, char key) {
		
		// The drawable for key's colour range is decoded unchanged and cached under its resource
		// id as a string. Every character in the same range therefore shares one bitmap.
		int resId = getDetailBgResourcesId(key);
		String keyString = String.valueOf(resId);
		BitmapManager mManager = BitmapManager.getInstance(context);
		Bitmap bitmap = mManager.getBitmapFromMemCache(keyString);

		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			mManager.addBitmapToMemoryCache(keyString, bitmap);
		}
		return bitmap;
	}

	// 去掉+86和空格，数字取后4位，其他取后2位
	public static String getSubString(String str) {
		// Strings shorter than 2 characters after stripping are returned unchanged. E.g. "+86 138
		// 0013 8000" becomes "13800138000". If RC.isNumeric returns true, its last four characters
		// "8000" are kept, otherwise the last two. A numeric string of 2 or 3 characters is kept
		// whole.
		if(str != null){
			String shortName = str.replace("+86", "").trim();	
			if(shortName != "" && shortName != null){
				shortName = shortName.replace(" ", "").trim();	
				if(shortName.length()>=2){
					if(RC.isNumeric(shortName)){
						if(shortName.length()>=4)
							shortName = shortName.substring(shortName.length()-4,shortName.length());
					}else{
						shortName = shortName.substring(shortName.length()-2,shortName.length());	
					}
				}				
			}
			return shortName;
		}
		return "";
	}

	/**
	 * Maps characters to colour ranges: 0–4 red, 5–9 rose red, A–F purple, G–K orange, L–P blue,
	 * Q–U deep blue. Everything else, including V–Z and all lowercase letters, is green, because
	 * the comparison is case-sensitive.
	 */
	public static int getDetailBgResourcesId(char key) {
		int resId = -1;

		if (key >= '0' && key <= '4') {
			resId = R.drawable.contact_details_bg_red;
		} else if (key >= '5' && key <= '9') {
			resId = R.drawable.contact_details_bg_rosered;
		} else if (key >= 'A' && key <= 'F') {
			resId = R.drawable.contact_details_bg_purple;
		} else if (key >= 'G' && key <= 'K') {
			resId = R.drawable.contact_details_bg_orange;
		} else if (key >= 'L' && key <= 'P') {
			resId = R.drawable.contact_details_bg_blue;
		} else if (key >= 'Q' && key <= 'U') {
			resId = R.drawable.contact_details_bg_deepblue;
		} else {
			resId = R.drawable.contact_details_bg_green;
		}
		return resId;
	}

	/**
	 * Uses the same ranges as getDetailBgResourcesId but with the avatar list drawables. V–Z map
	 * to green, and every other character, lowercase included, falls back to red.
	 */
	public static int getIconBgResourcesId(char key) {
		int resId = -1;

		if (key >= '0' && key <= '4') {
			resId = R.drawable.contact_avatar_list_bg_red;
		} else if (key >= '5' && key <= '9') {
			resId = R.drawable.contact_avatar_list_bg_rosered;
		} else if (key >= 'A' && key <= 'F') {
			resId = R.drawable.contact_avatar_list_bg_purple;
		} else if (key >= 'G' && key <= 'K') {
			resId = R.drawable.contact_avatar_list_bg_orange;
		} else if (key >= 'L' && key <= 'P') {
			resId = R.drawable.contact_avatar_list_bg_blue;
		} else if (key >= 'Q' && key <= 'U') {
			resId = R.drawable.contact_avatar_list_bg_deepblue;
		} else if (key >= 'V' && key <= 'Z') {
			resId = R.drawable.contact_avatar_list_bg_green;
		} else {
			resId = R.drawable.contact_avatar_list_bg_red;
		}
		return resId;
	}
	/**
	 * Returns false for every input and does not read any of its parameters.
	 */
	public static boolean isShutcutContact(final Context context, String contactid, String key){
		return false;
	}

}
