/*
 * Forwards straight to FmbMainActivity with the stored detail URL, falling back to
 * FumubangAPI.URL_MAIN when none is saved, plus the stored main URL as the return target when one
 * exists, then closes itself.
 */
package com.calnonor.qlauncher.shopping;

import android.content.Intent;
import android.os.Bundle;

import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.browser.fumubang.WebBrowserMain;
import com.calnonor.qlauncher.browser.fumubang.WebSite;
import com.calnonor.qlauncher.fumubang.FmbMainActivity;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;

public class GiftActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LauncherSharedPreference ref = LauncherSharedPreference.getInstance(this);	
		String oldfumubangDetailUrl = ref.getFumubangDetailUrl();
		String mainFumubangUrl = ref.getFumubangMainUrl();
		String fumubangDetailUrl = "";
		// Null and empty both count as not saved.
		if(oldfumubangDetailUrl == null || oldfumubangDetailUrl.length() == 0) {
			fumubangDetailUrl = FumubangAPI.URL_MAIN;
		}else{
			fumubangDetailUrl = oldfumubangDetailUrl;
		}
		
		try {
			Intent intent = new Intent();
			intent.setClass(this, FmbMainActivity.class);
			intent.putExtra(WebSite.EXTRA_HTML, fumubangDetailUrl);
			intent.putExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, true);
			// With no stored main URL the return extra is left out rather than sent empty.
			if(mainFumubangUrl != null && mainFumubangUrl.length() != 0) {
				intent.putExtra(FmbMainActivity.EXTRA_HTML_RETURN, mainFumubangUrl);
			}
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs even when starting the activity threw, so this screen never stays open.
		GiftActivity.this.finish();
	}
}
