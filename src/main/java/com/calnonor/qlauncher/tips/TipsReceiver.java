/*
 * Reacts to two broadcasts for the tips panel. The theme action restyles it. Battery changes
 * rewrite its battery percentage and temperature, and are skipped until statValue3 exists.
 */
package com.calnonor.qlauncher.tips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.calnonor.qlauncher.subactivity.ThemeResources;

/** Theme changes restyle the tips panel; battery broadcasts update its battery and temperature figures. */
class TipsReceiver extends BroadcastReceiver {
	private final TipsPullService service;

	TipsReceiver(TipsPullService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ThemeResources.ACTION_THEME_CHANGED.equals(action)) {
			service.applyTheme();
		} else if (Intent.ACTION_BATTERY_CHANGED.equals(action) && service.statValue3 != null) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// For example, 356 is shown below as 35.6℃ and -25 as -2.5℃.
			int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			// Percentage from level and scale, e.g. 45 of 50 gives 90%; a scale of 0 shows the raw
			// level instead of dividing by zero.
			service.statValue3.setText((scale > 0 ? level * 100 / scale : level) + "%");
			// tenths of a degree Celsius
			service.statValue2.setText((temperature < 0 ? "-" : "") + Math.abs(temperature) / 10 + "." + Math.abs(temperature) % 10 + "℃");
		}
	}
}
