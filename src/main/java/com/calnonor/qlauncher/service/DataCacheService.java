/*
 * Keeps the launcher's shared data ready in the background. On creation it builds the menu lists
 * held in ThemeUtils static fields on a worker thread, makes sure the city table has a row, and
 * keeps the weather current. fetchWeather is called from onCreate, on a network change, by the
 * 4-hour timer and after city seeding. It reads the city table on a new thread and starts one
 * thread per city; each fetches the weather, writes the returned name back as the display name and
 * broadcasts WeatherActivity2.updateAction. buildCityList and loadLauncherItems are static and
 * work with any Context. The instance methods read context, which onCreate sets first.
 */
package com.calnonor.qlauncher.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.calnonor.qlauncher.LauncherNew;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.dajweather.WeatherActivity2;
import com.calnonor.qlauncher.dajweather.WeatherFetcher;
import com.calnonor.qlauncher.dajweather.WeatherInfo;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.subactivity.AppRuyiMain;
import com.calnonor.qlauncher.subactivity.NetworkState;
import com.calnonor.qlauncher.subactivity.AppEntry;
import com.calnonor.qlauncher.subactivity.ThemeUtils;
import com.calnonor.qlauncher.subactivity.AppInitializer2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.FROYO)
public class DataCacheService extends Service {
	Context context;
	private Timer timer = new Timer();
	/**
	 * These are process-wide and refilled in place by buildCityList, so a caller holding the
	 * returned list sees it change on the next build.
	 */
	public static List cityList = new ArrayList<AppEntry>();
	public static HashMap cityMap = new HashMap();

	/**
	 * Registered in onCreate and unregistered in onDestroy, so each connectivity broadcast in
	 * between triggers fetchWeather.
	 */
	private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this, (byte) 0);

	public static String logTag = "DataCacheService";

	static WeatherInfo getWeatherInfo(DataCacheService service, String cityName, int type) {
		Log.e(logTag, "*****getWeatherInfo cityName");
		return WeatherFetcher.getWeatherInfo(service, cityName, type);
	}

	/**
	 * Builds the list in a fixed order: weather, traffic, the four Ruyi-theme entries when that
	 * theme is active, one TYPE_APP entry per configStr item, then the more entry. Items are
	 * separated by commas and each one is name;package. For example,
	 * "Maps;com.a.maps,Mail;com.a.mail" adds Maps and Mail, keyed by their packages. A repeated
	 * package gives a repeated list entry, while cityMap keeps one key.
	 */
	public static List buildCityList(Context context, String configStr) {
		if (cityList == null) {
			cityList = new ArrayList<AppEntry>();
		} else {
			cityList.clear();
		}

		if (cityMap == null) {
			cityMap = new HashMap();
		} else {
			cityMap.clear();
		}

		AppEntry dtqWeatherEntry = new AppEntry();
		String name = context.getString(R.string.weather);
		dtqWeatherEntry.setName(name);
		dtqWeatherEntry.setType(AppEntry.TYPE_NORMAL);

		AppEntry dtqTrafficEntry = new AppEntry();
		name = context.getString(R.string.traffic);
		dtqTrafficEntry.setName(name);
		dtqTrafficEntry.setType(AppEntry.TYPE_NORMAL);

		cityList.add(dtqWeatherEntry);
		cityList.add(dtqTrafficEntry);
		
		String packName = ThemeUtils.getThemePackageName(context);
		if(packName != null && packName.equals(ThemeUtils.ruyiPackageName)) {
			
			AppEntry appuries = new AppEntry();
			name = context.getString(R.string.calllog);
			appuries.setName(name);
			appuries.setType(AppEntry.TYPE_NORMAL);
			
			AppEntry calculatorEntry = new AppEntry(); 
			name = context.getString(R.string.calculator);
			calculatorEntry.setName(name);
			calculatorEntry.setType(AppEntry.TYPE_NORMAL);
			calculatorEntry.verCode=AppRuyiMain.calculatorActivity;
			
			AppEntry flashlightEntry = new AppEntry(); 
			name = context.getString(R.string.flashlight);
			flashlightEntry.setName(name);
			flashlightEntry.setType(AppEntry.TYPE_NORMAL);
			flashlightEntry.verCode=AppRuyiMain.flashlightActivity;
			
			AppEntry musicEntry = new AppEntry(); 
			name = context.getString(R.string.music);
			musicEntry.setName(name);
			musicEntry.setType(AppEntry.TYPE_NORMAL);
			musicEntry.verCode=AppRuyiMain.musicPackage;
			
			cityList.add(appuries);
			cityList.add(calculatorEntry);
			cityList.add(flashlightEntry);
			cityList.add(musicEntry);
			
			// Only the three entries with a verCode go into the map. Keys equal values, so the map
			// works as a set.
			cityMap.put(calculatorEntry.verCode, calculatorEntry.verCode);
			cityMap.put(flashlightEntry.verCode, flashlightEntry.verCode);
			cityMap.put(musicEntry.verCode, musicEntry.verCode);
		}

		if (configStr != null && configStr.length() != 0) {
			try {
				// An item without a ';' throws when appArray[1] is read. The catch then drops that
				// item and every later one, keeps those already added, and the more entry is still
				// appended.
				String cityArray[] = configStr.split(",");
				for (int i = 0; i < cityArray.length; i++) {
					String str = cityArray[i];
					String appArray[] = str.split(";");
					AppEntry entry = new AppEntry();
					entry.setName(appArray[0]);
					entry.setPackageName(appArray[1]);
					entry.setType(AppEntry.TYPE_APP);
					cityList.add(entry);
					cityMap.put(appArray[1], appArray[1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		AppEntry moreItem = new AppEntry();
		name = context.getString(R.string.more);
		moreItem.setName(name);
		moreItem.setType(AppEntry.TYPE_MORE);
		cityList.add(moreItem);

		return cityList;
	}
	
	

	/**
	 * Rebuilds ThemeUtils.launcherItems on each call. The order is weather and traffic, then seven
	 * built-in entries when AppInitializer2.hasBuiltinApps is true, then the Ruyi-theme entries,
	 * then installed launcher-category apps from the provider, and last the more entry.
	 * launcherItemMap records keys already present so provider rows do not repeat them.
	 */
	public static void loadLauncherItems(Context context) {
		ThemeUtils.launcherItems.clear();
		ThemeUtils.launcherItemMap.clear();

		AppEntry dtqWeatherEntry = new AppEntry();
		String name = context.getString(R.string.weather);
		dtqWeatherEntry.setName(name);
		dtqWeatherEntry.setType(AppEntry.TYPE_NORMAL);

		AppEntry dtqTrafficEntry = new AppEntry();
		name = context.getString(R.string.traffic);
		dtqTrafficEntry.setName(name);
		dtqTrafficEntry.setType(AppEntry.TYPE_NORMAL);

		ThemeUtils.launcherItems.add(dtqWeatherEntry);
		ThemeUtils.launcherItems.add(dtqTrafficEntry);
		
		if(AppInitializer2.hasBuiltinApps(context)) {
			
			AppEntry callLogEntry = new AppEntry(); 
			name = context.getString(R.string.calllog);
			callLogEntry.setName(name);
			callLogEntry.setType(AppEntry.TYPE_NORMAL);
			
			AppEntry smsEntry = new AppEntry();
			name = context.getString(R.string.sms);
			smsEntry.setName(name);
			smsEntry.setType(AppEntry.TYPE_NORMAL);
			
			AppEntry contactEntry = new AppEntry();
			name = context.getString(R.string.contact);
			contactEntry.setName(name);
			contactEntry.setType(AppEntry.TYPE_NORMAL);
			
			AppEntry dialEntry = new AppEntry(); 
			name = context.getString(R.string.dial);
			dialEntry.setName(name);
			dialEntry.setType(AppEntry.TYPE_NORMAL);
			
			AppEntry flashlightEntry = new AppEntry();
			name = context.getString(R.string.flashlight);
			flashlightEntry.setName(name);
			flashlightEntry.setType(AppEntry.TYPE_NORMAL);
			
			AppEntry calculatorEntry = new AppEntry(); 
			name = context.getString(R.string.calculator);
			calculatorEntry.setName(name);
			calculatorEntry.setType(AppEntry.TYPE_NORMAL);
			
			AppEntry selfDefileEntry = new AppEntry();
			name = context.getString(R.string.self_defile);
			selfDefileEntry.setName(name);
			selfDefileEntry.setType(AppEntry.TYPE_NORMAL);
			
			ThemeUtils.launcherItems.add(callLogEntry);
			ThemeUtils.launcherItems.add(smsEntry);
			ThemeUtils.launcherItems.add(contactEntry);
			ThemeUtils.launcherItems.add(dialEntry);
			ThemeUtils.launcherItems.add(flashlightEntry);
			ThemeUtils.launcherItems.add(calculatorEntry);
			ThemeUtils.launcherItems.add(selfDefileEntry);
		}
		
		String packName = ThemeUtils.getThemePackageName(context);
		if(packName != null && packName.equals(ThemeUtils.ruyiPackageName)) {
			
			AppEntry appuries = new AppEntry();
			name = context.getString(R.string.calllog);
			appuries.setName(name);
			appuries.setType(AppEntry.TYPE_NORMAL);
			
			AppEntry calculatorEntry = new AppEntry(); 
			name = context.getString(R.string.calculator);
			calculatorEntry.setName(name);
			calculatorEntry.setType(AppEntry.TYPE_NORMAL);
			calculatorEntry.verCode=AppRuyiMain.calculatorActivity;
			
			AppEntry flashlightEntry = new AppEntry(); 
			name = context.getString(R.string.flashlight);
			flashlightEntry.setName(name);
			flashlightEntry.setType(AppEntry.TYPE_NORMAL);
			flashlightEntry.verCode=AppRuyiMain.flashlightActivity;
			
			AppEntry musicEntry = new AppEntry(); 
			name = context.getString(R.string.music);
			musicEntry.setName(name);
			musicEntry.setType(AppEntry.TYPE_NORMAL);
			musicEntry.verCode=AppRuyiMain.musicPackage;
			
			ThemeUtils.launcherItems.add(appuries);
			// With built-in apps, calculator and flashlight were already added above, so they are
			// added here only without them. Their keys go into the map either way.
			if(!AppInitializer2.hasBuiltinApps(context)) {
				ThemeUtils.launcherItems.add(calculatorEntry);
				ThemeUtils.launcherItems.add(flashlightEntry);
			}
			ThemeUtils.launcherItems.add(musicEntry);
			
			ThemeUtils.launcherItemMap.put(calculatorEntry.verCode, calculatorEntry.verCode);
			ThemeUtils.launcherItemMap.put(flashlightEntry.verCode, flashlightEntry.verCode);
			ThemeUtils.launcherItemMap.put(musicEntry.verCode, musicEntry.verCode);
		}

		Cursor cursor = null;

		try {
		
			String selection = AppEntry.COLUMN_CATEGORY + " =? ";
			// The category is matched as a selection argument string, so the int constant is
			// turned into text.
			String selectionArgs[] = new String[] { AppEntry.CATEGORY_LAUNCHER+"" };
			cursor = context.getContentResolver().query(LauncherProvider.appUri,
					null, selection, selectionArgs, null);
			// An empty result skips the loop and leaves the fixed entries plus the more entry.
			if (cursor != null && cursor.moveToFirst()) {

				Log.e(logTag, "hyylist_size=" + cursor.getCount());

				do {
					int index = cursor.getColumnIndex(AppEntry.COLUMN_NAME);
					String itemName = cursor.getString(index);

					index = cursor.getColumnIndex(AppEntry.COLUMN_PACKAGE);
					String pkgName = cursor.getString(index);
					if(pkgName != null && pkgName.length() != 0) {
						// In a do-while, continue jumps to the moveToNext test, so an uninstalled
						// package just moves on to the next row.
						if (!AppInitializer2.isAppInstalled(context, pkgName, false))
							continue;
						
						// Packages already listed, from the Ruyi block or an earlier row, are
						// skipped, so each appears once.
						if(!ThemeUtils.launcherItemMap.containsKey(pkgName)) {
							
							AppEntry appEntry = new AppEntry();
							appEntry.setName(itemName);
							appEntry.setPackageName(pkgName);
							appEntry.setType(AppEntry.TYPE_APP);
							
							ThemeUtils.launcherItems.add(appEntry);
							ThemeUtils.launcherItemMap.put(pkgName, pkgName);
						}
					}
				} while (cursor.moveToNext());

				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			
			// A failure while reading rows is swallowed. The cursor is closed here and the rows
			// read so far stay; the finally block then sees null and does nothing.
			if (cursor != null) {
				
				cursor.close();
				cursor = null;
			}
		} finally {
			
			if (cursor != null)
				cursor.close();
		}

		// The more entry is appended last in every case, even after a failed query.
		AppEntry moreItem = new AppEntry();
		name = context.getString(R.string.more);
		moreItem.setName(name);
		moreItem.setType(AppEntry.TYPE_MORE);
		ThemeUtils.launcherItems.add(moreItem);
	}

	// 需要时在新线程中更新指定城市的天气
	static void startCityWeatherUpdate(DataCacheService service, Boolean needUpdate, String cityName, int type) {
		// needUpdate is unboxed here, so a null argument throws NullPointerException; false starts
		// no thread.
		if (needUpdate) {
			new Thread(new CityWeatherRunnable(service, cityName, type)).start();
		}
	}

	// 更新城市表中指定城市的显示名称
	static void updateCityDisplayName(DataCacheService service, String displayName, String cityName) {
		// Sets city_name_display on every row whose city_name equals cityName. For example, the
		// seeded default city gets the name carried in the fetched WeatherInfo.
		String selectionArgs[] = new String[] { cityName };
		ContentValues values = new ContentValues();
		values.put("city_name_display", displayName);
		service.context.getContentResolver().update(LauncherProvider.cityUri, values, "city_name =?", selectionArgs);
	}
	
	

	/**
	 * Callers include the main thread, the refresh timer thread and worker threads. This method
	 * only checks and spawns a thread, so no caller waits for the fetch.
	 */
	final void fetchWeather() {
		// Nothing is fetched when LauncherNew.isDefaultHome reports true or when there is no
		// connection; a broadcast for a lost connection therefore does nothing.
		if (LauncherNew.isDefaultHome(context)) {
			return;
		}
		
		if(!NetworkState.isConnected(context)) return;
		
		new Thread(new FetchWeatherRunnable(this)).start();
	}
	
	

	/**
	 * Clears and refills ThemeUtils.settingItems with six fixed entries in menu order. Clearing
	 * first keeps repeated calls from stacking copies.
	 */
	final void loadSettingsItems() {
		ThemeUtils.settingItems.clear();

		AppEntry deskBgItem = new AppEntry();		
		deskBgItem.setType(AppEntry.TYPE_NORMAL);
		String item = getResources().getString(R.string.menu_deskbg);
		deskBgItem.setName(item);

		AppEntry gridItem = new AppEntry();
		gridItem.setType(AppEntry.TYPE_NORMAL);
		item = getResources().getString(R.string.menu_grid);
		gridItem.setName(item);

		AppEntry defaultlistItem = new AppEntry();
		defaultlistItem.setType(AppEntry.TYPE_NORMAL);
		item = getResources().getString(R.string.menu_defaultlist);
		defaultlistItem.setName(item);

		AppEntry showicontitleItem = new AppEntry();
		showicontitleItem.setType(AppEntry.TYPE_NORMAL);
		item = getResources().getString(R.string.menu_showicontitle);
		showicontitleItem.setName(item);

		AppEntry showballItem = new AppEntry();
		showballItem.setType(AppEntry.TYPE_NORMAL);
		item = getResources().getString(R.string.menu_showball);
		showballItem.setName(item);

		AppEntry taskmanagerItem = new AppEntry();
		taskmanagerItem.setType(AppEntry.TYPE_NORMAL);
		item = getResources().getString(R.string.menu_taskmanage);
		taskmanagerItem.setName(item);

		ThemeUtils.settingItems.add(deskBgItem);
		ThemeUtils.settingItems.add(gridItem);
		ThemeUtils.settingItems.add(defaultlistItem);
		ThemeUtils.settingItems.add(showicontitleItem);
		ThemeUtils.settingItems.add(showballItem);
		ThemeUtils.settingItems.add(taskmanagerItem);

		return;
	}

	

	/**
	 * Fills the system-path list with two fixed entries, then one per ';'-separated config item,
	 * then the more entry. An item containing '.' is treated as a package and skipped unless
	 * installed; any other item gets an entry with no name or type set. The map is keyed by item,
	 * so "com.a.b;docs;com.a.b" gives the app once plus one blank entry for docs.
	 */
	final void loadSystemPathItems() {
		ThemeUtils.systemPathItems.clear();
		ThemeUtils.systemPathItemMap.clear();

		AppEntry favoritesFileEntry = new AppEntry();
		String name = context.getString(R.string.favorites_file);
		favoritesFileEntry.setName(name);
		favoritesFileEntry.setType(AppEntry.TYPE_NORMAL);
		ThemeUtils.systemPathItems.add(favoritesFileEntry);

		AppEntry appEntry = new AppEntry();
		name = context.getString(R.string.desk_conifg);
		appEntry.setName(name);
		appEntry.setType(AppEntry.TYPE_NORMAL);
		ThemeUtils.systemPathItems.add(appEntry);

		String packageStr = ThemeUtils.getSystemPathConfig(this.context);

		if (packageStr != null) {
			String packageArray[] = packageStr.split(";");
			if (packageArray != null) {
				for (int i = 0; i < packageArray.length; i++) {
					String verCode = packageArray[i];
					AppEntry tempAppEntry = new AppEntry();
					boolean isInstall = false;

					if (verCode.contains(".")) {
						isInstall = AppInitializer2.isAppInstalled(context, verCode, false);
						if (!isInstall)
							continue;

						name = AppInitializer2.getAppName(context, verCode, false);
						tempAppEntry.setName(name);
						tempAppEntry.setPackageName(verCode);
						tempAppEntry.setType(AppEntry.TYPE_APP);
					}

					if (!ThemeUtils.systemPathItemMap.containsKey(verCode)) {
						ThemeUtils.systemPathItemMap.put(verCode, tempAppEntry);
						ThemeUtils.systemPathItems.add(tempAppEntry);
					}
				}
			}
		}

		AppEntry moreEntry = new AppEntry();
		name = context.getString(R.string.more);
		moreEntry.setName(name);
		moreEntry.setType(AppEntry.TYPE_MORE);

		// The more entry is mapped under the dtq_systempath_dir string only if no config item took
		// that key, but it is always appended to the list.
		if (!ThemeUtils.systemPathItemMap.containsKey(context
				.getString(R.string.dtq_systempath_dir))) {
			ThemeUtils.systemPathItemMap
					.put(context.getString(R.string.dtq_systempath_dir), moreEntry);
		}
		ThemeUtils.systemPathItems.add(moreEntry);
	}

	

	/**
	 * Each ';'-separated item is tried as a path first. An item starting with the external storage
	 * root becomes a TYPE_NORMAL entry named by its last segment: with root /storage/emulated/0,
	 * the item /storage/emulated/0/Music/a.mp3 is named a.mp3. Otherwise an item with '.' must be
	 * an installed package, and any other item gets a blank entry. Because paths are tested first,
	 * a file path with dots is never looked up as a package.
	 */
	final void loadExternalStorageItems() {
		ThemeUtils.externalStorageItems.clear();
		ThemeUtils.externalStorageItemMap.clear();

		String packageStr = ThemeUtils.getExternalStorageConfig(this.context);

		if (packageStr != null) {
			String packageArray[] = packageStr.split(";");
			if (packageArray != null) {
				for (int i = 0; i < packageArray.length; i++) {
					String verCode = packageArray[i];
					AppEntry tempAppEntry = new AppEntry();

					String sdCardRootDir = Environment
							.getExternalStorageDirectory().toString();
					
					if (verCode == null) {
						
					} else {
						
						if (verCode.startsWith(sdCardRootDir)) {
							File file = new File(verCode);
							String fileName = file.getName();
							tempAppEntry.setName(fileName);
							tempAppEntry.setPath(verCode);
							tempAppEntry.setType(AppEntry.TYPE_NORMAL);
						} else if (verCode.contains(".")) {
							boolean isInstall = AppInitializer2.isAppInstalled(
									context, verCode, false);
							if (!isInstall)
								continue;

							String name = AppInitializer2.getAppName(
									context, verCode, false);
							tempAppEntry.setName(name);
							tempAppEntry.setPackageName(verCode);
							tempAppEntry.setType(AppEntry.TYPE_APP);
						}
						
						if (!ThemeUtils.externalStorageItemMap.containsKey(verCode)) {
							ThemeUtils.externalStorageItemMap.put(verCode, tempAppEntry);
							ThemeUtils.externalStorageItems.add(tempAppEntry);
						}
					}
				}
			}
		}

		// Unlike the system-path list, this closing entry takes the dtq_systempath_dir string as
		// its name.
		AppEntry moreEntry = new AppEntry();
		String name = context.getString(R.string.dtq_systempath_dir);
		moreEntry.setName(name);
		moreEntry.setType(AppEntry.TYPE_MORE);

		if (!ThemeUtils.externalStorageItemMap.containsKey(context.getString(R.string.dtq_systempath_dir))) {
			ThemeUtils.externalStorageItemMap
					.put(context.getString(R.string.dtq_systempath_dir), moreEntry);
		}
		ThemeUtils.externalStorageItems.add(moreEntry);
	}

	

	/**
	 * Uses the same item rules as loadExternalStorageItems, applied to the app-storage config and
	 * written to ThemeUtils.appStorageItems and appStorageItemMap.
	 */
	final void loadAppStorageItems() {
		ThemeUtils.appStorageItems.clear();
		ThemeUtils.appStorageItemMap.clear();

		String packageStr = ThemeUtils.getAppStorageConfig(this.context);

		if (packageStr != null) {
			String packageArray[] = packageStr.split(";");
			if (packageArray != null) {
				for (int i = 0; i < packageArray.length; i++) {
					String verCode = packageArray[i];
					AppEntry tempAppEntry = new AppEntry();

					String sdCardRootDir = Environment
							.getExternalStorageDirectory().toString();
					if (verCode == null) {

					} else {

						if (verCode.startsWith(sdCardRootDir)) {
							File file = new File(verCode);
							String fileName = file.getName();
							tempAppEntry.setName(fileName);
							tempAppEntry.setPath(verCode);
							tempAppEntry.setType(AppEntry.TYPE_NORMAL);
						} else if (verCode.contains(".")) {

							boolean isInstall = AppInitializer2
									.isAppInstalled(context, verCode, false);
							if (!isInstall)
								continue;

							String appName = AppInitializer2
									.getAppName(context, verCode, false);
							tempAppEntry.setName(appName);
							tempAppEntry.setPackageName(verCode);
							tempAppEntry.setType(AppEntry.TYPE_APP);
						}

						if (!ThemeUtils.appStorageItemMap.containsKey(verCode)) {
							ThemeUtils.appStorageItemMap.put(verCode, tempAppEntry);
							ThemeUtils.appStorageItems.add(tempAppEntry);
						}
					}
				}
			}
		}

		AppEntry moreEntry = new AppEntry();
		String name = context.getString(R.string.dtq_systempath_dir);
		moreEntry.setName(name);
		moreEntry.setType(AppEntry.TYPE_MORE);

		if (!ThemeUtils.appStorageItemMap.containsKey(this.context
				.getString(R.string.dtq_systempath_dir))) {
			ThemeUtils.appStorageItemMap
					.put(this.context.getString(R.string.dtq_systempath_dir), moreEntry);
		}
		ThemeUtils.appStorageItems.add(moreEntry);
	}

	private Timer periodicTimer;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		// Must come first, because fetchWeather and the runnables started below read context.
		context = this;

		periodicTimer = new Timer();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, intentFilter);

		// Because connectivity broadcasts call fetchWeather again, a start while offline catches
		// up once the connection returns.
		fetchWeather();

		// The lists are built off the main thread, so a screen reading ThemeUtils before this
		// finishes may find them empty or partly filled.
		new Thread(new LoadCacheRunnable(this)).start();

		Uri uri = LauncherProvider.cityUri;
		Cursor cursor = context.getContentResolver().query(uri, null,
				null, null, null);
		// 城市表已有数据时不再初始化
		boolean hasCity = false;
		// With a null cursor, the close in the else branch throws. The catch swallows the error
		// and hasCity stays false, so the default city is still seeded.
		try {
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
				cursor.close();
				hasCity = true;
			} else {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!hasCity) {
			// Seeding calls fetchWeather itself, because the fetch started above may have read the
			// table while it was still empty.
			new Thread(new InitCityRunnable(this)).start();
		}

		RefreshTimerTask periodicTimerTask = new RefreshTimerTask(this);
		// A delay of 0 runs one more fetch at once on the timer thread, then one every 4 × 60 × 60
		// × 1000 = 14,400,000 ms.
		periodicTimer.schedule(periodicTimerTask, 0, 4 * 60 * 60 * 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreate. Cancelling the timers stops later
		// refreshes, but weather threads already started run to the end.
		unregisterReceiver(connectivityReceiver);
		periodicTimer.cancel();
		timer.cancel();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	private final IBinder binder = new DataCacheBinder(this);

	/** When the network comes back, the weather is fetched again. */
	static class ConnectivityReceiver extends BroadcastReceiver {
		private final DataCacheService service;

		ConnectivityReceiver(DataCacheService service, byte unused) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			service.fetchWeather();
		}
	}

	/** Starts a weather update for every city of the city table (one per weather page). */
	static class FetchWeatherRunnable implements Runnable {
		private final DataCacheService service;

		FetchWeatherRunnable(DataCacheService service) {
			this.service = service;
		}

		@Override
		public void run() {
			// Columns are read by position, so the projection order (city_name, then type) must
			// match getString(0) and getInt(1).
			Cursor cursor = service.context.getContentResolver().query(LauncherProvider.cityUri,
					new String[] { "city_name", "type" }, null, null, null);
			if (cursor == null) {
				return;
			}
			try {
				while (cursor.moveToNext()) {
					// One thread per city row: with three cities, three fetches run at once.
					startCityWeatherUpdate(service, true, cursor.getString(0), cursor.getInt(1));
				}
			} finally {
				cursor.close();
			}
		}
	}

	/** Fetches one city's weather, stores the name the server gives and tells the weather screen. */
	static class CityWeatherRunnable implements Runnable {
		private final DataCacheService service;
		private final String cityName;
		private final int type;

		CityWeatherRunnable(DataCacheService service, String cityName, int type) {
			this.service = service;
			this.cityName = cityName;
			this.type = type;
		}

		@Override
		public void run() {
			WeatherInfo info = getWeatherInfo(service, cityName, type);
			// Without a result or a returned city name, the table is left untouched and no
			// broadcast is sent.
			if (info == null || info.cityName == null) {
				return;
			}
			updateCityDisplayName(service, info.cityName, cityName);
			service.context.sendBroadcast(new Intent(WeatherActivity2.updateAction));
		}
	}

	/** Builds the menu lists the old home screens show. */
	static class LoadCacheRunnable implements Runnable {
		private final DataCacheService service;

		LoadCacheRunnable(DataCacheService service) {
			this.service = service;
		}

		@Override
		public void run() {
			loadLauncherItems(service.context);
			service.loadSettingsItems();
			service.loadSystemPathItems();
			service.loadExternalStorageItems();
			service.loadAppStorageItems();
		}
	}

	/** An empty city table gets the default city on the first weather page, then its weather. */
	static class InitCityRunnable implements Runnable {
		private final DataCacheService service;

		InitCityRunnable(DataCacheService service) {
			this.service = service;
		}

		@Override
		public void run() {
			ContentValues values = new ContentValues();
			values.put("city_name", service.context.getString(R.string.weather_default_city));
			values.put("type", 0);
			service.context.getContentResolver().insert(LauncherProvider.cityUri, values);
			service.fetchWeather();
		}
	}

	/** The 4-hour weather refresh. */
	static class RefreshTimerTask extends TimerTask {
		private final DataCacheService service;

		RefreshTimerTask(DataCacheService service) {
			this.service = service;
		}

		@Override
		public void run() {
			service.fetchWeather();
		}
	}

	public static class DataCacheBinder extends Binder {
		private final DataCacheService service;

		DataCacheBinder(DataCacheService service) {
			this.service = service;
		}

		/**
		 * Returns the running instance itself, which is reachable only by clients in the same
		 * process.
		 */
		public DataCacheService getService() {
			return service;
		}
	}
}
