/*
 * Helpers for media uploads: endpoint URLs and field-name constants, MediaStore lookups that turn
 * a content Uri into a file path, thumbnail path or duration string, bitmap compositing, sampled
 * decoding and a file copy. Each single-value lookup queries a ContentResolver, reads only the
 * first row, closes its cursor and returns null when the query gives no cursor or no rows. The
 * three compositing methods start from a white canvas the size of a base bitmap, then draw the
 * base, an overlay at a given point and, in two of them, optional text.
 * decodeSampledBitmapFromFile depends on calculateInSampleSize between its two decode passes.
 */
package com.calnonor.qlauncher.tool;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadUtils {

	/**
	 * Not final, so other code may reassign these endpoint URLs at runtime, unlike the final
	 * constants below.
	 */
	public static String UPLOAD_URL="http://www.app.example/services/uploadFile.php";

	public static String REGISTER_URL="http://www.app.example/services/user.php";

	public static String CONFERENCE_URL="http://www.app.example/services/getJoinedRoom.php";

	public static final String UPLOAD_KEY_1 = "room";

	public static final String UPLOAD_KEY_2 = "user";

	public static final String UPLOAD_KEY_3 = "img";

	public static final String UPLOAD_FILE_KEY = "attachment";
	
	public static final String UPLOAD_KEY_AUDIO = "audio";
	
	public static final String UPLOAD_KEY_DURATION = "duration";
	
	public static final String UPLOAD_SQUARE_ICON = "";

	public static final int OVERTIME = 10000;

	public static final String UPLOAD_STORAGE = "http://image.app.example/";
	
	
	
	public static final String TALKING_PICTURE_STORAGE = "http://image.app.example/audio/";
	//会议图片上传
	public static String TALKINGPICTURE_URL="http://www.app.example/services/uploadTalkImage.php";
	
	public static String TALKINGPICTURE_GET_URL="http://www.app.example/services/getTalkImage.php";

	
	/**
	 * Two-step lookup that reads the video's _ID from the given Uri, then finds the thumbnail row
	 * whose VIDEO_ID equals it and returns that row's DATA path. The result is null if either
	 * query yields no row.
	 */
	public static String getVideoThumbnailPath(ContentResolver cr,Uri uri){
		String id = null;
		Cursor cusorID = cr.query(uri, new String[]{android.provider.MediaStore.Video.VideoColumns._ID}, null, null, null);
		String videoPath = null;
		if (cusorID != null && cusorID.getCount()!=0) {
			cusorID.moveToFirst();
			
			
			int idColumn = cusorID.getColumnIndex(android.provider.MediaStore.Video.VideoColumns._ID);
			
			id = cusorID.getString(idColumn);
		
			
			if (id != null) {
				// The first cursor is closed here, before the second query opens, so that only one
				// cursor is open at a time.
				cusorID.close();
				// The id is parsed to long before it is joined into the selection, so a
				// non-numeric value throws NumberFormatException.
				Cursor cursor = cr.query(android.provider.MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{android.provider.MediaStore.Video.Thumbnails.DATA}, android.provider.MediaStore.Video.Thumbnails.VIDEO_ID + "=" + Long.parseLong(id), null, null);
				if (cursor != null && cursor.getCount()!=0) {
					cursor.moveToFirst();
					int videoColumn = cursor.getColumnIndex(android.provider.MediaStore.Video.Thumbnails.DATA);
					videoPath = cursor.getString(videoColumn);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// This catches the first cursor on the paths that skipped the earlier close, namely zero
		// rows or a null id. isClosed keeps it from closing twice.
		if (cusorID != null && !cusorID.isClosed()) {
			cusorID.close();
		}
		return videoPath;
	}
	
	
	/**
	 * Same two-step lookup as the video version, but against image thumbnails matched on IMAGE_ID.
	 */
	public static String getImageThumbnailPath(ContentResolver cr,Uri uri){
		String thurl =null;
		String id =null;
		Cursor c = cr.query(uri, new String[]{android.provider.MediaStore.Images.ImageColumns._ID}, null, null, null);
		if(c!=null && c.getCount()!=0) {
			c.moveToFirst();
			
			
			int idColumn = c.getColumnIndex(android.provider.MediaStore.Images.ImageColumns._ID);
			
			id = c.getString(idColumn);
			
			if (id != null) {
				
				c.close();
				
				
				Cursor cursor = cr.query(android.provider.MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Thumbnails.DATA}, MediaStore.Images.Thumbnails.IMAGE_ID + "=" + Long.parseLong(id), null, null);
				if (cursor != null && cursor.getCount()!=0) {
					cursor.moveToFirst();
					int imageColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
					thurl = cursor.getString(imageColumn);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}

		return thurl;

	}
	
	public static String getImagePath(ContentResolver cr,Uri uri){

		Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return null;

		}
		if( cursor.getCount()==0){
			cursor.close();
			return null;
			
		}
		cursor.moveToFirst();
		// Index 0 is DATA, because it is the only projected column.
		String imgPath = cursor.getString(0);
		cursor.close();
		return imgPath;

	}
	
	/**
	 * Returns the DURATION value read as a string, without any conversion.
	 */
	public static String getVideoDuration(ContentResolver cr,Uri uri){

		Cursor cursor = cr.query(uri, new String[]{MediaStore.Video.VideoColumns.DURATION}, null, null, null);
		if (cursor == null) {
			return null;

		}
		if( cursor.getCount()==0){
			cursor.close();
			return null;
			
		}
		cursor.moveToFirst();
		String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
		cursor.close();
		return imgPath;

	}
	
	
	public static String getVideoPath(ContentResolver cr,Uri uri){

		Cursor cursor = cr.query(uri, new String[]{MediaStore.Video.VideoColumns.DATA}, null, null, null);
		if (cursor == null) {
			return null;

		}
		if( cursor.getCount()==0){
			cursor.close();
			return null;
			
		}
		cursor.moveToFirst();
		String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
		cursor.close();
		return imgPath;

	}
	
	
public static String getAudioDuration(ContentResolver cr,Uri uri){

		// The projection is null, so every column is returned and DURATION is then located by
		// name.
		Cursor cursor = cr.query(uri, null, null, null, null);
		if (cursor == null) {
			return null;

		}
		if( cursor.getCount()==0){
			cursor.close();
			return null;
			
		}
		cursor.moveToFirst();
		String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
		cursor.close();
		return imgPath;

	}
	
	
	public static String getAudioPath(ContentResolver cr,Uri uri){

		Cursor cursor = cr.query(uri, new String[]{MediaStore.Audio.AudioColumns.DATA}, null, null, null);
		if (cursor == null) {
			return null;

		}
		if( cursor.getCount()==0){
			cursor.close();
			return null;
			
		}
		cursor.moveToFirst();
		String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
		cursor.close();
		return imgPath;

	}
	
	
	public static Bitmap getWhiteLayout(int width,int height){
		// RGB_565 has no alpha channel, so the bitmap is opaque. Filling it with white makes
		// transparent areas of anything drawn on it show white.
		Bitmap newbmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas newbmpcv = new Canvas(newbmp);
		newbmpcv.drawColor(Color.WHITE);
		// save immediately followed by restore leaves the canvas state unchanged.
		newbmpcv.save();
		newbmpcv.restore();


		return newbmp;
	}
	
	/**
	 * The output has bmp1's size. bmp2 is drawn over it with its top-left at (x, y), and any part
	 * beyond the edges is clipped. With the default Paint, s1 sits on baseline y=20 above s2 on
	 * baseline y=40, both starting at x=50.
	 */
	public static Bitmap getNewBitmap(Bitmap bmp1, Bitmap bmp2,int x,int y,String s2,String s1){
		//创建白色底图作为可绘制的bitmap
		Bitmap newbmp = getWhiteLayout(bmp1.getWidth(), bmp1.getHeight());

		Canvas newbmpcv = new Canvas(newbmp);

	
		Paint paint = new Paint(); 
		newbmpcv.drawBitmap(bmp1, 0, 0, paint);//注意坐标点
		newbmpcv.drawBitmap(bmp2, x, y,paint);		 

		newbmpcv.save();
		if(s2 != null)
			newbmpcv.drawText(s2, 50, 40,paint);
		if(s1 != null)
			newbmpcv.drawText(s1, 50, 20,paint);
		newbmpcv.restore();

		return newbmp;
	}
	
	
	/**
	 * Same composition as getNewBitmap, without any text.
	 */
	public static Bitmap getNewBitmapForVideo(Bitmap bmp1, Bitmap bmp2,int x,int y){
		//创建白色底图作为可绘制的bitmap
		Bitmap newbmp = getWhiteLayout(bmp1.getWidth(), bmp1.getHeight());

		Canvas newbmpcv = new Canvas(newbmp);

	
		Paint paint = new Paint(); 
		newbmpcv.drawBitmap(bmp1, 0, 0, paint);//注意坐标点
		newbmpcv.drawBitmap(bmp2, x, y,paint);		 

		newbmpcv.save();
		newbmpcv.restore();


		return newbmp;
	}
	
	/**
	 * Same composition, with a single optional caption at (40, 30).
	 */
	public static Bitmap getNewBitmapForFile(Bitmap bmp1, Bitmap bmp2,int x,int y,String s1){
		//创建白色底图作为可绘制的bitmap
		Bitmap newbmp = getWhiteLayout(bmp1.getWidth(), bmp1.getHeight());

		Canvas newbmpcv = new Canvas(newbmp);

	
		Paint paint = new Paint(); 
		newbmpcv.drawBitmap(bmp1, 0, 0, paint);//注意坐标点
		newbmpcv.drawBitmap(bmp2, x, y,paint);		 

		newbmpcv.save();
		if(s1 != null)
			newbmpcv.drawText(s1, 40, 30,paint);
		newbmpcv.restore();

		return newbmp;
	}
	
	
	/**
	 * Reads outWidth and outHeight, which a bounds-only decode must have filled first. It returns
	 * 1 when the image already fits both limits; otherwise it uses the ratio of the shorter side.
	 * For a 3000x4000 image with 800x600 requested, widthRatio is round(3.75)=4 and heightRatio is
	 * round(6.67)=7. Since width is not greater than height, the result is 4.
	 */
	public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 读取图片长宽
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 取较短边对应的比率作为inSampleSize的值
            inSampleSize = width > height?heightRatio:widthRatio;
        }
        return inSampleSize;
    }
	
    public static Bitmap decodeSampledBitmapFromFile(String imageFilePath, int reqWidth, int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this decodeFile returns no bitmap and only fills the size
        // fields that calculateInSampleSize reads.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;

        BitmapFactory.decodeFile(imageFilePath, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath, options);

        return bitmap;
    }
    
    public static Uri parseVideoPathToUri(Activity mActivity,String path){
    	Uri videoPath=Uri.parse("content://media/external/video/media");
        Cursor cursor = mActivity.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);  

        cursor.moveToFirst();  

        while (!cursor.isAfterLast()) {
        	if(path.equals(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)))){
        		return Uri.withAppendedPath(videoPath, "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
        	}
        	cursor.moveToNext();
        }
        
        return null; 
    }
    
    /**
     * Audio counterpart of parseVideoPathToUri, scanning external audio media and building the Uri
     * the same way.
     */
    public static Uri parseAudioPathToUri(Activity mActivity,String path){
    	Uri audioPath=Uri.parse("content://media/external/audio/media");
        Cursor cursor = mActivity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);  

        cursor.moveToFirst();  

        while (!cursor.isAfterLast()) {
        	if(path.equals(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)))){
        		return Uri.withAppendedPath(audioPath, "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
        	}
        	cursor.moveToNext();  
        }
        
        return null; 
    }
    
    
    /**
     * Copies file s to t in 1024-byte chunks. It returns 0 on success and -1 on any exception,
     * such as a missing source or unwritable target. FileOutputStream creates or truncates t.
     */
    public static int CopyFile(String s,String t)  {  
    	InputStream in = null;
    	OutputStream out = null;
    	try { 
        int  byteread  =   0 ;   
                
            in  =   new  FileInputStream(s); 
            out  =   new  FileOutputStream(t);  
            byte [] buffer  =   new   byte [ 1024];  
            // read returns -1 at end of stream, and the loop stops on any non-positive count.
            while  ((byteread  =  in.read(buffer))  >   0 )  {   
                out.write(buffer,  0 , byteread);   
            }   
            in.close();
            out.close();
            return 0;
       }   
       catch  (Exception e)   {    
         return -1;
       }   
       finally {
         // These closes repeat the ones in the try block; on the error path they release whatever
         // stream was opened. Exceptions from them are ignored.
         try { if (in != null) in.close(); } catch (Exception e) { }
         try { if (out != null) out.close(); } catch (Exception e) { }
       }

    }  
    
}
