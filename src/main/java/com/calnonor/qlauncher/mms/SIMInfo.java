package com.calnonor.qlauncher.mms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.calnonor.qlauncher.R;

import java.util.ArrayList;
import java.util.List;

public class SIMInfo {
	public static final String SMS_SIM_SETTING = "sms_sim_setting";
	public static final long VOICE_CALL_SIM_SETTING_INTERNET = -2;
	public static final long DEFAULT_SIM_SETTING_ALWAYS_ASK = -1;
	public static final long DEFAULT_SIM_NOT_SET = -5;

	public long mSimId;
	public String mDisplayName = "";
	public String mNumber = "";
	public int mDispalyNumberFormat = SimInfo.DISPLAY_NUMBER_FIRST;
	public int mColor;
	public int mDataRoaming = SimInfo.DATA_ROAMING_DEFAULT;
	public static final int[] SIMBackgroundRes = { R.drawable.sim_background_blue, R.drawable.sim_background_orange, R.drawable.sim_background_green, R.drawable.sim_background_purple };
	/**
	 * COLOR_DEFAULT is 0, so a SIM with no valid color shows the first background.
	 */
	public int mSimBackgroundRes = SIMBackgroundRes[SimInfo.COLOR_DEFAULT];
	public int mSlot = SimInfo.SLOT_NONE;
	public String mICCId;
	public int mWapPush = SimInfo.WAP_PUSH_DEFAULT;


	/**
	 * SIM info data base inquired class
	 */
	public static final class SimInfo implements BaseColumns {
		/**
		 * The content:// style URL for this table
		 */
	    public static final Uri CONTENT_URI = Uri.parse("content://telephony/siminfo");
		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "name ASC";
		/**
		 * Default-name suffixes run from 1 to 99 and are written as two digits by
		 * getSuffixFromIndex.
		 */
		public static final int DEFAULT_NAME_RES = R.string.new_sim;
		public static final int DEFAULT_NAME_MIN_INDEX = 1;
		public static final int DEFAULT_NAME_MAX_INDEX = 99;
		/**
		 * SIM display name
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String DISPLAY_NAME = "display_name";
		/**
		 * SIM phone number
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String NUMBER = "number";
		/**
		 * The color to display the SIM
		 * <P>
		 * Type: INT (0 : blue, 1 : orange, 2 : green, 3 : purple)
		 * </P>
		 */
		public static final String COLOR = "color";
		/**
		 * The number format to display
		 * <P>
		 * Type: INT (0 : none, 1 : first, 2 : last)
		 * </P>
		 */
		public static final String DISPLAY_NUMBER_FORMAT = "display_number_format";
		/**
		 * SIM slot
		 * <P>
		 * Type: INT
		 * </P>
		 */
		public static final String SLOT = "slot";
		/**
		 * SIM ICC id
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String ICC_ID = "icc_id";
		/**
		 * The default invalid SIM id
		 */
		public static final int SLOT_NONE = -1;
		/**
		 * The value of DISPLAY_NUMBER_FORMAT
		 * 
		 * @see #DISPLAY_NUMBER_FORMAT
		 */
		public static final int DISLPAY_NUMBER_DEFAULT = 1;
		public static final int DISPALY_NUMBER_NONE = 0;
		public static final int DISPLAY_NUMBER_FIRST = 1;
		public static final int DISPLAY_NUMBER_LAST = 2;
		/**
		 * The value of COLOR
		 * 
		 * @see #COLOR
		 */
		public static final int COLOR_DEFAULT = 0;
		public static final int COLOR_1 = 0;
		public static final int COLOR_2 = 1;
		public static final int COLOR_3 = 2;
		public static final int COLOR_4 = 3;
		/**
		 * The column name for DATA_ROAMING column
		 * 
		 * @see #DATA_ROAMING
		 */
		public static final String DATA_ROAMING = "data_roaming";
		public static final int DATA_ROAMING_DEFAULT = 0;
		public static final int DATA_ROAMING_DISABLE = 0;
		public static final int DATA_ROAMING_ENABLE = 1;
		public static final String WAP_PUSH = "wap_push";
		public static final int WAP_PUSH_DEFAULT = -1;
		public static final int WAP_PUSH_DISABLE = 0;
		public static final int WAP_PUSH_ENABLE = 1;
		public static final int ERROR_GENERAL = -1;
		public static final int ERROR_NAME_EXIST = -2;
	}

	/**
	 * the error code returned when updating the SIM information in the SIM
	 * management
	 */
	public static class ErrorCode {
		/**
		 * Setters return these codes. Their values match SimInfo.ERROR_GENERAL and
		 * ERROR_NAME_EXIST.
		 */
		public static final int ERROR_GENERAL = -1;
		public static final int ERROR_NAME_EXIST = -2;
	}

	private SIMInfo() {
	}

	/**
	 * The cursor must already be on a row. Every column except wap_push is required, and
	 * getColumnIndexOrThrow throws IllegalArgumentException if one is missing.
	 */
	private static SIMInfo fromCursor(Cursor c) {
		int columnId = c.getColumnIndexOrThrow(SimInfo._ID);
		int columnDispName = c.getColumnIndexOrThrow(SimInfo.DISPLAY_NAME);
		int columnNumber = c.getColumnIndexOrThrow(SimInfo.NUMBER);
		int columnColor = c.getColumnIndexOrThrow(SimInfo.COLOR);
		int columnDispalyNumberFormat = c.getColumnIndexOrThrow(SimInfo.DISPLAY_NUMBER_FORMAT);
		int columnDataRoaming = c.getColumnIndexOrThrow(SimInfo.DATA_ROAMING);
		int columnSlot = c.getColumnIndexOrThrow(SimInfo.SLOT);
		int columnIccId = c.getColumnIndexOrThrow(SimInfo.ICC_ID);
		int index = 0;
		SIMInfo info = new SIMInfo();
		info.mSimId = c.getLong(columnId);
		info.mICCId = c.getString(columnIccId);
		info.mDisplayName = c.getString(columnDispName);
		info.mNumber = c.getString(columnNumber);
		info.mDispalyNumberFormat = c.getInt(columnDispalyNumberFormat);
		info.mColor = c.getInt(columnColor);
		info.mDataRoaming = c.getInt(columnDataRoaming);
		info.mSlot = c.getInt(columnSlot);
		index = info.mColor;
		int count = SIMBackgroundRes.length;
		// A color outside 0..3 keeps the default background instead of indexing past
		// SIMBackgroundRes. Example: the -1 written by insertICCId.
		if (index >= 0 && index < count) {
			info.mSimBackgroundRes = SIMBackgroundRes[index];
		}
		try {
			// If wap_push is absent, mWapPush keeps WAP_PUSH_DEFAULT (-1).
			int columnWapPush = c.getColumnIndexOrThrow(SimInfo.WAP_PUSH);
			info.mWapPush = c.getInt(columnWapPush);
		} catch (Exception e) {
			// the wap_push column may be missing; keep the default
		}
		return info;
	}

	public static List<SIMInfo> getInsertedSIMList(Context context) {
		List<SIMInfo> result = new ArrayList<SIMInfo>();
		// A SIM counts as inserted when its slot is not SLOT_NONE (-1). Rows with slot -1 are
		// excluded here but included in the "all" queries.
		Cursor cursor = context.getContentResolver().query(SimInfo.CONTENT_URI, null,
				SimInfo.SLOT + "!=" + SimInfo.SLOT_NONE, null, null);
		try {
			if (cursor != null) {
				// An exception while reading rows returns the SIMs already collected, not an
				// error.
				while (cursor.moveToNext()) {
					SIMInfo simInfo = fromCursor(cursor);
					result.add(simInfo);
				}
			}
		} catch (Exception e) {
			// return the SIMs read so far
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public static List<SIMInfo> getAllSIMList(Context context) {
		List<SIMInfo> result = new ArrayList<SIMInfo>();
		// Unlike getInsertedSIMList, exceptions from fromCursor are not caught and reach the
		// caller.
		Cursor cursor = context.getContentResolver().query(SimInfo.CONTENT_URI, null, null, null, null);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SIMInfo simInfo = fromCursor(cursor);
					result.add(simInfo);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * get the SIM Info by SIM id (which is SIM record id in SIMINFO table)
	 * 
	 * @param context
	 *            context
	 * @param simId
	 *            SIM id
	 * @return SIM info, null if not found
	 */
	public static SIMInfo getSIMInfoById(Context context, long simId) {
		// Ids of 0 or below return null without querying the provider.
		if (simId <= 0) {
			return null;
		}
		Cursor cursor = context.getContentResolver().query(
				ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId), null, null, null, null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					return fromCursor(cursor);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * get the SIM info by SIM display name
	 * 
	 * @param context
	 *            context
	 * @param displayName
	 *            SIM display name
	 * @return SIM info , null if not found
	 */
	public static SIMInfo getSIMInfoByName(Context context, String displayName) {
		if (displayName == null) {
			return null;
		}
		Cursor cursor = context.getContentResolver().query(SimInfo.CONTENT_URI, null,
				SimInfo.DISPLAY_NAME + "=?", new String[] { displayName }, null);
		try {
			if (cursor != null) {
				// If several rows share the name, only the first one returned is used.
				if (cursor.moveToFirst()) {
					return fromCursor(cursor);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static SIMInfo getSIMInfoBySlot(Context context, int slotId) {
		if (slotId < 0) {
			return null;
		}
		Cursor cursor = context.getContentResolver().query(SimInfo.CONTENT_URI, null,
				SimInfo.SLOT + "=?", new String[] { String.valueOf(slotId) }, null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					return fromCursor(cursor);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;		
	}

	public static SIMInfo getSIMInfoByICCId(Context context, String iccId) {
		if (iccId == null) {
			return null;
		}
		Cursor cursor = context.getContentResolver().query(SimInfo.CONTENT_URI, null,
				SimInfo.ICC_ID + "=?", new String[] { iccId }, null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					return fromCursor(cursor);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;		
	}

	/**
	 * query the SIM id by SIM record id in SIMINFO table
	 * 
	 * @param context
	 *            context
	 * @param simId
	 *            SIM record id
	 * @return sim id
	 */
	public static int getSlotById(Context context, long simId) {
		// -1 is returned both for an invalid id and for a missing row, matching SLOT_NONE.
		if (simId <= 0) {
			return -1;
		}
		Cursor cursor = context.getContentResolver().query(
				ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId),
				new String[] { SimInfo.SLOT }, null, null, null);
		int slotId = -1;
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int slotIdx = 0;
					// The projection holds only SLOT, so it is column 0.
					slotId = cursor.getInt(slotIdx);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return slotId;
	}

	/**
	 * query the SIM id by SIM display name
	 * 
	 * @param context
	 *            context
	 * @param displayName
	 *            SIM display name
	 * @return SIM id
	 */
	public static int getSlotByName(Context context, String displayName) {
		if (displayName == null) {
			return -1;
		}
		Cursor cursor = context.getContentResolver().query(SimInfo.CONTENT_URI,
				new String[] { SimInfo.SLOT }, SimInfo.DISPLAY_NAME + "=?",
				new String[] { displayName }, null);
		int slotId = -1;
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int slotIdx = 0;
					slotId = cursor.getInt(slotIdx);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return slotId;
	}

	/**
	 * get the number of inserted SIMs
	 * 
	 * @param context
	 *            context
	 * @return SIM count
	 */
	public static int getInsertedSIMCount(Context context) {
		int count = 0;
		Cursor cursor = context.getContentResolver().query(SimInfo.CONTENT_URI, null,
				SimInfo.SLOT + "!=" + SimInfo.SLOT_NONE, null, null);
		try {
			if (cursor != null) {
				count = cursor.getCount();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * get the number of SIMs in SIMINFO table , including the removed SIMs
	 * 
	 * @param context
	 *            context
	 * @return SIM count
	 */
	public static int getAllSIMCount(Context context) {
		int count = 0;
		Cursor cursor = context.getContentResolver().query(SimInfo.CONTENT_URI, null, null, null,
				null);
		try {
			if (cursor != null) {
				count = cursor.getCount();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * set the SIM display name of a SIM record
	 * 
	 * @param context
	 *            context
	 * @param displayName
	 *            the SIM display name to be set
	 * @param simId
	 *            the id of the SIM record to be set
	 * @return -1 if paramater is incorrect or the specific SIM record not found
	 *         , -2 if the display name has been taken, otherwise return the
	 *         number of SIM records which are updated
	 */
	public static int setDisplayName(Context context, String displayName, long simId) {
		if (displayName == null || simId <= 0) {
			return ErrorCode.ERROR_GENERAL;
		}
		// Any row with this name blocks the update, including the target row itself. Setting a
		// SIM's current name again therefore returns -2.
		Cursor cursor = context.getContentResolver().query(SimInfo.CONTENT_URI,
				new String[] { SimInfo._ID }, SimInfo.DISPLAY_NAME + "=?",
				new String[] { displayName }, null);
		try {
			if (cursor != null) {
				int count = cursor.getCount();
				if (count > 0) {
					return ErrorCode.ERROR_NAME_EXIST;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		ContentValues value = new ContentValues(1);
		value.put(SimInfo.DISPLAY_NAME, displayName);
		// The result is the provider's update count, 0 when no row has this id.
		return context.getContentResolver().update(
				ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId), value, null, null);
	}

	/**
	 * set the SIM phone number
	 * 
	 * @param context
	 *            context
	 * @param number
	 *            the phone number to be set
	 * @param simId
	 *            the id of the SIM record to be set
	 * @return -1 if parameter is incorrect , otherwise return the number of SIM
	 *         records which are updated
	 */
	public static int setNumber(Context context, String number, long simId) {
		if (number == null || simId <= 0) {
			return ErrorCode.ERROR_GENERAL;
		}
		ContentValues value = new ContentValues(1);
		value.put(SimInfo.NUMBER, number);
		return context.getContentResolver().update(
				ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId), value, null, null);
	}

	/**
	 * set the SIM color
	 * 
	 * @param context
	 *            context
	 * @param color
	 *            the SIM color to be set
	 * @param simId
	 *            the id of the SIM record to be set
	 * @return -1 if paramater is incorrect or the specific SIM record not found
	 *         , otherwise return the number of updated SIM records
	 */
	public static int setColor(Context context, int color, long simId) {
		int count = SIMInfo.SIMBackgroundRes.length;
		// The color must be a valid index into SIMBackgroundRes, that is 0..3.
		if (color < SimInfo.COLOR_DEFAULT || simId <= 0 || color >= count) {
			return ErrorCode.ERROR_GENERAL;
		}
		ContentValues value = new ContentValues(1);
		value.put(SimInfo.COLOR, color);
		return context.getContentResolver().update(
				ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId), value, null, null);
	}

	/**
	 * set the SIM display number format
	 * 
	 * @param context
	 *            context
	 * @param format
	 *            the number display format to be set
	 * @param simId
	 *            the id of the SIM record to be set
	 * @return -1 if paramater is incorrect or the specific SIM record not found
	 *         , otherwise return the number of updated SIM records
	 */
	public static int setDispalyNumberFormat(Context context, int format, long simId) {
		// Only negative formats are rejected here.
		if (format < SimInfo.DISPALY_NUMBER_NONE || simId <= 0) {
			return ErrorCode.ERROR_GENERAL;
		}
		ContentValues value = new ContentValues(1);
		value.put(SimInfo.DISPLAY_NUMBER_FORMAT, format);
		return context.getContentResolver().update(
				ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId), value, null, null);
	}

	/**
	 * set the status of data roaming
	 * 
	 * @param context
	 *            context
	 * @param status
	 *            the status of data roaming to be set
	 * @param simId
	 *            the id of the SIM record to be set
	 * @return -1 if paramater is incorrect or the specific SIM record not found
	 *         , otherwise return the number of updated SIM records
	 */
	public static int setDataRoaming(Context context, int status, long simId) {
		if (status < SimInfo.DATA_ROAMING_DISABLE || simId <= 0) {
			return ErrorCode.ERROR_GENERAL;
		}
		ContentValues value = new ContentValues(1);
		value.put(SimInfo.DATA_ROAMING, status);
		return context.getContentResolver().update(
				ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId), value, null, null);
	}

	/**
	 * Set the WAP Push : 1 enable, 0 disable, -1 default.
	 *
	 */
	public static int setWAPPush(Context context , int status, long simId) {
		// Only -1 (default), 0 (disable) and 1 (enable) are accepted.
		if (status > SimInfo.WAP_PUSH_ENABLE || status < SimInfo.WAP_PUSH_DEFAULT || simId <= 0) {
			return ErrorCode.ERROR_GENERAL;
		}
		ContentValues value = new ContentValues(1);
		value.put(SimInfo.WAP_PUSH, status);
		return context.getContentResolver().update(
				ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId), value, null, null);		
	}

	public static Uri insertICCId(Context context, String iccId, int slotId) {
		if (iccId == null) {
			throw new IllegalArgumentException("ICCId should not null.");
		}
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(
				SimInfo.CONTENT_URI,
				new String[] { SimInfo._ID,
						SimInfo.SLOT }, SimInfo.ICC_ID + "=?",
				new String[] { iccId }, null);
		try {
			// An ICC id that is already known reuses its row. The slot is rewritten only when it
			// differs, and the existing row's URI is returned.
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				int slot = cursor.getInt(1);
				Uri result = ContentUris.withAppendedId(SimInfo.CONTENT_URI, id);
				if (slotId != slot) {
					ContentValues values = new ContentValues(1);
					values.put(SimInfo.SLOT, slotId);
					cr.update(result, values, null, null);
				}
				return result;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		ContentValues values = new ContentValues();
		values.put(SimInfo.ICC_ID, iccId);
		// COLOR_DEFAULT - 1 is -1, which fromCursor treats as out of range, so the default
		// background is kept.
		values.put(SimInfo.COLOR, SimInfo.COLOR_DEFAULT - 1);
		values.put(SimInfo.SLOT, slotId);
		return cr.insert(SimInfo.CONTENT_URI, values);
	}

	public static int setDefaultName(Context context, long simId, String number) {
		if (simId <= 0) {
			return ErrorCode.ERROR_GENERAL;
		}
		String defaultDisplayName = context.getString(SimInfo.DEFAULT_NAME_RES);
		ContentResolver cr = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId);
		if (number != null) {
			// The bare number is tried first as the name. Only a positive update count returns
			// here; a taken name (-2) or no row (0) falls through to a suffixed name.
			int result = setDisplayName(context, number, simId);
			if (result > 0) {
				return result;
			}
		}
		// If names ending in 01 and 02 already exist for this prefix, index 3 is chosen and the
		// name becomes prefix + " 03".
		int i = getAppropriateIndex(context, simId, number);
		String suffix = getSuffixFromIndex(i);
		ContentValues values = new ContentValues(1);
		if (number == null) {
			values.put(SimInfo.DISPLAY_NAME, defaultDisplayName + " " + suffix);
		} else {
			values.put(SimInfo.DISPLAY_NAME, number + " " + suffix);
		}

		return context.getContentResolver().update(uri, values, null, null);
	}

	/**
	 * Values below 10 are zero-padded to two digits because getAppropriateIndex reads only the
	 * last two characters. 7 gives "07" and 42 gives "42".
	 */
	private static String getSuffixFromIndex(int index) {
		String str = null;
		if (index < 10) {
			str = "0" + index;
		} else {
			str = String.valueOf(index);
		}
		return str;
	}

	private static int getAppropriateIndex(Context context, long simId, String name) {
		String defaultDisplayName = context.getString(SimInfo.DEFAULT_NAME_RES);
		StringBuilder sb = new StringBuilder();
		// The prefix match uses an escaped LIKE pattern. This record is excluded so its own
		// current name does not take an index.
		sb.append(SimInfo.DISPLAY_NAME).append(" LIKE ");
		if (name == null) {
			DatabaseUtils.appendEscapedSQLString(sb, defaultDisplayName + "%");
		} else {
			DatabaseUtils.appendEscapedSQLString(sb, name + "%");
		}
		sb.append(" AND (").append(SimInfo._ID + "!=" + simId).append(")");
		Cursor cursor = context.getContentResolver().query(SimInfo.CONTENT_URI,
				new String[] { SimInfo._ID,
						SimInfo.DISPLAY_NAME }, sb.toString(), null,
				SimInfo.DISPLAY_NAME);
		int result = SimInfo.DEFAULT_NAME_MIN_INDEX;
		ArrayList<Long> suffixList = new ArrayList<Long>();
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int displaynameIndex = 1;
					String displayName = cursor.getString(displaynameIndex);
					if (displayName == null) {
						continue;
					}
					// the last two characters hold the numeric suffix
					int length = displayName.length();
					// Names shorter than two characters, or whose last two characters are not
					// digits, add no suffix. "... 12" adds 12.
					if (length >= 2) {
						length -= 2;
						String suffixIndex = displayName.substring(length);
						if (TextUtils.isDigitsOnly(suffixIndex)) {
							long suffix = Long.valueOf(suffixIndex);
							suffixList.add(suffix);
						}
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (suffixList != null) {
			// The first unused index from 1 to 99 is chosen. If all 99 are taken, result stays at
			// DEFAULT_NAME_MIN_INDEX (1).
			for (int i = SimInfo.DEFAULT_NAME_MIN_INDEX; i <= SimInfo.DEFAULT_NAME_MAX_INDEX; i++) {
				if (!suffixList.contains((long) i)) {
					result = i;
					break;
				}
			}
		}
		return result;
	}
}
