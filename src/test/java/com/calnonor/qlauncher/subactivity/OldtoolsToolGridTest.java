/*
 * Covers the tool grid (RuyiToolMain) and the media grid (RuyiMediaMain). Fixed cells open
 * built-in screens, and the last cell starts an app picker. A picked app is inserted before that
 * add cell and saved. A long press on an added app asks to remove it or removes it at once,
 * without starting anything. Both grids read static AppSettings collections, which the setup
 * empties before each test. One test empties them again to check that loadToolItems restores the
 * saved package.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.GridView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.calculator.Calculator;
import com.calnonor.qlauncher.comm.CommTestUtil;

/** The tool and media grids open a built-in tool, and adds a picked app once, saving it to the list. */
@RunWith(RobolectricTestRunner.class)
public class OldtoolsToolGridTest {
	/**
	 * Tool and media collections are static and shared by every test, so they are emptied first.
	 */
	@Before
	public void clearLists() {
		AppSettings.toolItems.clear();
		AppSettings.toolItemMap.clear();
		AppSettings.mediaItems.clear();
		AppSettings.mediaItemMap.clear();
	}

	@Test
	public void calculatorCellOpensTheCalculator() {
		RuyiToolMain tools = Robolectric.buildActivity(RuyiToolMain.class).setup().get();
		GridView grid = (GridView) tools.findViewById(R.id.grid_tool_main);
		// Five built-in tools, then the "add" cell.
		assertEquals(6, grid.getAdapter().getCount());
		// Position 0 is the first built-in tool, the calculator.
		shadowOf(grid).performItemClick(0);
		Intent started = shadowOf(tools).getNextStartedActivity();
		assertEquals(Calculator.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void videosCellOpensTheFileBrowserOnVideos() {
		RuyiMediaMain media = Robolectric.buildActivity(RuyiMediaMain.class).setup().get();
		GridView grid = (GridView) media.findViewById(R.id.grid_view);
		// Three cells: two built-in ones and the add cell at index 2.
		assertEquals(3, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(0);
		Intent started = shadowOf(media).getNextStartedActivity();
		assertEquals(FileBrowserActivity.modeVideo, started.getStringExtra(FileBrowserActivity.modeExtraKey));
		// The started intent names an alias, so the test resolves it and checks that the alias
		// targets FileBrowserActivity.
		ResolveInfo target = media.getPackageManager().resolveActivity(started, 0);
		assertEquals(FileBrowserActivity.class.getName(), target.activityInfo.targetActivity);
	}

	@Test
	public void aLongPressOnAToolCellStartsNothingBehindIt() {
		RuyiToolMain tools = Robolectric.buildActivity(RuyiToolMain.class).setup().get();
		GridView grid = (GridView) tools.findViewById(R.id.grid_tool_main);
		// Index 5 is the add cell, after the five built-in tools.
		CommTestUtil.longPress(grid.getChildAt(5)); // the add cell: the picker starts once
		Intent pick = shadowOf(tools).getNextStartedActivity();
		assertEquals(ApkAllListActivity.class.getName(), pick.getComponent().getClassName());
		// A second started intent would mean the long press also ran the item click. Only the one
		// picker may start.
		assertNull(shadowOf(tools).getNextStartedActivity());

		Intent data = new Intent();
		// This launcher's own package is used because it really has a launch intent, so a stray
		// launch would show up.
		data.putExtra(ApkAllListActivity.extraPackageName, tools.getPackageName()); // an app that launches
		data.putExtra(ApkAllListActivity.extraName, "Launcher");
		shadowOf(tools).receiveResult(pick, Activity.RESULT_OK, data);
		// Idling the main looper runs anything the result posted before the new cell is
		// long-pressed.
		shadowOf(Looper.getMainLooper()).idle();
		CommTestUtil.longPress(grid.getChildAt(5)); // the added app: its remove question, and no launch behind it
		// The added app took index 5, which pushed the add cell to index 6.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(tools).getNextStartedActivity());
	}

	@Test
	public void aLongPressRemovesAMediaAppAndOpensNothing() {
		RuyiMediaMain media = Robolectric.buildActivity(RuyiMediaMain.class).setup().get();
		GridView grid = (GridView) media.findViewById(R.id.grid_view);
		shadowOf(grid).performItemClick(2);
		Intent data = new Intent();
		// The media grid's picker result is built with AppUninstallMain's extra keys, while the
		// tool grid reads ApkAllListActivity's.
		data.putExtra(AppUninstallMain.EXTRA_PACKAGE_NAME, "com.example.radio");
		data.putExtra(AppUninstallMain.EXTRA_NAME, "Radio");
		shadowOf(media).receiveResult(shadowOf(media).getNextStartedActivity(), Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();
		// The added app takes index 2 and the add cell moves to index 3, giving four cells.
		assertEquals(4, grid.getAdapter().getCount());

		// removed at once; the add cell that moves into its place does not open
		CommTestUtil.longPress(grid.getChildAt(2));
		// On the media grid the long press removes the app without a question, which brings the
		// grid back to three cells.
		assertEquals(3, grid.getAdapter().getCount());
		assertNull(shadowOf(media).getNextStartedActivity());
	}

	@Test
	public void pickedAppIsAddedOnceAndSaved() {
		RuyiToolMain tools = Robolectric.buildActivity(RuyiToolMain.class).setup().get();
		GridView grid = (GridView) tools.findViewById(R.id.grid_tool_main);
		shadowOf(grid).performItemClick(5);
		Intent pick = shadowOf(tools).getNextStartedActivity();
		assertEquals(ApkAllListActivity.class.getName(), pick.getComponent().getClassName());

		Intent data = new Intent();
		data.putExtra(ApkAllListActivity.extraPackageName, "com.example.radio");
		data.putExtra(ApkAllListActivity.extraName, "Radio");
		shadowOf(tools).receiveResult(pick, Activity.RESULT_OK, data);
		// The same pick is delivered twice to check that a repeated package is added only once:
		// five tools, Radio and the add cell make 7.
		shadowOf(tools).receiveResult(pick, Activity.RESULT_OK, data);
		assertEquals(7, grid.getAdapter().getCount());
		assertEquals("Radio", ((FileItem) grid.getAdapter().getItem(5)).getName());
		assertEquals(FileItem.TYPE_ADD, ((FileItem) grid.getAdapter().getItem(6)).getType());
		// The saved tool list is the single package name as a plain string.
		assertEquals("com.example.radio", AppSettings.getToolPackages(tools));

		// A fresh start of the list reads the saved app back.
		AppSettings.toolItems.clear();
		AppSettings.toolItemMap.clear();
		// loadToolItems takes a Context, here the application, and refills the static lists from
		// what was saved. Index 5 follows the five built-in tools.
		RuyiToolMain.loadToolItems(RuntimeEnvironment.getApplication());
		assertEquals("com.example.radio", ((FileItem) AppSettings.toolItems.get(5)).getPackageName());
	}
}
