/*
 * Computes launcher layout sizes from screen geometry gathered once, when the shared instance is
 * built. The constructor records portrait-oriented screen width and height, status bar, navigation
 * bar and divider heights, and density; getCellSize divides the usable height and the width by the
 * current mode's rows and columns. Icon sizes and paddings derive from the cell size or from
 * density, and the hotseat height is stored only when getCellSize computes the hotseat branch.
 * doesNeedShowDropbar separately decides, from an item's type and theme key, whether it shows a
 * drop bar.
 */
package com.calnonor.qlauncher;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.eldevan.common.ui.FontManagerImpl;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.database.LauncherSettings;
import com.calnonor.qlauncher.model.CustomizeViewInfo;
import com.calnonor.qlauncher.model.ItemInfo;
import com.calnonor.qlauncher.model.ShortcutInfo;

public class CellManager {
    public static int ERROR = -1;
    private static CellManager instance = null;
    private CustomerManager mCustomerManager;
    /**
     * Stays 0 until getCellSize is called with bWorkspace false; getHotseatLayoutHeight returns
     * the last value computed there.
     */
    private int mHotseatHeight;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private int mDividerLayoutHeight = 0;
    private int mStatusBarHeight = 0;
    private int mNavigationHeight = 0;
    private int mDensity = 0;
    private Context mContext = null;
    public static String PPN_MIDDLE = "mppn_";
    public static String SPLIT = ",";
    public static final int CELLINFO_LIST_REMOVED = 0;
    public static final int CELLINFO_LIST_UPDATE = 1;
    public static final int CELLINFO_LIST_ADDED = 2;
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_SCREEN = "screen";
    public static final String EXTRA_CELLX = "cellX";
    public static final String EXTRA_CELLY = "cellY";
    public static final String EXTRA_FOLDER_CELLX = "folder_cellx";
    public static final String EXTRA_FOLDER_CELLY = "folder_celly";
    public static final String EXTRS_PAGE_LOCATION = "page_location";
    public static final String EXTRA_TARGET_TYPE = "target_type";
    private static String TAG = "CellManager";
    private static boolean DEBUG = false;
    public static final String EXTRA_PAGE = "page";
    public static final int ADDED_REQUEST_CODE = 0;
    public static final int REPLACE_REQUEST_CODE = 1;
    public static final int USETYPE_REGISTER = 0;
    public static final int USERTYPE_ACTIVE = 1;
    public static final int USERTYPE_MEMBERSHIP = 2;

    /**
     * Creates the instance on the first call; later calls ignore their context and return the same
     * object.
     */
    public static CellManager getInstance(Context context) {
        if (instance == null) {
            instance = new CellManager(context);
        }
        return instance;
    }

    public CellManager(Context context) {
        this.mHotseatHeight = 0;
        // The application context is kept so the long-lived instance does not hold on to the
        // caller's context.
        this.mContext = context.getApplicationContext();
        Resources res = context.getResources();
        this.mStatusBarHeight = getStatusBarHeight(context);
        // mCustomerManager must be set before getNavigationHeight runs, because that method calls
        // isPad on it.
        this.mCustomerManager = CustomerManager.getInstance(this.mContext);
        this.mNavigationHeight = getNavigationHeight(context);
        this.mDividerLayoutHeight = res.getDimensionPixelSize(R.dimen.dock_divider_layout_height);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(dm);
        // Width is always the shorter side, so a landscape 1920x1080 display is stored as width
        // 1080 and height 1920.
        if (dm.widthPixels > dm.heightPixels) {
            this.mScreenWidth = dm.heightPixels;
            this.mScreenHeight = dm.widthPixels;
        } else {
            this.mScreenWidth = dm.widthPixels;
            this.mScreenHeight = dm.heightPixels;
        }
        this.mCustomerManager = CustomerManager.getInstance(this.mContext);
        if (this.mCustomerManager.isPad()) {
            // On pads the navigation bar height is added to the width.
            this.mScreenWidth += this.mNavigationHeight;
        }
        if (DEBUG) {
            Log.v(TAG, "mScreenWidth = " + this.mScreenWidth + " mScreenHeight = " + this.mScreenHeight + " mNavigationHeight = " + this.mNavigationHeight + " is_pad = " + this.mCustomerManager.isPad());
        }
        this.mDensity = dm.densityDpi;
    }

    /**
     * Device names starting with mx3 or mx4 use fixed pixel heights; all others read the
     * framework's status_bar_height dimension through reflection, and any failure there gives 0.
     */
    public int getStatusBarHeight(Context context) {
        int height;
        Class<?> dimenClass;
        int dimenId;
        if (Build.DEVICE.startsWith("mx3")) {
            height = 62;
        } else if (Build.DEVICE.startsWith("mx4")) {
            height = 80;
        } else {
            height = 0;
        }
        if (height == 0) {
            try {
                dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenObject = dimenClass.newInstance();
                dimenId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenObject).toString());
                height = context.getResources().getDimensionPixelSize(dimenId);
            } catch (Exception e) {
                e.printStackTrace();
                height = 0;
            }
        }
        return height;
    }

    /**
     * The height is nonzero only for mx3/mx4 devices, or for a pad in landscape whose framework
     * config_showNavigationBar is true; every other case returns 0.
     */
    private int getNavigationHeight(Context context) {
        boolean config;
        int height;
        Class<?> dimenClass;
        int dimenId;
        if (Build.DEVICE.startsWith("mx3")) {
            height = 120;
        } else if (Build.DEVICE.startsWith("mx4")) {
            height = 145;
        } else {
            height = 0;
        }
        if (height == 0) {
            try {
                Resources res = context.getResources();
                if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && this.mCustomerManager.isPad()) {
                    try {
                        Class<?> boolClass = Class.forName("com.android.internal.R$bool");
                        Object boolObject = boolClass.newInstance();
                        int configId = Integer.parseInt(boolClass.getField("config_showNavigationBar").get(boolObject).toString());
                        config = res.getBoolean(configId);
                    } catch (Exception boolException) {
                        boolException.printStackTrace();
                        config = false;
                    }
                    if (config) {
                        dimenClass = Class.forName("com.android.internal.R$dimen");
                        Object dimenObject = dimenClass.newInstance();
                        dimenId = Integer.parseInt(dimenClass.getField("navigation_bar_height").get(dimenObject).toString());
                    } else {
                        height = 0;
                        return height;
                    }
                    height = res.getDimensionPixelSize(dimenId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return height;
    }

    public int getDividerLayoutHeight() {
        return this.mDividerLayoutHeight;
    }

    public int getHotseatLayoutHeight() {
        return this.mHotseatHeight;
    }

    public int getNavigationHeight() {
        return this.mNavigationHeight;
    }

    public int getStatusBarHeight() {
        return this.mStatusBarHeight;
    }

    /**
     * Workspace example: with a 1080x1920 screen, status bar 75, navigation 0, divider 150, 4
     * columns, 5 rows and no hotseat, the height is (1920-75-150)/5 = 339 and the width is 1080/4
     * = 270. With a one-row hotseat the rows become 6 and the divider is dropped: 1845/6 = 307.
     */
    public int[] getCellSize(Context context, boolean bWorkspace, ModeInfo info) {
        int[] cellWH = new int[2];
        if (bWorkspace) {
            int countX = info.getCountX();
            int countY = info.getCountY();
            int bootomHeight = this.mDividerLayoutHeight;
            if (info.hasHotseat()) {
                countY += info.getHotseatCountY();
                bootomHeight = 0;
            }
            cellWH[1] = (this.mScreenHeight - this.mStatusBarHeight) - bootomHeight;
            cellWH[1] = cellWH[1] - this.mNavigationHeight;
            cellWH[1] = cellWH[1] / countY;
            cellWH[0] = this.mScreenWidth / countX;
        } else {
            int countX = info.getHotseatCountX();
            int countY = info.getHotseatCountY();
            // A mode without hotseat dimensions falls back to 2 columns and 1 row.
            if (countX <= 0) {
                countX = 2;
            }
            if (countY <= 0) {
                countY = 1;
            }
            countY += info.getCountY();
            // The hotseat is sized as one row of a grid that counts hotseat rows plus workspace
            // rows.
            int rowHeight = (this.mScreenHeight - this.mStatusBarHeight - this.mNavigationHeight) / countY;
            // the rows' rounding remainder goes to the hotseat
            int offset = this.mScreenHeight - rowHeight * countY - this.mStatusBarHeight - this.mNavigationHeight;
            // Example: 1920 high, status 75, navigation 0, 6 rows gives rowHeight 307 and offset
            // 3, so the hotseat is 310 px. This also updates mHotseatHeight as a side effect.
            this.mHotseatHeight = rowHeight + offset;
            cellWH[1] = this.mHotseatHeight;
            cellWH[0] = this.mScreenWidth / countX;
        }
        return cellWH;
    }

    public int[] getCellSize() {
        // Always uses the workspace branch for the current mode, so the mode rows and columns must
        // be positive or the division fails.
        ModeInfo info = ModeManager.getInstance(this.mContext).getCurrentMode();
        return getCellSize(this.mContext, true, info);
    }

    public int getCellIconSize() {
        // Converts 66 dp to pixels by density, for example 66*480/160 = 198 px at 480 dpi.
        return ((this.mDensity * 66) / 160) * 1;
    }

    public int getItemHeight() {
        return ((this.mDensity * 94) / 160) * 1;
    }

    public int getCellCTIconSize_3() {
        return ((this.mDensity * 100) / 160) * 1;
    }

    public int getCellCTIconSize_12() {
        return ((this.mDensity * 120) / 160) * 1;
    }

    public int getCellDetailIconSize() {
        // Only the exact densities 160, 240, 320 and 480 pick 90, 100, 110 and 120 dp; any other,
        // such as 640, uses 140 dp. At 320 dpi this gives 110*320/160 = 220 px.
        return this.mDensity == 160 ? ((this.mDensity * 90) / 160) * 1 : this.mDensity == 240 ? ((this.mDensity * 100) / 160) * 1 : this.mDensity == 320 ? ((this.mDensity * 110) / 160) * 1 : this.mDensity == 480 ? ((this.mDensity * 120) / 160) * 1 : ((this.mDensity * 140) / 160) * 1;
    }

    public int getSecondaryGridItemHeight() {
        int screenHeight = this.mScreenHeight;
        int titleHeight = CustomerViewManager.getTitleBarHeight(this.mContext);
        int bottomHeight = (int) this.mContext.getResources().getDimension(R.dimen.cell_bottom_height);
        int statusBarHeight = getStatusBarHeight(this.mContext);
        // The height left after the bottom area, title bar and status bar is split into three
        // equal rows, with the remainder dropped.
        return (screenHeight - bottomHeight - titleHeight - statusBarHeight) / 3;
    }

    /**
     * Modes 0, 2 and 3 scale the workspace cell height, and modes 1 and 4 scale its width; for
     * example a 339 px cell height in mode 0 gives 339/1.65 = 205 px. Other modes use the
     * app_icon_size dimension.
     */
    public int getAppIconSize(int mode) {
        int iconSize = (int) this.mContext.getResources().getDimension(R.dimen.app_icon_size);
        int[] cellWH = getCellSize();
        switch (mode) {
            case 0:
                return (int) (cellWH[1] / 1.65d);
            case 1:
                return (int) (cellWH[0] / 1.95d);
            case 2:
                return (int) (cellWH[1] / 1.75d);
            case 3:
                return (int) (cellWH[1] / 1.7d);
            case 4:
                return (int) (cellWH[0] / 1.55d);
            default:
                return iconSize;
        }
    }

    public int resetTextSize(int mode) {
        return FontManagerImpl.getInstance(this.mContext).getCellGeneralSize(mode);
    }

    /**
     * Mode 0 takes a share of the cell width and modes 1 to 4 a share of the height; for a 339 px
     * height, mode 1 gives 339*14/100 = 47 px. Any other mode gives 0.
     */
    public int getIconTopPadding(int mode) {
        int padding = 0;
        int[] cellWH = getCellSize();
        switch (mode) {
            case 0:
                return (cellWH[0] * 6) / 100;
            case 1:
                return (cellWH[1] * 14) / 100;
            case 2:
                return (cellWH[1] * 11) / 100;
            case 3:
                return (cellWH[1] * 8) / 100;
            case 4:
                return (cellWH[1] * 19) / 100;
            default:
                return padding;
        }
    }

    /**
     * Only mode 0 has a left padding, 7 percent of the cell width; every other mode gives 0.
     */
    public int getTextLeftPadding(int mode) {
        int padding = 0;
        int[] cellWH = getCellSize();
        switch (mode) {
            case 0:
                return (cellWH[0] * 7) / 100;
            default:
                return padding;
        }
    }

    /**
     * Returns true for null and for any item that passes all checks. A non-null obj must be an
     * ItemInfo, because the folder-check cast is outside any try block.
     */
    public static boolean doesNeedShowDropbar(Object obj) {
        if (obj != null) {
            if (((ItemInfo) obj).itemType == LauncherSettings.Favorites.ITEM_TYPE_FOLDER) {
                return false;
            }
            try {
                // An object that is not a CustomizeViewInfo throws here; the exception is caught
                // and printed, and the theme-key check still runs.
                CustomizeViewInfo info = (CustomizeViewInfo) obj;
                if (info.itemType == LauncherSettings.Favorites.ITEM_TYPE_SHOPPING || info.itemType == LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_0 || info.itemType == LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_1 || info.itemType == LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_2 || info.itemType == LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_3 || info.itemType == LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_4 || info.itemType == LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_5 || info.itemType == LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_6 || info.itemType == LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_7 || info.itemType == LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_8) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Likewise, an object that is not a ShortcutInfo skips this check and the method
                // falls through to return true.
                ShortcutInfo shortcut = (ShortcutInfo) obj;
                switch (shortcut.themeKey) {
                    case 1001:
                    case 1002:
                    case 1003:
                    case 1004:
                    case 1005:
                    case 1006:
                    case 1007:
                    case 1009:
                    case 1010:
                    case 1011:
                    case 1101:
                    case 1102:
                    case 1103:
                    case 1104:
                    case 1105:
                    case 1106:
                    case 1107:
                    case 1108:
                    case 1201:
                    case 1202:
                    case 1203:
                    case 1204:
                    case 1205:
                    case 1206:
                    case 1207:
                    case 1208:
                    case 1301:
                    case 1302:
                    case 1303:
                    case 1304:
                    case 1305:
                    case 1306:
                    case 1307:
                    case 1308:
                    case 1401:
                    case 1402:
                    case 1403:
                    case 1404:
                    case 1405:
                    case 1406:
                    case 1407:
                    case 1408:
                    case 2003:
                    case 2004:
                    case 2011:
                    case 2012:
                    case 2015:
                    case 2016:
                    case 2022:
                    case 2023:
                        // Each theme key listed above hides the drop bar.
                        return false;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
