package com.zalnolio.smartsdk.activityManager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalnolio.smartsdk.CCHelperActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the zalnolio remote-assistance SDK core (obfuscated, served by no registry): keeps
 * the app's activities and takes the screenshot that screen sharing sends, from the resumed
 * activity's own callback or else by drawing its window.
 */
public class a {
	private static a sInstance;
	private final List<Activity> mActivities = new ArrayList<Activity>();
	private final Map<Activity, CCHelperActivityManager.ScreenShotCallback> mCallbacks =
			new HashMap<Activity, CCHelperActivityManager.ScreenShotCallback>();
	private Activity mResumed;

	public static synchronized a y() {
		if (sInstance == null) {
			sInstance = new a();
		}
		return sInstance;
	}

	public void init() {
		mActivities.clear();
		mCallbacks.clear();
		mResumed = null;
	}

	public void release() {
		init();
	}

	public void setResumeActivity(Activity activity) {
		mResumed = activity;
	}

	public void setPausedActivity(Activity activity) {
		if (mResumed == activity) {
			mResumed = null;
		}
	}

	public void addActivity(Activity activity) {
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
		mCallbacks.remove(activity);
		if (mResumed == activity) {
			mResumed = null;
		}
	}

	public void addScreenShotCallbackForActivity(Activity activity, CCHelperActivityManager.ScreenShotCallback callback) {
		mCallbacks.put(activity, callback);
	}

	public void removeScreenShotCallbackForActivity(Activity activity) {
		mCallbacks.remove(activity);
	}

	/** The resumed activity's screen, null when none is shown. */
	public Bitmap getScreenShot() {
		Activity activity = mResumed;
		if (activity == null) {
			return null;
		}
		CCHelperActivityManager.ScreenShotCallback callback = mCallbacks.get(activity);
		if (callback != null) {
			return callback.getScreenShot();
		}
		View view = activity.getWindow().getDecorView();
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Remote input is taken only while one of the app's activities is shown. */
	public boolean allowEvent() {
		return mResumed != null;
	}
}
