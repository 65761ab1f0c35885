/*
 * Robolectric tests that walk the first-run flow and the setup wizard by tapping views. They cover
 * the font size page, the mode page with its sub-choice, the SOS contact and message steps, the
 * welcome screens, and the hand-off to Launcher. freshSingletons runs before each test and is
 * called again by tapIcon, so each test and each simulated start rebuilds the static instances.
 * The tap and next helpers click and then drain the main looper, so what click handlers write is
 * visible to the assertions that follow. Several tests open the wizard on a slice of its steps
 * through the WizardManager start, end and state extras.
 */
package com.calnonor.qlauncher.setupwizard;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Looper;

import com.calnonor.qlauncher.FontManager;
import com.calnonor.qlauncher.Launcher;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.settings.SettingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

	/**
	 * Each pair names a class and one of its static fields, which is set to null by reflection;
	 * passing null as the target works only because the fields are static.
	 */
	@Before
	public void freshSingletons() throws Exception {
		// these keep the first context they are given; each test has its own application
		Object[][] fields = { { SettingManager.class, "SInstance" }, { ModeManager.class, "instance" },
				{ CustomerManager.class, "instance" }, { LauncherSharedPreference.class, "mSharedPreference" },
				{ com.calnonor.qlauncher.sos.SosManager.class, "SInstance" } };
		for (Object[] f : fields) {
			Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/**
	 * Clicks the row found inside a page's item view, so one row id can serve every item (the font
	 * sizes, the modes); idling afterwards runs what the click posted.
	 */
	private static void tap(SetupWizard wizard, int itemView, int row) {
		wizard.findViewById(itemView).findViewById(row).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Presses the wizard's shared next button, which the first test shows reading as the done
	 * label on the last page.
	 */
	private static void next(SetupWizard wizard) {
		wizard.findViewById(R.id.setupwizard_next).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstRunStoresFontSizeAndModeAndEndsOnThatModesHomeScreen() {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		SetupWizard wizard = Robolectric.buildActivity(SetupWizard.class).setup().get();

		// The extra-large item stores font level 3, read back at once through FontManager.
		tap(wizard, R.id.fontsize_extralargerView, R.id.fontsize_itemLayout);
		assertEquals(3, FontManager.getFontLevel(app));
		next(wizard);
		// young mode opens its sub-choice at once: 2 columns by 4 rows on the left, 3 by 3 on the right
		tap(wizard, R.id.modeselect_young, R.id.modeselect_itemLayout);
		tap(wizard, R.id.modeselect_sub_right, R.id.modeselect_subitemLayout);
		next(wizard);
		// Young mode with its right sub-choice is stored as MODE_TYPE_YOUNG_02.
		assertEquals(ModeManager.MODE_TYPE_YOUNG_02, app.getModeSetting());
		assertEquals(wizard.getString(R.string.setupwizard_done),
				((android.widget.Button) wizard.findViewById(R.id.setupwizard_next)).getText().toString());
		// This press, on the done label, moves to the end page, whose start button launches the
		// home screen.
		next(wizard);

		wizard.findViewById(R.id.setupwizard_endStartBtn).performClick();
		Intent home = Shadows.shadowOf(wizard).getNextStartedActivity();
		assertEquals(Launcher.class.getName(), home.getComponent().getClassName());
		// The mode travels in EXTRA_MODE_SETTING; the default of -1 makes a missing extra fail the
		// check.
		assertEquals(ModeManager.MODE_TYPE_YOUNG_02, home.getIntExtra(Launcher.EXTRA_MODE_SETTING, -1));
		assertTrue(wizard.isFinishing());
		// Building Launcher from that intent checks that the mode is applied and not just passed
		// along.
		Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
		assertEquals(ModeManager.MODE_TYPE_YOUNG_02, launcher.getCurrentMode());
	}

	@Test
	public void aPickBackToTheFirstFontSizeIsSaved() {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		SetupWizard wizard = Robolectric.buildActivity(SetupWizard.class).setup().get();
		// The page starts at level 2; going to the largest item and back to alarger must store 2
		// again and not keep the largest level.
		assertEquals(2, FontManager.getFontLevel(app));
		tap(wizard, R.id.fontsize_largestView, R.id.fontsize_itemLayout);
		tap(wizard, R.id.fontsize_alargerView, R.id.fontsize_itemLayout);
		assertEquals(2, FontManager.getFontLevel(app));
	}

	@Test
	public void afterAYoungModeFirstRunTheFontPagePicksTheSizeInUse() throws Exception {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		// FontManagerImpl is not in freshSingletons' list, so it is cleared here, because this
		// test reads its level afterwards.
		Field fonts = com.eldevan.common.ui.FontManagerImpl.class.getDeclaredField("SInstance");
		fonts.setAccessible(true);
		fonts.set(null, null);
		// first run: the font size is left as it is, young mode is chosen
		SetupWizard wizard = Robolectric.buildActivity(SetupWizard.class).setup().get();
		// Going next without a tap leaves the font size at its starting level.
		next(wizard);
		tap(wizard, R.id.modeselect_young, R.id.modeselect_itemLayout);
		next(wizard);
		assertEquals(ModeManager.MODE_TYPE_YOUNG_02, app.getModeSetting());
		// settings' font row: the size the text is drawn at (较大) is marked, and a pick of 大 takes
		android.app.Activity skin = Robolectric.setupActivity(com.calnonor.qlauncher.settings.SettingSkin.class);
		skin.findViewById(R.id.settings_skinFontsize).performClick();
		// The settings font row starts the wizard on its font page, and the intent it started is
		// used to build that page.
		SetupWizard fontPage = Robolectric.buildActivity(SetupWizard.class, Shadows.shadowOf(skin).getNextStartedActivity()).setup().get();
		// Compares the resource id the item image's background was created from;
		// fontsize_selector_10 marks the alarger item as selected.
		assertEquals(R.drawable.fontsize_selector_10, Shadows.shadowOf(fontPage.findViewById(R.id.fontsize_alargerView)
				.findViewById(R.id.fontsize_itemImg).getBackground()).getCreatedFromResId());
		tap(fontPage, R.id.fontsize_largerView, R.id.fontsize_itemLayout);
		// Picking the larger item stores level 1 in FontManagerImpl.
		assertEquals(1, com.eldevan.common.ui.FontManagerImpl.getInstance(app).getFontLevel());
	}

	@Test
	public void sosStepsStoreTheChosenContactForCallsAndMessages() {
		// Adds one contact to FakeContactsProvider and keeps its raw id, which the wizard stores
		// as a string.
		long raw = com.calnonor.qlauncher.comm.FakeContactsProvider.install().add("王芳", "13800001111");
		// the settings screen's SOS row opens the wizard on the SOS steps only
		Intent sos = new Intent(RuntimeEnvironment.getApplication(), SetupWizard.class)
				.putExtra(WizardManager.EXTRA_WIZARD_START, SetupWizard.INDEX_SOS_PERVIEW)
				.putExtra(WizardManager.EXTRA_WIZARD_END, SetupWizard.INDEX_SOS_MESSAGE)
				.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
		SetupWizard wizard = Robolectric.buildActivity(SetupWizard.class, sos).setup().get();
		// Moves from the SOS preview step to the phone step.
		next(wizard);
		// the contact list answers the phone step with the chosen contact
		wizard.onActivityResult(SetupWizard.CODE_SOS_PHONE_CHOOSE, android.app.Activity.RESULT_OK,
				new Intent().putExtra(com.calnonor.qlauncher.contact.ContactManager.EXTRA_CONTACT_RAW_ID, (int) raw));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		com.calnonor.qlauncher.sos.SosManager sosManager = com.calnonor.qlauncher.sos.SosManager.getInstance(wizard);
		// getSosContactsList(true) is the call list and false the message list; one choice on the
		// phone step fills both.
		assertEquals(java.util.Collections.singletonList(String.valueOf(raw)), sosManager.getSosContactsList(true));
		// a phone SOS contact also gets the help messages
		assertEquals(java.util.Collections.singletonList(String.valueOf(raw)), sosManager.getSosContactsList(false));
	}

	@Test
	public void sosMessageStepStillOffersToAddAContactAfterADelete() {
		com.calnonor.qlauncher.comm.FakeContactsProvider contacts = com.calnonor.qlauncher.comm.FakeContactsProvider.install();
		long first = contacts.add("王芳", "13800001111");
		long second = contacts.add("李强", "13800002222");
		Intent sos = new Intent(RuntimeEnvironment.getApplication(), SetupWizard.class)
				.putExtra(WizardManager.EXTRA_WIZARD_START, SetupWizard.INDEX_SOS_PERVIEW)
				.putExtra(WizardManager.EXTRA_WIZARD_END, SetupWizard.INDEX_SOS_MESSAGE)
				.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
		SetupWizard wizard = Robolectric.buildActivity(SetupWizard.class, sos).setup().get();
		// Two presses lead from the preview through the phone step to the message step.
		next(wizard);
		next(wizard);
		// the message step takes several contacts
		for (long raw : new long[] { first, second }) {
			// Each returned contact adds one row to the step's list, so two rows are expected
			// afterwards.
			wizard.onActivityResult(SetupWizard.CODE_SOS_MMS_CHOOSE, android.app.Activity.RESULT_OK,
					new Intent().putExtra(com.calnonor.qlauncher.contact.ContactManager.EXTRA_CONTACT_RAW_ID, (int) raw));
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		android.view.View step = null;
		// Several SosFragment instances can be attached at once; only the visible one is the
		// message step on screen.
		for (android.support.v4.app.Fragment f : wizard.getSupportFragmentManager().getFragments()) {
			if (f instanceof SosFragment && f.isVisible()) {
				step = f.getView();
			}
		}
		android.view.ViewGroup list = (android.view.ViewGroup) step.findViewById(R.id.sos_setwizard_listLayout);
		assertEquals(2, list.getChildCount());
		// The first row's action image asks for confirmation, and confirmDlg_btn carries out the
		// delete.
		list.getChildAt(0).findViewById(R.id.onecontactActionImg).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirmDlg_btn).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getChildCount());
		// With one contact left, the add button must be visible again.
		assertEquals(android.view.View.VISIBLE, step.findViewById(R.id.sos_setwizard_addBtn).getVisibility());
	}

	@Test
	public void sosMessageStepShowsTheStoredMessage() {
		// The message is stored before the wizard opens, so the step must load it from SosManager.
		com.calnonor.qlauncher.sos.SosManager.getInstance(RuntimeEnvironment.getApplication()).saveSosMessage("我在家门口，请来接我");
		// Start and end both set to INDEX_SOS_MESSAGE open the wizard on that single step.
		Intent text = new Intent(RuntimeEnvironment.getApplication(), SetupWizard.class)
				.putExtra(WizardManager.EXTRA_WIZARD_START, SetupWizard.INDEX_SOS_MESSAGE)
				.putExtra(WizardManager.EXTRA_WIZARD_END, SetupWizard.INDEX_SOS_MESSAGE)
				.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
		SetupWizard wizard = Robolectric.buildActivity(SetupWizard.class, text).setup().get();
		assertEquals("我在家门口，请来接我",
				((android.widget.EditText) wizard.findViewById(R.id.sos_setwizard_editor)).getText().toString());
	}

	@Test
	public void theIntrosAutoDownloadCheckIsSavedByStartAndBySkip() {
		LauncherSharedPreference prefs = LauncherSharedPreference.getInstance(RuntimeEnvironment.getApplication());
		android.app.Activity sub = Robolectric.buildActivity(WelcomeActivitySub.class).setup().get();
		// Ticks the auto-download box, which starts unticked, before the start button saves it.
		sub.findViewById(R.id.welcomeAutoDownload).performClick();
		sub.findViewById(R.id.setupwizard_startBtn).performClick();
		assertTrue(prefs.getDownApk());
		// left unticked, as the screen first shows it
		sub = Robolectric.buildActivity(WelcomeActivitySub.class).setup().get();
		// Skip saves the box too: left unticked, it must store false over the true saved just
		// before.
		sub.findViewById(R.id.setupwizard_startSkip).performClick();
		assertFalse(prefs.getDownApk());
	}

	/** Starts the manifest's launcher activity as a tap on the app's icon does, in a fresh process. */
	private Intent tapIcon() throws Exception {
		// Clears the singletons again so this start sees only what was persisted, as a new process
		// would.
		freshSingletons();
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		// Uses the package's launch intent, so the activity the manifest declares as launcher is
		// the one started.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		android.app.Dialog consent = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The consent dialog is confirmed only when it is showing, so the helper works whether or
		// not it appears.
		if (consent != null && consent.isShowing()) {
			consent.findViewById(R.id.dialog_confirm).performClick();
		}
		// Three seconds of main-looper time let delayed steps of the welcome screen run before the
		// started intent is read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		return Shadows.shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void afterAFirstRunChoosingMode2TheNextStartGoesHome() throws Exception {
		// first run: consent, welcome pages, wizard intro, then the wizard with mode 2 (2x4)
		Intent next = tapIcon();
		android.app.Activity pager = Robolectric.buildActivity(WelcomeAbstract.class, next).setup().get();
		((android.support.v4.view.ViewPager) pager.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(3, false);
		// setBtn is pressed after the pager jumps to index 3 without smooth scrolling, and three
		// seconds of looper time pass before the next started activity is read.
		pager.findViewById(R.id.setBtn).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		android.app.Activity sub = Robolectric.buildActivity(WelcomeActivitySub.class,
				Shadows.shadowOf(pager).getNextStartedActivity()).setup().get();
		sub.findViewById(R.id.setupwizard_startBtn).performClick();
		SetupWizard wizard = Robolectric.buildActivity(SetupWizard.class,
				Shadows.shadowOf(sub).getNextStartedActivity()).setup().get();
		next(wizard);
		// The jingdian item with its right sub-choice is the mode the test later finds stored as
		// MODE_TYPE_JINGDIAN_02.
		tap(wizard, R.id.modeselect_jingdian, R.id.modeselect_itemLayout);
		tap(wizard, R.id.modeselect_sub_right, R.id.modeselect_subitemLayout);
		// Two presses: one past the mode page, then done to reach the end page.
		next(wizard);
		next(wizard);
		wizard.findViewById(R.id.setupwizard_endStartBtn).performClick();
		Intent home = Shadows.shadowOf(wizard).getNextStartedActivity();
		assertEquals(ModeManager.MODE_TYPE_JINGDIAN_02, home.getIntExtra(Launcher.EXTRA_MODE_SETTING, -1));

		// the next start goes to the home screen, as it does after any other mode
		Intent again = tapIcon();
		// A start after the first run must land on Launcher directly.
		assertEquals(Launcher.class.getName(), again.getComponent().getClassName());
	}
}
