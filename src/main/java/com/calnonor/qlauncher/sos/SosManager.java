/*
 * Keeps the SOS setup in the launcher's content provider. In the contact-shortcut table it records
 * which raw contact ids are flagged as the phone (call) target or as message recipients. In the
 * settings table it keeps key/value entries such as the help message, saved coordinates and
 * default SIM index. Callers share one instance from getInstance, and all queries go through its
 * stored context. saveContactAsSOS and deleteContactFromSos write the flags and the has/get
 * methods read them back, while every settings accessor funnels into saveToDB and getFromDB.
 */
package com.calnonor.qlauncher.sos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactManager;
import com.calnonor.qlauncher.database.ColumDef;
import com.calnonor.qlauncher.database.LauncherProvider;

import java.util.ArrayList;
import java.util.List;

public class SosManager {
    /**
     * Results of saveContactAsSOS: FAILED for an id of zero or below, EXITS when the contact
     * already carries the requested flag, SUCESS after an insert.
     */
    static public  int STATE_FAILED   = 0 ;
    static public  int STATE_EXITS    = 1 ;
    static public  int STATE_SUCESS   = 2 ;
    //Intent extra key
    static public String EXTRA_FOLOW  = "extra_flow";
	
    public static SosManager SInstance ;
    public Context mContext;
    public static String TAG = "SosManager";
    /**
     * Lazily creates the shared instance; the context passed on the first call, or the first after
     * destroy, is the one kept and later ctx arguments are ignored.
     */
    public static SosManager getInstance(Context ctx) {
          if (null == SInstance) {
              SInstance=new SosManager(ctx);
          }
	      return SInstance ;
    }
    public SosManager(Context ctx) {
		
		// mContext is always null in a fresh instance, so the application context is preferred,
		// which keeps the singleton from holding the caller's activity; ctx itself is the fallback
		// when it has none.
		if (null == mContext) {
			Context appCtx = ctx.getApplicationContext();
	        if (null != appCtx) {
				mContext = appCtx;
			} else {
				mContext = ctx;
			}
		}
				
	}
	
    /**
     * Clears the shared instance so the next getInstance builds a new one; an instance kept from
     * before has no context left for its queries.
     */
    public void destroy() {
        mContext = null;
        SInstance=null;
     }
    
    public boolean hasMmsContact(String unused){
	    // True when at least one contact-shortcut row has its message flag set to 1; a null cursor
	    // or any exception from the query gives false.
	    String selection = ColumDef.PREFER_CONTACT_SOS_MMS  + " = ?";
	    
	    boolean isExit = false ;
	    Cursor cursor = null;
	    try {
			cursor = mContext.getContentResolver().query(LauncherProvider.SHORTCUT_CONTACT_URI,
	        		new String[] {"_id"},
	          		selection,
	          		new String[]{String.valueOf(1) },
	          		null);
				
			if (cursor != null && cursor.getCount() > 0) {
	        	isExit = true;
	        }
				
		}catch(Exception e) {
		   e.printStackTrace();
	    } finally {
	      if (cursor != null) {
	          cursor.close();
	      }
	    }
	    return isExit ;		
	
    }
	
	public boolean hasPhoneContact(){
	    // Same test on the phone flag; SosShow uses this one to decide whether SOS is set up.
	    String selection = ColumDef.PREFER_CONTACT_SOS_PHONE  + " = ?";
	    
	    boolean isExit = false ;
	    Cursor cursor = null;
	    try {
			cursor = mContext.getContentResolver().query(LauncherProvider.SHORTCUT_CONTACT_URI,
	        		new String[] {"_id"},
	          		selection,
	          		new String[]{String.valueOf(1) },
	          		null);
				
			if (cursor != null && cursor.getCount() > 0) {
	        	isExit = true;
	        }
					
		}catch(Exception e) {
		   e.printStackTrace();
       } finally {
          if (cursor != null) {
             cursor.close();
          }
       }
      
		return isExit ;			
	}
		
	/**
	 * Each inserted row carries one flag, so a contact that is both call target and recipient has
	 * two rows. For example, saving raw id 42 as phone inserts the phone row, then the recursive
	 * call with isPhoneContact false inserts a message row with null name and number, or stops at
	 * STATE_EXITS if 42 was already a recipient; that inner result is not returned.
	 */
	public int saveContactAsSOS(int contactRawId , boolean isPhoneContact , String contactName , String contactNumber) {
		if (contactRawId <= 0) {
			Log.v("YAOO", "Invalid contactRawId in saveContactAsSOS");
		    return STATE_FAILED ;
		}
		String attri = isPhoneContact ? ColumDef.PREFER_CONTACT_SOS_PHONE : ColumDef.PREFER_CONTACT_SOS_MMS ;
	    String selection = ColumDef.PREFER_CONTACT_ID  + " = ? and " + attri+" =?";
	    
        
	    String selectArgs[] = {String.valueOf(contactRawId), String.valueOf(1)};
		
		Cursor cursor = null;
	    try {
			cursor = mContext.getContentResolver().query(LauncherProvider.SHORTCUT_CONTACT_URI,
	        		new String []{"_id"},
	          		selection,
	          		selectArgs,
	          		null);
			// An existing row with the same id and flag ends here with STATE_EXITS; a failed query
			// is only printed and falls through to the insert.
			if (cursor != null && cursor.moveToFirst()  && cursor.getCount()>0) {
	            return STATE_EXITS ;
	        }
					
		}catch(Exception e) {
	            e.printStackTrace();
       } finally {
	      if (cursor != null) {
	          cursor.close();
	      }
       }
	       
		ContentValues values = new ContentValues();
		values.put(ColumDef.PREFER_CONTACT_ID,  contactRawId);	
		
		if (null != contactName) {
			values.put(ColumDef.PREFER_CONTACT_NAME, contactName);
		} else {
			values.putNull(ColumDef.PREFER_CONTACT_NAME);
		}
		
		if (null != contactNumber) {
			values.put(ColumDef.PREFER_CONTACT_NUMBER, contactNumber);
		} else {
			values.putNull(ColumDef.PREFER_CONTACT_NUMBER);
		}
		
		values.put(attri,"1");
		Log.e(TAG, "***saveContactAsSOS insert contactRawId="+contactRawId);
		// The insert sits outside the try block, so an exception from the provider reaches the
		// caller.
		mContext.getContentResolver().insert(LauncherProvider.SHORTCUT_CONTACT_URI, values);
			
		if (isPhoneContact) {
			saveContactAsSOS(contactRawId, false ,null , null);
		}
		return STATE_SUCESS;
	}

	public void saveContactAsSOS(int contactRawid , boolean isPhoneContact) {
		saveContactAsSOS(contactRawid, isPhoneContact,null , null);
	}
	
    /**
     * Removes only rows carrying the chosen flag, so deleting the phone entry leaves the message
     * row that saveContactAsSOS added for the same contact.
     */
    public void deleteContactFromSos(long contactId , boolean isPhoneContact){
	    String attri = isPhoneContact ? ColumDef.PREFER_CONTACT_SOS_PHONE: ColumDef.PREFER_CONTACT_SOS_MMS;
	    String selection = ColumDef.PREFER_CONTACT_ID  + " = ? and "+ attri+" =?" ;
		String []selectArgs;
		selectArgs = new String []{String.valueOf(contactId),String.valueOf(1)};
			
    	mContext.getContentResolver().delete(LauncherProvider.SHORTCUT_CONTACT_URI, selection, selectArgs);	
    }
    
    /**
     * Returns the contact id of the first phone-flagged row as text, or null when none exists or
     * the query throws.
     */
    public String getPhoneContactRId(){
		String selection = ColumDef.PREFER_CONTACT_SOS_PHONE + " = ?";
		String []selectArgs ={String.valueOf(1)} ;
		
		Cursor cursor = null;
		String contactid = null ;
		try {
				
			cursor = mContext.getContentResolver().query(LauncherProvider.SHORTCUT_CONTACT_URI,
	        		new String [] {ColumDef.PREFER_CONTACT_ID}, selection, selectArgs, null);
			
			if (cursor != null && cursor.moveToFirst()) {
				 contactid = cursor.getString(0);
	        }
				
		}catch(Exception e) {
	   			
	    } finally {
	    	if (cursor != null) {
	    		cursor.close();
	        }
	    }
	    return contactid;
    }
    
    /**
     * Collects the contact id of every row with the chosen flag, in the provider's order; an empty
     * list means none or a failed query.
     */
    public List<String> getSosContactsList(boolean isPhoneContacts){
        String attri = isPhoneContacts ? ColumDef.PREFER_CONTACT_SOS_PHONE: ColumDef.PREFER_CONTACT_SOS_MMS;
		List <String> uriStringList = new ArrayList<String>();
		
		String selection = attri + " = ?";
		String []selectArgs ={String.valueOf(1)} ;
		
		Cursor cursor = null;
		try {
				
			cursor = mContext.getContentResolver().query(LauncherProvider.SHORTCUT_CONTACT_URI,
	        		new String [] {ColumDef.PREFER_CONTACT_ID}, selection, selectArgs, null);
			
			if (cursor != null && cursor.moveToFirst()) {
	            do {
	            	uriStringList.add(cursor.getString(0));
	            } while (cursor.moveToNext());
	        }
				
		}catch(Exception e) {
	            e.printStackTrace();
	    } finally {
	    	if (cursor != null) {
	    		cursor.close();
	        }
	    }
	    return uriStringList;
    }
    /**
     * Resolves the first phone-flagged id to a name; the id is parsed as an int, so a non-numeric
     * stored id throws NumberFormatException, and with no phone contact the result is an empty
     * string.
     */
    public String getSosPhoneName(){
    	if (hasPhoneContact()) {
    		List<String> contactIds = getSosContactsList(true);
    		 return ContactManager.getContactNameFromRawId(mContext, Integer.parseInt(contactIds.get(0)));
    	}
    	return "";
    }
    /**
     * Same lookup for the first number, passing the id on as text.
     */
    public String getSosPhoneNumber(){
    	if (hasPhoneContact()) {
    		List<String> contactIds = getSosContactsList(true);
    	    return ContactManager.getFirstNumberFromRawContactId(mContext,contactIds.get(0));
    	}
    	return "";
    }
    
    public String getSosMessage(){
    	String smsContent= getFromDB(ColumDef.SETTINGS_SOS_MESSAGE);
    	// An unset or empty stored message falls back to the built-in help text resource.
    	if(smsContent==null || smsContent.length()==0){
    		smsContent = mContext.getString(R.string.sos_setwizard_helpmessage);
    	}
    	return smsContent;
    }
    
    public void saveSosMessage(String message){
    	saveToDB(ColumDef.SETTINGS_SOS_MESSAGE,message);  	
    }
    
    public void saveLocationLatitude(String str){
    	saveToDB(ColumDef.SETTINGS_SOS_LATITUDE,str);  	
    }
    
    public String getLocationLatitude(){
    	return getFromDB(ColumDef.SETTINGS_SOS_LATITUDE);
    }
    
    public void saveLocationLongitude(String str){
    	saveToDB(ColumDef.SETTINGS_SOS_LONGITUDE,str);  	
    }
    
    public String getLocationLongitude(){
    	return getFromDB(ColumDef.SETTINGS_SOS_LONGITUDE);
    }
    
    public void saveSendMessagDefaultSimIndex(int index){
		saveToDB(ColumDef.SETTINGS_DEFAULT_SIM,String.valueOf(index));
	}
	
	/**
	 * Reads the index written by saveSendMessagDefaultSimIndex: stored "1" gives 1, while a
	 * missing, empty or non-numeric value such as "abc" gives 0.
	 */
	public int getSendMessagDefaultSimId(){
		String str=getFromDB(ColumDef.SETTINGS_DEFAULT_SIM);
		if(str==null||str.length()==0){
			return 0;
		}
		try{
			return Integer.parseInt(str);
		}catch(Exception e){
			return 0;
		}
		
	}
	
	/**
	 * Upserts one settings row per key: a row with this key has its value updated, otherwise a
	 * key/value row is inserted. Query, update and insert all sit inside the try, so a provider
	 * failure is only printed.
	 */
	public void saveToDB(String key,String value){
		String selection = ColumDef.SETTINGS_KEY  + " = ?";
		String []selectArgs = new String []{key};
			
        Cursor cursor = null;
	    try {
			cursor = mContext.getContentResolver().query(LauncherProvider.SETTINGS_CONTENT_URI,
	        		new String[] {"_id"},
	          		selection,
	          		selectArgs,
	          		null);
		
			if (cursor != null && cursor.moveToFirst()) {
			      ContentValues initialValues = new ContentValues();
			      initialValues.put("value",value);
			      mContext.getContentResolver().update(LauncherProvider.SETTINGS_CONTENT_URI, initialValues, selection, selectArgs);
			      // Closed early and nulled so the finally block does not close it a second time.
			      cursor.close();
			      cursor = null;
			} else {
				ContentValues values = new ContentValues();
				values.put(ColumDef.SETTINGS_VALUE,value);
				values.put(ColumDef.SETTINGS_KEY, key);
				mContext.getContentResolver().insert(LauncherProvider.SETTINGS_CONTENT_URI, values);
			}
				
		}catch(Exception e) {
	            e.printStackTrace();
	    } finally {
	    	if (cursor != null) {
	    		cursor.close();
	        }
	    }
    }
	
	/**
	 * Returns the value column of the first row for key, or null when the key is absent or the
	 * query throws; that exception is dropped without logging.
	 */
	public String getFromDB(String key){
		String value = null;
		String selection = ColumDef.SETTINGS_KEY  + " = ?";
		String []selectArgs = new String []{key};
			
        Cursor cursor = null;
	    try {
			cursor = mContext.getContentResolver().query(LauncherProvider.SETTINGS_CONTENT_URI,
	        		new String[] {ColumDef.SETTINGS_VALUE},
	          		selection,
	          		selectArgs,
	          		null);
		
			if (cursor != null && cursor.moveToFirst()) {
			     value = cursor.getString(0);
			     cursor.close();
			     cursor = null;
			} 
				
		}catch(Exception e) {
	    } finally {
	    	if (cursor != null) {
	    		cursor.close();
	        }
	    }
	    return value;
	}
	
	
}
