/*
 * RelativeLayout that plays a video ad in a VideoView with an optional controller overlay and
 * reports playback events. setVideoData sets the path and listeners and starts a ticker that,
 * while the video plays, pushes position and duration in whole seconds to the controller once a
 * second. The prepared listener seeks to seekPosition, starts playback and reports the start.
 * Completion and error report to videoAdData or the state listener and then to the finish
 * listener. Children are added on each attach and removed on each detach, and release stops the
 * handler and drops the view's references.
 */
package com.iflytek.voiceads.videoad;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.listener.AdFinishListener;
import com.iflytek.voiceads.utils.AdLog;

public class VideoAdView extends RelativeLayout
{
	/**
	 * Null unless customViewEnabled was set; every controller call checks for null, so the
	 * controller setters do nothing without it.
	 */
	VideoAdViewController controller;
	private AdFinishListener adFinishListener;
	private VideoAdData videoAdData;
	boolean seeking = false;
	VideoView videoView;
	private ProgressTicker progressTicker;
	/**
	 * When above zero, the prepared listener seeks here before starting playback.
	 */
	int seekPosition = 0;
	private boolean prepared = false;
	/**
	 * Keeps onVideoStart and state 5 to at most one report per view, even if the player is
	 * prepared again.
	 */
	private boolean startNotified = false;
	VideoStateListener stateListener;

	public VideoAdView(Context context, AdFinishListener adFinishListener,
			VideoStateListener listener, boolean customViewEnabled)
	{
		super(context);
		// Created now but added to the layout only in onAttachedToWindow.
		videoView = new VideoView(context);
		if (customViewEnabled)
			controller = new VideoAdViewController(context, adFinishListener);
		progressTicker = new ProgressTicker();
		this.adFinishListener = adFinishListener;
		this.stateListener = listener;
	}

	/**
	 * Formats milliseconds as mm:ss with two-digit zero padding and minutes not capped at 59. For
	 * example, 125000 gives 2 minutes and 5 seconds, "02:05"; 3725000 gives "62:05".
	 */
	private String formatTime(int mSecond)
	{
		String result = "";
		int second = mSecond / 1000 % 60;
		int minute = (mSecond / 1000) / 60;
		if (minute > 9)
			result = minute + ":";
		else
			result = "0" + minute + ":";
		if (second > 9)
			result = result + second;
		else
			result = result + "0" + second;
		return result;
	}

	private void addVideoLayout()
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(videoView, params);
	}

	private void addControllerView()
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		if (controller != null)
			this.addView(controller, params);
	}

	public void showController()
	{
		if (controller != null)
			controller.show();
	}

	public void setControllerVisibility(int visibility)
	{
		if (controller != null)
			controller.setControllerVisibility(visibility);
	}

	public void updateProgress(int currentSecond, int totalSecond)
	{
		if (controller != null)
			controller.updateProgress(currentSecond, totalSecond);
	}

	public void setCustomView(View view)
	{
		if (controller != null)
			controller.setCustomView(view);
	}

	public void setVideoData(VideoAdData videoAdData)
	{
		this.videoAdData = videoAdData;
		// videoAdData must be non-null, since its path is read here.
		videoView.setVideoPath(videoAdData.getVideoPath());
		// The ticker runs on the handler's thread and reposts itself every second. Any earlier
		// chain is removed first; detaching and release() also remove it.
		handler.removeCallbacks(progressTicker);
		handler.post(progressTicker);
		videoView.setOnPreparedListener(new PlayerPreparedListener());
		videoView.setOnCompletionListener(new PlaybackCompletionListener());
		videoView.setOnErrorListener(new PlayerErrorListener());
	}

	public void setAdText(String text)
	{
		if (controller != null)
			controller.setAdText(text);
	}

	public void setMuted(boolean mute)
	{
		if (controller != null)
			controller.setMuted(mute);
	}

	public void setLoopEnabled(boolean enable)
	{
		if (controller != null)
			controller.setLoopEnabled(enable);
	}

	public boolean isPrepared()
	{
		return prepared;
	}

	public void setSkipEnabled(boolean enable)
	{
		if (controller != null)
			controller.setSkipEnabled(enable);
	}

	public boolean isPlaying()
	{
		if (videoView.isPlaying())
			return true;
		else
			return false;
	}

	public void pausePlayback()
	{
		if (videoView != null)
			videoView.pause();
	}

	public void setFullScreen(boolean fullScreen)
	{
		if (controller != null)
			controller.setFullScreen(fullScreen);
	}

	public void startPlayback()
	{
		// Starts only when not already playing, so repeated calls don't restart playback.
		if (videoView != null && !isPlaying())
			videoView.start();
	}

	public void setSoundEnabled(boolean enable)
	{
		if (controller != null)
			controller.setSoundEnabled(enable);
	}

	public void release()
	{
		// Passing null clears both the ticker posts and any pending progress messages. Any tick
		// that still arrives finds videoView null and does nothing.
		handler.removeCallbacksAndMessages(null);
		videoView = null;
		progressTicker = null;
		adFinishListener = null;
		videoAdData = null;
		if (controller != null)
			controller.release();
		controller = null;
	}

	private final class PlaybackCompletionListener implements
			MediaPlayer.OnCompletionListener
	{
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			// Order: the data object is told first, then state 6, then the finish listener.
			videoAdData.onVideoComplete();
			stateListener.onStateChanged(6);
			adFinishListener.onAdFinished();
		}
	}

	private final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener
	{
		@Override
		public void onPrepared(MediaPlayer mp)
		{
			AdLog.info("Ad_Android_SDK", "onPrepared");
			prepared = true;
			if (controller != null) {
				controller.setLoadingVisibility(View.GONE);
				controller.setPlayControlVisibility(View.VISIBLE);
			}
			// The seek runs before start so playback resumes from the saved position rather than
			// the beginning.
			if (seekPosition > 0)
				videoView.seekTo(seekPosition);
			videoView.start();
			// the start event is reported only once
			if (!startNotified)
			{
				videoAdData.onVideoStart();
				stateListener.onStateChanged(5);
				startNotified = true;
			}
		}
	}

	private final class PlayerErrorListener implements MediaPlayer.OnErrorListener
	{
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra)
		{
			AdLog.error("Ad_Android_SDK", "invalid media type");
			// Returning true tells MediaPlayer the error is handled, so the completion listener is
			// not called after it.
			stateListener.onStateError(1, new AdError(71009));
			if (adFinishListener != null)
				adFinishListener.onAdFinished();
			return true;

		}
	}

	// posts a progress update every second
	class ProgressTicker implements Runnable
	{
		@Override
		public void run()
		{
			// The message carries no data; the handler treats any message as a progress tick.
			handler.sendMessage(Message.obtain());
			handler.postDelayed(progressTicker, 1000);
		}
	}

	/**
	 * A Handler built without a looper is bound to the looper of the thread that creates this
	 * view.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg)
		{
			if (videoView != null && videoView.isPlaying())
			{
				// Positions are floored to whole seconds, so 65900 ms is reported as 65.
				updateProgress((int) Math.floor(videoView.getCurrentPosition() / 1000.0),
						(int) Math.floor(videoView.getDuration() / 1000.0));
			}
		};
	};

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		addVideoLayout();
		// The controller is added after the video, so it draws on top of it.
		addControllerView();
		// Restarts the ticker after a re-attach only if data was set. Removing first keeps two
		// tick chains from running at once.
		if (videoAdData != null)
		{
			handler.removeCallbacks(progressTicker);
			handler.post(progressTicker);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		handler.removeCallbacks(progressTicker);
		// Children are removed here and re-added by onAttachedToWindow on the next attach.
		this.removeAllViews();
		AdLog.info("Ad_Android_SDK", "onDetachedFromWindow,position=" + seekPosition);
		super.onDetachedFromWindow();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press with data set counts as a click (state 2); the event still goes on to the
		// superclass.
		if (event.getAction()== MotionEvent.ACTION_DOWN && videoAdData != null) {
			AdLog.info("Ad_Android_SDK", "onTouchEvent:ACTION_DOWN");
			videoAdData.onVideoClick();
			stateListener.onStateChanged(2);
		}
		return super.onTouchEvent(event);
	};

}
