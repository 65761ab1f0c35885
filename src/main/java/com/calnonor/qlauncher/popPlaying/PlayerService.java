/*
 * Plays one audio Uri at a time and, while it plays, shows a floating animated bubble and an
 * ongoing notification, both of which open the stored article page when tapped. Callers reach the
 * service through getInstance and pass the Uri on each call, and calls that name any Uri other
 * than the current one do nothing. setDataSourceAndPrepare prepares asynchronously. onPrepared
 * then starts playback, tells the prepared listener, starts a 200 ms progress loop on the handler
 * and shows the bubble and notification. pause, forceStop and onCompletion take the bubble and
 * notification down, and onCompletion also releases the player and clears the current Uri.
 */
package com.calnonor.qlauncher.popPlaying;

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
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.browser.fumubang.WebSite;
import com.calnonor.qlauncher.shopping.FumubangSharedPreference;

import java.io.IOException;

public class PlayerService extends Service implements MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener{

	public static String TAG = PlayerService.class.getSimpleName();

	/**
	 * setListener must run before either data-source method, because both pass the stored service
	 * as the Context.
	 */
	private static class PreviewPlayer extends MediaPlayer implements
			MediaPlayer.OnPreparedListener {
		PlayerService mActivity;
		/**
		 * Only onPrepared sets this, and nothing resets it. A released player is dropped, not
		 * reused, so each new instance starts out false.
		 */
		boolean mIsPrepared = false;

		public void setListener(PlayerService act) {
			mActivity = act;
			this.setOnPreparedListener(this);
			this.setOnErrorListener(mActivity);
			this.setOnCompletionListener(mActivity);
		}

		public void setDataSourceAndPrepare(Uri uri)
				throws IllegalArgumentException, SecurityException,
				IllegalStateException, IOException {
			this.setDataSource(mActivity, uri);
			this.prepareAsync();
		}

		public void setDataSource(Uri uri) throws IllegalArgumentException,
				SecurityException, IllegalStateException, IOException {
			this.setDataSource(mActivity, uri);
		}

		@Override
		public void onPrepared(MediaPlayer arg0) {
			mIsPrepared = true;
			// The flag is set before forwarding, so the service's onPrepared already sees
			// isPrepared as true.
			mActivity.onPrepared(arg0);
		}

		boolean isPrepared() {
			return mIsPrepared;
		}

	}
	
	/**
	 * Null until a player is created, and null again after release in forceStop, onCompletion or
	 * onDestroy.
	 */
	private PreviewPlayer mPlayer;
	/**
	 * Every method that takes a Uri compares it with this one; onCompletion sets it back to null.
	 */
	private Uri mYuyinUri;
	private OnPlayerPreparedListener mOnPlayerPreparedListener;
	private OnPlayerProgressListener mOnPlayerProgressListener;

	public static PlayerService mInstance = null;
	private OnPlayerCompletion mOnPlayerCompletionListener;
	
	private PopupImage  mPopPlayingView;

	/**
	 * Returns the instance stored by onStartCommand once the service has been started, else one
	 * made here on the application context.
	 */
	public static PlayerService getInstance() {
		if (mInstance == null) {
			mInstance = new PlayerService();
			mInstance.attachBaseContext(LauncherApplication.getInstance());
		}
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	private void initPlayer() {
		// An existing player is kept, so repeated start commands never replace one that may be
		// playing.
		if (mPlayer != null)
			return;
		mPlayer = new PreviewPlayer();
		mPlayer.setListener(this);
	}
	
	private Handler mPlayerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			switch (what) {
			}
		};
	};

	/**
	 * A Uri that differs from the current one releases the old player and clears pending progress
	 * callbacks. With no player, a new one is built and prepared asynchronously, and playback
	 * begins later in onPrepared. If the player for the same Uri is already prepared, the listener
	 * gets the duration again and the progress loop restarts with no reload. Exceptions from the
	 * data-source call are caught and ignored.
	 */
	public void setDataSourceAndPrepare(Uri yuyinUri) {
		// isSameAudioUri dereferences mYuyinUri, so this null check has to come first; on the very
		// first call nothing is released.
		if (mYuyinUri != null) {
			if (!isSameAudioUri(yuyinUri)) {
				if (mPlayer != null) {
					if (mPlayerHandler != null)
						mPlayerHandler.removeCallbacksAndMessages(null);
					mPlayer.release();
					mPlayer = null;
				}
			}
		}
		// The Uri is stored before preparing, so onPrepared and the listeners report this one.
		mYuyinUri = yuyinUri;
		if (mPlayer == null) {
			mPlayer = new PreviewPlayer();
			mPlayer.setListener(this);
			try {
				mPlayer.setDataSourceAndPrepare(yuyinUri);
				mMusicAction = PlayAction.PAUSE_MP3;
			} catch (Exception e) {
			}
			return;
		}
		if (mPlayer.isPrepared()) {
			if (mOnPlayerPreparedListener != null) {
				mOnPlayerPreparedListener.OnPlayerPrepared(mYuyinUri,
						mPlayer.getDuration());
			}
			mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
		} else {
			try {
				mPlayer.setDataSourceAndPrepare(yuyinUri);
				mMusicAction = PlayAction.PAUSE_MP3;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * PreviewPlayer.onPrepared calls this. Playback starts at once, so preparing a Uri always ends
	 * in playing it.
	 */
	public void onPrepared(MediaPlayer player) {
		mPlayer = (PreviewPlayer) player;
		player.start();
		if (mOnPlayerPreparedListener != null) {
			mOnPlayerPreparedListener.OnPlayerPrepared(mYuyinUri,
					mPlayer.getDuration());
		}
		mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
		
		// showPopupWindow removes any bubble already shown, so a repeated prepare leaves a single
		// bubble.
		showPopupWindow();
		initMyNotification();	
	}

	/**
	 * progress is a position in milliseconds, as MediaPlayer.seekTo takes it. yuyinUri must be
	 * non-null, because equals is called on it.
	 */
	public void seekTo(Uri yuyinUri, int progress) {
		if (!yuyinUri.equals(mYuyinUri))
			return;
		if (mPlayer != null) {
			mPlayer.seekTo(progress);
		}
	}

	/**
	 * The player is released only when it is playing. The bubble and all of this app's
	 * notifications are removed in every case, and any exception is printed, not thrown.
	 */
	public void forceStop() {
		
		try {
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					mPlayer.release();
					mPlayer = null;
				}			
			}
			
			hidePopupWindow();
			NotificationManager myNotificationManager = (NotificationManager) LauncherApplication.getInstance().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			myNotificationManager.cancelAll();	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resumes a paused player for the current Uri and brings back the bubble and notification that
	 * pause removed. It does nothing when the track is already playing or no player exists.
	 */
	public void start(Uri yuyinUri) {
		if (!yuyinUri.equals(mYuyinUri))
			return;
		if (mPlayer != null) {
			if (!mPlayer.isPlaying()) {
				mPlayer.start();
				mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
				
				showPopupWindow();
				initMyNotification();
			}
		}
	}

	/**
	 * Stops progress reports without pausing playback. The whole handler queue is cleared.
	 */
	public void removeCallbacksAndMessages(Uri yuyinUri) {
		if (!yuyinUri.equals(mYuyinUri))
			return;
		mPlayerHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Also returns false after a track completes, since onCompletion sets mYuyinUri to null.
	 */
	public boolean isPlaying(Uri yuyinUri) {
		if(mYuyinUri == null){
			return false;
		}
		if (!yuyinUri.equals(mYuyinUri))
			return false;
		if (mPlayer != null) {
			return mPlayer.isPlaying();
		}
		return false;
	}

	/**
	 * Returns 0 for a different Uri, or when no player is left for the current one.
	 */
	public int getDuration(Uri yuyinUri) {
		if (!yuyinUri.equals(mYuyinUri) || mPlayer == null)
			return 0;
		return mPlayer.getDuration();
	}
	
	/**
	 * Besides pausing, this clears the stored article title, which is the text initMyNotification
	 * shows.
	 */
	public void pause(Uri yuyinUri) {
		if (!yuyinUri.equals(mYuyinUri))
			return;
		if (mPlayer != null) {			
			if (mPlayer.isPlaying()) {			
				mPlayer.pause();
				hidePopupWindow();
				FumubangSharedPreference.getInstance(this).savePlayingArticleTitle(null);
				NotificationManager myNotificationManager = (NotificationManager) LauncherApplication.getInstance().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				myNotificationManager.cancelAll();
			}
		}
	}

	/**
	 * Reports the current position every 200 ms. Before reposting it clears the whole handler
	 * queue, so only one refresher stays pending even after several postDelayed calls. It keeps
	 * running while paused, and even with no player. It stops only when the queue is cleared in
	 * onCompletion, onDestroy, removeCallbacksAndMessages or on a Uri change.
	 */
	class ProgressRefresher implements Runnable {

		@Override
		public void run() {
			if (mPlayer != null) {
				int progress = mPlayer.getCurrentPosition();
				if (mOnPlayerProgressListener != null) {
					mOnPlayerProgressListener.OnPlayerProgress(mYuyinUri, progress);
				}
			}
			mPlayerHandler.removeCallbacksAndMessages(null);
			mPlayerHandler.postDelayed(new ProgressRefresher(), 200);

		}

	}

	/**
	 * Compares the string forms of the two Uris; a null argument gives false.
	 */
	private boolean isSameAudioUri(Uri yuyinUri) {
		if(yuyinUri != null && yuyinUri.toString() != null &&  yuyinUri.toString().equals(mYuyinUri.toString()))
			return true;
		return false;
	}

	/**
	 * Turns totTime milliseconds into clock text. It searches hour, minute and second values until
	 * their total equals totTime / 1000, then formats each field with the fmb_timeformat resource;
	 * the hour is shown only when it is non-zero. Example: 125000 ms gives 125 s, matched at 0 h 2
	 * min 5 s, so the result is the minute field 2 and the second field 5 joined by a colon.
	 * Negative times, and 216000 s or more, match nothing and return null.
	 */
	public static String getShifenmiao(Context context, long totTime) {
		String shifenmiao = null;
		String format = context.getResources().getString(
				R.string.fmb_timeformat);
		int hour = 0;
		int min = 0;
		int second = 0;
		for (hour = 0; hour < 60; hour++) {
			for (min = 0; min < 60; min++) {
				for (second = 0; second < 60; second++) {
					if (hour * 3600 + min * 60 + second == totTime / 1000) {
						if (hour > 0) {
							shifenmiao = String.format(format, hour) + ":"
									+ String.format(format, min) + ":"
									+ String.format(format, second);
						} else {
							shifenmiao = String.format(format, min) + ":"
									+ String.format(format, second);
						}
						return shifenmiao;
					}

				}
			}
		}
		return null;
	}

	public enum PlayAction {
		DOWNLOAD_MP3, PAUSE_MP3, RESUME_MP3
	}

	/**
	 * setDataSourceAndPrepare sets this to PAUSE_MP3 once a prepare call returns without throwing.
	 */
	private PlayAction mMusicAction;
	Notification myNotification;
	NotificationManager myNotificationManager;

	/**
	 * duration is in milliseconds, from MediaPlayer.getDuration.
	 */
	public interface OnPlayerPreparedListener {
		void OnPlayerPrepared(Uri musicUri, int duration);
	}

	/**
	 * ProgressRefresher calls this on the handler's looper, passing the position in milliseconds.
	 */
	public interface OnPlayerProgressListener {
		void OnPlayerProgress(Uri musicUri, int progress);
	}
	
	public interface OnPlayerCompletion {
		void OnPlayerCompletion(Uri musicUri);
	}

	/**
	 * Each setter keeps one listener and replaces the previous one; null turns the callback off.
	 */
	public void setOnPlayerPreparedListener(OnPlayerPreparedListener l) {
		mOnPlayerPreparedListener = l;
	}

	public void setOnPlayerProgressListener(OnPlayerProgressListener l) {
		mOnPlayerProgressListener = l;
	}
	
	public void setOnPlayerCompletionListener(OnPlayerCompletion l) {
		mOnPlayerCompletionListener = l;
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mInstance = this;
		IntentFilter intFilter = new IntentFilter();
		registerReceiver(broadcastReceiver, intFilter);

		initPlayer();
		// START_STICKY asks the system to restart the service after it is killed. Each start
		// command builds a player only when none exists.
		return START_STICKY;
	}
	
	@Override
	public void onLowMemory() {
	}
	
	@Override
	public void onTrimMemory(int level) {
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
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
		super.onDestroy();
	}
	/**
	 * Returning false lets MediaPlayer call onCompletion, which releases the player and clears the
	 * bubble and notification.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		if(mOnPlayerCompletionListener != null){
			mOnPlayerCompletionListener.OnPlayerCompletion(mYuyinUri);
		}
		mYuyinUri = null;
		hidePopupWindow();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
		mPlayer.release();
		mPlayer = null;
		// Clearing the queue stops ProgressRefresher, which would otherwise keep reposting itself
		// with no player.
		mPlayerHandler.removeCallbacksAndMessages(null);
	}
	
	
	
	/**
	 * Posts an ongoing notification with id 0. Its custom view shows the stored article title, and
	 * tapping it opens WebSite with the stored article URL. Posting again with the same id
	 * replaces the earlier notification, and FLAG_UPDATE_CURRENT updates the URL extra in the
	 * PendingIntent.
	 */
	private void initMyNotification() {
		myNotification = new Notification(R.drawable.app_icon, "父母帮",
				System.currentTimeMillis());

		myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		myNotification.flags = Notification.FLAG_ONGOING_EVENT;   

		RemoteViews rv = new RemoteViews(getPackageName(),R.layout.notification);
		rv.setImageViewResource(R.id.currentIcon, R.drawable.app_icon);
		rv.setTextViewText(R.id.notificationInfo, FumubangSharedPreference.getInstance(this).getPlayingArticleTitle());
		myNotification.contentView = rv ;
		
		Intent new_intent = new Intent();
		new_intent.setClass(this,WebSite.class);
		new_intent.putExtra(WebSite.EXTRA_HTML, FumubangSharedPreference.getInstance(this).getPlayingArticleUrl());
		 PendingIntent pi = PendingIntent.getActivity(this, 0,new_intent,PendingIntent.FLAG_UPDATE_CURRENT);
		 
		 myNotification.contentIntent = pi;
		 
		myNotificationManager.notify(0, myNotification);
	}
	
	/**
	 * Shows the bubble as a system alert window that takes no focus and passes on touches outside
	 * itself. Width is 92/375 of the screen width and height keeps a 92:64 ratio. On a 1080 px
	 * wide screen that is 92*1080/375 = 264 px wide and 264*64/92 = 183 px high, placed at the
	 * right edge a quarter of the way down.
	 */
	public void showPopupWindow() {
		if (mPopPlayingView  != null) {
			hidePopupWindow();
		}
		Context context = getApplicationContext();
		 mPopPlayingView = new PopupImage(getApplicationContext());
		 mPopPlayingView.setBackgroundResource(R.anim.playing);
		 AnimationDrawable drawable = (AnimationDrawable) mPopPlayingView.getBackground();
		 drawable.setOneShot(false);
		 drawable.start();
		 mPopPlayingView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(PlayerService.this,WebSite.class);
				intent.putExtra(WebSite.EXTRA_HTML, FumubangSharedPreference.getInstance(PlayerService.this).getPlayingArticleUrl());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		 WindowManager mWindowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		 
		 // The application supplies this LayoutParams object and PopupImage edits the same one
		 // while dragging, so it holds the bubble's live position.
		 WindowManager.LayoutParams wmParams = ((LauncherApplication) getApplicationContext()).getMywmParams();
		 wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;		
		 wmParams.format = PixelFormat.RGBA_8888;
		 wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE    |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;  
		 
		 int screenWidth = context.getResources().getDisplayMetrics().widthPixels;    
		int screenHetght = context.getResources().getDisplayMetrics().heightPixels; 
		 wmParams.width = 92 * screenWidth/375;
		 wmParams.height = wmParams.width   * 64/92 ;
		 
		 // With LEFT|TOP gravity, x and y are offsets from the top-left corner, so this x puts the
		 // bubble flush with the right edge.
		 wmParams.gravity = Gravity.LEFT | Gravity.TOP;  
		 wmParams.x = screenWidth - wmParams.width ; 
		 wmParams.y =   screenHetght /4 ;  
		 
		mWindowManager.addView(mPopPlayingView,  ((LauncherApplication) getApplicationContext()).getMywmParams());
		
	 }
	 
		/**
		 * Exceptions from removeView are printed and ignored; mPopPlayingView is set to null only
		 * when removal succeeds.
		 */
		public void hidePopupWindow(){
			try {
				WindowManager mWindowManager = (WindowManager) getApplicationContext().getSystemService(getApplicationContext().WINDOW_SERVICE);
				mWindowManager.removeView(mPopPlayingView);
				mPopPlayingView = null;
			} catch (Exception e) {	
				e.printStackTrace();
			}
		}

}
