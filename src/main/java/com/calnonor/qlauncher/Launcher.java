/*
 * Hosts the home-screen activity. onCreate builds the workspace, the hotseat and the two drop bars
 * around one DragController, reads the mode, and calls bindItems. bindItems reloads the mode's
 * rows through LauncherModel and rebuilds every page view from them. App broadcasts change the
 * database and then rebind. Time, network and weather broadcasts update the live cell views that
 * bindItems collects in lists. While a drag runs, touches go to the DragController. The nested
 * Workspace keeps the pages and shows one at a time.
 */
package com.calnonor.qlauncher;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnonor.qlauncher.appmanager.AppListMain;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.browser.fumubang.WebSite;
import com.calnonor.qlauncher.config.FumubangHttp;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.database.LauncherSettings;
import com.calnonor.qlauncher.contact.ContactDetailActivity;
import com.calnonor.qlauncher.contact.ContactManager;
import com.calnonor.qlauncher.contact.ContactQuickSet;
import com.calnonor.qlauncher.folder.FolderManager;
import com.calnonor.qlauncher.model.CustomizeViewInfo;
import com.calnonor.qlauncher.model.ItemInfo;
import com.calnonor.qlauncher.model.ShortcutInfo;
import com.calnonor.qlauncher.news.NewsView;
import com.calnonor.qlauncher.news.model.RecommendMessageModel;
import com.calnonor.qlauncher.shopping.FumubangView;
import com.calnonor.qlauncher.theme.ThemeManager;
import com.calnonor.qlauncher.weather.WeatherView;
import com.calnonor.qlauncher.widget.ControlCenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The home screen: the pages of cells of the current mode, built from that mode's favorites
 * rows. The centre page is ModeInfo's default screen; page 0 is the left screen while it is
 * shown. A tap opens the cell's target, a long press drags the cell to the drop target bars
 * (remove at the top, replace at the bottom).
 */
public class Launcher extends FragmentActivity implements View.OnClickListener, View.OnLongClickListener, DragSource {
    private static final String TAG = "Launcher";

    /** Recommended messages shown in turn by the weather cell's message bar. */
    public static List<RecommendMessageModel> mRecommendMessageModelList = new ArrayList<RecommendMessageModel>();

    public static final String EXTRA_FROM_WELCOME = "Is_from_welcome";
    public static final String EXTRA_THEME_CHANGED = "theme_changed";
    /**
     * The mode extras reuse ModeManager's keys, so intents built there are read here unchanged.
     */
    public static final String EXTRA_MODE_CHANGED = ModeManager.MODE_CHANGED;
    public static final String EXTRA_MODE_SETTING = ModeManager.MODE_SETTING;

    public static final String ACTION_APP_ADDED = "allapplist.application.added";
    public static final String ACTION_APP_REMOVED = "allapplist.application.removed";
    public static final String ACTION_APP_REPLACE = "allapplist.application.replace";
    public static final String ACTION_APP_ADDED_REMOTE = "allapplist.application.added.remote";
    public static final String EXTRA_APPLICATION = "application";
    public static final String EXTRA_CELLXY = AppManager.EXTRA_CELLXY;
    public static final String ACTION_CONTACT_UPDATE = "contact_update";
    public static final String ACTION_CELLULAR_CONNECTED = "cellular.network.connected";
    public static final String ACTION_WIRELESS_CONNECTED = "wireless.network.connected";
    public static final String ACTION_NO_NETWORK = "no.network.connected";
    public static final String ACTION_WEATHER_FAIL = "com.calnonor.qlauncher.weatherupdate.fail";
    public static final String ACTION_WEATHER_SUCCESS = "com.calnonor.qlauncher.weatherupdate.sucess";
    public static final String ACTION_NEWS_INSTALLED = "com.eldevan.com.family.newscenterlib";

    /** Theme key of a third-party app cell. */
    public static final int THEME_KEY_EXTENSION = 2031;

    /**
     * Stays -1 until readMode runs. onNewIntent compares the old value with the new one to decide
     * whether to rebind.
     */
    private int mMode = -1;
    private ModeInfo mModeInfo;
    private Workspace mWorkspace;
    private Hotseat mHotseat;
    private ThemeManager mThemeManager;
    private DragController mDragController;
    private DropTargetBar mDeleteBar;
    private DropTargetBar mReplaceBar;
    /**
     * The current mode's rows as last loaded by bindItems. findApplication, replaceApplication and
     * onActivityResult search this list rather than the database.
     */
    private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
    /** The clock/weather and news cells now shown, told of time and weather changes. */
    private final ArrayList<WeatherView> mWeatherViews = new ArrayList<WeatherView>();
    private final ArrayList<NewsView> mNewsViews = new ArrayList<NewsView>();
    private final ArrayList<ControlCenter> mControlCenters = new ArrayList<ControlCenter>();
    /**
     * Recomputed by each bindItems call and read by getDefaultScreen.
     */
    private boolean mLeftScreenShown;
    /** Set when the favorites rows change behind the home screen (settings screens); rebinds on resume. */
    private boolean mFavoritesChanged;
    /**
     * Many row changes made while another screen is in front collapse into a single rebuild on the
     * next onResume.
     */
    private final ContentObserver mFavoritesObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            mFavoritesChanged = true;
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The app arrives as a string array: class name at 0, package at 1, and optionally a
            // theme key at 2 and a title at 3 (see componentOf and addApplication).
            if (ACTION_APP_ADDED.equals(action) || ACTION_APP_ADDED_REMOTE.equals(action)) {
                addApplication(intent.getStringArrayExtra(EXTRA_APPLICATION), intent.getIntArrayExtra(EXTRA_CELLXY));
            } else if (ACTION_APP_REMOVED.equals(action)) {
                removeApplication(intent.getStringArrayExtra(EXTRA_APPLICATION));
            } else if (ACTION_APP_REPLACE.equals(action)) {
                replaceApplication(intent.getStringArrayExtra(EXTRA_APPLICATION), intent.getIntArrayExtra(EXTRA_CELLXY));
            } else if (LauncherNew.apkChangedAction.equals(action)) {
                removePackage(intent.getStringExtra(LauncherNew.apkPackageExtra));
            } else if (ACTION_CONTACT_UPDATE.equals(action)) {
                // A contact change may alter names and photos on contact cells, so every view is
                // rebuilt.
                bindItems();
            } else if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                for (WeatherView weather : mWeatherViews) {
                    weather.updateTime();
                }
            } else if (ACTION_CELLULAR_CONNECTED.equals(action) || ACTION_WIRELESS_CONNECTED.equals(action)
                    || ACTION_NO_NETWORK.equals(action)) {
                for (ControlCenter control : mControlCenters) {
                    // Each broadcast sets both statuses at once: the one named is connected and
                    // the other closed, while no-network closes both.
                    control.updateNetwork(ACTION_WIRELESS_CONNECTED.equals(action) ? ControlCenter.WIFI_STATUS_CONNECTED
                            : ControlCenter.WIFI_STATUS_CLOSED, ACTION_CELLULAR_CONNECTED.equals(action)
                            ? ControlCenter.CELLULAR_STATUS_CONNECTED : ControlCenter.CELLULAR_STATUS_CLOSED);
                }
            } else if (ACTION_WEATHER_SUCCESS.equals(action) || ACTION_WEATHER_FAIL.equals(action)
                    || ACTION_NEWS_INSTALLED.equals(action)) {
                // Weather success and failure, and the news app's install, all refresh the weather
                // text of the clock cells and the news cells.
                for (WeatherView weather : mWeatherViews) {
                    weather.updateWeather();
                }
                for (NewsView news : mNewsViews) {
                    news.updateWeatherView();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        mDragController = new DragController();
        mWorkspace = new Workspace(this);
        ((ViewGroup) findViewById(R.id.workspace)).addView(mWorkspace);
        mThemeManager = ((LauncherApplication) getApplication()).getThemeManager();
        mHotseat = (Hotseat) findViewById(R.id.hotseat);
        mHotseat.setup(this);
        mDeleteBar = (DropTargetBar) findViewById(R.id.delete_target_bar);
        // Both bars get the same DragController, so they see the drags that onLongClick starts.
        mDeleteBar.setup(this, mDragController, DropTargetBar.DROP_TYPE_DELETE);
        mReplaceBar = (DropTargetBar) findViewById(R.id.replace_target_bar);
        mReplaceBar.setup(this, mDragController, DropTargetBar.DROP_TYPE_REPLACE);

        LauncherProvider provider = ((LauncherApplication) getApplication()).getLauncherProvider();
        if (provider != null) {
            // Runs before the first load, so any rows it writes are present when bindItems reads
            // the mode's rows.
            provider.loadDefaultFavoritesIfNecessary(0);
        }
        // bindItems needs mMode and mModeInfo, so readMode must come first.
        readMode(getIntent());
        bindItems();
        // a saved theme loads in the background and then relaunches with theme_changed
        mThemeManager.startTheCurrentTheme(true);

        // true also reports changes to URIs below the favorites URI.
        getContentResolver().registerContentObserver(LauncherProvider.CONTENT_FAVORITES_URI, true, mFavoritesObserver);
        IntentFilter appFilter = new IntentFilter();
        appFilter.addAction(ACTION_APP_ADDED);
        appFilter.addAction(ACTION_APP_REMOVED);
        appFilter.addAction(ACTION_APP_REPLACE);
        appFilter.addAction(ACTION_APP_ADDED_REMOTE);
        appFilter.addAction(LauncherNew.apkChangedAction);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CONTACT_UPDATE);
        filter.addAction(ACTION_CELLULAR_CONNECTED);
        filter.addAction(ACTION_WIRELESS_CONNECTED);
        filter.addAction(ACTION_NO_NETWORK);
        filter.addAction(ACTION_WEATHER_FAIL);
        filter.addAction(ACTION_WEATHER_SUCCESS);
        filter.addAction(ACTION_NEWS_INSTALLED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // From API 33 a runtime receiver must say whether other apps may reach it. filter is
        // registered exported and appFilter not exported, both on the same receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
            registerReceiver(mReceiver, appFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
            registerReceiver(mReceiver, appFilter);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent.
        setIntent(intent);
        int oldMode = mMode;
        readMode(intent);
        // Rebinds on a mode change, an explicit mode or theme flag, or a stored theme-changed
        // mark, clearing the mark first. Otherwise a home press just returns to the centre page.
        if (oldMode != mMode || intent.getBooleanExtra(EXTRA_MODE_CHANGED, false)
                || intent.getBooleanExtra(EXTRA_THEME_CHANGED, false) || ThemeManager.isThemeChanged(this)) {
            ThemeManager.setThemeChanged(this, false);
            bindItems();
        } else {
            mWorkspace.snapToScreen(getDefaultScreen());
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        getContentResolver().unregisterContentObserver(mFavoritesObserver);
        // The news views' services are unbound here and in bindItems, the only places those views
        // are dropped.
        for (NewsView news : mNewsViews) {
            news.unBindService();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFavoritesChanged) {
            mFavoritesChanged = false;
            bindItems();
        }
    }

    /** A key phone's keys: a long press on 1-9 calls that key's contact (seen on key up otherwise). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_9) {
            // startTracking lets onKeyLongPress fire for a held digit, and returning true consumes
            // the down.
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Every tracked long press is consumed after KeyEventDef handles it.
        KeyEventDef.onKeyLongPress(this, event);
        return true;
    }

    /** Digits open the dialer, the call and message keys their screens. */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The up of a key whose long press already fired carries FLAG_CANCELED_LONG_PRESS and is
        // not dispatched again.
        if ((event.getFlags() & KeyEvent.FLAG_CANCELED_LONG_PRESS) == 0) {
            KeyEventDef.dispatchKeyEvent(this, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The home screen stays: back returns to the centre page.
        mWorkspace.snapToScreen(getDefaultScreen());
    }

    /** The mode of the extra mode_setting, else the stored mode (ModeManager's default when none). */
    private void readMode(Intent intent) {
        ModeManager modeManager = ModeManager.getInstance(this);
        int mode = intent != null ? intent.getIntExtra(EXTRA_MODE_SETTING, -1) : -1;
        // Out-of-range values fall back in two steps: first to the stored setting, then to the
        // fixed classic mode.
        if (mode < 0 || mode >= ModeManager.MODE_TYPE_COUNT) {
            mode = modeManager.getModeSetting();
        }
        if (mode < 0 || mode >= ModeManager.MODE_TYPE_COUNT) {
            mode = ModeManager.MODE_TYPE_JINGDIAN_02;
        }
        mMode = mode;
        mModeInfo = modeManager.getMode(mode);
    }

    public int getCurrentMode() {
        return mMode;
    }

    public ModeInfo getModeInfo() {
        return mModeInfo;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public Hotseat getHotseat() {
        return mHotseat;
    }

    public CellLayout getHotseatLayout() {
        return mHotseat.getLayout();
    }

    public DragController getDragController() {
        return mDragController;
    }

    /** The centre page: one lower while the left screen is hidden. */
    public int getDefaultScreen() {
        // With a mode default screen of 2, the centre page is 2 while the left screen is shown and
        // 1 while it is not.
        return mLeftScreenShown ? mModeInfo.getDefaultScreen() : mModeInfo.getDefaultScreen() - 1;
    }

    private static boolean isLeftScreenItem(ItemInfo item) {
        // The portal cell and the nine web tiles are the left-screen types. Only such a row on
        // screen 0 turns the left screen on.
        return item.itemType == LauncherSettings.Favorites.ITEM_TYPE_FUMUBANG
                || (item.itemType >= LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_0
                && item.itemType <= LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_8);
    }

    /** (Re)builds every page and the hotseat from the current mode's rows. */
    void bindItems() {
        mItems.clear();
        // Reloaded on each call, so changes written through LauncherModel appear only after a
        // rebind.
        mItems.addAll(LauncherModel.loadItems(this, mMode));
        // The previous news views are unbound before their lists are dropped, because
        // createCellView below refills the lists with new views.
        for (NewsView news : mNewsViews) {
            news.unBindService();
        }
        mNewsViews.clear();
        mWeatherViews.clear();
        mControlCenters.clear();
        // Reset before the scan, so removing the last left-screen row turns it off.
        mLeftScreenShown = false;
        // There are at least as many pages as the mode's default screen number, and more when a
        // desktop row sits on a later screen. With a default of 2 and a row on screen 3, there are
        // 4 pages.
        int pageCount = mModeInfo.getDefaultScreen();
        for (ItemInfo item : mItems) {
            if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                pageCount = Math.max(pageCount, item.screen + 1);
                if (item.screen == 0 && isLeftScreenItem(item)) {
                    mLeftScreenShown = true;
                }
            }
        }
        // The background changes only when the theme supplies one, otherwise the previous one
        // stays.
        Drawable bg = mThemeManager.getWorkspaceBg();
        if (bg != null) {
            findViewById(R.id.launcher).setBackgroundDrawable(bg);
        }
        // All page views are discarded and rebuilt with the new mode's grid.
        mWorkspace.removeAllPages();
        for (int i = 0; i < pageCount; i++) {
            CellLayout page = new CellLayout(this);
            page.setLayoutDependsOnMode(mModeInfo, false);
            mWorkspace.addPage(page);
        }
        // the hotseat (modes 3 and 4) or the divider bar with the page dots
        CellManager.getInstance(this).getCellSize(this, false, mModeInfo);
        // This runs before the next statement, which reads the hotseat's new height and uses it as
        // the workspace's bottom margin.
        mHotseat.resetHotseatDependsOnMode(mModeInfo);
        ((FrameLayout.LayoutParams) findViewById(R.id.workspace).getLayoutParams()).bottomMargin =
                mHotseat.getLayoutParams().height;
        // One indicator dot per page.
        mHotseat.setIndicatorCount(pageCount);
        CellLayout hotseatLayout = mHotseat.getLayout();
        for (ItemInfo item : mItems) {
            View view = createCellView(item);
            CellLayout layout;
            if (item.container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
                layout = hotseatLayout;
            } else {
                layout = mWorkspace.getPage(item.screen);
            }
            // A row whose page does not exist or whose cell falls outside the grid is only logged
            // and left off. Overlap is not checked, so two rows on one cell are both added.
            if (layout == null || !layout.addViewToCell(view, item.cellX, item.cellY, item.spanX, item.spanY)) {
                Log.w(TAG, "No place for " + item);
            }
        }
        hotseatLayout.requestLayout();
        // Every rebind returns to the centre page. Callers that want another page snap again
        // afterwards, as addApplication and onActivityResult do.
        mWorkspace.snapToScreen(getDefaultScreen());
        updateWebTiles();
    }

    /**
     * Indexed by itemType - ITEM_TYPE_SHOPPING_0, so the nine shopping types map in order to these
     * nine layouts.
     */
    private static final int[] WEB_TILE_LAYOUTS = { R.layout.cell_shopping0, R.layout.cell_shopping1,
            R.layout.cell_shopping2, R.layout.cell_shopping3, R.layout.cell_shopping4, R.layout.cell_shopping5,
            R.layout.cell_shopping6, R.layout.cell_shopping7, R.layout.cell_shopping8 };

    private static boolean isWebTile(ItemInfo item) {
        return item.itemType >= LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_0
                && item.itemType <= LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_8;
    }

    /** Once a day, while web tiles show, fetches the portal's tiles and rebinds so each shows its slot. */
    private void updateWebTiles() {
        final int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        boolean shown = false;
        for (ItemInfo item : mItems) {
            // Turns true if any loaded row is a web tile.
            shown |= isWebTile(item);
        }
        if (!shown || LauncherSharedPreference.getInstance(this).isDesktopGetDataToday(today)) {
            return;
        }
        // The day is stored before the thread starts, so the bindItems the thread posts back finds
        // it and does not fetch again.
        LauncherSharedPreference.getInstance(this).saveDesktopGetDataToday(today);
        // The network call runs off the main thread. The rebind is posted back to the main thread
        // because it touches views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FumubangHttp.getFumubangDesktopList(Launcher.this, CustomerManager.getInstance(Launcher.this).getChannel());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindItems();
                    }
                });
            }
        }).start();
    }

    /** The view of one cell, by its item type. */
    View createCellView(ItemInfo item) {
        View view;
        // News, weather and control-centre views also go into lists, so the receiver can reach
        // them. bindItems clears those lists before calling here.
        if (item.itemType == LauncherSettings.Favorites.ITEM_TYPE_NEWS_CENTER) {
            NewsView news = (NewsView) getLayoutInflater().inflate(R.layout.news_view, null);
            mNewsViews.add(news);
            view = news;
        } else if (item.itemType == LauncherSettings.Favorites.ITEM_TYPE_WEATHER) {
            WeatherView weather = (WeatherView) getLayoutInflater().inflate(R.layout.weather_view, null);
            // Shows the current time at once instead of waiting for the next time tick.
            weather.updateTime();
            mWeatherViews.add(weather);
            view = weather;
        } else if (item.itemType == LauncherSettings.Favorites.ITEM_TYPE_CONTROLL_CENTER) {
            ControlCenter control = (ControlCenter) getLayoutInflater().inflate(R.layout.cell_control_center, null);
            mControlCenters.add(control);
            view = control;
        } else if (item.itemType == LauncherSettings.Favorites.ITEM_TYPE_FUMUBANG) {
            FumubangView portal = (FumubangView) getLayoutInflater().inflate(R.layout.cell_fumubang, null);
            portal.setFragmentManager(this, getSupportFragmentManager());
            view = portal;
        } else if (item.itemType == LauncherSettings.Favorites.ITEM_TYPE_SHOPPING) {
            view = getLayoutInflater().inflate(R.layout.cell_shopping, null);
        } else if (isWebTile(item)) {
            view = getLayoutInflater().inflate(
                    WEB_TILE_LAYOUTS[item.itemType - LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_0], null);
        } else {
            view = createIconCell(item);
        }
        // The row is stored as the tag, and onClick, onLongClick and the drag read it back.
        view.setTag(item);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return view;
    }

    private TextView createIconCell(ItemInfo item) {
        TextView cell = new TextView(this);
        cell.setGravity(Gravity.CENTER);
        CharSequence title = item.title;
        Drawable photo = null;
        if (item.itemType == LauncherSettings.Favorites.ITEM_TYPE_CONTACT) {
            // a contact cell shows its contact, or asks for one
            int raw = (int) ((ShortcutInfo) item).contactRaw;
            // -1 means no contact. A raw id whose contact fails checkContactState is treated the
            // same and shows the add-contact prompt.
            if (raw != -1 && ContactManager.checkContactState(this, raw)) {
                title = ContactManager.getContactName(this, raw);
                Bitmap bitmap = ContactManager.getContactIconFromRawId(this, raw);
                if (bitmap != null) {
                    photo = new BitmapDrawable(getResources(), bitmap);
                }
            } else {
                title = getString(R.string.cell_add_contact);
            }
        }
        cell.setText(title);
        cell.setTextColor(getResources().getColor(R.color.cell_text));
        // The text size depends on the mode, and may be shrunk again below when the title is too
        // wide.
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, CellManager.getInstance(this).resetTextSize(mMode));
        // App cells from the all-apps list share the extension background. Other cells use their
        // theme key's background, or the default one when the theme has none.
        Drawable bg = item.themeKey == THEME_KEY_EXTENSION ? mThemeManager.getExtensionCellBg()
                : mThemeManager.getCellBg(item.themeKey);
        if (bg != null) {
            cell.setBackgroundDrawable(bg);
        } else {
            cell.setBackgroundResource(R.drawable.cell_bg_default);
        }
        // an app of the all-apps list shows its own icon; the other cells the theme's
        Drawable icon = item.themeKey == THEME_KEY_EXTENSION ? getCellIcon(item) : photo;
        // When there is neither an own icon nor a contact photo, the theme's icon for the key is
        // used.
        if (icon == null) {
            icon = mThemeManager.getCellIcon(item.themeKey);
        }
        if (icon != null) {
            int size = CellManager.getInstance(this).getAppIconSize(mMode);
            // setCompoundDrawables draws with the bounds as set, so the icon must be sized first.
            icon.setBounds(0, 0, size, size);
            if (mMode == ModeManager.MODE_TYPE_JIJIAN) {
                // the simple mode's row: the icon at the left, the title beside it
                cell.setCompoundDrawables(icon, null, null, null);
                // In the simple mode the icon top-padding value serves as the left padding, and
                // the text sits beside the icon.
                cell.setCompoundDrawablePadding(CellManager.getInstance(this).getTextLeftPadding(mMode));
                cell.setPadding(CellManager.getInstance(this).getIconTopPadding(mMode), 0, 0, 0);
                cell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                cell.setCompoundDrawables(null, icon, null, null);
                cell.setPadding(0, CellManager.getInstance(this).getIconTopPadding(mMode), 0, 0);
                cell.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            }
        }
        // a title wider than its cell gets a smaller size, so it stays on one line inside the cell with a margin
        float room = (CellManager.getInstance(this).getCellSize()[0] - cell.getCompoundPaddingLeft() - cell.getCompoundPaddingRight()) * 0.9f;
        float wide = cell.getPaint().measureText(cell.getText().toString());
        if (wide > room) {
            // With a cell 300 px wide and no side padding, room is 270. A title measuring 360 px
            // gets its size scaled by 270/360 = 0.75.
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, cell.getTextSize() * room / wide);
        }
        return cell;
    }

    private Drawable getCellIcon(ItemInfo item) {
        // Only a row with an explicit component can have its activity's icon looked up.
        if (item instanceof ShortcutInfo && ((ShortcutInfo) item).intent != null
                && ((ShortcutInfo) item).intent.getComponent() != null) {
            try {
                return getPackageManager().getActivityIcon(((ShortcutInfo) item).intent.getComponent());
            } catch (PackageManager.NameNotFoundException e) {
                // no icon of its own
            }
        }
        return null;
    }

    /** The cells of the current mode (desktop and hotseat), as loaded. */
    public ArrayList<ItemInfo> getItems() {
        return mItems;
    }

    @Override
    public void onClick(View v) {
        // Views without an ItemInfo tag are ignored. Contact cells, web tiles, folders and the
        // remaining cells each go their own way below.
        Object tag = v.getTag();
        if (!(tag instanceof ItemInfo)) {
            return;
        }
        ItemInfo item = (ItemInfo) tag;
        if (item.itemType == LauncherSettings.Favorites.ITEM_TYPE_CONTACT) {
            openContact((ShortcutInfo) item);
            return;
        }
        if (isWebTile(item)) {
            // Each tile opens the web address stored for its slot, 0 to 8.
            startActivitySafely(new Intent(this, WebSite.class).putExtra(WebSite.EXTRA_HTML, LauncherSharedPreference
                    .getInstance(this).getDesktopMainUrl(item.itemType - LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_0)));
            return;
        }
        Intent intent = item instanceof ShortcutInfo ? ((ShortcutInfo) item).intent
                : item instanceof CustomizeViewInfo ? ((CustomizeViewInfo) item).intent : null;
        if (item.itemType == LauncherSettings.Favorites.ITEM_TYPE_FOLDER) {
            // A folder row names its folder screen in the intent's class name, and folderCode maps
            // that to FolderManager's code.
            if (intent == null || intent.getComponent() == null
                    || !FolderManager.startActivity(this, folderCode(intent.getComponent().getClassName()))) {
                Log.w(TAG, "No folder for " + item);
            }
        } else if (intent != null && intent.getComponent() != null) {
            // the placeholders of the built-in cells are mapped to their targets there
            AppManager.getInstance(this).launchApp(this, intent.getComponent());
        }
    }

    /**
     * A contact cell with a contact opens that contact (call, message, edit); an empty one asks
     * for the contact to put there.
     */
    private void openContact(ShortcutInfo item) {
        // The cell's place and the mode go with the request, and onActivityResult expects them
        // back to find the cell.
        Intent intent = new Intent();
        intent.putExtra(CellManager.EXTRA_SCREEN, item.screen);
        intent.putExtra(CellManager.EXTRA_CELLX, item.cellX);
        intent.putExtra(CellManager.EXTRA_CELLY, item.cellY);
        intent.putExtra(CellManager.EXTRA_MODE, mMode);
        int raw = (int) item.contactRaw;
        try {
            if (raw != -1 && ContactManager.checkContactState(this, raw)) {
                intent.setClass(this, ContactDetailActivity.class);
                intent.putExtra(ContactManager.EXTRA_CONTACT_RAW_ID, raw);
                intent.putExtra(ContactManager.EXTRA_NAME, ContactManager.getContactNameFromRawId(this, raw));
                startActivityForResult(intent, ContactManager.EDIT_CONTACT);
            } else {
                intent.setClass(this, ContactQuickSet.class);
                startActivityForResult(intent, ContactManager.CHOOSE_CONTACT);
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "Unable to open the contact of " + item, e);
        }
    }

    /** The contact chosen for a cell, or taken off it, comes back with the cell's place. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results of the two contact requests with data are used.
        if (resultCode != RESULT_OK || data == null
                || (requestCode != ContactManager.CHOOSE_CONTACT && requestCode != ContactManager.EDIT_CONTACT)) {
            return;
        }
        int screen = data.getIntExtra(CellManager.EXTRA_SCREEN, -1);
        int cellX = data.getIntExtra(CellManager.EXTRA_CELLX, -1);
        int cellY = data.getIntExtra(CellManager.EXTRA_CELLY, -1);
        // Matched by screen and cell only. The first contact row at that place takes the result.
        for (ItemInfo item : mItems) {
            if (item.itemType == LauncherSettings.Favorites.ITEM_TYPE_CONTACT && item.screen == screen
                    && item.cellX == cellX && item.cellY == cellY) {
                ShortcutInfo cell = (ShortcutInfo) item;
                // A deleted contact empties the cell, so it shows the add-contact prompt again.
                if (data.getBooleanExtra(ContactManager.EXTRA_DELETE, false)) {
                    cell.contactRaw = -1;
                    cell.title = null;
                } else {
                    // Keeps the old raw id when the result carries none.
                    cell.contactRaw = data.getIntExtra(ContactManager.EXTRA_CONTACT_RAW_ID, (int) cell.contactRaw);
                    cell.title = data.getStringExtra(ContactManager.EXTRA_NAME);
                }
                LauncherModel.updateItemInDatabase(this, cell);
                // bindItems returns to the centre page, so the snap afterwards brings back the
                // page of the changed cell.
                bindItems();
                mWorkspace.snapToScreen(screen);
                return;
            }
        }
    }

    /** FolderManager's code of a folder cell, from the folder screen its row names. */
    static int folderCode(String className) {
        if (FolderManager.MUSIC_L_CN.equals(className)) return FolderManager.MUSIC;
        if (FolderManager.WALLPAPER_L_CN.equals(className)) return FolderManager.WALLPAPER;
        if (FolderManager.DOWNLOAD_APP_L_CN.equals(className)) return FolderManager.DOWNLOAD_APP;
        if (FolderManager.SHOPPING_L_CN.equals(className)) return FolderManager.SHOPPING;
        if (FolderManager.READING_BOOK_L_CN.equals(className)) return FolderManager.READING_BOOK;
        if (FolderManager.RINGTONE_L_CN.equals(className)) return FolderManager.RINGTONE;
        if (FolderManager.XIMALAYA_L_CN.equals(className)) return FolderManager.XIMALAYA;
        if (FolderManager.THEME_L_CN.equals(className)) return FolderManager.THEME;
        // -1 when the class name matches no folder, which is passed on to
        // FolderManager.startActivity.
        return -1;
    }

    boolean startActivitySafely(Intent intent) {
        // The flag is added to the caller's intent itself. Both launch failures are logged and
        // reported as false.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "Unable to launch " + intent, e);
        } catch (SecurityException e) {
            Log.w(TAG, "Unable to launch " + intent, e);
        }
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!(v.getTag() instanceof ItemInfo)) {
            return false;
        }
        // The view's tag becomes the drag info, so drop targets receive the ItemInfo.
        mDragController.startDrag(v, this, v.getTag(), DragController.DRAG_ACTION_MOVE);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a drag runs, every touch goes to the DragController, so no view under the finger
        // gets it until the drag ends.
        if (mDragController.isDragging()) {
            return mDragController.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Removes a cell from the screen and the database. */
    public void removeItem(ItemInfo item) {
        // The row is deleted first, then the views are rebuilt without it.
        LauncherModel.deleteItemFromDatabase(this, item);
        bindItems();
    }

    /** Opens the all-apps list to choose the app that takes this cell's place. */
    public void startReplace(ItemInfo item) {
        Intent intent = new Intent(this, AppListMain.class);
        intent.putExtra(AppManager.EXTRA_CHOOSE, true);
        intent.putExtra(AppManager.EXTRA_REPLACE, true);
        // The place {screen, cellX, cellY} comes back through EXTRA_CELLXY to addApplication and
        // replaceApplication.
        intent.putExtra(AppManager.EXTRA_CELLXY, new int[] { item.screen, item.cellX, item.cellY });
        startActivitySafely(intent);
    }

    private ComponentName componentOf(String[] application) {
        // Index 0 holds the class name and index 1 the package. Fewer than two entries give null,
        // and callers then do nothing.
        if (application == null || application.length < 2) {
            return null;
        }
        if ("cls".equals(application[0])) {
            // shared from a family member's phone: only the package is known
            Intent launch = getPackageManager().getLaunchIntentForPackage(application[1]);
            // When the package has no launch activity, the component keeps the literal class name
            // from index 0.
            return launch != null ? launch.getComponent() : new ComponentName(application[1], application[0]);
        }
        return new ComponentName(application[1], application[0]);
    }

    private ShortcutInfo findApplication(ComponentName cn) {
        // The first row with exactly this component, or null. Callers use it to refuse duplicates.
        for (ItemInfo item : mItems) {
            if (item instanceof ShortcutInfo && ((ShortcutInfo) item).intent != null
                    && cn.equals(((ShortcutInfo) item).intent.getComponent())) {
                return (ShortcutInfo) item;
            }
        }
        return null;
    }

    /**
     * Puts an app from the all-apps list on the desktop: at cellxy {screen, cellX, cellY} when
     * given, else on the first free cell from the centre page on.
     */
    void addApplication(String[] application, int[] cellXY) {
        ComponentName cn = componentOf(application);
        // An app already among the current mode's cells is not added a second time.
        if (cn == null || findApplication(cn) != null) {
            return;
        }
        ShortcutInfo info = new ShortcutInfo();
        info.itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
        info.container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
        info.mode = mMode;
        // A missing or non-numeric theme key at index 2 makes the cell an extension cell. An array
        // too short for index 2 is caught the same way.
        try {
            info.themeKey = Integer.parseInt(application[2]);
        } catch (Exception e) {
            info.themeKey = THEME_KEY_EXTENSION;
        }
        // The title comes from index 3 when present, else from the activity label, else from the
        // package name.
        info.title = application.length > 3 ? application[3] : null;
        if (info.title == null) {
            try {
                info.title = getPackageManager().getActivityInfo(cn, 0).loadLabel(getPackageManager());
            } catch (PackageManager.NameNotFoundException e) {
                info.title = cn.getPackageName();
            }
        }
        info.intent = new Intent(Intent.ACTION_MAIN);
        info.intent.addCategory(Intent.CATEGORY_LAUNCHER);
        info.intent.setComponent(cn);
        info.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // A place is used only with exactly three entries. Otherwise the provider picks a free
        // cell starting at the centre page.
        int[] place = cellXY != null && cellXY.length == 3 ? cellXY
                : ((LauncherApplication) getApplication()).getLauncherProvider().findFreeCell(mMode, getDefaultScreen());
        info.screen = place[0];
        info.cellX = place[1];
        info.cellY = place[2];
        LauncherModel.addItemToDatabase(this, info);
        bindItems();
        // Snaps after the rebind, which would otherwise leave the centre page showing.
        mWorkspace.snapToScreen(info.screen);
    }

    /** Clears the cell of an app taken off the desktop in the all-apps list. */
    void removeApplication(String[] application) {
        ComponentName cn = componentOf(application);
        ShortcutInfo info = cn != null ? findApplication(cn) : null;
        if (info != null) {
            removeItem(info);
        }
    }

    /** Clears the cells (of every mode) of an app uninstalled from the phone. */
    void removePackage(String packageName) {
        // Reads all rows from the database rather than mItems, so rows of other modes are found
        // too.
        for (ItemInfo item : LauncherModel.queryItems(this, null, null)) {
            Intent intent = item instanceof ShortcutInfo ? ((ShortcutInfo) item).intent : null;
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(packageName)) {
                LauncherModel.deleteItemFromDatabase(this, item);
            }
        }
        bindItems();
    }

    /** Puts the chosen app in place of the cell at cellxy {screen, cellX, cellY}. */
    void replaceApplication(String[] application, int[] cellXY) {
        // Without a valid place, the chosen app is added as a plain add.
        if (cellXY == null || cellXY.length != 3) {
            addApplication(application, null);
            return;
        }
        ComponentName cn = componentOf(application);
        // Checked before anything is deleted, so a duplicate leaves the old cell in place.
        if (cn == null || findApplication(cn) != null) {
            return;
        }
        // Iterates over a copy because matching rows are removed from mItems inside the loop.
        for (ItemInfo item : new ArrayList<ItemInfo>(mItems)) {
            if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP && item.screen == cellXY[0]
                    && item.cellX == cellXY[1] && item.cellY == cellXY[2]) {
                LauncherModel.deleteItemFromDatabase(this, item);
                mItems.remove(item);
            }
        }
        addApplication(application, cellXY);
    }

    /**
     * The drop bars call removeItem or startReplace themselves, so the source has nothing left to
     * do after a drop.
     */
    @Override
    public void onDropCheckDialog(View current, DropTarget.DragObject d, boolean external, PointF local) {
    }

    @Override
    public boolean supportsFlingToDelete() {
        return true;
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success, boolean external) {
    }

    /**
     * The pages of the current mode, one shown at a time; a sideways fling turns the page.
     */
    public static class Workspace extends FrameLayout implements DragScroller {
        private final ArrayList<CellLayout> mPages = new ArrayList<CellLayout>();
        private int mCurrentScreen = 0;
        private final GestureDetector mGestureDetector;

        public Workspace(Context context) {
            super(context);
            // A leftward fling (negative velocityX) goes to the next page and a rightward one to
            // the previous page. Mostly vertical flings are ignored and passed on.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (Math.abs(velocityX) > Math.abs(velocityY)) {
                        if (velocityX < 0) {
                            scrollRight();
                        } else {
                            scrollLeft();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        void removeAllPages() {
            mPages.clear();
            removeAllViews();
        }

        void addPage(CellLayout page) {
            mPages.add(page);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Only the page at the current index is made visible, and the index is kept across
            // rebuilds until snapToScreen changes it.
            page.setVisibility(mPages.size() - 1 == mCurrentScreen ? VISIBLE : GONE);
        }

        public int getPageCount() {
            return mPages.size();
        }

        public CellLayout getPage(int index) {
            // An out-of-range index gives null, which bindItems treats as no place for the row.
            return index >= 0 && index < mPages.size() ? mPages.get(index) : null;
        }

        public int getCurrentScreen() {
            return mCurrentScreen;
        }

        public void snapToScreen(int screen) {
            if (mPages.isEmpty()) {
                return;
            }
            // Clamped to the pages: with 3 pages, 5 becomes 2 and -1 becomes 0, so scrolling past
            // either end stays put.
            mCurrentScreen = Math.max(0, Math.min(screen, mPages.size() - 1));
            for (int i = 0; i < mPages.size(); i++) {
                mPages.get(i).setVisibility(i == mCurrentScreen ? VISIBLE : GONE);
            }
            // Keeps the hotseat's page dots in step with the visible page.
            if (getContext() instanceof Launcher) {
                ((Launcher) getContext()).mHotseat.setCurrentScreen(mCurrentScreen);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Intercepts when the detector reports the event handled, as onFling does for a
            // sideways fling. The cells keep the other touches.
            return mGestureDetector.onTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Takes every touch that reaches the workspace itself, so the detector sees the whole
            // gesture.
            mGestureDetector.onTouchEvent(ev);
            return true;
        }

        @Override
        public boolean onEnterScrollArea(int x, int y, int direction) {
            // Edge scrolling during a drag is not offered, so a dragged cell cannot turn pages.
            return false;
        }

        @Override
        public boolean onExitScrollArea() {
            return false;
        }

        @Override
        public void scrollLeft() {
            snapToScreen(mCurrentScreen - 1);
        }

        @Override
        public void scrollRight() {
            snapToScreen(mCurrentScreen + 1);
        }
    }
}
