/*
 * Supplies the drawables and flags the launcher draws with, taken from a theme plugin when one is
 * loaded and otherwise from the DefaultConfig tables or null. startApplyTheme runs ThemeAsyncTask,
 * and startTheCurrentTheme reaches it through startApplyTheme. The task's background step,
 * loadCurrentTheme, fills the mLoaded fields, and onPostExecute copies them into mPlugin,
 * mThemeDescription and mResource, saves the name and may start Launcher. Every getter reads only
 * those three live fields. cancelCurrentTheme clears them, stores an empty name and a changed flag
 * of 1, and restarts Launcher.
 */
package com.calnonor.qlauncher.theme;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.eldevan.plugin.jar.PluginBuilder;
import com.eldevan.plugin.jar.PluginDescription;
import com.eldevan.plugin.jar.PluginSearch;
import com.eldevan.plugin.jar.beans.Plugin;
import com.calnonor.qlauncher.Launcher;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.ColumDef;
import com.calnonor.qlauncher.settings.SettingManager;

import java.io.IOException;
import java.io.InputStream;

public class ThemeManager {
	
	/**
	 * Static so the static save and flag helpers can reach SettingManager; it holds the context
	 * from the latest constructor call, so a ThemeManager must exist before those helpers run.
	 */
	private static Context mContext;
	private Plugin mPlugin;
	private ThemeDescription mThemeDescription;
	private Resources mResource;
	// Filled on the background thread, then published to the fields above on the UI thread.
	private Plugin mLoadedPlugin;
	private ThemeDescription mLoadedDescription;
	private Resources mLoadedResource;
	
	public static String THEME_CHANGED = ColumDef.SETTINGS_THEME_CHANGED;
	
	private boolean mStartLauncher = false;
	public String mCureentThemeName = null;
	
	private static  ThemeManager instance;
	
	/**
	 * Also refills the DefaultConfig tables; getInstance constructs only while no instance exists,
	 * and later calls ignore their context.
	 */
	public ThemeManager(Context context){
		mContext= context;
		
		DefaultConfig.readStream();
	}
	
	public  static ThemeManager getInstance(Context context){
		if(instance == null)
			instance = new ThemeManager(context);
		return instance;
	}
	
	/**
	 * The name is stored before the task runs because loadCurrentTheme searches by it and
	 * onPostExecute saves it.
	 */
	public void startApplyTheme(String themeName,Boolean startlauncher){
		mCureentThemeName = themeName;
		mStartLauncher = startlauncher;
		new ThemeAsyncTask().execute(themeName);
	}
	
	/**
	 * Does nothing once a description is loaded; a null or empty saved name only ends up in
	 * mCureentThemeName.
	 */
	public void startTheCurrentTheme(Boolean startlauncher){
		if(null == mThemeDescription){
			String themeName = SettingManager.getInstance(mContext).getThemeName();
			mCureentThemeName = themeName;
			if(themeName == null || themeName.length() == 0){
				return ;
			}else{
				startApplyTheme(themeName, startlauncher);
			}
		}
	}
	
	public void cancelCurrentTheme(){
		mPlugin = null;
		mCureentThemeName = null;
		mThemeDescription = null;
		mResource = null;
		// Storing "" makes getCurrentThemeName return null and startTheCurrentTheme skip loading.
		saveCurrentTheme("");
		setThemeChanged(mContext, true);
		
		startLauncher();
	}
	
	public Plugin getCurrentThemePlugin(){
		return mPlugin;
	}
	
	public ThemeDescription getCurrentThemeDescription(){
		return mThemeDescription;
	}

	
	/**
	 * Returns 1 on success and -1 if any step throws. A null search result leads to an exception
	 * by plugin.getContext() at the latest, so it also yields -1. mLoaded fields assigned before
	 * the throw can remain, but onPostExecute publishes them only on 1.
	 */
	private int loadCurrentTheme(){
		int result = -1;
		try {
			Plugin plugin = new PluginSearch().getPlugin(mContext,mCureentThemeName);
	    	 PluginBuilder mPluginBuilder = new PluginBuilder(mContext);
				if (plugin != null) {
					plugin = mPluginBuilder.buildPluginDescrition(plugin);
				}
				mLoadedDescription = new PluginDescription<ThemeDescription>(ThemeDescription.class).getDescription(mContext, plugin);
				mLoadedResource = plugin.getContext().getResources();
				mLoadedPlugin = plugin;
				Log.v("Theme", "----loadCurrentTheme--ok");
				result = 1;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	private void startLauncher(){
		Intent intent = new Intent();
		intent.setClass(mContext, Launcher.class);
		// Starting an activity from a context that need not be an Activity requires
		// FLAG_ACTIVITY_NEW_TASK; the extras pass the changed flag and the current mode index
		// under "mode_setting".
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(ThemeManager.THEME_CHANGED, true);
		intent.putExtra("mode_setting", ModeManager.getInstance(mContext).getCurrentMode().getModeIndex());
		mContext.startActivity(intent);
	}
	
	public static void saveCurrentTheme(final String currentThemeName){
		SettingManager.getInstance(mContext).saveData(ColumDef.SETTINGS_THEME_NAME, currentThemeName);
	}
	
	/**
	 * Writes through the static mContext rather than the context argument; true is stored as "1"
	 * and false as "0".
	 */
	public static void setThemeChanged(Context context, Boolean isChanged){
		int value = isChanged?1:0;
		SettingManager.getInstance(mContext).saveData(ColumDef.SETTINGS_THEME_CHANGED, value+"");
	}
	
	public String getCurrentThemeName(){
		String name = SettingManager.getInstance(mContext).getData(ColumDef.SETTINGS_THEME_NAME);
		if(name == null || name.length() == 0){
			return null;
		}else{
			return name;
		}
	}
	
	/**
	 * A missing or empty value means false. Otherwise the value is parsed as an integer, so only
	 * "1" gives true and a non-numeric value throws NumberFormatException.
	 */
	public static Boolean isThemeChanged(Context context){
		String value = SettingManager.getInstance(mContext).getData(ColumDef.SETTINGS_THEME_CHANGED);
		if(value == null || value.length() == 0){
			return false;
		}else{
			int isChanded = Integer.valueOf(value);
			return isChanded == 1 ? true : false;
		}
	}
	

	
	private void parserCellConfig(){
		InputStream inputStream;
		try {
			inputStream = mPlugin.getContext().getAssets().open("configuration.xml");
			if(inputStream == null){
				return ;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	public Drawable getWorkspaceBg(){
		if(mThemeDescription == null){
			return null;
		}
		int idx = mThemeDescription.getBackground();
		// A theme resource id of 0 or -1 means the theme sets no image; the theme-only getters
		// below use the same rule.
		if(idx == 0 || idx == -1){
			return null;
		}
		if(mResource != null)
			return mResource.getDrawable(idx);
		else 
			return null;
	}
	/**
	 * A theme icon id above 0 is read from the plugin resources; otherwise the DefaultConfig table
	 * is used. With no theme, 2003 gives cell_app_phone, and an unknown id such as 9999 reads 0
	 * and falls back to icon_apk_72.
	 */
	public Drawable getCellIcon(int cellId){
		Drawable drawable = null;
		if(mThemeDescription != null){
			int idx = mThemeDescription.getCellIcon(cellId, true);
			if(idx > 0){
				return mResource.getDrawable(idx);
			}
		}
		
		int defId = DefaultConfig.sIconResource.get(cellId);
		if(defId <= 0){
			defId = R.drawable.icon_apk_72;
		}
		drawable = mContext.getResources().getDrawable(defId);
		return drawable;
	}
	
	/**
	 * Same lookup with false, asking for a background: with no theme, 2003 gives cell_bg_03, and
	 * ids without a table entry, such as 11–25, get cell_bg_08.
	 */
	public Drawable getCellBg(int cellId){
		Drawable drawable = null;
		if(mThemeDescription !=null){
			int idx = mThemeDescription.getCellIcon(cellId, false);
			if(idx > 0){
				return mResource.getDrawable(idx);
			}
		}
		
		int defId = DefaultConfig.sBackResource.get(cellId);
		if(defId<=0)
			defId = R.drawable.cell_bg_08;
		
		drawable = mContext.getResources().getDrawable(defId);
		
		return drawable;
	}
	
	/**
	 * Unlike getCellBg, a loaded theme that has no entry for 4 yields null instead of the default
	 * table.
	 */
	public Drawable getExtensionCellBg(){
		Drawable drawable = null;
		// 4 is the cell id of the extension page
		if(mThemeDescription !=null){
			int idx = mThemeDescription.getCellIcon(4, false);
			if(idx > 0){
				return mResource.getDrawable(idx);
			}else
				return null;
			
		}
		
		// No zero check here, so this relies on readStream having put key 4.
		int defId = DefaultConfig.sBackResource.get(4);
		
		drawable = mContext.getResources().getDrawable(defId);
		
		return drawable;
	}
	
	public Drawable getWeatherViewBg(){
		if(mThemeDescription == null)
			return null;
		int idx = mThemeDescription.getWeatherViewBg();
		if(idx == 0 || idx == -1){
			return null;
		}else{
			return mResource.getDrawable(idx);			
		}
	}
	
	public Drawable getWeatherViewCover(){
		if(mThemeDescription == null)
			return null;
		int idx = mThemeDescription.getWeatherViewCover();
		if(idx == 0 || idx == -1){
			return null;
		}else{
			return mResource.getDrawable(idx);			
		}
		
	}
	
	public Drawable getLockScreenBg(){
		if(mThemeDescription == null)
			return null;
		int idx = mThemeDescription.getLockScreenBg();
		if(idx == 0 || idx == -1){
			return null;
		}else{
			return mResource.getDrawable(idx);			
		}
	}
	
	public boolean isLockScreenBgEnabled(){
		if(mThemeDescription == null)
			return false;
		return mThemeDescription.isLockScreenBgEnabled();
	}
	
	public Drawable getContactMask(){
		if(mThemeDescription == null)
			return null;
		int idx = mThemeDescription.getContactMask();
		if(idx == 0 || idx == -1){
			return null;
		}else{
			return mResource.getDrawable(idx);			
		}
	}
	
	public Drawable getClickEffect(){
		if(mThemeDescription == null)
			return null;
		int idx = mThemeDescription.getCellClickEffect();
		if(idx == 0 || idx == -1){
			return null;
		}else{
			return mResource.getDrawable(idx);			
		}
	}
	
	public Drawable getHotseatBg(){
		if(mThemeDescription == null)
			return null;
		int idx = mThemeDescription.getHotseatBg();
		if(idx == 0 || idx == -1){
			return null;
		}else{
			return mResource.getDrawable(idx);			
		}
		
	}
	
	public boolean isCellAnimEnabled(int CellId){
		if(mThemeDescription == null)
			return true;
		return mThemeDescription.isCellAnimEnabled(CellId);		
	}
	
	/**
	 * True only after onPostExecute has published a plugin, and false again after
	 * cancelCurrentTheme.
	 */
	public boolean isThemeEnabled(){
		if(mPlugin != null){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * As an inner class, both steps act on this ThemeManager's fields; doInBackground runs off the
	 * UI thread, and onPostExecute runs on it.
	 */
	public class ThemeAsyncTask extends AsyncTask<String, Integer, Integer>{
		
		@Override
		protected Integer doInBackground(String... params) {
			return loadCurrentTheme();
		}

		@Override
		protected void onPostExecute(Integer results) {
			// Only a successful load replaces the current theme and is saved.
			if(results == null || results != 1){
				return;
			}
			// The live fields change only here and in cancelCurrentTheme, so UI-thread getters see
			// either the old theme or the complete new one.
			mPlugin = mLoadedPlugin;
			mThemeDescription = mLoadedDescription;
			mResource = mLoadedResource;
			saveCurrentTheme(mCureentThemeName);
			if(mStartLauncher){
				startLauncher();
			}
		}
	}


}
