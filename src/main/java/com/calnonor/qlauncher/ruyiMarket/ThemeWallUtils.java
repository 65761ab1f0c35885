/*
 * Static helpers for the market's theme and wallpaper screens: they load preview images into list
 * holders, decode and rescale bitmaps, format byte counts as megabytes, and report a theme or
 * wallpaper choice to the launcher. setWallpaper and setTheme wrap private builders that send an
 * explicit broadcast to MarketConstant.RUYI_APP_CLASSNAME in com.calnonor.qlauncher, and both turn
 * any exception into a use_fail toast. The methods keep no state, so they can be called in any
 * order.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.widget.RuyiToast;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.bean.HolderView;
import com.calnonor.qlauncher.ruyiMarket.common.MarketConstant;

import java.text.NumberFormat;

public class ThemeWallUtils {


    /**
     * @func 加载图片，加载完成后显示到holder的ImageView
     * @param holder
     * @param url
     * @return Drawable 缓存中的图片，没有时为null
     */
    public static Drawable drawableImage(HolderView holder, String url) {
        Drawable cacheImage = null;
        // The return value is whatever ImageLoader already holds for url. When the image arrives
        // later, the callback puts it on the ImageView it is handed; a null drawable is ignored,
        // so the caller's placeholder stays.
        cacheImage = ImageLoader.loadDrawable(url,holder.imageView, new ImageLoader.ImageCallback() {
            public void imageLoaded(Drawable imageDrawable,ImageView imageView,String imageUrl) {
                if (imageDrawable != null) {
                    imageView.setImageDrawable(imageDrawable);
                }
            }
        });
        return cacheImage;
    }
    /**
     * @func 显示图片
     * @param url
     * @return
     * @return Bitmap
     */
    public static Bitmap bitmapImage(String url){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of the width and height, so a 1080x1920 file
        // becomes a 270x480 bitmap with one sixteenth of the pixels. decodeFile returns null if
        // the path can't be decoded.
        options.inSampleSize = 4;
        return BitmapFactory.decodeFile(url,options);
    }

    /**
     * @func 点击"应用"后显示的size
     * @param size
     * @return
     * @return String
     */
    public static String apkSize(int size) {
        String apkSize;
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        // Converts bytes to megabytes with at most two decimals in the default locale: 1572864
        // gives "1.5" and 3145728 gives "3". No unit is appended.
        apkSize = nf.format(size / (1024.0 * 1024));
        Log.d("size", "size=" + apkSize);
        return apkSize;
    }

    /**
     * @func 获取屏幕宽高像素之和
     * @param context
     * @return
     * @return int
     */
    public static int getMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;

        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        // This is width plus height, not area: a 1080x1920 display returns 3000.
        int screen = displayMetrics.widthPixels
                + displayMetrics.heightPixels;
        return screen;
    }

    /**
     * @func 下载完成后点击使用
     * @param context
     * @param action
     * @param filepath
     * @return void
     */
    public static void setWallpaper(final Context context, String action, final String filepath) {
        try {
            // isapply is always true from this path, and unlike setTheme no toast is shown on
            // success.
            wallpagerChanged(context, action, filepath, true);

        } catch (Exception e) {
            RuyiToast.show(context, context.getString(R.string.use_fail));
            e.printStackTrace();
        }
    }

    /**
     * @func 设置主题
     * @param context
     * @param action
     * @param key_operation
     * @param path_
     * @return void
     */
    public static void setTheme(Context context, String action, int key_operation, String path_) {
        try {
            themeChanged(context, action, key_operation, path_);
            // The success toast only means the broadcast was sent without an exception, not that
            // the receiver applied the theme.
            RuyiToast.show(context,
                    context.getString(R.string.setting_success));
        } catch (Exception e) {
            RuyiToast.show(context, context.getString(R.string.use_fail));
            e.printStackTrace();
        }
    }

    private static void themeChanged(Context context, String action,
                                     int key_operation, String path_) {
        Intent i = new Intent();
        i.setClassName("com.calnonor.qlauncher", MarketConstant.RUYI_APP_CLASSNAME);
        i.setAction(action);
        // path_ travels under the key "key_packagename"; both extra keys must match what the
        // receiver reads.
        i.putExtra("key_operation", key_operation);
        i.putExtra("key_packagename", path_);
        context.sendBroadcast(i);
    }

    private static void wallpagerChanged(Context context, String action,
                                         String filepath, boolean isapply) {
        Intent i = new Intent();
        // The explicit class sends this only to that receiver in com.calnonor.qlauncher. The extra
        // keys "isapply" and "filepath" must match the ones it reads.
        i.setClassName("com.calnonor.qlauncher", MarketConstant.RUYI_APP_CLASSNAME);
        i.setAction(action);
        i.putExtra("isapply", isapply);
        i.putExtra("filepath", filepath);
        context.sendBroadcast(i);
    }

    /**
     * @func 获取图片状态，目前总是返回"免费"
     * @param context
     * @param imageName
     * @return String
     */
    public static String imageState(Context context, String imageName) {
        String state = null;
        state = context.getString(R.string.free);
        return state;
    }

    /**
     * @func 根据宽度和高度来调节图片的大小
     * @param bitmap
     * @param w
     * @param h
     * @return Bitmap
     */
    public static Bitmap zoomBitmap(Bitmap bitmap,int w, int h){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The scale factors are target over source on each axis, so the aspect ratio is not kept:
        // 1080x1920 to 540x1200 gives 0.5 and 0.625. Filtering is on, and the source bitmap is not
        // recycled here.
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht,scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
