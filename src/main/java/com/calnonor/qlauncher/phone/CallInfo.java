/*
 * Holds one call-log record. from() builds it from the current row of a cursor queried with
 * ALL_PROJECTION_EXTEND, reading columns through the index constants, and looks up a contact name
 * by number when the row has no cached name. A per-item checked flag lets list rows track
 * selection in delete mode.
 */
package com.calnonor.qlauncher.phone;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.calnonor.qlauncher.contact.ContactManager;

/**
 *
 * 通话记录信息类，保存通话记录信息，通过quire访问接口提供数据
 *
 */
public class CallInfo {
    /** 来电 */
    public static final int TYPE_INCOME = 1;
    /** 去电 */
    public static final int TYPE_OUTGO = 2;
	/** 未接 */
    public static final int TYPE_MISS = 3;
 // 拒接
    public static final int TYPE_REFUSED = 4;
    
    public static String TAG = "CallInfo";
    
    /**
     * The index constants below match this projection's order, _ID=0 through TYPE=4.
     * ALL_PROJECTION_DETAIL has a different column order, so those indexes do not apply to it.
     */
    public static final String[] ALL_PROJECTION_EXTEND = new String[] {
        Calls._ID, Calls.CACHED_NAME, Calls.DATE, Calls.NUMBER, Calls.TYPE
    };
    
    public static final String[] ALL_PROJECTION_DETAIL = new String[] {
            Calls._ID, Calls.DATE, Calls.DURATION, Calls.TYPE
    };
    
    /**
     * These indexes are static but not final. Any change to them alters every read in
     * fillFromCursor.
     */
    public static int _ID = 0;
    public static int CACHED_NAME = 1;
    public static int DATE = 2;
    public static int NUMBER = 3;
	public static int TYPE = 4;
	
	
	/** 通话记录ID */
    public long callId;
    /** 通话记录类型 */
    public int type;
    /** 通话的日期 */
    public long date;
    /** 通话时长 */
    public long duration;
    /** 是否已读 */
    public boolean read;
    /** 关联的COMMUNICATION表ID */
    public int phoneId;
    public String number;
    /** 关联的联系人(缓存) */
    public String cacheName;
    private boolean bChecked;
    
    /**
     * callId and type set to -1 mark a record not yet filled from a row. number and cacheName stay
     * null.
     */
    public CallInfo(){
    	this.callId = -1;
    	this.type = -1;
    	this.date = 0;
    	this.duration = 0;
    	this.read = false;
    	this.phoneId = 0;
    }
    
    /**
     * Copies id, type, date, duration and read. phoneId is reset to 0, and number and cacheName
     * are left null.
     */
    public CallInfo(CallInfo c){
    	this.callId = c.callId;
    	this.type = c.type;
    	this.date = c.date;
    	this.duration = c.duration;
    	this.read = c.read;
    	this.phoneId = 0;
    }
    
    public void setIsChecked(boolean b){
        bChecked = b;
    }
    
    public boolean isChecked(){
        return bChecked;
    }
    
    /**
     * Private, so rows are built only through from().
     */
    private CallInfo(Context context, Cursor cursor) {
        fillFromCursor(context, this, cursor);
    }
    
    public static CallInfo from(Context context, Cursor cursor) {
        return new CallInfo(context, cursor);
    }
    
    /**
     * Reads only the row the cursor is on, so the caller must position the cursor first. duration
     * and read are not filled and keep their default values of 0 and false.
     */
    private static void fillFromCursor(Context context, CallInfo ci, Cursor cursor) {
        synchronized (ci) {
            ci.callId = cursor.getLong(_ID);
            ci.date = cursor.getLong(DATE);
            ci.cacheName = cursor.getString(CACHED_NAME);
            ci.number = cursor.getString(NUMBER);
            
            // A missing cached name triggers a contact lookup by number, which can add a query for
            // each row bound.
            if (ci.cacheName == null){
                ci.cacheName = ContactManager.getContactName(context, ci.number);
            }
            ci.type = cursor.getInt(TYPE);
        }
    }
}
