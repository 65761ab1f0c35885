package com.calnonor.qlauncher.topNews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calnonor.qlauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TopNewsTest {

	@Test
	public void dailyPageOpensTheGivenAddress() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TopNewsMain.class).putExtra(TopNewsMain.EXTRA_HTML, "http://portal.example/daily");
		TopNewsMain t = Robolectric.buildActivity(TopNewsMain.class, i).setup().get();
		ShadowLooper.idleMainLooper();
		WebView web = (WebView) t.findViewById(R.id.webview);
		assertEquals("http://portal.example/daily", shadowOf(web).getLastLoadedUrl());
	}
}
