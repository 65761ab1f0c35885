/*
 * A started background service that speaks text through a shared speech synthesizer, turns network
 * changes into its own broadcasts, and does one-time launcher setup. Commands arrive as broadcasts
 * handled by broadcastReceiver, which picks a read path from the intent extras. playStart hands
 * text to the synthesizer with mTtsListener, whose onCompleted calls playEnd to either speak an
 * incoming message again or reset reading state and broadcast refreshes. The incoming-message
 * fields and the static reading ids in MmsManager and LauncherApplication are the state these
 * paths share.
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
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;

import com.eldevan.newscenterlib.weather.WeatherMain;
import com.eldevan.newscenterlib.weather.WeatherManager;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.LockScreen.MyLockScreenActivity;
import com.calnonor.qlauncher.LockScreen.MyLockScreenService;
import com.calnonor.qlauncher.contact.numberbelong.AssetsDatabaseManager;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.mms.ContactsListCache;
import com.calnonor.qlauncher.mms.MmsManager;
import com.calnonor.qlauncher.mms.RecipientIdCache;
import com.calnonor.qlauncher.settings.SettingManager;

/**
 * onBind returns null, so other components reach this service only by starting it and sending
 * broadcasts.
 */
public class InitializeServiceOld extends Service {
    public static String TAG = "LazyService";
    public static String ACTION_BIND_SERVICE = "action_bind_service";
    public static String ACTION_UNBIND_SERVICE = "action_unbind_service";
    public static String ACTION_SPEAK_START = "action_speak_start";
    public static String ACTION_SPEAK_STOP = "action_speak_stop";
    /**
     * The receiver tests these extras in a fixed order (message id, weather index, incoming flag),
     * and -1 or false means the extra is absent.
     */
    public static String EXTRA_MESSAGE = "extra_message";
    public static String EXTRA_MESSAGE_ID = "extra_message_id";
    public static String EXTRA_WEATHER_INDEX = "extra_weather_index";
    public static String EXTRA_INCOMING = "extra_incoming";
    /**
     * Keeps initAll from registering the receiver and observer a second time when onStartCommand
     * runs again; onDestroy sets it back to false.
     */
    private boolean mFinishInit = false;
    private SpeechSynthesizer mSpeechSynth;
    /**
     * While true and bIncomingMessage is non-null, playEnd starts the same text again after each
     * finished utterance, so an incoming notice repeats until it is stopped or an error clears it.
     */
    public boolean bIncomingReadState;
    public String bIncomingMessage;
    private static String SYSTEM = "1";
    private static String RINGTONE = "2";
    private static String MUSIC = "3";
    private static String ALARM = "4";
    private static String CALL = "0";
    private static String NOTICE = "5";
    /**
     * Passed to ToneGenerator.startTone, so each key tone lasts 150 ms.
     */
    public static final int TONE_LENGTH_MS = 150;
    /**
     * ToneGenerator volume on its 0 to 100 scale, here 80.
     */
    public static final int TONE_RELATIVE_VOLUME = 80;
    private String mAudioType = MUSIC;
    public ToneGenerator mToneGenerator;
    /**
     * Guards mToneGenerator so creation, playing and release in onDestroy never overlap.
     */
    public Object mToneGeneratorLock = new Object();
    public boolean mDTMFToneEnabled;
    public static String TAG_AS = "RUYIUI_tuah_public";
    public static String TAG_AF = "RUYIUI_tuah_public_failed";
    
    /**
     * The three action strings below are what the receiver rebroadcasts after each connectivity
     * change, exactly one per change.
     */
    public static final String CELLULAR_NETWORK_CONNECTED  ="cellular.network.connected";
    public static final String WIRELESS_NETWORK_CONNECTED = "wireless.network.connected";
    public static final String NO_NETWORK_CONNECTION = "no.network.connected";
    
    
    /**
     * Sends an intent that carries only the action through the given context, with no extras.
     */
    private void sendBroadcast (Context context,String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ACTION_SPEAK_START.equals(action)) {
                String msg = intent.getStringExtra(EXTRA_MESSAGE);
                int messageId = intent.getIntExtra(EXTRA_MESSAGE_ID, -1);
                int weatherIndex = intent.getIntExtra(EXTRA_WEATHER_INDEX, -1);
                boolean bIncoming = intent.getBooleanExtra(EXTRA_INCOMING, false);
                // A message id wins over every other extra, and reading by id also clears any
                // pending incoming repeat.
                if (messageId != -1) {
                    bIncomingReadState = false;
                    bIncomingMessage = null;
                    readMessage(messageId, msg);
                } else if (weatherIndex != -1) {
                    bIncomingReadState = false;
                    bIncomingMessage = null;
                    readMessageWeather(weatherIndex, msg);
                } else if (bIncoming) {
                    bIncomingReadState = true;
                    bIncomingMessage = msg;
                    readMessage(msg);
                } else {
                    bIncomingReadState = false;
                    bIncomingMessage = null;
                    readMessage(msg);
                }
            } else if (ACTION_SPEAK_STOP.equals(action)) {
                stopReadMessage();
            } else if (ACTION_BIND_SERVICE.equals(action)) {
                // Speaks an empty string and then runs playEnd at once, which stops speech and
                // broadcasts the reset intents unless an incoming repeat is pending.
                readMessage("");
                playEnd();
            } else if (ACTION_UNBIND_SERVICE.equals(action)) {
                // Throws the current synthesizer away and takes a fresh one from the application
                // object before resetting state.
                mSpeechSynth.stopSpeaking();
                mSpeechSynth.destroy();
                mSpeechSynth = LauncherApplication.getInstance().getSpeechSynth();
                playEnd();
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)
                            || WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)
                            || "android.net.conn.INET_CONDITION_ACTION".equalsIgnoreCase(action)) {
                // Cellular is checked first, so when both cellular and Wi-Fi report CONNECTED only
                // CELLULAR_NETWORK_CONNECTED is sent.
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo.State wifiState = null;
                NetworkInfo.State mobileState = null;
                // getNetworkInfo can return null for a network type the device lacks, and the
                // catch leaves the state null so that type counts as disconnected.
                try {
                    wifiState = mConnectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mobileState = mConnectivityManager
                                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mobileState != null && NetworkInfo.State.CONNECTED == mobileState) {
                    // 手机网络连接成功
                	sendBroadcast(context,CELLULAR_NETWORK_CONNECTED);
                } else if (wifiState != null
                                && NetworkInfo.State.CONNECTED == wifiState) {
                    sendBroadcast(context,WIRELESS_NETWORK_CONNECTED);

                } else {   
                    // 当前无可用网络
                    sendBroadcast(context,NO_NETWORK_CONNECTION);
                }
            } 
        }

    };
    private PhoneLookupReceiver mPhoneLookupReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initAll();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // A failure while unregistering or destroying the synthesizer is caught here, so the tone
        // generator release below still runs.
        try {
            mFinishInit = false;
            unregisterReceiver(broadcastReceiver);
            if (mPhoneLookupReceiver != null) {
                getContentResolver().unregisterContentObserver(mPhoneLookupReceiver);
            }
            mSpeechSynth.stopSpeaking();
            mSpeechSynth.destroy();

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

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Registers the command and connectivity receiver, takes the synthesizer, builds the tone
     * generator and watches contacts, all on the calling thread. The slower data setup runs on a
     * worker thread.
     */
    private void initAll() {
        if (mFinishInit) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SPEAK_START);
        filter.addAction(ACTION_SPEAK_STOP);
        filter.addAction(ACTION_BIND_SERVICE);
        filter.addAction(ACTION_UNBIND_SERVICE);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("android.net.conn.INET_CONDITION_ACTION");
        registerReceiver(broadcastReceiver, filter);
        mSpeechSynth = LauncherApplication.getInstance().getSpeechSynth();
        initPlayTone();

        // With a null handler, onChange is delivered on a binder thread rather than the main
        // thread.
        mPhoneLookupReceiver = new PhoneLookupReceiver(null);
        getContentResolver().registerContentObserver(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, true,
                mPhoneLookupReceiver);

        // Loads default favorites, copies the bundled asset database, sets up the weather
        // database, and starts the lock-screen service if that setting is on. mFinishInit is set
        // without waiting for this thread to finish.
        new Thread(new Runnable() {

            @Override
            public void run() {
                LauncherProvider provider = ((LauncherApplication) getApplication())
                                .getLauncherProvider();
                if (provider != null) {
                    provider.loadDefaultFavoritesIfNecessary(0);
                }
                AssetsDatabaseManager assetsManager = new AssetsDatabaseManager();
                assetsManager.copyDatabase(InitializeServiceOld.this);
                WeatherManager.getInstance(InitializeServiceOld.this).initDB(
                        InitializeServiceOld.this);
                if (SettingManager.getInstance(InitializeServiceOld.this).getLockScreen()) {
                    startService(new Intent(InitializeServiceOld.this, MyLockScreenService.class));
                }
            }

        }).start();
        
        mFinishInit = true;
    }

    /**
     * Only onCompleted acts; the other callbacks are left empty.
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
        };

        @Override
        public void onSpeakPaused() {

        };

        @Override
        public void onSpeakResumed() {
        };

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        };

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        };

        @Override
        public void onCompleted(SpeechError error) {
            // A speech error ends the incoming repeat, so a failing engine does not keep calling
            // readMessage from playEnd.
            if (error != null) {
                bIncomingReadState = false;
                bIncomingMessage = null;
            }
            playEnd();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        };
    };

    /**
     * Speaks the incoming text again only when the repeat state is set and the preference value is
     * 1, or it is 0 and the speech service is installed. Otherwise it stops speech, clears the
     * message and weather reading ids, and sends MmsManager.ACTION_FRESH,
     * WeatherMain.ACTION_UPDATE and a weather_lockscreen broadcast so the views drop their reading
     * marks.
     */
    private void playEnd() {
        if (((SpeechUtility.getUtility().checkServiceInstalled() && LauncherSharedPreference.getInstance(this).getBaoduPositon() == 0) || LauncherSharedPreference.getInstance(this).getBaoduPositon() == 1)
                && bIncomingReadState && bIncomingMessage != null) {
            readMessage(bIncomingMessage);
        } else {
            stopSpeaking();
            MmsManager.MESSAGE_READING_ID = -1;
            sendBroadcast(new Intent(MmsManager.ACTION_FRESH));
            LauncherApplication.mMessageWeatherId = -1;
            Intent weatherIntent = new Intent();
            weatherIntent.setAction(WeatherMain.ACTION_UPDATE);
            sendBroadcast(weatherIntent);
            Intent intent = new Intent();
            intent.setAction("weather_lockscreen");
            sendBroadcast(intent);
        }
    }

    /**
     * Fetches the synthesizer again if it or the speech utility is missing, and returns without
     * speaking if none can be had. TTS parameters are applied again before every utterance.
     */
    private void playStart(int id, String msg, boolean bRead) {
        if (SpeechUtility.getUtility() == null || mSpeechSynth == null) {
            mSpeechSynth = LauncherApplication.getInstance().getSpeechSynth();
        }
        if (mSpeechSynth == null) {
            return;
        }
        LauncherApplication.getInstance().setTtsParam();
        int code = mSpeechSynth.startSpeaking(msg, mTtsListener);
        Log.d(TAG, "playStart  readMessage = " + msg + "code=" + code);
        // On code 21003 a new synthesizer is fetched for later calls, but the current text is not
        // retried.
        if (code == 21001) {
        } else if (code == 21003) {
            mSpeechSynth = LauncherApplication.getInstance().getSpeechSynth();
        }

        // Only the message-id path passes true, which marks that message as being read and tells
        // message views to refresh.
        if (bRead) {
            MmsManager.MESSAGE_READING_ID = id;
            sendBroadcast(new Intent(MmsManager.ACTION_FRESH));
        }
    }

    /**
     * Initializes tone generator to play DTMF Tones.
     */
    public void initPlayTone() {
        // Read KeyTone setting from db
        mDTMFToneEnabled = Settings.System.getInt(getContentResolver(),
                        Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
        // The generator is built only once. If the platform refuses to create it, it stays null
        // and playTone just logs and returns.
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                try {
                    mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF,
                            TONE_RELATIVE_VOLUME);
                } catch (RuntimeException e) {
                    Log.d(TAG, "Exception caught while creating local tone generator: " + e);
                    mToneGenerator = null;
                }
            }
        }
    }

    /**
     * The DTMF setting is read only in initPlayTone, so a later change takes effect only after
     * that method runs again. No tone plays in silent or vibrate ringer mode.
     */
    public void playTone() {
        if (!mDTMFToneEnabled) {
            return;
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                Log.d(TAG, "playTone: mToneGenerator == null, tone: " + 10);
                return;
            }
            mToneGenerator.startTone(ToneGenerator.TONE_DTMF_S, TONE_LENGTH_MS);
        }
    }

    /**
     * Stores the start time in MyLockScreenActivity.mLastReadTime and speaks without calling
     * stopSpeaking first. It passes id 0 with bRead false, so no message is marked as being read.
     */
    public void readMessage(String msg) {
        MyLockScreenActivity.mLastReadTime = System.currentTimeMillis();
        playStart(0, msg, false);
    }

    /**
     * Clears the incoming repeat and the message reading id, but sends no refresh broadcast,
     * unlike playEnd.
     */
    public void stopReadMessage() {
        stopSpeaking();
        bIncomingMessage = null;
        bIncomingReadState = false;
        MmsManager.MESSAGE_READING_ID = -1;
    }

    /**
     * Stops any current speech before starting, so a new message id replaces whatever was playing.
     */
    public void readMessage(int id, String msg) {
        stopSpeaking();
        playStart(id, msg, true);
    }

    /**
     * Works as a toggle. Asking again for the weather item already being read stops it and clears
     * the id. Asking for another item selects it, tells the weather view which page to show, and
     * starts speaking.
     */
    public void readMessageWeather(int index, String msg) {
        if (index == LauncherApplication.mMessageWeatherId) {
            stopSpeaking();
            LauncherApplication.mMessageWeatherId = -1;
            Intent intent = new Intent();
            intent.setAction(WeatherMain.ACTION_UPDATE);
            sendBroadcast(intent);
        } else {
            stopSpeaking();
            LauncherApplication.mMessageWeatherId = index;
            // Four weather items share a page, so integer division gives the page; for example,
            // index 9 gives page 2 and indexes 0 to 3 give page 0.
            int pageIndex = LauncherApplication.mMessageWeatherId / 4;
            Intent intent = new Intent();
            intent.setAction(WeatherMain.ACTION_UPDATE);
            intent.putExtra("pageIndex", pageIndex);
            sendBroadcast(intent);
            playStart(0, msg, false);
        }
    }

    private void stopSpeaking() {
        // Acts only while the synthesizer is speaking, and a NullPointerException thrown inside
        // stopSpeaking is ignored.
        if (mSpeechSynth != null && mSpeechSynth.isSpeaking()) {
            try {
                mSpeechSynth.stopSpeaking();
            } catch (NullPointerException e) {

            }
        }
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    /**
     * Any change under the phone-lookup URI, including its descendants, marks both the recipient
     * id cache and the contacts list cache dirty.
     */
    public class PhoneLookupReceiver extends ContentObserver {
        public PhoneLookupReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            RecipientIdCache.getInstance(InitializeServiceOld.this).setDirty();
            ContactsListCache.getInstance(InitializeServiceOld.this).setDirty();
        }
    }
}
