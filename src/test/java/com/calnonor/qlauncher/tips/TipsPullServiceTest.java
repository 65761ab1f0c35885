package com.calnonor.qlauncher.tips;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Looper;

import com.calnonor.qlauncher.LauncherNew;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.LauncherProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class TipsPullServiceTest {

	@Test
	public void refreshImportsTheLocalTipsAndShowsATip() throws Exception {
		TipsPullService service = Robolectric.buildService(TipsPullService.class).create().get();
		service.startRefresh();
		// the loader reads the tips table on its own thread, then posts to the main looper
		for (int i = 0; i < 100 && service.tipText.getText().length() == 0; i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		Cursor c = service.getContentResolver().query(LauncherProvider.TIPS_URI, null, null, null, null);
		assertEquals(3, c.getCount());
		c.close();
		// the manifest makes the launcher the home screen; its panel shows a tip's first 20 characters
		assertTrue(LauncherNew.isDefaultHome(service));
		String tip = service.getString(R.string.tips_default_tip);
		assertEquals(tip.substring(0, 20) + "...", service.tipText.getText().toString());
	}

	@Test
	public void aBatteryBelowFreezingShowsANegativeTemperature() {
		TipsPullService service = Robolectric.buildService(TipsPullService.class).create().get();
		// the battery reports tenths of a degree: -5 is -0.5 degrees on a cold day
		service.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, -5));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("-0.5℃", service.statValue2.getText().toString());
	}
}
