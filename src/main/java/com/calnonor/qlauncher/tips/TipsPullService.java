/*
 * Runs a service that lays a tip panel over other apps through WindowManager, fills it with tips
 * from the launcher's tips content provider, and shows memory and storage figures. onCreate
 * inflates the panel, looks up its views, applies the theme and registers one receiver for
 * theme-change and battery broadcasts. The Panel calls back into startRefresh and showNextTip
 * through TipsCallback. startRefresh posts message 3 to the handler, starts a TipLoader for the
 * current tip id and shows the progress icon. showNextTip seeds the provider from a local JSON
 * file when it is empty, otherwise advances the static tipIndex cyclically, then renders the tip
 * and may rotate the theme and start a BackgroundCleaner; onDestroy removes the panel, unregisters
 * the receiver and cancels the timer.
 */
package com.calnonor.qlauncher.tips;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonor.qlauncher.LauncherNew;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.subactivity.Panel;
import com.calnonor.qlauncher.subactivity.MemoryStats;
import com.calnonor.qlauncher.subactivity.TipsCallback;
import com.calnonor.qlauncher.subactivity.ThemeUtils;
import com.calnonor.qlauncher.subactivity.ThemeResources;
import com.calnonor.qlauncher.subactivity.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(8)
public class TipsPullService extends Service implements TipsCallback{
    //数据
	public static int tipIndex = 0;
    /**
     * Holds the last CleanupTask scheduled by freeStorage, so the next call can cancel it before
     * scheduling a new one on the shared timer.
     */
    private TimerTask cleanupTask;
    /**
     * Name of the file importTipsFromJson reads through DeviceInfo.readTextFile; it must hold a
     * JSON array of objects with id, tips, url and created fields.
     */
    public static String localTipsFile = "local_tips.txt";
    Context context;
    /**
     * Counts the index advances made in showNextTip; only resetRefreshCount sets it back to zero.
     */
    int refreshCount = 0;
    /**
     * Wrap-around bound for tipIndex, set to 10 in the constructor, so indexes run 0 through 9
     * however many rows the provider holds.
     */
    int tipCount;
    /**
     * One timer shared by every CleanupTask run; onDestroy cancels it, after which it accepts no
     * new tasks.
     */
    private Timer timer = new Timer();
    private int initialDelay = 1;
    /**
     * Reset and incremented by killBackgroundProcesses, so it holds the number of kill requests
     * made in the last pass.
     */
    int killedCount = 0;    
    /**
     * Set by freeStorage from getStorageSize before the cleanup task and the cache trim run.
     */
    Long totalStorage;    
    private long lastUpdateTime = 0;
    
    //控件
    private WindowManager windowManager;
    /**
     * Overlay window parameters, filled in onCreate before the panel is added.
     */
    private WindowManager.LayoutParams layoutParams;
    private View rootView;
    /**
     * Receives this service as its TipsCallback, which is how startRefresh and showNextTip get
     * triggered.
     */
    private Panel panel;
    private RelativeLayout backgroundLayout;
    
    TextView titleView;
    Button moreButton;    
    TextView tipText;
    private ImageView memoryIcon;
    ImageView panelIcon;
    private ImageView closeIcon;
    ImageView progressIcon;
    private ImageView refreshIcon;
    
    TextView statLabel1;
    TextView statValue1;        
    ImageView statIcon;        
    TextView statLabel2;
    TextView statValue2;        
    TextView statLabel3;
    TextView statValue3;        
    TextView statLabel4;
    TextView statValue4;        
    TextView statLabel5;
    TextView statValue5;
    private TextView statValue6;
    LinearLayout contentLayout;
    LinearLayout hiddenLayout;
    LinearLayout extraLayout;
    /**
     * Built in the constructor on the looper of the thread that constructs the service; message 3
     * is sent both when a refresh starts and when the service is destroyed.
     */
    TipsHandler handler;
    private final int displayLimit = 4;
    
    //广播接收器
    private BroadcastReceiver batteryReceiver;

    /**
     * Creates the handler, the tip cycle bound and the receiver, none of which need a Context;
     * context and all views are only set in onCreate.
     */
    public TipsPullService(){
    	handler = new TipsHandler(this,Looper.myLooper());  
    	tipCount = 10;
    	batteryReceiver = new TipsReceiver(this); 
    }

    /**
     * Returns the tips_data2 column of the row whose _id equals id, but only when the launcher is
     * the default home; otherwise it returns a fixed resource string without querying. A query
     * error, a missing row or empty text falls back to a different resource string, which
     * showNextTip relies on when it calls length() on the result.
     */
    private String queryTipText(int id) {
        String data = null;
        Cursor cursor = null;
		if (LauncherNew.isDefaultHome(context)) {
			try {
				// The id is sent as a selection argument, so it is matched as a string against
				// _id.
				cursor = context.getContentResolver().query(
						LauncherProvider.TIPS_URI, null, "_id=?",
						new String[] { id + "" }, null);
				if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
	                data = cursor
	                        .getString(cursor
	                                .getColumnIndex("tips_data2"));
	            } 
			} catch (Exception e) {
				data = null;
			}finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			if(data == null || data.length() == 0){
				data = getResources().getString(2131493714);
			}			
		}else{
			data = getResources().getString(2131493715);
		}
         
        return data;
    }
    
    /**
     * 供同包中的类读取指定位置的Tip内容
     */
    static String getTipText(TipsPullService service, int id) {
        return service.queryTipText(id);
    }
    
    /**
     * Scales a byte count to the largest unit it reaches in 1024 steps; values above 100 in that
     * unit drop the decimal, so 157286400 bytes gives 150 MB while 1572864 gives 1.5 MB. Gigabytes
     * always keep one decimal, counts under 1024 print as whole bytes, negative input returns
     * null, and the decimal separator follows the default locale.
     */
    public static String formatSize(long size) {
        String suffix = null;
         
        // The GB threshold is computed in int arithmetic; 1024*1024*1024 is 1073741824, which
        // still fits in an int.
        if (size >= 1024 * 1024 * 1024) {
            suffix = "GB";
            return String.format("%.1f " + suffix, (float)size/(1024 * 1024 * 1024));
        }else if (size >= 1024 * 1024) {
            suffix = "MB";
            
            float result = (float)size/(1024*1024);
            float value = (float)size/1048576;
            return String.format(result > 100 ? "%.0f " + suffix : "%.1f " + suffix, 
                    value);
            
        }else if (size >= 1024) {
            suffix = "KB";
             
            float result = (float)size/1024;
            float value = (float)size/1024;
            return String.format(result > 100 ? "%.0f " + suffix : "%.1f " + suffix, 
                    value);
            
        } else if(size < 0) {
            return null;
        } 
        
      
        return String.format("%d %s", size, "B" );
    }
    
    /**
     * Looks up the tips_id column for the row with the given _id, without the default-home check
     * queryTipText makes; returns null on a query error or when no row matches, and startRefresh
     * passes that result straight to TipLoader.
     */
    private String queryTipId(int id) {
        String tipId = null;
         
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
            		LauncherProvider.TIPS_URI, null, "_id=?",
                    new String[] {id + ""}, null);
            
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
                tipId = cursor
                        .getString(cursor
                                .getColumnIndex("tips_id"));
            }
            
        } catch (Exception e) {
            tipId = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return tipId;
    }
    
    /**
     * Needs the views found in onCreate, so it must run after them; it replaces the
     * panelBackgrounds background onCreate set with themeBackgrounds for the same theme index, and
     * sets the title to the tip text size rather than the title size.
     */
    final void applyTheme() {
		int currentTheme = ThemeUtils.getThemeIndex(context);
		
        backgroundLayout.setBackgroundResource(ThemeUtils.themeBackgrounds[currentTheme]);
        titleView.setTextSize(ThemeUtils.getTipTextSize(context));

    }
    
    /**
     * Picks a drawable by the used-memory percentage from getMemoryUsagePercent, in bands of ten
     * up to 60 and bands of five above, so 72 percent falls in the 70 to 75 band; a value above
     * 100 leaves the icon unchanged.
     */
    final void updateMemoryIcon(){        
        int percentage = getMemoryUsagePercent();
        if ( percentage <= 10) {
            memoryIcon.setBackgroundResource(2130838457);
        } else if(percentage <= 20){
            memoryIcon.setBackgroundResource(2130838457);
        }else if(percentage <= 30){
            memoryIcon.setBackgroundResource(2130838459);
        }else if(percentage <= 40){
            memoryIcon.setBackgroundResource(2130838460);
        }else if(percentage <= 50){
            memoryIcon.setBackgroundResource(2130838461);
        }else if(percentage <= 60){
            memoryIcon.setBackgroundResource(2130838462);
        }else if(percentage <= 65){
            memoryIcon.setBackgroundResource(2130838463);
        }else if(percentage <= 70){
            memoryIcon.setBackgroundResource(2130838464);
        }else if(percentage <= 75){
            memoryIcon.setBackgroundResource(2130838465);
        }else if(percentage <= 80){
            memoryIcon.setBackgroundResource(2130838467);
        }else if(percentage <= 85){
            memoryIcon.setBackgroundResource(2130838468);
        }else if(percentage <= 90){
            memoryIcon.setBackgroundResource(2130838470);
        }else if(percentage <= 95){
            memoryIcon.setBackgroundResource(2130838471);
        }else if(percentage <= 100){
            memoryIcon.setBackgroundResource(2130838473);
        }
    }
    
    /**
     * Inserts one provider row per array element, mapping id, url, tips and created to tips_id,
     * tips_url, tips_data2 and tips_time. A parse error or a missing key ends the loop with a
     * printed trace, and rows inserted before it stay. Nothing clears old rows first; showNextTip
     * only calls this when hasStoredTips finds the table empty.
     */
    final void importTipsFromJson(){
        String strJson = DeviceInfo.readTextFile(context,localTipsFile);
         
        try {
            JSONArray ary = new JSONArray(strJson);
            int len = ary.length();
            for (int i = 0; i< len; ++i ) {
                JSONObject obj = ary.getJSONObject(i);
                // TipItem only carries the parsed fields until they are copied into ContentValues.
                TipItem tip = new TipItem(this);
                tip.id = obj.getString("id");
                tip.content = obj.getString("tips");
                tip.url = obj.getString("url");
                tip.created = obj.getString("created");
                
                ContentValues cv = new ContentValues();
                cv.put("tips_id", tip.id);
                cv.put("tips_url", tip.url);
                cv.put("tips_data2", tip.content);
                cv.put("tips_time", tip.created);
                context.getContentResolver().insert(LauncherProvider.TIPS_URI, cv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
    
    /**
     * Queries every row and reports whether at least one exists; any exception counts as empty,
     * which makes showNextTip import the JSON file again.
     */
    final boolean hasStoredTips() {
        Cursor cursor = null;
        boolean c = false;
        
        try {
            cursor = context.getContentResolver().query(LauncherProvider.TIPS_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
                c = true;
            }
        } catch (Exception e) {
            c = false;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        
        return c;
    }
    
    /**
     * Reads only the first line of /proc/meminfo, splits it on whitespace and treats the second
     * token as kilobytes, so a line like MemTotal: 1024000 kB gives 1048576000 bytes before
     * Formatter turns it into display text. A token of the form a*b that fails to parse as an int
     * uses the product a*b as the kilobyte count; any other unparsable token gives 0.
     */
    final String getTotalMemoryText(){
        BufferedReader reader=null;
        long totalBytes = 0;
        try
        {
            FileReader fileReader = new FileReader("/proc/meminfo");
            reader = new BufferedReader(fileReader, 8192);
        
            String firstLine = reader.readLine();
            String[] memBuff = firstLine.split("\\s+");
            
            for(String memoryLine: memBuff)
            {
                // Logs each token with the whole first line as the tag.
                Log.i(firstLine, memoryLine + "\t");
            }
            try
            {
                // Multiplying by 1024L widens the result to long, so large kilobyte counts do not
                // overflow int.
                totalBytes =
                     ( Integer.valueOf(memBuff[1]).intValue()*1024L) ;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                String mem = memBuff[1];
                if( mem.contains( "*" )){
                    int i = Integer.valueOf( mem.substring(0, mem.indexOf("*")));
                    int j = Integer.valueOf( mem.substring( mem.indexOf("*")+1, mem.length()));
                    totalBytes = ( j * i * 1024L );
                }else{
                    totalBytes = 0;
                } 
                
            }
            reader.close();
        }
        catch (Exception e)
        {
            // On a read failure totalBytes keeps what it held, which is 0 if parsing never ran.
            e.printStackTrace();
        }
        return Formatter.formatFileSize(getBaseContext(), totalBytes);
    }
    
    /**
     * 供同包中的类重置刷新次数
     */
    static void resetRefreshCount(TipsPullService service) {
        service.refreshCount = 0;
    }

    /**
     * Combines free memory from ActivityManager with the MemTotal figure parsed as in
     * getTotalMemoryText; unlike that method, a token that neither parses nor holds a * leaves
     * total at 0.
     */
    private int getMemoryUsagePercent(){
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        
        long total = 0;
        long free = 0;
        free = mi.availMem;
        BufferedReader reader=null;
        try
        {
            FileReader fileReader = new FileReader("/proc/meminfo");
            reader = new BufferedReader(fileReader, 8192);
        
            String firstLine = reader.readLine();
            String[] memBuff = firstLine.split("\\s+");
            
            for(String memoryLine: memBuff)
            {
                Log.i(firstLine, memoryLine + "\t");
            }
            try
            {
                total =
                        ( total + Integer.valueOf(memBuff[1]).intValue()*1024L) ;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                String mem = memBuff[1];
                if( mem.contains( "*" )){
                    int i = Integer.valueOf( mem.substring(0, mem.indexOf("*")));
                    int j = Integer.valueOf( mem.substring( mem.indexOf("*")+1, mem.length()));
                    total = ( total + j * i * 1024L );
                }
            }
            reader.close();
        }
        catch (IOException e)
        {
            // 读取失败时按已得到的总内存计算
        }
        // free is multiplied by 100 before dividing so the integer division keeps the percentage:
        // 314572800 free of 1048576000 gives 30, and the result is 70.
        int m = 100-(int) (100 * free / total) ;
        
        return m;    }

    /**
     * 获取系统存储总容量
     */
    static long getStorageSize() {     
        // The total comes from a fresh MemoryStats after load(), as used plus free size.
        MemoryStats memoryStats = new MemoryStats();   
        memoryStats.load();    
        
        long imem = memoryStats.getUsedSize() + memoryStats.getFreeSize();   
        
        return imem;
    }   
    
    /**
     * 当前可用内存的显示文本
     */
    static String getAvailableMemoryText(TipsPullService service) {
        // Formats availMem with the service's base context, so the unit text follows the device
        // locale.
        ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return Formatter.formatFileSize(service.getBaseContext(), mi.availMem);
    }
    
    /**
     * 结束后台进程（系统进程与本应用相关进程除外），并统计结束的个数
     */
    static void killBackgroundProcesses(TipsPullService service) {
        // Asks the system to kill every running process except a fixed list of core process names
        // and names starting with one package prefix, skipping null or empty names. The count
        // rises per request, not per process actually stopped, since killBackgroundProcesses
        // returns nothing.
        service.killedCount = 0;
        ActivityManager am = (ActivityManager) service.context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info != null && info.processName != null && info.processName.length() > 0) {
                String processName = info.processName;
                if (!"system".equals(processName) && !"android.process.media".equals(processName)
                        && !"android.process.acore".equals(processName) && !"com.android.phone".equals(processName)
                        && !processName.startsWith("com.lefter")) {
                    am.killBackgroundProcesses(processName);
                    service.killedCount++;
                }
            }
        }
    }
    
    /**
     * 通知启动动画，刷新Tip
     */
    @Override
    public final void startRefresh() { 
        
        // Message 3 goes to TipsHandler first, then a TipLoader thread starts with the tips_id of
        // the current tipIndex, which is null when no row matches; the progress icon replaces the
        // refresh icon until showNextTip swaps them back.
        handler.sendEmptyMessage(3);

        TipLoader tl = new TipLoader(this, queryTipId(tipIndex));   
        tl.start();
        // Same three-way icon choice as in onCreate and showNextTip, except that the fallback
        // drawable here differs from theirs.
        if (ThemeUtils.isAutoThemeSwitch(context)) {
			memoryIcon.setBackgroundResource(2130838454);
		} else if (ThemeUtils.isMemoryMonitorEnabled(context)) {
			updateMemoryIcon();
		} else {
			memoryIcon.setBackgroundResource(2130838455);
		}                     
        refreshIcon.setVisibility(View.GONE);        
        progressIcon.setVisibility(View.VISIBLE);
    
    }

    /**
     * 停止Tip刷新
     */
    @Override
    public final void showNextTip() {        
        // Ends the refresh state startRefresh set by restoring the refresh icon and hiding the
        // progress icon.
        refreshIcon.setVisibility(View.VISIBLE);        
        progressIcon.setVisibility(View.GONE);

        // After an import tipIndex stays where it was; otherwise the index wraps from tipCount - 1
        // to 0, so with tipCount 10 the index 9 becomes 0.
        if ( hasStoredTips() == false ) {
            importTipsFromJson();
        }else{

            if ( tipIndex == tipCount - 1 ) {
                tipIndex = 0;
            }else{
                tipIndex += 1;
            }
            refreshCount ++ ;
        }
        
        // As the default home, text over 20 characters is cut to its first 20 plus an ellipsis and
        // the more button gets a TipClickListener carrying the full text; shorter text hides the
        // button.
        if(LauncherNew.isDefaultHome(context)){
            titleView.setText(getResources().getString(2131493712)+":");
            moreButton.setVisibility(View.VISIBLE);
            String text = queryTipText(tipIndex);
            
            if(text.length()>20){
                tipText.setText(text.substring(0, 20)+"...");
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(new TipClickListener(this, text));
                
            }else{
                tipText.setText(text);
                moreButton.setVisibility(View.GONE);
            }
        }else{
            moreButton.setVisibility(View.GONE);
            titleView.setText(getResources().getString(2131493713));
            tipText.setText(queryTipText(tipIndex));
        }        
        // With auto theme switching on, the theme advances one step and ACTION_THEME_CHANGED is
        // broadcast, with the changed extra set to true only when theme index 2 is left or
        // entered.
        if (ThemeUtils.isAutoThemeSwitch(context)) {
			int lastTheme = ThemeUtils.getThemeIndex(context);
			ThemeUtils.switchToNextTheme(context);
			int currentTheme = ThemeUtils.getThemeIndex(context);
			Intent broadIntent = new Intent();
			broadIntent.setAction(ThemeResources.ACTION_THEME_CHANGED);
			if (lastTheme == 2 || currentTheme == 2) {
				broadIntent.putExtra("changed", true);
			}
			// This service's own receiver is registered for this action in onCreate, so it also
			// receives the broadcast.
			context.sendBroadcast(broadIntent);
        }
        
        // With the memory monitor on, a new BackgroundCleaner thread starts each time a tip is
        // shown.
        if(ThemeUtils.isMemoryMonitorEnabled(context) ) {
            new Thread(new BackgroundCleaner(this)).start();
        }
        
        // The icon update does not wait for the cleaner thread, so the percentage read here may be
        // taken before it finishes.
        if (ThemeUtils.isAutoThemeSwitch(context)) {
			memoryIcon.setBackgroundResource(2130838454);
		} else if (ThemeUtils.isMemoryMonitorEnabled(context)) {
			updateMemoryIcon();
		} else {
			memoryIcon.setBackgroundResource(2130838480);
		}
            
    }

    /**
     * 清理临时目录
     */
	final void freeStorage() {
		// Records total storage, replaces any pending CleanupTask with a new one run at once on
		// the shared timer, then asks PackageManager to free cache space.
		totalStorage = getStorageSize();

		if (cleanupTask != null) {
			cleanupTask.cancel();
		}

		cleanupTask = new CleanupTask(this);
		timer.schedule(cleanupTask, 0);
		PackageManager pm = getPackageManager();     
		Method freeStorageAndNotify = null;     
		try {             
			Class[] typeArgs = new Class[2];            
			typeArgs[0] = Long.TYPE;            
			typeArgs[1] = IPackageDataObserver.class;             
			// freeStorageAndNotify is looked up by name with a long and an IPackageDataObserver
			// parameter because it is not in the public PackageManager API; every reflection
			// failure is only printed.
			freeStorageAndNotify = pm.getClass().getMethod("freeStorageAndNotify", typeArgs);             
			Object[] valueArgs = new Object[2];  
			String path = Environment.getDataDirectory().getPath();
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long blockCount = stat.getBlockCount();
			// Block count and size are held as longs before multiplying, so the product does not
			// overflow int; 1000000 blocks of 4096 bytes ask for 4095999999 bytes, the full data
			// partition minus one.
			long mem = blockCount * blockSize;
			Long v = Long.valueOf(mem - 1L);          
			valueArgs[0] = v;            
			// StorageObserver receives the completion callback from the system.
			valueArgs[1] = new StorageObserver(this); 

			freeStorageAndNotify.invoke(pm, valueArgs);         
		} catch (NoSuchMethodException e) {          
			e.printStackTrace();     
		} catch (IllegalArgumentException e) {          
			e.printStackTrace();     
		} catch (IllegalAccessException e) {          
			e.printStackTrace();     
		} catch (InvocationTargetException e) {          
			e.printStackTrace();     
		}
	}
    

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Every helper that queries the provider or reads settings uses this field, so none of
        // them may run before onCreate.
        context = this;
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        
        //堆栈，不可高亮
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        //颜色为32bit
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input away from the panel and lets touches outside it reach
        // the windows behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // The panel spans the full width at the top of the screen, and its height follows its
        // content.
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
        // The layout root is cast to LinearLayout; an addView failure is only printed, and the
        // view lookups below still run on the detached view.
        rootView = (LinearLayout) LayoutInflater.from(getApplication()).inflate(2130903215, null);
        try{
            windowManager.addView(rootView, layoutParams);
        }catch(Exception e){
            e.printStackTrace();
        }
        
        // Setting the callback here is what lets the panel drive startRefresh and showNextTip.
        panel = (Panel)rootView.findViewById(R.id.tips_panel);
        panel.setTipsCallback(this);
        
        backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.tips_root);        
        panelIcon = (ImageView) rootView.findViewById(R.id.tips_panel_icon);
        progressIcon = (ImageView) rootView.findViewById(R.id.tips_panel_progress);
        refreshIcon = (ImageView) rootView.findViewById(R.id.tips_panel_refresh);
        
        int currentTheme = ThemeUtils.getThemeIndex(context);
        backgroundLayout.setBackgroundResource(ThemeUtils.panelBackgrounds[currentTheme]);
        titleView = (TextView)rootView.findViewById(R.id.tips_panel_title);
        titleView.setTextSize(ThemeUtils.getTitleTextSize(context));
        
        moreButton = (Button)rootView.findViewById(R.id.tips_panel_more);
        closeIcon = (ImageView)rootView.findViewById(R.id.tips_panel_close);
        backgroundLayout.setOnClickListener(new LayoutClickListener(this));

        tipText = (TextView) rootView.findViewById(R.id.tips_panel_content);
        tipText.setTextSize(ThemeUtils.getTipTextSize(context));
        // Tip text is capped at three lines, on top of the 20-character cut showNextTip applies
        // for the default home.
        tipText.setMaxLines(3);

        memoryIcon = (ImageView) rootView.findViewById(R.id.tips_panel_memory_icon);
        /******内存图标动画********/
        if (ThemeUtils.isAutoThemeSwitch(context)) {
			memoryIcon.setBackgroundResource(2130838454);
		} else if (ThemeUtils.isMemoryMonitorEnabled(context)) {
			updateMemoryIcon();
		} else {
			memoryIcon.setBackgroundResource(2130838480);
		}

        // Only the title and button visibility are set here; the tip text stays empty until the
        // first showNextTip.
        if(LauncherNew.isDefaultHome(context)){
            titleView.setText(getResources().getString(2131493712)+":");
            moreButton.setVisibility(View.VISIBLE);            
        }else{
            moreButton.setVisibility(View.GONE);
            titleView.setText(getResources().getString(2131493713));
        }
        
        // Each info row pairs a label and a value, all at the info text size; in the first row the
        // value gets the colour, in the other four the label does.
        statLabel1 = (TextView) rootView.findViewById(R.id.tips_speed_label);
        statValue1 = (TextView) rootView.findViewById(R.id.tips_speed_value);
        statValue1.setTextColor(getResources().getColor(2131230753));
        statLabel1.setTextSize(ThemeUtils.getInfoTextSize(context));
        statValue1.setTextSize(ThemeUtils.getInfoTextSize(context));
        statIcon = (ImageView) rootView.findViewById(R.id.tips_speed_icon);
        
        statValue2 = (TextView) rootView.findViewById(R.id.tips_temperature_value);
        statValue2.setTextSize(ThemeUtils.getInfoTextSize(context));
        
        statLabel2 = (TextView) rootView.findViewById(R.id.tips_temperature_label);
        statLabel2.setTextColor(getResources().getColor(2131230753));
        statLabel2.setTextSize(ThemeUtils.getInfoTextSize(context));
        statValue3 = (TextView) rootView.findViewById(R.id.tips_battery_value);
        statValue3.setTextSize(ThemeUtils.getInfoTextSize(context));
        statLabel3 = (TextView) rootView.findViewById(R.id.tips_battery_label);
        statLabel3.setTextColor(getResources().getColor(2131230753));
        statLabel3.setTextSize(ThemeUtils.getInfoTextSize(context));
        statValue4 = (TextView) rootView.findViewById(R.id.tips_storage_value);
        statValue4.setTextSize(ThemeUtils.getInfoTextSize(context));
        statLabel4 = (TextView) rootView.findViewById(R.id.tips_storage_label);
        statLabel4.setTextColor(getResources().getColor(2131230753));
        statLabel4.setTextSize(ThemeUtils.getInfoTextSize(context));
        statValue5 = (TextView) rootView.findViewById(R.id.tips_memory_value);
        statValue5.setTextSize(ThemeUtils.getInfoTextSize(context));
        statLabel5 = (TextView) rootView.findViewById(R.id.tips_memory_label);
        statLabel5.setTextColor(getResources().getColor(2131230753));
        statLabel5.setTextSize(ThemeUtils.getInfoTextSize(context));
        statValue6 = (TextView) rootView.findViewById(R.id.tips_task_count);
        statValue6.setTextSize(ThemeUtils.getInfoTextSize(context));
        contentLayout = (LinearLayout) rootView.findViewById(R.id.tips_panel_layout);
        hiddenLayout = (LinearLayout) rootView.findViewById(R.id.tips_panel_gone_layout);
        // The gone layout starts hidden, while the content and extra layouts keep their inflated
        // visibility.
        hiddenLayout.setVisibility(View.GONE);
        extraLayout = (LinearLayout) rootView.findViewById(R.id.tips_extra_info_layout);

        // 注册主题切换及电池广播接收器
		IntentFilter intentFilter = new IntentFilter(ThemeResources.ACTION_THEME_CHANGED);
		// One receiver handles both actions; ACTION_BATTERY_CHANGED is sticky, so registering
		// delivers the last battery state right away.
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

		registerReceiver(batteryReceiver, intentFilter);

        // Runs last because it needs backgroundLayout and titleView, and it overrides the
        // background and title size set above.
        applyTheme();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        try{
            // removeView and the handler message share one try, so if removal throws, message 3 is
            // not sent.
            windowManager.removeView(rootView);
            handler.sendEmptyMessage(3);
        }catch(Exception e){
            e.printStackTrace();
        }
        
        // Unregistering and cancelling the timer sit outside the try, so they run even when the
        // window removal fails.
        unregisterReceiver(batteryReceiver);
        timer.cancel();
    }
}
