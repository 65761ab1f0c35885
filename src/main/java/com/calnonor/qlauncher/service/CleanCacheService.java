/*
 * Clears storage every three minutes while the service lives. A timer started in onCreate calls
 * freeStorage, which hands a process-kill pass to a second timer thread and then asks the package
 * manager, through a reflected call, to free almost the whole data partition. Both timers rely on
 * the context field set in onCreate, and onDestroy cancels both. A bound client gets the service
 * instance through CleanCacheBinder, and because onStartCommand returns START_STICKY the system
 * re-creates the service after killing it.
 */
package com.calnonor.qlauncher.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.FROYO)
public class CleanCacheService extends Service {

	String logTag = "CleanCacheService";
	Context context;
	private Timer cleanTimer;
	/**
	 * Runs the kill pass off the cleanTimer thread. Once onDestroy cancels it, scheduling on it
	 * throws IllegalStateException, so freeStorage must not run after onDestroy.
	 */
	private Timer scheduler = new Timer();
	/**
	 * Holds the latest kill task. freeStorage cancels it before making a new one, so at most one
	 * waits on the scheduler.
	 */
	private TimerTask cleanTask;

	// 结束后台进程，跳过系统进程及以 com.lefter 开头的进程
	static void killBackgroundProcesses(CleanCacheService service) {
		ActivityManager activityManager = (ActivityManager) service.context.getSystemService(Context.ACTIVITY_SERVICE);
		// Nameless entries are skipped. killBackgroundProcesses leaves foreground processes alone,
		// so only background ones among the rest end.
		for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
			if (info != null && info.processName != null && info.processName.length() > 0) {
				String processName = info.processName;
				if (!"system".equals(processName) && !"android.process.media".equals(processName)
						&& !"android.process.acore".equals(processName) && !"com.android.phone".equals(processName)
						&& !processName.startsWith("com.lefter")) {
					activityManager.killBackgroundProcesses(processName);
				}
			}
		}
	}

	final void freeStorage() {
		if (cleanTask != null)
			cleanTask.cancel();
		cleanTask = new CleanCacheTask(this);
		// A delay of 0 starts the kill pass at once on the scheduler thread while this thread goes
		// on to the storage request.
		scheduler.schedule(cleanTask, 0);

		PackageManager pm = getPackageManager();
		Class<?>[] classes = new Class[] { long.class, IPackageDataObserver.class };
		try {
			// 通过反射调用隐藏接口 freeStorageAndNotify，请求释放与数据分区容量相当的空间，从而清空各应用缓存
			Method freeStorageAndNotify = pm.getClass().getMethod("freeStorageAndNotify", classes);
			String dataPath = Environment.getDataDirectory().getPath();
			StatFs statFs = new StatFs(dataPath);
			long blockSize = statFs.getBlockSize();
			// blockSize is a long, so the product is computed in long and does not overflow int.
			// For example, 1,000,000 blocks of 4,096 bytes gives 4,095,999,999.
			Long requestedBytes = Long.valueOf((statFs.getBlockCount() * blockSize) - 1L);
			Object[] args = new Object[2];
			args[0] = requestedBytes;
			// If any reflection step fails, the error is printed and nothing is freed, but the
			// kill pass scheduled above still runs.
			freeStorageAndNotify.invoke(pm, requestedBytes, new FreeStorageObserver(this));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		Log.e(logTag, "*****onCreate");
		context = this;
		cleanTimer = new Timer();
		CleanCacheTimerTask cleanTimerTask = new CleanCacheTimerTask(this);
		// The first run is immediate, then one every 3 × 60 × 1000 = 180,000 ms.
		cleanTimer.schedule(cleanTimerTask, 0, 3 * 60 * 1000);
	}

	@Override
	public void onDestroy() {
		if (cleanTimer != null)
			cleanTimer.cancel();
		scheduler.cancel();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LocalService", "Received start id " + startId + ": " + intent);
		return START_STICKY;
	}

	/**
	 * Built with the service itself; onBind returns this same object to every client.
	 */
	private final IBinder binder = new CleanCacheBinder(this);

	/** The timer's tick: a clean. */
	static class CleanCacheTimerTask extends TimerTask {
		private final CleanCacheService service;

		CleanCacheTimerTask(CleanCacheService service) {
			this.service = service;
		}

		@Override
		public void run() {
			service.freeStorage();
		}
	}

	/** Ends the background processes, on the scheduler thread. */
	static class CleanCacheTask extends TimerTask {
		private final CleanCacheService service;

		CleanCacheTask(CleanCacheService service) {
			this.service = service;
		}

		@Override
		public void run() {
			killBackgroundProcesses(service);
		}
	}

	/** Told when the system has freed the caches; only logs. */
	static class FreeStorageObserver extends IPackageDataObserver.Stub {
		private final CleanCacheService service;

		FreeStorageObserver(CleanCacheService service) {
			this.service = service;
		}

		@Override
		public void onRemoveCompleted(String packageName, boolean succeeded) {
			Log.i(service.logTag, "free storage done: " + succeeded);
		}
	}

	public static class CleanCacheBinder extends Binder {
		private final CleanCacheService service;

		CleanCacheBinder(CleanCacheService service) {
			this.service = service;
		}

		public CleanCacheService getService() {
			return service;
		}
	}
}
