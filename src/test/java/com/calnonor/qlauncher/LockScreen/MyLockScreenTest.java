/*
 * Robolectric tests for the lock screen. One turns the lock-screen setting on, starts
 * MyLockScreenService and sends a screen-off broadcast, then expects MyLockScreenActivity to have
 * been started. The other builds the lock activity and drags from the call target: a short drag
 * must leave it open, and a long upward drag must finish it and start DIAL_ACTIVITY. The swipe
 * helper gives the down event to the call view's touch listener first, then gives the same down, a
 * move and an up to the panel, in that order.
 */
package com.calnonor.qlauncher.LockScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.settings.SettingManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyLockScreenTest {
	@Test
	public void screenOffShowsTheLockScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// The setting is saved before the service starts and before the broadcast, so the
		// screen-off handling already finds the lock screen enabled.
		SettingManager.getInstance(app).saveLockScreen(true);
		// startCommand(0, 1) calls onStartCommand with flags 0 and startId 1, after create() has
		// run onCreate.
		Robolectric.buildService(MyLockScreenService.class).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Running the main looper delivers the broadcast to the receiver. Without this,
		// getNextStartedActivity below would still be null.
		shadowOf(Looper.getMainLooper()).idle();
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(MyLockScreenActivity.class.getName(), shown.getComponent().getClassName());
	}

	@Test
	public void swipingUpFromTheCallTargetUnlocksToTheDialer() {
		ActivityController<MyLockScreenActivity> controller = Robolectric.buildActivity(MyLockScreenActivity.class).setup();
		MyLockScreenActivity lock = controller.get();
		View call = lock.findViewById(R.id.lockscreen_call);
		TouchListener panel = (TouchListener) lock.findViewById(R.id.lockscreen_panel);

		// A short swipe springs back and keeps the screen locked.
		swipe(call, panel, 400, 380);
		assertFalse(lock.isFinishing());

		// This drag moves 350 px up, from 400 to 50. The short drag above moved only 20 px.
		swipe(call, panel, 400, 50);
		// Moves the main looper's clock on by one second, so any work the unlock posts with a
		// delay runs before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(lock.isFinishing());
		Intent next = shadowOf(lock).getNextStartedActivity();
		assertEquals(MyLockScreenActivity.DIAL_ACTIVITY, next.getComponent().getClassName());
	}

	/**
	 * x stays at 100 throughout, so each gesture is purely vertical. Down, move and up are 50 ms
	 * apart.
	 */
	private static void swipe(View target, TouchListener panel, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0);
		// The down reaches the call view's own touch listener before the panel sees it. This
		// mirrors the view getting the touch first, so the drag starts on the call target.
		shadowOf(target).getOnTouchListener().onTouch(target, down);
		panel.onTouchEvent(down);
		panel.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
		panel.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
