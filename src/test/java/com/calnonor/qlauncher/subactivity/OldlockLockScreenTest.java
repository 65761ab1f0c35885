/*
 * Robolectric tests for the lock-screen activity and its battery-relay service. Small helpers read
 * texts and background drawable ids and feed touch events. Each test builds the activity or
 * service, sends broadcasts or key events, and idles the main looper so receivers run before views
 * or captured intents are checked. The weather shown is seeded through WeatherManager before the
 * activity starts, and the expected clock is built with the same CalendarUtil formats the screen
 * is compared against. The static fields isRunning and lastKeyTime on MyLockScreenActivity are
 * read directly.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calnonor.qlauncher.LauncherApplicationNew;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.tool.CalendarUtil;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherManager;

/** The old lock screen: clock, day digits and stored weather show; the slide bar unlocks; battery news and volume keys. */
@RunWith(RobolectricTestRunner.class)
public class OldlockLockScreenTest {
	/**
	 * Returns the drawable resource id the view's background was created from.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static String text(MyLockScreenActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sends down, move and up at the same y of 20, 20 ms apart, so the bar sees one horizontal
	 * drag from fromX to toX.
	 */
	private static void slide(View bar, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 20, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 20, 0));
	}

	/**
	 * Builds the expected line: time, year-month, weekday, then the day of the month as two
	 * digits; on the 7th the last part is "07".
	 */
	private static String clock(CalendarUtil calendar) {
		return calendar.getFormatTime(CalendarUtil.TIME) + " " + calendar.getFormatTime(CalendarUtil.YYMM) + " "
				+ calendar.getFormatTime(CalendarUtil.WEEK) + " " + new SimpleDateFormat("dd").format(new Date());
	}

	@Test
	public void showsClockDayAndWeatherAndTheSlideBarUnlocks() {
		Context app = RuntimeEnvironment.getApplication();
		WeatherAttribute today = new WeatherAttribute();
		today.cityCode = "101010100";
		today.cityName = "北京";
		today.code0 = "1";
		today.temp0 = "3℃~-5℃";
		// Stored as the record at index 0 before the activity starts, so onCreate finds it.
		WeatherManager.getInstance(app).updateWeatherRecord(today, 0);

		CalendarUtil calendar = new CalendarUtil(app);
		// The clock is taken before startup and again at the check, and either one is accepted.
		String before = clock(calendar);
		ActivityController<MyLockScreenActivity> controller = Robolectric.buildActivity(MyLockScreenActivity.class).setup();
		MyLockScreenActivity activity = controller.get();
		// time, month, weekday and the day of the month in two digit pictures, as of the screen's start (a minute may turn meanwhile)
		String shown = text(activity, R.id.time) + " " + text(activity, R.id.date) + " " + text(activity, R.id.week) + " "
				+ (background(activity.findViewById(R.id.weather_icon_left)) - R.drawable.lockscreen_digit_0)
				+ (background(activity.findViewById(R.id.weather_icon_right)) - R.drawable.lockscreen_digit_0);
		assertTrue(shown, shown.equals(before) || shown.equals(clock(calendar)));
		// The status line is the no-alert text directly followed by the city, then the weather
		// character for code "1" and the temperature range, separated by spaces.
		assertEquals(app.getString(R.string.weather_noalert) + "北京 " + WeatherManager.getInstance(app).code2char("1") + " 3℃~-5℃",
				text(activity, R.id.status));
		assertEquals(AppSettings.getUnlockTip(app), text(activity, R.id.tip));

		// charging at 42%: the battery line replaces the status line
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100);
		// Level 42 on a scale of 100 while charging gives the charging label followed by "42%".
		// Idling delivers the broadcast before the views are read.
		app.sendBroadcast(battery);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.battery).getVisibility());
		assertEquals(app.getString(R.string.lockscreen_battery_charging) + "42%", text(activity, R.id.battery));
		assertEquals(View.GONE, activity.findViewById(R.id.status).getVisibility());

		View bar = activity.findViewById(R.id.unlock_slipbtn);
		// A drag of 50 pixels leaves the screen locked, while a drag of 230 unlocks it and
		// finishes the activity.
		slide(bar, 10, 60); // let go half way: still locked
		assertFalse(activity.isFinishing());
		slide(bar, 10, 240);
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// isRunning is false once the teardown has run destroy.
		assertFalse(MyLockScreenActivity.isRunning);
	}

	@Test
	public void flashlightKeyOpensTheTorchOnceInFiveSeconds() {
		Context app = RuntimeEnvironment.getApplication();
		// The key mode is stored before the activity is built, so the first key press already uses
		// the flashlight mode.
		AppSettings.setKeyupMode(app, AppSettings.VOLUME_KEY_FLASHLIGHT);
		MyLockScreenActivity activity = Robolectric.buildActivity(MyLockScreenActivity.class).setup().get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(FlashlightA.class.getName(), started.getComponent().getClassName());
		// The first volume key opens FlashlightA and finishes the lock screen.
		assertTrue(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// A second key right after starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	@Config(application = LauncherApplicationNew.class)
	public void speakTimeKeySpeaksOnceInFiveSeconds() {
		MyLockScreenActivity activity = Robolectric.buildActivity(MyLockScreenActivity.class).setup().get();
		// lastKeyTime starts at 0 and a handled key sets it to a non-zero time. A second key right
		// after leaves that time unchanged.
		assertEquals(0, MyLockScreenActivity.lastKeyTime);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		long spoken = MyLockScreenActivity.lastKeyTime;
		assertTrue(spoken != 0);
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(spoken, MyLockScreenActivity.lastKeyTime);
	}

	@Test
	public void updateServicePassesBatteryNewsOn() {
		Context app = RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous receiver hand the intent it received back to the
		// test.
		final Intent[] got = new Intent[1];
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got[0] = intent;
			}
		}, new IntentFilter("com.calnonor.qlauncher.subactivity.MyLockScreenActivity.Battery"));
		// Started with flags 0 and start id 1, after which the service relays battery changes.
		Robolectric.buildService(MyLockScreenActivity$updateService.class).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 12)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		shadowOf(Looper.getMainLooper()).idle();
		// The relayed broadcast on the Battery action carries the same level, 12, that the system
		// broadcast had.
		assertEquals(12, got[0].getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
	}

	@Test
	public void updateServiceStopsListeningWhenDestroyed() {
		Robolectric.buildService(MyLockScreenActivity$updateService.class).create().startCommand(0, 1).destroy();
		// After destroy no receiver for ACTION_BATTERY_CHANGED is left on the application.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
	}
}
