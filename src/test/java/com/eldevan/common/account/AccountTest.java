/*
 * Tests AccountController and AccountHttp against StubServer under Robolectric. It covers sign-in
 * with right and wrong passwords, the -6 reply that signs the account out, and the family list
 * filled at sign-in and kept by row id through a later sync. It also covers the BindRequestDialog
 * screen, both for a bind request and for a miss-you message. setUp starts the server, clears the
 * singleton and logs out, so each test begins signed out. Work the code runs on other threads is
 * awaited with CommonTestWait.waitFor, which runs the main looper while it polls.
 */
package com.eldevan.common.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.eldevan.common.BindRequestDialog;
import com.eldevan.common.R;
import com.eldevan.common.utils.ResponseJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Signing in and out against the account stand-in, and answering a family bind request. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Built afresh in setUp after the singleton field is cleared, so it is bound to this test's
	 * application.
	 */
	private AccountController accounts;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// The controller is a process-wide singleton; each test starts from a fresh application.
		java.lang.reflect.Field f = AccountController.class.getDeclaredField("s_accountController");
		f.setAccessible(true);
		// With the static field null, the next getInstance builds a new controller for ctx instead
		// of returning one that holds an earlier test's application.
		f.set(null, null);
		accounts = AccountController.getInstance(ctx);
		// Logging out first means no stored sign-in carries into the test.
		accounts.logout(ctx);
	}

	@Test
	public void signInWithAKnownAccountAndRefuseAWrongPassword() {
		// A wrong password gives E_OTHER and leaves isLogin false.
		assertEquals(AccountController.E_OTHER, accounts.loginServer(ctx, "13800000001", "wrong", "device"));
		assertFalse(accounts.isLogin(ctx));

		assertEquals(AccountController.E_SUCESS, accounts.loginServer(ctx, "13800000001", "123456", "device"));
		assertTrue(accounts.isLogin(ctx));
		AccountModel me = accounts.getAccountInfo(ctx, true);
		assertEquals("13800000001", me.user_jid);
		assertEquals("王阿姨", me.nickname);
		// The session id from the login reply is stored on the account and is not empty.
		assertNotNull(me.sessionId);
		assertFalse(me.sessionId.isEmpty());
	}

	@Test
	public void signOutWhenTheServerSaysTheSessionExpired() {
		assertEquals(AccountController.E_SUCESS, accounts.loginServer(ctx, "13900000002", "abcdef", "device"));
		assertTrue(accounts.isLogin(ctx));
		// Any reply with result -6, here from setAccountInfo given a session id the server
		// rejects, signs the account out as a side effect.
		ResponseJson reply = AccountHttp.setAccountInfo(ctx, "13900000002", "新昵称", -1, null, -1, null, null, "expired-session");
		assertEquals(-6, reply.head.result);
		assertFalse("the -6 reply signs the account out", accounts.isLogin(ctx));
	}

	@Test
	public void aBindRequestShowsAndIsAnswered() throws Exception {
		assertEquals(AccountController.E_SUCESS, accounts.loginServer(ctx, "13800000001", "123456", "device"));
		// The extras carry the sender's id and name; the name appears in the dialog body, and the
		// id, 77, is what ends up in the stored bindship.
		Intent intent = new Intent(ctx, BindRequestDialog.class)
				.putExtra(BindRequestDialog.EXTRA_WEIXIN_ID, "77").putExtra(BindRequestDialog.EXTRA_SENDER, "李阿姨");
		ActivityController<BindRequestDialog> controller = Robolectric.buildActivity(BindRequestDialog.class, intent).create();
		final Activity activity = controller.get();

		// create alone is enough to show the dialog, and getLatestDialog picks it up.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView message = (TextView) dialog.findViewById(R.id.dialog_body_message);
		assertTrue(message.getText().toString().contains("李阿姨"));

		// The answer is sent off the main thread, so the test polls first for the activity to
		// finish and then for the bind to reach AccountDB.
		dialog.findViewById(R.id.dialog_confirm).performClick();
		CommonTestWait.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// the agreed bind comes back from the server into the family list
		CommonTestWait.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AccountDB.getOneBindship(ctx, "77") != null;
			}
		});
		assertEquals(77, AccountDB.getOneBindship(ctx, "77").bindUserJidOrWexinId);
	}

	@Test
	public void signingInFillsTheFamilyListOnceAndASyncKeepsItsRow() throws Exception {
		assertEquals(AccountController.E_SUCESS, accounts.loginServer(ctx, "13800000001", "123456", "device"));
		// The family list is filled after sign-in on another thread, so the test waits for the
		// peer's row.
		CommonTestWait.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AccountDB.getOneBindship(ctx, "10002") != null;
			}
		});
		assertEquals("小明", AccountDB.getOneBindship(ctx, "10002").peer_nickname);
		long row = familyRowId("10002");

		// Syncing again for the same account must update the peer row in place; deleting and
		// reinserting it would change its _id.
		accounts.getBindListFromServer(ctx, "13800000001");
		assertEquals("the sync updates the row in place", row, familyRowId("10002"));
	}

	/** The _id of the only family row of the peer. */
	private long familyRowId(String peer) {
		android.database.Cursor c = ctx.getContentResolver().query(AccountDB.getAccountFamilyUri(ctx), new String[] {"_id"},
				AccountColumnDef.C_FAMILY_USERJID + "=?", new String[] {peer}, null);
		// Requiring exactly one row also catches a duplicate row for the peer.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		long id = c.getLong(0);
		c.close();
		return id;
	}

	@Test
	public void aMissYouMessageShowsAndClosesTheScreen() {
		Intent intent = new Intent(ctx, BindRequestDialog.class).putExtra(BindRequestDialog.EXTRA_ACTION,
				BindRequestDialog.ACTION_LAUNCHER_MISS_YOU).putExtra(BindRequestDialog.EXTRA_ACTION_DATA, "孩子说：想你了");
		// With EXTRA_ACTION set to the miss-you action, the dialog shows EXTRA_ACTION_DATA as its
		// message.
		Activity activity = Robolectric.buildActivity(BindRequestDialog.class, intent).create().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("孩子说：想你了", ((TextView) dialog.findViewById(R.id.dialog_body_message)).getText().toString());
		dialog.findViewById(R.id.dialog_confirm).performClick();
		// Idling the main looper lets the click's posted work run before isFinishing is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
