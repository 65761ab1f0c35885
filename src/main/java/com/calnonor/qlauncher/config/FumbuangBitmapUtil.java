package com.calnonor.qlauncher.config;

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

public class FumbuangBitmapUtil {

	/**
	 * Source flags used by getPicUrlConfig: 1 selects the mall base, 2 the local head-portrait
	 * folder, and any other value, 0 included, the gift base.
	 */
	public static final int FROM_LIWUBAO_SEVER = 0;
	public static final int FROM_FUMUJIE_SEVER = 1;
	public static final int FROM_SDCARD = 2;

	private static ImageLoader mImageLoader;
	private static DisplayImageOptions mDisplayOptions;
	private static DisplayImageOptions mDisplayOptions8888;
	private static DisplayImageOptions mHeadPortraitOptions;

	/**
	 * The names here are mutable, but the final paths below copy their values when the class
	 * loads, so changing a name later does not move any path.
	 */
	public static String RUYIUI = "ruyiui";
	public static final String RUYIUI_PATH = Environment .getExternalStorageDirectory() + File.separator + RUYIUI + File.separator; 
	public static final String LELE_PATH = RUYIUI_PATH + File.separator;
	public static String CACHE = "cache";
	public static String HEAD_PORTRAIT = "HeadPortrait";
	public static final String LELE_CATCH = LELE_PATH + CACHE + File.separator;
	public static String EXTENSION_JPEG = ".jpeg";
	/**
	 * The path is relative, and getJpgImageLoader hands it to StorageUtils.getOwnCacheDirectory,
	 * which resolves it into the loader's disc cache folder.
	 */
	public static final String LIWUBAO_CACHE_PATH = RUYIUI + File.separator
			+ CACHE;
	public static final String LIWUBAO_CACHE_HEAD_PORTRAIT_PATH = LELE_PATH + HEAD_PORTRAIT;
	public static final String SD_LIWUBAO_CACHE_PATH = Environment
			.getExternalStorageDirectory() + File.separator
			+ LIWUBAO_CACHE_PATH;
	public static  String SMS_REG_GET_CODE = "Mobile/Account/mobileBind";
	public static  String SMS_REG_BIND_ACCOUNT = "Mobile/Account/verifyCodeBind";
	public static  String SMS_REG_RESET_PWD = "Mobile/Account/verifyCodeRePwd";
	public static  String SMS_REG_VERIFY_CODE = "Mobile/Account/verifyCodeReg";

	public enum Extension {
		png, jpeg;
	}

	public static String PICTURE_PATH = "picture/";
	public static String GIFT_MALL_PICTURE_PATH = "http://mall.example/";
	public static String GIFT_PICTURE_PATH = "http://gift-backstage.example/Public/Uploads/";

	/** 获得商城的绝对地址 */
	public static String getMallPictureUrl(String url) {
		return GIFT_MALL_PICTURE_PATH + url;
	}

	/** 获得礼物包的绝对地址 */
	public static String getGiftPictureUrl(String url) {
		return GIFT_PICTURE_PATH + url;
	}

	/** 获得sdcard的绝对地址 */
	public static String getHeadPortraitUrl(String url) {
		return ImageDownloader.Scheme.FILE.wrap(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH + File.separator+ url);
	}

	public static String getDataPath(Context context, String urlPath) {
		return context.getFilesDir().getAbsolutePath() + "/" + urlPath;
	}

	public static boolean SaveBitmapToData(Context cx, Bitmap b, String name,
			Extension ext, int quality) {

		// Quality is clamped to 1..100: 150 becomes 100 and 0 becomes 1. PNG ignores the value
		// because it is lossless.
		if (quality > 100) {
			quality = 100;
		} else if (quality < 1) {
			quality = 1;
		}

		FileOutputStream fos = null;
		try {
			// The stored name is name plus the enum name, for example "icon.png", in app-private
			// storage, so GetBitmapFromData must be given that full name to read the file back.
			fos = cx.openFileOutput(name + "." + ext.toString(), Context.MODE_PRIVATE);
			if (ext == Extension.png)
				b.compress(Bitmap.CompressFormat.PNG, quality, fos);
			else if (ext == Extension.jpeg)
				b.compress(Bitmap.CompressFormat.JPEG, quality, fos);

			fos.flush();
			fos.close();
			return true;
		} catch (Exception e) {
			if (e.getMessage() != null) {
				// Any failure is logged as its message, or as a stack trace when there is no
				// message, and the method returns false.
				Log.w("huanfu", e.getMessage());
			} else {
				e.printStackTrace();
			}
			return false;
		} finally {
			if (fos != null) {
				try { fos.close(); } catch (IOException ignored) { }
			}
		}

	}

	/**
	 * 获取系统头像
	 * **/
	public static Bitmap GetBitmapFromSdCard(Context cx, String name) {
		FileInputStream fis = null;
		Bitmap ret = null;
		try {
			// This reads from the same folder saveFile writes to, so a portrait saved under a name
			// is read back under that name.
			File file =new File(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH	+ File.separator + name);
			boolean isFileExits = file.exists();
			if(!isFileExits){
				// A missing file yields the default drawable decoded at reduced size, not null.
				ret = createRsToBitmap(cx, R.drawable.cell_app_banghelp);
				return ret;
			}
			fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis);
			// decodeStream returns null for bytes that are not an image, and that null is returned
			// to the caller.
			ret = BitmapFactory.decodeStream(bis);
			bis.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("com.eldevan.lele", "----GetBitmapFromSdCard---e=" + e);
			ret = createRsToBitmap(cx, R.drawable.cell_app_banghelp);
		} catch (IOException e) {
			Log.e("com.eldevan.lele", "----GetBitmapFromSdCard---e=" + e);
			e.printStackTrace();
		}
		return ret;
	}
	
	//将资源按1/10采样解码为bitmap
		public static Bitmap createRsToBitmap(Context context, int rsId ){		
				InputStream is = context.getResources().openRawResource(rsId);	        
		        BitmapFactory.Options options=new BitmapFactory.Options();
		        options.inJustDecodeBounds = false;
		        // Each side is shrunk by roughly the sample factor, so the fallback bitmap uses
		        // only a small part of the full-size memory.
		        options.inSampleSize = 10;   
		         try {
		        	 return BitmapFactory.decodeStream(is,null,options);
		         } finally {
		        	 // The resource stream is closed even when decoding throws.
		        	 try { is.close(); } catch (IOException ignored) { }
		         }

		}
		public static Drawable createRsToDrawable(Context context, int rsId ){	
			return new BitmapDrawable(createRsToBitmap(context, rsId));
		}

	/**
	 * 读取应用私有目录中的图像，如没有，则返回默认图。
	 * 
	 * @param name
	 *            : 文件在本地的名称
	 * @return
	 */

	public static Bitmap GetBitmapFromData(Context cx, String name) {

		FileInputStream fis;
		Bitmap ret = null;
		try {
			// The existence check looks in getFilesDir, the same folder openFileInput reads. name
			// must therefore be a plain file name with no separators.
			File file = new File(getDataPath(cx, name));
			boolean isFileExits = file.exists();
			if(!isFileExits){
				// Unlike the external-storage reader, this fallback decodes the default drawable
				// at full size.
				ret = BitmapFactory.decodeResource(cx.getResources(), R.drawable.cell_app_banghelp);
				return ret;
			}
			fis = cx.openFileInput(name);
			BufferedInputStream bis = new BufferedInputStream(fis);
			ret = BitmapFactory.decodeStream(bis);
			bis.close();
			fis.close();			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ret = BitmapFactory.decodeResource(cx.getResources(), R.drawable.cell_app_banghelp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Blocking HTTP fetch and decode. It must run off the main thread. It returns null on any
	 * IOException, and also when the response is not a decodable image.
	 */
	public static Bitmap getThridIconLogin(String imageUrl) 
	{ 
		URL url; 
		Bitmap bitmap = null; 
		HttpURLConnection conn = null;
		InputStream is = null;
		try { 
			url = new URL(imageUrl); 
			conn = (HttpURLConnection) url.openConnection(); 
			conn.setDoInput(true); 
			conn.connect(); 
			is = conn.getInputStream(); 
			bitmap = BitmapFactory.decodeStream(is); 
			is.close(); 
			Log.v("test", "image download finished." + imageUrl); 
			return bitmap; 
		} catch (IOException e) {
			e.printStackTrace(); 
			Log.v("test", "getbitmap bmp fail---");
			return null; 
		} finally {
			if (is != null) {
				try { is.close(); } catch (IOException ignored) { }
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	} 

	/**
	 * Always re-encodes as JPEG at quality 100, deleting any old file first. Failures are
	 * logged and give false.
	 */
	public static boolean saveFile(Bitmap bm, String fileName) {
		try {
			String filePath = LIWUBAO_CACHE_HEAD_PORTRAIT_PATH;
			File file = new File(filePath + File.separator + fileName);
			// The folder is created and an old file deleted only when external storage is mounted.
			// The stream is opened either way, and an exception there is caught below and gives
			// false.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File dir = new File(filePath);
				dir = new File(filePath);
				if (!dir.exists()) {
					dir.mkdirs();
				} else {
					if (!dir.exists()) {
						dir.mkdir();
					}
				}
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
			}
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
			} finally {
				bos.close();
			}
			return true;
		} catch (Exception e) {
			Log.e("com.eldevan.lele", "----saveFile---e=" + e);
			return false;
		}
	}

	public static void getBitMapFromSdCard(Context context, ImageView view,
			String uri, int from) {
		// A null or empty uri leaves the view untouched. The receiver getJpgImageLoader is
		// evaluated before the argument list, so mHeadPortraitOptions is already built when it is
		// passed.
		if (uri != null && uri.length() > 0) {
			getJpgImageLoader(context).displayImage(
					getPicUrlConfig(from, uri), view, mHeadPortraitOptions);
		}
	}

	
	public static void setGiftBackground(Context context,ImageView view, String uri, int itemWidth, int itemLength, int flag) {
		// The image is loaded with the memory-and-disc cached options. No handler is passed.
		getImageDrawable(context, null, view, getPicUrlConfig(flag, uri));
	}
	
	public static void setGiftBackground8888(Context context,ImageView view, String uri, int itemWidth, int itemLength, int flag) {
		// Same as setGiftBackground, but with options that skip the memory cache.
		getImageDrawable8888(context, null, view, getPicUrlConfig(flag, uri));
	}

	/**
	 * 根据来源决定图片地址并得到其绝对地址
	 * 
	 * @param flag
	 * @param uri
	 * @return
	 */
	private static String getPicUrlConfig(int flag, String uri) {
		// null, "" and the literal text "null" pass through unchanged. Otherwise, for example,
		// flag 1 with "a.jpg" gives GIFT_MALL_PICTURE_PATH + "a.jpg".
		if (uri != null && uri.length() > 0 && !uri.equals("null")) {
			if (flag == FROM_FUMUJIE_SEVER) {
				uri = getMallPictureUrl(uri);
			} else {
				if (flag == FROM_SDCARD) {
					uri = getHeadPortraitUrl(uri);
				} else {
					uri = getGiftPictureUrl(uri);
				}
			}
		}
		return uri;
	}

	/**
	 * 异步加载图片到view，始终返回null
	 * 
	 * @param url
	 * @return
	 */
	public static Drawable getImageDrawable(Context cx, Handler handler,
			ImageView view, String url) {
		// Only null returns before the loader is created. An empty string still reaches the
		// loader, which shows the empty-uri placeholder.
		if (url == null) {
			return null;
		}
		getJpgImageLoader(cx).displayImage(url, view, mDisplayOptions);
		return null;
	}
	
	/**
	 * 异步加载图片到view，始终返回null
	 * 不做内存缓存，避免OOM
	 * @param url
	 * @return
	 */
	public static Drawable getImageDrawable8888(Context cx, Handler handler,
			ImageView view, String url) {
		if (url == null) {
			return null;
		}
		getJpgImageLoader(cx).displayImage(url, view, mDisplayOptions8888);
		return null;
	}

	/**
	 * 得到图片加载器
	 */
	private static ImageLoader getJpgImageLoader(Context context) {
		if (mImageLoader == null) {
			// maxMemory is in KB; a 64 MB heap gives 65536, and a tenth, 6553 KB, goes to the memory
			// cache, passed on in bytes.
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024); // KB
			// Dividing before multiplying keeps the value inside int range, for example 65536 / 10
			// * 1024 = 6710272 bytes.
			final int memCacheSize = maxMemory / 10 * 1024;
			Log.d("debug_imageloader", "getJpgImageLoader-->init 1 次. maxMemory="
					+ maxMemory);
			// ImageLoader is a process-wide singleton. This null check makes init run only once,
			// because a second init on the same instance would not apply a new configuration.
			mImageLoader = ImageLoader.getInstance();
			File cacheDir = StorageUtils.getOwnCacheDirectory(context,
					LIWUBAO_CACHE_PATH);
			mImageLoader.init(getConfig(context, Bitmap.CompressFormat.PNG,
					memCacheSize, cacheDir));

			// The option fields are filled only here, so any caller passing them directly must
			// call getJpgImageLoader first.
			mDisplayOptions = getDisplayImageOptions();
			mDisplayOptions8888 = getDisplayImageOptions8888();
			mHeadPortraitOptions = getHeadPortraitDisplayImageOptions();
		}
		return mImageLoader;
	}

	/** 得到显示图片时的选项 */
	private static DisplayImageOptions getDisplayImageOptions() {
		// The null guard makes each option set a single shared instance after first use.
		if (mDisplayOptions == null) {
			DisplayImageOptions.Builder displayOptionBuilder = new DisplayImageOptions.Builder();
			displayOptionBuilder.cacheInMemory(true);
			displayOptionBuilder.cacheOnDisc(true);
			displayOptionBuilder.showStubImage(R.drawable.cell_app_banghelp);
			displayOptionBuilder.showImageForEmptyUri(R.drawable.cell_app_banghelp);
			displayOptionBuilder.showImageOnFail(R.drawable.cell_app_banghelp);
			displayOptionBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
			displayOptionBuilder
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
			mDisplayOptions = displayOptionBuilder.build();
		}
		return mDisplayOptions;
	}

	/** 得到显示图片时的选项（不缓存到内存） */
	private static DisplayImageOptions getDisplayImageOptions8888() {
		if (mDisplayOptions8888 == null) {
			DisplayImageOptions.Builder displayOptionBuilder = new DisplayImageOptions.Builder();
			displayOptionBuilder.cacheInMemory(false);
			displayOptionBuilder.cacheOnDisc(true);
			displayOptionBuilder.showStubImage(R.drawable.cell_app_banghelp);
			displayOptionBuilder.showImageForEmptyUri(R.drawable.cell_app_banghelp);
			displayOptionBuilder.showImageOnFail(R.drawable.cell_app_banghelp);
			displayOptionBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
			displayOptionBuilder
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
			mDisplayOptions8888 = displayOptionBuilder.build();
		}
		return mDisplayOptions8888;
	}
	/** 得到显示头像图片时的选项（不做任何缓存） */
	private static DisplayImageOptions getHeadPortraitDisplayImageOptions() {
		if (mHeadPortraitOptions == null) {
			DisplayImageOptions.Builder displayOptionBuilder = new DisplayImageOptions.Builder();
			displayOptionBuilder.cacheInMemory(false);
			displayOptionBuilder.cacheOnDisc(false);
			displayOptionBuilder.showStubImage(R.drawable.cell_app_banghelp);
			displayOptionBuilder.showImageForEmptyUri(R.drawable.cell_app_banghelp);
			displayOptionBuilder.showImageOnFail(R.drawable.cell_app_banghelp);
			displayOptionBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
			// Unlike the other two option sets, nothing here is cached. A portrait that saveFile
			// rewrites under the same name is therefore decoded fresh each time. IN_SAMPLE_INT
			// allows any integer sample size rather than only powers of two.
			displayOptionBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
			mHeadPortraitOptions = displayOptionBuilder.build();
		}
		return mHeadPortraitOptions;
	}

	/**
	 * 配置保存信息
	 * 
	 * @param context
	 * @param format
	 *            : 图片格式
	 * @param memoryCacheSize
	 *            ： 内存大小
	 * @param file
	 *            : 磁盘缓存目录
	 */
	private static ImageLoaderConfiguration getConfig(Context context,
			Bitmap.CompressFormat format, int memoryCacheSize, File file) {
		// Three worker threads at lowered priority take tasks in FIFO order. The disc cache stores
		// images re-encoded at up to 480x800, PNG at quality 75, capped at 50 MB and 100 files.
		// Names are hashed from the URI.
		ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
				context)
				.discCacheExtraOptions(480, 800, format, 75, null)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(memoryCacheSize))
				.memoryCacheSize(memoryCacheSize).memoryCacheSizePercentage(13)
				.memoryCacheExtraOptions(480, 800)
				.discCache(new TotalSizeLimitedDiscCache(file, 50 * 1024 * 1024))
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context))
				.imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs().build();
		return imageLoaderConfiguration;
	}

	// LowMemory
	private static long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	/**
	 * Only the memory cache is cleared, and only if the loader was ever created. Disc caches and
	 * option sets remain. Available memory is logged before and after.
	 */
	public static void onLowMemory(Context context) {
		Log.d("ppp", "onLowMemory-->in:memSize=" + getAvailMemory(context));
		if (mImageLoader != null) {
			mImageLoader.clearMemoryCache();
		}
		Log.d("ppp", "onLowMemory-->out:memSize=" + getAvailMemory(context));
	}

}
