/*
 * Builds image URLs and storage paths, reads and writes bitmaps in app-private and external
 * storage, and shows images in ImageViews through one shared Universal Image Loader.
 * getPicUrlConfig turns a location type and a name into a mall URL, a gift URL or a local file
 * URI. The display methods then pass that URL to getJpgImageLoader, which sets up the loader and
 * all three option sets on its first call. The direct file readers fall back to the default
 * picture when a file is missing. onLowMemory clears the loader's memory cache only if the loader
 * has already been created.
 */
package com.eldevan.common.utils;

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

import com.eldevan.common.R;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtil {
	/**
	 * The constant name is used as the file suffix through toString and also picks the compression
	 * format in SaveBitmapToData.
	 */
	public static enum Extension {
		png, jpeg
	}

	public static String EXTENSION_JPEG = ".jpeg";
	/**
	 * These are the values getPicUrlConfig tests as literals: 1 selects the mall URL, 2 the local
	 * head-portrait file URI, and 0 or any other value the gift URL.
	 */
	public static final int FROM_FUMUJIE_SEVER = 1;
	public static final int FROM_LIWUBAO_SEVER = 0;
	public static final int FROM_SDCARD = 2;
	public static String PICTURE_PATH = "picture/";

	public static String RUYIUI = "ruyiui";
	public static String CACHE = "cache";
	public static String HEAD_PORTRAIT = "HeadPortrait";
	/**
	 * Resolved once at class load from the external storage directory and ends with a separator.
	 */
	public final static String RUYIUI_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ RUYIUI
			+ File.separator;
	/**
	 * RUYIUI_PATH already ends in a separator, so derived paths hold a doubled one, e.g.
	 * "<external>/ruyiui//HeadPortrait".
	 */
	public final static String LELE_PATH = RUYIUI_PATH + File.separator;
	public final static String LELE_CATCH = LELE_PATH + CACHE + File.separator;

	/**
	 * Relative form ("ruyiui/cache") given to StorageUtils.getOwnCacheDirectory for the disc
	 * cache; SD_LIWUBAO_CACHE_PATH below is the same folder under external storage.
	 */
	public final static String LIWUBAO_CACHE_PATH = RUYIUI + File.separator
			+ CACHE;
	public final static String LIWUBAO_CACHE_HEAD_PORTRAIT_PATH = LELE_PATH
			+ HEAD_PORTRAIT;
	public final static String SD_LIWUBAO_CACHE_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ LIWUBAO_CACHE_PATH;

	public static String SMS_REG_GET_CODE = "Mobile/Account/mobileBind";// 找回密码获取验证码
	public static String SMS_REG_BIND_ACCOUNT = "Mobile/Account/verifyCodeBind";// 绑定手机号码
	public static String SMS_REG_RESET_PWD = "Mobile/Account/verifyCodeRePwd";// 重置密码
	public static String SMS_REG_VERIFY_CODE = "Mobile/Account/verifyCodeReg";// 注册验证码
	/**
	 * These fields are not final, so the URL builders read whatever value they hold at call time.
	 */
	public static String GIFT_MALL_PICTURE_PATH = "http://www.mall.example/";
	public static String GIFT_PICTURE_PATH = "http://backstage.gifts.example/Public/Uploads/";// 礼物列表图片服务器

	/**
	 * 商城礼物图片urlrul地址
	 * 
	 * @param picUrl
	 * @return
	 */
	public static String getMallPictureUrl(String picUrl) {
		// Plain concatenation with no separator added, so picUrl must already be relative to the
		// base.
		return GIFT_MALL_PICTURE_PATH + picUrl;
	}

	/**
	 * 排行榜礼物图片url地址
	 * 
	 * @param picUrl
	 * @return
	 */
	public static String getGiftPictureUrl(String picUrl) {
		return GIFT_PICTURE_PATH + picUrl;
	}

	/**
	 * 得到头像的本地的url
	 * 
	 * @param icon
	 * @return
	 */
	public static String getHeadPortraitUrl(String icon) {
		String result = ImageDownloader.Scheme.FILE
				.wrap(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH + File.separator + icon);
		return result;
	}

	public static String getDataPath(Context context, String iconUrl) {
		// Used by GetBitmapFromData only for its existence check; the read itself goes through
		// openFileInput with the same name.
		return context.getFilesDir().getAbsolutePath() + "/" + iconUrl;
	}

	/**
	 * 保存位图
	 */
	@SuppressWarnings("static-access")
	public static boolean SaveBitmapToData(android.content.Context context,
			android.graphics.Bitmap bitmap, java.lang.String bitmapname,
			Extension extension, int quality) {
		FileOutputStream fileOutputstream = null;
		// Clamps quality to 1..100: 150 becomes 100 and 0 becomes 1.
		if (quality > 100) {
			quality = 100;
		} else if (quality < 1) {
			quality = 1;
		}
		try {
			// 创建指定名称的文件，并向它写入数据
			fileOutputstream = context.openFileOutput(
					bitmapname + "." + extension.toString(), Context.MODE_PRIVATE);
			if (extension == Extension.png) {
				bitmap.compress(Bitmap.CompressFormat.PNG, quality, fileOutputstream);
			} else if (extension == Extension.jpeg) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputstream);
			}

			fileOutputstream.flush();
			fileOutputstream.close();
			return true;
		} catch (java.lang.Exception e) {
			String error = e.getMessage();
			if (error != null) {
				Log.w("jdoe", error);
			} else {
				// Show error log message
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * 读取本地头像位图
	 */
	public static Bitmap GetBitmapFromSdCard(android.content.Context context,
			java.lang.String icon) {
		// The existence check and the read below both use the external head-portrait directory.
		File file = new File(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH + File.separator
				+ icon);
		// A missing file gives the default picture decoded at reduced size by createRsToBitmap,
		// not at full size as GetBitmapFromData does.
		if (!file.exists()) {
			return createRsToBitmap(context, R.drawable.bg_default_pic);
		}
		Bitmap bitmap = null;
		Bitmap bitmapTmp = null;
		// A missing file yields the default picture. Any other I/O error returns null,
		// because bitmap is assigned only after both streams close. Undecodable data also gives
		// null.
		try {
			java.io.FileInputStream in = new java.io.FileInputStream(file);
			java.io.BufferedInputStream bis = new java.io.BufferedInputStream(
					in);
			bitmapTmp = android.graphics.BitmapFactory.decodeStream(bis);
			bis.close();
			in.close();
			bitmap = bitmapTmp;
		} catch (java.io.FileNotFoundException e) {
			e.printStackTrace();
			Log.e("com.eldevan.lele", "----GetBitmapFromSdCard---e=" + e);
			return createRsToBitmap(context, R.drawable.bg_default_pic);
		} catch (java.io.IOException e) {
			Log.e("com.eldevan.lele", "----GetBitmapFromSdCard---e=" + e);
			e.printStackTrace();
		}
		return bitmap;
	}

    /**
     * Bitmap格式加载图片
     * @param reourceId
     * @return
     */
    public static Bitmap createRsToBitmap(Context ctx, int reourceId) {
    	InputStream is = ctx.getResources().openRawResource(reourceId);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// BitmapFactory rounds a sample size down to a power of two, so 10 acts as 8: an 800x600
		// resource decodes to 100x75.
		options.inSampleSize = 10;
		// Returns null if the resource can't be decoded.
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		try {
			// A failed close is only printed; the decoded bitmap is still returned.
			is.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		return bitmap;
    }
    
    /**
     * Drawable格式加载图片
     * @param ctx
     * @param reourceId
     * @return
     */
    public static Drawable createRsToDrawable(Context ctx, int reourceId) {
        // Wraps the same 1/8-scale decode that createRsToBitmap produces.
        return new BitmapDrawable(createRsToBitmap(ctx, reourceId));
    }
	
	/**
	 * 从data目录获取位图
	 */
	public static Bitmap GetBitmapFromData(android.content.Context context,
			java.lang.String iconUrl) {
		// A missing file gives the default picture decoded at full size through decodeResource.
		File file = new File(getDataPath(context, iconUrl));
		if (!file.exists()) {
			return android.graphics.BitmapFactory.decodeResource(
					context.getResources(), R.drawable.bg_default_pic);
		}
		Bitmap bitmap = null;
		try {
			java.io.FileInputStream in = context.openFileInput(iconUrl);
			java.io.BufferedInputStream bis = new java.io.BufferedInputStream(
					in);
			// bitmap is assigned before the streams close, so an IOException while closing still
			// returns the decoded image. Undecodable data gives null.
			bitmap = android.graphics.BitmapFactory.decodeStream(bis);
			bis.close();
			in.close();
		} catch (java.io.FileNotFoundException e) {
			e.printStackTrace();
			return android.graphics.BitmapFactory.decodeResource(
					context.getResources(), R.drawable.bg_default_pic);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 获取第三方图标位图
	 */
	public static Bitmap getThridIconLogin(java.lang.String n) {
		try {
			// Opens a blocking HTTP connection, so callers must be off the main thread, where
			// Android refuses network access.
			java.net.URL url = new java.net.URL(n);
			java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			java.io.InputStream is = conn.getInputStream();
			// Gives null if the response body isn't a decodable image.
			Bitmap bmp = android.graphics.BitmapFactory.decodeStream(is);
			is.close();
			Log.v("test", "image download finished." + n);
			return bmp;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			Log.v("test", "getbitmap bmp fail---");
			return null;
		}
	}

	/**
	 * 保存文件
	 * @param bm
	 * @param fileName
	 */
	public static boolean saveFile(Bitmap bm, java.lang.String fileName) {
		// Writes a full-quality PNG over any existing file with that name. Any exception gives
		// false.
		try {
			java.lang.String path = LIWUBAO_CACHE_HEAD_PORTRAIT_PATH;
			File myCaptureFile = new File(path + File.separator + fileName);
			// Directories are created and the file recreated only when external storage is
			// mounted. Otherwise the stream below is opened directly, and a missing folder makes
			// it throw, giving false.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File files = new File(path);
				File mm = new File(path);
				// files and mm refer to the same path. mkdirs also creates any missing parent
				// directories.
				if (!files.exists()) {
					files.mkdirs();
				} else if (!mm.exists()) {
					mm.mkdir();
				}
				if (myCaptureFile.exists()) {
					// Deleting first and creating again leaves an empty file for the stream to
					// fill.
					myCaptureFile.delete();
				}
				myCaptureFile.createNewFile();
			}
			java.io.BufferedOutputStream bos = new java.io.BufferedOutputStream(
					new java.io.FileOutputStream(myCaptureFile));
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Shows the image with the head-portrait options, which cache neither in memory nor on disc,
	 * so each call reads the source again.
	 */
	public static void getBitMapFromSdCard(android.content.Context context,
			android.widget.ImageView v, java.lang.String picUrl, int locationType) {

		// A null or empty picUrl leaves the view untouched and does not start the loader.
		if (picUrl != null && picUrl.length() > 0) {
			getJpgImageLoader(context).displayImage(
					getPicUrlConfig(locationType, picUrl), v,
					mHeadPortraitOptions);
		}
	}

	
	/**
	 * 设置礼物背景
	 * @param context
	 * @param ivGift
	 * @param uiGiftBacksroundUrl
	 * @param ivWidth
	 * @param ivHeight
	 * @param locationType
	 */
	public static void setGiftBackground(android.content.Context context,
			android.widget.ImageView ivGift, java.lang.String uiGiftBacksroundUrl,
			int ivWidth, int ivHeight, int locationType) {
		// Resolves the URL by locationType and shows it with the options that cache both in memory
		// and on disc; no Handler is passed.
		getImageDrawable(
				context,
				null,
				ivGift,
				getPicUrlConfig(locationType, uiGiftBacksroundUrl));
	}
	
	/**
	 * 设置礼物背景（不缓存到内存）
	 * @param context
	 * @param ivGift
	 * @param uiGiftBacksroundUrl
	 * @param ivWidth
	 * @param ivHeight
	 * @param locationType
	 */
	public static void setGiftBackground8888(android.content.Context context,
			android.widget.ImageView ivGift, java.lang.String uiGiftBacksroundUrl,
			int ivWidth, int ivHeight, int locationType) {
		// Same path as setGiftBackground, but with the options that cache on disc only.
		getImageDrawable8888(
				context,
				null,
				ivGift,
				getPicUrlConfig(locationType, uiGiftBacksroundUrl));
	}

	/**
	 * 根据参数获取图片地址
	 * @param locationType
	 * @param imageUrl
	 * @return
	 */
	private static java.lang.String getPicUrlConfig(int locationType, java.lang.String imageUrl) {
		// Null, empty or the literal text "null" come back unchanged. Otherwise, e.g., type 1 with
		// "a.jpg" gives the mall base plus "a.jpg", and type 0 or 5 gives the gift base plus
		// "a.jpg".
		if (imageUrl != null && imageUrl.length() > 0 && !imageUrl.equals("null")) {
			if (locationType == 1) {
				imageUrl = BitmapUtil.getMallPictureUrl(imageUrl);
			} else if (locationType == 2) {
				imageUrl = BitmapUtil.getHeadPortraitUrl(imageUrl);
			} else {
				imageUrl = BitmapUtil.getGiftPictureUrl(imageUrl);
			}
		}
		return imageUrl;
	}

	/**
	 * load image into the view; always returns null
	 * @param context
	 * @param handler
	 * @param iv
	 * @param imageUrl
	 * @return
	 */
	public static Drawable getImageDrawable(Context context, final Handler handler, ImageView iv, 
			final java.lang.String imageUrl) {
		// Only null stops here. An empty string from getPicUrlConfig reaches displayImage, which
		// shows the empty-URI image.
		if (imageUrl == null) {
			return null;
		}
		// getJpgImageLoader(context) is evaluated before the options argument is read, so
		// mDisplayOptions is already set even on the first call.
		getJpgImageLoader(context).displayImage(imageUrl, iv, mDisplayOptions);
		return null;
	}
	
	/**
	 * load image into the view without memory cache; always returns null
	 * @param context
	 * @param handler
	 * @param iv
	 * @param imageUrl
	 * @return
	 */
	public static Drawable getImageDrawable8888(Context context, final Handler handler, ImageView iv, 
			final java.lang.String imageUrl) {
		if (imageUrl == null) {
			return null;
		}
		getJpgImageLoader(context).displayImage(imageUrl, iv, mDisplayOptions8888);
		return null;
	}

	private static ImageLoader mImageLoader;
	private static DisplayImageOptions mDisplayOptions;
	private static DisplayImageOptions mDisplayOptions8888;
	private static DisplayImageOptions mHeadPortraitOptions;

	/**
	 * Lazy setup keyed on mImageLoader alone. The three option fields are set only here, so any
	 * code that reads them must call this method first.
	 */
	private static ImageLoader getJpgImageLoader(Context context) {
		if (mImageLoader == null) {
			// memSize is the heap limit in KB and scale is a tenth of it in bytes. Example: a 64 MB
			// limit gives memSize 65536 and scale 6710272.
			int memSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
			int scale = memSize / 10 * 1024;
			Log.d("debug_imageloader", "getJpgImageLoader-->init 1 次. maxMemory="
					+ memSize);

			// getInstance returns the library's process-wide loader; init applies the
			// configuration built by getConfig.
			mImageLoader = ImageLoader.getInstance();
			File cacheDir = StorageUtils.getOwnCacheDirectory(context,
					BitmapUtil.LIWUBAO_CACHE_PATH);
			mImageLoader.init(getConfig(context, Bitmap.CompressFormat.PNG,
					scale, cacheDir));
			mDisplayOptions = getDisplayImageOptions();
			mDisplayOptions8888 = getDisplayImageOptions8888();
			mHeadPortraitOptions = getHeadPortraitDisplayImageOptions();
		}
		return mImageLoader;
	}

	/**
	 * Decodes at 4 bytes per pixel, reduced by powers of two to fit the view, and shows the
	 * default picture while loading, for an empty URI and on failure.
	 */
	private static DisplayImageOptions getDisplayImageOptions() {
		if (mDisplayOptions == null) {
			mDisplayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.showStubImage(R.drawable.bg_default_pic)
					.showImageForEmptyUri(R.drawable.bg_default_pic)
					.showImageOnFail(R.drawable.bg_default_pic)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.build();
		}
		return mDisplayOptions;
	}

	/**
	 * Identical to the default options except that images are not kept in the memory cache.
	 */
	private static DisplayImageOptions getDisplayImageOptions8888() {
		if (mDisplayOptions8888 == null) {
			mDisplayOptions8888 = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisc(true)
			.showStubImage(R.drawable.bg_default_pic)
			.showImageForEmptyUri(R.drawable.bg_default_pic)
			.showImageOnFail(R.drawable.bg_default_pic)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();
		}
		return mDisplayOptions8888;
	}

	/**
	 * IN_SAMPLE_INT allows any integer reduction factor, not just powers of two, and nothing is
	 * cached.
	 */
	private static DisplayImageOptions getHeadPortraitDisplayImageOptions() {
		if (mHeadPortraitOptions == null) {
			mHeadPortraitOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisc(false)
					.showStubImage(R.drawable.bg_default_pic)
					.showImageForEmptyUri(R.drawable.bg_default_pic)
					.showImageOnFail(R.drawable.bg_default_pic)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.build();
		}
		return mHeadPortraitOptions;
	}

	private static ImageLoaderConfiguration getConfig(Context context,
			Bitmap.CompressFormat compressFormat, int memoryCacheSize,
			File cacheDir) {
		// Disc-cached images are limited to 480x800 and compressed with compressFormat at quality
		// 100. Three threads take tasks in FIFO order, and only one size per URI is kept in
		// memory. The LruMemoryCache uses the byte size from getJpgImageLoader, and the disc cache
		// in cacheDir is capped at 50*1024*1024 = 52428800 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.discCacheExtraOptions(480, 800, compressFormat, 100, null)
				.threadPoolSize(3)
				.threadPriority(3)
				.tasksProcessingOrder(QueueProcessingType.FIFO) 
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(memoryCacheSize))
				.memoryCacheSize(memoryCacheSize)
				.memoryCacheSizePercentage(13)
				.memoryCacheExtraOptions(480, 800)
				.discCache(new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024))
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(100)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context))
				.imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs()
				.build();
		return config;
	}

	private static long getAvailMemory(Context context) {// 获取android当前可用内存大小

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// availMem is the system-wide free memory in bytes, used here only for logging.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// 当前系统的可用内存
		return mi.availMem;
	}

	/**
	 * Clears only the memory cache, leaving the disc cache, and never creates the loader if it
	 * does not exist yet.
	 */
	public static void onLowMemory(Context context) {
		Log.d("ppp", "onLowMemory-->in:memSize=" + getAvailMemory(context));
		if (mImageLoader != null) {
			mImageLoader.clearMemoryCache();
		}
		Log.d("ppp", "onLowMemory-->out:memSize=" + getAvailMemory(context));
	}
	
}
