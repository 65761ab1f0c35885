/*
 * Full-screen viewer that steps through the pictures held by RoomPictureBrowserActivity, starting
 * at the index passed in the intent. Horizontal flings move the index, update the title and
 * description, show a loading image and call loadPicture. loadPicture decodes the picture from its
 * local file, or starts a PictureDownloader thread when the file is absent; both paths end with
 * handler message 4, which puts currentBitmap on screen. A single tap toggles the toolbar and
 * bottom bar. The bottom buttons copy the file into the public pictures folder or ask to delete
 * the picture from the album.
 */
package com.drarivia.huijiakk.ui;

import android.os.Message;
import android.os.Environment;
import com.drarivia.huijiakk.service.ConnectionUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.ThemeResources;
import com.calnonor.qlauncher.subactivity.ThemeUtils;
import com.drarivia.huijiakk.model.PictureItem;
import com.drarivia.huijiakk.service.BitmapLoader;
import com.drarivia.huijiakk.service.ImageFiles;
import com.drarivia.huijiakk.service.LogUtil;

import java.io.File;

public class PictureView extends Activity implements OnGestureListener {
	String TAG = "PictureView";
	private GestureDetector gestureDetector = null;
	ViewFlipper viewFlipper = null;
	ImageView imageView = null;

	private RelativeLayout toolbar = null;
	private TextView descText = null;
	private LinearLayout bottomBar = null;
	private TextView titleText;
	private ImageButton backButton;

	private Button firstButton = null;
	private Button secondButton = null;

	Bitmap currentBitmap = null;

	/**
	 * Position of the shown picture in RoomPictureBrowserActivity's list, kept between 0 and total
	 * - 1 by onFling.
	 */
	private int index = 0;
	private int total = 0;
	private String imagePath = "";

	PictureItem picture = null;
	boolean loading = false;

	private Thread loadThread = null;

	/**
	 * 2 after stepping forward, 1 after stepping back, 0 when a fling hit either end of the list.
	 */
	int swipeDirection = 0;

	private boolean hasPendingLoad = false;

	Context context = null;

	/**
	 * Runs on the UI thread, so a picture file that is already on disk is shown without any
	 * download.
	 */
	private void loadPicture() {
		final String loadTPImage = ImageFiles.getPicturePath(picture);
		LogUtil.e(TAG, "loadTPImage=" + loadTPImage);
		if (new File(loadTPImage).exists()) {
			Bitmap oldBitmap = currentBitmap;
			currentBitmap = BitmapLoader.loadBitmap(loadTPImage);
			if (currentBitmap != null) {
				imageView.setImageBitmap(currentBitmap);
				// The previous bitmap (often the loading image set by onFling) is recycled only
				// after the new one has decoded and is on screen.
				if (oldBitmap != null) {
					oldBitmap.recycle();
				}
			}
			// The handler shows currentBitmap again, even if it is still the old one because
			// decoding returned null.
			handler.sendEmptyMessage(4);
		} else {
			// A missing file is fetched off the UI thread; the downloader reports back through the
			// handler.
			Thread thread = new Thread(new PictureDownloader(this));
			thread.start();
		}
	}

	/**
	 * Builds the delete confirmation: the content is set on the window after show(), and the width
	 * is stretched to the display width. Its buttons either dismiss the dialog or delete the
	 * picture.
	 */
	static void showConfirmDialog(PictureView view) {
		AlertDialog dialog = new AlertDialog.Builder(view.context).create();
		dialog.setView(LayoutInflater.from(view.context).inflate(2130903121,
				null));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setContentView(2130903121);
		Display display = ((Activity) view.context).getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = display.getWidth();
		attributes.gravity = Gravity.CENTER;
		// horizontalMargin is a fraction of the width, so the dimension is divided by the display
		// width; for example, 36 px on a 720 px display gives 0.05.
		attributes.horizontalMargin = view.context.getResources()
				.getDimension(2131427445) / display.getWidth();
		window.setAttributes(attributes);
		LinearLayout layout = (LinearLayout) window.findViewById(2131165205);
		// Background and text size follow the theme chosen in ThemeUtils, like the toolbar in
		// onCreate.
		int dialogStyleIndex = ThemeUtils.getDialogStyleIndex(view.context);
		layout.setBackgroundResource(ThemeResources.DIALOG_BACKGROUNDS[dialogStyleIndex]);
		TextView dialogTitle = (TextView) window.findViewById(2131165208);
		TextView dialogMessage = (TextView) window.findViewById(2131165299);
		Button dialogBackButton = (Button) window.findViewById(2131165207);
		Button dialogActionButton = (Button) window.findViewById(2131165539);
		dialogTitle.setTextSize(ThemeUtils.getTextSize(view.context));
		dialogMessage.setTextSize(ThemeUtils.getTextSize(view.context));
		dialogBackButton.setTextSize(ThemeUtils.getTextSize(view.context));
		dialogActionButton.setTextSize(ThemeUtils.getTextSize(view.context));
		dialogTitle.setText(view.context.getString(2131493887));
		dialogMessage.setText(view.context.getString(2131493888));
		dialogBackButton.setText(view.context.getString(2131493050));
		dialogActionButton.setText(view.context.getString(2131493049));
		dialogBackButton.setOnClickListener(new ConfirmDialogBackListener(view,
				dialog));
		dialogActionButton.setOnClickListener(new ConfirmDialogActionListener(
				view, dialog));
	}

	static void clearLoading(PictureView view) {
		view.loading = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.picture_viewer);

		context = this;
		// A missing extra gives 0 for both values; with total 0, onFling can never move forward.
		total = this.getIntent().getIntExtra("max", 0);
		index = this.getIntent().getIntExtra("index", 0);

		// The picture object is shared with the browser activity's list, which the delete action
		// also changes.
		picture = RoomPictureBrowserActivity.getPicture(index);

		// Receives every touch that reaches this activity through onTouchEvent, and calls back
		// onFling and onSingleTapUp.
		gestureDetector = new GestureDetector(this);

		viewFlipper = (ViewFlipper) findViewById(R.id.pv_viewflipper);
		imageView = (ImageView) findViewById(R.id.pv_image_view);
		toolbar = (RelativeLayout) findViewById(R.id.pv_toolbar);
		int selectedStyleIndex = ThemeUtils.getTitleStyleIndex(context);
		toolbar.setBackgroundResource(ThemeUtils.TITLE_BACKGROUNDS[selectedStyleIndex]);
		descText = (TextView) findViewById(R.id.pv_desc);
		bottomBar = (LinearLayout) findViewById(R.id.pv_bottombar);
		firstButton = (Button) findViewById(R.id.pv_first_button);
		firstButton.setOnClickListener(clickListener);
		secondButton = (Button) findViewById(R.id.pv_second_button);
		secondButton.setOnClickListener(clickListener);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setTextSize(ThemeUtils.getTextSize(context));
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new PictureBackClickListener(this));
		descText.setText(picture.description);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
				android.R.anim.fade_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
				android.R.anim.fade_out));

		// The title shows the picture's place (index + 1), with total in brackets.
		titleText.setText(context.getString(R.string.picture_view_title)
				+ (index + 1) + context.getString(R.string.picture_view_title_guide)
				+ "(" + total + ")");
		loadPicture();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the final bitmap is released here; downloads that finish after this point recycle
		// their bitmap themselves if the picture has changed.
		if (currentBitmap != null) {
			currentBitmap.recycle();
			System.gc();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The finger moving left means the next picture. For example, with index 2 and total 5,
		// the index becomes 3 and swipeDirection 2; at index 4 nothing moves.
		if (e1.getX() > e2.getX()) {
			if (index < (total - 1)) {
				index += 1;
				swipeDirection = 2;
			} else {
				swipeDirection = 0;
			}
		} else if (e1.getX() < e2.getX()) {
			if (index > 0) {
				index -= 1;
				swipeDirection = 1;
			} else {
				swipeDirection = 0;
			}
		} else {
			// A fling with no horizontal movement is not handled, so no toast is shown.
			return false;
		}
		if (swipeDirection != 0) {
			titleText
					.setText(context.getString(R.string.picture_view_title)
							+ (index + 1)
							+ context
									.getString(R.string.picture_view_title_guide)
							+ "(" + total + ")");
			picture = RoomPictureBrowserActivity.getPicture(index);
			descText.setText(picture.description);
			// The current bitmap is swapped for the loading image at once, so the old picture
			// never stays on screen while the new one loads.
			if (currentBitmap != null) {
				currentBitmap.recycle();
			}
			currentBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.loading);
			imageView.setImageBitmap(currentBitmap);
			loadPicture();
		} else {
			// Tells the user which end was hit: a rightward fling at index 0 gets the
			// first-picture message, and every other case gets the end message.
			if ((index == 0) && (e1.getX() < e2.getX())) {
				Toast.makeText(context, context.getString(R.string.tost_first),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, context.getString(R.string.tost_end),
						Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (toolbar.isShown() && bottomBar.isShown()) {
			toolbar.setVisibility(View.INVISIBLE);
			bottomBar.setVisibility(View.INVISIBLE);
		} else {
			toolbar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		}
		return false;
	}

	/**
	 * Every touch goes through the gesture detector; its result decides whether the event counts
	 * as consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * These field initializers run when the activity object is built, before onCreate, and each
	 * helper keeps a reference to this activity.
	 */
	private OnClickListener clickListener = new PictureViewClickListener(this);

	Handler handler = new PictureViewHandler(this);

	/** Fetches the shown picture to its file, then shows it (message 4). */
	static class PictureDownloader implements Runnable {
		private final PictureView view;

		PictureDownloader(PictureView view) {
			this.view = view;
		}

		@Override
		public void run() {
			// The picture is captured at the start, so later checks can tell whether the user has
			// flung to another picture during the download.
			final PictureItem picture = view.picture;
			String path = ImageFiles.getPicturePath(picture);
			byte[] bytes = ConnectionUtil.load(picture.url, null);
			// Nothing happens on a failed load or save; the file is decoded on this thread only
			// when the same picture is still shown.
			if (bytes != null && ImageFiles.save(bytes, path) && picture == view.picture) {
				final Bitmap bitmap = BitmapLoader.loadBitmap(path);
				view.handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the UI thread, because a fling may have happened while
						// the post was waiting; a bitmap that is no longer needed is recycled.
						if (picture == view.picture) {
							view.currentBitmap = bitmap;
							view.handler.sendEmptyMessage(4);
						} else if (bitmap != null) {
							bitmap.recycle();
						}
					}
				});
			}
		}
	}

	/** Message 4: the picture is there. */
	static class PictureViewHandler extends Handler {
		private final PictureView view;

		PictureViewHandler(PictureView view) {
			this.view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any other message, or a null bitmap, is ignored.
			if (msg.what == 4 && view.currentBitmap != null) {
				view.imageView.setImageBitmap(view.currentBitmap);
				clearLoading(view);
			}
		}
	}

	/** First button: save the picture to the phone's pictures; second: delete it from the album. */
	static class PictureViewClickListener implements OnClickListener {
		private final PictureView view;

		PictureViewClickListener(PictureView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.pv_first_button) {
				String path = ImageFiles.getPicturePath(view.picture);
				File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), new File(path).getName());
				boolean saved = false;
				if (new File(path).exists()) {
					// The whole file is read into one array sized to the file's length, then
					// written out with ImageFiles.save under the same file name.
					byte[] bytes = new byte[(int) new File(path).length()];
					try {
						java.io.FileInputStream in = new java.io.FileInputStream(path);
						// read may return fewer bytes than asked, so the loop continues until the
						// array is full or the stream ends.
						for (int done = 0, n; done < bytes.length && (n = in.read(bytes, done, bytes.length - done)) > 0;) {
							done += n;
						}
						in.close();
						saved = ImageFiles.save(bytes, target.getPath());
					} catch (java.io.IOException e) {
						saved = false;
					}
				}
				// Any failure, whether a missing file, a read error or a failed save, shows the
				// same not-exist message.
				Toast.makeText(view, view.getString(saved ? R.string.picture_saved : R.string.picture_not_exist), Toast.LENGTH_SHORT).show();
			} else {
				showConfirmDialog(view);
			}
		}
	}

	static class PictureBackClickListener implements OnClickListener {
		private final PictureView view;

		PictureBackClickListener(PictureView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			view.finish();
		}
	}

	static class ConfirmDialogBackListener implements OnClickListener {
		private final AlertDialog dialog;

		ConfirmDialogBackListener(PictureView view, AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/** Deletes the shown picture from the room's album. */
	static class ConfirmDialogActionListener implements OnClickListener {
		private final PictureView view;
		private final AlertDialog dialog;

		ConfirmDialogActionListener(PictureView view, AlertDialog dialog) {
			this.view = view;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			final PictureItem picture = view.picture;
			// The server delete runs on its own thread and nobody waits for its result; the local
			// list is changed and the viewer closed at once.
			new Thread(new Runnable() {
				@Override
				public void run() {
					ConnectionUtil.request("/picture/delete", "id=" + ConnectionUtil.encode(picture.id), null);
				}
			}).start();
			// Uses the picture captured above, so the object removed is the one that was on screen
			// when the button was pressed.
			RoomPictureBrowserActivity.pictures.remove(picture);
			view.finish();
		}
	}
}
