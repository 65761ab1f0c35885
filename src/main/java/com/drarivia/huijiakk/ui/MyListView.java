/*
 * A pull-to-refresh ListView: it adds a header row that stays hidden above the first item and
 * shows it as the user drags down from the top of the list. onScroll records which item is at the
 * top, and onTouchEvent uses that to start tracking a drag and move through the pull, release and
 * refreshing states. updateHeaderState redraws the arrow, progress bar and tip text for each
 * state. Once the listener's onRefresh has run, the caller must call refreshComplete to hide the
 * header again and stamp the last-update time.
 */
package com.drarivia.huijiakk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnonor.qlauncher.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyListView extends ListView implements OnScrollListener {

	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView tipText;
	private TextView lastUpdateText;

	private RotateAnimation rotateUp;
	private RotateAnimation rotateDown;

	private LinearLayout headerView;

	private static final int STATE_PULL = 1;// 下拉刷新
	private static final int STATE_DONE = 3;// 刷新完成
	private static final int STATE_PRESS = 0;// 松开刷新
	private static final int STATE_REFRESHING = 2;// 正在刷新
	private static final int STATE_LOADING = 4;
	/**
	 * Current header phase; it starts at STATE_DONE and changes only in onTouchEvent and
	 * refreshComplete.
	 */
	private int state;

	/**
	 * True once a drag start point has been taken while the list was at its top; ACTION_UP clears
	 * it.
	 */
	private boolean isRecording;

	/**
	 * Natural height of the header; a top padding of minus this value hides the header completely.
	 */
	private int headerHeight;
	private int startY;
	private int firstVisibleItem;
	private boolean hasListener;
	/**
	 * Set when the arrow has been flipped up for STATE_PRESS, so that a return to STATE_PULL plays
	 * the flip back exactly once.
	 */
	private boolean needRotate;
	private int headerWidth;

	private RefreshListener refreshListener;

	private Context context;
	private LayoutInflater inflater;

	public MyListView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		this.setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		inflater = LayoutInflater.from(context);

		headerView = (LinearLayout) inflater.inflate(
				R.layout.listview_header_ynotes, null);

		arrowImage = (ImageView) headerView
				.findViewById(R.id.head_arrowIv);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);

		progressBar = (ProgressBar) headerView
				.findViewById(R.id.head_record);

		tipText = (TextView) headerView.findViewById(R.id.head_tipsTv);

		lastUpdateText = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedTv);
		// The header is inflated with no parent, so it normally has no layout params and gets full
		// width and wrap-content height here.
		ViewGroup.LayoutParams p = headerView.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// WRAP_CONTENT and MATCH_PARENT are negative, so in the usual case the height is measured
		// UNSPECIFIED, which yields the header's natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		headerView.measure(childWidthSpec, childHeightSpec);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		// Pushes the whole header above the list's top edge until a drag pulls it down.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();

		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);

		// The header becomes list position 0 and cannot be selected, so firstVisibleItem == 0
		// means the list is scrolled to its very top.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);

		rotateUp = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setInterpolator(new LinearInterpolator());
		rotateUp.setDuration(250);
		rotateUp.setFillAfter(true);

		rotateDown = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setInterpolator(new LinearInterpolator());
		rotateDown.setDuration(200);
		rotateDown.setFillAfter(true);

		state = STATE_DONE;
		hasListener = false;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Kept for onTouchEvent, which starts a pull only while this is 0.
		this.firstVisibleItem = firstVisibleItem;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Until setOnRefreshListener is called, touches go straight to the normal ListView
		// scrolling.
		if (hasListener) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				// A start point is taken only at the top of the list; otherwise ACTION_MOVE takes
				// one once the list reaches the top during the drag.
				if (firstVisibleItem == 0) {
					if (!isRecording) {
						isRecording = true;
						startY = (int) event.getY();
						Log.v("listview", "在down时候记录当前位置‘");
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing in STATE_PULL snaps the header away, while releasing in STATE_PRESS
				// starts a refresh that stays in place until refreshComplete.
				if (state != STATE_REFRESHING && state != STATE_LOADING) {
					if (state == STATE_PULL) {
						state = STATE_DONE;
						updateHeaderState();
						Log.v("listview", "由下拉刷新状态，到done状态");
					}

					if (state == STATE_PRESS) {
						state = STATE_REFRESHING;
						updateHeaderState();
						if (refreshListener != null) {
							refreshListener.onRefresh();
						}
						Log.v("listview", "由松开刷新状态，到done状态");
					}
				}
				// Both flags are reset on every release, so the next gesture measures its distance
				// from a new start point.
				isRecording = false;
				needRotate = false;

				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (!isRecording && firstVisibleItem == 0) {
					Log.v("listview", "在move时候记录下位置");
					isRecording = true;
					startY = tempY;
				}

				// No pull tracking happens while a refresh is running; the drag then only scrolls
				// the list.
				if (state != STATE_REFRESHING && isRecording
						&& state != STATE_LOADING) {

					if (state == STATE_PRESS) {
						// The finger distance is divided by 3, so the header moves at a third of
						// the finger's speed. With headerHeight 60, a drag of 180 px or more
						// reaches STATE_PRESS, and dragging back below that returns to STATE_PULL.
						if ((tempY - startY) / 3 < headerHeight
								&& tempY - startY > 0) {
							state = STATE_PULL;
							updateHeaderState();
							Log.v("listview", "由松开刷新状态转变到下拉刷新状态");
						} else if (tempY - startY <= 0)

						{
							state = STATE_DONE;
							updateHeaderState();
							Log.v("listview", "由松开刷新状态转变到done状态");
						}

					}
					if (state == STATE_PULL) {
						if ((tempY - startY) / 3 >= headerHeight) {
							state = STATE_PRESS;
							needRotate = true;
							updateHeaderState();
							Log.v("listview", "由done或者下拉刷新状态转变到松开刷新");
						} else if (tempY - startY <= 0) {
							state = STATE_DONE;
							updateHeaderState();
							Log.v("listview", "由DOne或者下拉刷新状态转变到done状态");
						}

					}
					// Any downward distance from the start point turns an idle header into a pull.
					if (state == STATE_DONE) {
						if (tempY - startY > 0) {
							state = STATE_PULL;
							updateHeaderState();
						}
					}
					// Reveals the header in step with the drag: with headerHeight 60 and a 90 px
					// drag, the padding is -60 + 30 = -30, so half of the header shows.
					if (state == STATE_PULL) {
						headerView.setPadding(0, -1 * headerHeight
								+ (tempY - startY) / 3, 0, 0);
					}
					// Past the threshold the padding becomes positive, so the header drifts below
					// the top of the list as the drag continues.
					if (state == STATE_PRESS) {
						headerView
								.setPadding(0, (tempY - startY) / 3 - headerHeight, 0, 0);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Only changes views; the callers set the state before calling it.
	 */
	private void updateHeaderState() {
		switch (state) {
		case STATE_PRESS:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipText.setVisibility(View.VISIBLE);
			lastUpdateText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUp);
			tipText.setText(context.getString(R.string.head_release_to_refresh));
			break;
		case STATE_PULL:
			progressBar.setVisibility(View.GONE);
			tipText.setVisibility(View.VISIBLE);
			lastUpdateText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// The reverse flip runs only when coming back from STATE_PRESS; an ordinary pull just
			// shows the arrow at rest.
			if (needRotate) {
				needRotate = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDown);
				tipText.setText(context
						.getString(R.string.head_pull_to_refresh));
			} else {
				tipText.setText(context
						.getString(R.string.head_pull_to_refresh));
			}
			break;
		case STATE_REFRESHING:
			// Zero padding keeps the full header visible while the refresh runs.
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipText.setText(context.getString(R.string.head_refreshing));
			lastUpdateText.setVisibility(View.VISIBLE);
			break;
		case STATE_DONE:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			tipText.setText(context.getString(R.string.head_pull_to_refresh));
			lastUpdateText.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Returns the header to hidden and shows the current local time as the last update.
	 */
	public final void refreshComplete() {
		state = STATE_DONE;
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy年MM月dd日  HH:mm");
		String date = dateformat.format(new java.util.Date());
		lastUpdateText.setText(context.getString(R.string.head_last_update)
				+ date);
		updateHeaderState();
	}

	/**
	 * Sets the last-update time before attaching the adapter, so the header shows a time from the
	 * first pull onward.
	 */
	public final void setAdapterWithTime(BaseAdapter adapter) {

		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy年MM月dd日  HH:mm");
		String date = dateformat.format(new java.util.Date());
		lastUpdateText.setText(context.getString(R.string.head_last_update)
				+ date);
		super.setAdapter(adapter);
	}

	/**
	 * Registering a listener is what turns on the pull handling in onTouchEvent.
	 */
	public final void setOnRefreshListener(RefreshListener listener) {
		refreshListener = listener;
		hasListener = true;
	}

	/** Told when the list is pulled down far enough and let go. */
	public interface RefreshListener {
		void onRefresh();
	}
}
