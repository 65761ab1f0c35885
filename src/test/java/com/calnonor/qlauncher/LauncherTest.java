package com.calnonor.qlauncher;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Intent;

import com.calnonor.qlauncher.database.LauncherSettings;
import com.calnonor.qlauncher.model.ItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private Launcher start(Intent intent) {
		return Robolectric.buildActivity(Launcher.class, intent).setup().get();
	}

	private int count(Launcher l, int itemType) {
		int n = 0;
		for (ItemInfo item : l.getItems()) {
			if (item.itemType == itemType) n++;
		}
		return n;
	}

	@Test
	public void showsTheCellsOfEachModeOnItsGrid() {
		int[][] grids = { { 1, 4 }, { 2, 3 }, { 2, 4 }, { 2, 3 }, { 3, 3 } };
		for (int mode = 0; mode < 5; mode++) {
			Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, mode));
			assertEquals(mode, l.getCurrentMode());
			assertEquals(2, l.getWorkspace().getCurrentScreen());
			CellLayout centre = l.getWorkspace().getPage(2);
			assertEquals(grids[mode][0], centre.getCountX());
			assertEquals(grids[mode][1], centre.getCountY());
			// the weather cell tops the centre page; the left page holds the headline panel
			assertEquals(LauncherSettings.Favorites.ITEM_TYPE_WEATHER, ((ItemInfo) centre.getChildAt(0, 0).getTag()).itemType);
			assertEquals(1, count(l, LauncherSettings.Favorites.ITEM_TYPE_FUMUBANG));
			assertEquals(mode >= 3 ? 2 : 0, l.getHotseatLayout().getChildCount());
		}
	}

	@Test
	public void addedAppTakesAFreeCellAndRemovedAppClearsIt() {
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		int before = l.getItems().size();
		String[] app = { "com.example.Main", "com.example", "2031", "Example" };
		l.sendBroadcast(new Intent(Launcher.ACTION_APP_ADDED).putExtra(Launcher.EXTRA_APPLICATION, app));
		ShadowLooper.idleMainLooper();
		assertEquals(before + 1, l.getItems().size());
		ItemInfo added = l.getItems().get(l.getItems().size() - 1);
		assertEquals(2031, added.themeKey);
		// the centre and the next page are full in mode 2: the app opens page 4
		assertEquals(4, added.screen);
		assertSame(added, l.getWorkspace().getPage(4).getChildAt(0, 0).getTag());

		l.sendBroadcast(new Intent(Launcher.ACTION_APP_REMOVED).putExtra(Launcher.EXTRA_APPLICATION,
				new String[] { "com.example.Main", "com.example", "2031" }));
		ShadowLooper.idleMainLooper();
		assertEquals(before, l.getItems().size());
		assertEquals(4, l.getWorkspace().getPageCount());
	}
}
