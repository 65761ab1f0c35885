package com.calnonor.qlauncher.database;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnonor.qlauncher.LauncherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {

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
		int all = count(app, null);
		for (int mode = 0; mode < 5; mode++) {
			// the centre screen of every mode holds the weather cell, screen 0 the headline panel
			assertEquals(1, count(app, "mode=" + mode + " and screen=2 and itemType=3"));
			assertEquals(1, count(app, "mode=" + mode + " and screen=0 and itemType=8"));
		}
		assertEquals(2, count(app, "mode=4 and container=-101"));
		provider.loadDefaultFavoritesIfNecessary(0);
		assertEquals(all, count(app, null));
	}

	@Test
	public void modeSettingIsMinusOneUntilStored() {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		assertEquals(-1, app.getModeSetting());
		ContentValues v = new ContentValues();
		v.put(ColumDef.SETTINGS_KEY, ColumDef.SETTINGS_MODE_STATE);
		v.put(ColumDef.SETTINGS_VALUE, "4");
		app.getContentResolver().insert(LauncherProvider.SETTINGS_CONTENT_URI, v);
		assertEquals(4, app.getModeSetting());
	}
}
