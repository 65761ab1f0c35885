/*
 * Builds picture URLs and storage paths, saves and loads bitmaps from app-private storage, the
 * external head-portrait folder, raw resources or an HTTP URL, and drives one shared Universal
 * Image Loader that fills ImageView instances asynchronously. Display calls pass an id and a type
 * code through getPicUrlConfig to get a full URI, then through getJpgImageLoader, which on first
 * use initializes the singleton loader and the three static option sets. That static loader state
 * is shared by every caller, and onLowMemory clears its memory cache only once it exists. Many
 * load failures fall back to the popup_default_pic drawable.
 */
package com.calnonor.qlauncher.fumubang.umengPush;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calnonor.qlauncher.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengPushBitmapUtil {

	// 自定义缓存路径
	public static String RUYIUI = "ruyiui";// 乐乐
	/**
	 * Evaluated once at class load from the external storage root and already ends with a
	 * separator.
	 */
	public static final String RUYIUI_PATH = Environment.getExternalStorageDirectory() + File.separator + RUYIUI + File.separator;
	/**
	 * Appends a second separator, so paths built from this contain a doubled separator, for
	 * example root + "/ruyiui//cache/".
	 */
	public static final String LELE_PATH = RUYIUI_PATH + File.separator;
	public static String CACHE = "cache";
	public static final String LELE_CATCH = LELE_PATH + CACHE + File.separator;
	/**
	 * Relative path "ruyiui" + separator + "cache"; getJpgImageLoader resolves it through
	 * StorageUtils, and SD_LIWUBAO_CACHE_PATH prefixes it with the storage root.
	 */
	public static final String LIWUBAO_CACHE_PATH = RUYIUI + File.separator + CACHE;
	public static String HEAD_PORTRAIT = "HeadPortrait";//头像
	/**
	 * Folder shared by getHeadPortraitUrl, GetBitmapFromSdCard and saveFile, each of which appends
	 * a separator and a file name.
	 */
	public static final String LIWUBAO_CACHE_HEAD_PORTRAIT_PATH = LELE_PATH + HEAD_PORTRAIT;
	public static final String SD_LIWUBAO_CACHE_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + LIWUBAO_CACHE_PATH;// sd卡乐乐的保存路径

	/**
	 * Relative request paths with no host part.
	 */
	public static String SMS_REG_GET_CODE = "Mobile/Account/mobileBind";

	public static String SMS_REG_BIND_ACCOUNT = "Mobile/Account/verifyCodeBind";

	public static String SMS_REG_RESET_PWD = "Mobile/Account/verifyCodeRePwd";

	public static String SMS_REG_VERIFY_CODE = "Mobile/Account/verifyCodeReg";

	 /**
	  * Type codes read by getPicUrlConfig; FROM_LIWUBAO_SEVER and any value other than 1 or 2 take
	  * the gift-picture branch.
	  */
	 public static final int FROM_LIWUBAO_SEVER = 0;
	public static final int FROM_FUMUJIE_SEVER = 1;
	public static final int FROM_SDCARD = 2;//头像

	public static String PICTURE_PATH = "picture/";
	public static String GIFT_MALL_PICTURE_PATH = "http://www.shop.example/";//积分商城
	 public static String GIFT_PICTURE_PATH = "http://backstage.uploads.example/Public/Uploads/";//空间
	public static String EXTENSION_JPEG = ".jpeg";// 扩展名jpeg
	/**
	 * 积分商城URL
	 */
	public static String getMallPictureUrl(String imgUrl) {
		// Plain concatenation with no separator added, so imgUrl must be relative to the shop
		// root, e.g. GIFT_MALL_PICTURE_PATH + "a.jpg".
		return GIFT_MALL_PICTURE_PATH +imgUrl;
	}

	/**
	 * 乐乐空间,来自服务端
	 */
	public static String getGiftPictureUrl(String uid) {
		return GIFT_PICTURE_PATH +uid;
	}
	/**
	 * 来自乐乐空间中的头像
	 */
	public static String getHeadPortraitUrl(String uid) {
		// Wrapping with the FILE scheme makes the image loader read the picture from local disk
		// instead of downloading it.
		return ImageDownloader.Scheme.FILE.wrap(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH + File.separator + uid);
	}

	/**
	 * The constant name becomes the file suffix in SaveBitmapToData and also selects the compress
	 * format there.
	 */
	public enum Extension {						
		png, jpeg;
	};

	/**
	 * Divisor for the memory cache: one tenth of the maximum heap.
	 */
	private static final int MAX_MEMORY_RATIO = 10;
	/**
	 * Null until the first getJpgImageLoader call; its being non-null is the only sign that the
	 * loader and the three option fields below have been set up.
	 */
	private static ImageLoader mImageLoader = null;
	private static DisplayImageOptions mDisplayOptions;	
	private static DisplayImageOptions mDisplayOptions8888;	
	private static DisplayImageOptions mHeadPortraitOptions;	

	/**
	 * 功能描述：获取绝对路径
	 */
	public static String getDataPath(Context context, String name) {
		// Same directory that openFileOutput and openFileInput use, so GetBitmapFromData can test
		// for existence with this path.
		return context.getFilesDir().getAbsolutePath() + "/" + name;
	}

	/**
	 * 功能描述：把bitmap存入私有目录
	 */
	public static boolean SaveBitmapToData(Context context, Bitmap bitmap, String name,
				Extension extension, int quality) {
		// Clamps quality into 1..100, e.g. 150 becomes 100 and 0 becomes 1.
		if (quality > 100) {
			quality = 100;
		} else if (quality < 1) {
			quality = 1;
		}
		try {
			// 创建非共享文件假如不存在的话
			FileOutputStream desStream = context.openFileOutput(name + "."
						+ extension.toString(), Context.MODE_PRIVATE);
			if (extension == Extension.png) {
				bitmap.compress(Bitmap.CompressFormat.PNG, quality, desStream);
			} else if (extension == Extension.jpeg) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, desStream);
			}
			desStream.flush();
			desStream.close();
			return true;
		} catch (Exception e) {
			// Any failure, including a null bitmap, is logged and ends in false.
			if (e.getMessage() != null) {
				Log.w("huanfu", e.getMessage());
			} else {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 功能描述：从私有目录获取图片
	 */
	public static Bitmap GetBitmapFromSdCard(Context context, String imgUrl) {
		Bitmap bitmap = null;
		try {
			// imgUrl here is a file name inside the head-portrait folder, not a URL.
			File file = new File(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH + File.separator + imgUrl);
			if (!file.exists()){	
				// A missing file yields the placeholder, decoded at reduced size through
				// createRsToBitmap.
				return createRsToBitmap(context, R.drawable.popup_default_pic);
			}else{		
				FileInputStream fis = new FileInputStream(file);
				BufferedInputStream bis = new BufferedInputStream(fis);
				// decodeStream gives null for undecodable data, and that null is returned.
				bitmap = BitmapFactory.decodeStream(bis);
				bis.close();
				fis.close();
			}		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("com.eldevan.lele", "----GetBitmapFromSdCard---e=" + e);
			// An IOException from closing the streams skips this fallback and returns whatever was
			// decoded.
			return createRsToBitmap(context, R.drawable.popup_default_pic);
		} catch (IOException e) {
			Log.e("com.eldevan.lele", "----GetBitmapFromSdCard---e=" + e);
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 功能描述：根据圖片id转为bitmap,key是圖片的id
	 */
	public static Bitmap createRsToBitmap(Context context, int key) {
		InputStream is = context.getResources().openRawResource(key);
		// 避免内存溢出
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// Shrinks each side by the sample factor to save memory; BitmapFactory may round the
		// factor down to a power of two (8), so a 400x400 resource comes out near 50x50.
		options.inSampleSize = 10;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 功能描述：根据圖片id转为drawable,key是圖片的id
	 */
	public static Drawable createRsToDrawable(Context context, int key) {
		return new BitmapDrawable(createRsToBitmap(context, key));
	}

	/**
	 * 功能描述：从私有目录获取图片
	 */
	public static Bitmap GetBitmapFromData(Context context, String imgUrl) {
		Bitmap bitmap = null;
		try {
			// Resolved against the files directory exactly as given, so reading something written
			// by SaveBitmapToData needs the ".png" or ".jpeg" suffix in imgUrl.
			File file = new File(getDataPath(context, imgUrl));
			if (!file.exists()){	
				// Unlike GetBitmapFromSdCard, the placeholder here is decoded at full size.
				return BitmapFactory.decodeResource(context.getResources(), R.drawable.popup_default_pic);
			}else{	
				FileInputStream fis = context.openFileInput(imgUrl);
				BufferedInputStream bis = new BufferedInputStream(fis);
				bitmap = BitmapFactory.decodeStream(bis);
				bis.close();
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return BitmapFactory.decodeResource(context.getResources(), R.drawable.popup_default_pic);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Blocking download on the calling thread; returns null on an IOException or when the response
	 * cannot be decoded.
	 */
	public static Bitmap getThridIconLogin(String imgurl){
		Bitmap bmp = null;
		try {
			URL url = new URL(imgurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();//从网络获取inputStream流
			bmp = BitmapFactory.decodeStream(is);
			is.close();
			Log.v("test", "image download finished." + imgurl);
		} catch (IOException e) {
			e.printStackTrace();
			Log.v("test", "getbitmap bmp fail---");
		}
		return bmp;
	}
	
	/**
	 * 保存方法
	 */
public static boolean saveFile(Bitmap bm, String picPath) {
        try{
                File  f = new File(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH +File.separator+picPath);            
                // Directories are created and the file recreated only when external storage is
                // mounted; otherwise the write below is still tried and a failure returns false.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){      
                          File pp = new File(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH); 
                          File cp = new File(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH); 
                           // mkdirs also creates any missing parent directories.
                           if(!pp.exists()){
                                      pp.mkdirs();
                           }else if(!cp.exists()){
                                      cp.mkdir();
                           }        
                  // Deleting then creating leaves an empty file that the compress call fills.
                  if(f.exists()){        
                           f.delete();
                  }        
                  f.createNewFile();

                }
                        BufferedOutputStream bos = new BufferedOutputStream(
                                     new FileOutputStream(f) );
                        // Always written as JPEG at quality 100, whatever suffix picPath carries.
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                        bos.close();
                        return true;
             }     catch ( Exception e)
           {
                        // Every exception, including a null bm, is reported only as false.
                        return false;
           }
}

	/**
	 * 加载头像图像
	 */
	public static void getBitMapFromSdCard(Context context, ImageView returnView, String imgUrl,
			int typeId) {		
		// A null or empty imgUrl does nothing and leaves the view's current image.
		if (imgUrl != null && imgUrl.length() > 0) {
			// Java evaluates getJpgImageLoader before the arguments, so mHeadPortraitOptions is
			// already built even on the first call; those options cache nothing, so a head
			// portrait rewritten by saveFile is read fresh each time.
			getJpgImageLoader(context).displayImage(getPicUrlConfig(typeId, imgUrl), returnView,
					mHeadPortraitOptions);
		}
	}	

	public static void setGiftBackground(Context context, ImageView returnView, String uid,
			int width, int height, int typeId) {				
		// Shown with mDisplayOptions, which caches in memory and on disk.
		getImageDrawable(context, null, returnView, getPicUrlConfig(typeId, uid));
	}
	public static void setGiftBackground8888(Context context, ImageView returnView, String uid,
			int width, int height, int typeId) {				
		// Shown with mDisplayOptions8888, which caches only on disk.
		getImageDrawable8888(context, null, returnView, getPicUrlConfig(typeId, uid));
	}
	
	
	private static String getPicUrlConfig(int typeId, String uid) {
		// Null, empty or the literal "null" is returned unchanged. Otherwise, e.g. typeId 2 with
		// "u1.jpg" gives a file URI for the head-portrait folder plus "/u1.jpg", and typeId 1
		// gives the shop URL.
		if (uid != null && uid.length() > 0 && !uid.equals("null")) {	
			if (typeId == FROM_FUMUJIE_SEVER) {//积分商城 FROM_FUMUJIE_SEVER=1
				//服务端返回的为积分商城类型
				uid = UmengPushBitmapUtil.getMallPictureUrl(uid);
			} else if (typeId == FROM_SDCARD) {//来自服务端，本地存储（乐乐空间）头像
				uid = UmengPushBitmapUtil.getHeadPortraitUrl(uid);
			} else {//服务端返回的为空间类型头像
				uid = UmengPushBitmapUtil.getGiftPictureUrl(uid);
			}
		}
		return uid;
	}
	
	public static Drawable getImageDrawable(Context context, final Handler handler, final ImageView returnView,
			final String uid) {
		// Returns before the loader is created, so a null uid leaves the view untouched; every
		// path returns null because the picture arrives asynchronously.
		if (uid == null) {
			return null;
		} 
		getJpgImageLoader(context).displayImage(uid,
				returnView, mDisplayOptions);
		return null;
	}
	public static Drawable getImageDrawable8888(Context context, final Handler handler, final ImageView returnView,
			final String uid) {
		if (uid == null) {
			return null;
		} 
		getJpgImageLoader(context).displayImage(uid,
				returnView, mDisplayOptions8888);
		return null;
	}

	private static ImageLoader getJpgImageLoader(Context context) {
		// The first call fixes the configuration, and later contexts are ignored.
		if (mImageLoader == null) {
			// maxMemory is in KB and cacheSize in bytes. For example, a 256 MB heap gives maxMemory
			// 262144 and cacheSize 26843136.
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024); // KB单位
			int cacheSize = maxMemory / MAX_MEMORY_RATIO * 1024;
			Log.d("debug_imageloader", "getJpgImageLoader-->init 1 次. maxMemory=" + maxMemory);
			mImageLoader = ImageLoader.getInstance();
			// Disk cache folder for downloaded pictures, resolved from the relative path
			// "ruyiui/cache".
			File cacheDir = StorageUtils.getOwnCacheDirectory(context, LIWUBAO_CACHE_PATH);
			// PNG is the format used when getConfig's disk-cache options re-encode images.
			ImageLoaderConfiguration config = getConfig(context, Bitmap.CompressFormat.PNG,
					cacheSize, cacheDir);
			mImageLoader.init(config);
			// Each getter builds its options only when its field is null, so this block creates
			// each set once.
			mDisplayOptions = getDisplayImageOptions();
			mDisplayOptions8888 = getDisplayImageOptions8888();
			mHeadPortraitOptions = getHeadPortraitDisplayImageOptions();
		}
		return mImageLoader;
	}

	private static DisplayImageOptions getDisplayImageOptions() {
		if (mDisplayOptions == null) {
			// The same placeholder is used while loading, for an empty URI and on failure;
			// POWER_OF_2 scaling downsamples large images by halving.
			mDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisc(true).showStubImage(R.drawable.popup_default_pic)
					.showImageForEmptyUri(R.drawable.popup_default_pic)
					.showImageOnFail(R.drawable.popup_default_pic)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		}
		return mDisplayOptions;
	}
	
	private static DisplayImageOptions getDisplayImageOptions8888() {
		if (mDisplayOptions8888 == null) {
			// Differs from mDisplayOptions only by skipping the memory cache.
			mDisplayOptions8888 = new DisplayImageOptions.Builder().cacheInMemory(false)
					.cacheOnDisc(true).showStubImage(R.drawable.popup_default_pic)
					.showImageForEmptyUri(R.drawable.popup_default_pic)
					.showImageOnFail(R.drawable.popup_default_pic)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		}
		return mDisplayOptions8888;
	}
	
	// 头像
	private static DisplayImageOptions getHeadPortraitDisplayImageOptions() {
		if (mHeadPortraitOptions == null) {
			// No memory or disk caching, and integer rather than power-of-two downsampling.
			mHeadPortraitOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
					.cacheOnDisc(false).showStubImage(R.drawable.popup_default_pic)
					.showImageForEmptyUri(R.drawable.popup_default_pic)
					.showImageOnFail(R.drawable.popup_default_pic)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}
		return mHeadPortraitOptions;
	}

	private static ImageLoaderConfiguration getConfig(Context context, Bitmap.CompressFormat f,
			int memCacheSize, File cacheDir) {
		// Three worker threads at below-normal priority take tasks in FIFO order. Images are
		// resized to at most 480x800 and re-encoded at quality 75 before being cached on disk. The
		// disk cache is capped at 50 * 1024 * 1024 = 52428800 bytes and 100 files, with names
		// hashed from the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)		
				.discCacheExtraOptions(480, 800, f, 75, null).threadPoolSize(3) // 设置加载线程数量
				.threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程的优先级
				.tasksProcessingOrder(QueueProcessingType.FIFO) // 设置图片下载和显示的工作队列排序
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(memCacheSize)) // 设置内存缓存
				.memoryCacheSize(memCacheSize)
				.memoryCacheSizePercentage(13)
				// 设置内存缓存的大小
				.memoryCacheExtraOptions(480, 800)
				// max width, max height，即要保存的每个缓存文件的最大长宽
				.discCache(new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024)) // 设置磁盘缓存
				.discCacheSize(50 * 1024 * 1024) // 设置磁盘缓存大小
				.discCacheFileCount(100) // 缓存的最大文件数
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				// 设置缓存文件的名字
				.imageDownloader(new BaseImageDownloader(context)) // 工厂模式
				.imageDecoder(new BaseImageDecoder(false)).defaultDisplayImageOptions(DisplayImageOptions.createSimple()) // default																							
				.writeDebugLogs()
				.build();
		return config;
	}	

	private static long getAvailMemory(Context context) {
		// System-wide available RAM in bytes, used here only in log lines.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	/**
	 * 低内存的时候释放
	 */
	public static void onLowMemory(Context context) 
	{
		Log.d("ppp", "onLowMemory-->in:memSize=" + getAvailMemory(context));
		if (mImageLoader != null) 
		{
			// Only the memory cache is cleared, and the disk cache stays; nothing happens if the
			// loader was never created.
			mImageLoader.clearMemoryCache(); // 清理图片加载器占用的内存
		}
		Log.d("ppp", "onLowMemory-->out:memSize=" + getAvailMemory(context));
	}	
}
