/*
 * Hands control to a different home screen. It queries the activities that answer a MAIN intent
 * with the HOME category, and starts the first one whose package differs from this app's. It
 * finishes whether or not a launch happened, so when every match belongs to this app or the query
 * throws, it simply closes.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.calnonor.qlauncher.BaseActivity;

import java.util.List;

public class MyOrginalLauncher extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			PackageManager pm = getPackageManager();
			final Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> mResolveInfoList = pm.queryIntentActivities(intent, 0);
			if (mResolveInfoList != null) {
				// Start the first home activity that does not belong to this package
				for (int i = 0; i < mResolveInfoList.size(); i++) {
					String name = mResolveInfoList.get(i).activityInfo.name;
					String packageName = mResolveInfoList.get(i).activityInfo.packageName;
					// Skipping this app's own package keeps the activity from relaunching this
					// launcher.
					if (!packageName.equals(getPackageName())) {
						Intent intent1 = new Intent();
						// An explicit component starts that exact activity instead of letting the
						// system choose a home screen.
						intent1.setComponent(new ComponentName(packageName, name));
						startActivity(intent1);
						finish();
						break;
					}
				}
			}
		} catch (Exception e) {
			// A failure anywhere in the query or launch is only logged, and the finish below still
			// runs.
			e.printStackTrace();
		}
		finish();
	}
}
