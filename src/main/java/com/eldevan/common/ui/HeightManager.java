/*
 * Computes pixel sizes and caches Android layout parameter objects for buttons, lists, icons and
 * bars, deriving them from the default display's height or width and, for some, from the font
 * level reported by FontManagerImpl. One shared instance is created through getInstance, which
 * also records the caller's package name for the top bar calculation. Most getters compute on
 * first use and keep the result in a field, with -1 or null marking a value not yet computed, so
 * later calls return the same number or the same LayoutParams object. The lele+ getters take a
 * Parent or Children mode, and the numbered getLeleView methods scale a fixed size to the screen.
 */
package com.eldevan.common.ui;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eldevan.common.R;

import java.lang.reflect.Field;

public class HeightManager {
    /**
     * Chooses between the two sets of lele+ sizes; every mode-taking getter below treats Parent as
     * one branch and any other value, including null, as the Children branch.
     */
    public enum LELE_MODE {Children, Parent};

    /**
     * The single instance handed out by getInstance; it is created on the first call and never
     * replaced.
     */
    private static HeightManager SInstance;
    private Context mContext = null;

    /**
     * Unscaled top bar height in pixels, -1 until getTopBarHeight first computes it; the
     * font-level scale is applied on every read, not stored.
     */
    private int mTopbarHeight = -1;
    /**
     * Static, so it is shared with any code in this class that reads it; getTopBarHeight and
     * getListItemHeight query it live rather than using the sizes captured in the constructor.
     */
    static Display display;
    WindowManager windowManager;
    /**
     * Public and static, so a value written here from outside replaces the computed button height;
     * -1 means getButtonHeight has not run yet.
     */
    public static int mButtonHeight = -1;
    int mScreenHeight = -1;
    int mScreenWidth = -1;

    /**
     * Package name of the most recent getInstance caller; getTopBarHeight reads it only until
     * mTopbarHeight is cached, so later callers with another package get the first caller's
     * height.
     */
    private static String mCallerPackageName;
    /**
     * Indexed directly by the font level, so getFontLevel must return 0 to 4; levels 0 and 1
     * shrink the top bar to 70% and 80%, higher levels leave it at full size.
     */
    private final double[] mHeightScale = {0.7, 0.8, 1.0, 1.0, 1.0};
    // ButtonIcon
    private LinearLayout.LayoutParams mIconParams = null;
    /**
     * Each LayoutParams field below is built once and then returned as the same object to every
     * caller, so changing a margin or rule on one returned object changes it for every view that
     * received it.
     */
    private RelativeLayout.LayoutParams mContactIconParams = null;
    // Button
    private RelativeLayout.LayoutParams mBtRParams = null;
    private LinearLayout.LayoutParams mBtParams = null;
    private LinearLayout.LayoutParams mArrowParams = null;
    // list height
    private AbsListView.LayoutParams mListHeightParams = null;
    private LinearLayout.LayoutParams mListHeightParamsLinearLayout = null;
    // list icon size
    private LinearLayout.LayoutParams mListIconParams = null;

    // switch
    private RelativeLayout.LayoutParams mSwitchParams = null;

    // checkbox
    private RelativeLayout.LayoutParams CheckBoxRParams = null;
    private LinearLayout.LayoutParams CheckBoxLParams = null;

    // AVATAR
    private FrameLayout.LayoutParams AvatarParams = null;

    // list height
    private final float[] mListHeihtScale = {0.125f, 0.135f, 0.145f, 0.145f, 0.145f};
    /**
     * Fraction of display height used for list rows, indexed by font level 0 to 4; the flow5 table
     * matches the plain one for levels 0 to 2 and grows further at levels 3 and 4.
     */
    private final float[] mListHeihtScaleFlow5 = {0.125f, 0.135f, 0.145f, 0.156f, 0.167f};

    // lele+
    private float mLeleTopbarHeight_child = -1;
    /**
     * The lele+ heights use -1 to mean not yet computed; once set they keep the value based on
     * mScreenHeight from construction time.
     */
    private float mLeleTopbarHeight_parent = -1;
    private float mLeleAdBarHeight_child = -1;
    private float mLeleAdBarHeight_parent = -1;
    private float mLeleMenuItemHeight_parent = -1;
    private float mLeleMenuItemHeight_child = -1;
    private float mLeleBottomHeight_parent = -1;
    private float mLeleBottomHeight_child = -1;

    private float mLeleMsgItemHeight_parent = -1;
    private float mLeleMsgItemHeight_child = -1;
    private float mLeleMyItemHeight_parent = -1;
    private float mLeleContactItemHeight_parent = -1;
    private float mLeleContactItemHeight_child = -1;
    private float mLeleNearbyItemHeight_parent = -1;
    private float mLeleNearbyItemHeight_child = -1;
    private float mLeleDiscoveryItemHeight_parent = -1;
    private float mLeleDiscoveryItemHeight_child = -1;

    /**
     * Shared by both modes; the getters that fill this field and mCategory rebuild them when the
     * cached height no longer matches the mode asked for.
     */
    private LinearLayout.LayoutParams mLeleListParams = null;
    private LinearLayout.LayoutParams mCategory = null;
    int mLeleLeftMargin = -1;
    private int mLeleMsgListIconHeightParent = -1;
    private int mLeleMsgListIconHeightChild = -1;

    /**
     * Public and overwritten on every getLeleIconParams call, so it holds whichever params object
     * was returned last.
     */
    public RelativeLayout.LayoutParams mLeleIconParam = null;
    private FrameLayout.LayoutParams mLeleListIconParams = null;

    private RelativeLayout.LayoutParams mLeLeCancelIconParams = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private HeightManager(Context context) {
        // Use the application context to avoid leaking activities
        Context appContext = context.getApplicationContext();
        // Keeping the application context, when there is one, lets this long-lived singleton hold
        // a context that outlives any single screen.
        if (appContext != null) {
            mContext = appContext;
        } else {
            mContext = context;
        }
        mFontManager = FontManagerImpl.getInstance(mContext);
        // The window service is looked up on the context passed in, while resources later come
        // from mContext.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // Screen size is read once here; later changes such as rotation are not reflected in
        // mScreenHeight or mScreenWidth, which most getters use.
        mScreenHeight = display.getHeight();
        mScreenWidth = display.getWidth();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context only
     * matters on the first call, except that a non-null one also updates mCallerPackageName.
     */
    public static synchronized HeightManager getInstance(Context context) {
        if (SInstance == null) {
            SInstance = new HeightManager(context);
        }
        if (context != null) {
            mCallerPackageName = context.getPackageName();
        }
        return SInstance;
    }

    public int getTopBarHeight() {
        int height = 0;
        // Once cached, the stored base height is reused and only the font-level scale is applied
        // again, so a font level change still takes effect.
        if (mTopbarHeight != -1) {
            height = (int) (mTopbarHeight * mHeightScale[mFontManager.getFontLevel()]);
        } else {
            int topbarHeight;
            // One specific caller package gets a shorter bar of one twelfth of the usable height;
            // every other caller gets one 9.1th.
            if (mCallerPackageName != null && mCallerPackageName.length() != 0
                    && mCallerPackageName.equals("com.eldevan.newscenter")) {

                // With a 1920 px display and a 72 px status bar: (1920 - 72) / 12 = 154.
                topbarHeight = ((display.getHeight() - (getStatusBarHeight())) / 12);

            } else {
                // Same example for other callers: 1848 / 9.1 = 203.07, truncated to 203; at font
                // level 0 the returned height is 203 * 0.7 = 142.
                topbarHeight = (int) ((display.getHeight() - (getStatusBarHeight())) / 9.1);
            }
            // The computed height is never -1 for a positive display, so in practice the first
            // result is always cached.
            if (topbarHeight != -1)
                mTopbarHeight = topbarHeight;
            height = (int) (mTopbarHeight * mHeightScale[mFontManager.getFontLevel()]);
        }
        return height;
    }

    FontManagerImpl mFontManager;

    /**
     * 获得状态栏的高度
     */
    public int getStatusBarHeight() {
        // Reads the status bar height resource id by reflection from the platform's internal
        // dimension class, instantiating it only to read the field, then resolves the id to a
        // pixel size through the app's resources.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field value is turned into text and parsed back, so a resource id of any boxed
            // numeric type is accepted.
            int x = Integer.parseInt(field.get(obj).toString());
            return mContext.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure along the reflection path is printed and the height is treated as 0, so
        // getTopBarHeight then divides the full display height.
        return 0;
    }

    /**
     * Row height is a font-level fraction of the live display height; for a 1920 px display at
     * level 0 that is 1920 * 0.125 = 240, and at level 4 with flow5 it is 1920 * 0.167 = 320.64,
     * truncated to 320.
     */
    public int getListItemHeight(boolean flow5) {
        int height = display.getHeight();
        int level = mFontManager.getFontLevel();
        return (int) (height * (flow5 ? mListHeihtScaleFlow5[level] : mListHeihtScale[level]));
    }

    /**
     * Maps each font level constant to a factor for the contact name; levels not covered by a case
     * fall back to 1.
     */
    public float getContactNameScale() {
        float scale = 1;
        switch (mFontManager.getFontLevel()) {
            case FontManagerImpl.SIZE_LEVEL_NORMAL:
                scale = 0.58f;
                break;
            case FontManagerImpl.SIZE_LEVEL_LARGER:
                scale = 0.54f;
                break;
            case FontManagerImpl.SIZE_LEVEL_ARGER:
                scale = 0.51f;
                break;
            case FontManagerImpl.SIZE_LEVEL_EXTRALARGER:
                scale = 0.58f;
                break;
            case FontManagerImpl.SIZE_LEVEL_LARGEST:
                scale = 0.75f;
                break;
            default:
                scale = 1;
                break;
        }
        return scale;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * Button height is 14% of the screen height, computed once; on a 1920 px screen that is 26880
     * / 100 = 268.
     */
    public int getButtonHeight() {
        if (mButtonHeight != -1)
            return mButtonHeight;
        else {
            int c = -1;
            if (mScreenHeight != -1) {
                c = mScreenHeight * 14 / 100;
            }
            // The fixed 135 px height is used only when the screen height was not known at
            // construction.
            if (c != -1)
                mButtonHeight = c;
            else
                mButtonHeight = 135;
            return mButtonHeight;
        }
    }

    public int getButtonIconHeight() {
        // Half the button height, so 134 px on a 1920 px screen.
        return getButtonHeight() * 50 / 100;
    }

    public RelativeLayout.LayoutParams getContactIconParams() {
        if (mContactIconParams == null) {
            // Three quarters of the button height: 268 * 75 / 100 = 201 px square, centred both
            // ways in its RelativeLayout parent.
            int h = getButtonHeight() * 75 / 100;
            mContactIconParams = new RelativeLayout.LayoutParams(h, h);
            mContactIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mContactIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        return mContactIconParams;
    }

    public LinearLayout.LayoutParams getButtonIconParams() {
        if (mIconParams == null) {
            int h = getButtonIconHeight();
            mIconParams = new LinearLayout.LayoutParams(h, h);
        }
        return mIconParams;
    }

    /**
     * Full-width row with the button height, for a LinearLayout parent; the RelativeLayout version
     * below also pins the button to the parent's bottom.
     */
    public LinearLayout.LayoutParams getButtonHeightLParams() {
        if (mBtParams == null) {
            int h = getButtonHeight();
            mBtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
        }
        return mBtParams;
    }

    public LinearLayout.LayoutParams getArrowParams() {
        if (mArrowParams == null) {
            int listItemHeight = getListItemHeight(false);
            // A quarter of a plain list row: with a 240 px row, 240 * 50 / 100 / 2 = 60 px square,
            // with a fixed 10 px gap on the right.
            int height = listItemHeight * 50 / 100 / 2;
            mArrowParams = new LinearLayout.LayoutParams(height, height);
            mArrowParams.rightMargin = 10;
            mArrowParams.gravity = Gravity.CENTER;
        }
        return mArrowParams;
    }

    public RelativeLayout.LayoutParams getButtonHeightRParams() {
        if (mBtRParams == null) {
            int h = getButtonHeight();
            mBtRParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
            mBtRParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        return mBtRParams;
    }

    public int getCellDetailIconSize() {
        // Detail icon size is 30% of the screen width, so 324 px on a 1080 px wide screen.
        return getScreenWidth() * 30 / 100;
    }

    public FrameLayout.LayoutParams getCallAvatarParams() {
        if (AvatarParams == null) {
            // The avatar is a square of a quarter of the screen height, 480 px on a 1920 px
            // screen, centred in its FrameLayout.
            int height = getScreenHeight() * 25 / 100;
            AvatarParams = new FrameLayout.LayoutParams(height, height);
            AvatarParams.gravity = Gravity.CENTER;
        }
        return AvatarParams;
    }

    public RelativeLayout.LayoutParams getSwitchParams() {
        if (mSwitchParams == null) {
            int listItemHeight = getListItemHeight(false);
            // The switch is 35% of a plain row high and twice that wide: with a 240 px row, 84 by
            // 168 px, right-aligned and vertically centred.
            int height = listItemHeight * 35 / 100;
            mSwitchParams = new RelativeLayout.LayoutParams(2 * height,
                    height);
            mSwitchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mSwitchParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mSwitchParams.rightMargin = 10;
        }
        return mSwitchParams;
    }

    public RelativeLayout.LayoutParams getCheckBoxRParams() {
        if (CheckBoxRParams == null) {
            int listItemHeight = getListItemHeight(false);
            // Checkbox side is 40% of a plain row, 96 px for a 240 px row; this RelativeLayout
            // version sets no rules, while the LinearLayout version below sets right and centre
            // gravity.
            int height = listItemHeight * 40 / 100;
            CheckBoxRParams = new RelativeLayout.LayoutParams(
                    height, height);
        }
        return CheckBoxRParams;
    }

    public LinearLayout.LayoutParams getCheckBoxLParams() {
        if (CheckBoxLParams == null) {
            int listItemHeight = getListItemHeight(false);
            int height = listItemHeight * 40 / 100;
            CheckBoxLParams = new LinearLayout.LayoutParams(
                    height, height);
            CheckBoxLParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        return CheckBoxLParams;
    }

    public AbsListView.LayoutParams getListHeightParams() {
        if (mListHeightParams == null) {
            // Built from the font level at first call, so a later font level change does not alter
            // this cached row height; the same holds for the other list params here.
            int c = getListItemHeight(false);
            mListHeightParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, c);
        }
        return mListHeightParams;
    }

    public LinearLayout.LayoutParams getListHeightParamsLinearLayout() {
        if (mListHeightParamsLinearLayout == null) {
            int c = getListItemHeight(false);
            mListHeightParamsLinearLayout = new LinearLayout.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, c);
        }
        return mListHeightParamsLinearLayout;
    }

    public LinearLayout.LayoutParams getListIconParams() {
        if (mListIconParams == null) {
            // Icon side is 53% of a plain row: 240 * 53 / 100 = 127 px, with the left margin taken
            // from the cell_margin dimension.
            int height = getListItemHeight(false) * 53 / 100;
            mListIconParams = new LinearLayout.LayoutParams(height, height);
            mListIconParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.cell_margin);
        }
        return mListIconParams;
    }

    /**********
     * lele+
     *****************/

    public float getLeleTopbarHeight(LELE_MODE mode) {
        // Screens up to 800 px tall are treated as 160 px taller before scaling, which enlarges
        // the bar on small screens.
        if (mode == LELE_MODE.Parent) {
            if (mLeleTopbarHeight_parent == -1) {
                int height = mScreenHeight <= 800 ? (mScreenHeight + 160) : mScreenHeight;
                // Integer arithmetic before the float store: 1920 * 38 / 480 = 152, and an 800 px
                // screen gives 960 * 38 / 480 = 76.
                mLeleTopbarHeight_parent = height * 38 / 480;
            }
            return mLeleTopbarHeight_parent;
        } else {
            if (mLeleTopbarHeight_child == -1) {
                int height = mScreenHeight <= 800 ? (mScreenHeight + 160) : mScreenHeight;
                // Children mode uses 7.5% of the adjusted height: 1920 * 0.075 = 144.
                mLeleTopbarHeight_child = (float) (height * 0.075);
            }
            return mLeleTopbarHeight_child;
        }
    }

    /**
     * Both modes reuse the reference-screen scaling below: 400 px for Parent and 370 px for
     * Children on a 1920 px tall screen.
     */
    public float getLeleAdBarHeight(LELE_MODE mode) {
        if (mode == LELE_MODE.Parent) {
            if (mLeleAdBarHeight_parent == -1) {
                mLeleAdBarHeight_parent = getLeleViewHeight400();
            }
            return mLeleAdBarHeight_parent;
        } else {
            if (mLeleAdBarHeight_child == -1) {
                mLeleAdBarHeight_child = getLeleViewHeight370();
            }
            return mLeleAdBarHeight_child;
        }
    }

    /**
     * Parent items take 10% of the screen height and Children items 7.5%, so 192 and 144 px on a
     * 1920 px screen.
     */
    public float getLeleMenuItemHeight(LELE_MODE mode) {
        if (mode == LELE_MODE.Parent) {
            if (mLeleMenuItemHeight_parent == -1) {
                mLeleMenuItemHeight_parent = (float) (mScreenHeight * 0.1);
            }
            return mLeleMenuItemHeight_parent;
        } else {
            if (mLeleMenuItemHeight_child == -1) {
                mLeleMenuItemHeight_child = (float) (mScreenHeight * 0.075);
            }
            return mLeleMenuItemHeight_child;
        }
    }

    public float getLeleBottomHeight(LELE_MODE mode) {
        if (mode == LELE_MODE.Parent) {
            if (mLeleBottomHeight_parent == -1) {
                mLeleBottomHeight_parent = (float) (mScreenHeight * 0.101);
            }
            return mLeleBottomHeight_parent;
        } else {
            if (mLeleBottomHeight_child == -1) {
                // Integer arithmetic, so the fraction is truncated before storing: 1920 * 27 / 320
                // = 162, against 193.92 for Parent.
                mLeleBottomHeight_child = mScreenHeight * 27 / 320;
            }
            return mLeleBottomHeight_child;
        }
    }

    /**
     * Message rows are 15.1% of screen height for Parent and 10% for Children: 289.92 and 192 on a
     * 1920 px screen; getLeleIconHeight and getLeleIconParams build on these.
     */
    public float getLeleMsgListHeight(LELE_MODE mode) {
        if (mode == LELE_MODE.Parent) {
            if (mLeleMsgItemHeight_parent == -1) {
                mLeleMsgItemHeight_parent = (float) (mScreenHeight * 0.151);
            }
            return mLeleMsgItemHeight_parent;
        } else {
            if (mLeleMsgItemHeight_child == -1) {
                mLeleMsgItemHeight_child = (float) (mScreenHeight * 0.1);
            }
            return mLeleMsgItemHeight_child;
        }
    }

    /**
     * Takes no mode and always uses 7.5% of the screen height, 144 on a 1920 px screen.
     */
    public float getLeleMyListHeight() {
        if (mLeleMyItemHeight_parent == -1) {
            mLeleMyItemHeight_parent = (float) (mScreenHeight * 0.075);
        }
        return mLeleMyItemHeight_parent;
    }

    public float getLeleContacItemHeight(LELE_MODE mode) {
        if (mode == LELE_MODE.Parent) {
            if (mLeleContactItemHeight_parent == -1) {
                mLeleContactItemHeight_parent = (float) (mScreenHeight * 0.12);
            }
            return mLeleContactItemHeight_parent;
        } else {
            if (mLeleContactItemHeight_child == -1) {
                // Integer division again: 1920 * 13 / 160 = 156, against 230.4 for Parent at 12%.
                mLeleContactItemHeight_child = mScreenHeight * 13 / 160;
            }
            return mLeleContactItemHeight_child;
        }
    }

    public float getLeleNearbyItemHeight(LELE_MODE mode) {
        if (mode == LELE_MODE.Parent) {
            if (mLeleNearbyItemHeight_parent == -1) {
                // Integer division, so the Parent height is a whole number: 1920 / 6 = 320; the
                // Children height of 15.1% stays fractional, 289.92.
                mLeleNearbyItemHeight_parent = (mScreenHeight * 1 / 6);
            }
            return mLeleNearbyItemHeight_parent;
        } else {
            if (mLeleNearbyItemHeight_child == -1) {
                mLeleNearbyItemHeight_child = (float) (mScreenHeight * 0.151);
            }
            return mLeleNearbyItemHeight_child;
        }
    }

    /**
     * Same sizes as the contact items, but returned widened to double.
     */
    public double getLeleDiscoveryItemHeight(LELE_MODE mode) {
        if (mode == LELE_MODE.Parent) {
            if (mLeleDiscoveryItemHeight_parent == -1) {
                mLeleDiscoveryItemHeight_parent = (float) (mScreenHeight * 0.12);
            }
            return mLeleDiscoveryItemHeight_parent;
        } else {
            if (mLeleDiscoveryItemHeight_child == -1) {
                mLeleDiscoveryItemHeight_child = mScreenHeight * 13 / 160;
            }
            return mLeleDiscoveryItemHeight_child;
        }
    }

    public LinearLayout.LayoutParams getLeleGroupListHeightParams(LELE_MODE mode) {
        // The single cached object is replaced whenever the requested mode's nearby height
        // differs, so alternating modes gives a new object each switch: 320 for Parent, 289 for
        // Children on a 1920 px screen.
        if (mLeleListParams == null || mLeleListParams.height != (int) getLeleNearbyItemHeight(mode)) {
            int c = (int) getLeleNearbyItemHeight(mode);
            mLeleListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, c);
        }
        return mLeleListParams;
    }

    public LinearLayout.LayoutParams getLeleListCategoryParams(LELE_MODE mode) {
        // Category row is 31% of the nearby item height: 320 * 31 / 100 = 99 for Parent and 289.92
        // * 0.31 = 89 for Children.
        if (mCategory == null || mCategory.height != (int) (getLeleNearbyItemHeight(mode) * 31 / 100)) {
            int c = (int) (getLeleNearbyItemHeight(mode) * 31 / 100);
            mCategory = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, c);
        }
        return mCategory;
    }

    public int getLeleLeftMargin(LELE_MODE mode) {
        // Recomputed on every call from the current mode: Parent gives (int)(320 * 90 / 320) / 2 =
        // 45, Children gives (int) 81.54 / 2 = 40 after integer halving.
        if (mLeleLeftMargin != (int) (getLeleNearbyItemHeight(mode) * 90 / 320) / 2) {
            mLeleLeftMargin = (int) (getLeleNearbyItemHeight(mode) * 90 / 320) / 2;
        }
        return mLeleLeftMargin;
    }

    /**
     * Icon height is 60% of the message row, cached per mode: 289.92 * 0.6 = 173 for Parent, 192 *
     * 0.6 = 115 for Children.
     */
    public int getLeleIconHeight(LELE_MODE mode) {
        if (mode == LELE_MODE.Parent) {
            if (mLeleMsgListIconHeightParent == -1) {
                mLeleMsgListIconHeightParent = (int) (getLeleMsgListHeight(mode) * 0.6);
            }
            return mLeleMsgListIconHeightParent;
        } else {
            if (mLeleMsgListIconHeightChild == -1) {
                mLeleMsgListIconHeightChild = (int) (getLeleMsgListHeight(mode) * 0.6);
            }
            return mLeleMsgListIconHeightChild;
        }
    }

    public RelativeLayout.LayoutParams getLeleIconParams(LELE_MODE mode) {
        // Not cached: a new square of 40% of the message row is built on each call, 115 px for
        // Parent and 76 px for Children, right-aligned and vertically centred.
        int c = (int) (getLeleMsgListHeight(mode) * 0.4);
        mLeleIconParam = new RelativeLayout.LayoutParams(c, c);
        mLeleIconParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLeleIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        return mLeleIconParam;
    }

    public FrameLayout.LayoutParams getLeleGroupListIconParams(LELE_MODE mode) {
        // Same replace-on-mismatch pattern as the group list params: the icon side is 230/320 of
        // the nearby height, 230 px for Parent and 208 px for Children.
        if (mLeleListIconParams == null || mLeleListIconParams.height != (int) (getLeleNearbyItemHeight(mode) * 230 / 320)) {
            int height = (int) (getLeleNearbyItemHeight(mode) * 230 / 320);
            mLeleListIconParams = new FrameLayout.LayoutParams(height, height);
            mLeleListIconParams.gravity = Gravity.CENTER;
        }
        return mLeleListIconParams;
    }


    public RelativeLayout.LayoutParams getLeleCancelIconParams() {
        if (mLeLeCancelIconParams == null) {
            // Four percent of screen height, 1920 * 0.04 = 76 px square, with a fixed 15 px right
            // margin.
            int c = (int) (mScreenHeight * 0.04);
            mLeLeCancelIconParams = new RelativeLayout.LayoutParams(c, c);
            mLeLeCancelIconParams.rightMargin = 15;
            mLeLeCancelIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLeLeCancelIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        return mLeLeCancelIconParams;
    }

    private int getViewWidth(int width) {
        // Multiplying before dividing keeps integer precision: on a 720 px wide screen, 100 * 720
        // / 1080 = 66.
        return width * getScreenWidth() / 1080;
    }

    private int getViewHeight(int height) {
        // On a 1280 px tall screen, 400 * 1280 / 1920 = 266; sizes follow the screen captured at
        // construction.
        return height * getScreenHeight() / 1920;
    }

    // get dimension scaled from a 1080 * 1920 reference screen

    public int getLeleViewWidth8() {
        // Each wrapper below passes its own reference width unchanged, so the method name's number
        // is the size on a 1080 px wide screen.
        return getViewWidth(8);
    }

    public int getLeleViewWidth10() {
        return getViewWidth(10);
    }

    public int getLeleViewWidth16() {
        return getViewWidth(16);
    }

    public int getLeleViewWidth20() {
        return getViewWidth(20);
    }

    public int getLeleViewWidth25() {
        return getViewWidth(25);
    }

    public int getLeleViewWidth24() {
        return getViewWidth(24);
    }

    public int getLeleViewWidth30() {
        return getViewWidth(30);
    }

    public int getLeleViewWidth35() {
        return getViewWidth(35);
    }

    public int getLeleViewWidth36() {
        return getViewWidth(36);
    }

    public int getLeleViewWidth34() {
        return getViewWidth(34);
    }

    public int getLeleViewWidth40() {
        return getViewWidth(40);
    }

    public int getLeleViewWidth44() {
        return getViewWidth(44);
    }

    public int getLeleViewWidth50() {
        return getViewWidth(50);
    }

    public int getLeleViewWidth54() {
        return getViewWidth(54);
    }

    public int getLeleViewWidth56() {
        return getViewWidth(56);
    }

    public int getLeleViewWidth58() {
        return getViewWidth(58);
    }

    public int getLeleViewWidth60() {
        return getViewWidth(60);
    }

    public int getLeleViewWidth70() {
        return getViewWidth(70);
    }

    public int getLeleViewWidth72() {
        return getViewWidth(72);
    }

    public int getLeleViewWidth76() {
        return getViewWidth(76);
    }

    public int getLeleViewWidth80() {
        return getViewWidth(80);
    }

    public int getLeleViewWidth82() {
        return getViewWidth(82);
    }

    public int getLeleViewWidth84() {
        return getViewWidth(84);
    }

    public int getLeleViewWidth90() {
        return getViewWidth(90);
    }

    public int getLeleViewWidth100() {
        return getViewWidth(100);
    }

    public int getLeleViewWidth110() {
        return getViewWidth(110);
    }

    public int getLeleViewWidth120() {
        return getViewWidth(120);
    }

    public int getLeleViewWidth122() {
        return getViewWidth(122);
    }

    public int getLeleViewWidth130() {
        return getViewWidth(130);
    }

    public int getLeleViewWidth158() {
        return getViewWidth(158);
    }

    public int getLeleViewWidth170() {
        return getViewWidth(170);
    }

    public int getLeleViewWidth180() {
        return getViewWidth(180);
    }

    public int getLeleViewWidth185() {
        return getViewWidth(185);
    }

    public int getLeleViewWidth190() {
        return getViewWidth(190);
    }

    public int getLeleViewWidth200() {
        return getViewWidth(200);
    }

    public int getLeleViewWidth210() {
        return getViewWidth(210);
    }

    public int getLeleViewWidth230() {
        return getViewWidth(230);
    }

    public int getLeleViewWidth240() {
        return getViewWidth(240);
    }

    public int getLeleViewWidth260() {
        return getViewWidth(260);
    }

    public int getLeleViewWidth270() {
        return getViewWidth(270);
    }

    public int getLeleViewWidth290() {
        return getViewWidth(290);
    }

    public int getLeleViewWidth300() {
        return getViewWidth(300);
    }

    public int getLeleViewWidth310() {
        return getViewWidth(310);
    }

    public int getLeleViewWidth328() {
        return getViewWidth(328);
    }

    public int getLeleViewWidth330() {
        return getViewWidth(330);
    }

    public int getLeleViewWidth350() {
        return getViewWidth(350);
    }

    public int getLeleViewWidth357() {
        return getViewWidth(357);
    }

    public int getLeleViewWidth360() {
        return getViewWidth(360);
    }

    public int getLeleViewWidth370() {
        return getViewWidth(370);
    }

    public int getLeleViewWidth380() {
        return getViewWidth(380);
    }

    public int getLeleViewWidth384() {
        return getViewWidth(384);
    }

    /**
     * Returns the full reference value of 400 only on a screen exactly 1080 px wide; wider screens
     * get proportionally more.
     */
    public int getLeleViewWidth400() {
        return getViewWidth(400);
    }

    public int getLeleViewWidth450() {
        return getViewWidth(450);
    }

    public int getLeleViewWidth470() {
        return getViewWidth(470);
    }

    public int getLeleViewWidth479() {
        return getViewWidth(479);
    }

    public int getLeleViewWidth500() {
        return getViewWidth(500);
    }

    public int getLeleViewWidth510() {
        return getViewWidth(510);
    }

    public int getLeleViewWidth520() {
        return getViewWidth(520);
    }

    public int getLeleViewWidth564() {
        return getViewWidth(564);
    }

    public int getLeleViewWidth640() {
        return getViewWidth(640);
    }

    public int getLeleViewWidth900() {
        return getViewWidth(900);
    }

    public int getLeleViewWidth925() {
        return getViewWidth(925);
    }

    public int getLeleViewWidth937() {
        return getViewWidth(937);
    }

    /**
     * Height wrappers follow the same rule against a 1920 px reference height, truncating any
     * fractional pixel.
     */
    public int getLeleViewHeight6() {
        return getViewHeight(6);
    }

    public int getLeleViewHeight10() {
        return getViewHeight(10);
    }

    public int getLeleViewHeight14() {
        return getViewHeight(14);
    }

    public int getLeleViewHeight16() {
        return getViewHeight(16);
    }

    public int getLeleViewHeight20() {
        return getViewHeight(20);
    }

    public int getLeleViewHeight24() {
        return getViewHeight(24);
    }

    public int getLeleViewHeight25() {
        return getViewHeight(25);
    }

    public int getLeleViewHeight26() {
        return getViewHeight(26);
    }

    public int getLeleViewHeight30() {
        return getViewHeight(30);
    }

    public int getLeleViewHeight35() {
        return getViewHeight(35);
    }

    public int getLeleViewHeight40() {
        return getViewHeight(40);
    }

    public int getLeleViewHeight42() {
        return getViewHeight(42);
    }

    public int getLeleViewHeight46() {
        return getViewHeight(46);
    }

    public int getLeleViewHeight48() {
        return getViewHeight(48);
    }

    public int getLeleViewHeight50() {
        return getViewHeight(50);
    }

    public int getLeleViewHeight52() {
        return getViewHeight(52);
    }

    public int getLeleViewHeight54() {
        return getViewHeight(54);
    }

    public int getLeleViewHeight56() {
        return getViewHeight(56);
    }

    public int getLeleViewHeight60() {
        return getViewHeight(60);
    }

    public int getLeleViewHeight62() {
        return getViewHeight(62);
    }

    public int getLeleViewHeight64() {
        return getViewHeight(64);
    }

    public int getLeleViewHeight70() {
        return getViewHeight(70);
    }

    public int getLeleViewHeight72() {
        return getViewHeight(72);
    }

    public int getLeleViewHeight75() {
        return getViewHeight(75);
    }

    public int getLeleViewHeight76() {
        return getViewHeight(76);
    }

    public int getLeleViewHeight77() {
        return getViewHeight(77);
    }

    public int getLeleViewHeight80() {
        return getViewHeight(80);
    }

    public int getLeleViewHeight85() {
        return getViewHeight(85);
    }

    public int getLeleViewHeight90() {
        return getViewHeight(90);
    }

    public int getLeleViewHeight94() {
        return getViewHeight(94);
    }

    public int getLeleViewHeight100() {
        return getViewHeight(100);
    }

    public int getLeleViewHeight110() {
        return getViewHeight(110);
    }

    public int getLeleViewHeight113() {
        return getViewHeight(113);
    }

    public int getLeleViewHeight118() {
        return getViewHeight(118);
    }

    public int getLeleViewHeight120() {
        return getViewHeight(120);
    }

    public int getLeleViewHeight125() {
        return getViewHeight(125);
    }

    public int getLeleViewHeight128() {
        return getViewHeight(128);
    }

    public int getLeleViewHeight130() {
        return getViewHeight(130);
    }

    public int getLeleViewHeight140() {
        return getViewHeight(140);
    }

    public int getLeleViewHeight144() {
        return getViewHeight(144);
    }

    public int getLeleViewHeight150() {
        return getViewHeight(150);
    }

    public int getLeleViewHeight160() {
        return getViewHeight(160);
    }

    public int getLeleViewHeight169() {
        return getViewHeight(169);
    }

    public int getLeleViewHeight170() {
        return getViewHeight(170);
    }

    public int getLeleViewHeight172() {
        return getViewHeight(172);
    }

    public int getLeleViewHeight178() {
        return getViewHeight(178);
    }

    public int getLeleViewHeight180() {
        return getViewHeight(180);
    }

    public int getLeleViewHeight190() {
        return getViewHeight(190);
    }

    public int getLeleViewHeight192() {
        return getViewHeight(192);
    }

    public int getLeleViewHeight200() {
        return getViewHeight(200);
    }

    public int getLeleViewHeight210() {
        return getViewHeight(210);
    }

    public int getLeleViewHeight211() {
        return getViewHeight(211);
    }

    public int getLeleViewHeight220() {
        return getViewHeight(220);
    }

    public int getLeleViewHeight230() {
        return getViewHeight(230);
    }

    public int getLeleViewHeight240() {
        return getViewHeight(240);
    }

    public int getLeleViewHeight250() {
        return getViewHeight(250);
    }

    public int getLeleViewHeight260() {
        return getViewHeight(260);
    }

    public int getLeleViewHeight265() {
        return getViewHeight(265);
    }

    public int getLeleViewHeight280() {
        return getViewHeight(280);
    }

    public int getLeleViewHeight290() {
        return getViewHeight(290);
    }

    public int getLeleViewHeight300() {
        return getViewHeight(300);
    }

    public int getLeleViewHeight310() {
        return getViewHeight(310);
    }

    public int getLeleViewHeight314() {
        return getViewHeight(314);
    }

    public int getLeleViewHeight316() {
        return getViewHeight(316);
    }

    public int getLeleViewHeight320() {
        return getViewHeight(320);
    }

    public int getLeleViewHeight340() {
        return getViewHeight(340);
    }

    public int getLeleViewHeight350() {
        return getViewHeight(350);
    }

    public int getLeleViewHeight360() {
        return getViewHeight(360);
    }

    /**
     * Also used for the Children ad bar height through getLeleAdBarHeight.
     */
    public int getLeleViewHeight370() {
        return getViewHeight(370);
    }

    public int getLeleViewHeight381() {
        return getViewHeight(381);
    }

    public int getLeleViewHeight390() {
        return getViewHeight(390);
    }

    /**
     * Also used for the Parent ad bar height through getLeleAdBarHeight.
     */
    public int getLeleViewHeight400() {
        return getViewHeight(400);
    }

    public int getLeleViewHeight406() {
        return getViewHeight(406);
    }

    public int getLeleViewHeight420() {
        return getViewHeight(420);
    }

    public int getLeleViewHeight430() {
        return getViewHeight(430);
    }

    public int getLeleViewHeight450() {
        return getViewHeight(450);
    }

    public int getLeleViewHeight460() {
        return getViewHeight(460);
    }

    public int getLeleViewHeight466() {
        return getViewHeight(466);
    }

    public int getLeleViewHeight470() {
        return getViewHeight(470);
    }

    public int getLeleViewHeight480() {
        return getViewHeight(480);
    }

    public int getLeleViewHeight500() {
        return getViewHeight(500);
    }

    public int getLeleViewHeight510() {
        return getViewHeight(510);
    }

    public int getLeleViewHeight520() {
        return getViewHeight(520);
    }

    public int getLeleViewHeight560() {
        return getViewHeight(560);
    }

    public int getLeleViewHeight580() {
        return getViewHeight(580);
    }

    public int getLeleViewHeight600() {
        return getViewHeight(600);
    }

    public int getLeleViewHeight650() {
        return getViewHeight(650);
    }

    public int getLeleViewHeight710() {
        return getViewHeight(710);
    }

    public int getLeleViewHeight714() {
        return getViewHeight(714);
    }

    public int getLeleViewHeight720() {
        return getViewHeight(720);
    }

    public int getLeleViewHeight730() {
        return getViewHeight(730);
    }

    public int getLeleViewHeight740() {
        return getViewHeight(740);
    }

    public int getLeleViewHeight770() {
        return getViewHeight(770);
    }

    public int getLeleViewHeight780() {
        return getViewHeight(780);
    }

    public int getLeleViewHeight1000() {
        return getViewHeight(1000);
    }

    public int getLeleViewHeight1080() {
        return getViewHeight(1080);
    }

    /**
     * The largest reference height here; on a 1280 px screen it gives 1313 * 1280 / 1920 = 875.
     */
    public int getLeleViewHeight1313() {
        return getViewHeight(1313);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The product is truncated, not rounded: 10 dp at density 2.75 gives 27.5, returned as 27.
        return (int) (dpValue * scale);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest dp: 27 px at density 2.75 is 9.82,
        // returned as 10, so this conversion rounds while dip2px truncates.
        return (int) (pxValue / scale + 0.5f);
    }
}
