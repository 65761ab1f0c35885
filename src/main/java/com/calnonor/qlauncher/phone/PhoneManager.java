/*
 * Reads, formats and deletes Android call-log entries through the CallLog content provider.
 * getCalllogList turns each provider row into a CallInfo, optionally keeping only the first row
 * seen for each number. The two time formatters turn a millisecond timestamp string into a short
 * label relative to the current time. The delete and update helpers send selections to the same
 * provider URI. The missed-call queries match rows of missed type whose NEW flag is 1, and
 * updateReadStateForAll clears that flag, so after it runs both queries find nothing until new
 * missed calls arrive.
 */
package com.calnonor.qlauncher.phone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.util.Log;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.tool.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名称：PhoneManager</br>
 * 功能描述：对号码本的管理先关的一些操作的工具类</br>
 */
public class PhoneManager {
    public static String ACTION_DELETE =
            "com.action.delete_update";
    public static String TAG = "PhoneManager";
    /**
     * Its output is compared as a prefix of the "yyyy-MM-dd HH:mm" strings below, so both patterns
     * must keep the same leading date fields.
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd";
    private static PhoneManager sInstance;
    private static final Object sInstanceLocker = new Object();

    /**
     * Creates the instance on first use; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static PhoneManager getInstance() {
        if (sInstance == null) {
            synchronized (sInstanceLocker) {
                if (sInstance == null) {
                    sInstance = new PhoneManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Walks the provider cursor row by row and copies each row's columns into a CallInfo; the
     * cursor is always closed in the finally block.
     */
    public List<CallInfo> getCalllogList(Context context, boolean filter) {
        List<CallInfo> calllogList = new ArrayList<CallInfo>();
        CallInfo call = new CallInfo();
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null, null, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    // Rows arrive in DEFAULT_SORT_ORDER, newest first, so with filter on, the kept
                    // entry for each number is its latest call. A null number is a valid HashMap
                    // key, so rows without a number also collapse to one entry.
                    if (filter && map.containsKey(number)) {
                        // 如果是过滤的，且已经添加到列表了，则跳出
                        continue;
                    }
                    long callId = cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID));
                    long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                    long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
                    int read = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.IS_READ));
                    String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                    int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                    call.callId = callId;
                    call.date = date;
                    call.duration = duration;
                    call.number = number;
                    // Only an IS_READ value of 1 counts as read; 0 or any other value becomes
                    // false.
                    call.read = read == 1;
                    call.type = type;
                    call.cacheName = name;
                    calllogList.add(call);
                    map.put(number, true);
                    // A fresh object is needed after each add, otherwise every list entry would be
                    // the same instance holding the last row's values.
                    call = new CallInfo();
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // If a row fails partway through, the rows collected so far are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calllogList;
    }

    /**
     * time must be epoch milliseconds as a decimal string; a non-numeric value makes parseLong
     * throw, which the ParseException catch below does not handle.
     */
    public static String getFormatTime(String time) {
        Date curDate = new Date(System.currentTimeMillis());
        String date = new SimpleDateFormat(TIME_FORMAT).format(curDate);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = new Date(Long.parseLong(time));
        String total = format.format(d);
        // For today's calls the 10-character date plus the space is cut off, so a total ending in
        // " 14:07" returns "14:07".
        if (total.startsWith(date)) {
            return total.substring(date.length() + 1);
        }
        try {
            // When TimeUtil.isYeaterday returns 0, the fixed label "昨天 " is returned with its
            // trailing space and without the time of day.
            if (TimeUtil.isYeaterday(d, curDate) == 0) {
                return "昨天 ";
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
                String cYear = formatter.format(curDate);
                // In the current year this gives month/day without zero padding, so March 5
                // becomes "3/5". In other years it gives only the four-digit year.
                if (total.startsWith(cYear))
                    return new SimpleDateFormat("M/d").format(d);
                else
                    return formatter.format(d);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException, and returns the date part before the space.
        return total.substring(0, total.indexOf(" "));
    }

    /**
     * Same decision path as getFormatTime, but the labels keep the time of day, and a null or
     * empty time returns "" instead of failing.
     */
    public static String getMMSFormatTime(Context context, String time) {
        if (time == null || time.length() == 0)
            return "";
        Date curDate = new Date(System.currentTimeMillis());
        String date = new SimpleDateFormat(TIME_FORMAT).format(curDate);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = new Date(Long.parseLong(time));
        String total = format.format(d);
        if (total.startsWith(date)) {
            return total.substring(date.length() + 1);
        }
        try {
            if (TimeUtil.isYeaterday(d, curDate) == 0) {
                // The common_yesterday string is used as a format pattern. The offset of 11 works
                // because both date patterns start with the same 10-character date and a space,
                // leaving "HH:mm".
                return String.format(context.getString(R.string.common_yesterday),
                        total.substring(date.length() + 1));
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
                String cYear = formatter.format(curDate);
                if (total.startsWith(cYear))
                    return new SimpleDateFormat("M/d HH:mm").format(d);
                else
                    return formatter.format(d);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return total.substring(0, total.indexOf(" "));
    }

    /**
     * Deletes every row whose number matches one of the given strings. Each non-null entry adds
     * one "number = ?" clause joined by "or", and its value is bound as an argument. For example,
     * {"100", null, "200"} gives "number = ? or number = ?" with args ["100", "200"].
     */
    public static void deleteBatchCallLogFromDB2(Context context, Collection<String> cacheIds) {
        int delCount = cacheIds.size();
        String[] cIds = new String[delCount];
        cacheIds.toArray(cIds);
        StringBuffer where = new StringBuffer();
        List<String> args = new ArrayList<String>();
        int delIndex = 0;
        for (int i = 0; i < cIds.length; i++) {
            if (cIds[i] == null) {
                continue;
            }
            if (delIndex == 0) {
                where.append(String.format("number" + " = ?"));
            } else {
                where.append(String.format(" or number" + " = ?"));
            }
            args.add(cIds[i]);
            delIndex++;
        }
        // An empty collection or one holding only nulls leaves the selection empty, so the method
        // logs and returns instead of sending an empty selection to delete.
        if (delIndex == 0) {
            Log.e(TAG, "DEL batch: no valid cid for del");
            return;
        }
        try {
            context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, where.toString(),
                    args.toArray(new String[args.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes rows by _id, skipping entries equal to -1. The ids are written straight into the
     * selection with no bound arguments, so {3, -1, 8} gives "_id=3 or _id=8".
     */
    public static void deleteBatchCallLogFromDB(Context context, Collection<Long> cacheIds) {
        int delCount = cacheIds.size();
        Long[] cIds = new Long[delCount];
        cacheIds.toArray(cIds);
        StringBuffer where = new StringBuffer();
        int delIndex = 0;
        for (int i = 0; i < cIds.length; i++) {
            // The comparison unboxes each Long before comparing it with -1.
            if (cIds[i] == -1l) {
                continue;
            }
            if (delIndex == 0) {
                where.append("_id=" + cIds[i]);
            } else {
                where.append(" or _id=" + cIds[i]);
            }
            delIndex++;
        }
        if (delIndex == 0) {
            Log.e(TAG, "DEL batch: no valid cid for del");
            return;
        }
        try {
            context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, where.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the id as the single argument; the string concatenation turns a null cid into the text
     * "null", so null is never bound.
     */
    public static void deleteCallLogFromDB(Context context, String cid) {
        String[] whereArgs = new String[] {
                "" + cid
        };
        try {
            context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                    CallLog.Calls._ID + " = ?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as deleteCallLogFromDB, but it matches every row with this exact number.
     */
    public static void deleteCallLogFromDBByNumber(Context context, String number) {
        String[] whereArgs = new String[] {
                "" + number
        };
        try {
            context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                    CallLog.Calls.NUMBER + " = ?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets NEW to 0 only on rows where it is 1, which makes getMissedCallCount return 0
     * afterwards.
     */
    public static void updateReadStateForAll(Context c) {
        ContentResolver resolver = c.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Calls.NEW, 0);
        try {
            resolver.update(Calls.CONTENT_URI, values, Calls.NEW + "=1", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only _ID is projected because just the row count of unseen missed calls is needed.
     */
    public static int getMissedCallCount(Context c) {
        int count = 0;
        Cursor cursor = null;
        try {
            String where = Calls.TYPE + " = ? and " + Calls.NEW + " = 1";
            String[] selectionArgs = {
                    Integer.toString(Calls.MISSED_TYPE)
            };
            cursor = c.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI,
                    new String[] {
                        CallLog.Calls._ID
                    }, where, selectionArgs, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                count = cursor.getCount();
                // The cursor is closed and set to null here so the finally block does not close it
                // a second time.
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * The result holds either nothing or two strings: the number of the newest unseen missed call
     * in the default sort order, then the total match count as a decimal string. It is empty when
     * nothing matches or the query fails.
     */
    public static List<String> getMissedCallNumber(Context c) {
        List<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try {
            String where = Calls.TYPE + " = ? and " + Calls.NEW + " = 1";
            String[] selectionArgs = {
                Calls.MISSED_TYPE + "",
            };
            cursor = c.getContentResolver().query(
                    android.provider.CallLog.Calls.CONTENT_URI,
                    new String[] {
                        CallLog.Calls.NUMBER
                    }, where, selectionArgs,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null && cursor.moveToFirst()) {
                list.add(cursor.getString(0));
                list.add(String.valueOf(cursor.getCount()));
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
