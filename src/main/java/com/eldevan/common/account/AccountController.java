/*
 * Manages the signed-in account for the app: one shared instance caches the current account model,
 * reads and writes account, consumption and bind-relationship rows through a content provider, and
 * calls the server either through AccountHttp helpers or by posting a single "data" parameter
 * built by NewJsonUtil and sent by HttpUtilities. The cached model is filled from the provider by
 * getAccountInfo or isLogin, and most server calls read its sessionId, so one of those (or a saved
 * login) has to come first; logout clears it. A successful login is written to the provider, then
 * listeners are notified and, when the user differs from the id kept in shared preferences, bind
 * rows are wiped and fetched again on a background thread. Most methods report their outcome as
 * one of the negative E_ codes, with E_SUCESS meaning success.
 */
package com.eldevan.common.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.eldevan.common.R;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountController {
	private static String TAG = "AccModelController";
	/**
	 * Static listener slots each hold at most one listener, replaced by plain assignment; they are
	 * called on whatever thread runs logout or saveLoginResult.
	 */
	public static LogoutListener s_logoutListener = null;
	public interface LogoutListener{
		void onLogout();
	}
	public static AccountLoginListener mAccountLoginListener = null;
	public interface AccountLoginListener{
		void onAccountLogin(String userJid);
	}
	public static DifAccountLoginListener mDifAccountLoginListener = null;
	public interface DifAccountLoginListener{
		void onDifAccountLogin(String userJid);
	}
	/**
	 * Sixteen local avatar resources, so valid indices run from 0 to 15.
	 */
	public static int[] accountIconLocal = { R.drawable.head_face_01,R.drawable.head_face_02,
			R.drawable.head_face_03, R.drawable.head_face_04,R.drawable.head_face_05,
			R.drawable.head_face_06,R.drawable.head_face_07,R.drawable.head_face_08,
			R.drawable.head_face_09,R.drawable.head_face_10,R.drawable.head_face_11,
			R.drawable.head_face_12,R.drawable.head_face_13,R.drawable.head_face_14,
	    R.drawable.head_face_15,R.drawable.head_face_16};
	
	/**
	 * Out-of-range indices fall back to the default avatar, which covers the -1 that the parsing
	 * code stores when no icon is sent. Example: index 3 gives head_face_04, while 16 or -1 gives
	 * avatar_pic_default.
	 */
	public static int getAccountAvatar(int index) {
		if (index < 0 || index >= accountIconLocal.length) {
			return R.drawable.avatar_pic_default;
		}
		return accountIconLocal[index];
	}

	/**
	 * Result codes are all negative; E_SUCESS is -1, and regOrLogin2ServerWithoutMobile compares
	 * against the literal -1 rather than the constant.
	 */
	public static final int E_SUCESS = -1;
	public static final int E_OTHER = -2;
	public static final int E_LOGINED = -3;
	public static final int E_EXIST = -4;
	public static final int E_PWD = -5;
	public static final int E_NOPWD = -6;
	public static final int E_NOCONNECT = -7;
	public static final int E_SESSION_INVALID = -8;	// session失效
	/**
	 * s_accountModel is an instance field despite its prefix; it is the cached account, null until
	 * loaded from the provider and again after logout.
	 */
	private static AccountController s_accountController = null;
	private Context mContext = null;
	private AccountModel s_accountModel = null;
	private AccountController(Context context) {
		mContext = context;
	}

	/**
	 * Synchronized so concurrent first calls cannot build two instances; the context from the
	 * first call is kept for the life of the process and later contexts are ignored.
	 */
	public synchronized static AccountController getInstance(Context context) {
		if (s_accountController == null) {
			s_accountController = new AccountController(context);
		}
		return s_accountController;
	}

	/**
	 * -1 in dou_amount and empty mobile or nickname mean "not set", so those columns are left out;
	 * the third-party key is written only alongside a non-empty third-party id. Password,
	 * membership level, expend amount and session id are always written, even when null. The
	 * return value is whatever saveAccount2Provider reports, which callers compare with E_SUCESS.
	 */
	public int createAccountInLocalDB(Context context, AccountModel model){
		ContentValues content = new ContentValues();
		content.put(AccountColumnDef.C_ACCOUNT_USERJID, model.user_jid);
		if(model.dou_amount != -1)content.put(AccountColumnDef.C_ACCOUNT_DOU_AMOUNT, model.dou_amount);
		if(model.mobile != null && model.mobile.length() > 0)content.put(AccountColumnDef.C_ACCOUNT_MOBILE, model.mobile);
		if(model.nickname != null && model.nickname.length() > 0)content.put(AccountColumnDef.C_ACCOUNT_NICKNAME, model.nickname);
		if(model.third_id!=null && model.third_id.length()>0){
			content.put(AccountColumnDef.C_ACCOUNT_THIRD_ID, model.third_id);
			content.put(AccountColumnDef.C_ACCOUNT_THIRD_KEY, model.third_key);
		}
		content.put(AccountColumnDef.C_ACCOUNT_PWD, model.password);

		content.put(AccountColumnDef.C_ACCOUNT_MEMBERSHIPLEV, model.memberShipLev);
		content.put(AccountColumnDef.C_ACCOUNT_EXPENDAMOUNT, model.expendamount);
		
		content.put(AccountColumnDef.C_ACCOUNT_SESSIONID, model.sessionId);
		return AccountDB.saveAccount2Provider(context, content, model.user_jid, model.sessionId);
	}

	/**
	 * productId -1 means no filter and pageSize -1 means 200. The row limit rides on the sort
	 * string, so it depends on the provider passing sortOrder into its SQL. Example: productId 7,
	 * pageSize -1 gives selection product_id=?, args {"7"} and order "_id desc limit 200", which
	 * returns the newest 200 rows first.
	 */
	public ArrayList<ConsumeModel> getConsumeListFromDb(Context context, int productId, int pageSize){
		String selection = null;
		String[] selectionArgs = null;
		if(productId != -1){
			selection = AccountColumnDef.C_CONSUME_PRODUCT_ID+"=?";
			selectionArgs = new String[]{String.valueOf(productId)};
		}
		if(pageSize == -1){
			pageSize = 200;
		}
		String sortOrder = "_id desc limit "+pageSize;
		Uri uri = AccountDB.getAccountConsumeUri(context);
		ArrayList<ConsumeModel> list = new ArrayList<ConsumeModel>();
		Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);
		if(cursor != null){
			while(cursor.moveToNext()){
				ConsumeModel model = new ConsumeModel();
				// The product name is not read here, unlike queryConsumeByPID; the product id is
				// read as an int and converted to a string.
				model.serverpk = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_ID));
				model.product_id = String.valueOf(cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_ID)));
				model.product_type = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_TYPE));
				model.productPrice = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_PRICE));
				model.time = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_TIME));
				list.add(model);
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Runs the network login synchronously on the calling thread; a response goes to
	 * saveLoginResult, which either stores it or returns E_OTHER, and no response at all also
	 * gives E_OTHER.
	 */
	public int loginServer(Context context, String userJid, String userPwd,
			String deviceId) {
		ResponseJson result = null;
		result = AccountHttp.login(context, userJid, userPwd, deviceId);
		Log.d(TAG, "---active--result");
		if (result != null) {
			return saveLoginResult(context, result, userPwd);
		}
		return E_OTHER;
	}
	
	/**
	 * The body may be an array, in which case its first element is used, or a single object.
	 * user_jid, money, memberShipLev and expendamount are required: if any is missing, the
	 * JSONException is caught, nothing is saved and E_OTHER is returned. Optional text fields that
	 * are absent or JSON null are stored as empty strings.
	 */
	private int saveLoginResult(Context context, ResponseJson result, String pwd){
		try {
			int resultState = -1;
			JSONObject r = (result.body instanceof JSONArray) ? ((JSONArray) result.body).getJSONObject(0) : (JSONObject) result.body;
			String user_jid = r.getString("user_jid");
			ContentValues content = new ContentValues();
			content.put(AccountColumnDef.C_ACCOUNT_USERJID, user_jid);
			content.put(AccountColumnDef.C_ACCOUNT_DOU_AMOUNT, r.getInt("money"));
			content.put(AccountColumnDef.C_ACCOUNT_MEMBERSHIPLEV, r.getInt("memberShipLev"));
			content.put(AccountColumnDef.C_ACCOUNT_EXPENDAMOUNT, r.getInt("expendamount"));

			// A password sent by the server wins; otherwise the caller's pwd is stored, which is
			// an empty string on the registration path.
			if (!r.isNull("pwd")) {
				content.put(AccountColumnDef.C_ACCOUNT_PWD, r.getString("pwd"));
			}else{
				content.put(AccountColumnDef.C_ACCOUNT_PWD, pwd);
			}
			if (!r.isNull("mobile")) {
				content.put(AccountColumnDef.C_ACCOUNT_MOBILE, r.getString("mobile"));
			}else{
				content.put(AccountColumnDef.C_ACCOUNT_MOBILE, "");
			}
			if (!r.isNull("nickname")) {
				content.put(AccountColumnDef.C_ACCOUNT_NICKNAME, r.getString("nickname"));
			}else{
				content.put(AccountColumnDef.C_ACCOUNT_NICKNAME, "");
			}
			if (!r.isNull("gender")) {
				content.put(AccountColumnDef.C_ACCOUNT_GENDER, r.getString("gender"));
			}else{
				content.put(AccountColumnDef.C_ACCOUNT_GENDER, "");
			}
			if (!r.isNull("birthday")) {
				content.put(AccountColumnDef.C_ACCOUNT_BIRTH, r.getString("birthday"));
			}else{
				content.put(AccountColumnDef.C_ACCOUNT_BIRTH, "");
			}
			if (!r.isNull("region")) {
				content.put(AccountColumnDef.C_ACCOUNT_REGION, r.getString("region"));
			}else{
				content.put(AccountColumnDef.C_ACCOUNT_REGION, "");
			}
			if (!r.isNull("personalizedSign")) {
				content.put(AccountColumnDef.C_ACCOUNT_SIGNATURE, r.getString("personalizedSign"));
			}else{
				content.put(AccountColumnDef.C_ACCOUNT_SIGNATURE, "");
			}
			if(!r.isNull("icon")){
				content.put(AccountColumnDef.C_ACCOUNT_USER_ICON, r.getString("icon"));
			}else{
				// "-1" is stored so a later getAccountAvatar lookup falls back to the default
				// image.
				content.put(AccountColumnDef.C_ACCOUNT_USER_ICON, "-1");
			}
			if(!r.isNull("weight")){
				content.put(AccountColumnDef.C_ACCOUNT_WEIGHT, r.getString("weight"));
			}else{
				content.put(AccountColumnDef.C_ACCOUNT_WEIGHT, "");
			}
			if(!r.isNull("age")){
				content.put(AccountColumnDef.C_ACCOUNT_AGE, r.getString("age"));
			}else{
				content.put(AccountColumnDef.C_ACCOUNT_AGE, "");
			}
			// save qq info
			if(!r.isNull("third_qq")) {
				// When the third-party value is present, the id column gets a fixed marker and the
				// key column gets the server value; otherwise the id is set to an empty string and
				// the key column is not written.
				content.put(AccountColumnDef.C_ACCOUNT_THIRD_ID, "QQ");
				content.put(AccountColumnDef.C_ACCOUNT_THIRD_KEY, r.getString("third_qq"));
			}else{
				content.put(AccountColumnDef.C_ACCOUNT_THIRD_ID, "");
			}
			// There is no else branch, so without bindimei the IMEI column is left out of the
			// values.
			if (!r.isNull("bindimei")) {
			    content.put(AccountColumnDef.C_ACCOUNT_IMEI, r.getString("bindimei"));
			}
			// The session id comes from the response header, not the body; a null header throws,
			// and the exception is caught here as E_OTHER.
			ResponseJson.Header header = result.head;
			String sessionId = header.sessionId;
			content.put(AccountColumnDef.C_ACCOUNT_SESSIONID, sessionId);
			
			resultState = AccountDB.saveAccount2Provider(context, content, user_jid, sessionId);
			// The follow-up steps run only after a successful save: the login listener fires
			// first, then the user is compared with the last id stored in shared preferences.
			if (E_SUCESS == resultState) {
				if (mAccountLoginListener != null) {
					mAccountLoginListener.onAccountLogin(user_jid);
				}
				String lastUserId = AccountDB.getUserIdFromSharedPreference(mContext);
				if (!lastUserId.equals(user_jid)) {
					if (mDifAccountLoginListener != null) {
						mDifAccountLoginListener.onDifAccountLogin(user_jid);
					}
					// For a different user, the old bind rows are deleted before the refetch is
					// started, so the previous user's relationships do not linger. The refetch
					// runs on its own thread and loads the just-saved account from the provider.
					// The new id is stored last, so a later login by the same user skips this
					// block.
					AccountDB.deleteAllBindShip(mContext);
					updateBindshipFromServer(context);
					AccountDB.saveUserIdToSharedPreference(mContext, user_jid);
				}
			}
			return resultState;
		} catch (Exception e) {
			Log.e(TAG, "---active--error =" + e);
			return E_OTHER;
		}
	}
	
	// 通过列名来获取相应的值
	public String getDataFromC(Context context,String columName){
		// Reads the named column from the first account row. It returns an empty string when there
		// is no cursor, no row, an exception, or the stored text "null" or "NULL".
		Cursor cursor = null;
		String result = "";
		try{
			Uri accountUri = AccountDB.getAccountUri(context);
			cursor = context.getContentResolver().query(accountUri, new String[]{columName}, null, null, null);
			if(cursor != null){
				if(cursor.moveToFirst()){
					result = cursor.getString(0);
				}else{
					result = "";
				}
			}else{
				result = "";
			}
		}catch(Exception e){
			e.printStackTrace();
			result = "";
		}finally{
			if(cursor != null){
				cursor.close();
			}
			
		}
		Log.e(TAG, "**getDataFromC columName + result");
		if(result != null && (result.equals("null") || result.equals("NULL"))){
			result = "";
		}
		return result;
	}
	
	public ConsumeModel queryConsumeByPID(Context context, int pid, int product_type){
		// Matches on both product id and type and keeps only the earliest row (ascending _id,
		// limit 1 via the sort string). Example: pid 5 and type 2 give args {"5","2"}. It returns
		// null when nothing matches or the query throws.
		String selection = AccountColumnDef.C_CONSUME_PRODUCT_ID+"=? and "+AccountColumnDef.C_CONSUME_TYPE+"=?";
		String[] selectionArgs = new String[]{String.valueOf(pid),String.valueOf(product_type)};
		String sortOrder = "_id asc limit 1";
		Cursor cursor = null;
		ConsumeModel model = null;
		try{
			Uri uri = AccountDB.getAccountConsumeUri(context);
			cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);
			if(cursor != null){
				if(cursor.moveToFirst()){
					String productName = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_NAME));
					String product_id = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_ID));
					int productPrice = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_PRICE));
					String time = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_TIME));
					int type = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_TYPE));
					String userJid = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_USERJID));
					model = new ConsumeModel();
					model.productName = productName;
					model.product_id = product_id;
					model.productPrice = productPrice;
					model.time = time;
					model.product_type = type;
					model.userJid = userJid;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return model;
	}
	
	public List<ConsumeModel> getRechargeListFromServer(Context context, String userJid){
		// The list is filled only from the server and is never written to the provider.
		List<ConsumeModel> list = new ArrayList<ConsumeModel>();
		// Returns null rather than an empty list when no account is cached; after that, the result
		// is a list that may be empty.
		if(s_accountModel == null ){
			return null;
		}
		ResponseJson json = AccountHttp.getRechargeList(context, userJid, s_accountModel.sessionId);
		
		if(json != null && json.body != null){
			try {
				// A body that is not an array throws ClassCastException, which the catch below
				// absorbs; a failure part-way leaves the entries parsed so far in the list.
				JSONArray array = (JSONArray) json.body;
				int size = array.length();
				for(int i=0;i<size;i++){
					ConsumeModel model = new ConsumeModel();
					JSONObject body = array.getJSONObject(i);
					model.userJid = userJid;
					model.serverpk = body.getLong("id");
					model.product_id = body.getString("productId");
					model.productPrice = body.getInt("productPrice");
					model.product_type = body.getInt("productType");
					model.time = body.getString("consumpTime");
					list.add(model);
				}
			} 	catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "getRechargeListFromServer:e=" + e.toString());
			}
		}
		
		Log.v("TAG", "getRechargeListFromServer=size=" + list.size());
		return list;
	}
	
	public List<ConsumeModel> getConsumeListFromServer(Context context, String userJid){
		List<ConsumeModel> list = new ArrayList<ConsumeModel>();
		if(s_accountModel == null ){
			return null;
		}

		// The parsing matches getRechargeListFromServer, but here the rows also replace the local
		// consumption table.
		ResponseJson json = AccountHttp.getConsumeList(context, userJid, s_accountModel.sessionId);
		
		if(json != null && json.body != null){
			try {
				Uri uri = AccountDB.getAccountConsumeUri(context);
				JSONArray array = (JSONArray) json.body;
				int size = array.length();
				ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
				for(int i=0;i<size;i++){
					ConsumeModel model = new ConsumeModel();
					JSONObject body = array.getJSONObject(i);
					model.userJid = userJid;
					model.serverpk = body.getLong("id");
					model.product_id = body.getString("productId");
					model.productPrice = body.getInt("productPrice");
					model.product_type = body.getInt("productType");
					model.time = body.getString("consumpTime");
					list.add(model);
					// 保存
					ContentValues cont = new ContentValues();
					// productName is never set from the server, so the name column is stored as
					// null.
					cont.put(AccountColumnDef.C_CONSUME_ID, model.serverpk);
					cont.put(AccountColumnDef.C_CONSUME_PRODUCT_ID, model.product_id);
					cont.put(AccountColumnDef.C_CONSUME_PRODUCT_NAME, model.productName);
					cont.put(AccountColumnDef.C_CONSUME_PRODUCT_PRICE, model.productPrice);
					cont.put(AccountColumnDef.C_CONSUME_TIME, model.time);
					cont.put(AccountColumnDef.C_CONSUME_TYPE, model.product_type);
					cont.put(AccountColumnDef.C_CONSUME_USERJID, model.userJid);
					rows.add(cont);
				}
				// The delete runs only after every entry parsed, so a parse failure leaves the old
				// local rows in place while the returned list stays partial. A null selection
				// removes every row behind this URI.
				context.getContentResolver().delete(uri, null, null);
				for(ContentValues cont : rows){
					// Each insert has its own try, so one failing row does not stop the rest.
					try{
						context.getContentResolver().insert(uri, cont);
					}catch(Exception ee){
						Log.e(TAG, "insert consume failed");
					}
				}
			} 	catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "getConsumelist:e=" + e.toString());
			}
		}
		
		Log.v("TAG", "accountUtil=size=" + list.size());
		return list;
	}
	
	public void launchFamilyShip(){
		try{
			
				// Tries an activity in another package first, with NEW_TASK because mContext may
				// not be an activity.
				Intent intent_fs = new Intent();
				intent_fs.setClassName("com.eldevan.lele", "com.eldevan.lele.contacts.FamilyShipActivity");
				intent_fs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent_fs);
			
		}catch(Exception e){
			try{
				// If the first start throws, for example because that package is absent, a second
				// activity is tried without NEW_TASK; any failure there is swallowed, and only the
				// first error is logged.
				Intent intent_fs = new Intent();
				intent_fs.setClassName("com.calnonor.qlauncher", "com.eldevan.common.account.ui.FamilyShipActivity");
				mContext.startActivity(intent_fs);
			}catch(Exception ee){
				
			}
			Log.e(TAG, "Acc launchFamilyShip. e="+e.toString());
		}
	}
	
	public void launchLogin(){
		// NEW_TASK is set because the stored context may be a non-activity context; a failed start
		// is only logged.
		Intent intent = new Intent();
		intent.setClassName("com.eldevan.lele", "com.eldevan.account.AccountLogin");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try{
			mContext.startActivity(intent);
		}catch(Exception e){
			Log.e(TAG, "Acc launcher Login. e="+e.toString());
		}
	}

	public synchronized void logout(Context context) {
		// The cache is cleared first, so the synchronized getters reload from the provider, which
		// is emptied next.
		s_accountModel = null;
		Log.d(TAG, "logout");
		Uri uri0 = AccountDB.getAccountConsumeUri(context);
		Uri uri1 = AccountDB.getAccountUri(context);
		Uri uri2 = AccountDB.getAccountFamilyUri(context);
	
		ContentResolver resolver = context.getContentResolver();
		// The account and consumption tables are deleted directly, then all three URIs, including
		// the family one, go through clearAnotherAccountDB. The listener runs last, after the data
		// is gone.
		resolver.delete(uri1, null, null);
		resolver.delete(uri0, null, null);
		AccountDB.clearAnotherAccountDB(context, uri1);
		AccountDB.clearAnotherAccountDB(context, uri0);
		AccountDB.clearAnotherAccountDB(context, uri2);

		if (s_logoutListener != null) {
			s_logoutListener.onLogout();
		}
	}

	public synchronized boolean isLogin(Context context) {
		// Always forces a reload from the provider, so this check also refreshes the cache;
		// "logged in" simply means the provider returned an account.
		s_accountModel = this.getAccountInfo(context, true);
		boolean b = (s_accountModel != null);
		Log.d(TAG, "isLogin:" + b);
		return b;
	}

	public synchronized AccountModel getAccountInfo(Context context,
			boolean bForceUpdateFromDB) {
		// The cached model is reused unless a reload is forced or the cache is empty; when the
		// provider has no account, every call queries again and returns null.
		if (s_accountModel == null || bForceUpdateFromDB) {
			s_accountModel = AccountDB.updateAccountFromDB(context);
			Log.e(TAG, "accModel is null, init it from db..result");
		}
		return s_accountModel;
	}
	//更新 account数据库的某条数据
	public synchronized void updateDataByC(Context context,String data,String columName){
		// The cache is reloaded only when at least one row changed. Calling getAccountInfo from
		// here is fine because synchronized locks are reentrant, and the assignment repeats what
		// getAccountInfo already does.
		if (AccountDB.updateDataByC(context, data, columName) > 0) {
			this.s_accountModel = getAccountInfo(context, true);
		}
	}
	
	private void getOneBindInfoFromServer(Context context, String myUserJid, String senderJid){
		// Runs on the worker thread from updateOneBindshipFromServer and reads the sessionId from
		// the cached model when it runs.
		ResponseJson json = AccountHttp.getFriendBindInfo(context, myUserJid, senderJid, s_accountModel.sessionId);
		Log.d(TAG, "bind :getOneBindInfoFromServer=");
		if(json == null || json.body == null)return;
		try {
			BindshipModel model = new BindshipModel();
			JSONObject body = (JSONObject) json.body;
			if(body.isNull("nickname")){
				model.peer_nickname = "";
			}else{
				model.peer_nickname = body.getString("nickname");
			}
			// mobile is required: if it is missing, the JSONException is logged and the bind row
			// is left unchanged.
			model.mobile = body.getString("mobile");
			model.userJid = senderJid;
			// The IMEI field is set to the peer's user jid.
			model.setImei(model.userJid);
			if(!body.isNull("icon")){
				model.iconResLocal = body.getInt("icon");
			}else{
				model.iconResLocal = -1;
			}
			AccountDB.updateOneBindShipToDB(context, model);
			
		}catch(JSONException e){
			Log.d(TAG,"getOneBindInfoFromServer JSONException:"+e.toString());
		} catch (Exception e) {
			Log.d(TAG,"getOneBindInfoFromServer Exception:"+e.toString());
		}
	}

	public List<BindshipModel> getBindListFromServer(Context context, String userJid) {
		List<BindshipModel> list = new ArrayList<BindshipModel>();
		
		// A local copy of the cached model is taken, so a concurrent logout that clears the field
		// between the check and the use cannot affect this call.
		AccountModel accountModel = s_accountModel;
		if(accountModel == null){
			// Without an account, this returns an empty list, not null, and the bind table is not
			// touched.
			return list;
		}
		ResponseJson json = AccountHttp.getBindList(context, userJid,accountModel.sessionId);
		// Whatever the list holds afterwards is written to the bind table: it is empty when there
		// is no response and holds only the earlier entries when parsing stops part-way.
		if(json != null && json.body != null){
			try {
				JSONArray array = (JSONArray) json.body;
				int size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject body = array.getJSONObject(i);
					BindshipModel model = new BindshipModel();
					if (body.isNull("nickname")) {
						model.peer_nickname = "";
					} else {
						model.peer_nickname = body
								.getString("nickname");
					}

					model.bindType = body.getInt("type");
					// The same id is read twice, as an int and as a string.
					model.bindUserJidOrWexinId = body.getInt("id");
					model.userJid = body.getString("id");
					model.bindStatus = body.getInt("status");
					// action is optional and defaults to 0.
					model.positive = body.has("action")?body.getInt("action"):0;
					model.mobile = body.getString("mobile");
					// gender arrives as text, and a JSON null reads as "null", which maps to -1.
					// Example: "1" becomes 1; a non-numeric value throws NumberFormatException and
					// ends the loop through the catch below.
					String gender = body.getString("gender");
					if (gender == null || gender.equals("null")) {
						model.gender = -1;
					} else {
						model.gender = Integer.parseInt(gender);
					}
					if(!body.isNull("remark")){
						model.remark = body.getString("remark");
					}
					model.setImei(model.userJid);
					if (!body.isNull("relationship")) {
						model.setRelationShip(body.getInt("relationship"));
					}
					if (!body.isNull("startag")) {
						model.setStarTag(body.getInt("startag"));
					}
					if(!body.isNull("icon")){
						model.iconResLocal = body.getInt("icon");
					}else{
						model.iconResLocal = -1;
					}
					// optString yields an empty string when either birthday key is absent.
					model.birthday=body.optString("birthday");
					model.mark_birthday=body.optString("friendBirthday");
					list.add(model);
				}
			} catch (JSONException e) {
				Log.d(TAG,"getBindListFromServer JSONException:"+e.toString());
			} catch (Exception e) {
				Log.d(TAG,"getBindListFromServer Exception:"+e.toString());
			}
		}

		// 刷新数据库
		AccountDB.insertManyBindShipToDB(context, list);
		return list;
	}

	public AccountModel regImei2ServerWithNoMobile(Context context,
			String imei2, String mac, String clientId, String appId) {
		// Posts one "data" field holding the envelope from generateRequest. Only head.result 1
		// counts as success, and then the first array element is read. type and dou are required,
		// while userjid and password default to empty strings. It returns null on any other result
		// or exception, and nothing is stored locally.
		String url = AccountAPI.URL_ROOT
				+ "Mobile/Account/registerAccount";
		NewJsonUtil jsonUtil = new NewJsonUtil(context);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", imei2);
			jsonObject.put("mac", mac);
			jsonObject.put("clientId", clientId);
			jsonObject.put("appId", appId);

			String data = jsonUtil
					.generateRequest(
							"regImei2ServerWithNoMobile",
							"mid", "aid", "sid", "", jsonObject);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(
					"data", data));
			// obtain result
			HttpUtilities util = new HttpUtilities(context);
			String result = util.getResultUsePost(params, url);

			ResponseJson respJson = jsonUtil
					.parseResponseBody2Array(result);
			// respJson.head is read without a null check.
			if (respJson != null && respJson.head.result == 1) {
				AccountModel activeModel = new AccountModel();
				JSONArray array = (JSONArray) respJson.body;
				JSONObject r = array.getJSONObject(0);
				activeModel.user_type = r
						.getInt("type");
				activeModel.dou_amount = r.getInt("dou");
				if (!r.isNull("userjid")) {
					activeModel.user_jid = r
							.getString("userjid");
				} else {
					activeModel.user_jid = "";
				}

				if (!r.isNull("password")) {
					activeModel.password = r
							.getString("password");
				} else {
					activeModel.password = "";
				}
				return activeModel;
			}
		} catch (JSONException e1) {
			Log.e(TAG, e1.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}

	// 如果成功了，则里面所有可用的先存放到数据库中。
	public AccountModel regOrLogin2ServerWithoutMobile(Context context,
			String imei2, String mac, String clientId, String appId) {
		// Parses with parseResponsedJson and accepts either an object or an array body. It returns
		// null when the request fails or the result is not 1. Once the model has been created,
		// that model is returned even if a later read throws.
		String url = AccountAPI.URL_ROOT
				+ "Mobile/Account/registerAccount2";
		NewJsonUtil jsonUtil = new NewJsonUtil(context);

		JSONObject jsonObject = new JSONObject();
		AccountModel activeModel = null;
		try {
			jsonObject.put("imei", imei2);
			jsonObject.put("mac", mac);
			jsonObject.put("clientId", clientId);
			jsonObject.put("appId", appId);
			String data = jsonUtil
					.generateRequest(
							"regOrLogin2ServerWithoutMobile",
							"mid", "aid", "sid", "", jsonObject);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(
					"data", data));
			// obtain result
			HttpUtilities util = new HttpUtilities(context);
			String result = util.getResultUsePost(params, url);

			ResponseJson respJson = jsonUtil
					.parseResponsedJson(result);
			
			if (respJson != null && respJson.head.result == 1) {
				activeModel = new AccountModel();
				JSONObject r = null;
				if(respJson.body instanceof JSONArray){
					JSONArray array = (JSONArray) respJson.body;
					r = array.getJSONObject(0);
				}else{
					r = (JSONObject)respJson.body;
				}
				int user_type = r.getInt("type");
				activeModel.user_type = user_type;
				// With type 11 the response is handled as a login for an existing account: it is
				// saved through saveLoginResult with an empty password, so the server's pwd or an
				// empty string is stored.
				if (user_type == 11) {
					activeModel.user_jid = r.getString("user_jid");
					// 存放到数据库，走登陆流程
					int resultCode = saveLoginResult(context, respJson, "");
					// -1 is E_SUCESS; any other save result turns the whole call into null.
					if (resultCode != -1) {
						return null;
					} 
				} else {
					// For other types only dou and userjid are read, and nothing is saved locally.
					activeModel.dou_amount = r.getInt("dou");
					activeModel.user_jid = r.getString("userjid");
				}
			}
		} catch (JSONException e1) {
			Log.e(TAG, e1.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return activeModel;
	}

	public BindshipModel searchUser(Context context, String userjid) {
		// There are three outcomes: null for an empty reply or any exception, a model with an
		// empty userJid when head.result is not 1 (user not found), and a filled model otherwise.
		String url = AccountAPI.URL_ROOT
		+ "Mobile/account/searchAccount";
		NewJsonUtil jsonUtil = new NewJsonUtil(context);
		BindshipModel shipModel = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userjid", userjid);
			String data = jsonUtil
					.generateRequest(
							"searchUser",
							"mid", "aid", "sid", "", jsonObject);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(
					"data", data));
			// obtain result
			HttpUtilities util = new HttpUtilities(context);
			String result = util.getResultUsePost(params, url);
			if(result == null || result.length() <= 0)return null;
			ResponseJson respJson = jsonUtil.parseResponseBody2Object(result);
			if (respJson.head.result == 1) {
				JSONObject r = null;
				r = (JSONObject)respJson.body;
				shipModel = new BindshipModel();
				shipModel.userJid = r.getString("user_jid");
				if(!r.isNull("nickname")){
					shipModel.peer_nickname = r.getString("nickname");
				} else {
					// A missing nickname falls back to the jid that was searched for.
					shipModel.peer_nickname = userjid;
				}
				if(!r.isNull("gender")){
					shipModel.gender =r.optInt("gender");
				}else{
					shipModel.gender = -1;
				}
				if(!r.isNull("mobile")){
					shipModel.mobile = r.getString("mobile");
				}
				if(!r.isNull("icon")){
					shipModel.iconResLocal = r.getInt("icon");
				} else {
					String jid = String.valueOf(shipModel.userJid);
					// Without an icon, the last digit of the user jid is used as the avatar index.
					// Example: "100237" gives 7, so getAccountAvatar shows head_face_08. A
					// non-digit last character throws, and the method returns null.
					shipModel.iconResLocal=Integer.parseInt(jid.substring(jid.length()-1, jid.length()));
				}
			}else{
				shipModel = new BindshipModel();
				shipModel.userJid = "";
			}
			return shipModel;
		} catch (JSONException e1) {
			Log.e(TAG, e1.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}
	//发送请求改变绑定人的星标和relationship
	public int setStarTagOrRelationship(Context context,String myJid,String peerJid,String createTime,int bindType,int startag,int relationship){
		// Returns the server's raw head.result rather than an E_ code; E_OTHER appears only when
		// there is no response. The remark is passed as null, so only star tag and relationship
		// are sent.
		int resultCode = E_OTHER;
		ResponseJson response = AccountHttp.updatePeerBindship(context, myJid, peerJid, createTime, bindType, null, startag, relationship);
		if (response != null) {
			resultCode = response.head.result;
		}
		return resultCode;
	}
	//发送请求到服务器更新用户备注
	public  static int updataRemark(Context context,String myJid,String peerJid,
			                         String createTime,int bindType,String remark){
		// Shares updatePeerBindship with setStarTagOrRelationship but passes -1 for star tag and
		// relationship; being static, it uses no cached session.
		int resultCode = E_OTHER;
		ResponseJson response = AccountHttp.updatePeerBindship(context, myJid, peerJid, createTime, bindType, remark, -1, -1);
		if (response != null) {
			resultCode = response.head.result;
		}
		return resultCode;
	}
	//更新联系人备注生日
	public static int updataBirthday(Context context,String myJid,String peerJid,
			                         String createTime,int bindType,String birthday){
		// Uses its own birthday endpoint and, like the remark update, passes the raw server result
		// through.
		int resultCode = E_OTHER;
		ResponseJson response = AccountHttp.updateBirthdayBindship(context, myJid, peerJid, createTime, bindType, birthday);
		if (response != null) {
			resultCode = response.head.result;
		}
		return resultCode;
	}

	public int bindRuyiUser(Context context, String myJid, String senderJid,
			int relation, String senderIMEI) {
		// Server result 1 maps to E_SUCESS, 2 to E_EXIST and anything else to E_OTHER; an empty
		// reply or an exception keeps E_OTHER.
		String url = AccountAPI.URL_ROOT
				+ "Mobile/Account/setBind";
		NewJsonUtil jsonUtil = new NewJsonUtil(context);

		JSONObject jsonObject = new JSONObject();
		int resultCode = E_OTHER;
		try {
			jsonObject.put("receiveUserjid", senderJid);
			jsonObject.put("userjid", myJid);
			jsonObject.put("relationship", relation);
			String data = jsonUtil
					.generateRequest(
							"setBind",
							"mid", "aid", "sid", "", jsonObject);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(
					"data", data));
			// obtain result
			HttpUtilities util = new HttpUtilities(context);
			String result = util.getResultUsePost(params, url);
			if(result == null || result.length() <= 0)return resultCode;
			ResponseJson respJson = jsonUtil.parseResponseBody2Object(result);
			if (respJson.head.result == 1) {
				resultCode = E_SUCESS;
			}else if (respJson.head.result == 2){
				resultCode = E_EXIST;
			}else{
				resultCode = E_OTHER;
			}
		} catch (JSONException e1) {
			Log.e(TAG, e1.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return resultCode;
	}

	public void updateOneBindshipFromServer(final Context context, final String sender){
		// Uses the cached model without forcing a reload and does nothing when no account is
		// loaded. The jid is captured on the calling thread; the fetch runs on an unjoined thread,
		// so this returns at once and the result only reaches the provider.
		this.s_accountModel = this.getAccountInfo(context, false);
		if(s_accountModel == null)return;
		
		final String myUserJid = s_accountModel.user_jid;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				getOneBindInfoFromServer(context, myUserJid, sender);
			}
		});
		thread.start();
	}
	
	public void updateBindshipFromServer(final Context context){
		// Same pattern as the single-peer update, but it refetches the whole bind list;
		// saveLoginResult uses it after a different account logs in.
		this.s_accountModel = this.getAccountInfo(context, false);
		if(s_accountModel == null)return;
		
		final String myUserJid = s_accountModel.user_jid;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				getBindListFromServer(context, myUserJid);
			}
		});
		thread.start();
	}


	public static AccountModel getPwdByThirdparty(Context context, String type, String account){
		// Static and sessionless. Result 1 gives a model with jid and password, -5 gives a model
		// with an empty jid, and any other result, missing keys or a parse failure gives null.
		AccountModel activeModel = null;
		String url = AccountAPI.URL_ROOT
				+ "Mobile/Account/getPwdByThirdParty";
		NewJsonUtil jsonUtil = new NewJsonUtil(context);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("account", account);
			String data = jsonUtil
					.generateRequest(
							"getPwdByThirdparty",
							"mid", "aid", "sid", "", jsonObject);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(
					"data", data));
			// obtain result
			HttpUtilities util = new HttpUtilities(context);
			String result = util.getResultUsePost(params, url);

			ResponseJson respJson = jsonUtil.parseResponseBody2Object(result);
			if (respJson != null && respJson.body != null) {
				if(respJson.head.result == 1)
				{
					JSONObject r = (JSONObject)respJson.body;
					try{
						activeModel = new AccountModel();
						activeModel.user_jid=r.getString("user_jid");
						activeModel.password = r.getString("pwd");
					}catch(JSONException e){
						Log.e(TAG, "getpwd, json.e="+e.toString());
						return null;
					}
				}else if(respJson.head.result == -5){
					activeModel = new AccountModel();
					activeModel.user_jid="";
				}
			}
		} catch (JSONException e1) {
			Log.e(TAG, e1.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return activeModel;
	}
	
	// 充值(添加)如意豆操作
	public int ruyidouOperation(Context context,String userJid,int doutype,int dou,double relationId) {
		// Needs a loaded account. It first fetches a secure token and then posts the addition with
		// that token; a missing or empty token returns E_OTHER without making the second call.
		s_accountModel = this.getAccountInfo(context, false);
		if(s_accountModel == null){
			return E_OTHER;
		}
		Log.d(TAG, "s_accModel.sessionId");
		JSONObject secureToken = AccountHttp.getSecureToken(context, userJid, s_accountModel.sessionId);
		String token = "";
		if(secureToken != null){
			try {
				token = secureToken.getString("token");
			} catch (JSONException e1) {
				Log.e(TAG, "secure token error. e");
				return E_OTHER;
			}
		}
		Log.d(TAG, "douOperation:setoken");
		if(token.length() == 0){
			return E_OTHER;
		}
		JSONObject result = null;
		// relationId is narrowed to float before it is sent.
		result= AccountHttp.addFreeDou(context, userJid, doutype, dou, (float)relationId, token, s_accountModel.sessionId);
		Log.d(TAG, "douOperation:result");
		if(result != null){
				int ruyid = 0;
				try {
					// The new balance from "money" is written to the provider, and the cache is
					// then force-reloaded so later getAccountInfo callers see it.
					ruyid = result.getInt("money");
					AccountDB.updateDataByC(context, ruyid, AccountColumnDef.C_ACCOUNT_DOU_AMOUNT);
					this.getAccountInfo(context, true);
					return E_SUCESS;
				} catch (Exception e) {
					Log.e(TAG, "ruyid.e="+e.toString());
					return E_OTHER;
				}
			}else{
				return E_OTHER;
			}	
	}
	
	public int unBindPhone(Context context, String openid, String validCode){
		// Relies on a model that was already cached; unlike ruyidouOperation, it does not load
		// one.
		if(s_accountModel == null){
			return E_OTHER;
		}
		
		ResponseJson result = null;
		result= AccountHttp.unBindPhone(context, openid, validCode, s_accountModel.sessionId);
		if(result != null && result.head != null && result.head.result == 1) {
			return E_SUCESS;
		} else {
			return E_OTHER;
		}
	}
	
	public int bindThirdparty(Context context, String userJid, String nickname, String type, String account) {
		// Sessionless. Server result 1 maps to E_SUCESS, -4 to E_EXIST, and anything else, an
		// empty reply or an exception stays E_OTHER.
		String url = AccountAPI.URL_ROOT + "Mobile/Account/thirdPartyBind";
		NewJsonUtil jsonUtil = new NewJsonUtil(context);

		JSONObject jsonObject = new JSONObject();
		int resultCode = E_OTHER;
		try {
			jsonObject.put("userjid", userJid);
			jsonObject.put("type", type);
			jsonObject.put("nickname", nickname);
			jsonObject.put("account", account);
			String data = jsonUtil.generateRequest("bindThirdparty", "mid", "aid", "sid", "", jsonObject);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			// obtain result
			HttpUtilities util = new HttpUtilities(context);
			String result = util.getResultUsePost(params, url);
			
			ResponseJson respJson = jsonUtil.parseResponseBody2Array(result);
			if (respJson != null) {
				if (respJson.head.result == 1){
					resultCode = E_SUCESS;
				} else if(respJson.head.result == -4){
					resultCode = E_EXIST;
				}
			}
		} catch (JSONException e1) {
			Log.e(TAG, e1.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return resultCode;
	}
	
	public int deleteConsume(Context context, String userJid, String consumeId){
		// Success here depends on the text of head.resultDesc being "success", not on the numeric
		// result code.
		int result = E_OTHER;
		if(s_accountModel == null){
			return result;
		}
		ResponseJson respJson = AccountHttp.deleteConsume(context, userJid, consumeId, s_accountModel.sessionId);
		if(respJson == null || respJson.head == null){
			return result;
		}
		String resultDesc = respJson.head.resultDesc;
		 if(respJson.head !=null && resultDesc.equals("success")){
			 result =  E_SUCESS;
		 }
		 return result;
	}
	
	public int setAccountInfo(Context context, String userjid,
			String nickname, int iconResLocal, String mobile, int gender,
			String sign,String birthday) {

		// The cached model must already be loaded, since its sessionId is read directly.
		ResponseJson respJson = AccountHttp.setAccountInfo(context, userjid,
				nickname, iconResLocal, mobile, gender, sign,birthday,s_accountModel.sessionId);
		Log.d(TAG, "setAccinfo");
		if (respJson != null) {
			// The local row is updated only on result 1 with a valid session, and only for fields
			// that carry a value: empty strings and -1 are skipped, so this path never blanks a
			// local field.
			if (respJson.head.result == 1 && respJson.isSessionValid()) {
				ContentValues values = new ContentValues();
				if (mobile != null && mobile.length() > 0)
					values.put(AccountColumnDef.C_ACCOUNT_MOBILE, mobile);
				if (nickname != null && nickname.length() > 0)
					values.put(AccountColumnDef.C_ACCOUNT_NICKNAME, nickname);
				if (gender != -1)
					values.put(AccountColumnDef.C_ACCOUNT_GENDER, gender);
				if (iconResLocal != -1)
					values.put(AccountColumnDef.C_ACCOUNT_USER_ICON,
							iconResLocal);
				if (sign != null && sign.length() > 0)
					values.put(AccountColumnDef.C_ACCOUNT_SIGNATURE, sign);
				if (birthday != null && birthday.length() > 0)
					values.put(AccountColumnDef.C_ACCOUNT_BIRTH, birthday);

				ContentResolver cr = context.getContentResolver();
				Uri uri = AccountDB.getAccountUri(context);
				// Filtered by user jid, so other account rows are untouched.
				cr.update(uri, values, AccountColumnDef.C_ACCOUNT_USERJID
						+ " = ?", new String[]{userjid});
				return E_SUCESS;
			} else {
				// An invalid session is reported separately, so callers can tell it apart from
				// other failures.
				if (!respJson.isSessionValid()) {
					return E_SESSION_INVALID;
				}
				return E_OTHER;
			}
		}
		return E_OTHER;
	}
	/**
	 * 服务器接口与setAccountInfo()一样，但不更新本地数据库
	 */
	public boolean setAccountPartInfo(Context context, String userjid,
			String nickname, int iconResLocal, String mobile, int gender,
			String sign,String birthday) {
		// Same endpoint and precondition as setAccountInfo, but only result 1 is checked: session
		// validity is ignored and the local provider is never written.
		ResponseJson respJson = AccountHttp.setAccountInfo(context, userjid,
				nickname, iconResLocal, mobile, gender, sign,birthday,s_accountModel.sessionId);
		if (respJson != null) {
			if (respJson.head.result == 1) {
				
				return true;
			} else {
				
				return false;
			}
		}
		return false;
	}

	/* 更改密码 */
	public int changePwd(Context context, String openId,String oldPwd, String newPwd) {
		// Success is result 1 only; the stored local password is not changed here.
		int result = E_OTHER;
		if(this.s_accountModel == null){
			return result;
		}
		ResponseJson respJson = AccountHttp.changePwd(context, openId, oldPwd, newPwd, s_accountModel.sessionId);
		if (respJson != null) {
			if (respJson.head.result == 1) {
				result = E_SUCESS;
			}
		}
		return result;
	}
	
	public int reportPhoneStatus(Context context, long rtmp, int net, int min, int mem){
		if(s_accountModel == null ){
			Log.e(TAG, "reportPhoneStatus, need login");
			return E_OTHER;
		}
		// Sends the cached user jid with the values unchanged; only result 1 counts as success.
		ResponseJson respJson = AccountHttp.reportPhoneStatus(context, this.s_accountModel.user_jid, rtmp, net, min, mem, s_accountModel.sessionId);
		if(respJson != null && respJson.head.result == 1){
			return E_SUCESS;
		}else{
			return E_OTHER;
		}
	}
	
	public static AccountModel activeByThirdparty(Context context,
			String nicknake,String third_id,String third_key,String gender,String mobile,String birthday,String residence)
	{
		// Static, with no cached session. type and dou arrive as strings and are parsed, and
		// "ruyiid" becomes the user jid; any parse or missing-key failure gives null. The returned
		// model is not saved here.
		JSONObject result = AccountHttp.thirdPartyReg(context, nicknake, third_id, third_key, gender, mobile, birthday, residence);
		Log.d(TAG, "AccountActiveQQ, result");
		AccountModel activeModel = null;
		if(result != null)
		{
					try {
						activeModel = new AccountModel();
						activeModel.nickname = nicknake;
						activeModel.third_id = third_id;
						activeModel.user_type = Integer.valueOf(result.getString("type"));
						activeModel.user_jid = result.getString("ruyiid");
						activeModel.dou_amount = Integer.valueOf(result.getString("dou"));
						activeModel.password = result.getString("pwd");
					} catch (Exception e) {
						Log.d(TAG, "---active--error =" + e.toString());
						activeModel = null;
					}
		}
		return activeModel;
	}
}
