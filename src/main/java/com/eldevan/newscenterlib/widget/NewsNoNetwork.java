/*
 * Full-area prompt shown when there is no connection. It inflates news_nonetwork, sizes its texts
 * and icon, and makes the whole view clickable. A tap opens the activity named by
 * LAUNCHER_CONTRALCENTER when a process with the matching package name is running, and opens the
 * system settings screen otherwise.
 */
package com.eldevan.newscenterlib.widget;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.newscenterlib.R;

public class NewsNoNetwork extends RelativeLayout {
	
	private ImageView mError;
	private TextView mErrorSummary;
	private TextView mErrorChcek;

	private static final String LAUNCHER_CONTRALCENTER = "com.calnonor.qlauncher.subactivity.MyControlCenter";

	public NewsNoNetwork(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Skipped in the layout editor, which leaves the views unset and the view with no click
		// handler.
		if (isInEditMode()) return;
		initView(context);
	}
	
	private void initView(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.news_nonetwork, this);
		mError = (ImageView) findViewById(R.id.news_nonetwork);
		mErrorSummary = (TextView) findViewById(R.id.news_nonetwork_summary);
		mErrorSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				FontManagerImpl.getInstance(context).getListHintSize());
		mErrorChcek = (TextView) findViewById(R.id.news_nonetwork_check);
		mErrorChcek.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				FontManagerImpl.getInstance(context).getListHintSize());
		// The icon side is 62 percent of the 120-unit height, truncated: a value of 120 gives 74.
		int height = (int) (HeightManager.getInstance(
				context).getLeleViewHeight120() * 0.62);
		LayoutParams params = (LayoutParams) mError.getLayoutParams();
		params.height = params.width = height;
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The check compares whole process names, so a process of that package running
				// under a suffixed name does not count.
				if (isRunning(context,"com.calnonor.qlauncher")) {
					ComponentName componentName=new ComponentName("com.calnonor.qlauncher", LAUNCHER_CONTRALCENTER);
					intent.setComponent(componentName);
				} else {
					intent.setAction(android.provider.Settings.ACTION_SETTINGS);
				}
				context.startActivity(intent);
			}
		});
	}

	private static boolean isRunning(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks each running process reported by ActivityManager. A null package name never
		// matches, so the method then returns false.
		for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
			if (packageName != null
					&& packageName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
}
