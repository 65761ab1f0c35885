package com.calnonor.qlauncher.settings.alarm.tools;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

/**
 * Plays a ring for the ring list. The start intent's "msg" says what to do: 1 play "RingURL"
 * (a file path or a web address), 2 pause or resume, 3 stop. Stopping the service stops the ring.
 */
public class MusicPlay extends Service {
	private MediaPlayer mPlayer;
	private boolean mPrepared;
	private boolean mStartWhenPrepared;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int msg = intent == null ? 0 : intent.getIntExtra("msg", 0);
		switch (msg) {
		case 1:
			play(intent.getStringExtra("RingURL"));
			break;
		case 2:
			if (mPlayer != null) {
				if (!mPrepared) {
					mStartWhenPrepared = !mStartWhenPrepared;
				} else if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
			}
			break;
		case 3:
			stopSelf();
			break;
		default:
			break;
		}
		return START_NOT_STICKY;
	}

	private void play(String url) {
		release();
		if (url == null) {
			return;
		}
		try {
			mPrepared = false;
			mStartWhenPrepared = true;
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(url);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mPrepared = true;
					if (mStartWhenPrepared) {
						mp.start();
					}
				}
			});
			mPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e("MusicPlay", "play " + url, e);
			release();
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}
}
