/*
 * Runs an SOS session screen. onCreate takes a wake lock, shows the screen over the lock screen
 * and disables the keyguard. It then starts countdowns that place the emergency call and text the
 * SMS numbers when they run out, and with the sosModeExtra extra it also starts a looping siren
 * and a flash strobe. The countdowns are CountDownTimers on the main thread that reach back into
 * this activity's views. The strobe runs on a worker thread that polls the static isPlaying flag,
 * which startAlarm and stopAlarm set and clear. The stop button, back key, StopReceiver and
 * onDestroy all stop the timers, siren and flash, through stopAll or the same steps. The receiver
 * is registered in onResume and unregistered in onPause.
 */
package com.calnonor.qlauncher.subactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * 求救界面：拨打求救电话、发送求救短信、警笛
 */
public class SosShowActivity extends Activity implements OnClickListener {
	// 基础参数
	Context context;
	/**
	 * Boolean extra; true starts the siren, its timer and the flash strobe as soon as the screen
	 * opens.
	 */
	public static String sosModeExtra = "sos_mode";
	public static String enterMainExtra = "enter_main";// 进入主界面
	/**
	 * Static, so it is shared by every instance: false while the siren plays, and set back to true
	 * by stopAlarm and stopAll.
	 */
	public static boolean sosIdle = true;
	// 根界面
	private LinearLayout rootLayout;
	private RelativeLayout titleBar;
	private TextView titleText;
	private TextView hintText;
	// 闪灯按钮
	private RelativeLayout flashButton;
	private TextView flashText;
	private ImageView flashIcon;
	// 电话按钮
	private RelativeLayout callButton;
	TextView callStatusText;
	private TextView callLabelText;
	// 短信按钮
	private RelativeLayout smsButton;
	TextView smsStatusText;
	TextView smsLabelText;
	// 停止按钮
	private RelativeLayout stopButton;

	/**
	 * All three timers are built in onCreate to last AppSettings.sosCountdown seconds, with a tick
	 * every second.
	 */
	private AlarmTimer alarmTimer;
	private CallTimer callTimer;
	private SmsTimer smsTimer;

	/**
	 * Opened by WorkerRunnable's thread the first time it is needed, and released by stopAll or
	 * the stop button.
	 */
	Camera camera = null;
	Camera.Parameters cameraParams = null;
	private MediaPlayer mediaPlayer = null;// 播放音乐用

	/**
	 * Built at the end of onCreate from the stored message, plus the location when enabled;
	 * sendSms sends it.
	 */
	private String messageText = null;
	public static String noSosExtra = "tag_nosos";

	private static String warningToneFile = "warningtone_buzz.mp3";// 警笛声

	/**
	 * Static flag that WorkerRunnable's loop polls; it is true from a successful startAlarm until
	 * stopAlarm.
	 */
	public static boolean isPlaying = false;
	private boolean sirenOn = false;// 警笛状态
	/**
	 * Copied from sosModeExtra; the stop button turns the flash off only when this is set.
	 */
	private boolean useFlash;

	private String logTag = SosShowActivity.class.getSimpleName();

	private WakeLock wakeLock;// 唤醒锁
	private KeyguardLock keyguardLock;// 锁屏

	public static int stateNone = -1;
	public static int stateIdle = 0;// 空闲
	public static int stateRunning = 1;// 运行
	public static int stateStopped = 2;// 结束
	int state = stateNone;

	/**
	 * Registered in onResume and unregistered in onPause, so it only receives while the screen is
	 * in the foreground.
	 */
	private BroadcastReceiver stopReceiver = new StopReceiver(this);

	/**
	 * A number counts as set only when its feature is enabled and the stored value is non-null
	 * (AppSettings gives null for an emptied one). A set entry shows an empty status and a black label. An
	 * unset one shows not_set_value and a grey label.
	 */
	@SuppressLint("ResourceAsColor")
	private void refreshStatus() {
		// 电话设置信息读取
		if (AppSettings.isSosCallEnabled(context)
				&& AppSettings.getSosPhone(context) != null) {
			callStatusText.setVisibility(View.VISIBLE);
			callLabelText.setTextColor(Color.BLACK);
			callStatusText.setText("");
		} else {
			callStatusText.setText(getString(R.string.not_set_value));
			callStatusText.setVisibility(View.VISIBLE);
			callLabelText.setTextColor(getResources().getColor(
					R.color.sos_gray_text));
		}
		// 短信设置信息读取
		if (AppSettings.isSosSmsEnabled(context)
				&& AppSettings.getSosSmsNumbers(context) != null) {
			// Only the SMS branch resets the label text, so a "sending" or "sent" label goes back
			// to the plain SOS label on every resume.
			smsLabelText.setVisibility(View.VISIBLE);
			smsLabelText.setText(getResources().getString(R.string.sos));
			smsLabelText.setTextColor(Color.BLACK);
			smsStatusText.setText("");
		} else {
			smsStatusText.setText(getString(R.string.not_set_value));
			smsStatusText.setVisibility(View.VISIBLE);
			smsLabelText.setTextColor(getResources().getColor(
					R.color.sos_gray_text));
		}
	}

	/**
	 * 启动警报，鸣响
	 * */
	private void startAlarm() {
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Raises the music stream to its maximum before the player is created, with no flags, so
		// no volume UI is shown.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

		// MediaPlayer.create gives null when the sound cannot be prepared; setLooping then throws,
		// the outer catch takes it, and none of the flags below change.
		mediaPlayer = MediaPlayer.create(context, R.raw.fire_siren);
		AudioManager audioManager2 = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		try {
			mediaPlayer.setLooping(true);
			int musicVol = audioManager2.getStreamVolume(AudioManager.STREAM_MUSIC);
			int alarmVol = audioManager2
					.getStreamVolume(AudioManager.STREAM_ALARM);
			int notifyVol = audioManager2
					.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			int systemVol = audioManager2.getStreamVolume(AudioManager.STREAM_SYSTEM);
			int ringVol = audioManager2.getStreamVolume(AudioManager.STREAM_RING);
			int callVol = audioManager2
					.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			List<Integer> alValues = new ArrayList<Integer>();
			alValues.add(musicVol);
			alValues.add(alarmVol);
			alValues.add(notifyVol);
			alValues.add(systemVol);
			alValues.add(ringVol);
			alValues.add(callVol);
			// Sorted loudest first, so index 0 holds the highest of the six stream volumes.
			// Example: 7, 15, 3, ... gives 15.
			Collections.sort(alValues, new VolumeComparator());
			if (mediaPlayer != null) {
				try {
					mediaPlayer.setVolume(alValues.get(0), alValues.get(0));// 设置
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
			mediaPlayer.start();

			// The flags change only after start succeeds, so the strobe thread never sees
			// isPlaying true without a playing siren.
			sosIdle = false;
			isPlaying = true;
			this.flashText.setText(getString(R.string.turn_on_flash));
			sirenOn = true;
			flashIcon.setBackgroundResource(R.drawable.flash_on);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止警报鸣响
	 */
	final void stopAlarm() {
		// Does nothing when no player exists, so calling it a second time changes nothing.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				// Clearing isPlaying ends WorkerRunnable's loop within about 500 ms, and that loop
				// then turns the flash off.
				isPlaying = false;
				sosIdle = true;
				this.flashText.setText(getString(R.string.turn_off_flash));
				sirenOn = false;
				flashIcon.setBackgroundResource(R.drawable.flash_off);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 结束一切，释放资源
	 */
	final void stopAll() {
		// The flag is set before any cleanup is tried, so it is recorded even if a step below
		// throws.
		AppSettings.sosStopped = true;
		// The exception is ignored, and a throw from one cancel skips the cancels after it.
		try {
			callTimer.cancel();
			smsTimer.cancel();
			alarmTimer.cancel();
		} catch (Exception e) {
		}
		stopAlarm();
		try {
			sosIdle = true;
			// When the strobe never ran, camera is still null; the NullPointerException is caught
			// and printed, so stopAll still returns normally.
			cameraParams = camera.getParameters();
			cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(cameraParams);
			camera.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送短信息
	 */
	public final void sendSms(String phoneNumber) {
		boolean isSimExists = AppUtils.hasSimCard(context);
		// Without a SIM, only a toast is shown and nothing is sent.
		if (!isSimExists) {
			ToastUtils
					.show(context, getResources().getString(R.string.load_sim_card));
		} else {
			try {
				SmsManager manager = SmsManager.getDefault();
				ArrayList<String> divideContents = manager.divideMessage(messageText);
				int divideSize = divideContents.size();
				// When the message gives no parts, five spaces are sent instead, so the send call
				// gets at least one part.
				if (divideSize == 0) {
					divideContents = manager.divideMessage("     ");
					divideSize = divideContents.size();
				}
				ArrayList<PendingIntent> sentPendingIntents = new ArrayList<PendingIntent>(
						divideSize);
				// 处理返回的发送状态
				for (int i = 0; i < divideSize; i++) {
					Intent sendIntent = new Intent();
					// Only the last part's intent carries the sent action and the address and
					// body. Example: with three parts only index 2 does; parts 0 and 1 get empty
					// broadcast intents.
					if (i == divideSize - 1) {
						sendIntent.setAction(AppSettings.smsSentAction);
						sendIntent.putExtra(MmsReceiver.sendAddressKey, phoneNumber);
						sendIntent.putExtra(MmsReceiver.sendBodyKey, messageText);
					}
					// Android 12 and later refuse a PendingIntent without a mutability flag.
					sentPendingIntents.add(PendingIntent.getBroadcast(context, new Random().nextInt(),
							sendIntent, PendingIntent.FLAG_IMMUTABLE));
				}
				// 发送
				manager.sendMultipartTextMessage(phoneNumber, null, divideContents,
						sentPendingIntents, null);
			} catch (Exception e) {
				e.printStackTrace();
				// 短信发送失败提示
				View view = getLayoutInflater().inflate(
						R.layout.toast_item_1line, null);
				TextView couldRetry = (TextView) view.findViewById(R.id.toast_text);
				couldRetry.setText(context.getResources().getString(
						R.string.sos_sms_sent_wrong));
				Toast toast = new Toast(context);
				toast.setGravity(Gravity.CENTER, 0, 10);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(view);
				toast.show();
			}
		}
	}

	/**
	 * 开启工作线程
	 */
	final void startWorker() {
		// Each call starts a new thread; AlarmTimer makes this call at most once per timer.
		new Thread(new WorkerRunnable(this)).start();
	}

	/**
	 * 关闭应用
	 */
	@Override
	public void onBackPressed() {
		// super finishes the activity, then the stop broadcast goes out and stopAll runs;
		// onDestroy runs stopAll again later.
		super.onBackPressed();
		Intent i = new Intent();
		i.setAction("ACTION_STOP");
		context.sendBroadcast(i);
		this.stopAll();
	}

	@Override
	public void onClick(View v) {
		int i;
		switch (v.getId()) {
		case R.id.sos_call_btn:// call
			// Tapping call skips the countdown: it calls at once when a number is set, and
			// otherwise opens the SOS settings screen.
			callTimer.cancel();
			callStatusText.setVisibility(View.GONE);
			callStatusText.setText("");
			if (AppSettings.isSosCallEnabled(
					this.context) && AppSettings.getSosPhone(this.context) != null) {
				// ACTION_CALL dials without asking the user and needs the CALL_PHONE permission.
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:"
								+ AppSettings.getSosPhone(
										this.context)));
				this.startActivity(intent);
				return;
			}
			Intent i_call = new Intent();
			i_call.setClass(this.context, RuyiSettingMainSos.class);
			i_call.putExtra(RuyiSettingMainSos.EXTRA_MODE_SOS_SHOW, true);
			i_call.putExtra(RuyiSettingMainSos.EXTRA_MODE_FINISH, true);
			this.startActivityForResult(i_call, 0);
			break;
		case R.id.sos_sms_btn:// sms
			// Tapping SMS cancels the countdown and sends at once, as the timer would. Example:
			// "111,222," splits into "111" and "222", because String.split drops trailing empty
			// strings.
			smsTimer.cancel();
			smsStatusText.setVisibility(View.GONE);
			smsStatusText.setText("");
			if (AppSettings.isSosSmsEnabled(this.context)
					&& AppSettings.getSosSmsNumbers(this.context) != null) {
				String smsNumberSettings = AppSettings.getSosSmsNumbers(this.context);
				if (smsNumberSettings != null) {
					String[] smsNumbers = smsNumberSettings.split(",");
					if (smsNumbers != null) {
						for (i = 0; i < smsNumbers.length; i++) {
							sendSms(smsNumbers[i]);
						}
						// The label shows "sending" now; SmsSendThread switches it to "sent" about
						// 3 seconds later.
						new SmsSendThread(this).start();
						smsLabelText.setText(getResources().getString(R.string.sos_sending));
						return;
					}
				}
			} else {
				Intent i_sms = new Intent();
				i_sms.setClass(this.context, RuyiSettingMainSos.class);
				i_sms.putExtra(RuyiSettingMainSos.EXTRA_MODE_SOS_SHOW, true);
				i_sms.putExtra(RuyiSettingMainSos.EXTRA_MODE_FINISH, true);
				this.startActivityForResult(i_sms, 0);
			}
			break;
		case R.id.sos_siren_button:// 警笛闪烁
			// Starting the siren here does not start the strobe, since only AlarmTimer's first
			// tick starts WorkerRunnable.
			if (!sirenOn) {// 未播放
				startAlarm();
			} else {
				// 当前在播放，关闭
				Intent stopIntent = new Intent();
				stopIntent.setAction("ACTION_STOP");
				this.context.sendBroadcast(stopIntent);
				this.stopAlarm();
				return;
			}
			break;
		case R.id.stop_button:// 停止
			// 通知其它广播，关闭定时器、停止警报
			AppSettings.sosStopped = true;
			Intent stopBroadcast = new Intent();
			stopBroadcast.setAction("ACTION_STOP");
			this.context.sendBroadcast(stopBroadcast);
			// 关闭定时器
			callTimer.cancel();
			smsTimer.cancel();
			callStatusText.setVisibility(View.GONE);
			callStatusText.setText("");
			smsStatusText.setVisibility(View.GONE);
			smsStatusText.setText("");
			alarmTimer.cancel();
			// 停止警报
			stopAlarm();
			// 关闭闪灯
			if (useFlash) {
				try {
					sosIdle = true;
					cameraParams = camera.getParameters();
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(cameraParams);
					camera.release();
					sosIdle = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 退出
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.init();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.sos_show);

		context = this;

		/**
		 * 根界面
		 */
		rootLayout = (LinearLayout) findViewById(R.id.content_layout);
		titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		titleText = (TextView) findViewById(R.id.titlebar_message);
		titleText.setText(getResources().getString(R.string.now_need_help));
		ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
		//是否从主界面进入
		boolean isEnterMain=this.getIntent().getBooleanExtra(enterMainExtra, false);
		if(isEnterMain){
			backButton.setVisibility(View.VISIBLE);
		}else{
			backButton.setVisibility(View.GONE);
		}
		// The on-screen back button goes through the same stop path as the back key.
		backButton.setOnClickListener(new BackClickListener4(this));

		flashIcon = (ImageView) findViewById(R.id.sos_siren_image);
		flashIcon.setBackgroundResource(R.drawable.flash_off);

		callLabelText = (TextView) findViewById(R.id.sos_call_label);
		smsLabelText = (TextView) findViewById(R.id.sos_sms_label);
		hintText = (TextView) findViewById(R.id.sos_hint_text);
		
		// 电话功能(包括初始化其状态)
		callButton = (RelativeLayout) findViewById(R.id.sos_call_btn);
		// The timers are built before their status views are looked up, which is fine because they
		// only touch those views once started.
		callTimer = new CallTimer(this, AppSettings.sosCountdown);
		smsTimer = new SmsTimer(this, AppSettings.sosCountdown);
		
		callStatusText = (TextView) findViewById(R.id.sos_call_status);
		callButton.setOnClickListener(this);
		// 短信功能
		smsButton = (RelativeLayout) findViewById(R.id.sos_sms_btn);
		smsStatusText = (TextView) findViewById(R.id.sos_sms_status);
		smsButton.setOnClickListener(this);
		// 停止
		stopButton = (RelativeLayout) findViewById(R.id.stop_button);
		stopButton.setClickable(true);
		stopButton.setOnClickListener(this);
		// 警报示意
		flashButton = (RelativeLayout) findViewById(R.id.sos_siren_button);
		flashText = (TextView) findViewById(R.id.sos_siren_text);
		flashButton.setOnClickListener(this);
		flashText.setText(getString(R.string.turn_off_flash));

		// 锁屏时也显示本界面
		Window win = getWindow();
		win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// FLAG_SHOW_WHEN_LOCKED lets this window appear on top of the lock screen.
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		PowerManager pm = (PowerManager) getSystemService(context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed; it is held until onDestroy releases
		// it.
		wakeLock = pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK), "My Tag");
		wakeLock.acquire();
		// Unless the extra screen_off is true, the window also turns the screen on and shows the
		// wallpaper behind it.
		if (!getIntent().getBooleanExtra("screen_off", false)) {
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		}

		/**
		 * 解除锁屏
		 */
		KeyguardManager km = (KeyguardManager) getSystemService(context.KEYGUARD_SERVICE);
		keyguardLock = km.newKeyguardLock("Lock");
		// disableKeyguard requires the DISABLE_KEYGUARD permission; onDestroy re-enables it.
		keyguardLock.disableKeyguard();

		// 启动闪光运行状态
		useFlash = getIntent().getBooleanExtra(sosModeExtra, false);
		alarmTimer = new AlarmTimer(this, AppSettings.sosCountdown);
		if (useFlash) {
			// The timer is started before startAlarm, but its first tick arrives through the main
			// looper after onCreate returns, so isPlaying is already set when the strobe thread
			// starts polling it.
			alarmTimer.start();
			stopAlarm();
			startAlarm();
		}

		// 指定不使用号码和短信
		if (getIntent().getBooleanExtra(noSosExtra, false)) {
			// 初始化设置的状态
			refreshStatus();
		}	
		// 启动定时器,设置好才能启动
		else{
			// Each countdown starts only if its feature is enabled and its number is stored.
			if (AppSettings.isSosCallEnabled(context)
					&& AppSettings.getSosPhone(context) != null) {
				callTimer.start();
			} 
			if (AppSettings.isSosSmsEnabled(context)
					&& AppSettings.getSosSmsNumbers(context) != null) {
				smsTimer.start();
			} 
		}
			/**
			 * 组装短信内容，需要时附上位置
			 */
			String addLocation = "";
			// When location is enabled, the location text is appended after the
			// R.string.infact_location text. Example: message "Help" with location "X" gives
			// "Help" + that text + "X".
			if (AppSettings.isSosLocationEnabled(context)) {
				addLocation = ContactHelper.getLocationText(context);
			}
			Log.e(logTag, "addLocation==" + addLocation);
			if (addLocation == null || addLocation.length() == 0) {
				messageText = AppSettings.getSosMessage(context);
			} else {
				messageText = AppSettings.getSosMessage(context) + getResources().getString(R.string.infact_location)
						+ addLocation;
			}
			Log.e(logTag, "messageReal==" + messageText);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the wake lock and re-enables the keyguard, each taken once in onCreate.
		wakeLock.release();
		keyguardLock.reenableKeyguard();
		// The timers, siren and flash end with the screen, however it ends; a recreated screen starts its own.
		stopAll();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Paired with registerReceiver in onResume; unregistering a receiver that was not
		// registered would throw.
		unregisterReceiver(stopReceiver);
		// The stop flag is set on every pause, not only when the session ends.
		AppSettings.sosStopped = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 加载活动

		// 动态广播注册
		IntentFilter intentFilter = new IntentFilter();
		// Either broadcast makes StopReceiver end the session.
		intentFilter.addAction(AppSettings.sosStopAction);
		intentFilter.addAction(AppSettings.sosFinishAction);
		registerReceiver(stopReceiver, intentFilter);

		int selectedPos = AppSettings
				.getThemeIndex(context);
		rootLayout.setBackgroundResource(AppSettings.themeBackgrounds[selectedPos]);
		titleBar.setBackgroundResource(AppSettings.titleBarBackgrounds[selectedPos]);

		titleText.setTextSize(AppSettings.getTitleTextSize(context));
		callLabelText.setTextSize(AppSettings.getContentTextSize(context));
		smsLabelText.setTextSize(AppSettings.getContentTextSize(context));
		hintText.setTextSize(AppSettings.getContentTextSize(context));
		callStatusText.setTextSize(AppSettings.getContentTextSize(context));
		smsStatusText.setTextSize(AppSettings.getContentTextSize(context));
		flashText.setTextSize(AppSettings.getContentTextSize(context));
		
		// Re-reads the settings on each resume, so a number set on the settings screen opened from
		// here shows as set on return.
		this.refreshStatus();

	}

	@Override
	public void onStop() {
		super.onStop();
		AppSettings.sosStopped = true;
	}

	/** Counts down on the call button, then calls the SOS number. */
	static final class CallTimer extends CountDownTimer {
		private final SosShowActivity activity;

		CallTimer(SosShowActivity activity, int seconds) {
			// The timer gets its duration in milliseconds and ticks every second.
			super(seconds * 1000L, 1000L);
			this.activity = activity;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			activity.callStatusText.setVisibility(View.VISIBLE);
			// Rounds the remaining time up to whole seconds. Example: 9,980 ms gives (9,980 + 999)
			// / 1000 = 10, and 9,000 ms gives 9.
			activity.callStatusText.setText(activity.getString(R.string.sos_call_countdown, (int) ((millisUntilFinished + 999) / 1000)));
		}

		@Override
		public void onFinish() {
			activity.callStatusText.setText("");
			// The number is read again when the countdown ends, so a change made during the
			// countdown is used.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + AppSettings.getSosPhone(activity.context)));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A failed start, such as a missing permission or no app able to dial, is printed and
			// ignored.
			try {
				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Counts down on the SMS button, then sends the SOS message to each family number. */
	static final class SmsTimer extends CountDownTimer {
		private final SosShowActivity activity;

		SmsTimer(SosShowActivity activity, int seconds) {
			super(seconds * 1000L, 1000L);
			this.activity = activity;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			activity.smsStatusText.setVisibility(View.VISIBLE);
			activity.smsStatusText.setText(activity.getString(R.string.sos_sms_countdown, (int) ((millisUntilFinished + 999) / 1000)));
		}

		@Override
		public void onFinish() {
			activity.smsStatusText.setText("");
			String numbers = AppSettings.getSosSmsNumbers(activity.context);
			// With no stored numbers the countdown ends without sending, and the label stays as it
			// was.
			if (numbers == null) {
				return;
			}
			// Splits on commas, the format the number settings screen stores, with any trailing
			// comma dropped by split.
			for (String number : numbers.split(",")) {
				activity.sendSms(number);
			}
			new SmsSendThread(activity).start();
			activity.smsLabelText.setText(activity.getString(R.string.sos_sending));
		}
	}

	/** How long the siren sounds: the flash strobes with it from the first tick, and both end when it runs out. */
	static final class AlarmTimer extends CountDownTimer {
		private final SosShowActivity activity;
		private boolean strobing;

		AlarmTimer(SosShowActivity activity, int seconds) {
			super(seconds * 1000L, 1000L);
			this.activity = activity;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// strobing is never reset, so a timer starts at most one strobe thread.
			if (!strobing) {
				strobing = true;
				activity.startWorker();
			}
		}

		@Override
		public void onFinish() {
			// Ending the siren clears isPlaying, which in turn ends the strobe.
			activity.stopAlarm();
		}
	}

	/** Marks the SOS messages sent once the radio has had time to send them. */
	static final class SmsSendThread extends Thread {
		private final SosShowActivity activity;

		SmsSendThread(SosShowActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				// The label changes after a fixed 3-second wait, not on delivery confirmation; an
				// interrupt only shortens the wait.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			// Views may only be changed on the main thread, so the update is posted there.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.smsLabelText.setText(activity.getString(R.string.sos_sms_sent));
				}
			});
		}
	}

	/** The SOS was stopped or finished elsewhere (the lock screen, a call): everything ends. */
	static final class StopReceiver extends BroadcastReceiver {
		private final SosShowActivity activity;

		StopReceiver(SosShowActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// finish is followed by onDestroy, which calls stopAll again.
			activity.stopAll();
			activity.finish();
		}
	}

	/** Strobes the camera flash while the siren plays. */
	static final class WorkerRunnable implements Runnable {
		private final SosShowActivity activity;

		WorkerRunnable(SosShowActivity activity) {
			this.activity = activity;
		}

		public void run() {
			try {
				// Camera.open() with no argument opens the first rear-facing camera; the camera is
				// kept in the activity so stopAll can release it.
				if (activity.camera == null) {
					activity.camera = Camera.open();
				}
				boolean on = false;
				while (isPlaying) {
					// Switches the torch every 500 ms: on for half a second, then off for half a
					// second.
					on = !on;
					Camera.Parameters params = activity.camera.getParameters();
					params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
					activity.camera.setParameters(params);
					Thread.sleep(500);
				}
				// Once the siren stops, the flash is left off.
				Camera.Parameters params = activity.camera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				activity.camera.setParameters(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Loudest first. */
	static final class VolumeComparator implements Comparator<Integer> {
		public int compare(Integer a, Integer b) {
			// Reversed comparison, so the list sorts in descending order. Example: [3, 15, 7]
			// becomes [15, 7, 3].
			return b.compareTo(a);
		}
	}

	static final class BackClickListener4 implements OnClickListener {
		private final SosShowActivity activity;

		BackClickListener4(SosShowActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Passes the tap to onBackPressed, so the on-screen button finishes the screen,
			// broadcasts the stop and runs stopAll.
			activity.onBackPressed();
		}
	}
}
