/*
 * Runs as a started, unbound service that, on its first start, registers one receiver for speech,
 * network and lifecycle actions, prepares a DTMF tone generator and runs one-time data setup on a
 * background thread. Speech requests pick between two sets of methods by a stored preference
 * value: 0 selects the ...Xunfei methods and any other value the ...Baidu ones. They track the
 * message, weather item or incoming text being read in shared static and instance fields. When
 * reading ends, it either replays incoming text or clears those markers and broadcasts refresh
 * intents. Network changes become one of three app-level broadcasts, and onDestroy undoes the
 * registrations and releases the tone generator.
 */
package com.calnonor.qlauncher.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;

import com.eldevan.newscenterlib.weather.WeatherMain;
import com.eldevan.newscenterlib.weather.WeatherManager;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.LockScreen.MyLockScreenActivity;
import com.calnonor.qlauncher.LockScreen.MyLockScreenService;
import com.calnonor.qlauncher.baiduyuyin.tts.sample.control.MySyntherizer;
import com.calnonor.qlauncher.contact.numberbelong.AssetsDatabaseManager;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.mms.ContactsListCache;
import com.calnonor.qlauncher.mms.MmsManager;
import com.calnonor.qlauncher.mms.RecipientIdCache;
import com.calnonor.qlauncher.settings.SettingManager;

public class InitializeService extends Service {

    public static String TAG_AS = "RUYIUI_tuah_public";
    public static String TAG_AF = "RUYIUI_tuah_public_failed";

    /**
     * Each action below is added to the filter in initAll, so the receiver only sees them after
     * the first successful start.
     */
    public static String ACTION_PERMISION_DONE = "action_permission_done";
    public static String ACTION_SPEAK_START = "action_speak_start"; //开始读短信
    public static String ACTION_SPEAK_STOP = "action_speak_stop"; //停止读短信
    public static String ACTION_BIND_SERVICE = "action_bind_service";
    public static String ACTION_UNBIND_SERVICE = "action_unbind_service";

    public static String ACTION_BAIDU_HECHENG_END = "action_baidu_hecheng_end"; //百度合成结束

    /**
     * Read by the ACTION_SPEAK_START branch, where the int extras default to -1 to mean "not
     * supplied".
     */
    public static String EXTRA_MESSAGE = "extra_message";
    public static String EXTRA_MESSAGE_ID = "extra_message_id";
    public static String EXTRA_WEATHER_INDEX = "extra_weather_index";

    public static String EXTRA_INCOMING = "extra_incoming";
    /**
     * Set together when a speak request arrives: the text is kept only when the request was
     * flagged incoming, so playEnd and playEndByBaidu can read it again.
     */
    public String bIncomingMessage;
    public boolean bIncomingReadState;

    /**
     * Guards initAll against running twice across repeated onStartCommand calls; onDestroy resets
     * it.
     */
    private boolean mFinishInit = false;

    public boolean mDTMFToneEnabled;
    public ToneGenerator mToneGenerator;
    /**
     * Guards every read and write of mToneGenerator in initPlayTone, playTone and onDestroy, so a
     * tone never starts on a released generator.
     */
    public Object mToneGeneratorLock = new Object();
    public static final int TONE_RELATIVE_VOLUME = 80;
    public static final int TONE_LENGTH_MS = 150;

    private MySyntherizer synthesizer;

    public static String TAG = "LazyService";

    private static String SYSTEM = "1";
    private static String RINGTONE = "2";
    private static String MUSIC = "3";
    private static String ALARM = "4";
    private static String NOTICE = "5";
    private static String CALL = "0";

    public static final String CELLULAR_NETWORK_CONNECTED = "cellular.network.connected";
    public static final String WIRELESS_NETWORK_CONNECTED = "wireless.network.connected";
    public static final String NO_NETWORK_CONNECTION = "no.network.connected";

    /**
     * Sends a bare intent that carries only the action string, used for the three network-state
     * broadcasts.
     */
    private void sendBroadcast(Context context, String intentAction) {
        final Intent intent = new Intent();
        intent.setAction(intentAction);
        context.sendBroadcast(intent);
    }

    private String mAudioType = MUSIC;

    /**
     * Dispatches on the action string; the branches are exclusive, so each broadcast runs at most
     * one handler.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Read fresh on every broadcast, so a changed preference takes effect on the next
            // speak or stop request.
            int baoduPositon = LauncherSharedPreference.getInstance(context).getBaoduPositon();
            if (ACTION_PERMISION_DONE.equals(action)) {
                try {
                    // Registered only after this action arrives, using the observer created in
                    // initAll, so contact changes mark the recipient caches dirty from then on.
                    context.getContentResolver().registerContentObserver(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            true, mPhoneLookupReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (ACTION_SPEAK_START.equals(action)) {
                String message = intent.getStringExtra(EXTRA_MESSAGE);
                int messageId = intent.getIntExtra(EXTRA_MESSAGE_ID, -1);
                int weatherIndex = intent.getIntExtra(EXTRA_WEATHER_INDEX, -1);
                boolean bIncoming = intent.getBooleanExtra(EXTRA_INCOMING, false);

                Log.e("jinhuan", "InitializeService message=" + message + ",messageId=" + messageId + ",weatherIndex=" + weatherIndex + ",bIncoming=" + bIncoming);
                // Precedence is message id, then weather index, then plain text. A request
                // carrying both ids is treated as a message read, and the weather index is
                // ignored.
                if (messageId != -1) {
                    bIncomingReadState = false;
                    bIncomingMessage = null;
                    // Message and weather reads clear any pending incoming text first, so an
                    // earlier incoming read is not replayed after them.
                    if (baoduPositon == 0) {
                        readMessageByXunfei(messageId, message);
                    } else {
                        readMessageByBaidu(messageId, message);
                    }
                } else if (weatherIndex != -1) {
                    bIncomingReadState = false;
                    bIncomingMessage = null;
                    if (baoduPositon == 0) {
                        readMessageWeatherByXunfei(weatherIndex, message);
                    } else {
                        readMessageWeatherByBaidu(weatherIndex, message);
                    }
                } else {
                    // Only here is the text kept for replay; both branches then call the
                    // single-argument read, which also stamps MyLockScreenActivity.mLastReadTime.
                    if (bIncoming) {
                        bIncomingReadState = true;
                        bIncomingMessage = message;
                        if (baoduPositon == 0) {
                            readMessageByXunfei(message);
                        } else {
                            readMessageByBaidu(message);
                        }
                    } else {
                        bIncomingReadState = false;
                        bIncomingMessage = null;
                        if (baoduPositon == 0) {
                            readMessageByXunfei(message);
                        } else {
                            readMessageByBaidu(message);
                        }
                    }
                }
            } else if (ACTION_SPEAK_STOP.equals(action)) {
                // The ...Xunfei stop always runs and also clears the incoming state and
                // MESSAGE_READING_ID; the ...Baidu synthesizer is stopped only when that path is
                // selected.
                stopReadMessageByXunfei();
                if (baoduPositon != 0) {
                    stopByBaidu();
                }
            } else if (ACTION_BIND_SERVICE.equals(action)) {
                // Starts an empty read and then runs playEnd, which either replays kept incoming
                // text or clears the reading markers and refreshes.
                readMessageByXunfei("");
                playEnd();
            } else if (ACTION_UNBIND_SERVICE.equals(action)) {
                playEnd();
            } else if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)
                    || WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)
                    || "android.net.conn.INET_CONDITION_ACTION".equalsIgnoreCase(action)) {

                android.net.ConnectivityManager connMgr = (android.net.ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                // Wifi
                android.net.NetworkInfo.State wifiState = null;
                // Mobile network
                android.net.NetworkInfo.State mobileState = null;
                // getNetworkInfo can return null on devices without that radio, and the exception
                // is caught. Each read is caught on its own, so a missing Wi-Fi radio does not skip
                // the mobile read.
                try {
                    wifiState = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mobileState = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Exactly one of the three broadcasts goes out per event. Wi-Fi wins when both
                // networks report CONNECTED.
                if (wifiState != null && android.net.NetworkInfo.State.CONNECTED == wifiState) {
                    sendBroadcast(context, WIRELESS_NETWORK_CONNECTED);
                } else if (mobileState != null && android.net.NetworkInfo.State.CONNECTED == mobileState) {
                    sendBroadcast(context, CELLULAR_NETWORK_CONNECTED);
                } else {
                    sendBroadcast(context, NO_NETWORK_CONNECTION);
                }
            } else if (action.equals(ACTION_BAIDU_HECHENG_END)) {
                playEndByBaidu();
            }
        }
    };


    public void onTrimMemory(int level) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Created in initAll and registered only on ACTION_PERMISION_DONE, so it may be non-null yet
     * never registered.
     */
    private PhoneLookupReceiver mPhoneLookupReceiver;

    public void onDestroy() {
        try {
            // Cleared first so that if the service object were started again, initAll would run
            // its setup again.
            mFinishInit = false;
            if (mPhoneLookupReceiver != null) {
                getContentResolver().unregisterContentObserver(mPhoneLookupReceiver);
            }
            // Throws if the receiver was never registered; the catch keeps onDestroy going so the
            // tone generator below is still released.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
        super.onDestroy();
    }

    public void onLowMemory() {
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            initAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    public void onCreate() {
        super.onCreate();
    }

    /**
     * Does its work only once per instance. mFinishInit is set at the end, so if a step throws,
     * the next onStartCommand runs the whole setup again.
     */
    private void initAll() {
        if (mFinishInit) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PERMISION_DONE);
        filter.addAction(ACTION_SPEAK_START);
        filter.addAction(ACTION_SPEAK_STOP);
        filter.addAction(ACTION_BIND_SERVICE);
        filter.addAction(ACTION_UNBIND_SERVICE);
        filter.addAction(ACTION_BAIDU_HECHENG_END);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.INET_CONDITION_ACTION");
        // From API 33 (TIRAMISU) a receiver registered at runtime must declare whether it is
        // exported; this one is not exported to other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
        // May still be null here; speak fetches it again lazily before use.
        synthesizer = LauncherApplication.getInstance().getBaiduSynthesizer();

        initPlayTone();
        mPhoneLookupReceiver = new PhoneLookupReceiver(null);
        // Runs the favorites load, the two database copies and the lock-screen check off the main
        // thread. The lock-screen service is started only after these copies finish.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                LauncherProvider lp = ((LauncherApplication) getApplication()).getLauncherProvider();
                if (lp != null)
                    lp.loadDefaultFavoritesIfNecessary(0);
                //拷贝收集号码归属地数据
                new AssetsDatabaseManager().copyDatabase(InitializeService.this);

                //拷贝天气城市数据
                WeatherManager.getInstance(InitializeService.this).initDB(InitializeService.this);
                boolean bLock = SettingManager.getInstance(InitializeService.this).getLockScreen();
                if (bLock) {
                    InitializeService.this.startService(new Intent(InitializeService.this, MyLockScreenService.class));
                }
            }
        });
        thread.start();

        mFinishInit = true;
    }


    /**
     * Ignores the selfChange flag and marks both recipient caches dirty on every contact change.
     */
    public class PhoneLookupReceiver extends ContentObserver {

        public PhoneLookupReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            RecipientIdCache.getInstance(InitializeService.this).setDirty();
            ContactsListCache.getInstance(InitializeService.this).setDirty();
        }

    }

    /**
     * 朗读结束：来电信息继续重读，否则清除朗读状态并刷新界面
     */
    private void playEnd() {
        // Replays the kept incoming text when the preference is 0 or 1 and incoming state is set.
        // Otherwise it clears MESSAGE_READING_ID and mMessageWeatherId to -1 and sends three
        // refresh broadcasts so message and weather views drop their "reading" marks.
        if ((LauncherSharedPreference.getInstance(this).getBaoduPositon() == 0 || LauncherSharedPreference.getInstance(this).getBaoduPositon() == 1) && bIncomingReadState && bIncomingMessage != null) {
            readMessageByXunfei(bIncomingMessage);
        } else {
            stopSpeakingByXunfei();
            MmsManager.MESSAGE_READING_ID = -1;
            Intent intentFresh = new Intent(MmsManager.ACTION_FRESH);
            sendBroadcast(intentFresh);
            LauncherApplication.mMessageWeatherId = -1;
            Intent intentSmallWeather = new Intent();
            intentSmallWeather.setAction(WeatherMain.ACTION_UPDATE);
            sendBroadcast(intentSmallWeather);
            Intent intentWeatherModel = new Intent();
            intentWeatherModel.setAction("weather_lockscreen");
            sendBroadcast(intentWeatherModel);
        }
    }

    public void initPlayTone() {
        // The setting defaults to 1 when it is absent, so tones count as enabled unless the user
        // turned them off.
        mDTMFToneEnabled = Settings.System.getInt(getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
        synchronized (mToneGeneratorLock) {
            // Creates the generator once; if the constructor throws, the field stays null and
            // playTone logs and skips instead of failing.
            if (mToneGenerator == null) {
                try {
                    int stream;

                    stream = AudioManager.STREAM_DTMF;

                    mToneGenerator = new ToneGenerator(stream, TONE_RELATIVE_VOLUME);
                } catch (RuntimeException e) {
                    Log.d(TAG, "Exception caught while creating local tone generator: " + e);
                    mToneGenerator = null;
                }
            }
        }
    }

    /**
     * Plays a short DTMF tone of TONE_LENGTH_MS (150 ms), but not when dial tones are disabled or
     * the ringer is silent or on vibrate.
     */
    public void playTone() {
        if (!mDTMFToneEnabled) {
            return;
        }
        AudioManager audioManager =
                (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                Log.d(TAG, "playTone: mToneGenerator == null, tone: 10");
                return;
            }
            mToneGenerator.startTone(ToneGenerator.TONE_DTMF_S, TONE_LENGTH_MS);
        }
    }

    /**
     * Plain-text entry point: stamps the last read time and passes messageId 0 with the incoming
     * flag false.
     */
    public void readMessageByXunfei(String message) {
        MyLockScreenActivity.mLastReadTime = System.currentTimeMillis();
        playStart(0, message, false);
    }

    public void stopReadMessageByXunfei() {
        stopSpeakingByXunfei();
        bIncomingMessage = null;
        bIncomingReadState = false;
        MmsManager.MESSAGE_READING_ID = -1;
    }

    /**
     * Passes true for the id-based read so playStart receives the message id; the separate
     * incoming-text replay always goes through the single-argument overload.
     */
    public void readMessageByXunfei(int messageId, String message) {
        stopSpeakingByXunfei();
        playStart(messageId, message, true);
    }

    public void readMessageWeatherByXunfei(int weatherIndex, String message) {
        // Acts as a toggle: asking for the weather index already being read stops reading and
        // resets the marker to -1, while any other index becomes the new marker.
        if (weatherIndex == LauncherApplication.mMessageWeatherId) {
            stopSpeakingByXunfei();
            LauncherApplication.mMessageWeatherId = -1;
            Intent intentSmallWeather = new Intent();
            intentSmallWeather.setAction(WeatherMain.ACTION_UPDATE);
            sendBroadcast(intentSmallWeather);
        } else {
            stopSpeakingByXunfei();
            LauncherApplication.mMessageWeatherId = weatherIndex;
            // Integer division by 4 gives the page sent with the update, e.g. weather index 9
            // gives page 2 and index 3 gives page 0.
            int pageIndex = LauncherApplication.mMessageWeatherId / 4;
            Intent intentSmallWeather = new Intent();
            intentSmallWeather.setAction(WeatherMain.ACTION_UPDATE);
            intentSmallWeather.putExtra("pageIndex", pageIndex);
            sendBroadcast(intentSmallWeather);
            playStart(0, message, false);
        }
    }

    public void readMessageByBaidu(String message) {
        MyLockScreenActivity.mLastReadTime = System.currentTimeMillis();
        playStartByBaidu(0, message, false);
    }

    /**
     * Unlike readMessageByXunfei(int, String), this does not stop the current speech first before
     * starting the new text.
     */
    public void readMessageByBaidu(int messageId, String message) {
        playStartByBaidu(messageId, message, true);
    }

    public void readMessageWeatherByBaidu(int weatherIndex, String message) {
        if (weatherIndex == LauncherApplication.mMessageWeatherId) {
            stopByBaidu();
            LauncherApplication.mMessageWeatherId = -1;
            Intent intentSmallWeather = new Intent();
            intentSmallWeather.setAction(WeatherMain.ACTION_UPDATE);
            sendBroadcast(intentSmallWeather);
        } else {
            // The ...Baidu variant sets the new marker without stopping the current speech, unlike
            // readMessageWeatherByXunfei.
            LauncherApplication.mMessageWeatherId = weatherIndex;
            int pageIndex = LauncherApplication.mMessageWeatherId / 4;
            Intent intentSmallWeather = new Intent();
            intentSmallWeather.setAction(WeatherMain.ACTION_UPDATE);
            intentSmallWeather.putExtra("pageIndex", pageIndex);
            sendBroadcast(intentSmallWeather);
            playStartByBaidu(0, message, false);
        }
    }

    private void stopSpeakingByXunfei() {
    }

    private void playStart(int messageId, String text, boolean bIncoming) {
    }

    /**
     * Speaks first, then, for id-based reads only, records the message id and broadcasts
     * ACTION_FRESH so the list can show which message is being read.
     */
    private void playStartByBaidu(int messageId, String text, boolean bIncoming) {
        speak(text);
        if (bIncoming) {
            MmsManager.MESSAGE_READING_ID = messageId;
            Intent intentFresh = new Intent(MmsManager.ACTION_FRESH);
            sendBroadcast(intentFresh);
        }
    }

    private void stopByBaidu() {
        try {
            // stop returns a status code that checkResult logs when it is non-zero; a null
            // synthesizer throws into the catch, so stopping never propagates an exception.
            int result = synthesizer.stop();
            checkResult(result, "stop");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void speak(String text) {
        try {
            // Fetches the synthesizer again if initAll has not supplied one, so a speak request
            // still works if it was null at setup time.
            if (synthesizer == null) {
                synthesizer = LauncherApplication.getInstance().getBaiduSynthesizer();
            }
            int result = synthesizer.speak(text);
            checkResult(result, "speak");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 检查百度语音的结果
     */
    private void checkResult(int result, String method) {
        // Status 0 counts as success; any other code is logged with the method name so stop and
        // speak failures can be told apart.
        if (result != 0) {
            Log.e(TAG, " +result:" + result
                    + ",method:" + method + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ");
        }
    }

    /**
     * Triggered by ACTION_BAIDU_HECHENG_END. Incoming text is replayed whenever it is kept, so
     * incoming reads repeat until a stop request clears the state. Otherwise it stops the
     * synthesizer, resets both reading markers to -1 and sends the three refresh broadcasts that
     * playEnd sends.
     */
    private void playEndByBaidu() {
        if (bIncomingReadState && bIncomingMessage != null) {
            readMessageByBaidu(bIncomingMessage);
        } else {
            stopByBaidu();
            MmsManager.MESSAGE_READING_ID = -1;
            Intent intentFresh = new Intent(MmsManager.ACTION_FRESH);
            sendBroadcast(intentFresh);
            LauncherApplication.mMessageWeatherId = -1;
            Intent intentSmallWeather = new Intent();
            intentSmallWeather.setAction(WeatherMain.ACTION_UPDATE);
            sendBroadcast(intentSmallWeather);
            Intent intentWeatherModel = new Intent();
            intentWeatherModel.setAction("weather_lockscreen");
            sendBroadcast(intentWeatherModel);
        }
    }

}
