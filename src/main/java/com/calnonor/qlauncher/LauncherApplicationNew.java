package com.calnonor.qlauncher;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.snda.tts.service.TtsTask;
import com.calnonor.qlauncher.dajweather.WeatherActivity2;
import com.calnonor.qlauncher.service.DataCacheService;
import com.calnonor.qlauncher.subactivity.AppInitializer;
import com.calnonor.qlauncher.subactivity.LogUtils;
import com.calnonor.qlauncher.subactivity.MyLockScreenActivity;

public class LauncherApplicationNew extends Application {

    static String TAG = "LauncherApplicationNew";

    final String tag = TAG;
    static com.snda.tts.service.a_2 ttsService = null;
    private static Intent dataCacheIntent = null;
    private static TtsTask ttsTask = null;
    /** Music volume to put back when the queued speakText task ends; -1 when none is pending. */
    private static int pendingVolume = -1;
    /**
     * Set in onCreate. speakAtPage, speakText and initTts dereference it, so none of them may run
     * before that.
     */
    public static Context appContext = null;
    static com.snda.tts.service.d ttsManager = null;

    private BroadcastReceiver ttsReceiver = new TtsReceiver(this);
    private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);

    public boolean ready = true;
    static ServiceConnection ttsConnection = new TtsServiceConnection();

    /**
     * -1 means no page is currently selected for speakAtPage.
     */
    public static int currentPage = -1;

    /**
     * Calling again with the same page toggles off: b is called, currentPage goes back to -1, and
     * the update broadcast goes out without pageIndex. A new page sends pageIndex = page / 4, so
     * page 9 gives 2, and then content is submitted.
     */
    public static void speakAtPage(final int page, String content) {
        AudioManager audioManager = (AudioManager) appContext.getSystemService(AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        if (page == currentPage) {
            if (ttsService != null)
                try {
                    ttsService.b(TAG);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            currentPage = -1;
            Intent intent = new Intent();
            intent.setAction(WeatherActivity2.updateAction);
            appContext.sendBroadcast(intent);

        } else {
            if (ttsService != null)
                try {
                    ttsService.b(TAG);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            currentPage = page;
            int pattern = page / 4;
            Intent intent = new Intent();
            intent.setAction(WeatherActivity2.updateAction);
            intent.putExtra("pageIndex", pattern);
            appContext.sendBroadcast(intent);

            // start a speak task
            ttsTask = new TtsTask();
            ttsTask.b = TAG;
            ttsTask.a = content;
            ttsTask.c = com.snda.tts.service.e.g;
            if (ttsService != null) {
                try {
                    // A negative result is only logged; nothing retries the task.
                    int result = ttsService.a(ttsTask);
                    LogUtils.log(TAG, "speak task result=" + result);
                    if (result >= 0) {
                        LogUtils.log(TAG, "speak task is successfully");
                    } else {
                        LogUtils.log(TAG, "speak task is failed");
                    }
                } catch (RemoteException e) {
                    // we aren't bound, we should try to bind to a service
                    e.printStackTrace();
                    // ttsManager is created in initTts and is used here without a null check.
                    // Binding is attempted only when a returns 4 or more, and the current task is
                    // not resubmitted after binding.
                    int result = ttsManager.a("com.snda.tts.service");
                    Log.i(TAG, result + "");
                    if (result >= 4) {
                        // try to bind to the tts service
                        Intent tService = new Intent("com.snda.tts.service.TtsService");
                        // A service intent must name its package on Android 5 and later.
                        tService.setPackage("com.snda.tts.service");
                        appContext.bindService(tService, ttsConnection,
                                Context.BIND_AUTO_CREATE);
                    }
                }
            } else {
                int result = ttsManager.a("com.snda.tts.service");
                Log.e(TAG, result + "");
                if (result >= 4) {
                    // try to bind to the tts service
                    Intent tService = new Intent("com.snda.tts.service.TtsService");
                    // A service intent must name its package on Android 5 and later.
                    tService.setPackage("com.snda.tts.service");
                    appContext.bindService(tService, ttsConnection, Context.BIND_AUTO_CREATE);
                }
            }
        }
    }

    /**
     * The lock screen's last-key time is stamped first, even when no service is bound and nothing
     * is spoken.
     */
    public static void speakText(String content) {
        MyLockScreenActivity.lastKeyTime = System.currentTimeMillis();
        AudioManager audioManager = (AudioManager) appContext.getSystemService(AUDIO_SERVICE);
        int oldVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        // start a speak task
        ttsTask = new TtsTask();
        ttsTask.b = TAG;
        ttsTask.a = content;
        ttsTask.c = com.snda.tts.service.e.g;
        if (ttsService != null) {
            try {
                int result = ttsService.a(ttsTask);
                LogUtils.log(TAG, "speak task result=" + result);
                if (result >= 0) {
                    if (pendingVolume < 0)
                        pendingVolume = oldVolume;
                    LogUtils.log(TAG, "speak task is successfully");
                } else {
                    LogUtils.log(TAG, "speak task is failed");
                }
            } catch (RemoteException e) {
                // we aren't bound, we should try to bind to a service
                e.printStackTrace();
                int result = ttsManager.a("com.snda.tts.service");
                Log.i(TAG, result + "");
                if (result >= 4) {
                    // try to bind to the tts service
                    Intent tService = new Intent("com.snda.tts.service.TtsService");
                    // A service intent must name its package on Android 5 and later.
                    tService.setPackage("com.snda.tts.service");
                    appContext.bindService(tService, ttsConnection, Context.BIND_AUTO_CREATE);
                }
            }
        } else {
            int result = ttsManager.a("com.snda.tts.service");
            Log.e(TAG, result + "");
            if (result >= 4) {
                // try to bind to the tts service
                Intent tService = new Intent("com.snda.tts.service.TtsService");
                // A service intent must name its package on Android 5 and later.
                tService.setPackage("com.snda.tts.service");
                appContext.bindService(tService, ttsConnection, Context.BIND_AUTO_CREATE);
            }
        }

        // restore the previous music volume now if nothing was queued; otherwise TtsReceiver
        // restores it when the task ends
        if (pendingVolume < 0)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldVolume, 0);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (ttsService != null)
            try {
                ttsService.b(TAG);
                // Unbinding happens only when ttsService is set, and an exception from it is
                // caught by the general catch below.
                unbindService(ttsConnection);
            } catch (RemoteException e) {
                Log.i(TAG, e.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Unregisters broadcast receivers
        unregisterReceiver(ttsReceiver);
        unregisterReceiver(packageReceiver);
    }

    /**
     * Each call replaces ttsManager with a new one. Binding is attempted only while ttsService is
     * null and a returns 4 or more.
     */
    final void initTts() {
        LogUtils.info(TAG, "initTts");
        ttsManager = new com.snda.tts.service.d(LauncherApplicationNew.this);
        if (ttsService == null) {
            int result = ttsManager.a("com.snda.tts.service");
            Log.i(TAG, result + "");
            if (result >= 4) {
                // try to bind to the tts service
                Intent tService = new Intent("com.snda.tts.service.TtsService");
                // A service intent must name its package on Android 5 and later.
                tService.setPackage("com.snda.tts.service");
                appContext.bindService(tService, ttsConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppInitializer.initialize(getApplicationContext());
        // Must be assigned before initTts and the service intent below, both of which use
        // appContext.
        appContext = this;

        // Registers receiver for package changes
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);

        // Registers receiver for TTS
        IntentFilter ttsFilter = new IntentFilter(TAG);
        ttsFilter.addAction(com.snda.tts.service.e.e);
        ttsFilter.addAction(com.snda.tts.service.e.f);
        registerReceiver(ttsReceiver, ttsFilter);

        initTts();

        // The field initializer has already run, so this is null on first entry. init runs whether
        // or not the manager was just created.
        if (mapManager == null) {
            mapManager = new BMapManager(this);
        }

        mapManager.init("YOUR_BAIDU_MAP_KEY", new MapGeneralListener());
        // Starts background service for caching data
        dataCacheIntent = new Intent(appContext, DataCacheService.class);
        startService(dataCacheIntent);

    }

    BMapManager mapManager = null;

    /**
     * The TTS service finished or stopped a task (or this app's own tag was sent): no page is being
     * read any more, and the weather pages repaint.
     */
    static final class TtsReceiver extends BroadcastReceiver {
        private final LauncherApplicationNew app;

        TtsReceiver(LauncherApplicationNew app) {
            this.app = app;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (pendingVolume >= 0) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, pendingVolume, 0);
                pendingVolume = -1;
            }
            currentPage = -1;
            Intent update = new Intent();
            update.setAction(WeatherActivity2.updateAction);
            app.sendBroadcast(update);
        }
    }

    /** The TTS app was installed, changed or removed: the TTS client starts over. */
    static final class PackageChangeReceiver extends BroadcastReceiver {
        private final LauncherApplicationNew app;

        PackageChangeReceiver(LauncherApplicationNew app) {
            this.app = app;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getData() != null
                    && "com.snda.tts.service".equals(intent.getData().getSchemeSpecificPart())) {
                ttsService = null;
                app.initTts();
            }
        }
    }

    /** Holds the bound TTS service while the binding lasts. */
    static final class TtsServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName name, IBinder service) {
            ttsService = com.snda.tts.service.a_2.Stub.asInterface(service);
        }

        public void onServiceDisconnected(ComponentName name) {
            ttsService = null;
        }
    }

    /** The map engine's network and key-check events, logged. */
    static final class MapGeneralListener implements MKGeneralListener {
        public void onGetNetworkState(int error) {
            Log.i(TAG, "map network state " + error);
        }

        public void onGetPermissionState(int error) {
            Log.i(TAG, "map key state " + error);
        }
    }

}
