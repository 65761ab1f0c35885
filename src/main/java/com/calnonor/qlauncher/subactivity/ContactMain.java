/*
 * Shows a themed grid of entries taken from AppSettings.gridItems and opens the tapped one,
 * playing a short key tone first. onCreate builds the views, reads the system dial-tone setting
 * and creates the ToneGenerator. onDestroy releases the generator, and toneLock serialises those
 * steps with playTone so a tap never reaches a released generator. Each onResume starts a thread
 * that only posts a grid refresh back to the UI thread, so the adapter redraws from whatever the
 * shared list holds then.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

import java.util.List;

public class ContactMain extends Activity {
	String TAG = "ContactMain";
	Context context = null;
	/* 标题 */
	TextView titleText;
	/* GridView */
	GridView contactGrid;
	ContactGridAdapter gridAdapter;
	FrameLayout bodyLayout;
	FrameLayout headerLayout;

	// DTMF ToneGenerator related info..
	ToneGenerator toneGenerator;
	/**
	 * Guards toneGenerator, which onCreate, onDestroy and playTone create, release or use; hold it
	 * whenever the field is read or replaced.
	 */
	Object toneLock = new Object();
	// 按键音
	boolean dtmfToneEnabled;

	// 播放按键音（静音和振动模式下不播放）
	void playTone() {
		// dtmfToneEnabled is read only once, in onCreate, so a later change to the system setting
		// takes effect only when the activity is created again.
		if (!dtmfToneEnabled) {
			return;
		}
		int ringerMode = ((AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
		if (ringerMode == AudioManager.RINGER_MODE_SILENT
				|| ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
			return;
		}
		synchronized (toneLock) {
			// The null check sits inside the lock because onDestroy may already have released and
			// cleared the generator; when one exists, the DTMF S tone plays for 150 ms.
			if (toneGenerator == null) {
				Log.d(TAG, "playTone: mToneGenerator == null, tone: 10");
				return;
			}
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_S, 150);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.init();

		// 去除标题栏，要写在setContentView之前，否则失败
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.contact_main);

		context = this;

		AppSettings.setupWindow(this, getWindow());

		// 设置当前主题
		int themeIndex = AppSettings.getThemeIndex(context);

		headerLayout = (FrameLayout) findViewById(R.id.frame_header);
		// themeIndex indexes both the header and the body background arrays, so it must lie within
		// the bounds of each.
		headerLayout.setBackgroundResource(ThemeResources.headerBackgrounds[themeIndex]);

		bodyLayout = (FrameLayout) findViewById(R.id.linearlayout_titlebar);
		bodyLayout.setBackgroundResource(ThemeResources.bodyBackgrounds[themeIndex]);

		titleText = (TextView) findViewById(R.id.textview_title);

		/* GridView */
		contactGrid = (GridView) findViewById(R.id.grid_contact);
		// 点击事件
		contactGrid.setOnItemClickListener(new ContactMainItemClickListener(
				this));

		// The adapter wraps the shared AppSettings.gridItems list itself, so the refresh posted
		// from onResume redraws whatever that list holds at that moment.
		gridAdapter = new ContactGridAdapter(context, AppSettings.gridItems);
		contactGrid.setAdapter(gridAdapter);

		titleText.setText(getString(R.string.menu_contact));
		titleText.setTextSize(AppSettings.getFontSize(context));

		AppUtils.setState(context, 0);

		// check tone
		dtmfToneEnabled = Settings.System.getInt(
				getContentResolver(),
				Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;

		// In the read above, the default 1 makes a missing setting count as enabled. Creating the
		// generator can throw RuntimeException; the field then stays null and playTone does
		// nothing. Volume 80 is on ToneGenerator's 0 to 100 scale.
		synchronized (toneLock) {
			if (toneGenerator == null) {
				try {
					toneGenerator = new ToneGenerator(
							AudioManager.STREAM_DTMF, 80);
				} catch (RuntimeException e) {
					Log.d(TAG,
							"Exception caught while creating local tone generator: "
									+ e);
					toneGenerator = null;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The generator is released under the lock and nulled, so a playTone call afterwards sees
		// null rather than a released generator.
		synchronized (toneLock) {
			if (toneGenerator != null) {
				toneGenerator.release();
				toneGenerator = null;
			}
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// The thread loads nothing itself; it just posts notifyDataSetChanged to the UI thread.
		new Thread(new PrefetchTask(ContactMain.this)).start();
	}

	/** The grid's entries (AppEntry, as on the old home's pages) by title. */
	static final class ContactGridAdapter extends ArrayAdapter<Object> {
		ContactGridAdapter(Context context, List items) {
			super(context, R.layout.launcher_new_item, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ArrayAdapter inflates launcher_new_item and this code casts the result to TextView,
			// so that layout's root must be a TextView; the text is then replaced with the entry's
			// title instead of toString, and the font size is re-read for each row.
			TextView view = (TextView) super.getView(position, convertView, parent);
			view.setText(((AppEntry) getItem(position)).getTitle());
			view.setTextSize(AppSettings.getFontSize(getContext()));
			return view;
		}
	}

	/** A tap plays the key tone and opens the entry: its class, else the app or tool it names. */
	static final class ContactMainItemClickListener implements AdapterView.OnItemClickListener {
		private final ContactMain activity;

		ContactMainItemClickListener(ContactMain activity) {
			this.activity = activity;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.playTone();
			// Items must be AppEntry. A non-null verCode is used as an activity class name in this
			// app's package; if starting it throws for any reason, control falls through to
			// AppInitializer2.launchEntry, which is also the path for entries whose verCode is
			// null.
			AppEntry entry = (AppEntry) parent.getItemAtPosition(position);
			if (entry.verCode != null) {
				Intent intent = new Intent();
				intent.setClassName(activity, entry.verCode);
				try {
					activity.startActivity(intent);
					return;
				} catch (Exception e) {
				}
			}
			AppInitializer2.launchEntry(activity, entry);
		}
	}

	/** Shows the grid's current entries once the screen is back. */
	static final class PrefetchTask implements Runnable {
		private final ContactMain activity;

		PrefetchTask(ContactMain activity) {
			this.activity = activity;
		}

		public void run() {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.gridAdapter.notifyDataSetChanged();
				}
			});
		}
	}
}
