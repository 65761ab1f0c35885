/*
 * Builds a bottom-anchored dialog in code with one button per action, each tagged with an int that
 * onClick switches on. Tags 1 to 3 post play, pause and stop Messages on EventBus. Ring-setting
 * buttons carry a RingtoneManager type plus 10, so the default branch subtracts 10 to get the type
 * back. A ring from the web is downloaded on a worker thread, and the result goes back to the main
 * thread through mHandler before applyRing runs.
 */
package com.calnonor.qlauncher.settings.alarm.tools;

import android.app.Dialog;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonor.qlauncher.settings.alarm.activity.AlarmMain;
import com.calnonor.qlauncher.settings.alarm.message.Message;
import com.calnonor.qlauncher.settings.alarm.model.Ring;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Bottom sheet for one ring of AlarmMain: listen, pause, set it as the phone, alarm or message
 * ring, or close. Listening goes through EventBus messages to AlarmMain; a ring from the server is
 * first saved to <sd>/Ring/ and then set through AlarmMain.SetCallRinging.
 */
public class ActionSheetDialog implements View.OnClickListener {
	private final Context mContext;
	private final Dialog mDialog;
	private final TextView mName;
	private final TextView mDescription;
	private Ring mRing;
	private int mPosition;
	/**
	 * Main-looper handler, so the download thread's outcome, its toast and applyRing run on the UI
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ActionSheetDialog(Context context, String name, String description, int position) {
		mContext = context;
		mPosition = position;
		mDialog = new Dialog(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mName = new TextView(context);
		mName.setText(name);
		mName.setGravity(Gravity.CENTER);
		layout.addView(mName);
		mDescription = new TextView(context);
		mDescription.setText(description);
		mDescription.setGravity(Gravity.CENTER);
		layout.addView(mDescription);
		addButton(layout, "试听", 1);
		addButton(layout, "暂停", 2);
		// Offset by 10 so these tags never collide with 1, 2 and 3: TYPE_RINGTONE 1 becomes 11,
		// TYPE_ALARM 4 becomes 14, and TYPE_NOTIFICATION 2 becomes 12.
		addButton(layout, "设为来电铃声", RingtoneManager.TYPE_RINGTONE + 10);
		addButton(layout, "设为闹钟铃声", RingtoneManager.TYPE_ALARM + 10);
		addButton(layout, "设为短信铃声", RingtoneManager.TYPE_NOTIFICATION + 10);
		addButton(layout, "取消", 3);
		mDialog.setContentView(layout);
		// getWindow can return null, so gravity is set only when a window exists.
		if (mDialog.getWindow() != null) {
			mDialog.getWindow().setGravity(Gravity.BOTTOM);
		}
	}

	private void addButton(LinearLayout layout, String text, int tag) {
		Button button = new Button(mContext);
		button.setText(text);
		button.setTag(tag);
		button.setOnClickListener(this);
		layout.addView(button);
	}

	/**
	 * Sets the ring that the set-as buttons act on, so show must run before those buttons can be
	 * used.
	 */
	public void show(Ring ring) {
		mRing = ring;
		mName.setText(ring.getName());
		mDescription.setText(ring.getDescription());
		mDialog.show();
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	@Override
	public void onClick(View v) {
		// Each button gets an Integer tag in addButton, so the unboxing cast holds for every
		// button of this sheet.
		int tag = (Integer) v.getTag();
		Message message = new Message();
		switch (tag) {
		case 1:
			message.msg = "play";
			EventBus.getDefault().post(message);
			break;
		case 2:
			message.msg = "pause";
			EventBus.getDefault().post(message);
			break;
		case 3:
			message.msg = "stop";
			EventBus.getDefault().post(message);
			mDialog.dismiss();
			break;
		default:
			// Any tag other than 1 to 3 is a ring type plus 10. For example, tag 14 gives type 4,
			// TYPE_ALARM.
			setRing(mRing, tag - 10);
			mDialog.dismiss();
			break;
		}
	}

	/** Sets the ring as the default of type; a web ring is saved under <sd>/Ring/ first. */
	private void setRing(final Ring ring, final int type) {
		final String url = ring.getUrl();
		// With no URL there is nothing to set, and the sheet just closes.
		if (url == null) {
			return;
		}
		// A value that does not start with "http" is taken as a local path and applied at once;
		// anything else is downloaded first.
		if (!url.startsWith("http")) {
			applyRing(url, type);
			return;
		}
		// The file name comes from the ring's name, so two rings with the same name share one file
		// and the later download overwrites it.
		final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Ring/" + ring.getName() + ".mp3");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean saved = false;
				Response response = null;
				FileOutputStream fos = null;
				try {
					response = OkHttpUtils.getInstance().getOkHttpClient()
							.newCall(new Request.Builder().url(url).build()).execute();
					// Only a successful response is written; otherwise saved stays false and the
					// user gets the failure toast.
					if (response.isSuccessful()) {
						file.getParentFile().mkdirs();
						InputStream is = response.body().byteStream();
						fos = new FileOutputStream(file);
						byte[] buffer = new byte[8192];
						// read returns -1 at the end of the stream; the loop stops on any count
						// that is not positive.
						for (int n; (n = is.read(buffer)) > 0;) {
							fos.write(buffer, 0, n);
						}
						// Closed inside the try so that saved is set only after the file is
						// complete; the close in finally covers the failure paths, and closing a
						// FileOutputStream twice has no further effect.
						fos.close();
						saved = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (response != null) {
						// Closing the response releases its connection whether or not the body was
						// read.
						response.close();
					}
				}
				final boolean ok = saved;
				// Posted to the main looper so the toast and AlarmMain's setter run on the UI
				// thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							applyRing(file.getAbsolutePath(), type);
						} else {
							Toast.makeText(mContext, "铃声下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private void applyRing(String path, int type) {
		// Only an AlarmMain context can apply the ring; from any other context nothing is set and
		// no toast is shown.
		if (mContext instanceof AlarmMain) {
			((AlarmMain) mContext).SetCallRinging(path, type);
			Toast.makeText(mContext, "铃声已设置", Toast.LENGTH_SHORT).show();
		}
	}
}
