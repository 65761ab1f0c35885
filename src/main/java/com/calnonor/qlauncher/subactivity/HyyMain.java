/*
 * Shows a grid of launcher entries drawn from the shared ThemeUtils.appEntries list, or from
 * DataCacheService.cityList in remote mode, and lets the user launch, reorder, delete or replace
 * them. A tap is dispatched by the entry's kind, and tool entries are matched by title in
 * openTool. A companion app that is not installed goes through showInstallPrompt, then
 * downloadApp, ApkDownloadThread and UpdateHandler, and ends in installApk. Each edit changes
 * appEntries in memory first; saveListToDatabase then rewrites the bar's LauncherProvider rows to
 * match, leaving the first pinnedItemCount entries and the trailing all-apps entry out. The static
 * selectedIndex marks the long-pressed entry and links the action bar, the adapter's highlight and
 * the move and delete buttons. The package-change receiver is registered in onResume and
 * unregistered in onPause, and it refreshes the grid through RefreshHandler.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.service.AppConfig;
import com.drarivia.huijiakk.ui.RoomListActivity;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.LauncherNew;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.calculator.Calculator;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.gallery.GalleryMainActivity;
import com.calnonor.qlauncher.market.MarketChannelActivity;
import com.calnonor.qlauncher.remote.RemoteMember;
import com.calnonor.qlauncher.service.DataCacheService;

import java.io.File;
import java.util.List;

/**
 * Acts as its own listener for the four action-bar buttons and for the grid's taps and long
 * presses, so onClick, onItemClick and onItemLongClick all share selectedIndex and
 * pinnedItemCount.
 */
public class HyyMain extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    GridView gridView;
    /**
     * Replaced by a new adapter in every onResume, so it stays null until the first onResume;
     * RefreshHandler checks for null before it uses it.
     */
    AppGridAdapter appAdapter;
    /**
     * Number of leading entries that cannot be selected, moved or deleted and that
     * saveListToDatabase never writes. onCreate sets it to 6 in the large layout mode and to 2
     * otherwise.
     */
    int pinnedItemCount = 2;
    private LinearLayout actionBar;
    private TextView titleTextView;
    private ImageButton menuButton;
    private Button btnEdit;
    private Button btnUp;
    private Button btnDown;
    private Button btnDel;
    /**
     * Set to this in onCreate before any ThemeUtils call, and used as the Context everywhere after
     * that.
     */
    Context parent;
    private LinearLayout llContainer;
    private ImageButton connectButton;
    private RelativeLayout rlContainer;
    /**
     * Position in appEntries of the long-pressed entry, or -1 when nothing is selected. It is
     * static so AppGridAdapter can read it to highlight a cell, and every HyyMain instance, remote
     * ones included, shares it. Every place that hides the action bar also resets it to -1.
     */
    public static int selectedIndex = -1;
    String TAG = "HyyMain";
    /** module extras **/
    public static String REMOTE_MODE_EXTRA = "remote_mode";
    /**
     * Read from REMOTE_MODE_EXTRA in onCreate. When it is true, the grid shows cityList, long
     * presses are ignored and only the all-apps entry reacts to a tap.
     */
    boolean isRemoteMode;
    /**
     * Registered in onResume and unregistered in onPause, so each registration is paired with
     * exactly one unregistration across the resume and pause cycle.
     */
    private InstallReceiver installReceiver = new InstallReceiver(this, (byte) 0);
    static final String instructionPackage = "com.calnonor.ruyiinstruction";
    /**
     * Raised and lowered by each PackageInstallWaitThread run around its one-second sleep. It is
     * changed from background threads without synchronisation.
     */
    int pendingCounter = 0;
    /**
     * Binds to the looper of the thread that constructs the activity.
     */
    RefreshHandler refreshHandler = new RefreshHandler(this, Looper.myLooper());
    
    /**
     * Rewrites the bar's database rows from appEntries. It first deletes every row whose location
     * is LOCATION_BAR, then inserts one row per entry from pinnedItemCount up to the last entry
     * that is not all-apps, in list order, so row order follows list order. Example: with
     * pinnedItemCount 2 and five entries ending in all-apps, size drops to 4 and rows are written
     * for indexes 2 and 3 only.
     */
    private void saveListToDatabase()
    {
        // The filter matches on location alone, so every bar row is removed and rows stored at
        // other locations are kept.
        String where = AppEntry.COLUMN_LOCATION + "=?";
        String[] param =
            { "" + AppEntry.LOCATION_BAR };
        
        /** the trailing all-apps entry is not saved **/
        
        int size = ThemeUtils.appEntries.size();
        // Only the pinned entries plus the trailing all-apps entry remain, so there is nothing to
        // write and the rows are just cleared. Unlike the general branch, this branch does not
        // call loadLauncherItems.
        if ((size == pinnedItemCount + 1)
            && (((AppEntry) ThemeUtils.appEntries.get(size - 1)).getKind() == AppEntry.KIND_ALL_APPS))
        {
            ContentResolver cr = parent.getContentResolver();
            cr.delete(LauncherProvider.CONTENT_URI, where, param);
        }
        else if (size == pinnedItemCount)
        {
            ContentResolver cr = parent.getContentResolver();
            cr.delete(LauncherProvider.CONTENT_URI, where, param);
        }
        else
        {
            // In the general case the trailing all-apps entry is also left out, by shrinking the
            // loop bound by one.
            if (((AppEntry) ThemeUtils.appEntries.get(size - 1)).getKind() == AppEntry.KIND_ALL_APPS)
            {
                size--;
            }
                      
            ContentResolver cr = parent.getContentResolver();
            cr.delete(LauncherProvider.CONTENT_URI, where, param);
            
            for (int i = pinnedItemCount; i < size; i++)
            {
                AppEntry entry = (AppEntry) ThemeUtils.appEntries.get(i);
                
                // Entries without a kind or without a package cannot be stored as app rows, so
                // they are left out of the database even though they stay in the in-memory list.
                if ((entry.getKind() == null) || (entry.getPackageName() == null)
                    || (entry.getPackageName().length() == 0))
                {
                    continue;
                }              
                
                ContentValues values = new ContentValues();
                
                values.put(AppEntry.COLUMN_LOCATION, AppEntry.LOCATION_BAR);
                values.put(AppEntry.COLUMN_PACKAGE, entry.getPackageName());
                // The stored label comes from AppInitializer2.getAppLabel for the package, not
                // from the entry's in-memory title.
                values.put(AppEntry.COLUMN_LABEL, AppInitializer2.getAppLabel(parent, entry.getPackageName(), false));
                // Each written row is stored as KIND_APP, whatever kind the entry had in memory.
                values.put(AppEntry.COLUMN_KIND, AppEntry.KIND_APP);
                
                parent.getContentResolver().insert(LauncherProvider.CONTENT_URI, values);
            }         
            // Called after all inserts so the cached launcher items are rebuilt from the rows just
            // written.
            DataCacheService.loadLauncherItems(parent);
        }
    }
    
    /**
     * Handles results from the uninstall manager (request 18) and from lists that return a chosen
     * package (requests 15 and 17). Request 15 appends a bar row; request 17 replaces the list
     * entry at index 17 and then rewrites every row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Checked before the result code, so the bar refreshes after the uninstall manager closes
        // even when it returns no data. The one-second wait runs on its own thread so the main
        // thread is not blocked.
        if (requestCode == 18)
        {
            Thread thread = new Thread(new PackageInstallWaitThread(this));
            thread.start();
        }
             
        // Both add and replace need a RESULT_OK result that carries data; any other result changes
        // nothing apart from the request-18 refresh above.
        if (resultCode == RESULT_OK && data != null)
        {
            switch (requestCode)
            {
            // 15 comes from the all-apps list and the parser list and adds an entry. 17 replaces
            // the entry tapped at grid position 17 (the request code). Both share the lookup below.
            case 15:
            case 17:
                
            AppEntry entry = null;
            // Both cases read the chosen package under AppUninstallMain.EXTRA_PACKAGE_NAME and its
            // label under EXTRA_NAME.
            String packageName = data.getStringExtra(AppUninstallMain.EXTRA_PACKAGE_NAME);
            
            // A package already stored on the bar is not added a second time. The app list is
            // refreshed instead and the switch ends without touching the database.
            if (AppEntry.exists(parent, AppEntry.LOCATION_BAR, packageName))
            {
                AppInitializer2.refreshAppList(parent);              
                break;
            }
            else
            {
                entry = new AppEntry();
                
                entry.setTitle(data.getStringExtra(AppUninstallMain.EXTRA_NAME));
                entry.setPackageName(packageName);
                entry.setKind(AppEntry.KIND_APP);
            }
            
            // Appending writes one new row directly instead of rewriting the rows, then reloads
            // the cached items so the new entry appears.
            if (requestCode == 15)
            {
                /** update database and list **/
                ContentValues values = new ContentValues();
                
                values.put(AppEntry.COLUMN_LOCATION, AppEntry.LOCATION_BAR);
                values.put(AppEntry.COLUMN_PACKAGE, packageName);
                values.put(AppEntry.COLUMN_LABEL, data.getStringExtra(AppUninstallMain.EXTRA_NAME));
                values.put(AppEntry.COLUMN_KIND, AppEntry.KIND_APP);
                
                parent.getContentResolver().insert(LauncherProvider.CONTENT_URI, values);             
                DataCacheService.loadLauncherItems(parent);
                appAdapter.notifyDataSetChanged();
            }
            else
            {
                /** replace an entry **/
                AppEntry oldEntry = (AppEntry) ThemeUtils.appEntries.get(requestCode);
                // ThemeUtils.hiddenKeys holds a numeric-id entry under its boxed Integer id and
                // any other entry under its package name. The key type must match the one that was
                // stored, or the removal finds nothing.
                if (oldEntry.getKind().equals(AppEntry.KIND_NUMERIC_ID))
                {
                    ThemeUtils.hiddenKeys.remove(Integer.valueOf(oldEntry.getId()));
                }
                else
                {
                    ThemeUtils.hiddenKeys.remove(oldEntry.getPackageName());
                }
                
                // The entry at the tapped position is replaced in place, then every row is rewritten so
                // the database follows the list.
                ThemeUtils.appEntries.set(requestCode, entry);
               
                saveListToDatabase();
                appAdapter.notifyDataSetChanged();
            }          
            break;
            
            default:
                break;
            }
        }
        
        return;
    }
    
    /**
     * Returns true only when the package has an activity that answers MAIN with CATEGORY_LAUNCHER,
     * so an installed package with no launcher activity counts as absent. An exception while
     * reading one entry stops the scan, and the result is false because a match would already have
     * broken out of the loop.
     */
    private static boolean isPackageInstalled(Context parent, String packageName)
    {
        boolean packageExists = false;
        
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        List<ResolveInfo> finds = parent.getPackageManager().queryIntentActivities(intent, 0);
        
        for (int j = 0; j < finds.size(); j++)
        {         
            ResolveInfo info = finds.get(j);
            
            try
            {
                String pkgName = info.activityInfo.packageName;  
                
                if (pkgName.equals(packageName))
                {
                    packageExists = true;
                    break;
                }
            }
            catch (Exception e)
            {             
                break;
            }
        }
        
        return packageExists;
    }
    
    /**
     * Opened both from the menu button and from onMenuOpened. The window content is set again
     * after show(), so update_layout fills the dialog's window; the first button then opens the
     * uninstall manager and the second opens the navigation site list.
     */
    final void showItemMenuDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        AlertDialog dialog = builder.create();
        LayoutInflater inflater = LayoutInflater.from(parent);
        View view = inflater.inflate(R.layout.update_layout, null);
        
        dialog.setView(view);
        dialog.show();
        // Tapping outside the dialog closes it without any action.
        dialog.setCanceledOnTouchOutside(true);
        
        Window window = dialog.getWindow();       
        window.setContentView(R.layout.update_layout);
        
        ThemeUtils.applyWindowTheme(parent, window);
        
        Button update = (Button) window.findViewById(R.id.update);
        TextView updateTitle = (TextView) window.findViewById(R.id.title);
        updateTitle.setTextSize(ThemeUtils.getLargeTextSize(parent));
        update.setTextSize(ThemeUtils.getLargeTextSize(parent));
        update.setText(parent.getString(R.string.uninstall_manager));
        
        Button checkUpdate = (Button) window.findViewById(R.id.check_update);
        checkUpdate.setTextSize(ThemeUtils.getLargeTextSize(parent));
        checkUpdate.setText(parent.getString(R.string.navigation_site));
        
        LinearLayout topLayout = (LinearLayout) window.findViewById(R.id.updatelayout);
        
        // The theme index selects from ThemeResources.DIALOG_BACKGROUNDS, so it must be within
        // that array's bounds.
        int themeIndex = ThemeUtils.getThemeIndex(parent);
        
        topLayout.setBackgroundResource(ThemeResources.DIALOG_BACKGROUNDS[themeIndex]);
        
        update.setOnClickListener(new ItemMenuOkListener(this, dialog));   
        checkUpdate.setOnClickListener(new ItemMenuCancelListener(this, dialog));
    }  
    
    /**
     * Looks through the launcher activities for a camera and stops at the first entry that passes
     * any of three tests, in list order: the exact package com.android.camera, a package name
     * containing camera, or a label equal to the fixed string. An earlier entry that passes a
     * weaker test therefore wins over a later exact match. If nothing matches, it tries the
     * gallery3d camera class and then ACTION_IMAGE_CAPTURE.
     */
    private static void launchCamera(Activity parent)
    {
        try
        {
            String packageName = null;
            String className = null;
            
            PackageManager pm = parent.getPackageManager();
        
            Intent intent = new Intent(Intent.ACTION_MAIN, null);   
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            
            List<ResolveInfo> findCamera = pm.queryIntentActivities(intent, 0);
            
            for(int i = 0; i < findCamera.size(); i++)
            {
                if(findCamera.get(i).activityInfo.packageName.equalsIgnoreCase("com.android.camera"))
                {
                    packageName =  findCamera.get(i).activityInfo.packageName;
                    className =  findCamera.get(i).activityInfo.name;
                    break;
                }
                else if(findCamera.get(i).activityInfo.packageName.contains("camera"))
                {
                    packageName =  findCamera.get(i).activityInfo.packageName;
                    className =  findCamera.get(i).activityInfo.name;
                    break;
                }
                else if(findCamera.get(i).activityInfo.loadLabel(pm).equals("相机"))
                {
                    packageName =  findCamera.get(i).activityInfo.packageName;
                    className =  findCamera.get(i).activityInfo.name;
                    break;
                }     
            }
            
            if(packageName != null)
            {
                // The MAIN/LAUNCHER query intent is reused and pointed at the found class, with
                // NEW_TASK so the camera starts in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setClassName(packageName, className);
                parent.startActivity(intent);
            }
            else
            {
                try
                {
                    Intent intentCamera = new Intent();  
                    intentCamera.setAction("android.intent.action.MAIN");  
                    intentCamera.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intentCamera.setClassName("com.android.gallery3d", "com.android.camera.CameraLauncher");  
                    parent.startActivity(intentCamera); 
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    
                    // Last fallback. If no activity handles image capture, the exception thrown
                    // here reaches the outer catch, which only logs it.
                    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    parent.startActivity(intent1);
                }
            }         
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * An APK that is already stored and passes AppInitializer2.verifyApk is installed at once,
     * with no dialog. A stored file that fails verification is deleted so that a fresh download
     * replaces it. Storage paths exist only for the four known packages.
     */
    private static void showInstallPrompt(Activity parent, String packageToInstall)
    {
        /** if it exists in apk sd-storage **/
        if (AppInitializer2.isStorageReady(parent))
        {
            String apkLoc = "";
            
            if (packageToInstall.equals("com.drarivia.huijiakk"))
            {
                apkLoc = AppInitializer2.getStoragePath(parent)+ ThemeUtils.SUFFIX_HUIJIA; 
            }
            else  if (packageToInstall.equals("com.yaooxin.music"))
            {
                apkLoc = AppInitializer2.getStoragePath(parent)+ ThemeUtils.SUFFIX_MUSIC; 
            }
            else if(packageToInstall.equals("com.zzcm.yyassistant.client.home"))
            {
                apkLoc = AppInitializer2.getStoragePath(parent)+ ThemeUtils.SUFFIX_ASSISTANT; 
            }
            else if(packageToInstall.equals(instructionPackage))
            {
                apkLoc = AppInitializer2.getStoragePath(parent)+ ThemeUtils.SUFFIX_INSTRUCTION; 
            }
            
            File apkFile = new File(apkLoc);
            
            if ((apkFile.exists() == false) ||
                (AppInitializer2.verifyApk(parent, apkFile, packageToInstall) == false))
            {
                if (apkFile.exists())
                {
                    apkFile.delete();
                }
            }
            else
            {
                installApk(parent, packageToInstall);
                return;
            }
        }
        
        try
        {
            Looper.prepare(); 
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Reached when storage is not ready or no verified APK is stored; the dialog then offers a
        // download.
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        AlertDialog dialog = builder.create();
        LayoutInflater inflater = LayoutInflater.from(parent);
        
        View view = inflater.inflate(R.layout.app_download, null);
        dialog.setView(view);
        
        dialog.show();
        
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        
        Window window = dialog.getWindow();       
        window.setContentView(R.layout.app_download);
        // The dialog is made as wide as the display. horizontalMargin is a fraction of that width,
        // so the pixel dimension is divided by it: a 40-pixel margin on an 800-pixel display gives
        // 0.05.
        Display display = parent.getWindowManager().getDefaultDisplay(); 
        
        WindowManager.LayoutParams lp = window.getAttributes(); 
        lp.width = display.getWidth(); 
        lp.horizontalMargin = parent.getResources().getDimension(R.dimen.photo_alert_margin) / display.getWidth();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        
        LinearLayout topLayout = (LinearLayout) window.findViewById(R.id.updatelayout);
        int themeIndex = ThemeUtils.getThemeIndex(parent);    
        topLayout.setBackgroundResource(ThemeResources.DIALOG_BACKGROUNDS[themeIndex]);
        
        TextView update = (TextView) window.findViewById(R.id.title);
        TextView download_tips = (TextView) window.findViewById(R.id.dialog_cancel_tip);
        Button download = (Button) window.findViewById(R.id.menu);
        Button cancelDownload = (Button) window.findViewById(R.id.cancel_download );
        
        update.setTextSize(ThemeUtils.getSmallTextSize(parent));
        download_tips.setTextSize(ThemeUtils.getSmallTextSize(parent));
        download.setTextSize(ThemeUtils.getSmallTextSize(parent));
        cancelDownload.setTextSize(ThemeUtils.getSmallTextSize(parent));
        
        update.setText(parent.getString(R.string.app_name_title));
        
        // The tip text is chosen by the same package names as the storage paths; any other package
        // keeps the layout's default tip.
        if (packageToInstall.equals("com.drarivia.huijiakk"))
        {
            download_tips.setText(parent.getString(R.string.huijia_download_text));
        }
        else if (packageToInstall.equals("com.yaooxin.music"))
        {
            download_tips.setText(parent.getString(R.string.music_download_text));
        }
        else if (packageToInstall.equals("com.zzcm.yyassistant.client.home"))
        {
            download_tips.setText(parent.getString(R.string.assistant_download_text));
        }
        else if (packageToInstall.equals(instructionPackage))
        {
            download_tips.setText(parent.getString(R.string.instruction_download_text));
        }
      
        download.setText(parent.getString(R.string.dialog_yes));
        cancelDownload.setText(parent.getString(R.string.cancel));
        
        // OK closes the dialog and starts downloadApp for the same package.
        download.setOnClickListener(new InstallPromptOkListener(parent, dialog, packageToInstall));   
        // Both listeners get the dialog and the package name.
        cancelDownload.setOnClickListener(new InstallPromptCancelListener(parent, dialog, packageToInstall));
    }
    
    /**
     * Needs network access, otherwise it only shows a toast. It maps the package to the same
     * storage path as showInstallPrompt: a stored APK that verifies is installed directly, and a
     * stored APK that fails is deleted before the download starts. If the progress dialog cannot
     * be shown, the method returns before any thread is started.
     */
    static void downloadApp(Activity parent, final String packageName)
    {
        if (NetworkState.isAvailable(parent))
        {
            ProgressDialog pd = new ProgressDialog(parent);
            pd.setTitle(parent.getString(R.string.connecting));
            pd.setMessage(parent.getString(R.string.connecting_msg));
            // The horizontal style lets UpdateHandler set a percentage from MSG_PROGRESS messages.
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            
            String apkLoc = "";
            
            if (packageName.equals("com.drarivia.huijiakk"))
            {
                apkLoc = AppInitializer2.getStoragePath(parent)+ ThemeUtils.SUFFIX_HUIJIA; 
            }
            else  if (packageName.equals("com.yaooxin.music"))
            {
                apkLoc = AppInitializer2.getStoragePath(parent)+ ThemeUtils.SUFFIX_MUSIC; 
            }
            else if(packageName.equals("com.zzcm.yyassistant.client.home"))
            {
                apkLoc = AppInitializer2.getStoragePath(parent)+ ThemeUtils.SUFFIX_ASSISTANT; 
            }
            else if(packageName.equals(instructionPackage))
            {
                apkLoc = AppInitializer2.getStoragePath(parent)+ ThemeUtils.SUFFIX_INSTRUCTION;
            }
            
            File apkFile = new File(apkLoc);
            
            if ((apkFile.exists() == false) ||
                (AppInitializer2.verifyApk(parent, apkFile, packageName) == false))
            {
                
                if (apkFile.exists())
                {
                    apkFile.delete();
                }
               
                try
                {
                    pd.show();   
                }
                catch (Exception e)
                {
                    return;
                }
                 
                // The download runs off the main thread and reports on pd.
                Thread apkDownloadThread = new ApkDownloadThread(new UpdateHandler(parent, pd), packageName);
                apkDownloadThread.start();
            }
            else
            {
                installApk(parent, packageName);
            }
            
        }
        else
        {
            ToastUtils.show(parent, parent.getString(R.string.network_disconn));
        }
    }
        
    /**
     * Hands the stored APK to the system installer as an ACTION_VIEW of a file URI with the
     * package-archive MIME type. packageName must be one of the four known packages, because no
     * other name is given a path and apkLoc stays null.
     */
    static void installApk(Activity parent, String packageName)
    {       
        Intent intent = new Intent(Intent.ACTION_VIEW);
        
        String apkLoc = null;
        
        if (packageName.equals("com.drarivia.huijiakk"))
        {
            apkLoc = AppInitializer2.getStoragePath(parent)+ ThemeUtils.SUFFIX_HUIJIA; 
        }
        else  if (packageName.equals("com.yaooxin.music"))
        {
            apkLoc = AppInitializer2.getStoragePath(parent)+ ThemeUtils.SUFFIX_MUSIC; 
        }
        else if(packageName.equals("com.zzcm.yyassistant.client.home"))
        {
            apkLoc = AppInitializer2.getStoragePath(parent)+ ThemeUtils.SUFFIX_ASSISTANT; 
        }
        else if(packageName.equals(instructionPackage))
        {
            apkLoc = AppInitializer2.getStoragePath(parent)+ ThemeUtils.SUFFIX_INSTRUCTION; 
        }
        
        intent.setDataAndType(Uri.fromFile(new File(apkLoc)),
            "application/vnd.android.package-archive");
       
        parent.startActivity(intent);
    }
    
    /**
     * Builds the views and wires their listeners, but fills no grid data; the adapter is created
     * in onResume so the list is rebuilt each time the activity comes back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
               
        AppInitializer2.init();
               
        // Must run before setContentView; Android rejects window features requested after content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);     
        
        setContentView(R.layout.allapps);     
        parent = this;
       
        isRemoteMode = getIntent().getBooleanExtra(REMOTE_MODE_EXTRA, false);
        
        String mode = ThemeUtils.getLayoutMode(parent);
        // The large layout pins six leading entries instead of two, which changes every index
        // check in onClick and onItemLongClick.
        if ((mode != null) && (mode.equals(ThemeUtils.LAYOUT_MODE_LARGE)))
        {
            pinnedItemCount = 6;
        }
        else
        {
            pinnedItemCount = 2;
        }
        
        ThemeUtils.applyTheme(this, getWindow());       
        
        llContainer =  (LinearLayout) this.findViewById(R.id.updatelayout);
               
        menuButton = (ImageButton) this.findViewById(R.id.menu);
        menuButton.setOnClickListener(new MenuButtonListener(this));
        
        connectButton = (ImageButton) this.findViewById(R.id.connect);
        
        // In remote mode the connect button is hidden, so a remote bar cannot open another remote
        // bar.
        if (isRemoteMode)
        {
            connectButton.setVisibility(View.GONE);
        }
        else
        {
            connectButton.setVisibility(View.VISIBLE);
        }
        
        connectButton.setOnClickListener(new RemoteToggleListener(this));
        rlContainer =(RelativeLayout) this.findViewById(R.id.relative);
        
        actionBar = (LinearLayout) this.findViewById(R.id.actionBar);
        
        btnEdit = (Button) this.findViewById(R.id.btn_edit);
        btnUp = (Button) this.findViewById(R.id.btn_up);
        btnDown = (Button) this.findViewById(R.id.btn_down);
        btnDel = (Button) this.findViewById(R.id.btn_del);
       
        btnEdit.setOnClickListener(this);
        btnUp.setOnClickListener(this);
        btnDown.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        
        titleTextView = (TextView) this.findViewById(R.id.title);
        titleTextView.setText(this.getString(R.string.all_apps_title));       
        
        gridView = (GridView) this.findViewById(R.id.grid);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
              
        AppInitializer2.applyLayoutMode(parent, 1);
    }
    
    /**
     * Adds a single item so that the menu key gets as far as onMenuOpened.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {      
        menu.add("menu");
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {
        // Returning false stops the system menu from appearing, so only the custom dialog is
        // shown.
        showItemMenuDialog();
        return false;
    }

    /**
     * The first back press only leaves edit mode and clears the selection. The next one brings
     * LauncherNew to the front with CLEAR_TOP, which removes activities stacked above it, and then
     * finishes this activity.
     */
    @Override
    public void onBackPressed()
    {
        if (actionBar.getVisibility() == View.VISIBLE)
        {
            actionBar.setVisibility(View.GONE);
            selectedIndex = -1;
            appAdapter.notifyDataSetChanged();
        }
        else
        {     
            Intent intent = new Intent();
            intent.setClass(parent, LauncherNew.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           
            startActivity(intent);
            
            super.onBackPressed();
        }
        
        return;
    }
    
    /**
     * Leaves edit mode so the grid never resumes with a stale selection, and unregisters the
     * receiver registered in onResume.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        
        MobclickAgent.onPause(this);
        
        if (actionBar.getVisibility() == View.VISIBLE)
        {
            actionBar.setVisibility(View.GONE);
        }
        
        selectedIndex = -1;
        appAdapter.notifyDataSetChanged();
        
        this.unregisterReceiver(installReceiver);
    }
    
    /**
     * Restores the localized titles of the first two entries before building the adapter. openTool
     * and onItemClick match entries by comparing their titles with these same string resources, so
     * the titles must follow the current resources.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        
        MobclickAgent.onResume(this);     
        
        /** 重设前两项的标题 **/
        if(ThemeUtils.appEntries!= null&&ThemeUtils.appEntries.size() >= 2){
        	AppEntry entry = (AppEntry) ThemeUtils.appEntries.get(0);
        	entry.setTitle(this.getString(R.string.shop_moudle));
        	ThemeUtils.appEntries.set(0, entry);
        	AppEntry entry1 = (AppEntry) ThemeUtils.appEntries.get(1);
        	entry1.setTitle(this.getString(R.string.online_instruction));
        	ThemeUtils.appEntries.set(1, entry1);
        }
        
        // In remote mode the grid is built from the list DataCacheService assembles for
        // RemoteMember.userJid rather than from the local bar.
        if (isRemoteMode)
        {
            DataCacheService.buildCityList(parent, RemoteMember.userJid);
            Boolean.valueOf(true);
            appAdapter = new AppGridAdapter(parent, DataCacheService.cityList);
        }   
        else
        {
            // The local list is loaded only when it exists and is empty; a non-empty list is shown
            // as it is.
            if ((ThemeUtils.appEntries != null) && (ThemeUtils.appEntries.size() == 0))
            {
                DataCacheService.loadLauncherItems(parent);
            }
                      
            Boolean.valueOf(false);
            // The adapter keeps a reference to ThemeUtils.appEntries itself, so later in-place
            // edits show up after notifyDataSetChanged without a new adapter.
            appAdapter = new AppGridAdapter(parent, ThemeUtils.appEntries);
        }
        gridView.setAdapter(appAdapter);
        
        int themeIndex = ThemeUtils.getThemeIndex(parent);
        // The same theme index selects both the page background and the top bar background from
        // ThemeUtils arrays.
        rlContainer.setBackgroundResource(ThemeUtils.BACKGROUNDS[themeIndex]);
        llContainer.setBackgroundResource(ThemeUtils.TOP_BACKGROUNDS[themeIndex]);
        
        String actionPkgChange = ThemeResources.ACTION_PACKAGE_CHANGED;
        
        IntentFilter updateFilter = new IntentFilter(actionPkgChange);       
        // Package changes arrive through installReceiver and are passed to refreshHandler only
        // while the activity is resumed.
        this.registerReceiver(installReceiver, updateFilter);
        
        titleTextView.setTextSize(ThemeUtils.getLargeTextSize(parent));
        btnEdit.setTextSize(ThemeUtils.getSmallTextSize(parent));
        btnUp.setTextSize(ThemeUtils.getSmallTextSize(parent));
        btnDown.setTextSize(ThemeUtils.getSmallTextSize(parent));
        btnDel.setTextSize(ThemeUtils.getSmallTextSize(parent));
    }
    
    /**
     * The action-bar buttons act on selectedIndex. size leaves out a trailing all-apps entry, so
     * no move or delete can reach it. Example: pinnedItemCount 2 and entries [p0, p1, a, b, c,
     * ALL] give size 5. Up works for indexes 3 and 4, down works for indexes 2 and 3, and index 4
     * shows the down toast.
     */
    @Override
    public void onClick(View v)
    {
        // 获取app列表大小
        int size = ThemeUtils.appEntries.size();
        
        /** skip the trailing all-apps entry **/
        if (((AppEntry) ThemeUtils.appEntries.get(size - 1)).getKind() == AppEntry.KIND_ALL_APPS)
        {
            size--;
        }
        
        // Logs the index at error level on every button press.
        Log.e(TAG, "***index=" + selectedIndex);
        
        switch (v.getId())
        {
            // 取消选中
            case R.id.btn_edit:
                selectedIndex = -1;
                appAdapter.notifyDataSetChanged();
                actionBar.setVisibility(View.GONE);
                break;
                
            // 上移动
            case R.id.btn_up:
                // Uses strictly greater than pinnedItemCount, so the first movable entry is never
                // swapped into a pinned slot; at index pinnedItemCount a toast is shown instead.
                if ((selectedIndex > pinnedItemCount) && (selectedIndex < size))
                {
                    // 交换两项
                    AppEntry temp = (AppEntry) ThemeUtils.appEntries.get(selectedIndex);
                    ThemeUtils.appEntries.set(selectedIndex, ThemeUtils.appEntries.get(selectedIndex - 1));
                    ThemeUtils.appEntries.set(selectedIndex - 1, temp);
                    // 选中上一项
                    selectedIndex--;
                    // 保存修改到数据库
                    saveListToDatabase();
                    // 刷新列表
                    appAdapter.notifyDataSetChanged();
                    // 设置当前选中图标
                    gridView.setSelection(selectedIndex);
                }
                else
                {
                	ToastUtils.show(parent, this.getString(R.string.btn_up));
                }
                break;
                
            // 下移动
            case R.id.btn_down:
                // size - 1 is the last movable position, so a swap never brings the all-apps entry
                // forward.
                if (selectedIndex >= size - 1)
                {
                	ToastUtils.show(parent, this.getString(R.string.btn_down));
                }
                else
                {
                    AppEntry entry = (AppEntry) ThemeUtils.appEntries.get(selectedIndex);
                    // 交换两项
                    ThemeUtils.appEntries.set(selectedIndex, ThemeUtils.appEntries.get(selectedIndex + 1));
                    ThemeUtils.appEntries.set(selectedIndex + 1, entry);
                    // 选中下一项
                    selectedIndex++;
                    // 保存修改到数据库
                    saveListToDatabase();
                    // 刷新列表
                    appAdapter.notifyDataSetChanged();
                    // 设置当前选中图标
                    gridView.setSelection(selectedIndex);
                }
                
                break;
            case R.id.btn_del:
                // Pinned entries cannot be deleted, and selectedIndex equal to size is the
                // all-apps slot whenever a trailing all-apps entry exists.
                if ((selectedIndex < pinnedItemCount) || (selectedIndex == size))
                {
                    break;
                }
                // 删除某项
                AppEntry entry = (AppEntry) ThemeUtils.appEntries.get(selectedIndex);
                ThemeUtils.appEntries.remove(selectedIndex);
                
                // In this branch an app entry's hidden key is removed by its packageKey field, and
                // any other entry's key by its id as a string.
                if (entry.getKind().equals(AppEntry.KIND_APP))
                {
                    ThemeUtils.hiddenKeys.remove(entry.packageKey);
                }
                else
                {
                    ThemeUtils.hiddenKeys.remove(entry.getId() + "");
                }
                
                // 置初始选中索引值为-1
                selectedIndex = -1;
                // 隐藏操作菜单
                actionBar.setVisibility(View.GONE);
                // 保存修改到数据库
                saveListToDatabase();
                // 刷新列表
                appAdapter.notifyDataSetChanged();
                // 设置当前选中图标
                gridView.setSelection(selectedIndex);
                break;
            default:
                break;
        }
    }
    
    /**
     * Enters edit mode by selecting the pressed entry and showing the action bar. It is ignored in
     * remote mode and while edit mode is already on. Entries before pinnedItemCount and a trailing
     * all-apps entry cannot be selected. It always returns false.
     */
    @Override
    public boolean onItemLongClick(AdapterView< ? > parent, View view, int position, long id)
    {
        if (isRemoteMode || actionBar.getVisibility() == View.VISIBLE)
        {
            return false;
        }
        
        ThemeUtils.appEntries.get(position);
        
        int size = ThemeUtils.appEntries.size();
        
        /** the trailing all-apps entry cannot be selected **/
        if(((AppEntry) ThemeUtils.appEntries.get(size-1)).getKind() == AppEntry.KIND_ALL_APPS){
        	if (position >= pinnedItemCount && position != (size - 1) && actionBar.getVisibility() == View.GONE)
    		{
        		selectedIndex = position;
    			appAdapter.notifyDataSetChanged();
        		// 显示操作菜单
        		actionBar.setVisibility(View.VISIBLE);
    		}
        }else{
        	if (position >= pinnedItemCount && actionBar.getVisibility() == View.GONE)
    		{
        		// 显示操作菜单
        		selectedIndex = position;
    			appAdapter.notifyDataSetChanged();
        		actionBar.setVisibility(View.VISIBLE);
    		}
        }
    
        return false;
    }
    
    /**
     * Does nothing in edit mode. Otherwise it reads the entry from the list the adapter shows and
     * acts on its kind: all-apps opens the app list for request 15 in both modes, while apps,
     * shortcuts and tools respond only outside remote mode.
     */
    @Override
    public void onItemClick(AdapterView< ? > adapterView, View view, int position, long id)
    {
        if (actionBar.getVisibility() == View.VISIBLE)
        {
            return;
        }
        
        AppEntry entry;
        
        if (isRemoteMode)
        {
            entry = (AppEntry) DataCacheService.cityList.get(position);
        }
        else
        {
            entry = (AppEntry) ThemeUtils.appEntries.get(position);
        }
        
        if (entry.getKind().equals(AppEntry.KIND_ALL_APPS))
        {
            Intent intentApp = new Intent(parent, AppListMain.class);
            intentApp.putExtra(ApkAllListActivity.extraApkMode, true);
            // Passes the remote flag on so the app list knows whose apps it is choosing for.
            intentApp.putExtra(REMOTE_MODE_EXTRA, isRemoteMode);
            
            startActivityForResult(intentApp, 15);
        }
        else if (!isRemoteMode)
        {
                if (entry.getKind().equals(AppEntry.KIND_APP))
                {
                    AppInitializer2.launchEntry(parent, entry);
                }
                else if (entry.getKind().equals(AppEntry.KIND_SHORTCUT))
                {
                    // A shortcut titled with the shop string opens the market. A shortcut with a
                    // package launches that package. A shortcut with neither opens the list for a
                    // result, using the grid position as the request code, so onActivityResult
                    // gets that position back as requestCode.
                    if (entry.getTitle().equals(parent.getString(R.string.shop_moudle)))
                    {
    					Intent intent = new Intent();
    					intent.setClass(parent, MarketChannelActivity.class);
    					startActivity(intent);
                    }
                    else if (entry.getPackageName() != null)
                    {
                        AppInitializer2.launchEntry(parent, entry);
                    }
                    else
                    {
    					Intent intentApp = new Intent(parent, ApkAllListActivity.class);
    					intentApp.putExtra(ApkAllListActivity.extraApkMode, true);
    					startActivityForResult(intentApp, position);
                    }
                }
                else if (entry.getKind().equals(AppEntry.KIND_TOOL))
                {
                    // The boolean result is not used here; a tool whose title matches nothing
                    // simply does nothing.
                    openTool(this, entry);
                }
        }
    }

    /**
     * Opens a built-in tool entry by its title, in this grid and on LauncherNew's pages; false when
     * no tool has that title.
     */
    public static boolean openTool(Activity parent, AppEntry entry)
    {
                	// 书签管理
                    if(entry.getTitle().equals(parent.getString(R.string.bookmarkMgr))){
                    	// Each branch compares the entry's title with a string resource. Some
                    	// branches use equals and some use equalsIgnoreCase, so a title must match
                    	// the current resource text, in case as well for the equals branches.
                    	Intent intentApp = new Intent();
                    	intentApp.setClass(parent, BookMarkMain.class);
                    	parent.startActivity(intentApp);
                    }
                    // 网址
                	else if (entry.getTitle().equals(parent.getResources().getString(R.string.navigation_site)))
                    {
                    	Intent intentApp = new Intent();
                    	intentApp.setClass(parent, ApkAllListActivity.class);
                    	parent.startActivity(intentApp);
                    }
                    // 商城
                    else if (entry.getTitle().equals(parent.getResources().getString(R.string.shop_moudle)))
                    {
                    	Intent intent = new Intent();
    					intent.setClass(parent, MarketChannelActivity.class);
    					parent.startActivity(intent);
                    }
                    //解析器列表
                    else if (entry.getTitle().equals(parent.getResources().getString(R.string.parser_list)))
                    {
    					Intent intentApp = new Intent(parent, ApkAllListActivity.class);
    					intentApp.putExtra(ApkAllListActivity.extraApkMode, true);
    					// Uses request 15, so the chosen app goes to onActivityResult of whichever
    					// activity was passed in as parent.
    					parent.startActivityForResult(intentApp, 15);
                    }
                    //卸载管理器
                    else if (entry.getTitle().equalsIgnoreCase(parent.getString(R.string.uninstall_manager)))
                    {
                        Intent i = new Intent();
                        i.setClass(parent, AppUninstallMain.class);
                        // Request 18 makes HyyMain's onActivityResult refresh the bar after
                        // uninstalls.
                        parent.startActivityForResult(i, 18);
                    }
                    //系统设置
                    else if (entry.getTitle().equalsIgnoreCase(parent.getString(R.string.system_control)))
                    {
                        Intent i = new Intent();
                        i.setClass(parent, SingleToolActivity.class);
                        parent.startActivity(i);
                    }
                    //使用说明
                    else if (entry.getTitle().equalsIgnoreCase(parent.getString(R.string.online_instruction)))
                    {
                        // Uses the launcher-activity check, so the instruction app counts as
                        // installed only if it has a launcher activity; otherwise the install or
                        // download prompt opens.
                        boolean isInstructionIn = isPackageInstalled(parent, instructionPackage);
                        if (isInstructionIn)
                        {
                            try {  
                				
                				Intent intent = parent.getPackageManager().getLaunchIntentForPackage(instructionPackage);
                				if(intent != null) {
                					// The package's launch intent is sent with its action changed
                					// to VIEW. A package without a launch intent is silently
                					// skipped.
                					intent.setAction("android.intent.action.VIEW");
                					parent.startActivity(intent);
                				}
                			} catch(Exception ex) {
                				ex.printStackTrace();
                			}
                        }
                        else
                        {
                            showInstallPrompt(parent, instructionPackage);
                        }
                    }
                    //摄影
                    else if (entry.getTitle().equalsIgnoreCase(parent.getString(R.string.photo)))
                    {
                    	launchCamera(parent);                                  
                    }
                    //影集
                    else if (entry.getTitle().equalsIgnoreCase(parent.getString(R.string.gallery)))
                    {
                    	// Without a stored user id the local gallery opens, otherwise the room
                    	// list from the huijiakk module opens.
                    	if(AppConfig.getUserId(parent)==null){
                    		Intent i = new Intent();
                            i.setClass(parent, GalleryMainActivity.class);
                            parent.startActivity(i);
                    	}else{
                    		Intent i = new Intent();
                    		i.setClass(parent, RoomListActivity.class);
                    		parent.startActivity(i);
                    	}
                    	
                    }
                    //教育助手
                    else if (entry.getTitle().equalsIgnoreCase(parent.getString(R.string.eduassistant)))
                    {
                        // Unlike the instruction and music branches, the assistant is detected
                        // through AppInitializer2.isPackageAvailable rather than through launcher
                        // activities.
                        boolean isAssistantIn = AppInitializer2.isPackageAvailable(parent, "com.zzcm.yyassistant.client.home", false);
                    	if(isAssistantIn){
                    		try {  
                    			Intent intent = parent.getPackageManager().getLaunchIntentForPackage("com.zzcm.yyassistant.client.home");  
                                if(intent != null) {   
                                	intent.setAction("android.intent.action.MAIN");
                                	parent.startActivity(intent);
                                }  
                            } catch(Exception ex) { 
                                    ex.printStackTrace();  
                            } 
                    }
                    else
                    {
                        showInstallPrompt(parent, "com.zzcm.yyassistant.client.home");
                    }
                }
                    //清理助手
                    else if (entry.getTitle().equalsIgnoreCase(parent.getString(R.string.mng_cleaner)))
                    {
                    	 Intent i = new Intent();
                         i.setClass(parent, MyClean.class);
                         parent.startActivity(i);
                    }
                    //计算器
                    else if (entry.getTitle().equalsIgnoreCase(parent.getString(R.string.calculator)))
                    {
                    	 Intent i = new Intent();
                         i.setClass(parent, Calculator.class);
                         parent.startActivity(i);
                    }
                    
                    //手电筒
                    else if (entry.getTitle().equalsIgnoreCase(parent.getString(R.string.flashlight)))
                    {
                    	 Intent i = new Intent();
                         i.setClass(parent, FlashlightA.class);
                         parent.startActivity(i);
                    }
                    //听歌识曲
                    else if (entry.getTitle().equalsIgnoreCase(parent.getString(R.string.music)))
                    {
                    	// Same install-or-prompt pattern as the instruction app, keyed on the
                    	// music package.
                    	boolean isMusicIn = isPackageInstalled(parent, "com.yaooxin.music");
                    	if(isMusicIn){
                    		try {
                                Intent intent = parent.getPackageManager().getLaunchIntentForPackage("com.yaooxin.music"); 
                                if(intent != null) {
                                	intent.setAction("android.intent.action.VIEW"); 
                                	parent.startActivity(intent);
                                }  
                            } catch(Exception ex) {
                                    ex.printStackTrace();
                            } 
                    	}
                        else
                        {
                            showInstallPrompt(parent, "com.yaooxin.music");
                        }
                    }
                    //天气
                    else if (entry.getTitle().equals(parent.getString(R.string.weather)))
                    {
                        // Weather and the four phone tools that follow are matched with
                        // case-sensitive equals.
                        AppUtils.openWeather(parent);
                    }
                    //通话记录, 短信, 联系人, 拨号
                    else if (entry.getTitle().equals(parent.getString(R.string.calllog)))
                    {
                        parent.startActivity(new Intent(parent, CallMainActivity.class));
                    }
                    else if (entry.getTitle().equals(parent.getString(R.string.sms)))
                    {
                        parent.startActivity(new Intent(parent, MmsMainActivity.class));
                    }
                    else if (entry.getTitle().equals(parent.getString(R.string.contact)))
                    {
                        parent.startActivity(new Intent(parent, ContactsListActivity.class));
                    }
                    else if (entry.getTitle().equals(parent.getString(R.string.dial)))
                    {
                        parent.startActivity(new Intent(parent, CallDailActivity.class));
                    }
                    else
                    {
                        return false;
                    }
                    // Any matched title returns true, even when the launch inside the branch
                    // failed and was only logged.
                    return true;
    }

    /**
     * The message codes come from RuyiToolMain, so messages from its download thread are
     * understood by UpdateHandler.
     */
    static final int MSG_PROGRESS = RuyiToolMain.MSG_PROGRESS;
    static final int MSG_DONE = RuyiToolMain.MSG_DONE;
    static final int MSG_FAILED = RuyiToolMain.MSG_FAILED;

    /** Cells of the bar: each entry's title and, for an app, its icon; the selected cell is marked. */
    static final class AppGridAdapter extends android.widget.BaseAdapter
    {
        private final Context context;
        /**
         * Holds the caller's list itself, not a copy, so edits to that list appear once
         * notifyDataSetChanged is called.
         */
        private final List entries;

        AppGridAdapter(Context context, List entries)
        {
            this.context = context;
            this.entries = entries;
        }

        public int getCount()
        {
            return entries.size();
        }

        public Object getItem(int position)
        {
            return entries.get(position);
        }

        /**
         * The position doubles as the item id, so ids shift whenever entries move or are removed.
         */
        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, android.view.ViewGroup parent)
        {
            // Reuses a recycled cell when one is given. The icon and background are set again on
            // every call, so a reused cell never keeps the previous entry's look.
            View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.ruyi_app_row, parent, false);
            AppEntry entry = (AppEntry) entries.get(position);
            TextView label = (TextView) view.findViewById(R.id.ruyi_app_row_label);
            label.setText(entry.getTitle());
            label.setTextSize(ThemeUtils.getSmallTextSize(context));
            android.widget.ImageView icon = (android.widget.ImageView) view.findViewById(R.id.ruyi_app_row_icon);
            // The default icon is the add icon for all-apps and a generic app icon for everything
            // else; app entries then try their real icon.
            icon.setImageResource(AppEntry.KIND_ALL_APPS.equals(entry.getKind()) ? R.drawable.add_icon : R.drawable.app_icon);
            if (AppEntry.KIND_APP.equals(entry.getKind()) && entry.getPackageName() != null)
            {
                try
                {
                    icon.setImageDrawable(context.getPackageManager().getApplicationIcon(entry.getPackageName()));
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    // Uninstalled meanwhile: the plain icon stays.
                }
            }
            // Only the cell whose position equals the static selectedIndex is highlighted, so -1
            // leaves every cell transparent.
            view.setBackgroundColor(position == selectedIndex ? 0xFFFFD54F : Color.TRANSPARENT);
            return view;
        }
    }

    /** Apps were installed or removed: the bar is built again from its rows. */
    static final class InstallReceiver extends android.content.BroadcastReceiver
    {
        private final HyyMain activity;

        InstallReceiver(HyyMain activity, byte unused)
        {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Passes the refresh to the handler rather than reloading inside onReceive, so the
            // reload runs as a message on the handler's looper.
            activity.refreshHandler.sendEmptyMessage(0);
        }
    }

    /** Download progress on pd; a finished APK is installed, a failed download is told. */
    static final class UpdateHandler extends Handler
    {
        private final Activity activity;
        private final ProgressDialog pd;

        UpdateHandler(Activity activity, ProgressDialog pd)
        {
            // Bound to the main looper, so messages sent from the download thread are handled on
            // the UI thread where the dialog may be touched.
            super(Looper.getMainLooper());
            this.activity = activity;
            this.pd = pd;
        }

        @Override
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case MSG_PROGRESS:
                // arg1 carries the progress value for the horizontal bar.
                pd.setProgress(msg.arg1);
                break;
            case MSG_DONE:
                pd.dismiss();
                // msg.obj carries the package name, which installApk maps back to its storage
                // path.
                installApk(activity, (String) msg.obj);
                break;
            case MSG_FAILED:
                pd.dismiss();
                ToastUtils.show(activity, activity.getString(R.string.oldtools_download_failed));
                break;
            }
        }
    }

    /** Reloads the bar from its rows and redraws the grid. */
    static final class RefreshHandler extends Handler
    {
        private final HyyMain activity;

        RefreshHandler(HyyMain activity, Looper looper)
        {
            super(looper);
            this.activity = activity;
        }

        @Override
        public void handleMessage(android.os.Message msg)
        {
            // Remote mode only redraws, because the remote list is built in onResume and not from
            // the local rows.
            if (!activity.isRemoteMode)
            {
                DataCacheService.loadLauncherItems(activity);
            }
            if (activity.appAdapter != null)
            {
                activity.appAdapter.notifyDataSetChanged();
            }
        }
    }

    /** After the uninstall manager, waits for the package removal to settle, then refreshes the bar. */
    static final class PackageInstallWaitThread implements Runnable
    {
        private final HyyMain activity;

        PackageInstallWaitThread(HyyMain activity)
        {
            this.activity = activity;
        }

        /**
         * The one-second sleep gives the package removal time to take effect. An interruption only
         * shortens the wait, and the refresh is still posted.
         */
        public void run()
        {
            activity.pendingCounter++;
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
            }
            activity.pendingCounter--;
            // Posted through the handler because this runs on a background thread.
            activity.refreshHandler.sendEmptyMessage(0);
        }
    }

    static final class MenuButtonListener implements View.OnClickListener
    {
        private final HyyMain activity;

        MenuButtonListener(HyyMain activity)
        {
            this.activity = activity;
        }

        public void onClick(View v)
        {
            // Opens the same dialog as the hardware menu key.
            activity.showItemMenuDialog();
        }
    }

    /** The menu's first button: the uninstall manager (request 18). */
    static final class ItemMenuOkListener implements View.OnClickListener
    {
        private final HyyMain activity;
        private final AlertDialog dialog;

        ItemMenuOkListener(HyyMain activity, AlertDialog dialog)
        {
            this.activity = activity;
            this.dialog = dialog;
        }

        public void onClick(View v)
        {
            dialog.dismiss();
            // Request 18 makes onActivityResult start the wait-and-refresh thread when the
            // uninstall manager returns.
            activity.startActivityForResult(new Intent(activity, AppUninstallMain.class), 18);
        }
    }

    /** The menu's second button: the navigation site, the app list as the bar's tool opens it. */
    static final class ItemMenuCancelListener implements View.OnClickListener
    {
        private final HyyMain activity;
        private final AlertDialog dialog;

        ItemMenuCancelListener(HyyMain activity, AlertDialog dialog)
        {
            this.activity = activity;
            this.dialog = dialog;
        }

        public void onClick(View v)
        {
            dialog.dismiss();
            activity.startActivity(new Intent(activity, ApkAllListActivity.class));
        }
    }

    /** The install prompt's OK: closes it, as cancel does, and downloads the package. */
    static final class InstallPromptOkListener extends InstallPromptCancelListener
    {
        InstallPromptOkListener(Activity activity, AlertDialog dialog, String packageName)
        {
            super(activity, dialog, packageName);
        }

        public void onClick(View v)
        {
            // The dialog is dismissed first, then the download starts with the activity and
            // package kept by the superclass.
            super.onClick(v);
            downloadApp(activity, packageName);
        }
    }

    static class InstallPromptCancelListener implements View.OnClickListener
    {
        /**
         * Package-private so the OK subclass can read the activity and package for downloadApp.
         */
        final Activity activity;
        private final AlertDialog dialog;
        final String packageName;

        InstallPromptCancelListener(Activity activity, AlertDialog dialog, String packageName)
        {
            this.activity = activity;
            this.dialog = dialog;
            this.packageName = packageName;
        }

        public void onClick(View v)
        {
            dialog.dismiss();
        }
    }

    /** Opens the bar of the connected family member (remote mode). */
    static final class RemoteToggleListener implements View.OnClickListener
    {
        private final HyyMain activity;

        RemoteToggleListener(HyyMain activity)
        {
            this.activity = activity;
        }

        public void onClick(View v)
        {
            // Starts a new HyyMain instance in remote mode on top of this one; the static
            // selectedIndex is shared between the two instances.
            Intent intent = new Intent(activity, HyyMain.class);
            intent.putExtra(REMOTE_MODE_EXTRA, true);
            activity.startActivity(intent);
        }
    }

    /**
     * Fetches the package's APK for the handler. No address for these APKs stands anywhere in the
     * tree, so there is nothing to fetch: the download fails and the handler shows it.
     */
    static final class ApkDownloadThread extends RuyiToolMain.ApkDownloadThread2
    {
        /**
         * Whatever messages the superclass thread sends go to the handler passed in; downloadApp
         * passes an UpdateHandler wrapping its progress dialog.
         */
        ApkDownloadThread(Handler handler, String packageName)
        {
            super(handler, packageName);
        }
    }
}
