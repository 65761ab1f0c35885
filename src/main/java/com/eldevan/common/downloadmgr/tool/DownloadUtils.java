/*
 * Static helpers for the download manager. They find usable storage volumes and build save paths
 * on them, read installed and archived APK version codes through PackageManager, sort a downloaded
 * APK into a numeric state, and check network connectivity. getSDcardPath and hasSdcard both rely
 * on getSdcardLoadList, which reads volume paths through reflection and falls back to primary
 * external storage. getApkState combines generateSavePath, the installed versionCode and the
 * archive's versionCode to choose its result.
 */
package com.eldevan.common.downloadmgr.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DownloadUtils {

	/**
	 * These fragments are added directly after the getSDcardPath result. LOCALFILE_WALLPAPER has
	 * no leading slash and, in this class, is always added after LOCALFILE_RUYIUI.
	 */
	public static final String LOCALFILE_FUMUBANG_STORY_IMG = "/fumubang/story/img/";
	public final static String LOCALFILE_RUYIUI = "/ruyiui/";
	public final static String LOCALFILE_WALLPAPER = "Wallpaper/";

	/**
	 * 获取可用的SD卡路径。有多个可用存储设备时使用 Environment 的外部存储目录
	 * 
	 * @param context
	 * @return
	 */
	public static String getSDcardPath(Context context) {
		// With a null or empty volume list this stays empty, so the path builders below return
		// only their fixed suffix.
		String path = "";
		// 可以支持多个SD卡
		List<String> availableSdCardList = getSdcardLoadList(context);
		// With more than one readable volume, primary external storage is chosen rather than any
		// listed path. For example, internal storage plus a removable card gives the primary
		// directory.
		if (null != availableSdCardList && availableSdCardList.size() > 1) {
			// 多个存储设备可用
			path = Environment.getExternalStorageDirectory().getPath();
		} else if (null != availableSdCardList && availableSdCardList.size() > 0) {
			// 只有一个存储设备可用
			path = availableSdCardList.get(0);
		}
		return path;
	}

	/**
	 * 获取可读的存储设备路径列表
	 * 
	 * @param context
	 * @return
	 */
	private static ArrayList<String> getSdcardLoadList(Context context) {
		StorageManager storageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		ArrayList<String> sdcardLoadList = new ArrayList<String>();
		String[] paths;
		try {
			// getVolumePaths is looked up and called through reflection. Any failure, such as a
			// missing method or a denied call, falls into the catch block.
			Method getVolumePathsMethod = storageManager.getClass()
					.getMethod("getVolumePaths");
			paths = (String[]) getVolumePathsMethod
					.invoke(storageManager);// 这样读取存储器，可以同时读取手机存储器和外置存储器
		} catch (Exception e) {
			// 无法通过反射读取时，退回默认的外部存储
			if (Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)) {
				// The fallback list holds only primary external storage, and only when it is
				// mounted. Otherwise the result is null rather than an empty list, so callers must
				// check for null, as getSDcardPath and hasSdcard do.
				sdcardLoadList.add(Environment.getExternalStorageDirectory()
						.getAbsolutePath());
				return sdcardLoadList;
			} else {
				return null;
			}
		}
		if (paths == null)
			return null;
		// Keeps only paths that exist and can be read. A listed but unmounted volume is dropped,
		// so the list may come back empty.
		for (int i = 0; i < paths.length; i++) {
			File file = new File(paths[i]);
			if (file.exists()) { // 如果sdcard存在
				if (file.canRead())
					sdcardLoadList.add(paths[i]); // 判断是否可读
			}
		}
		return sdcardLoadList;
	}

	/**
	 * Results by case: 13 when the package is installed and the local archive has a higher
	 * versionCode. 12 when installed in every other case. 11 when not installed and a parseable
	 * archive of full size exists. 2 otherwise, or on any exception.
	 */
	public static int getApkState(Context mContext, String pkg, String fileName,
			long fileSize) {
		try {
			PackageManager mPackageManager=mContext.getPackageManager();
			int versionCode = isPackageInstalled(mPackageManager, pkg);
			if (versionCode > 0) {
				String filePath = DownloadUtils.generateSavePath(mContext,
						fileName);
				File _tempFile = new File(filePath);
				if (_tempFile.exists()) {
					// Allows the file to be up to 4 bytes short. With an expected 1000 bytes, a
					// 996-byte file passes and a 995-byte file returns 2. A file larger than
					// expected always passes, because the difference is negative.
					if (fileSize - _tempFile.length() > 4) {
						// 安装包大小不一致
						return 2;
					} else {
						// The archive is parsed with GET_ACTIVITIES and then again with
						// GET_SIGNATURES. If either parse reports a higher versionCode, the result
						// is 13.
						PackageInfo info = mPackageManager.getPackageArchiveInfo(filePath,
								PackageManager.GET_ACTIVITIES);
						if (info != null && info.versionCode > versionCode) {
							return 13;
						}
						info = mPackageManager.getPackageArchiveInfo(filePath,
								PackageManager.GET_SIGNATURES);
						if (info != null && info.versionCode > versionCode) {
							return 13;
						}
					}
				}
				// Reached when the file is missing, or present but not newer than the installed
				// version.
				return 12;
			} else {
				String filePath = DownloadUtils.generateSavePath(mContext,
						fileName);
				File _tempFile = new File(filePath);
				if (_tempFile.exists()) {
					// For a package that is not installed, the same 4-byte allowance applies, and
					// the archive must also parse.
					if(fileSize - _tempFile.length() <= 4){
						if(getApkAvailable(mContext, filePath)){
							return 11;
						}
					}
					return 2;
				}
				return 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
	}
	public static String generateSavePath(Context mContext,String name) {
        // The directory is always under primary external storage, not under the volume
        // getSDcardPath would choose.
        File mDownloadsDir = new File(new File(Environment
                .getExternalStorageDirectory(),
                "ruyidownload").getAbsolutePath());
        if(!mDownloadsDir.exists()){
            try {
                // The path is still returned whether or not mkdirs succeeds.
                mDownloadsDir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // "game" becomes ".../game.apk", while "game.apk" is kept as is. The check is
        // case-sensitive, so "game.APK" gets ".apk" added.
        if(name.endsWith(".apk")){
            return Environment.getExternalStorageDirectory() + "/ruyidownload/" + name;
        }else{
            return Environment.getExternalStorageDirectory() + "/ruyidownload/" + name + ".apk";
        }
    }
	
	public static String generateWallpaperSavePath(Context mContext,
			String name) {
		// With no storage found, this returns only the fixed suffix plus name, because
		// getSDcardPath returns an empty string.
		return getSDcardPath(mContext) + LOCALFILE_RUYIUI + LOCALFILE_WALLPAPER
				+ name;
	}

	public static String getWallpaperSavePath(Context mContext) {
		return getSDcardPath(mContext) + LOCALFILE_RUYIUI + LOCALFILE_WALLPAPER;
	}

	public static String generateFmbDownloadImgSavePath(Context mContext,
			String name) {
		return getSDcardPath(mContext) + LOCALFILE_FUMUBANG_STORY_IMG + name;
	}

	public static String getFmbDownloadImgSavePath(Context mContext) {
		return getSDcardPath(mContext) + LOCALFILE_FUMUBANG_STORY_IMG;
	}
	/**
	 * Returns the installed versionCode, or 0 for a null or empty name, a package that is not
	 * installed, or a failed lookup. Any exception from the GET_ACTIVITIES lookup leads to a
	 * second try with GET_SIGNATURES.
	 */
	private static int isPackageInstalled(PackageManager packageManager, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return 0;
		}
		try {
			PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return info != null ? info.versionCode : 0;
		} catch (Exception e) {
		}
		try {
			PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			return info != null ? info.versionCode : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	public static boolean isPackageInstalled(Context context, String packageName) {
		int version = isPackageInstalled(context.getPackageManager(), packageName);
		// An installed package that reports versionCode 0 counts as not installed.
		return version > 0;
	}

	/**
	 * Same two-try pattern as isPackageInstalled, but reads an archive file. Returns 0 when it
	 * cannot be parsed.
	 */
	public static int getLocalApkCode(Context context, String apkPath) {
		try {
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath,
					PackageManager.GET_ACTIVITIES);
			return info != null ? info.versionCode : 0;
		} catch (Exception e) {
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			return info != null ? info.versionCode : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int getVersionCode(Context context, String packageName) {
		if (packageName == null || packageName.length()==0)
			return 0;
		// Only one lookup is made, and only NameNotFoundException is caught, so any other
		// exception reaches the caller.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_ACTIVITIES);
			return info != null ? info.versionCode : 0;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return 0;
	}

	/**
	 * 当前手机是否有可用的存储设备
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasSdcard(Context context) {
		List<String> availableSdCardList = getSdcardLoadList(context);
		// True only when at least one existing, readable volume path was found.
		if(availableSdCardList!=null && availableSdCardList.size()>0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 判断是否有网络连接
	 * 
	 * @return
	 */
	public static boolean isNetworkConnection(Context mContext) {
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the result is false. Otherwise it is that network's connected
		// state.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			return info.isConnected();
		}
		return false;
	}
	public static boolean getApkAvailable(Context context,String path){
		boolean result=false;
		try {
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path,
					PackageManager.GET_ACTIVITIES);
			// True when the archive parses. A null result or any exception gives false.
			result=info != null;
		} catch (Exception e) {}
		return result;
	}

}
