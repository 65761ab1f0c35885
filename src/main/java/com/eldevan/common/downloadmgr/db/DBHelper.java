/*
 * Reads and writes download task rows through the ContentResolver, at the URI from
 * DownloadProvider.getUriFileDown, and maps columns such as _id, state, progress, size, path, url
 * and packagename to and from DownloadModel. Each row is identified by its _id. The insert returns
 * it, and update, delete and getModelById take it as the key. Inserts and updates both set a
 * clsorder column from the state, using the same thresholds.
 */
package com.eldevan.common.downloadmgr.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import com.eldevan.common.downloadmgr.DownloadModel;

public class DBHelper {
	private static final String TAG = "DBHelper";
	/**
	 * get all tasks whose state is 2 or 1, i.e. tasks that still need to be downloaded
	 * 
	 * @param context
	 * @return
	 */
	public SparseArray<DownloadModel> getNeedDownloadData(Context context){
		Log.d(TAG, "getData");
		// Keyed by each row's _id, so a caller can find a pending task by the same id that the
		// update and delete methods take.
		SparseArray<DownloadModel> ret = new SparseArray<DownloadModel>();
		Cursor cursor=null;
		ContentResolver cr=context.getContentResolver();
		// Only rows in state 1 or 2 are loaded. Every other state is left out of the returned
		// array.
		cursor = cr.query(DownloadProvider.getUriFileDown(context),null,
				"state=2 or state=1",
						null,null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				DownloadModel down = new DownloadModel();
				down.progress = cursor.getLong(cursor
						.getColumnIndex("progress"));
				down.date = cursor.getLong(cursor
						.getColumnIndex("date"));
				down.filepath = cursor.getString(cursor
						.getColumnIndex("path"));
				down.filesize = cursor.getInt(cursor
						.getColumnIndex("size"));
				int _id=cursor.getInt(cursor
						.getColumnIndex("_id"));
				down.id=_id;
				down.name=cursor.getString(cursor
						.getColumnIndex("name"));
				down.packageName=cursor.getString(cursor
						.getColumnIndex("packagename"));
				down.url=cursor.getString(cursor
						.getColumnIndex("url"));
				ret.put(_id, down);
			}
		}
		// A null cursor is not an error here: the method then returns an empty array.
		if(cursor != null)
			cursor.close();
		return ret; 
	}
	
	/**
	 *  检测下载日志 是否已经存在,即，已经开启过对应程序的下载任务
	 * @param mContext
	 * @param model
	 * @return
	 */
	public int isHasAddDownloadTask(Context mContext,DownloadModel model){
		Cursor cursor=null;
		ContentResolver cr=mContext.getContentResolver();
		int extId=-1;
		// Matches on packagename alone. When several rows match, the first row in the provider's
		// default order wins.
		cursor = cr.query(DownloadProvider.getUriFileDown(mContext), new String[]{"_id","size"},
				"packagename=?", new String[]{model.packageName}, null);
		if (cursor != null) {
			if(cursor.moveToFirst()){
				// On a hit, the model passed in is changed: its filesize is overwritten with the
				// stored size, as well as the row's _id being returned. With no row or a null
				// cursor, extId stays -1.
				extId=cursor.getInt(0);
				model.filesize=cursor.getInt(1);
			}
			cursor.close();
		}
		return extId;
	}
	
	public int addDownloadTask(Context mContext,DownloadModel model){
        ContentValues val = new ContentValues();  
		Log.d(TAG,"initNewDownLoadData");
        
    	ContentResolver cr = mContext.getContentResolver();
    	int down_state = model.down_state;
    	val.put("date", model.date);  
    	val.put("state",down_state);  
    	val.put("progress",model.progress);  
    	val.put("name",model.name);
    	val.put("packagename",model.packageName);
    	val.put("path",model.filepath);  
    	val.put("serverid",model.serverid);
    	val.put("url",model.url);
    	val.put("size",model.filesize); 
    	val.put("icon",model.icon);
    	// Example: state 12 gives clsorder 11 and state 2 gives 1. States 0 and 10, and any
    	// negative state, put no clsorder into the insert.
    	if(down_state>10){
    		val.put("clsorder",11);
    	}else if(down_state>0 && down_state< 10){
    		val.put("clsorder",1);
    	}
    	Uri uri=cr.insert(DownloadProvider.getUriFileDown(mContext), val);  
		if(uri==null) return -1;
	    // The new id is the last segment of the row URI the provider returns, so a URI ending in
	    // /5 gives 5. The segment must be numeric, or Integer.valueOf throws
	    // NumberFormatException.
	    int extId=Integer.valueOf(uri.getLastPathSegment());
		Log.d(TAG,"initNewDownLoadData end."+"id="+extId);
		return extId;
	}
	
	
	/**
	 * update download data
	 * 
	 * @param context
	 * @param id
	 *            id of the task that will be updated
	 * @param progress not need change default -1
	 * @param status
	 */
	public void updateDownLoadData(Context context, int id,int status,int progress,String path,long fileSize) {  
		ContentResolver cr = context.getContentResolver();
		// The id is passed as a selection argument for the "_id = ?" clause.
		String[] ids=new String[]{id+""};
    	ContentValues cv = new ContentValues();  
		cv.put("state",status);
		// -1 means keep the stored progress. Any other value, including 0, is written.
		if(progress != -1){
			cv.put("progress",progress);
		}
		// These are the same clsorder thresholds as in addDownloadTask. Updating to state 10 or 0
		// writes no clsorder, so the stored value stays.
		if(status>10){
			cv.put("clsorder",11);
		}else if(status>0 && status< 10){
			cv.put("clsorder",1);
		}
		// Only a positive size replaces the stored one, and a null path keeps the stored path.
		if(fileSize>0){
	    	cv.put("size",fileSize);  
		}
		if(path !=null){
	    	cv.put("path",path);
		}
        // The row count from update is ignored, so an id that matches no row changes nothing and
        // gives no error.
        cr.update(DownloadProvider.getUriFileDown(context), cv, "_id = ?", ids);   
	}
	
	public void delAllDownLoadData(Context context){
		ContentResolver cr = context.getContentResolver();
		// A null selection deletes every download row. The number removed is only logged.
		int rsult=cr.delete(DownloadProvider.getUriFileDown(context),null,null);
		Log.d(TAG,"delDownLoadData. rsult="+rsult);
	}
	public void delDownLoadData(Context context,int id){
		ContentResolver cr = context.getContentResolver();
		String[] ids=new String[]{String.valueOf(id)};
		int rsult=cr.delete(DownloadProvider.getUriFileDown(context), "_id = ? ", ids);
		Log.d(TAG,"delDownLoadData:reult="+rsult+",id="+id);
	}
	
	/**
	 * 根据下载任务的ID，获取文件的下载相关信息
	 * @param context
	 * @param id
	 * @return
	 */
	public static DownloadModel getModelById(Context context, int id){
		Cursor cursor=null;
		DownloadModel down = null;
		try{
			ContentResolver cr=context.getContentResolver();
			// The selection is built by joining strings, so id 7 gives "_id=7". Only the first
			// matching row is read.
			cursor = cr.query(DownloadProvider.getUriFileDown(context), null, "_id=" + id,
							null, null);
			if(cursor != null && cursor.moveToFirst()){
				down = new DownloadModel();
				down.id = id;
				down.icon=cursor.getString(cursor.getColumnIndex("icon"));
				down.url=cursor.getString(cursor.getColumnIndex("url"));
				down.filepath=cursor.getString(cursor.getColumnIndex("path"));
				down.name=cursor.getString(cursor.getColumnIndex("name"));
				down.packageName=cursor.getString(cursor.getColumnIndex("packagename"));
				down.filesize=cursor.getLong(cursor.getColumnIndex("size"));
				down.date=cursor.getLong(cursor.getColumnIndex("date"));
				// Unlike getNeedDownloadData, this fills icon and down_state but not progress.
				down.down_state=cursor.getInt(cursor.getColumnIndex("state"));
				Log.i("DBHelper", "getModelById(" + id + ") = " + id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs on every path, so the cursor is closed even after an exception.
			if(cursor != null)
				cursor.close();
		}
		
		return down;
	}
}
