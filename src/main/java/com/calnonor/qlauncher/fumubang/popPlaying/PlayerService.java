/*
 * Plays one audio URI at a time in a started service and shows playback with a draggable floating
 * bubble and an ongoing notification. Callers reach it through getInstance and pass the URI with
 * every command. setDataSourceAndPrepare loads the URI, PreviewPlayer's prepared callback starts
 * playback, and the handler then reports the position to the progress listener every 200 ms.
 * mYuyinUri and mPlayer are the shared state: commands for any other URI are ignored, and
 * onCompletion clears both so the next load builds a fresh player. The bubble is placed through
 * layout parameters held by LauncherApplication, which PopupImage also edits while it is dragged.
 */
package com.calnonor.qlauncher.fumubang.popPlaying;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.fumubang.FumubangSharedPreference;
import com.calnonor.qlauncher.fumubang.browser.WebSite;
import com.calnonor.qlauncher.fumubang.browser.WebSiteSub;

import java.io.IOException;

public class PlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener {

	private PreviewPlayer mPlayer;
	/**
	 * URI of the loaded audio; each per-URI command compares against it, and onCompletion resets
	 * it to null.
	 */
	private Uri mYuyinUri;
	private OnPlayerPreparedListener mOnPlayerPreparedListener;
	private OnPlayerProgressListener mOnPlayerProgressListener;
	private OnPlayerCompletion mOnPlayerCompletionListener;
	public static PlayerService mInstance;
	private PopupImage mPopPlayingView;
	public static String TAG = "PlayerService";
	private PlayAction mMusicAction;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@SuppressWarnings("deprecation")
	private void initPlayer() {
		mPlayer = new PreviewPlayer();
		mPlayer.setListener(this);
	}

	/**
	 * Loads uri and reuses the current player when it already holds the same URI. A different URI
	 * cancels the progress refresher and releases the old player, so a new PreviewPlayer is built
	 * and prepared asynchronously, and playback then starts in onPrepared. Errors from setting the
	 * source are printed and swallowed, but mYuyinUri still takes the new value.
	 */
	public void setDataSourceAndPrepare(Uri uri) {
		if (mYuyinUri != null && mPlayer != null) {
			if (!isSameAudioUri(uri)) {
				if (mPlayerHandler != null) {
					mPlayerHandler.removeCallbacksAndMessages(null);
				}
				mPlayer.release();
				mPlayer = null;
			}
		}
		mYuyinUri = uri;
		if (mPlayer == null) {
			mPlayer = new PreviewPlayer();
			mPlayer.setListener(this);
			try {
				mPlayer.setDataSourceAndPrepare(mYuyinUri);
				mMusicAction = PlayAction.PAUSE_MP3;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With the same URI, a prepared player only gets its duration reported again and the
			// refresher restarted, without restarting playback; an unprepared one is given the
			// source and prepared.
			if (mPlayer.isPrepared()) {
				if (mOnPlayerPreparedListener != null) {
					mOnPlayerPreparedListener.OnPlayerPrepared(mYuyinUri, mPlayer.getDuration());
				}
				// 获取当前进度
				mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
			} else {
				try {
					mPlayer.setDataSourceAndPrepare(mYuyinUri);
					mMusicAction = PlayAction.PAUSE_MP3;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Used only to post ProgressRefresher runs, and calling removeCallbacksAndMessages(null) on it
	 * is how refreshing stops.
	 */
	private Handler mPlayerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};

	/**
	 * Returns the instance stored by onStartCommand. If the service has not started yet, it
	 * creates one, not started by the system, that works on the application context.
	 */
	public static PlayerService getInstance() {
		if (mInstance == null) {
			mInstance = new PlayerService();
			mInstance.attachBaseContext(LauncherApplication.getInstance());
		}
		return mInstance;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mInstance = this;

		IntentFilter filter = new IntentFilter();
		registerReceiver(broadcastReceiver, filter);
		// A start command builds a fresh player with no data source only when none exists. While
		// mYuyinUri is still null, setDataSourceAndPrepare reuses this unprepared player.
		if (mPlayer == null) {
			initPlayer();
		}
		return START_STICKY;
	}

	/****************************************************************/
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLowMemory() {
	}

	@Override
	public void onTrimMemory(int level) {
	}

	/**
	 * Reports the position every 200 ms. Each run clears all pending callbacks before it reposts
	 * itself, so refreshers posted from several places collapse into one chain. The chain ends
	 * only when a caller removes the handler's callbacks.
	 */
	class ProgressRefresher implements Runnable {

		@Override
		public void run() {
			if (mPlayer != null) {
				int currenPosition = mPlayer.getCurrentPosition();
				if (mOnPlayerProgressListener != null) {
					mOnPlayerProgressListener.OnPlayerProgress(mYuyinUri, currenPosition);
				}
			}
			mPlayerHandler.removeCallbacksAndMessages(null);
			mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
		}

	}

	/**
	 * Reached through PreviewPlayer.onPrepared, so mp is that PreviewPlayer and the cast holds.
	 * Playback starts as soon as preparation ends, and then the bubble and the notification are
	 * shown.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mPlayer = (PreviewPlayer) mp;
		mPlayer.start();
		if (mOnPlayerPreparedListener != null) {
			mOnPlayerPreparedListener.OnPlayerPrepared(mYuyinUri, mPlayer.getDuration());
		}
		// 获取当前进度
		mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
		showPopupWindow();
		initMyNotification();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false lets MediaPlayer call onCompletion, which releases the player and clears
		// the bubble and notification.
		return false;
	}

	/**
	 * Like the other per-URI commands, this does nothing unless uri equals the loaded one; uri
	 * must not be null because equals is called on it.
	 */
	public void seekTo(Uri uri, int msec) {
		if (uri.equals(mYuyinUri)) {
			if (mPlayer != null) {
				mPlayer.seekTo(msec);
			}
		}
	}

	/**
	 * Releases the player only while it is playing, so a paused player is kept. The bubble and all
	 * of the app's notifications are removed in every case, and any exception is printed.
	 */
	public void forceStop() {
		try {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.pause();
				mPlayer.release();
				mPlayer = null;
			}
			hidePopupWindow();
			NotificationManager nm = (NotificationManager) LauncherApplication.getInstance().getSystemService(
					Service.NOTIFICATION_SERVICE);
			nm.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resumes a paused player for the loaded URI and restores the refresher, bubble and
	 * notification; after completion nothing happens because mYuyinUri is null.
	 */
	public void start(Uri uri) {
		if (uri.equals(mYuyinUri)) {
			if (mPlayer != null && !mPlayer.isPlaying()) {
				mPlayer.start();
				// 获取当前进度
				mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
				showPopupWindow();
				initMyNotification();
			}
		}
	}

	public void removeCallbacksAndMessages(Uri uri) {
		if (uri.equals(mYuyinUri)) {
			mPlayerHandler.removeCallbacksAndMessages(null);
		}
	}

	public boolean isPlaying(Uri uri) {
		if (mYuyinUri == null) {
			return false;
		}
		if (uri.equals(mYuyinUri)) {
			if (mPlayer != null) {
				return mPlayer.isPlaying();
			}
		}
		return false;
	}

	public int getDuration(Uri uri) {
		if (uri.equals(mYuyinUri) && mPlayer != null) {
			return mPlayer.getDuration();
		}
		return 0;
	}

	/**
	 * Only acts while playing: it clears the saved article title, hides the bubble and cancels all
	 * notifications, and the progress refresher is not stopped here.
	 */
	public void pause(Uri uri) {
		if (uri.equals(mYuyinUri)) {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.pause();
				hidePopupWindow();
				FumubangSharedPreference.getInstance(this).savePlayingArticleTitle(null);
				NotificationManager nm = (NotificationManager) LauncherApplication.getInstance().getSystemService(
						Service.NOTIFICATION_SERVICE);
				nm.cancelAll();
			}
		}
	}

	// 播放完毕时回调
	@Override
	public void onCompletion(MediaPlayer mp) {
		// The listener runs before mYuyinUri is cleared, so it still receives the finished URI.
		// Only notification 0, the one initMyNotification posts, is cancelled, and nulling mPlayer
		// makes the next load build a new player.
		if (mOnPlayerCompletionListener != null) {
			mOnPlayerCompletionListener.OnPlayerCompletion(mYuyinUri);
		}
		mYuyinUri = null;
		hidePopupWindow();
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(0);
		mPlayer.release();
		mPlayer = null;

		mPlayerHandler.removeCallbacksAndMessages(null);

	}

	public interface OnPlayerPreparedListener {
		public void OnPlayerPrepared(Uri uri, int duration);
	}

	public interface OnPlayerProgressListener {
		public void OnPlayerProgress(Uri uri, int current);
	}

	public interface OnPlayerCompletion {
		public void OnPlayerCompletion(Uri uri);
	}

	// 给播放器设置准备中监听器
	public void setOnPlayerPreparedListener(OnPlayerPreparedListener listener) {
		mOnPlayerPreparedListener = listener;
	}

	/**
	 * 设置播放的监听器
	 * 
	 * @param listener
	 */
	public void setOnPlayerProgressListener(OnPlayerProgressListener listener) {
		mOnPlayerProgressListener = listener;
	}

	/**
	 * 设置播放完毕的回调
	 * 
	 * @param listener
	 */
	public void setOnPlayerCompletionListener(OnPlayerCompletion listener) {
		mOnPlayerCompletionListener = listener;
	}

	/**
	 * Requires mYuyinUri to be non-null, which its caller checks first. A null uri counts as
	 * different, and URIs are compared by their string form.
	 */
	private boolean isSameAudioUri(Uri uri) {
		return !(uri == null || uri.toString() == null || !uri.toString().equals(mYuyinUri.toString()));

	}

	/**
	 * Registers itself as the prepared listener so it can set mIsPrepared before forwarding to the
	 * service, while errors and completion go straight to the service. setListener must run before
	 * setDataSourceAndPrepare, because the service is the Context passed to setDataSource.
	 */
	private static class PreviewPlayer extends MediaPlayer implements MediaPlayer.OnPreparedListener {

		PlayerService mActivity;

		public void setListener(PlayerService activity) {
			mActivity = activity;
			setOnPreparedListener(this);
			setOnErrorListener(mActivity);
			setOnCompletionListener(mActivity);
		}

		public void setDataSourceAndPrepare(Uri uri) throws IllegalArgumentException, SecurityException,
				IllegalStateException, IOException {
			setDataSource(mActivity, uri);
			prepareAsync();
		}

		public void setDataSource(Uri uri) throws IllegalArgumentException, SecurityException, IllegalStateException,
				IOException {
			setDataSource(mActivity, uri);
		}

		boolean mIsPrepared = false;

		@Override
		public void onPrepared(MediaPlayer mp) {
			mIsPrepared = true;
			mActivity.onPrepared(mp);
		}

		boolean isPrepared() {
			return mIsPrepared;
		}

	}

	@Override
	public void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		mPlayerHandler.removeCallbacksAndMessages(null);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mPopPlayingView != null) {
			hidePopupWindow();
		}
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(0);
		super.onDestroy();
	}

	/**
	 * 播放时长
	 * 
	 * @param context
	 * @param time
	 */
	public static String getShifenmiao(Context context, long time) {
		String timeFormat = context.getResources().getString(R.string.fmb_timeformat);
		String timeTemp;
		for (int j = 0; j < 60; j++) {
			for (int k = 0; k < 60; k++) {
				for (int l = 0; l < 60; l++) {
					if (j * 60 * 60 + k * 60 + l == time / 1000) {
						if (j > 0)
							timeTemp = String.format(timeFormat, j) + ":" + String.format(timeFormat, k) + ":"
									+ String.format(timeFormat, l);
						else {
							timeTemp = String.format(timeFormat, k) + ":" + String.format(timeFormat, l);
						}
						return timeTemp;
					}
				}
			}
		}
		return null;
	}

	// 常驻通知
	NotificationManager myNotificationManager;
	Notification myNotification;

	/**
	 * Posts the ongoing notification under id 0, so each call replaces the previous one. Its text
	 * is the saved article title, and tapping it opens WebSiteSub with the saved article URL.
	 * FLAG_UPDATE_CURRENT makes the existing PendingIntent with request code 0 carry the newest
	 * URL.
	 */
	private void initMyNotification() {
		myNotification = new Notification(R.drawable.help_logo, "父母帮", System.currentTimeMillis());
		// 定义Notification的各种属性
		myNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		// 将此通知放到通知栏的"Ongoing"即"正在运行"组中
		myNotification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);
		// 指定个性化视图中的图标
		contentView.setImageViewResource(R.id.currentIcon, R.drawable.help_logo);
		// 指定个性化视图中的显示文字
		contentView.setTextViewText(R.id.notificationInfo, FumubangSharedPreference.getInstance(this)
				.getPlayingArticleTitle());
		myNotification.contentView = contentView;
		Intent intent = new Intent();
		intent.setClass(this, WebSiteSub.class);
		intent.putExtra(WebSite.EXTRA_HTML, FumubangSharedPreference.getInstance(this).getPlayingArticleUrl());

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		myNotification.contentIntent = contentIntent;
		// 把Notification传递给NotificationManager
		myNotificationManager.notify(0, myNotification);
	}

	/**
	 * 显示悬浮窗口
	 */
	public void showPopupWindow() {
		if (mPopPlayingView != null) {
			hidePopupWindow();
		}
		final Context context = getApplicationContext();
		// 创建一个PopupWindow的布局ImageView
		mPopPlayingView = new PopupImage(getApplicationContext());
		mPopPlayingView.setBackgroundResource(R.anim.playing);
		AnimationDrawable anim = (AnimationDrawable) mPopPlayingView.getBackground();
		anim.setOneShot(false);
		anim.start();
		mPopPlayingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PlayerService.this, WebSiteSub.class);
				intent.putExtra(WebSite.EXTRA_HTML, FumubangSharedPreference.getInstance(PlayerService.this)
						.getPlayingArticleUrl());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PlayerService.this.startActivity(intent);
			}
		});

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// These params belong to LauncherApplication and are edited in place. PopupImage holds the
		// same object and moves the bubble by changing its x and y.
		WindowManager.LayoutParams wmParams = ((LauncherApplication) getApplicationContext()).getMywmParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		// The bubble is 92/375 of the screen width, with a 92:64 shape. On a 1080-pixel-wide
		// screen the width is 264, the height is 264*64/92 = 183, and x = 816 puts it against the
		// right edge; y is a quarter of the screen height.
		int width = screenWidth * 92 / 375;
		int height = width * 64 / 92;
		// 设置就LauncherApplication成员变量
		wmParams.width = width;
		wmParams.height = height;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = screenWidth - width;
		wmParams.y = screenHeight / 4;
		// 显示PopuopWindow对象，其根据LauncherApplication的成员变量mywmParams设置其显示位置
		wm.addView(mPopPlayingView, ((LauncherApplication) getApplicationContext()).getMywmParams());
	}

	/**
	 * Any exception from removeView, for example when no bubble is attached, is printed and
	 * ignored, and mPopPlayingView then keeps its value.
	 */
	public void hidePopupWindow() {
		try {
			WindowManager wm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(mPopPlayingView);
			mPopPlayingView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public enum PlayAction {
		DOWNLOAD_MP3, PAUSE_MP3, RESUME_MP3
	}

}
