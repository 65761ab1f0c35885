/*
 * Robolectric tests for the older home screen, LauncherNew, and the screens around it. The
 * isDefaultHome tests register a HOME and DEFAULT intent filter in the shadow package manager,
 * once for this app and once for another package. The other tests fill the static
 * ThemeUtils.launcherItems list, build LauncherNew and click cells of its ViewPager's first
 * GridView. They then read the next started activity, the latest toast or the latest dialog. Each
 * test that fills launcherItems clears it at the end, because the static list would otherwise
 * carry its cells into the next test.
 */
package com.calnonor.qlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calnonor.qlauncher.service.DataCacheService;
import com.calnonor.qlauncher.market.MarketChannelActivity;
import com.calnonor.qlauncher.subactivity.CallDailActivity;
import com.calnonor.qlauncher.subactivity.CallMainActivity;
import com.calnonor.qlauncher.subactivity.ContactsListActivity;
import com.calnonor.qlauncher.subactivity.HyyMain;
import com.calnonor.qlauncher.subactivity.MmsMainActivity;

import com.calnonor.qlauncher.subactivity.AppEntry;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

/** The older home line: default-home check and the three pages with their page dot. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeLauncherNewTest {
	@Test
	public void isDefaultHomeAnswersForThisAppAndForAnother() {
		Context context = RuntimeEnvironment.getApplication();
		// This matches what the system resolves for the home intent: action MAIN with categories
		// HOME and DEFAULT.
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addCategory(Intent.CATEGORY_DEFAULT);
		// A ComponentName built from the context uses this app's own package, so the registered
		// home activity is LauncherNew itself.
		ComponentName ours = new ComponentName(context, LauncherNew.class);
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(ours);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(ours, home);
		assertTrue(LauncherNew.isDefaultHome(context));
	}

	@Test
	public void isDefaultHomeIsFalseWhenAnotherAppIsHome() {
		Context context = RuntimeEnvironment.getApplication();
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addCategory(Intent.CATEGORY_DEFAULT);
		// Only a foreign package offers the home filter here, so isDefaultHome must answer false.
		ComponentName other = new ComponentName("com.other.home", "com.other.home.Home");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(other, home);
		assertFalse(LauncherNew.isDefaultHome(context));
	}

	@Test
	public void pagesTurnAndMoveTheDot() {
		AppEntry entry = new AppEntry();
		entry.setTitle("Calculator");
		entry.verCode = "com.calnonor.qlauncher.calculator.Calculator";
		// One entry is added to the static list before the activity is built, so the launcher has
		// a cell to show when it sets up its pages.
		ThemeUtils.launcherItems.add(entry);
		ActivityController<LauncherNew> controller = Robolectric.buildActivity(LauncherNew.class).setup();
		LauncherNew launcher = controller.get();
		ViewPager pager = (ViewPager) launcher.findViewById(R.id.launcher_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// getCreatedFromResId names the drawable resource the indicator image was inflated from.
		// That is how each page's dot image is told apart.
		int first = shadowOf(launcher.pageIndicator.getDrawable()).getCreatedFromResId();
		assertEquals(R.drawable.page_indicator_selected, first);

		// Changing the page runs the pager's change listener. The test expects it to update both
		// startPage and the indicator drawable.
		pager.setCurrentItem(2);
		assertEquals(2, launcher.startPage);
		assertEquals(R.drawable.page_indicator_selected_two, shadowOf(launcher.pageIndicator.getDrawable()).getCreatedFromResId());
		pager.setCurrentItem(1);
		assertEquals(R.drawable.page_indicator_selected_one, shadowOf(launcher.pageIndicator.getDrawable()).getCreatedFromResId());

		// Back from page 2 (after the move to page 1) is expected to return to page 0 rather than
		// leave the home screen.
		launcher.onBackPressed();
		assertEquals(0, launcher.startPage);
		ThemeUtils.launcherItems.clear();
	}

	@Test
	public void previewChoosesTheOldHomeOnceAndThenForwardsToIt() {
		LauncherPreviewActivity preview = Robolectric.buildActivity(LauncherPreviewActivity.class).setup().get();
		// Choosing the third option starts LauncherNew and records ThemeUtils.versionLauncher as
		// the selected version.
		preview.findViewById(R.id.third_option_layout).performClick();
		assertEquals(LauncherNew.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ThemeUtils.versionLauncher, ThemeUtils.getSelectedVersion(preview));

		// A second preview, with the version already saved, must forward to LauncherNew on its own
		// and finish itself without a click.
		LauncherPreviewActivity again = Robolectric.buildActivity(LauncherPreviewActivity.class).setup().get();
		assertEquals(LauncherNew.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	/** Home cells built with a title only open their tool by title; one with no tool of that title gets the not-found toast. */
	@Test
	public void titleOnlyCellsOpenByTitleOrToast() {
		// The home cells are loaded before LauncherNew is built, so page 0 starts with the weather
		// cell at position 0.
		DataCacheService.loadLauncherItems(RuntimeEnvironment.getApplication());
		LauncherNew launcher = Robolectric.buildActivity(LauncherNew.class).setup().get();
		// The first child of the pager is the grid for page 0.
		GridView page = (GridView) ((ViewPager) launcher.findViewById(R.id.launcher_pager)).getChildAt(0);
		assertEquals(launcher.getString(R.string.weather), ((AppEntry) page.getAdapter().getItem(0)).getTitle());

		shadowOf(page).performItemClick(0);
		assertEquals("com.eldevan.newscenterlib.weather.WeatherMain", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		shadowOf(page).performItemClick(2); // call log
		assertEquals(CallMainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		shadowOf(page).performItemClick(1); // traffic: no tool of that title, no package
		// Nothing is started for a cell whose title matches no tool and that has no package. Only
		// the toast below shows.
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertEquals(launcher.getString(R.string.ruyi_app_not_found), ShadowToast.getTextOfLatestToast());
		ThemeUtils.launcherItems.clear();
	}

	/** The grid (HyyMain) renames the first two cells; back on the home they open as in the grid: the shop, the missing manual's download offer. */
	@Test
	public void cellsRenamedByTheGridOpenAsInTheGrid() {
		DataCacheService.loadLauncherItems(RuntimeEnvironment.getApplication());
		ActivityController<LauncherNew> controller = Robolectric.buildActivity(LauncherNew.class).setup();
		LauncherNew launcher = controller.get();
		GridView page = (GridView) ((ViewPager) launcher.findViewById(R.id.launcher_pager)).getChildAt(0);
		// The last cell of the page is "more", which starts HyyMain. HyyMain is then built from
		// that very intent.
		shadowOf(page).performItemClick(page.getAdapter().getCount() - 1); // more
		Robolectric.buildActivity(HyyMain.class, shadowOf(launcher).getNextStartedActivity()).setup().get().onBackPressed();
		// HyyMain's back press starts LauncherNew again, rather than just finishing.
		assertEquals(LauncherNew.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		// Pausing and resuming runs onResume again. That is where the launcher is expected to pick
		// up the cells the grid renamed.
		controller.pause().resume();

		shadowOf(page).performItemClick(0);
		assertEquals(MarketChannelActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		shadowOf(page).performItemClick(1);
		// The renamed second cell starts nothing and instead shows a dialog whose tip text is the
		// download offer.
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertEquals(launcher.getString(R.string.instruction_download_text),
				((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_tip)).getText().toString());
		ThemeUtils.launcherItems.clear();
	}

	/** The grid (the home's 更多) opens 通话记录, 短信, 联系人 and 拨号 as the home's pages do. */
	@Test
	public void gridOpensThePhoneTools() {
		android.content.pm.PackageInfo assistant = new android.content.pm.PackageInfo();
		assistant.packageName = "com.zzcm.yyassistant.client.home"; // with it the old line lists its phone tools
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(assistant);
		// The package is installed before the cells are loaded, so the loaded list includes the
		// phone tools.
		DataCacheService.loadLauncherItems(RuntimeEnvironment.getApplication());
		LauncherNew launcher = Robolectric.buildActivity(LauncherNew.class).setup().get();
		GridView page = (GridView) ((ViewPager) launcher.findViewById(R.id.launcher_pager)).getChildAt(0);
		shadowOf(page).performItemClick(page.getAdapter().getCount() - 1); // more
		HyyMain grid = Robolectric.buildActivity(HyyMain.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		GridView cells = (GridView) grid.findViewById(R.id.grid);
		// Grid cells 2, 3, 4 and 5 must open these four activities, in this order.
		Class<?>[] tools = { CallMainActivity.class, MmsMainActivity.class, ContactsListActivity.class, CallDailActivity.class };
		for (int i = 0; i < tools.length; i++) {
			shadowOf(cells).performItemClick(2 + i);
			assertEquals(tools[i].getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		}
		ThemeUtils.launcherItems.clear();
	}
}
