/*
 * Holds the device's authorization state, asks the authorization server through HttpUtilities and
 * saves an accepted code via SettingManager. A device counts as authorized when the in-memory
 * mHasAuth flag is set or any non-empty code is stored, so a code saved in an earlier run still
 * counts. doAutoAuth queries the server on a background thread with the IMEI and ACODE_DEFAULT and
 * announces the outcome by broadcast. authorizeByCode tries a user's code synchronously and can
 * fall back to the same IMEI request. The single shared instance keeps the application context
 * where one exists.
 */
package com.calnonor.qlauncher.authorize;

import android.content.Context;
import android.content.Intent;

import com.calnonor.qlauncher.config.HttpUtilities;
import com.calnonor.qlauncher.database.ColumDef;
import com.calnonor.qlauncher.settings.SettingManager;
import com.calnonor.qlauncher.tool.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * [Summary]The manager for device authorization. <br> 
 */
public class AuthorizeManager {

	/**
	 * Created lazily by getInstance, which is synchronized so concurrent first calls build only
	 * one instance.
	 */
	private static AuthorizeManager SInstance;
	private Context mContext = null;
	
	/**
	 * Tags wrapping a status in server replies; the RESULT_ constants below are the full tagged
	 * strings compared against replies.
	 */
	public static String RESULT_TAG_PREX = "<RuyiResult>";
	public static String RESULT_TAG_End = "</RuyiResult>";
	public static String CUSTOMER_PUBLIC = "2";
	public static String ACODE_DEFAULT = "9000";
	
	
	public static final String RESULT_SUCESS = RESULT_TAG_PREX + "200" + RESULT_TAG_End;
	public static final String RESULT_FAILED = RESULT_TAG_PREX + "300" + RESULT_TAG_End;
	public static final String RESULT_ERROR_AUTH = RESULT_TAG_PREX + "301" + RESULT_TAG_End;
	
	/**
	 * Set true after a successful check in this process and short-circuits isAuthorized,
	 * doAutoAuth and authorizeByCode; written from worker threads and read from the main thread.
	 */
	private boolean mHasAuth = false;
	
	/**
	 * Prefers the application context, falling back to the given one if that is null, so the
	 * long-lived singleton does not keep the first caller's activity.
	 */
	private AuthorizeManager(Context context){
		if (mContext == null){
			Context othercontext = context.getApplicationContext();
			if (othercontext != null){
				mContext = othercontext;
			}
			else{
				mContext = context;
			}
		}
	}
	
	public static synchronized AuthorizeManager getInstance(Context context){
		if ( SInstance == null){
			SInstance = new AuthorizeManager(context);
		}
		
		return SInstance;
	}

	public boolean isAuthorized(){
		
		if (mHasAuth){
			return true;
		}
			
		// Falls back to persisted state: any non-empty stored code counts, whatever its value.
		if ( (getCode() == null) || (getCode().length() == 0)){
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Returns at once; the outcome arrives only as an ACTION_TAG_SUCESS or ACTION_TAG_FAILED
	 * broadcast, or as no broadcast at all if an exception is thrown.
	 */
	public void doAutoAuth(){
		if (mHasAuth){
			return;
		}
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				
				try {	
						String imei = DeviceInfoUtil.getImei(mContext);
					
						if ((imei == null)
								|| (imei.length() == 0)){

							mHasAuth = false;
							Intent intent = new Intent();
							intent.setAction(AuthorizeDetail.ACTION_TAG_FAILED);
							mContext.sendBroadcast(intent);
							return;
						}
					
						String result = getAuthResult_IMEI();
						
						// Only a bare "200" reply succeeds here, not the tagged RESULT_SUCESS form
						// that authorizeByCode also accepts.
						if ((result == null)
								|| ((result != null) && (result.equals("200")==false))) {
							mHasAuth = false;
							Intent intent = new Intent();
							intent.setAction(AuthorizeDetail.ACTION_TAG_FAILED);
							mContext.sendBroadcast(intent);
							
						} else {
							// right, save it
							saveCode(ACODE_DEFAULT);
							
							mHasAuth = true;
							
							//send broadcast
							Intent intent = new Intent();
							intent.setAction(AuthorizeDetail.ACTION_TAG_SUCESS);
							mContext.sendBroadcast(intent);
						}
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			
		}).start();
		
	}
	
	/**
	 * Returns the raw server reply for a user code, or null when the IMEI or MAC is missing or the
	 * request throws. The code pair is added only when non-empty; for "ABC" the pairs are imei,
	 * type=2, mac and code=ABC.
	 */
	public String getAuthResult(String code){
			
			String ret = null;
			
			String imei = DeviceInfoUtil.getImei(mContext);
			String mac = DeviceInfoUtil.getMacAddress(mContext);
	    	if ((imei == null) || (imei.length() == 0)
	    			|| (mac == null) || (mac.length() == 0)){
	    		return ret;
	    	}
	    	
	    	List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();	    	
	    	nameValuePairs.add(new BasicNameValuePair("imei", imei));
	    	nameValuePairs.add(new BasicNameValuePair("type", CUSTOMER_PUBLIC));
	    	nameValuePairs.add(new BasicNameValuePair("mac", mac));
	    	
	    	if ((code != null) && (code.length() != 0)){
	    		nameValuePairs.add( new BasicNameValuePair("code", code) );
	    	}
	    	
	    	
	    	try {
	    		HttpUtilities httpUtil = new HttpUtilities(mContext);
				ret = httpUtil.getResultUseGet(nameValuePairs, 2);
				
				return ret;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	   
	    	return null;
	}
	
	/**
	 * Like getAuthResult but requires only the IMEI, always sends ACODE_DEFAULT as the code and
	 * passes 12 instead of 2 to getResultUseGet.
	 */
	public String getAuthResult_IMEI(){
		String ret = null;
		
		String imei = DeviceInfoUtil.getImei(mContext);
		String mac = DeviceInfoUtil.getMacAddress(mContext);
    	if ((imei == null) || (imei.length() == 0)){
    		return ret;
    	}
    	
    	List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();	    	
    	nameValuePairs.add(new BasicNameValuePair("imei", imei));
    	nameValuePairs.add(new BasicNameValuePair("type", CUSTOMER_PUBLIC));
    	nameValuePairs.add(new BasicNameValuePair("mac", mac));
    	
    	nameValuePairs.add( new BasicNameValuePair("code", ACODE_DEFAULT) );
    	
    	
    	try {
    		HttpUtilities httpUtil = new HttpUtilities(mContext);
			ret = httpUtil.getResultUseGet(nameValuePairs, 12);
			
			return ret;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return null;
	}
	
	/**
	 * Makes its server calls on the calling thread, so callers run it off the main thread as
	 * AuthorizeInput does; returns true at once if already authorized in this process.
	 */
	public boolean authorizeByCode(final String code){
		
		if (mHasAuth){
			return true;
		}
		
		try {
				
			String imei = DeviceInfoUtil.getImei(mContext);
				
			if ((imei == null)
					|| (imei.length() == 0)){
					
				mHasAuth = false;
				return false;
			}
				
			String result = getAuthResult(code);
			
			// An empty reply, no reply or the tagged 301 reply triggers a retry by IMEI alone, and
			// that retry's success saves ACODE_DEFAULT rather than the user's code. For example, a
			// tagged 301 followed by "200" from getAuthResult_IMEI returns true with the default
			// code stored.
			if ((result == null) || (result.length() == 0) || result.equals(RESULT_ERROR_AUTH) ) {
				
				result = getAuthResult_IMEI();
					
				if ((result != null) && (result.equals("200"))){
			
					// right, save it
					saveCode(ACODE_DEFAULT);
							
					mHasAuth = true;
					return true;
				}
										
			}  else if (result.equals(RESULT_SUCESS) || result.equals("200") ) {
				// right, save it
				saveCode(code);
				mHasAuth = true;
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached for any other reply, such as the tagged 300, for a failed IMEI retry, or after
		// an exception.
		return false;
	}
	
	/**
	 * Persists under ColumDef.AUTH_CODE, the same key getCode reads and isAuthorized relies on.
	 */
	public void saveCode(String code){
		SettingManager.getInstance(mContext).saveData(ColumDef.AUTH_CODE, code);
	}
	
	public String getCode(){
		return SettingManager.getInstance(mContext).getData(ColumDef.AUTH_CODE);
	}
}
