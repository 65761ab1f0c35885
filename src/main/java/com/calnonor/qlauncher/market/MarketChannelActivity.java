/*
 * Shows the market's channels in a themed grid. onCreate binds the views and attaches listeners
 * for item clicks, the back button and the empty-state button. Each onResume re-applies the theme,
 * then reloads the channel list from MarketDataHelper on the calling thread and sets a new
 * adapter.
 */
package com.calnonor.qlauncher.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.ThemeUtils;
import com.calnonor.qlauncher.subactivity.AppInitializer2;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MarketChannelActivity extends Activity {
	Context context;
	private String TAG = "MarketChannelActivity";
	/**
	 * Replaced on every resume by the freshly loaded channel list.
	 */
	List channels = new ArrayList();
	private final int MSG_START = 0;
	private final int MSG_FINISH = 1;
	/**
	 * Created with the constructing thread's looper; MSG_START and MSG_FINISH are its message
	 * codes.
	 */
	MarketChannelHandler handler = new MarketChannelHandler(
			this, Looper.myLooper());
	GridView gridView;
	MarketChannelAdapter gridAdapter;
	private LinearLayout headerLayout;
	private RelativeLayout backgroundLayout;
	private TextView titleView;
	private ImageButton backButton;
	ImageButton emptyButton;
	RelativeLayout emptyLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInitializer2.init();
		// Must precede setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_market_channel);
		
		context = this;
		headerLayout = (LinearLayout) findViewById(R.id.header_layout);
		backgroundLayout = (RelativeLayout) findViewById(R.id.background_layout);
		titleView = (TextView) findViewById(R.id.view_title);
		gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(new MarketChannelItemClickListener(this));
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new MarketChannelBackClickListener(
				this));
		emptyButton = (ImageButton) findViewById(R.id.empty_button);
		// Unlike the apk screen, the empty-state button is wired here and left in its layout's
		// visibility.
		emptyButton.setOnClickListener(new MarketChannelEmptyClickListener(
				this));
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		int themeIndex = ThemeUtils.getThemeIndex(context);
		backgroundLayout.setBackgroundResource(ThemeUtils.backgroundRes[themeIndex]);
		headerLayout.setBackgroundResource(ThemeUtils.headerRes[themeIndex]);
		titleView.setTextSize(ThemeUtils.getTitleTextSize(context));
		
		// Loaded synchronously on the calling thread, and a new adapter is built each time, so the
		// grid always reflects the current data.
		channels = MarketDataHelper.getChannels(context);
		gridAdapter = new MarketChannelAdapter(context, channels);
		gridView.setAdapter(gridAdapter);
	}
	
}
