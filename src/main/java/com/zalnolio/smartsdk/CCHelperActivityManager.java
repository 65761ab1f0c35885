/*
 * Process-wide facade in which every method delegates to the object returned by a.y(), covering
 * activity lifecycle reports, screenshot callbacks and an event check. Lifecycle reporting is
 * package-private, while the screenshot and event calls are public; most calls are synchronized on
 * the single instance.
 */
package com.zalnolio.smartsdk;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zalnolio.smartsdk.activityManager.a;

public class CCHelperActivityManager {

	private static CCHelperActivityManager instance = null;

	/**
	 * The private constructor forces all callers through this lazily created singleton.
	 */
	public static CCHelperActivityManager getInstance() {
		synchronized (CCHelperActivityManager.class) {
			if (instance == null) {
				instance = new CCHelperActivityManager();
			}
			return instance;
		}
	}

	private CCHelperActivityManager() {
	}

	public void init() {
		a.y().init();
	}
	
	public void release() {
		a.y().release();
	}
	
	/**
	 * Package-private, so only classes in com.zalnolio.smartsdk can report activity changes.
	 */
	synchronized void setResumeActivity(Activity activity) {
		a.y().setResumeActivity(activity);
	}

	synchronized void setPausedActivity(Activity activity) {
		a.y().setPausedActivity(activity);
	}

	synchronized void addActivity(Activity activity) {
		a.y().addActivity(activity);
	}

	synchronized void removeActivity(Activity activity) {
		a.y().removeActivity(activity);
	}

	public synchronized void addScreenShotCallbackForActivity(Activity activity, ScreenShotCallback screenShotCallback) {
		a.y().addScreenShotCallbackForActivity(activity, screenShotCallback);
	}

	public synchronized void removeScreenShotCallbackForActivity(Activity activity) {
		a.y().removeScreenShotCallbackForActivity(activity);
	}

	/**
	 * Unlike the registration calls, this is not synchronized, so it can run while another thread
	 * changes callbacks through this class.
	 */
	public Bitmap getScreenShot() {
		return a.y().getScreenShot();
	}

	public synchronized boolean allowEnvent(){
		return a.y().allowEvent();
	}

	/**
	 * Implemented for an activity and registered through addScreenShotCallbackForActivity to
	 * supply a Bitmap for that activity.
	 */
	public interface ScreenShotCallback {
		public Bitmap getScreenShot();
	}
}
