/*
 * Loads, saves and displays bitmaps for the launcher. Static helpers read images from app-private
 * storage, from a head-portrait folder on external storage, from drawable resources or over HTTP,
 * and write bitmaps back as PNG or JPEG. Display calls map a picture name and a type code to a
 * mall, gift or local-file URL and pass it to one lazily built ImageLoader. getJpgImageLoader must
 * run before any DisplayImageOptions field is read, because it creates the loader and all three
 * option sets together. onLowMemory clears that loader's memory cache once the loader exists.
 */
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

public class UmengPushBitmapUtil {
	/**
	 * Shared loader, null until the first display call; onLowMemory checks it for null, so a
	 * low-memory call never starts initialisation.
	 */
	private static ImageLoader mImageLoader;
	/**
	 * Options used by getImageDrawable, with both memory and disk caching; assigned only through
	 * getJpgImageLoader.
	 */
	private static DisplayImageOptions mDisplayOptions;
	/**
	 * Options used by getImageDrawable8888, with disk caching only, so these bitmaps are not kept
	 * in the memory cache.
	 */
	private static DisplayImageOptions mDisplayOptions8888;
	// 头像
	private static DisplayImageOptions mHeadPortraitOptions;

	/**
	 * These values are the type codes read by getPicUrlConfig: 0 gives a gift URL, 1 a mall URL
	 * and 2 a file URL in the head-portrait folder.
	 */
	public static final int FROM_LIWUBAO_SEVER = 0;
	public static final int FROM_FUMUJIE_SEVER = 1;
	public static final int FROM_SDCARD = 2;

	public static String CACHE = "cache";
	public static String HEAD_PORTRAIT = "HeadPortrait";
	public static String PICTURE_PATH = "picture/";
	public static String RUYIUI = "ruyiui";

	public static String EXTENSION_JPEG = ".jpeg";
	public static final String RUYIUI_PATH = Environment
			.getExternalStorageDirectory() + File.separator + RUYIUI
			+ File.separator;
	public static final String LELE_PATH = RUYIUI_PATH + File.separator;
	public static final String LELE_CATCH = LELE_PATH + CACHE + File.separator;
	/**
	 * Relative to the external storage root; getJpgImageLoader passes it to
	 * StorageUtils.getOwnCacheDirectory as the disk cache folder, while SD_LIWUBAO_CACHE_PATH
	 * holds the same folder as an absolute path.
	 */
	public static final String LIWUBAO_CACHE_PATH = RUYIUI + File.separator
			+ CACHE;
	/**
	 * Folder that saveFile writes head portraits to and that GetBitmapFromSdCard and
	 * getHeadPortraitUrl read from.
	 */
	public static final String LIWUBAO_CACHE_HEAD_PORTRAIT_PATH = LELE_PATH
			+ HEAD_PORTRAIT;

	public static final String SD_LIWUBAO_CACHE_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ LIWUBAO_CACHE_PATH;

	// 注册短信接口
	public static String SMS_REG_GET_CODE = "Mobile/Account/mobileBind";// 获取验证码
	public static String SMS_REG_BIND_ACCOUNT = "Mobile/Account/verifyCodeBind";// 绑定
	public static String SMS_REG_RESET_PWD = "Mobile/Account/verifyCodeRePwd";// 重置密码
	public static String SMS_REG_VERIFY_CODE = "Mobile/Account/verifyCodeReg";
	public static String GIFT_MALL_PICTURE_PATH = "http://www.mall.example/";
	public static String GIFT_PICTURE_PATH = "http://backstage.gift.example/Public/Uploads/";

	public static String getMallPictureUrl(String picture) {
		return (GIFT_MALL_PICTURE_PATH + picture);
	}

	public static String getGiftPictureUrl(String picture) {
		return (GIFT_PICTURE_PATH + picture);
	}

	public static String getHeadPortraitUrl(String fileName) {
		return ImageDownloader.Scheme.FILE.wrap(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH
				+ File.separator + fileName);
	}

	// 文件图片
	public static enum Extension {
		png, jpeg
	};

	/**
	 * Builds the absolute path of a file in the app's private files directory; GetBitmapFromData
	 * uses it only for the existence check before it opens the file by bare name.
	 */
	public static String getDataPath(Context context, String fileName) {
		return context.getFilesDir().getAbsolutePath() + "/" + fileName;
	}

	public static boolean SaveBitmapToData(Context context, Bitmap bitmap,
			String fileName, Extension suffix, int quality) {
		// Clamps quality into 1..100 before Bitmap.compress sees it, so 150 becomes 100 and 0
		// becomes 1.
		if (quality > 100) {
			quality = 100;
		} else if (quality < 1) {
			quality = 1;
		}

		try {
			// context.openFileOutput(name, mode)返回一个FileOutputStream对象，然后就可以调用它的write()方法写入数据了。

			// context.openFileOutput()方法的第一个参数用于指定文件名，不可带路径，文件默认存储到应用的私有files目录下，
			// 传入带有路径的文件名会直接报错。

			FileOutputStream file_out = context.openFileOutput(fileName + "."
					+ suffix.toString(), Context.MODE_PRIVATE);

			// The stored name is fileName plus a dot and the enum name, so "icon" with png becomes
			// "icon.png"; GetBitmapFromData must be given that full name to read it back.
			if (suffix == Extension.png) {
				bitmap.compress(Bitmap.CompressFormat.PNG, quality, file_out);
			} else if (suffix == Extension.jpeg) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, file_out);
			}

			file_out.flush();

			file_out.close();

			return true;

		} catch (Exception e) {
			// Any failure, including a name with a path separator rejected by openFileOutput, is
			// logged and reported as false instead of being thrown.
			if (e.getMessage() != null)
				Log.w("bitmap_util", e.getMessage());
			else
				e.printStackTrace();

			return false;
		}

	}

	/**
	 * 从sd卡的头像目录中获取图片
	 * 
	 * @param context
	 * @param fileName
	 *            : 头像目录下的文件名
	 * @return 文件不存在时返回默认图片
	 */
	public static Bitmap GetBitmapFromSdCard(Context context, String fileName) {
		// A missing file yields the default picture through createRsToBitmap, so it comes back
		// subsampled. An IOException leaves bmp as it was: null if decoding had not finished, or
		// the decoded bitmap if only closing failed.
		Bitmap bmp = null;

		try {
			String fullFileName = LIWUBAO_CACHE_HEAD_PORTRAIT_PATH
					+ File.separator + fileName;
			if (!new File(fullFileName).exists()) {
				// 如果图片路径不存在，则直接返回默认图片
				bmp = createRsToBitmap(context, R.drawable.popup_default_pic);
				return bmp;
			}
			FileInputStream fis = new FileInputStream(fullFileName);
			BufferedInputStream bis = new BufferedInputStream(fis);
			// decodeStream returns null when the bytes are not a decodable image, and that null is
			// returned unchanged.
			bmp = BitmapFactory.decodeStream(bis);
			bis.close();
			fis.close();

		} catch (FileNotFoundException e) {
			// 找不到文件，则直接返回默认图片
			e.printStackTrace();
			Log.e("com.eldevan.lele", "----GetBitmapFromSdCard---e=" + e);
			bmp = createRsToBitmap(context, R.drawable.popup_default_pic);
		} catch (IOException e) {
			Log.e("com.eldevan.lele", "----GetBitmapFromSdCard---e=" + e);
			e.printStackTrace();
		}

		return bmp;

	}

	// 根据资源文件得到bitmap图片
	public static Bitmap createRsToBitmap(Context context, int resId) {
		Bitmap bitmap;
		InputStream in = context.getResources().openRawResource(resId);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// Sample size 10 decodes a reduced copy; Android rounds the factor down to a power of two,
		// so each side shrinks by 8, and a 480x480 drawable becomes 60x60.
		options.inSampleSize = 10;
		bitmap = BitmapFactory.decodeStream(in, null, options);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 根据资源文件得到 drawable
	public static Drawable createRsToDrawable(Context context, int resId) {
		// Wraps the subsampled bitmap from createRsToBitmap, so the drawable is just as small.
		Bitmap bitmap = createRsToBitmap(context, resId);
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 从data中获取图片
	 * 
	 * @param context
	 * @param fileName
	 *            ：filename没有“/” ， 一般为具体文件名字
	 * @return 文件不存在时返回默认图片
	 */
	public static Bitmap GetBitmapFromData(Context context, String fileName) {
		// Unlike GetBitmapFromSdCard, the fallback here decodes the default picture at full
		// resolution with decodeResource.
		Bitmap bmp = null;

		try {
			String fullfileName = getDataPath(context, fileName);
			if (!new File(fullfileName).exists()) {
				// 本地图片不存在，默认图片显示
				bmp = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.popup_default_pic);
				return bmp;
			}
			// openFileInput takes a bare name, so fileName must not contain a path separator; the
			// existence check above resolved the same name against getFilesDir.
			FileInputStream fis = context.openFileInput(fileName);
			BufferedInputStream bis = new BufferedInputStream(fis);
			bmp = BitmapFactory.decodeStream(bis);
			bis.close();
			fis.close();

		} catch (FileNotFoundException e) {
			// 找不到文件，则直接返回默认图片
			e.printStackTrace();
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.popup_default_pic);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bmp;
	}

	/*
	 * 根据提供的URL同步下载web图片，失败时返回null
	 */
	public static Bitmap getThridIconLogin(String thirdIconPath) {
		// Downloads on the calling thread, so on Android it must not be called from the main
		// thread.
		Bitmap bmp;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL myFileUrl = new URL(thirdIconPath);
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// 设置该连接是可以输入的
			conn.setDoInput(true);
			conn.connect();

			// 得到图片的二进制数据，以二进制封装得到数据，具有通用性
			is = conn.getInputStream();

			// A null result means the body was not a decodable image; it is returned without the
			// failure log line.
			bmp = BitmapFactory.decodeStream(is);
			is.close();
			Log.v("test", "image download finished." + thirdIconPath);
		} catch (IOException e) {
			// MalformedURLException is an IOException, so a bad URL string also ends here and
			// yields null.
			e.printStackTrace();
			bmp = null;
			Log.v("test", "getbitmap bmp fail---");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bmp;
	}

	// 保存文件到sd卡
	public static boolean saveFile(Bitmap bm, String mFileName) {
		try {
			String path = LIWUBAO_CACHE_HEAD_PORTRAIT_PATH;
			File myCaptureFile = new File(path + File.separator + mFileName);
			// The directory is created only when external storage is mounted. Otherwise the stream
			// below is opened anyway, and every failure is logged and gives false.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File rootFile = new File(path);
				File file = new File(path);
				if (!rootFile.exists()) {

					rootFile.mkdirs();
				} else if (!file.exists()) {
					file.mkdir();
				}
				// Any existing file is deleted and recreated empty, so the JPEG written below
				// replaces its whole content.
				if (myCaptureFile.exists()) {
					myCaptureFile.delete();
				}
				myCaptureFile.createNewFile();
			}
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			// The finally closes the stream even when compress or flush throws; that exception
			// then reaches the outer catch, which returns false.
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

	/**
	 * Displays the image asynchronously through the shared loader with the head-portrait options,
	 * which cache neither in memory nor on disk. A null or empty URL leaves the view unchanged.
	 */
	public static void getBitMapFromSdCard(Context context, ImageView iv,
			String iURL, int type) {
		if (iURL != null && iURL.length() > 0) {
			// The loader expression is evaluated before the arguments, so mHeadPortraitOptions is
			// already built when it is read, even on the first call.
			getJpgImageLoader(context).displayImage(
					getPicUrlConfig(type, iURL), iv, mHeadPortraitOptions);
		}
	}

	public static void setGiftBackground(Context weakActivity, ImageView iv,
			String iURL, int width, int height, int type) {

		// Only real names are mapped; the literal "null" and the empty string pass through
		// unchanged, and a null URL makes getImageDrawable return without touching the view.
		if (iURL != null && iURL.length() > 0 && !iURL.equals("null"))
			iURL = getPicUrlConfig(type, iURL);

		getImageDrawable(weakActivity, null, iv, iURL);
	}

	public static void setGiftBackground8888(Context weakActivity,
			ImageView iv, String iURL, int width, int height, int type) {

		if (iURL != null && iURL.length() > 0 && !iURL.equals("null"))
			iURL = getPicUrlConfig(type, iURL);

		getImageDrawable8888(weakActivity, null, iv, iURL);
	}

	private static String getPicUrlConfig(int type, String iURL) {
		// type 2 头像地址， type 1商城图片 type 0 礼物图片
		if (iURL != null && iURL.length() > 0 && !iURL.equals("null")) {
			// Any type other than 1 or 2 falls through to the gift server, so an unknown code such
			// as 5 still builds a gift URL.
			if (type == 1) {
				iURL = getMallPictureUrl(iURL);
			} else if (type == 2) {
				iURL = getHeadPortraitUrl(iURL);
			} else {
				iURL = getGiftPictureUrl(iURL);
			}
		}

		return iURL;
	}

	/**
	 * Returns null on both paths; the loader sets the image on the view off-thread instead of
	 * returning it.
	 */
	public static Drawable getImageDrawable(Context context, Handler handler,
			ImageView iv, String iURL) {
		if (iURL == null) {
			return null;
		}
		getJpgImageLoader(context).displayImage(iURL, iv, mDisplayOptions);
		return null;
	}

	public static Drawable getImageDrawable8888(Context context,
			Handler handler, ImageView iv, String iURL) {
		if (iURL == null) {
			return null;
		}
		getJpgImageLoader(context).displayImage(iURL, iv, mDisplayOptions8888);
		return null;
	}

	private static ImageLoader getJpgImageLoader(Context context) {

		if (mImageLoader == null) {
			// The heap limit is taken in KiB, and a tenth of it becomes the memory cache budget in
			// bytes. For example, a 256 MiB heap gives 262144 KiB, memClass 26214 and a budget of
			// 26843136 bytes.
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			int memClass = maxMemory / 10;
			Log.d("debug_imageloader", "getJpgImageLoader-->init 1 次. maxMemory="
					+ maxMemory);
			mImageLoader = ImageLoader.getInstance();
			File catchDir = StorageUtils
					.getOwnCacheDirectory(context, LIWUBAO_CACHE_PATH);
			mImageLoader.init(getConfig(context,
					Bitmap.CompressFormat.PNG, memClass * 1024,
					catchDir));
			// The options are built after init and before return, so every caller that goes
			// through this method reads non-null options.
			mDisplayOptions = getDisplayImageOptions();
			mDisplayOptions8888 = getDisplayImageOptions8888();
			mHeadPortraitOptions = getHeadPortraitDisplayImageOptions();
		}
		return mImageLoader;
	}

	private static DisplayImageOptions getDisplayImageOptions() {

		if (mDisplayOptions == null) {

			mDisplayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true)
					.showStubImage(R.drawable.popup_default_pic)
					.showImageForEmptyUri(R.drawable.popup_default_pic)
					.showImageOnFail(R.drawable.popup_default_pic)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.build();
		}
		return mDisplayOptions;
	}

	private static DisplayImageOptions getDisplayImageOptions8888() {

		if (mDisplayOptions8888 == null) {

			mDisplayOptions8888 = new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisc(true)
					.showStubImage(R.drawable.popup_default_pic)
					.showImageForEmptyUri(R.drawable.popup_default_pic)
					.showImageOnFail(R.drawable.popup_default_pic)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.build();
		}
		return mDisplayOptions8888;
	}

	private static DisplayImageOptions getHeadPortraitDisplayImageOptions() {

		if (mHeadPortraitOptions == null) {

			// Head portraits skip both caches, so a file rewritten by saveFile is read again on
			// every display.
			mHeadPortraitOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisc(false)
					.showStubImage(R.drawable.popup_default_pic)
					.showImageForEmptyUri(R.drawable.popup_default_pic)
					.showImageOnFail(R.drawable.popup_default_pic)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}
		return mHeadPortraitOptions;
	}

	private static ImageLoaderConfiguration getConfig(Context context,
			Bitmap.CompressFormat mFormat, int memClass, File catchDir) {

		// Downloads are resized to at most 480x800 and recompressed in mFormat at quality 75
		// before they are stored. The disk cache is capped at 52428800 bytes (50 MiB) and 100
		// files, named from URL hash codes. Three worker threads at priority NORM_PRIORITY - 2,
		// which is 3, take tasks first in, first out.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.discCacheExtraOptions(480, 800, mFormat, 75, null)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(memClass))
				.memoryCacheSize(memClass).memoryCacheSizePercentage(13)
				.memoryCacheExtraOptions(480, 800)
				// 本地SDCard缓存路径
				.discCache(new TotalSizeLimitedDiscCache(catchDir, 50 * 1024 * 1024))
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context))
				.imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs().build();
		return config;
	}

	// 内存可用
	private static long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

		am.getMemoryInfo(mi);

		return mi.availMem;

	}

	public static void onLowMemory(Context context) {

		// Logs free system memory, not this process's heap, before and after the clear.
		Log.d("ppp", "onLowMemory-->in:memSize=" + getAvailMemory(context));

		if (mImageLoader != null) {

			// Drops only decoded bitmaps held in memory; files in the disk cache stay.
			mImageLoader.clearMemoryCache();
		}

		Log.d("ppp", "onLowMemory-->out:memSize=" + getAvailMemory(context));

	}
}
