/*
 * Shows a grid backed by the static AppSettings.mediaItems list: two fixed entries (videos and the
 * media market), any apps the user added, and a closing add entry. loadMediaItems fills that list
 * once, and clicks dispatch on each item's type. The add entry opens an app picker, and its result
 * returns in onActivityResult, which stores the app in the list, in mediaItemMap keyed by package,
 * and in the saved package string, keeping the add entry last. A tone generator guarded by
 * toneLock plays key tones, and a theme receiver is active between onResume and onPause.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.market.MarketApkActivity;

public class RuyiMediaMain extends Activity  implements
OnItemClickListener, OnItemLongClickListener{

    
    private String tag = "RuyiMediaMain";
    private Context context = null;   
    /**
     * Number of fixed entries at the head of the list; positions below it, like the last position,
     * are neither saved by saveEntries nor removed by a long press.
     */
    private int fixedCount = 2;
    private FrameLayout outerLayout;
    private FrameLayout contentLayout;
    private TextView titleView;
    
    private GridView gridView;
    
    MediaGridAdapter gridAdapter;
    private ConfigReceiver configReceiver = new ConfigReceiver(this);

    private boolean toneEnabled;
    private ToneGenerator toneGenerator;
    private Object toneLock = new Object();

	final void saveEntries()
	{
		// Rebuilds the saved package string from the list: with five items (two fixed, apps a and
		// b, then the add entry) the loop covers positions 2 and 3 and saves "a;b;" with its
		// trailing separator, while a list of size fixedCount + 1, holding only the fixed and add
		// entries, saves null.
		StringBuilder resultBuilder = new StringBuilder();
		if (AppSettings.mediaItems.size() != fixedCount + 1)
		{
			for (int i = fixedCount; i < AppSettings.mediaItems.size() - 1; i++)
			{
				FileItem item = (FileItem) AppSettings.mediaItems.get(i);
				resultBuilder.append(item.getPackageName());
				resultBuilder.append(";");
			}
			AppSettings.saveMediaPackages(context, resultBuilder.toString());
		}		
		else
		{
			AppSettings.saveMediaPackages(context, null);
		}
	}        
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode)
		{
			// -1 is Activity.RESULT_OK; any other result code, and a null data intent, is ignored.
			case -1:
				if (data != null)
				{
					switch (requestCode)
					{
						case 1:
						case 3:
							String packageName = data.getStringExtra(AppUninstallMain.EXTRA_PACKAGE_NAME);
							// A package already in the map only shows the already-added message,
							// leaving the list, map and saved string unchanged.
							if (AppSettings.mediaItemMap.containsKey(packageName))
							{
								AppUtils.showAlreadyAdded(context);
								return;
							}

							FileItem newItem = new FileItem();
							newItem.setName(data.getStringExtra(AppUninstallMain.EXTRA_NAME));
							newItem.setPackageName(packageName);
							newItem.setType(FileItem.TYPE_APP);
							
							// Only request code 1, the one the add entry sends, stores the new
							// app.
							if (requestCode == 1)
							{
								String original = AppSettings.getMediaPackages(context);
								// Appends with a semicolon separator: a saved "a" plus package b
								// gives "a;b", and with nothing saved yet the string is just "b".
								String updated = (original == null) ?
										packageName :
											original + ";" + packageName;
										
								AppSettings.saveMediaPackages(context, updated);
								// Removes the add entry from the end, appends the app and then a
								// fresh add entry, so the add entry stays last and the new app
								// sits just before it.
								AppSettings.mediaItems.remove(AppSettings.mediaItems.size()-1);
								AppSettings.mediaItems.add(newItem);
								AppSettings.mediaItemMap.put(packageName, newItem);
								FileItem mapItem = new FileItem();
								mapItem.setName(context.getString(R.string.deposit_title));
								mapItem.setType(FileItem.TYPE_ADD);
								// The add entry is mapped under its display name only the first
								// time; later adds keep the existing mapping.
								if (!AppSettings.mediaItemMap.containsKey(mapItem.getName()))
								{
									AppSettings.mediaItemMap.put(mapItem.getName(), mapItem);  
								}
								AppSettings.mediaItems.add(mapItem); 								
								gridAdapter.notifyDataSetChanged();
							}
							break;
					}
				}
				break;
		}
	}
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppUtils.init();
		// Runs before the views exist because the adapter created below is handed this list; a
		// later activity instance finds it already filled.
		loadMediaItems(this);
        
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.ruyi_media_main);
		context = this;
	
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = display.getWidth();
		layoutParams.gravity = Gravity.CENTER;
		// horizontalMargin is a fraction of the width, so the padding dimension is divided by the
		// display width; 24 px on a 480 px screen gives 0.05.
		layoutParams.horizontalMargin = context.getResources().getDimension(R.dimen.apps_menu_x_padding) / display.getWidth();
		getWindow().setAttributes(layoutParams);
		
       	// Retrieve configurations.
        int configIndex = AppSettings.getThemeIndex(context);
        
        outerLayout = (FrameLayout) findViewById(R.id.list_outer);
        outerLayout.setBackgroundResource(ThemeResources.LIST_BACKGROUNDS[configIndex]);
        
        contentLayout = (FrameLayout) this.findViewById(R.id.buy_all_id);
        contentLayout.setBackgroundResource(ThemeResources.FRAME_BACKGROUNDS[configIndex]);
        
        titleView = (TextView) findViewById(R.id.buy_title_id);
        
        gridView = (GridView) this.findViewById(R.id.grid_view);        
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);       
        gridAdapter = new MediaGridAdapter(context, AppSettings.mediaItems);
        gridView.setAdapter(gridAdapter);

	    titleView.setText(context.getString(R.string.media_title));
	    titleView.setTextSize(AppSettings.getGridTitleTextSize(context));  
     
	    
	    AppUtils.setPortalIndex(context, 6);	
	    
	    // Follows the system dial-pad tone setting, taken as on when it has never been set.
	    toneEnabled = Settings.System.getInt(getContentResolver(),
	    		Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
	    // Set up the key tone generator.
	    synchronized (toneLock) {
	    	if (toneGenerator == null) {
	    		try {
	    			// Volume 80 on the 0 to 100 scale of ToneGenerator; creation can fail with a
	    			// RuntimeException, which leaves the generator null and clicks silent.
	    			toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
	    		} catch (RuntimeException e) {
	    			Log.d(tag, "Exception caught while creating local tone generator: " + e);
	    			toneGenerator = null;
	    		}
	    	}
	    }                
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		   // A tone plays only when both the app's key-tone setting and the system dial-pad
		   // setting are on and the ringer is in normal mode.
		   if (AppSettings.isKeyToneEnabled(context) == true && toneEnabled == true)
		    {
				AudioManager audioManager =
						(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				
				int ringerMode = audioManager.getRingerMode();
				if ((ringerMode != AudioManager.RINGER_MODE_SILENT) && (ringerMode != AudioManager.RINGER_MODE_VIBRATE)) {
					synchronized (toneLock) {
						// The lock keeps onDestroy from releasing the generator mid-call; when
						// creation failed the click is only logged, otherwise the tone lasts 150
						// ms.
						if (toneGenerator == null) {
							Log.d(tag, "playTone: mToneGenerator == null, tone: 10");
						} else {
							// Start the new tone (will stop any playing tone)
							toneGenerator.startTone(10, 150);
						}
					}
				}
		    }        
	    
	    FileItem thisItem = (FileItem) AppSettings.mediaItems.get(position);
	    
	    // The add entry is tested first and opens the app picker with request code 1, whose result
	    // arrives in onActivityResult.
	    if (thisItem.getType().equals(FileItem.TYPE_ADD))
	    {
			Intent intent = new Intent(context, ApkAllListActivity.class);
			intent.putExtra(ApkAllListActivity.extraApkMode, true);	
			startActivityForResult(intent, 1);
	    }
	    else if (thisItem.getType().equals(FileItem.TYPE_APP))
	    {
	    	AppUtils.launchApp(context, thisItem);	
	    }
	    else 
	    if (thisItem.getName().equals(context.getString(R.string.videos_title)))
	    {
	    	// The videos entry, of type TOOL, is recognised by its display name and opens the file
	    	// chooser in video mode.
	    	Intent intent = new Intent("android.intent.action.FEEDBACK_CHOOSE_FILE");
	    	intent.putExtra(FileBrowserActivity.modeExtraKey, FileBrowserActivity.modeVideo);
            startActivity(intent);
	    }	
	    else// menu  
	      if (thisItem.getType().equals(FileItem.TYPE_MENU))
	      {
	    	// Only the market entry opens MarketApkActivity, passing its display name as the
	    	// channel.
	    	if (thisItem.getName().equals(context.getString(R.string.menu_all)))
	    	{
	    		Intent intent = new Intent();                   
	    		intent.setClass(context, MarketApkActivity.class);
	    		intent.putExtra(MarketApkActivity.EXTRA_CHANNEL_NAME, thisItem.getName());
	    		startActivity(intent);
	    	}
	    }	        
	}

    @Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Only added apps can be removed: positions below fixedCount and the last position, the
		// add entry, fall through; with five items only 2 and 3 qualify.
		if (position >= fixedCount && position != (AppSettings.mediaItems.size() - 1))
		{
			AppUtils.removeMediaItem(context, position);
			return true;
		}

		return false;
	}
    
    @Override
	public void onPause() {
        super.onPause();
		MobclickAgent.onPause(this);
        // Pairs with the registration in onResume; unregisterReceiver throws for a receiver that
        // is not registered, so the two must stay matched.
        unregisterReceiver(configReceiver);
    }
    
    @Override
	public void onResume() {
	    super.onResume();
		MobclickAgent.onResume(this);
        IntentFilter configFilter = new IntentFilter(ThemeResources.ACTION_THEME_CHANGED);
        registerReceiver(configReceiver, configFilter);
    }

    @Override
	protected void onDestroy() {
        super.onDestroy();
        synchronized (toneLock) {
            if (toneGenerator != null) {
                toneGenerator.release();
                toneGenerator = null;
            }
        }
    }
	  

	/** Fills the shared media list once: videos and the media market, the saved apps, then the "add" item. */
	static void loadMediaItems(Context context) {
		// The list is static, so once an earlier activity instance has filled it, it is kept as
		// is, including apps added since.
		if (!AppSettings.mediaItems.isEmpty()) {
			return;
		}
		FileItem videos = new FileItem();
		videos.setName(context.getString(R.string.videos_title));
		videos.setType(FileItem.TYPE_TOOL);
		AppSettings.mediaItems.add(videos);
		FileItem market = new FileItem();
		market.setName(context.getString(R.string.menu_all));
		market.setType(FileItem.TYPE_MENU);
		AppSettings.mediaItems.add(market);
		RuyiToolMain.addSavedApps(context, AppSettings.getMediaPackages(context), AppSettings.mediaItems,
				AppSettings.mediaItemMap, R.string.deposit_title);
	}

	/** The media cells: the tool grid's cells. */
	static final class MediaGridAdapter extends RuyiToolMain.ContactGridAdapter {
		MediaGridAdapter(Context context, java.util.List items) {
			super(context, items);
		}
	}

	/** A theme change or a removed app: backgrounds again and the grid redrawn. */
	static final class ConfigReceiver extends android.content.BroadcastReceiver {
		private final RuyiMediaMain activity;

		ConfigReceiver(RuyiMediaMain activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rereads the theme index and reapplies both backgrounds; the redraw also picks up any
			// list changes.
			int index = AppSettings.getThemeIndex(context);
			activity.outerLayout.setBackgroundResource(ThemeResources.LIST_BACKGROUNDS[index]);
			activity.contentLayout.setBackgroundResource(ThemeResources.FRAME_BACKGROUNDS[index]);
			activity.gridAdapter.notifyDataSetChanged();
		}
	}
}
