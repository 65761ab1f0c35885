/*
 * Shows a floating tips bar above other windows and fills it with tips from the launcher's tips
 * table. onCreate inflates the bar, adds it through the window manager, styles it from AppSettings
 * and registers for the theme refresh broadcast; onDestroy removes the bar and unregisters. The
 * Panel gets this service as its TipsCallback. startRefresh looks up the current tip id and starts
 * a worker thread that posts message 0 to the handler, whose showNextTip moves the static tipIndex
 * forward and shows that row's text. When the table is empty, showNextTip imports the local JSON
 * file instead of moving forward.
 */
package com.calnonor.qlauncher.subactivity;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonor.qlauncher.LauncherNew;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.LauncherProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(value = 8)
public class TipsPullService extends Service implements TipsCallback {
	/**
	 * Set to this in onCreate; every query and settings call goes through it, so none of them can
	 * run before onCreate.
	 */
	Context context;

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	private View rootView;
	RelativeLayout tipsLayout;
	/**
	 * Counts tips shown since the last close: showNextTip adds one only when it moves the index,
	 * and the close button sets it back to 0.
	 */
	int shownCount = 0;
	TextView titleView;
	private ImageButton closeButton;

	TextView tipTextView;
	private ImageView iconView;
	private Panel panel;

	/**
	 * Uses index directly as the row _id. When the launcher is not the default home, it returns
	 * tips_detail_no without querying. A failed query or a missing, null or empty value falls back
	 * to tips_detail, so the bar gets a resource string instead of nothing.
	 */
	final String getTipText(int index) {
		String tip = null;
		if (LauncherNew.isDefaultHome(context)) {
			String[] selectionArgs = { "" + index };
			Cursor tmpCursor = null;
			try {
				tmpCursor = context.getContentResolver().query(LauncherProvider.TIPS_URI, null, "_id=?", selectionArgs, null);
				if (tmpCursor != null && tmpCursor.moveToFirst() && tmpCursor.getCount() != 0) {
					tip = tmpCursor.getString(tmpCursor.getColumnIndex("tips_data2"));
				}
			} catch (Exception e) {
				tip = null;
			} finally {
				if (tmpCursor != null) {
					tmpCursor.close();
				}

			}
			Log.e("TipsPullService", "tips=" + tip);
			if (tip == null || tip.length() == 0) {
				tip = getResources().getString(R.string.tips_detail);
			}
		} else {
			tip = getResources().getString(R.string.tips_detail_no);
		}
		return tip;
	}

	// Re-applies the current theme background and text size to the floating tips bar.
	static void applyTheme(TipsPullService service) {
		int theme = AppSettings.getThemeIndex(service.context);
		service.tipsLayout.setBackgroundResource(AppSettings.themeBackgrounds[theme]);
		service.titleView.setTextSize(AppSettings.getTitleTextSize(service.context));
		service.tipTextView.setTextSize(AppSettings.getTextSize(service.context));
	}

	/**
	 * Does the same lookup as getTipText but reads tips_id and has no fallback, so it returns null
	 * when the row is absent or the query throws; startRefresh passes that null on to the thread.
	 */
	private String getTipId(int index) {
		Log.e("TipsPullService", "***getTipId index=" + index);
		String value = null;
		String[] selectionArgs = { "" + index };
		Cursor tmpCursor = null;
		try {
			tmpCursor = context.getContentResolver().query(LauncherProvider.TIPS_URI, null, "_id=?", selectionArgs, null);
			if (tmpCursor != null && tmpCursor.moveToFirst() && tmpCursor.getCount() != 0) {
				value = tmpCursor.getString(tmpCursor.getColumnIndex("tips_id"));
			}
		} catch (Exception e) {
			value = null;
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}

		}
		Log.e("TipsPullService", "tips=" + value);
		return value;
	}

	/**
	 * Each JSON object maps id to tips_id, url to tips_url, tips to tips_data2 and created to
	 * tips_time. getString throws when a key is missing, which ends the loop at that object; rows
	 * inserted before it stay, and the error is only printed.
	 */
	final void importLocalTips() {
		String contentString = DeviceInfo.readFile(context, tipsFileName);
		JSONArray tipsArray;
		try {
			tipsArray = new JSONArray(contentString);
			JSONObject tipObject = null;
			TipRecord record = null;

			int i = 0;
			int length = tipsArray.length();

			while (i < length) {
				tipObject = tipsArray.getJSONObject(i);
				record = new TipRecord(this);
				record.id = tipObject.getString("id");
				record.tips = tipObject.getString("tips");
				record.url = tipObject.getString("url");
				record.created = tipObject.getString("created");

				ContentValues values = new ContentValues();
				values.put("tips_id", record.id);
				values.put("tips_url", record.url);
				values.put("tips_data2", record.tips);
				values.put("tips_time", record.created);
				context.getContentResolver().insert(LauncherProvider.TIPS_URI,
						values);

				i++;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives true only when the unfiltered query returns at least one row, and a failing query
	 * counts as no tips. The finally block still closes the cursor after the return in catch.
	 */
	final boolean hasTips() {
		boolean hasTips = false;
		Cursor tmpCursor = null;
		try {
			tmpCursor = context.getContentResolver().query(
					LauncherProvider.TIPS_URI, null, null, null, null);
			if (tmpCursor != null && tmpCursor.moveToFirst()) {
				Log.e("TipsPullService", "tmpCursor.getCount()="
						+ tmpCursor.getCount());
				if (tmpCursor.getCount() != 0) {
					hasTips = true;
				}
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}

		}
		return hasTips;
	}

	static void resetShownCount(TipsPullService service) {
		service.shownCount = 0;
	}

	@Override
	public final void startRefresh() {
		// getTipId runs here on the caller's thread, before the worker starts and before the index
		// moves; the worker only logs the id and posts message 0.
		TipLoadThread thread = new TipLoadThread(this, getTipId(tipIndex));
		thread.start();
	}

	/**
	 * Bound to the looper of the thread that constructs the service, so showNextTip, which changes
	 * views, runs on that thread and not on TipLoadThread.
	 */
	TipsHandler handler = new TipsHandler(this, Looper.myLooper());
	/**
	 * Bounds tipIndex, which cycles from 0 to tipCount - 1.
	 */
	int tipCount = 10;
	/**
	 * Static, so the position lasts across service instances in the process and is shared with
	 * TipLayoutClickListener, which opens the link of the same row.
	 */
	public static int tipIndex = 0;
	public static String tipsFileName = "local_tips.txt";

	@Override
	public final void showNextTip() {
		// After an import the index is unchanged, so the text shown comes from the current index;
		// if no imported row has that _id, getTipText falls back to tips_detail.
		if (!hasTips()) {
			importLocalTips();
		} else {
			// Example: with tipCount 10, a tipIndex of 9 wraps to 0 and a tipIndex of 4 becomes 5.
			if (tipIndex == this.tipCount - 1)
				tipIndex = 0;
			else {
				tipIndex += 1;
			}
			this.shownCount += 1;
		}
		if (LauncherNew.isDefaultHome(context))
			titleView.setText(getResources().getString(R.string.tips_title));
		else {
			titleView.setText(getResources().getString(R.string.tips_title_no));
		}

		// The text is read only after the index moves, so it belongs to the new position.
		tipTextView.setText(getTipText(tipIndex));

		if (AppSettings.isOptionOneEnabled(context))
			AppSettings.advanceTip(context);
		ThemeResources.refreshTheme(context);
	}

	private final int pollLimit = 2;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Created once per instance, registered at the end of onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new TipsReceiver(this);

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		layoutParams = new WindowManager.LayoutParams();
		windowManager = ((WindowManager) getApplication().getSystemService(
				getApplication().WINDOW_SERVICE));
		// TYPE_PHONE places the bar above app windows, and FLAG_NOT_FOCUSABLE keeps key input with
		// the windows below it; the bar spans the full width at the top and its height follows its
		// content.
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = 1;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.TOP;
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		rootView = (LinearLayout) LayoutInflater.from(getApplication()).inflate(
				R.layout.tips_floating, null);
		try {
			// A failed addView is swallowed; the views below are still found in the inflated tree,
			// so setup goes on with a bar that is not attached.
			windowManager.addView(rootView, layoutParams);
		} catch (Exception e) {
		}
		panel = (Panel) rootView.findViewById(R.id.drawer);
		panel.setTipsCallback(this);
		tipsLayout = (RelativeLayout) rootView
				.findViewById(R.id.main_tips_layout);

		// The theme index is used directly as an index into themeBackgrounds, so it must be within
		// that array's range.
		int theme = AppSettings.getThemeIndex(context);
		tipsLayout.setBackgroundResource(AppSettings.themeBackgrounds[theme]);
		titleView = ((TextView) rootView.findViewById(R.id.tips_title));
		titleView.setTextSize(AppSettings.getTitleTextSize(context));
		closeButton = ((ImageButton) rootView.findViewById(R.id.tips_close));
		closeButton.setOnClickListener(new TipCloseClickListener(this));
		tipsLayout.setOnClickListener(new TipLayoutClickListener(this));
		tipTextView = ((TextView) rootView.findViewById(R.id.tips_article));
		tipTextView.setTextSize(AppSettings.getTextSize(context));

		iconView = ((ImageView) rootView.findViewById(R.id.tip_icon));

		if (LauncherNew.isDefaultHome(context))
			titleView.setText(getResources().getString(R.string.tips_title));
		else {
			titleView.setText(getResources().getString(R.string.tips_title_no));
		}

		IntentFilter intentFilter = new IntentFilter(
				ThemeResources.refreshAction);

		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// A failed removeView is swallowed so that unregisterReceiver below still runs.
			windowManager.removeView(rootView);
		} catch (Exception e) {
		}
		unregisterReceiver(receiver);
	}


	/** One tip of the local tips file: its id, text, link and date. */
	static final class TipRecord {
		String id;
		String tips;
		String url;
		String created;

		TipRecord(TipsPullService service) {
		}
	}

	/** Main-thread handler: a loaded tip (message 0) moves the bar on to the next tip. */
	static final class TipsHandler extends Handler {
		private final TipsPullService service;

		TipsHandler(TipsPullService service, Looper looper) {
			super(looper);
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				service.showNextTip();
			}
		}
	}

	/**
	 * Loads the tip after tipId off the main thread, then has the handler show it. No tips server
	 * is named anywhere in the code, so the tips come from the table, which showNextTip fills from
	 * the local file when it is empty.
	 */
	static final class TipLoadThread extends Thread {
		private final TipsPullService service;
		private final String tipId;

		TipLoadThread(TipsPullService service, String tipId) {
			this.service = service;
			this.tipId = tipId;
		}

		@Override
		public void run() {
			Log.e("TipsPullService", "TipLoadThread tipId=" + tipId);
			service.handler.sendEmptyMessage(0);
		}
	}

	/** The theme-refresh broadcast restyles the bar. */
	static final class TipsReceiver extends BroadcastReceiver {
		private final TipsPullService service;

		TipsReceiver(TipsPullService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			applyTheme(service);
		}
	}

	/** The close button hides the bar and ends the service, so the count of shown tips starts over. */
	static final class TipCloseClickListener implements View.OnClickListener {
		private final TipsPullService service;

		TipCloseClickListener(TipsPullService service) {
			this.service = service;
		}

		public void onClick(View v) {
			resetShownCount(service);
			service.tipsLayout.setVisibility(View.GONE);
			service.stopSelf();
		}
	}

	/** A tap on the bar opens the link of the tip shown, when it has one. */
	static final class TipLayoutClickListener implements View.OnClickListener {
		private final TipsPullService service;

		TipLayoutClickListener(TipsPullService service) {
			this.service = service;
		}

		public void onClick(View v) {
			String url = null;
			Cursor c = null;
			try {
				// Queries by the static tipIndex as _id, the same row getTipText read, so the link
				// matches the text on screen.
				c = service.getContentResolver().query(LauncherProvider.TIPS_URI, null, "_id=?",
						new String[] { "" + tipIndex }, null);
				if (c != null && c.moveToFirst()) {
					url = c.getString(c.getColumnIndex("tips_url"));
				}
			} catch (Exception e) {
				url = null;
			} finally {
				if (c != null) {
					c.close();
				}
			}
			if (url == null || url.length() == 0) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK is needed because the activity is started from a Service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A URI that no activity can handle is caught and printed.
			try {
				service.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
