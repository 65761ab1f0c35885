/*
 * Shows whether the device is online by picking a connected or disconnected layout and a matching
 * title in onCreate. The connection row opens the system Wi-Fi settings. The state is read only in
 * onCreate, and onResume only calls MobclickAgent, so a change while the screen is open appears
 * only after the screen is recreated.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

public class NetworkMain extends Activity
{
	String tag = "NetworkMain";
	private LinearLayout connectedLayout;
	private LinearLayout disconnectedLayout;
	private Context context;

	/**
	 * Uses the platform's Wi-Fi settings action, then finishes, so going back from settings does
	 * not return here.
	 */
	static void openWifiSettings(NetworkMain main)
	{
		main.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
		main.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppInitializer2.init();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_network);
		context = this;
		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.bluetoothRootLayout);
		int theme = ThemeUtils.getThemeIndex(context);
		rootLayout
				.setBackgroundResource(ThemeUtils.rootBackgrounds[theme]);

		TextView titleText = (TextView) findViewById(R.id.mainTitleText);
		titleText.setTextSize(ThemeUtils.getContentTextSize(context));
		connectedLayout = (LinearLayout) findViewById(R.id.connectedLayout);
		disconnectedLayout = (LinearLayout) findViewById(R.id.disconnectedLayout);
		// Exactly one of the two layouts is visible, chosen by NetworkState.isConnected.
		if (NetworkState.isConnected(context))
		{
			disconnectedLayout.setVisibility(View.GONE);
			connectedLayout.setVisibility(View.VISIBLE);
			titleText.setText(context.getString(R.string.wifi_connected));
		}
		else
		{
			disconnectedLayout.setVisibility(View.VISIBLE);
			connectedLayout.setVisibility(View.GONE);
			titleText.setText(context.getString(R.string.wifi_disconnected));
		}

		ImageButton backButton = (ImageButton) findViewById(R.id.cancelBtn);
		backButton.setOnClickListener(new WifiSettingsClickListener(this));
		RelativeLayout closeConnRow = (RelativeLayout) findViewById(R.id.gprsLinearLayout);
		closeConnRow.setOnClickListener(new NetworkRowClickListener(this));

		TextView gprsText = (TextView) findViewById(R.id.gprs_text);
		gprsText.setTextSize(ThemeUtils.getContentTextSize(context));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);

	}


	/** The back button: leaves the screen. */
	static final class WifiSettingsClickListener implements View.OnClickListener {
		private final NetworkMain main;

		WifiSettingsClickListener(NetworkMain main) {
			this.main = main;
		}

		public void onClick(View v) {
			main.finish();
		}
	}

	/** The connection row opens the system Wi-Fi settings. */
	static final class NetworkRowClickListener implements View.OnClickListener {
		private final NetworkMain main;

		NetworkRowClickListener(NetworkMain main) {
			this.main = main;
		}

		public void onClick(View v) {
			openWifiSettings(main);
		}
	}
}
