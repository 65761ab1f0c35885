/*
 * Reads and writes the signed-in user's profile and the table of bound contacts through a content
 * provider whose URI is chosen at call time by which of two packages is installed, checked in a
 * fixed order. Methods that resolve that URI return early (null, false, -1 or nothing) when
 * neither package is present. For the profile only, a comma-joined string in a private
 * shared-preferences file serves as the fallback store. Contact rows are keyed by user JID: a sync
 * updates by JID, inserts when no row matched, and deletes rows whose JID is absent from the
 * incoming list. Reads turn each cursor row into a BindshipModel through one shared mapper, and
 * many public methods are static synchronized, so those run one at a time within a process.
 */
package com.eldevan.common.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: AccountDB
 * @Description: 个人数据库提供和存取者，包括家庭绑定数据，历史消费记录，个人信息等
 */
public class AccountDB {
    /**
     * Log tag for the error and debug messages written by the methods below.
     */
    private static final String TAG="AccDB";
	/**
	 * @Title: getAccountUri
	 * @Description: 获得个人信息的uri
	 * @param context
	 * @return Uri
	 */
	public static Uri getAccountUri(Context context){
		// The check order decides the provider: when both packages are installed the first one
		// wins, and a null result means the caller must fall back or give up.
		if (DownloadUtils.isPackageInstalled(context, "com.eldevan.lele")) {
			return AccountProvider.URI_ACCOUNT_LELE;
		}else if(DownloadUtils.isPackageInstalled(context, "com.calnonor.qlauncher")){
			return AccountProvider.URI_ACCOUNT_PARENT;
		}else{
			return null;
		}
	}
	/**
	 * Same two-package choice as getAccountUri, but it returns the URI of the consumption-record
	 * table.
	 */
	public static Uri getAccountConsumeUri(Context context){
		if (DownloadUtils.isPackageInstalled(context, "com.eldevan.lele")) {
			return AccountProvider.URI_CONSUM_LELE;
		}else if(DownloadUtils.isPackageInstalled(context, "com.calnonor.qlauncher")){
			return AccountProvider.URI_CONSUM_PARENT;
		}else{
			return null;
		}
	}
	/**
	 * Same two-package choice for the bound-contacts table; every bindship method below starts
	 * from this URI and treats null as having no provider.
	 */
	public static Uri getAccountFamilyUri(Context context){
		if (DownloadUtils.isPackageInstalled(context, "com.eldevan.lele")) {
			return AccountProvider.URI_FAMILY_LELE;
		}else if(DownloadUtils.isPackageInstalled(context, "com.calnonor.qlauncher")){
			return AccountProvider.URI_FAMILY_PARENT;
		}else{
			return null;
		}
	}
	private static final String ACCOUNT_PREFERENCE="account_preference";
	/**
	 * Used both as the preferences file name and as the key inside that file; the user-id entry
	 * near the end lives in the same file under its own key.
	 */
	private static final String ACCOUNT_PREFERENCE_KEY="account_key";
	//保存个人数据为以逗号分隔的字符串在 shared preference;
	public synchronized static void saveAccount2SharedPreference(Context context,String account,String password,String nickname,String icon){
		SharedPreferences accountsp = context.getSharedPreferences(ACCOUNT_PREFERENCE_KEY, Context.MODE_PRIVATE);
		StringBuilder value=new StringBuilder();
		// Each field is followed by a comma, so account "a", password "p", nickname "n" and icon
		// "3" give "a,p,n,3,"; a null argument is appended as the text "null", and a comma inside
		// any field adds an extra piece when the string is split again.
		value.append(account).append(",").append(password).append(",").append(nickname).append(",").append(icon).append(",");
		// commit writes synchronously, and its boolean result is not checked.
		accountsp.edit().putString(ACCOUNT_PREFERENCE_KEY, value.toString()).commit();
	}
	/**
	 * Parses the string written by saveAccount2SharedPreference back into an AccountModel, or
	 * returns null when nothing is stored or the format does not match.
	 */
	public synchronized static AccountModel getAccountFromSharedPreference(Context context){
		SharedPreferences pref = context.getSharedPreferences(ACCOUNT_PREFERENCE_KEY, Context.MODE_PRIVATE);
		String value = pref.getString(ACCOUNT_PREFERENCE_KEY, "");
		if(value.length()==0){
			return null;
		}
		// String.split drops trailing empty strings, so "a,p,n,3," yields exactly four parts; an
		// empty icon, as in "a,p,n,,", leaves only three parts and falls to the else branch.
		String[] accounts = value.split(",");
		if(accounts!=null && accounts.length==4){
			AccountModel model=new AccountModel();
			model.user_jid=accounts[0];
			// The second stored field, which the writer receives as password, is read back into
			// sessionId.
			model.sessionId=accounts[1];
			model.nickname=accounts[2];
			// A non-numeric icon such as "null" is ignored here, leaving the model's icon at its
			// default while the other three fields are still returned.
			try{
				model.icon=Integer.valueOf(accounts[3]);
			}catch(Exception e){}
			return model;
		}else{
			// A malformed entry is overwritten with an empty string, so the next call returns null
			// at the length check without splitting again.
			pref.edit().putString(ACCOUNT_PREFERENCE_KEY, "").commit();
			return null;
		}
	}
	/**
	 * @Title: saveAccount2Provider
	 * @Description: 保存到provider共享，没有provider时保存到shared preference。
	 * @param context
	 * @param values 外部必须包含必须的几个字段，account,sessionid。
	 * @return -1表示已保存或没有provider，-2表示写入provider失败
	 */
	public synchronized static int saveAccount2Provider(Context context,final  ContentValues values,String account,String password){
		// With no provider installed, only nickname and icon are taken from values for the
		// preference fallback; the other entries in values are not stored anywhere.
		Uri  uri=getAccountUri(context);
		int result=-1;
		if(uri==null){
			saveAccount2SharedPreference(context, account, password, values.getAsString(AccountColumnDef.C_ACCOUNT_NICKNAME),
					values.getAsString(AccountColumnDef.C_ACCOUNT_USER_ICON));
			return -1;
		}

		// Chooses between update and insert by asking the provider whether a row with this JID
		// exists; checkUserExist resolves the same URI again on its own.
		boolean isExist = checkUserExist(context, account);
		if(isExist){
			String where=AccountColumnDef.C_ACCOUNT_USERJID+"=?";
			String[] selargs=new String[]{account};
			// An update that matches zero rows counts as a failure (-2); success leaves result at
			// -1, the same value the no-provider path returns.
			int updateCount = context.getContentResolver().update(uri, values, where, selargs);
			if(updateCount<=0){
				result=-2;
			}
		} else {
			Uri insertUri = context.getContentResolver().insert(uri, values);
			if (insertUri == null) {
				result=-2;
			}
		}
		// This runs after both branches, so the other provider's account table is cleared even
		// when this write returned -2.
		clearAnotherAccountDB(context, uri);
		return result;
	}
	/**
	 * @Title: clearAnotherAccountDB
	 * @Description: 清除另一个供应商中对应的数据
	 * @param uri  当前使用的uri
	 */
	public static void clearAnotherAccountDB(Context context,Uri uri){
		// Any exception from the resolver, for example when the other provider is absent, is
		// swallowed, so a failing delete never changes the result of the save that called it.
		try {
			ContentResolver resolver = context.getContentResolver();
			// Each of the six URIs maps to its counterpart in the other provider, and a null
			// selection removes every row of that table; a URI matching none of the constants
			// deletes nothing.
			if (uri.equals(AccountProvider.URI_ACCOUNT_LELE)) {
				resolver.delete(AccountProvider.URI_ACCOUNT_PARENT, null, null);
			} else if (uri.equals(AccountProvider.URI_ACCOUNT_PARENT)) {
				resolver.delete(AccountProvider.URI_ACCOUNT_LELE, null, null);
			} else if (uri.equals(AccountProvider.URI_CONSUM_LELE)) {
				resolver.delete(AccountProvider.URI_CONSUM_PARENT, null, null);
			} else if (uri.equals(AccountProvider.URI_CONSUM_PARENT)) {
				resolver.delete(AccountProvider.URI_CONSUM_LELE, null, null);
			} else if (uri.equals(AccountProvider.URI_FAMILY_LELE)) {
				resolver.delete(AccountProvider.URI_FAMILY_PARENT, null, null);
			} else if (uri.equals(AccountProvider.URI_FAMILY_PARENT)) {
				resolver.delete(AccountProvider.URI_FAMILY_LELE, null, null);
			}
		} catch (Exception e) {
		}
	}

    //检测userJid是否存在
	private static boolean checkUserExist(Context context,String userJid) {
		// Returns false without querying when no provider exists, and also when the query throws,
		// so callers treat errors the same as not found.
		boolean result=false;
		String where=AccountColumnDef.C_ACCOUNT_USERJID+"=? ";
		String[] selargs=new String[]{userJid};
		Uri uri=getAccountUri(context);
		if(uri==null){
			return result;
		}
		Cursor cursor=null;
		try{
			cursor=context.getContentResolver().query(uri, null, where, selargs, null);
			// moveToFirst is true only when at least one row matched the JID.
			if(cursor!=null && cursor.moveToFirst()){
				result=true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null) {
				cursor.close();
			}
		}
		return result;
	}
	/**从provider中读取个人数据，没有provider时从shared preference读取*/
	public synchronized static AccountModel updateAccountFromDB(Context context){
		// The query has no selection, so if the account table holds several rows, the first one
		// the provider returns becomes the model.
		AccountModel account=null;
		Cursor cursor=null;
		try{
			Uri uri=getAccountUri(context);
			if(uri==null){
				// Without a provider this returns the four-field preference model, in which only
				// JID, sessionId, nickname and icon are filled.
				return getAccountFromSharedPreference(context);
			}
			cursor=context.getContentResolver().query(uri,null, null, null, null);
			if(cursor!=null && cursor.moveToFirst()){
				account=new AccountModel();
				account.user_jid=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_USERJID));
				account.nickname=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_NICKNAME));
				// Numbers stored as strings are converted only when non-empty, so null or "" keeps
				// the model's default; a non-numeric value throws NumberFormatException, which the
				// catch below turns into a null result.
				String icon=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_USER_ICON));
				if(icon!=null && icon.length()>0) {
					account.icon=Integer.valueOf(icon);
				}
				String genderStr = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_GENDER));
				if(genderStr!=null && genderStr.length()>0){
					account.gender=Integer.valueOf(genderStr);
				}
				// dou_amount, user_type, membership level and expend amount are read with getInt
				// directly, without the empty-string guard used for the text-stored numbers.
				account.dou_amount=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_DOU_AMOUNT));
				String ageStr = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_AGE));
				if(ageStr!=null && ageStr.length()>0){
					account.age=Integer.valueOf(ageStr);
				}
				String heightStr = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_HEIGHT));
				if(heightStr!=null && heightStr.length()>0) {
					account.height=Integer.valueOf(heightStr);
				}
				String weightStr = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_WEIGHT));
				if(weightStr!=null && weightStr.length()>0) {
					account.weight=Integer.valueOf(weightStr);
				}
				String imei = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_IMEI));
				if(imei!=null && imei.length()>0){
					account.setImei(imei);
				}
				String birth = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_BIRTH));
				if(birth!=null && birth.length()>0){
					account.birthday=birth;
					Log.d("temp","temp="+birth);
				}
				String region=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_REGION));
				if(region!=null && region.length()>0) {
					account.region=region;
				}
				String address=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_ADDRESS));
				if(address!=null && address.length()>0) {
					account.address=address;
				}
				String sign=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_SIGNATURE));
				if(sign!=null && sign.length()>0) {
					account.signature=sign;
				}
				// idcard, mobile, email, password, sessionId and the third-party fields are copied
				// as-is and may be null, unlike region, address or signature, which keep the
				// model's default when empty.
				account.idcard = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_IDCARD));
				account.mobile=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_MOBILE));
				account.email=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_EMAIL));
                String create=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_CREATED));
				if(create!=null && create.length()>0) {
					account.created=Integer.valueOf(create);
				}
                String update=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_UPDATE));
				if(update!=null && update.length()>0) {
					account.updated=Integer.valueOf(update);
				}
				account.password=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_PWD));
				account.user_type=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_USER_TYPE));
				account.third_id=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_THIRD_ID));
				account.third_key=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_THIRD_KEY));
				account.sessionId=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_SESSIONID));
				account.memberShipLev = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_MEMBERSHIPLEV));
				account.expendamount = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_EXPENDAMOUNT));
			}
		}catch(Exception e){
			e.printStackTrace();
			// Any exception, including a column the cursor lacks (getColumnIndex then returns -1),
			// discards the partly built model and returns null; the finally block still closes the
			// cursor.
			return null;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return account;
	}
	/**
	 * Writes one column of the account table with no selection, so every row in that table gets
	 * the value; returns the provider's updated-row count, or -1 when no provider is installed.
	 */
	public synchronized static int updateDataByC(Context context,String value,String column){
		//更新个人数据表中的指定列
		ContentValues cv=new ContentValues();
		cv.put(column, value);
		Uri uri=getAccountUri(context);
		if(uri!=null){
			return context.getContentResolver().update(uri, cv, null, null);
		}else{
			Log.e(TAG,"not uri. db not supported");
			return -1;
		}
	}
	/**
	 * Same as the String overload, but it stores an int and returns nothing, so a zero-row update
	 * is not visible to the caller.
	 */
	public synchronized static void updateDataByC(Context context,int value,String column){
		//更新个人数据表中的指定列
		ContentValues cv=new ContentValues();
		cv.put(column, value);
		Uri uri=getAccountUri(context);
		if(uri!=null){
			context.getContentResolver().update(uri, cv, null, null);
		}else{
			Log.e(TAG,"not uri. db not supported");
		}
	}

	/**
	 * Reports whether a bound-contact row exists for userJid, optionally narrowed by an extra SQL
	 * condition.
	 */
	public static boolean checkUserExistInBindship(Context context,String userJid,String extWhereCondition) {
		boolean result=false;
		String where=AccountColumnDef.C_FAMILY_USERJID+"=? ";
		if(extWhereCondition!=null){
			where+= " and "+extWhereCondition;
		}
		String[] selargs=new String[]{userJid};
		Uri uri=getAccountFamilyUri(context);
		if(uri==null){
			return result;
		}
		Cursor cursor=null;
		try{
			cursor=context.getContentResolver().query(uri, null, where, selargs, null);
			if(cursor!=null && cursor.moveToFirst()){
				result=true;
			}
		}catch(Exception e){
			// Query errors are printed and reported as false, the same as no match.
			e.printStackTrace();
		}finally{
			if(cursor!=null) {
				cursor.close();
			}
		}
		return result;
	}

     /**
         * 更新绑定备注
         * @Title: updataBindFamilyRamark
         * @param context
         * @param userJid
         * @param remark
         * @return void
         */
    public synchronized static void updataBindFamilyRamark(Context context,String userJid,String remark){
       // Sets only the remark column on rows matching userJid; the update count is not checked, so
       // an unknown JID silently changes nothing.
       Uri uri=getAccountFamilyUri(context);
	    if(uri==null){
	    	Log.d(TAG, "updataBindFamilyRamark uri not exist 22.");
	        return ;
	     }
         String where=AccountColumnDef.C_FAMILY_USERJID+"=?";
        String[] whereArgs={userJid};
        ContentValues cv=new ContentValues();
        cv.put(AccountColumnDef.C_FAMILY_REMARK_NAME, remark);
        ContentResolver resolver=context.getContentResolver();
        resolver.update(uri, cv, where, whereArgs);
    }

   /**
         * 更新星标分组或者关系类型
         * @param starGroup  >=0 时更新星标分组
         * @param relationship  starGroup<0 且 >=0 时更新关系类型
         */
    public static void updateBindshipOfStar(Context context, String userJid, int starGroup,int relationship){
        Uri uri=getAccountFamilyUri(context);
	    if(uri==null){
	    	Log.d(TAG, "updateBindshipOfStar uri not exist 22.");
	        return ;
        }
        String where=AccountColumnDef.C_FAMILY_USERJID+"=?";
        String[] whereArgs={userJid};
        ContentValues cv=new ContentValues();
		// Only one column is written per call: starGroup wins when both values are non-negative,
		// so (2, 5) stores star group 2 and leaves relationship untouched; when both are negative,
		// cv stays empty and the update is still sent.
		if(starGroup>=0){
			cv.put(AccountColumnDef.C_FAMILY_STARGROUP, starGroup);
		}else if(relationship>=0){
			cv.put(AccountColumnDef.C_FAMILY_RELATIONSHIP, relationship);
		}
        ContentResolver resolver=context.getContentResolver();
		resolver.update(uri, cv, where, whereArgs);
    }

	/**
	 *
	 * @Title: remoteBindship
	 * @Description: 删除指定userJid的绑定数据
	 * @param context
	 * @param relate_id
	 * @param userJid
	 */
	public static synchronized void remoteBindship(Context context,int relate_id,String userJid){
		Uri uri=getAccountFamilyUri(context);
	    if(uri==null){
	    	Log.d(TAG, "remoteBindship uri not exist 22.");
	        return ;
	     }
		String where=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String[] args=new String[]{userJid};
		// Removes every row matching userJid; zero deleted rows is only logged, and nothing is
		// returned to the caller.
		int deleteCount = context.getContentResolver().delete(uri, where, args);
		if(deleteCount<=0){
			Log.e(TAG, "remoteBindship failed");
		}
	}
	/**
	 *
	 * @Title: updateOneBindShipToDB
	 * @Description: 更新一条bind_ship表的信息
	 * @param context
	 * @param bindship
	 */
	public synchronized static void updateOneBindShipToDB(Context context,BindshipModel bindship){
		// Copies four display fields onto the existing row for bindship.userJid; it never inserts,
		// so a JID with no row leaves the table unchanged apart from a log line.
		Uri uri=getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG,"FAMILY uri not exist");
			return ;
		}
		ContentResolver resolver=context.getContentResolver();
		ContentValues values=new ContentValues();
		// iconResLocal is put as a number, while fillBindshipModel reads this column with
		// getString and parses it back to an int.
		values.put(AccountColumnDef.C_FAMILY_PEER_ICON, bindship.iconResLocal);
		values.put(AccountColumnDef.C_FAMILY_PEER_NAME, bindship.peer_nickname);
		values.put(AccountColumnDef.C_FAMILY_MOBILE, bindship.mobile);
		values.put(AccountColumnDef.C_FAMILY_REMARK_NAME, bindship.remark);
		String where=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String[] whereArgs=new String[]{bindship.userJid};
		int updataRe=resolver.update(uri, values, where, whereArgs);
		if(updataRe<=0){
			Log.d(TAG,"bindship update="+updataRe);
		}
	}
	/**
	 *
	 * @Title: deleteAllBindShip
	 * @Description: 清空bindShip表
	 * @param context
	 */
	public static void deleteAllBindShip(Context context){
		Uri uri=getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG,"FAMILY uri not exist");
			return;
		}
		// A null selection removes every bound-contact row; zero rows deleted is logged but is not
		// an error.
		int deleteRe=context.getContentResolver().delete(uri, null, null);
		if(deleteRe<=0){
			Log.d(TAG,"deleteAllBindShip result="+String.valueOf(deleteRe));
		}
	}
	//不存在时插入
	public static int insertTempFriendship(Context context,String peer_jid,String peer_name,String peer_icon,int bind_status,String bind_type,String is_positive, int is_friend){
		// Returns -1 without a provider, 1 when a row for peer_jid already exists (nothing is
		// changed), and 0 otherwise, including when the insert failed or threw.
		Uri uri=getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG,"FAMILY uri not exist");
			return -1;
		}
		if(checkExist(context,peer_jid)) {
			Log.w(TAG, "insert, but user exist..");
			return 1;
		}
		ContentResolver resolver=context.getContentResolver();
		ContentValues values=new ContentValues();
		// The bind date is the current epoch milliseconds, whereas insertManyBindShipToDB copies
		// the binddate carried by each model.
		values.put(AccountColumnDef.C_FAMILY_BIND_DATE, System.currentTimeMillis());
		values.put(AccountColumnDef.C_FAMILY_BIND_STATUS,bind_status);
		values.put(AccountColumnDef.C_FAMILY_PEER_ICON, peer_icon);
		values.put(AccountColumnDef.C_FAMILY_PEER_NAME, peer_name);
		values.put(AccountColumnDef.C_FAMILY_POSITIVE_TYPE, is_positive);
		values.put(AccountColumnDef.C_FAMILY_BIND_TYPE, bind_type);
		values.put(AccountColumnDef.C_FAMILY_USERJID, peer_jid);
		values.put(AccountColumnDef.C_FAMILY_IS_FRIEND, is_friend);
		try{
            Uri one=resolver.insert(uri, values);
                if(one==null){
                    Log.e(TAG,"insert fail.");
                }
		}catch(Exception e){
			Log.e(TAG,"insert error e="+e.toString());
		}
		Log.d(TAG,"do bindship insert/update");
		return 0;
	}
	/**
	 *
	 * @Title: insertManyBindShipToDB
	 * @Description: 更新绑定表，清除历史
	 * @param context
	 * @param modelList
	 */
	public synchronized static void insertManyBindShipToDB(Context context, List<BindshipModel> modelList){
		// A null list returns at once; an empty list skips the whole block, so it neither clears
		// stale rows nor writes anything.
		if(modelList==null){
			return;
		}
		Uri uri=getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG,"FAMILY uri not exist");
			return ;
		}
		ContentResolver resolver=context.getContentResolver();
		//删除不在列表中的userJid
		if(modelList.size()>0){
			// Builds one ? per entry joined by commas: for three models the delete selection is
			// "<JID column> not in (?,?,?)" with the three JIDs as arguments, removing contacts
			// the incoming list no longer contains.
			StringBuffer idFilterString=new StringBuffer();
			String[] idFilterArgs=new String[modelList.size()];
			for(int i=0;i<modelList.size();i++){
				if(i>0){
					idFilterString.append(",");
				}
				idFilterString.append("?");
				idFilterArgs[i]=modelList.get(i).userJid;
			}
			// This delete sits outside any try block, so an exception from it leaves the method
			// before any row is updated or inserted.
			resolver.delete(uri, AccountColumnDef.C_FAMILY_USERJID+" not in ("+idFilterString.toString()+")", idFilterArgs);
			//更新，更新失败时插入
			int count=modelList.size();
			ContentValues[] valuesList=new ContentValues[modelList.size()];
			for(int i=0;i<count;i++){
				BindshipModel bindShip=modelList.get(i);
				ContentValues values=new ContentValues();
				values.put(AccountColumnDef.C_FAMILY_BIND_DATE, bindShip.binddate);
				values.put(AccountColumnDef.C_FAMILY_BIND_STATUS,bindShip.bindStatus);
				values.put(AccountColumnDef.C_FAMILY_BIND_TYPE, bindShip.bindType);
				values.put(AccountColumnDef.C_FAMILY_ID, bindShip.serverId);
				values.put(AccountColumnDef.C_FAMILY_PEER_ICON, bindShip.iconResLocal);
				values.put(AccountColumnDef.C_FAMILY_PEER_NAME, bindShip.peer_nickname);
				values.put(AccountColumnDef.C_FAMILY_POSITIVE_TYPE, bindShip.positive);
				// The stored user JID is bindShip.userJid, the same string the update below and
				// the "not in" delete match on, so the next sync finds this row again.
				values.put(AccountColumnDef.C_FAMILY_USERJID, bindShip.userJid);
				values.put(AccountColumnDef.C_FAMILY_WEIXINID, bindShip.bindUserJidOrWexinId);
				values.put(AccountColumnDef.C_FAMILY_MOBILE, bindShip.mobile);
				values.put(AccountColumnDef.C_FAMILY_REMARK_NAME, bindShip.remark);
				values.put(AccountColumnDef.C_FAMILY_PEER_IMEI, bindShip.getImei());
				values.put(AccountColumnDef.C_FAMILY_STARGROUP, bindShip.getStarTag());
				values.put(AccountColumnDef.C_FAMILY_RELATIONSHIP, bindShip.getRelationShip());
				values.put(AccountColumnDef.C_FAMILY_IS_FRIEND, bindShip.isFriend);
				values.put(AccountColumnDef.C_FAMILY_BIRTHDAY, bindShip.birthday);
				values.put(AccountColumnDef.C_FAMILY_GENDER, bindShip.gender);
				values.put(AccountColumnDef.C_FAMILY_REMARK_BIRTHDAY,bindShip.mark_birthday);
				int isOperateOk=0;
				try {
					// Update first, matched by JID; when no row changed, the same values are
					// inserted, making each entry an update-or-insert.
					isOperateOk= resolver.update(uri, values, AccountColumnDef.C_FAMILY_USERJID + " = ?", new String[]{bindShip.userJid});
					if(isOperateOk<=0){
						Log.w(TAG,"update failed"+"("+bindShip.userJid+")");
						valuesList[i]=values;
	                    Uri one=resolver.insert(uri, values);
	                    if(one==null){
	                        Log.e(TAG,"insert fail.");
	                    }
					}
				} catch (Exception e) {
					// An exception from either the update or the insert is logged with the list
					// index, and the loop moves on, so one bad model does not stop the rest of the
					// sync.
					Log.e(TAG,"update error("+i+") of e="+e.toString());
					valuesList[i]=values;
				}
			}
			Log.d(TAG,"do bindship insert/update");
		}
	}
	/**
	 * Returns the first row for userJid as a model, or null when there is no provider, no cursor
	 * or no matching row.
	 */
	public synchronized static BindshipModel getOneBindship(Context context,String userJid){
		BindshipModel bindShip=null;
		Uri uri=getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG,"FAMILY uri not exist 22.");
			return null;
		}
		String where=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String[] args=new String[]{userJid};
		// The row limit travels inside the sort-order string; the loop also breaks after one row,
		// so at most one model is built either way.
		Cursor cursor=context.getContentResolver().query(uri, null, where, args, "_id asc limit 1");
		if(cursor!=null){
			while(cursor.moveToNext()){
				int bind_status=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
				int bind_type=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
				int relationship=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
				bindShip=fillBindshipModel(cursor, bind_status, bind_type, relationship);
				break;
			}
			cursor.close();
		}
		return bindShip;
	}
	/**
	 *
	 * @Title: checkExist
	 * @Description: 根据userJid查询bindShip表是否存在
	 * @param userJid
	 * @return
	 */
	public static boolean checkExist(Context context,String userJid){
		Uri uri=getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG,"FAMILY uri not exist 22.");
			return false;
		}
		String selection=AccountColumnDef.C_FAMILY_USERJID+"=?";
		// Projects only _id to test whether a row exists; a null cursor counts as not existing.
		Cursor cursor=context.getContentResolver().query(uri, new String[]{"_id"}, selection, new String[]{userJid}, "_id asc limit 1");
		boolean exist=false;
		if(cursor!=null){
			if(cursor.getCount()>0){
				exist=true;
			}
			cursor.close();
		}
		return exist;
	}
	/**
	 *
	 * @Title: getDisplayName
	 * @Description: 获取指定userJid的显示名称
	 * @param context
	 * @param formalNickname
	 * @param userId
	 * @return
     * get bindship user nickname alias
	 */
	public synchronized static String getDisplayName(Context context, String formalNickname, String userId) {
		String result = "";
		Uri uri = getAccountFamilyUri(context);
		// No provider yields null rather than any fallback name, so callers must handle null here.
		if (uri == null) {
				Log.d(TAG, "FAMILY uri not exist 22.");
				return null;
			}
			String whereClause = AccountColumnDef.C_FAMILY_USERJID + "=?";
			String[] whereArgs = { userId };
		String sortOrder = null;
		Cursor cursor = context.getContentResolver().query(uri, null, whereClause, whereArgs, sortOrder);
		// With no matching row, the caller's formalNickname is used, falling back to userId when
		// it is null or empty; for example, ("", "u1") gives "u1".
		if (cursor == null || cursor.getCount() <= 0) {
			if (formalNickname == null || formalNickname.length() == 0) {
				result = userId;
			} else {
				result = formalNickname;
			}
		} else {
			if(cursor.moveToNext()) {
				String nameReMark = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_REMARK_NAME));
				String nameNickName = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_PEER_NAME));
				String nameUserId = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_USERJID));
				// For a matching row the order is remark, then stored peer name, then stored JID,
				// then formalNickname; a row whose remark is "Mom" returns "Mom" even when a
				// nickname was passed in.
				if (nameReMark != null && nameReMark.length() > 0) {
					result = nameReMark;
				} else if (nameNickName != null && nameNickName.length() > 0) {
					result = nameNickName;
				} else if (nameUserId != null && nameUserId.length() > 0) {
					result = nameUserId;
				} else {
					result = formalNickname;
				}
			}
		}
		// Closed after both branches, so no early return above it can skip the close.
		if(cursor!=null){
			cursor.close();
		}
		return result;
	}

	/**
	 *
	 * @Title: getBindshipListOfStarred
	 * @Description: 获得指定星标的好友列表信息
	 * @param context
	 * @param starTag 星标分组
	 * @return
	 */
	public synchronized static List<BindshipModel> getBindshipListOfStarred(Context context,int starTag){
		Uri uri=getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG,"FAMILY uri not exist 22.");
			return null;
		}
		// Every returned model gets this string resource in name_srtLetters, so the whole starred
		// group shares one label.
		String starFriend=context.getString(R.string.star_friend);
		// Without a provider the method has already returned null; from here on it returns a list,
		// empty when no row matches.
		List<BindshipModel> modelList=new ArrayList<BindshipModel>();
		String where=AccountColumnDef.C_FAMILY_STARGROUP+"=?";
		String[] args=new String[]{String.valueOf(starTag)};
		Cursor cursor=context.getContentResolver().query(uri, null, where, args, null);
		if(cursor!=null){
			while(cursor.moveToNext()){
				int bind_status=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
				int bind_type=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
				int relationship=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
				if(bind_type==2){//仅加入绑定类型为2的记录
					BindshipModel bindShip=fillBindshipModel(cursor, bind_status, bind_type, relationship);
					bindShip.name_srtLetters=starFriend;
					modelList.add(bindShip);
				}
			}
			cursor.close();
		}
		return modelList;
	}

	/**
	 *
	 * @Title: getAllshipList
	 * @Description: 按关键字查询绑定列表，可不显示星标群成员
	 * @param context
	 * @param key 匹配userJid、昵称或备注的关键字
	 * @param excludeStarred true代表不显示星标群成员
	 * @return
	 */
	public synchronized static List<BindshipModel> getAllshipList(Context context, String key, boolean excludeStarred){
		Uri uri=getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG,"FAMILY uri not exist 22.");
			return null;
		}
		ArrayList<BindshipModel> modelList=new ArrayList<BindshipModel>();
		//filter key and showStrar
		ContentResolver resolver=context.getContentResolver();
		String where=null;
		String[] args=null;
		// A null or empty key adds no text filter; a key "li" becomes "%li%", matched against JID,
		// peer name and remark, and any % or _ in the key act as LIKE wildcards.
		if(key!=null && key.length()>0){
			where="(" + AccountColumnDef.C_FAMILY_USERJID	+ " like ?)" + " or ("
					+ AccountColumnDef.C_FAMILY_PEER_NAME + " like ?)"+" or ("+AccountColumnDef.C_FAMILY_REMARK_NAME+" like ?)";
			String pattern="%"+key+"%";
			args=new String[]{pattern,pattern,pattern};
		}
		// The star filter wraps the OR group as "(...) and (<star column>!=1)"; under SQL
		// comparison rules, a row whose star group is NULL also fails "!=1" and is left out.
		if(excludeStarred){
			if(where==null){
				where="("+AccountColumnDef.C_FAMILY_STARGROUP+"!=1)";
			}else{
				where="("+where+") and ("+AccountColumnDef.C_FAMILY_STARGROUP+"!=1)";
			}
		}
		// With neither filter applied, where and args stay null and every row is returned.
		Cursor cursor=resolver.query(uri, null, where, args, null);
		if(cursor!=null){
			while(cursor.moveToNext()){
				int bind_status=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
				int bind_type=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
				int relationship=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
				BindshipModel bindShip=fillBindshipModel(cursor, bind_status, bind_type, relationship);
				modelList.add(bindShip);
			}
			cursor.close();
		}
		return modelList;
	}
	/**
	 * Maps the cursor's current row to a new model; callers read bind status, type and
	 * relationship first so they can filter before building it.
	 */
	private static BindshipModel fillBindshipModel(Cursor cursor,int bind_status,int bind_type,int relationship){
		BindshipModel bindShip=new BindshipModel();
		bindShip.bindStatus=bind_status;
		bindShip.binddate=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_DATE));	//1)绑定时间
		bindShip.bindType=bind_type;	//2)绑定类型
		bindShip.setRelationShip(relationship);	//3)关系类型
		bindShip.serverId=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_ID));
		String icon=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_PEER_ICON));
		// A null or non-numeric icon string makes Integer.valueOf throw, and the icon falls back
		// to -1.
		try{
			bindShip.iconResLocal=Integer.valueOf(icon);
		} catch (Exception e) {
			bindShip.iconResLocal=-1;
		}
		bindShip.peer_nickname=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_PEER_NAME));
		bindShip.positive=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_POSITIVE_TYPE));
		bindShip.userJid=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_USERJID));
		bindShip.bindUserJidOrWexinId=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_WEIXINID));
		bindShip.mobile=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_MOBILE));
		bindShip.remark=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_REMARK_NAME));
		bindShip.setImei(cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_PEER_IMEI)));
		bindShip.setStarTag(cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_STARGROUP)));
		bindShip.isRecentNewFriend=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_IS_NEW));
		bindShip.latestMsgDate=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_LAST_MSG_TIME));
		bindShip.isFriend=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_IS_FRIEND));
		bindShip.birthday=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIRTHDAY));
		bindShip.gender=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_GENDER));
		// action is set to the constant 6000 for every model built here; it is not read from the
		// cursor.
		bindShip.action= 6000;
		bindShip.mark_birthday=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_REMARK_BIRTHDAY));
		return bindShip;
	}

	/**
	 *
	 * @Title: getUnbindshipList
	 * @Description: 获取bind_status为0的好友列表
	 * @param context
	 * @return
	 */
	public synchronized static List<BindshipModel> getUnbindshipList(
			Context context) {
		Uri uri = getAccountFamilyUri(context);
		if (uri == null) {
			Log.d(TAG, "FAMILY uri not exist 22.");
			return null;
		}
		List<BindshipModel> bindshipList = new ArrayList<BindshipModel>();
		ContentResolver resolver = context.getContentResolver();
		// Rows come back ordered by _id descending, and bind_status 0 is filtered in Java rather
		// than in the query, so every row is read.
		Cursor cursor = resolver.query(uri, null, null, null, "_id desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int bind_status = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
				int bind_type = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
				int relationship = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
				if (bind_status == 0) {
					BindshipModel bindShip = fillBindshipModel(cursor, bind_status, bind_type, relationship);
					bindshipList.add(bindShip);
				}
			}
			cursor.close();
		}
		return bindshipList;
	}
	/**
	 * Scans every row for userJid and keeps the last one whose bind_type is 2; returns null when
	 * none qualifies.
	 */
	public synchronized static BindshipModel getBindshipModelByUserJid(Context context,String userJid){
		BindshipModel bindShip=null;
		Uri uri=getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG,"FAMILY uri not exist 22.");
			return null;
		}
		ContentResolver resolver=context.getContentResolver();
		Cursor cursor=resolver.query(uri, null, AccountColumnDef.C_FAMILY_USERJID+"=?", new String[]{userJid}, null);
		if(cursor!=null){
			while(cursor.moveToNext()){
				int bind_status=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
                int bind_type=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
				int relationship=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
				if(bind_type==2) {
					bindShip = fillBindshipModel(cursor, bind_status, bind_type, relationship);
				}
			}
			cursor.close();
		}
		return bindShip;
	}
	/**
	 * 根据关系群组，获取所有绑定群成员列表
	 * @param relationship  关系类型
	 * @return
	 */
	public synchronized static List<BindshipModel> getBindshipListByGroup(Context context,int relationship){
		Uri uri=getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG,"FAMILY uri not exist 22.");
			return null;
		}
		List<BindshipModel> modelList=new ArrayList<BindshipModel>();
		ContentResolver resolver=context.getContentResolver();
		String where=AccountColumnDef.C_FAMILY_RELATIONSHIP+"=?";
		String[] args=new String[]{String.valueOf(relationship)};
		// Only relationship is filtered in SQL; bind_status 1 and bind_type 2 are checked for each
		// row below.
		Cursor cursor=resolver.query(uri, null, where, args, null);
		if(cursor!=null){
			while(cursor.moveToNext()){
				int bind_status=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
				int bind_type=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
				int rel=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
				if(bind_status==1 && bind_type==2){//仅加入bind_status为1且绑定类型为2的记录
					BindshipModel bindShip=fillBindshipModel(cursor, bind_status, bind_type, rel);
					modelList.add(bindShip);
				}
			}
			cursor.close();
		}
		return modelList;
	}
	
	//返回指定用户对应的头像id，自己时返回自己的头像
	public synchronized static int getIconIdByUserId(Context context,String userId){
		// -1 is returned when no provider exists, no row matches, or the contact query throws.
		int iconId=-1;
        Uri uri=getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG,"FAMILY uri not exist 22.");
			return -1;
		}
		// equals is called on userId, so userId must be non-null; when it matches the own
		// account's JID, that model's icon is returned without querying the contact table.
		AccountModel me=AccountController.getInstance(context).getAccountInfo(context, false);
		if(userId.equals(me.user_jid)){
			return me.icon;
		}
        try{
    			String[] keys = new String[] {AccountColumnDef.C_FAMILY_PEER_ICON };
    			String whereClause=AccountColumnDef.C_FAMILY_USERJID+"=?";
    			String[] whereArgs=new String[]{userId};
    			ContentResolver resolver = context.getContentResolver();
    			Cursor cursor = resolver.query(uri, keys, whereClause, whereArgs, null);
    			if(cursor!=null){
    				// Only the first matching row's icon is used.
    				if(cursor.moveToNext()) {
    					iconId=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_PEER_ICON));
    				}
    				cursor.close();
    			}
        }catch(Exception e){
        }
		return iconId;
	}
	/**
	 * Sets one column, named by the caller, on rows matching userJid; the name becomes a
	 * ContentValues key, so it must be a column the provider accepts.
	 */
	public static void updataBindshipColumn(Context context,String userJid,String column,String value){
		Uri uri=getAccountFamilyUri(context);
	    if(uri==null){
	    	Log.d(TAG, "remoteBindship uri not exist 22.");
	        return ;
	     }
		String where=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String[] args=new String[]{userJid};
		ContentValues values=new ContentValues();
		values.put(column, value);
		int updateCount = context.getContentResolver().update(uri,values, where, args);
		if(updateCount<=0){
			Log.e(TAG, "updateBindshipColumn-"+userJid+" with column:"+column);
		}
	}
	/**
	 * Integer overload with the same selection and the same logging when no row is updated.
	 */
	public static void updataBindshipColumn(Context context,String userJid,String column,int value){
		Uri uri=getAccountFamilyUri(context);
	    if(uri==null){
	    	Log.d(TAG, "remoteBindship uri not exist 22.");
	        return ;
	     }
		String where=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String[] args=new String[]{userJid};
		ContentValues values=new ContentValues();
		values.put(column, value);
		int updateCount = context.getContentResolver().update(uri,values, where, args);
		if(updateCount<=0){
			Log.e(TAG, "updateBindshipColumn-"+userJid+" with column:"+column);
		}
	}
	@Deprecated
	public static void updataFriendShip2Unbind(Context context,String userJid){
		Uri uri=getAccountFamilyUri(context);
	    if(uri==null){
	    	Log.d(TAG, "remoteBindship uri not exist 22.");
	        return ;
	     }
		String where=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String[] args=new String[]{userJid};
		ContentValues values=new ContentValues();
		// The outcome depends on the stored bind_status: 1 keeps the row and sets is_friend to 0,
		// any other status deletes the row, and an unknown JID changes nothing.
		values.put(AccountColumnDef.C_FAMILY_IS_FRIEND, 0);
		ContentResolver resolver=context.getContentResolver();
		Cursor isUserExist = resolver.query(uri, null, where, args, null);
		if(isUserExist==null){
			Log.e(TAG, "updataFriendShip2Unbind-"+userJid+" not exist");
			return;
		}
		if(isUserExist.moveToNext()){
			int status=isUserExist.getInt(isUserExist.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
			// The cursor is closed before the update or delete, and the else branch below closes
			// it as well.
			isUserExist.close();
			if(status==1){
				int updateCount = context.getContentResolver().update(uri,values, where, args);
				if(updateCount<=0){
					Log.e(TAG, "updataFriendShip2Unbind-"+userJid+" with column:"+AccountColumnDef.C_FAMILY_IS_FRIEND);
				}
			}else{
				int updateCount = context.getContentResolver().delete(uri, where, args);
				if(updateCount<=0){
					Log.e(TAG, "updataFriendShip2Unbind-"+userJid+" with delete failed");
				}
			}
		}else{
			isUserExist.close();
		}

	}
	//判断好友关系是否存在
	public static boolean getIsFriendShip(Context context,String userJid){
		Uri uri=getAccountFamilyUri(context);
	    if(uri==null){
	    	Log.d(TAG, "getFriendShip uri not exist 22.");
	        return false;
	     }
	   	ContentResolver resolver=context.getContentResolver();
		String[] column=new String[]{AccountColumnDef.C_FAMILY_IS_FRIEND,AccountColumnDef.C_FAMILY_BIND_STATUS};
		String where=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String[] args=new String[]{userJid};
		Cursor isUserExist = resolver.query(uri, column, where, args, null);
		// Both values start at -1, so a missing row, a null cursor or no provider all give false;
		// true requires is_friend 1 and bind_status 1 on the first matching row.
		int bindstatus=-1;
		int friend=-1;
		if(isUserExist!=null){
			if(isUserExist.moveToNext()){
				bindstatus=isUserExist.getInt(isUserExist.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
				friend=isUserExist.getInt(isUserExist.getColumnIndex(AccountColumnDef.C_FAMILY_IS_FRIEND));
			}
			isUserExist.close();
		}else{
			Log.e(TAG, "getFriendShip-"+userJid+" fail");
		}
		if(friend==1 && bindstatus==1){
			return true;
		}else{
			return false;
		}
	}
	public static void updataLastMsgTime(Context context,String userJid,String lastTime,boolean isUserJid){
		Uri uri=getAccountFamilyUri(context);
	    if(uri==null){
	    	Log.d(TAG, "remoteBindship uri not exist 22.");
	        return ;
	     }
		String where=null;
		String[] args=null;
		// With isUserJid false, where and args stay null and the time is written to every contact
		// row.
		if(isUserJid){
			where=AccountColumnDef.C_FAMILY_USERJID+"=?";
			args=new String[]{userJid};
		}
		ContentValues values=new ContentValues();
		values.put(AccountColumnDef.C_FAMILY_LAST_MSG_TIME, lastTime);
		int updateCount = context.getContentResolver().update(uri,values, where, args);
		if(updateCount<=0){
			Log.e(TAG, "updataLastMsgTime fail");
		}
	}
	/**
	 * 保存userId到shared preference
	 * @param context
	 * @param userId
	 */
	public static void saveUserIdToSharedPreference(Context context,String userId){
		// Uses the same preferences file as the account string but a separate key, so saving one
		// never overwrites the other.
		SharedPreferences sp = context.getSharedPreferences(ACCOUNT_PREFERENCE_KEY, Context.MODE_PRIVATE);
		sp.edit().putString(ACCOUNT_USER_ID, userId).commit();
	}
	public static String getUserIdFromSharedPreference(Context context){
		SharedPreferences sp = context.getSharedPreferences(ACCOUNT_PREFERENCE_KEY, Context.MODE_PRIVATE);
		// When nothing has been saved, the literal "userId" is returned instead of null or an
		// empty string.
		return sp.getString(ACCOUNT_USER_ID, "userId");
	}
	/**
	 * Declared after the methods that use it; static fields are set when the class is initialized,
	 * before any of its static methods run, so this order has no effect.
	 */
	private static final String ACCOUNT_USER_ID="account_user_id";
}
