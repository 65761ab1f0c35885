/*
 * Holds storage paths, server URL prefixes and bitmap helpers for the pictures the launcher shows,
 * and sets up one shared Universal Image Loader for asynchronous display. Synchronous helpers save
 * a bitmap to app-private storage or to the head portrait folder on external storage, and read it
 * back. When the file is missing they fall back to the cell_app_sos drawable. The asynchronous
 * entry points turn a relative name plus a source code into a full URI through getPicUrlConfig.
 * They then hand it to the loader that getJpgImageLoader builds lazily, which also fills the three
 * static option sets; onLowMemory empties that loader's memory cache once it exists.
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

public class SosBitmapUtil {

    /**
     * RUYIUI is not final, but the path constants below are computed from it once, when the class
     * loads, so assigning it later does not move them.
     */
    public static String RUYIUI = "ruyiui";

    /**
     * Root folder on external storage; it already ends in a separator, and the other absolute
     * paths build on it.
     */
    public static final String RUYIUI_PATH = Environment.getExternalStorageDirectory() + File.separator + RUYIUI + File.separator;
    public static final String LELE_PATH = RUYIUI_PATH + File.separator;
    public static String PICTURE_PATH = "picture/";
    public static String HEAD_PORTRAIT = "HeadPortrait";

    public static String EXTENSION_JPEG = ".jpeg";

    // 远程数据来源
    public static final int FROM_LIWUBAO_SEVER = 0;
    /**
     * getPicUrlConfig treats only 1 and 2 specially; 0 and any other value fall through to the
     * gift picture prefix.
     */
    public static final int FROM_FUMUJIE_SEVER = 1;
    public static final int FROM_SDCARD = 2;// SD卡

    public static String CACHE = "cache";

    public static final String LELE_CATCH = LELE_PATH + CACHE + File.separator;

    /**
     * Relative, with no storage root. getJpgImageLoader passes it to
     * StorageUtils.getOwnCacheDirectory to resolve, while SD_LIWUBAO_CACHE_PATH prefixes the
     * external storage root for an absolute form.
     */
    public static final String LIWUBAO_CACHE_PATH = RUYIUI + File.separator + CACHE;

    /**
     * Folder for head portrait files: saveFile writes here, and GetBitmapFromSdCard and
     * getHeadPortraitUrl read from here.
     */
    public static final String LIWUBAO_CACHE_HEAD_PORTRAIT_PATH = LELE_PATH + HEAD_PORTRAIT;

    public static final String SD_LIWUBAO_CACHE_PATH = Environment.getExternalStorageDirectory() + File.separator + LIWUBAO_CACHE_PATH;

    public static String SMS_REG_GET_CODE = "Mobile/Account/mobileBind";// 获取验证码

    public static String SMS_REG_BIND_ACCOUNT = "Mobile/Account/verifyCodeBind";// 手机第一次绑定账号或密码

    public static String SMS_REG_RESET_PWD = "Mobile/Account/verifyCodeRePwd";// 手机找回密码

    public static String SMS_REG_VERIFY_CODE = "Mobile/Account/verifyCodeReg";// 手机注册

    /**
     * The constant names double as file extensions, because SaveBitmapToData appends
     * extension.toString(), giving .png or .jpeg.
     */
    public enum Extension {
        png, jpeg
    }

    public static String GIFT_MALL_PICTURE_PATH = "http://mall.example/";//商城图片地址

    public static String GIFT_PICTURE_PATH = "http://gift.example/Public/Uploads/";//其他图片地址

    /**
     * Plain concatenation, so url must be relative; for example, a/b.jpg gives the mall prefix
     * followed by a/b.jpg.
     */
    public static String getMallPictureUrl(String url) {
        return GIFT_MALL_PICTURE_PATH + url;
    }

    public static String getGiftPictureUrl(String url) {
        return GIFT_PICTURE_PATH + url;
    }

    public static String getHeadPortraitUrl(String name) {

        return ImageDownloader.Scheme.FILE.wrap(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH + File.separator + name);
    }

    /**
     * Matches where openFileOutput and openFileInput keep files, so GetBitmapFromData can test for
     * the file before opening it.
     */
    public static String getDataPath(Context context, String name) {
        return context.getFilesDir().getAbsolutePath() + "/" + name;
    }

    /**
     * @param filename
     *            没有扩展名
     */
    public static boolean SaveBitmapToData(Context context, Bitmap bm, String filename, Extension extension, int quality) {

        // Clamps quality into 1..100 before compress, so 150 becomes 100 and 0 becomes 1; PNG is
        // lossless and ignores the value.
        if (quality > 100) {
            quality = 100;
        } else if (quality < 1) {
            quality = 1;
        }
        try {

            // MODE_PRIVATE replaces any existing file of that name. A filename containing a path
            // separator makes openFileOutput throw, and the catch turns that into false.
            FileOutputStream fos = context.openFileOutput(filename + "." + extension.toString(),
                    Context.MODE_PRIVATE);
            if (extension == Extension.png) {
                bm.compress(Bitmap.CompressFormat.PNG, quality, fos);
            } else if (extension == Extension.jpeg) {
                bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            }
            fos.flush();
            fos.close();
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.w("huanfu", e.getMessage());
            } else {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * filename includes its extension and is looked up in the head portrait folder. A missing
     * file, or one that vanishes before opening, gives the down-sampled fallback icon; a file the
     * decoder cannot read gives null.
     */
    public static Bitmap GetBitmapFromSdCard(Context context, String filename) {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        Bitmap bm = null;
        try {
            File file = new File(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH + File.separator + filename);
            if (!file.exists()) {
                return createRsToBitmap(context, R.drawable.cell_app_sos);
            } else {
                fis = new FileInputStream(file); // filename包含后缀名
                bis = new BufferedInputStream(fis);
                bm = BitmapFactory.decodeStream(bis);
                bis.close();
                fis.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("com.eldevan.lele", "----GetBitmapFromSdCard---e=" + e);
            return createRsToBitmap(context, R.drawable.cell_app_sos);
        } catch (IOException e) {
            Log.e("com.eldevan.lele", "----GetBitmapFromSdCard---e=" + e);
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * inSampleSize 10 is rounded down by the decoder to a power of two, 8, so a 400 px wide
     * resource decodes to 50 px wide; callers get a small icon.
     */
    public static Bitmap createRsToBitmap(Context context, int ResId) {
        InputStream is = context.getResources().openRawResource(ResId);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 10;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(is, null, opts);
        } finally {
            // The stream is closed in finally, so the raw resource handle is released even when
            // decoding throws.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static Drawable createRsToDrawable(Context context, int ResId) {
        // Wraps createRsToBitmap's down-sampled result, so the drawable is just as small.
        return new BitmapDrawable(createRsToBitmap(context, ResId));
    }

    /**
     * Reads app-private files by name, with extension. Unlike GetBitmapFromSdCard, a missing file
     * gives the full-size cell_app_sos drawable through decodeResource, not the down-sampled one.
     */
    public static Bitmap GetBitmapFromData(Context context, String filename) {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        Bitmap bm = null;
        try {
            File file = new File(getDataPath(context, filename));
            if (!file.exists()) {
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.cell_app_sos);
            } else {
                fis = context.openFileInput(filename); // filename包含后缀名
                bis = new BufferedInputStream(fis);
                bm = BitmapFactory.decodeStream(bis);
                bis.close();
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.cell_app_sos);
        } catch (IOException e) {
            e.printStackTrace();

        }
        return bm;
    }

    /**
     * 获取第三方登陆图标
     */
    public static Bitmap getThridIconLogin(String imgpath) {
        // Blocking HTTP fetch: it must run off the main thread, where Android rejects network
        // access. A malformed URL raises MalformedURLException, an IOException, and so also yields
        // null.
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(imgpath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
            is.close();
            Log.v("test", "image download finished." + imgpath);
        } catch (IOException e) {
            e.printStackTrace();
            Log.v("test", "getbitmap bmp fail---");
            return null;
        } finally {
            // finally runs on success and on failure, closing the stream and disconnecting so that
            // the connection is released either way.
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

    /**
     * Saves as JPEG at quality 100 under the head portrait folder, replacing any file of the same
     * name. Any exception is logged and gives false.
     */
    public static boolean saveFile(Bitmap bm, String fileName) {
        try {
            String path = LIWUBAO_CACHE_HEAD_PORTRAIT_PATH;
            File myCaptureFile = new File(path + File.separator + fileName);
            // The folder is created and the old file replaced only while external storage is
            // mounted. Otherwise the stream below is opened directly, and a missing folder makes
            // it throw, which returns false.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(path);
                File dir = new File(path);
                // 判断文件夹是否存在
                if (!file.exists()) {
                    // 不存在时，连同上级目录一起创建
                    file.mkdirs();
                } else {
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                }

                // 若文件已经存在，则删除
                if (myCaptureFile.exists()) {
                    myCaptureFile.delete();
                }
                myCaptureFile.createNewFile();
            }
            // The stream is closed in finally, so the file handle is released even when compress
            // throws.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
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
     * Null until the first getJpgImageLoader call; onLowMemory checks it before clearing.
     */
    private static ImageLoader mImageLoader;

    /**
     * Memory and disc caching with power-of-two down-sampling; getImageDrawable displays with it.
     */
    private static DisplayImageOptions mDisplayOptions;

    /**
     * Like mDisplayOptions but without memory caching; getImageDrawable8888 displays with it.
     */
    private static DisplayImageOptions mDisplayOptions8888;

    /**
     * No memory or disc caching, so each display of a head portrait decodes the current file on
     * disk; getBitMapFromSdCard displays with it.
     */
    private static DisplayImageOptions mHeadPortraitOptions;


    /**
     * A null or empty urlpath does nothing and leaves the ImageView as it is. Java evaluates
     * getJpgImageLoader before reading mHeadPortraitOptions as an argument, so the options are
     * already built even on the first call.
     */
    public static void getBitMapFromSdCard(final Context mContext, final ImageView icon, String urlpath, int from) {

        if (urlpath != null && urlpath.length() > 0) {
            getJpgImageLoader(mContext).displayImage(getPicUrlConfig(from, urlpath), icon, mHeadPortraitOptions);
        }
    }

    /**
     * @param urlpath  图片地址
     * @param w        宽度 px
     * @param h        高度 px
     */
    public static void setGiftBackground(final Context mContext, final ImageView icon, String urlpath, int w, int h, int from) {
        // A null urlpath passes through getPicUrlConfig unchanged and makes getImageDrawable
        // return without loading. An empty one reaches the loader, which shows the empty-URI
        // drawable.
        getImageDrawable(mContext, null, icon, getPicUrlConfig(from, urlpath));
    }

    public static void setGiftBackground8888(final Context mContext, final ImageView icon, String urlpath, int w, int h, int from) {
        getImageDrawable8888(mContext, null, icon, getPicUrlConfig(from, urlpath));
    }

    /**
     * Null, empty and the literal string "null" come back unchanged. Otherwise the source picks
     * the prefix: FROM_FUMUJIE_SEVER uses the mall prefix, FROM_SDCARD a file URI in the head
     * portrait folder, and anything else the gift prefix. For example, from 0 with a.jpg gives the
     * gift prefix followed by a.jpg.
     */
    private static String getPicUrlConfig(int from, String urlpath) {
        if (urlpath != null && urlpath.length() > 0) {
            if (!urlpath.equals("null")) {
                if (from == FROM_FUMUJIE_SEVER) {
                    urlpath = getMallPictureUrl(urlpath);
                } else if (from == FROM_SDCARD) {
                    urlpath = getHeadPortraitUrl(urlpath);
                } else {
                    urlpath = getGiftPictureUrl(urlpath);
                }
            }
        }
        return urlpath;
    }

    /**
     * 异步加载图片到控件，始终返回 null
     */
    public static Drawable getImageDrawable(final Context mContext, final Handler handler, final ImageView icon, String urlpath) {

        if (urlpath == null) {
            return null;
        }

        // The receiver is evaluated first, so getJpgImageLoader has filled mDisplayOptions before
        // it is read as an argument.
        getJpgImageLoader(mContext).displayImage(urlpath, icon, mDisplayOptions);

        return null;
    }

    /**
     * 异步加载图片到控件（不做内存缓存），始终返回 null
     */
    public static Drawable getImageDrawable8888(final Context mContext, final Handler handler, final ImageView icon, String urlpath) {

        if (urlpath == null) {
            return null;
        }

        // As in getImageDrawable, the loader call runs first, so mDisplayOptions8888 is already
        // set when passed.
        getJpgImageLoader(mContext).displayImage(urlpath, icon, mDisplayOptions8888);

        return null;
    }


    /**
     * The first call builds and initialises the shared loader and all three option sets, and later
     * calls reuse them. A 64 MB heap gives maxMemory 65536 (KB) and cacheSize 6553 KB in bytes.
     */
    private static ImageLoader getJpgImageLoader(Context context) {
        if (mImageLoader == null) {
            // maxMemory is the heap limit in KB, and a tenth of it, converted back to bytes, sizes
            // the LRU cache. For example, a 256 MB heap gives 262144 / 10 = 26214 KB, so cacheSize
            // is 26843136 bytes.
            long maxMemory = Runtime.getRuntime().maxMemory() / 1024;
            int cacheSize = (int) (maxMemory / 10 * 1024);
            Log.d("debug_imageloader", "getJpgImageLoader-->init 1 次. maxMemory=" + maxMemory);

            // ImageLoader is a process-wide singleton, and displayImage fails until init has run.
            // Every display path goes through this method, so init happens before any display.
            mImageLoader = ImageLoader.getInstance();
            File cacheDir = StorageUtils.getOwnCacheDirectory(context, LIWUBAO_CACHE_PATH);

            // PNG is only the disc cache format for images that are resized to at most 480x800 and
            // stored at quality 75.
            ImageLoaderConfiguration config = getConfig(context, Bitmap.CompressFormat.PNG, cacheSize, cacheDir);

            mImageLoader.init(config);
            // The option getters find null fields on this first run and build them; their own null
            // checks then keep later calls from rebuilding.
            mDisplayOptions = getDisplayImageOptions();
            mDisplayOptions8888 = getDisplayImageOptions8888();

            mHeadPortraitOptions = getHeadPortraitDisplayImageOptions();
        }
        return mImageLoader;
    }

    private static DisplayImageOptions getDisplayImageOptions() {
        if (mDisplayOptions == null) {
            mDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                    .showStubImage(R.drawable.cell_app_sos).showImageForEmptyUri(R.drawable.cell_app_sos)
                    .showImageOnFail(R.drawable.cell_app_sos).bitmapConfig(Bitmap.Config.ARGB_8888) // default
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 采样
                    .build();
        }
        return mDisplayOptions;
    }

    private static DisplayImageOptions getDisplayImageOptions8888() {
        if (mDisplayOptions8888 == null) {
            mDisplayOptions8888 = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true)
                    .showStubImage(R.drawable.cell_app_sos).showImageForEmptyUri(R.drawable.cell_app_sos)
                    .showImageOnFail(R.drawable.cell_app_sos).bitmapConfig(Bitmap.Config.ARGB_8888) // default
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 采样
                    .build();
        }
        return mDisplayOptions8888;
    }

    /**
     * IN_SAMPLE_INT allows any integer sample factor rather than only powers of two, so the
     * decoded size stays closer to the target view.
     */
    private static DisplayImageOptions getHeadPortraitDisplayImageOptions() {
        if (mHeadPortraitOptions == null) {
            mHeadPortraitOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false)
                    .showStubImage(R.drawable.cell_app_sos).showImageForEmptyUri(R.drawable.cell_app_sos)
                    .showImageOnFail(R.drawable.cell_app_sos).bitmapConfig(Bitmap.Config.ARGB_8888) // default
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 整数倍采样
                    .build();
        }
        return mHeadPortraitOptions;
    }

    /**
     * Three worker threads below normal priority take requests first in, first out. The memory
     * cache is an LRU of cacheSize bytes that keeps only one size of each image. The disc cache in
     * cacheDir is capped at 50 MB (52428800 bytes), with file names taken from the URI hash code.
     */
    private static ImageLoaderConfiguration getConfig(Context context, Bitmap.CompressFormat compressFormat, int cacheSize, File cacheDir) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                // 1.磁盘缓存
                .discCacheExtraOptions(480, 800, compressFormat, 75, null).threadPoolSize(3)
                // 2.设置相同大小的图片在内存中不会有多个拷贝
                .threadPriority(Thread.NORM_PRIORITY - 2).tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                // 3.LRU内存缓存
                .memoryCache(new LruMemoryCache(cacheSize))
                .memoryCacheSize(cacheSize).memoryCacheSizePercentage(13)
                // 4.缓存到SD卡
                .memoryCacheExtraOptions(480, 800).discCache(new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024)).discCacheSize(50 * 1024 * 1024)
                .discCacheFileCount(100).discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                // 5.1 设置主动下载
                .imageDownloader(new BaseImageDownloader(context))
                // 5. 设置图片解码方式
                .imageDecoder(new BaseImageDecoder(false)) // default
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs().build();
        return config;
    }

    // 返回可用系统内存
    private static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /** 系统内存紧张时，清空缓存 */
    public static void onLowMemory(Context context) {
        Log.d("ppp", "onLowMemory-->in:memSize=" + getAvailMemory(context));
        if (mImageLoader != null) {
            mImageLoader.clearMemoryCache();
        }
        Log.d("ppp", "onLowMemory-->out:memSize=" + getAvailMemory(context));
    }
}
