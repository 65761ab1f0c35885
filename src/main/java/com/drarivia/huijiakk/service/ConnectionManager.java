package com.drarivia.huijiakk.service;

import android.media.MediaPlayer;

/** The one audio player of the chat screens (voice messages). */
public class ConnectionManager {
	private static ConnectionManager instance;
	private MediaPlayer player;
	private boolean active;

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	/** Plays an audio file from the start; a file that cannot be played leaves the player idle. */
	public void play(String path) {
		reset();
		try {
			if (player == null) {
				player = new MediaPlayer();
			}
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					active = false;
				}
			});
			player.prepare();
			player.start();
			active = true;
			AppConfig.audioStopped = false;
		} catch (Exception e) {
			active = false;
		}
	}

	public boolean isActive() {
		return active;
	}

	public void stop() {
		if (player != null && active) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				// already stopped
			}
		}
		active = false;
	}

	public void reset() {
		if (player != null) {
			player.reset();
		}
		active = false;
	}

	public synchronized void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		active = false;
		instance = null;
	}
}
