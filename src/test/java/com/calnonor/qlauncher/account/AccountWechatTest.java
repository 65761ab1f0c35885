package com.calnonor.qlauncher.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.fumubang.FmbMainActivity;
import com.calnonor.qlauncher.fumubang.config.Event;
import com.calnonor.qlauncher.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * WeChat sign-in (nothing in the program opens the account screen): WeChat's entry screen opens, and the
 * broadcast it sends with the WeChat user ends in the account screen's signed-in state.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountWechatTest {
	@Test
	public void weixinSignInBroadcastSignsTheAccountIn() throws Exception {
		StubServer.start();
		// the account server's first account, whatever form its id has, signs in as WeChat user "wx" + id
		JSONObject account = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/common/accounts.json").toPath()),
				StandardCharsets.UTF_8)).getJSONArray("accounts").getJSONObject(0);
		String id = String.valueOf(account.get("userjid"));
		String user = new JSONObject().put("openid", "o" + id).put("unionid", "wx" + id).put("nickname", "王阿姨").toString();

		// WeChat hands its answers to this screen; with no WeChat app there is none, and it stays open
		WXEntryActivity entry = Robolectric.setupActivity(WXEntryActivity.class);
		assertFalse(entry.isFinishing());

		AccountMainActivity screen = Robolectric.setupActivity(AccountMainActivity.class);
		screen.sendBroadcast(new Intent(AccountMainActivity.ACTION_WECHAT).putExtra(AccountMainActivity.EXTRA_OPENID, "o" + id)
				.putExtra(AccountMainActivity.EXTRA_UNIONID, "wx" + id)
				.putExtra(AccountMainActivity.EXTRA_ORIGINALSTR, Base64.encodeToString(user.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
		long end = System.currentTimeMillis() + 15000;
		while (!screen.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(screen.isFinishing());
		assertEquals(id, new LocalSharedPreference(screen).getRuyiId());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(id, shadowOf(screen).getResultIntent().getStringExtra(FmbMainActivity.EXTRA_USER_JID));
	}

	@Test
	public void aThirdPartyLoginWithItsOpenIdSignsTheAccountIn() throws Exception {
		StubServer.start();
		JSONObject account = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/common/accounts.json").toPath()),
				StandardCharsets.UTF_8)).getJSONArray("accounts").getJSONObject(0);
		String id = String.valueOf(account.get("userjid"));

		AccountMainActivity screen = Robolectric.setupActivity(AccountMainActivity.class);
		screen.onEventMainThread(new Event.ThridLogin("王阿姨", "token-" + id, "wx" + id, true));
		long end = System.currentTimeMillis() + 15000;
		while (!screen.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(screen.isFinishing());
		assertEquals(id, new LocalSharedPreference(screen).getRuyiId());
		assertEquals(id, shadowOf(screen).getResultIntent().getStringExtra(FmbMainActivity.EXTRA_USER_JID));
	}
}
