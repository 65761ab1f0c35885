/*
 * Checks LauncherProvider's default favorites and its settings through the application's content
 * resolver. count counts favorites rows that match a raw where clause. The channel tests write
 * UMENG_CHANNEL into the app's package metadata and clear CustomerManager's singleton by
 * reflection, so that its next use reads the new channel. tearDown clears it again so no channel
 * carries over into the next test.
 */
package com.calnonor.qlauncher.database;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnonor.qlauncher.LauncherApplication;

import com.calnonor.qlauncher.customer.CustomerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {

	/**
	 * The where string goes in as the selection with no arguments, so its values must be written
	 * into it.
	 */
	private int count(Context c, String where) {
		Cursor cursor = c.getContentResolver().query(LauncherProvider.CONTENT_FAVORITES_URI, null, where, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	@Test
	public void defaultCellsLoadOncePerMode() {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		LauncherProvider provider = app.getLauncherProvider();
		assertNotNull(provider);
		provider.loadDefaultFavoritesIfNecessary(0);
		// Records the total after the first load, so that the second call at the end can be shown
		// to add nothing.
		int all = count(app, null);
		for (int mode = 0; mode < 5; mode++) {
			// the centre screen of every mode holds the weather cell, screen 0 the headline panel
			assertEquals(1, count(app, "mode=" + mode + " and screen=2 and itemType=3"));
			assertEquals(1, count(app, "mode=" + mode + " and screen=0 and itemType=8"));
		}
		// Mode 4 must have exactly two rows in container -101.
		assertEquals(2, count(app, "mode=4 and container=-101"));
		provider.loadDefaultFavoritesIfNecessary(0);
		assertEquals(all, count(app, null));
	}

	@Test
	public void modeSettingIsMinusOneUntilStored() {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		// Stays -1 while no mode row has been stored in settings.
		assertEquals(-1, app.getModeSetting());
		ContentValues v = new ContentValues();
		v.put(ColumDef.SETTINGS_KEY, ColumDef.SETTINGS_MODE_STATE);
		v.put(ColumDef.SETTINGS_VALUE, "4");
		app.getContentResolver().insert(LauncherProvider.SETTINGS_CONTENT_URI, v);
		assertEquals(4, app.getModeSetting());
	}

	private static void resetCustomer() throws Exception {
		// Sets the static "instance" field to null.
		Field f = CustomerManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	private LauncherApplication appOfChannel(String channel) throws Exception {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		// Writes the channel into the app's package metadata, then resets the singleton so that
		// its next use reads this value.
		Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
		resetCustomer();
		return app;
	}

	@After
	public void tearDown() throws Exception {
		resetCustomer();
	}

	@Test
	public void customerChannelChangesTheDefaultCells() throws Exception {
		// Lewa: the WeChat cell becomes a flashlight cell in every mode
		LauncherApplication app = appOfChannel("乐蛙");
		app.getLauncherProvider().loadDefaultFavoritesIfNecessary(0);
		// With this channel there are no theme_key 2007 rows and no 2031 rows, and eight 2006 rows
		// that use the flashlight class.
		assertEquals(0, count(app, "theme_key=2007"));
		assertEquals(8, count(app, "theme_key=2006 and class_name='com.calnonor.qlauncher.subactivity.MyFlashlight'"));
		assertEquals(0, count(app, "theme_key=2031"));
	}

	@Test
	public void customerAddedCellsTakeFreeCellsOfEveryMode() throws Exception {
		LauncherApplication app = appOfChannel("康佳大客户定制");
		app.getLauncherProvider().loadDefaultFavoritesIfNecessary(0);
		// This channel adds ten theme_key 2031 rows across the modes. In mode 2 the two shown take
		// screen 4, at cells (0,0) and (1,0).
		assertEquals(10, count(app, "theme_key=2031"));
		assertEquals(1, count(app, "theme_key=2031 and mode=2 and package_name='com.sprd.fileexplorer' and screen=4 and cellX=0 and cellY=0"));
		assertEquals(1, count(app, "theme_key=2031 and mode=2 and package_name='com.dragon.android.pandaspace' and screen=4 and cellX=1 and cellY=0"));
	}
}
