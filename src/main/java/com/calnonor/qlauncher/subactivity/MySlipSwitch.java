/*
 * Draws a slide-to-unlock thumb that follows the finger along a horizontal track and reports when
 * it is released at the right end. Sizes come from computeOffset, which picks dp values by screen
 * resolution and sets totalWidth. loadBitmaps must run before the first measure, draw or touch,
 * because onMeasure, onDraw and onTouch read the bitmaps and viewHeight that it sets. onTouch
 * records the finger x and the sliding flag, then invalidates. onDraw turns those into the thumb's
 * left edge and, through MyLockScreenActivity.showAnimation, into an animation stage. The context
 * must be an Activity, since setup casts it.
 */
package com.calnonor.qlauncher.subactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.calnonor.qlauncher.R;

public class MySlipSwitch extends View implements View.OnTouchListener
{
	int buttonTop;
	private DisplayMetrics metrics;
	private Bitmap trackBitmap;
	private Bitmap thumbnail;
	private Rect rightRect;
	private Rect leftRect;
	private Bitmap bitmapOn;
	private Bitmap bitmapOff;
	private Bitmap slideButtonNormal;
	private Bitmap bitmapNormal;
	private Bitmap sourceBitmap;

	int viewHeight;
	float density;

	/**
	 * currentX is the latest finger x in view pixels; while sliding, onDraw turns it into the
	 * thumb position.
	 */
	private float downX, currentX;
	private boolean sliding;
	private SwitchChangeListener listener;
	/**
	 * Becomes true when a drag is released near the right end; while it is true and no drag is
	 * under way, the thumb is drawn at the right end.
	 */
	private boolean checked;
	boolean ready;

	private boolean hasListener;

	Context context;
	/**
	 * Track width in pixels: the screen width minus a per-resolution dp margin. Every
	 * computeOffset call sets it; it bounds the thumb on the right and is the measured width.
	 */
	int totalWidth;
	/**
	 * Static, so every instance shares the display last fetched in setup; computeOffset and onDraw
	 * read its width and height.
	 */
	static Display display;
	String tag = "MySlipSwitch";

	public MySlipSwitch(Context context)
	{
		super(context);
		sliding = false;
		checked = false;
		hasListener = false;
		this.context = context;
		metrics = context.getResources().getDisplayMetrics();
		setup();
	}

	public MySlipSwitch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		sliding = false;
		checked = false;
		hasListener = false;
		this.context = context;
		metrics = context.getResources().getDisplayMetrics();
		setup();
	}

	private int dipToPx(float dp)
	{
		// Rounds to the nearest pixel: at density 1.5, 97dp gives 145.5 + 0.5 = 146.
		return (int) (((this.metrics.density) * dp) + 0.5f);
	}

	// Returns the thumb width (0), thumb height (1) or track width (2) for the
	// current screen size; always updates totalWidth.
	private int computeOffset(int i)
	{
		int width;
		int height;
		Log.d(tag, "--------display.getWidth()="
				+ display.getWidth()
				+ "\ndisplay.getHeight()="
				+ display.getHeight());

		// Exact width×height pairs are matched first, then a width of 540 or 640 at any height,
		// then a default. For example, 720×1280 at density 2 gives a 224×144 px thumb and
		// totalWidth 720 − 160 = 560.
		if (display.getWidth() == 720 && display.getHeight() == 1280)
		{
			int WIDTH_FLAG = dipToPx(112);
			int HEIGHT_FLAG = dipToPx(72);
			int WIDTH_AVA = dipToPx(80);

			width = WIDTH_FLAG;
			height = HEIGHT_FLAG;
			totalWidth = display.getWidth() - WIDTH_AVA;
		}
		else if (display.getWidth() == 1080 && display.getHeight() == 1920)
		{
			int WIDTH_FLAG = dipToPx(116);
			int HEIGHT_FLAG = dipToPx(77);
			int WIDTH_AVA = dipToPx(78);

			width = WIDTH_FLAG;
			height = HEIGHT_FLAG;
			totalWidth = display.getWidth() - WIDTH_AVA;
		}
		else if (display.getWidth() == 720 && display.getHeight() == 1184)
		{
			int WIDTH_FLAG = dipToPx(110);
			int HEIGHT_FLAG = dipToPx(75);
			int WIDTH_AVA = dipToPx(80);

			width = WIDTH_FLAG;
			height = HEIGHT_FLAG;
			totalWidth = display.getWidth() - WIDTH_AVA;
		}
		else if (display.getWidth() == 480 && display.getHeight() == 800)
		{
			int WIDTH_FLAG = dipToPx(97);
			int HEIGHT_FLAG = dipToPx(61);
			int WIDTH_AVA = dipToPx(72);

			width = WIDTH_FLAG;
			height = HEIGHT_FLAG;
			totalWidth = display.getWidth() - WIDTH_AVA;
		}
		else if (display.getWidth() == 480 && display.getHeight() == 854)
		{
			int WIDTH_FLAG = dipToPx(99);
			int HEIGHT_FLAG = dipToPx(66);
			int WIDTH_AVA = dipToPx(73);

			width = WIDTH_FLAG;
			height = HEIGHT_FLAG;
			totalWidth = display.getWidth() - WIDTH_AVA;
		}
		else if (display.getWidth() == 320 && display.getHeight() == 480)
		{
			int WIDTH_FLAG = dipToPx(80);
			int HEIGHT_FLAG = dipToPx(53);
			int WIDTH_AVA = dipToPx(77);

			width = WIDTH_FLAG;
			height = HEIGHT_FLAG;
			totalWidth = display.getWidth() - WIDTH_AVA;
		}
		else if (display.getWidth() == 240 && display.getHeight() == 320)
		{
			Log.d("dev01", "240x320");
			int WIDTH_FLAG = dipToPx(90);
			int HEIGHT_FLAG = dipToPx(47);
			int WIDTH_AVA = dipToPx(64);

			width = WIDTH_FLAG;
			height = HEIGHT_FLAG;
			totalWidth = display.getWidth() - WIDTH_AVA;
		}
		else if (display.getWidth() == 540)
		{
			int WIDTH_FLAG = dipToPx(105);
			int HEIGHT_FLAG = dipToPx(67);
			int WIDTH_AVA = dipToPx(80);

			width = WIDTH_FLAG;
			height = HEIGHT_FLAG;
			totalWidth = display.getWidth() - WIDTH_AVA;
		}
		else if (display.getWidth() == 640)
		{
			int WIDTH_FLAG = dipToPx(105);
			int HEIGHT_FLAG = dipToPx(67);
			int WIDTH_AVA = dipToPx(80);

			width = WIDTH_FLAG;
			height = HEIGHT_FLAG;
			totalWidth = display.getWidth() - WIDTH_AVA;
		}
		else
		{
			int WIDTH_FLAG = dipToPx(93);
			int HEIGHT_FLAG = dipToPx(55);
			int WIDTH_AVA = dipToPx(68);

			width = WIDTH_FLAG;
			height = HEIGHT_FLAG;
			totalWidth = display.getWidth() - WIDTH_AVA;
		}
		// An index other than 0, 1 or 2 returns 0, although totalWidth is still updated.
		int offset = 0;
		switch (i)
		{
			case 0:
				offset = width;
				break;
			case 1:
				offset = height;
				break;
			case 2:
				offset = totalWidth;
				break;
		}
		return offset;

	}

	private void setup()
	{
		checked = false;
		// The cast requires an Activity context. computeOffset(2) is called only for its side
		// effect of setting totalWidth, so onMeasure has a width before loadBitmaps runs.
		display = ((Activity) context).getWindowManager().getDefaultDisplay();
		computeOffset(2);
		setOnTouchListener(this);
	}

	@SuppressLint("NewApi")
	protected final void loadBitmaps()
	{
		sourceBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.slidebutton_3);

		// extractThumbnail scales and centre-crops the track image to the per-resolution thumb
		// size; this scaled bitmap is what onDraw paints.
		thumbnail = ThumbnailUtils.extractThumbnail(
				sourceBitmap,
				computeOffset(0),
				computeOffset(1));

		// 得到滑动按钮图片
		slideButtonNormal = BitmapFactory.decodeResource(getResources(),
				R.drawable.bar_unlock);
		bitmapNormal = BitmapFactory.decodeResource(getResources(),
				R.drawable.bar_unlock);

		// 得到滑动条背景图
		trackBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.slidebutton_3);
		bitmapOn = BitmapFactory.decodeResource(getResources(),
				R.drawable.bar_unlock);
		bitmapOff = BitmapFactory.decodeResource(getResources(),
				R.drawable.bar_unlock);
		rightRect = new Rect(
				(bitmapOn.getWidth() - bitmapOff.getWidth()),
				0,
				bitmapOn.getWidth(),
				bitmapOff.getHeight());
		// leftRect.left is 0, so the unchecked resting position in onDraw is just the per-width
		// inset.
		leftRect = new Rect(0,
				0,
				bitmapOff.getWidth(),
				bitmapOff.getHeight());
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 设置控件默认高度的距离
		density = dm.density;
		int densityDpi = dm.densityDpi;

		// The height is fixed at 85dp, and buttonTop centres the thumb within it: at density 2,
		// (170 − 144) / 2 = 13.
		viewHeight = (int) (85 * density);
		buttonTop = (viewHeight - thumbnail.getHeight()) / 2;
		ready = false;
	}

	public final void setOnSwitchChangeListener(SwitchChangeListener listener2)
	{
		// The listener is called only from onTouch, on a release that changes checked.
		listener = listener2;
		hasListener = true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Matrix mtx = new Matrix(); // 矩阵
		Paint paint = new Paint(); // 画笔
		float left_SlipBtn = 0;
		if (sliding)
		{
			Log.d(tag, "currentX=" + currentX + "totalWidth=" + totalWidth
					+ "mSlideButtonNormal.getWidth()="
					+ slideButtonNormal.getWidth());
			// A finger past the track end is clamped so the thumb's right edge meets totalWidth.
			// Otherwise the thumb's left edge sits about 0.91 of the bar image's width to the left
			// of the finger.
			if (currentX > totalWidth - computeOffset(0))
			{
				left_SlipBtn = totalWidth - computeOffset(0);
			}
			else
			{
				left_SlipBtn = (float) (currentX - bitmapOff.getWidth() / 1.1);
				
				Log.d(tag, "left_SlipBtn 0=" + left_SlipBtn);

			}
			
			Log.d(tag, "---currentX=" + currentX + 
					" \n" + "  getBmp_Width_Height_TotalWidth(WIDTH_FLAG)+10="
					+ 90 * density);

			// Maps finger x to an animation stage: 50–60dp is stage 0, 60–65 stage 1, 65–70 stage
			// 2, 70–75 stage 3, and beyond 75 stage 4. Below 50dp, or exactly on a boundary such
			// as 60dp, no call is made that frame.
			if (50 * density < currentX && currentX < 60 * density)
			{
				MyLockScreenActivity.showAnimation(false, 0);
			}
			else if (60 * density < currentX && currentX < 65 * density)
			{
				MyLockScreenActivity.showAnimation(false, 1);
			}
			else if (65 * density < currentX && currentX < 70 * density)
			{
				MyLockScreenActivity.showAnimation(false, 2);
			}

			else if (70 * density < currentX && currentX < 75 * density)
			{
				MyLockScreenActivity.showAnimation(false, 3);
			}

			else if (currentX > 75 * density)
			{
				MyLockScreenActivity.showAnimation(false, 4);
			}

		}
		else
		{
			// At rest the thumb sits at the right end when checked; otherwise it sits near the
			// left with an inset chosen by display width.
			if (checked)
			{
				left_SlipBtn = totalWidth - computeOffset(0);
			}
			else
			{
				if (display.getWidth() == 720)
				{
					Log.e("11", "display.getWidth()2=" + display.getWidth());

					left_SlipBtn = leftRect.left + 5 * density;

				}
				else if (display.getWidth() == 1080)
				{
					left_SlipBtn = leftRect.left + 2 * density;

				}
				else if (display.getWidth() == 480)
				{
					left_SlipBtn = leftRect.left + 2 * density;

				}
				else if (display.getWidth() == 320)
				{
					left_SlipBtn = leftRect.left + 1 * density;

				}
				else if (display.getWidth() == 540)
				{
					left_SlipBtn = leftRect.left + 2 * density;

				}
				else
				{
					left_SlipBtn = leftRect.left + 6 * density;

				}
			}

			// Every redraw while unchecked and not sliding calls showAnimation(true, -1).
			if (!checked)
			{
				MyLockScreenActivity.showAnimation(true, -1);

			}
		}

		// The final clamp keeps the thumb at least 5dp from the left, so the 1dp and 2dp insets
		// above end up at 5dp. The right limit uses the bar image's width rather than the thumb's
		// width.
		if (left_SlipBtn < 0 + 5 * density)
		{
			left_SlipBtn = 5 * density;
		}
		else if (left_SlipBtn > totalWidth
				- slideButtonNormal.getWidth())
		{
			left_SlipBtn = totalWidth
					- slideButtonNormal.getWidth();
		}
		
		canvas.drawBitmap(thumbnail, left_SlipBtn, buttonTop, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The parent's measure specs are ignored; the height is 0 until loadBitmaps sets
		// viewHeight.
		setMeasuredDimension(totalWidth,
				viewHeight);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{

			case MotionEvent.ACTION_DOWN:

				// Every press vibrates for 80 ms and resets the animation to stage 0, even a press
				// that then starts no drag.
				Vibrator vibrator = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(80);
				MyLockScreenActivity.showAnimation(false, 0);
				Log.d("99", "event.getX()=" + event.getX() + "\n" + "  getBmp_Width_Height_TotalWidth(WIDTH_FLAG)=" + computeOffset(0));
				// Only a press within one thumb width of the left edge starts a drag; other
				// presses return false before invalidate.
				if (event.getX() > computeOffset(0))
				{
					return false;
				}
				else
				{
					sliding = true;
					downX = currentX = event.getX();
					break;
				}

			case MotionEvent.ACTION_UP:
				sliding = false;
				// Kept so that the listener fires only when the state actually changes.
				boolean lastChecked = checked;
				Log.d(tag, "event.getX()=" + event.getX() + "totalWidth="
						+ totalWidth + "mSlideButtonNormal.getWidth()="
						+ slideButtonNormal.getWidth());
				// A release counts as unlocked within the bar image's width plus 20dp of the track
				// end. With totalWidth 560, a 100px image and density 2, x must be at least 560 −
				// 140 = 420. A release short of that sets checked back to false.
				if (event.getX() >= totalWidth
						- (slideButtonNormal.getWidth() + 20
								* density))
				{
					checked = true;
					Log.w(tag, "---开锁 event.getX()=" + event.getX());
				}
				else
				{
					checked = false;
				}
				if (hasListener && lastChecked != checked)
				{
					listener.onSwitchChanged(checked);
				}

				break;
			case MotionEvent.ACTION_MOVE:
				currentX = event.getX();
				break;
		}
		// Every handled event triggers a redraw, and returning true keeps the gesture's later
		// events coming to this listener.
		invalidate();
		return true;
	}
}
