/*
 * Drives a two-tile control bar: an SOS tile and a network-state tile. onFinishInflate loads the
 * theme and calls initViews. initViews finds the child views, reads the WiFi and mobile state once
 * to pick the network icon, wires both click handlers and sizes text and icons for the current
 * mode. updateSosView later refreshes the SOS title and picture at most once a day and sets
 * isShowNetworkImg. The SOS click reads that flag to choose between opening the saved web page and
 * the local SOS screen or setup wizard.
 */
package com.calnonor.qlauncher.widget;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonor.qlauncher.CellManager;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.browser.fumubang.WebBrowserMain;
import com.calnonor.qlauncher.config.SosBitmapUtil;
import com.calnonor.qlauncher.ruyiMarket.common.StorageUtil;
import com.calnonor.qlauncher.setupwizard.SetupWizard;
import com.calnonor.qlauncher.setupwizard.WizardManager;
import com.calnonor.qlauncher.sos.SosManager;
import com.calnonor.qlauncher.sos.SosShow;
import com.calnonor.qlauncher.subactivity.MyControlCenter;
import com.calnonor.qlauncher.theme.ThemeManager;

import java.util.Calendar;

public class ControlCenter extends LinearLayout {

    private ThemeManager mThemeManager;
    private CellManager mCellManager;
    private TextView mControlcenter;
    private ImageView mNetworkState;
    private ImageView mSos;
    private TextView mSosTitle;

    /**
     * These are plain mutable statics compared by value in updateNetwork; status ints passed in
     * must use these values.
     */
    public static int WIFI_STATUS_CLOSED    = 0;
    public static int WIFI_STATUS_CONNECTED = 1;

    public static int CELLULAR_STATUS_CLOSED    = 0;
    public static int CELLULAR_STATUS_CONNECTED = 1;

    private int mCellularStatus = CELLULAR_STATUS_CLOSED;
    private int mWiFiStatus = WIFI_STATUS_CLOSED;
    private FrameLayout.LayoutParams mParams;
    private FrameLayout.LayoutParams mNetworkLayoutParams;
    private LinearLayout.LayoutParams mNetworStateParams;
    /**
     * Mode index read once in initViews; it selects the text size and the icon size.
     */
    int mMode = 0;
    /**
     * Set only by updateSosView, to true when a saved SOS picture URL exists; until updateSosView
     * has run it stays false, so an SOS tap takes the local path.
     */
    boolean isShowNetworkImg = false;
    /**
     * Day of year of this view's last refresh; -1 never matches a real day, so the first call on
     * each view always refreshes.
     */
    private int mSosViewUpdateDay = -1;

    private LinearLayout mSosControlBg;
    private LinearLayout mNetworkControlBg;
    private FrameLayout mNetworkControl;
    private FrameLayout mSosControl;
    private LinearLayout mNetworkLayout;

    public ControlCenter(Context context) {
        this(context, null);
    }

    public ControlCenter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlCenter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must be set before initViews, which uses it for the tile backgrounds.
        mThemeManager = ThemeManager.getInstance(getContext());
        initViews();
    }

    public void initViews(){
        mCellManager = CellManager.getInstance(getContext());
        // mCellManager is assigned first because updateIconSize at the end of this method reads
        // it.
        mMode = ModeManager.getInstance(getContext()).getCurrentMode().getModeIndex();
        mControlcenter = (TextView) findViewById(R.id.controlcenter_Tv);
        mNetworkState = (ImageView) findViewById(R.id.network_state);
        mSosControl = (FrameLayout) findViewById(R.id.ctrl_sos_call);
        mSosControlBg = (LinearLayout) findViewById(R.id.ctrl_sos_call_bg);
        mSos = (ImageView) findViewById(R.id.ctrl_img_sos_cover);
        mSosTitle = (TextView) findViewById(R.id.ctrl_sos_name);
        mSosControlBg.setBackgroundDrawable(mThemeManager.getCellBg(3001));
        mNetworkLayout = (LinearLayout) findViewById(R.id.network_layout);
        mNetworkControl = (FrameLayout) findViewById(R.id.ctrl_network_state);
        mNetworkControlBg = (LinearLayout) findViewById(R.id.ctrl_network_state_bg);
        mNetworkControlBg.setBackgroundDrawable(mThemeManager.getCellBg(6));
        mSos.setImageBitmap(StorageUtil.readBitMap(getContext(), R.drawable.cell_app_sos));

        // Connection state is sampled only once, here; later changes reach the icon only through
        // calls to updateNetwork.
        ConnectivityManager cm = (ConnectivityManager) getContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = null;
        if (info != null) {
            wifiState = info.getState();
        }

        info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State gprsState = null;
        if (info != null) {
            gprsState = info.getState();
        }

        // WiFi is checked first, so at most one flag is set here. When both networks are
        // connected, the WiFi icon is shown, as updateNetwork prefers WiFi.
        if (wifiState != null && wifiState == NetworkInfo.State.CONNECTED){
            mWiFiStatus = WIFI_STATUS_CONNECTED;
        }
        else if(gprsState != null && gprsState == NetworkInfo.State.CONNECTED){
            mCellularStatus = CELLULAR_STATUS_CONNECTED;
        }

        updateNetwork(mWiFiStatus, mCellularStatus);

        mSosControl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // 获取上次保存的首页url地址
                LauncherSharedPreference launcherSP = LauncherSharedPreference
                        .getInstance(getContext());
                // Values are read at tap time, so a URL saved after inflation takes effect on the
                // next tap.
                String sosUrl = launcherSP.getSosDetailUrl();
                String sosMainUrl = launcherSP.getSosMainUrl();
                String sosTitle = launcherSP.getSosTitle();

               boolean isRetrievalMainPage = false;
               if(sosMainUrl != null && sosMainUrl.length() != 0)
                {
                    isRetrievalMainPage = true;
                }

                // The web page opens only when a detail URL is saved and updateSosView has found a
                // picture URL; otherwise the local path runs.
                if (sosUrl != null && sosUrl.length() != 0&& isShowNetworkImg == true) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), WebBrowserMain.class);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.putExtra(WebBrowserMain.EXTRA_TITLE, sosTitle);
                        intent.putExtra(WebBrowserMain.EXTRA_URL,sosUrl);
                        // The browser gets a flag saying a main URL exists, plus the URL itself
                        // when present, so leaving the detail page can return to the main page.
                        intent.putExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, isRetrievalMainPage);
                        if(sosMainUrl != null && sosMainUrl.length() != 0)
                        {
                        //保存福牧帮首页的url，用于页面返回时返回首页
                            intent.putExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL, sosMainUrl);
                        }
                        // The URL is passed both as an extra and as the ACTION_VIEW data.
                        intent.setData(Uri.parse(sosUrl));
                        getContext().startActivity(intent);
                    } catch (Exception ex) {
                        // A failure to start the browser is only printed; the local fallback is
                        // not tried.
                        ex.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent();
                    // With a saved phone contact the SOS screen opens; without one the setup
                    // wizard starts with fixed start, end and state extras.
                    if (SosManager.getInstance(getContext()).hasPhoneContact()){
                        intent.setClass(getContext(), SosShow.class);
                        getContext().startActivity(intent);
                    } else {

                        intent.setClass(getContext(), SetupWizard.class);
                        intent.putExtra(WizardManager.EXTRA_WIZARD_START,
                                4);
                        intent.putExtra(WizardManager.EXTRA_WIZARD_END,
                                7);
                        intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
                        getContext().startActivity(intent);
                    }
                }
            }
        });

        mNetworkControl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getContext(), MyControlCenter.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MyControlCenter in the task forward
                // and finishes the activities above it, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            }
        });
        // The mode's size is computed here, but setTextSize replaces it in mode 0.
        int textsize = CellManager.getInstance(getContext()).resetTextSize(mMode);
        setTextSize(textsize, mMode);
        updateIconSize(mMode);
    }

    public void setText(int id){
        mSosTitle.setText(id);
    }

    public void setTextSize(int textSize, int mode) {
        // Mode 0 ignores the passed size and uses the size CellManager gives for mode 2; the value
        // is applied in pixels.
        if (mode==0) {
            textSize = CellManager.getInstance(getContext()).resetTextSize(2);
        }
        mSosTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mControlcenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * The casts assume mSos and mNetworkLayout sit in a FrameLayout and mNetworkState in a
     * LinearLayout; any other parent type throws ClassCastException.
     */
    private void updateIconSize(int mode){
    	int size = mCellManager.getAppIconSize(mode);
        int topMargin = mCellManager.getIconTopPadding(mode);
        if(mode==0){
        	// In mode 0 both icons sit 15 pixels higher than the mode's usual padding.
        	topMargin-=15;
        }
        mParams = (FrameLayout.LayoutParams) mSos.getLayoutParams();
        mNetworkLayoutParams = (FrameLayout.LayoutParams) mNetworkLayout.getLayoutParams();
        mNetworStateParams = (LinearLayout.LayoutParams) mNetworkState.getLayoutParams();
        mParams.width = size;
        mParams.height = size;
        mParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        // Both tiles share the same size and top margin so their icons line up.
        mParams.topMargin = topMargin;
        mNetworStateParams.width = size;
        mNetworStateParams.height = size;
        mNetworStateParams.gravity = Gravity.CENTER;
        mNetworkLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        mNetworkLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mNetworkLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        mNetworkLayoutParams.topMargin = topMargin;
        mSos.setLayoutParams(mParams);
        mNetworkLayout.setLayoutParams(mNetworkLayoutParams);
        mNetworkState.setLayoutParams(mNetworStateParams);
    }

    public void setTextColor(int color){
        mSosTitle.setTextColor(color);
    }

    /**
     * The parameters shadow the fields of the same name, and the fields are not changed. WiFi wins
     * over cellular: (1, 1) and (1, 0) show the WiFi icon, (0, 1) the cellular icon and (0, 0) the
     * closed icon.
     */
    public void updateNetwork(int mWiFiStatus, int mCellularStatus) {
        if (mWiFiStatus == WIFI_STATUS_CONNECTED) {
            mNetworkState.setBackgroundResource(R.drawable.wifi_open);
        }
        else if (mCellularStatus == CELLULAR_STATUS_CONNECTED)
        {
            mNetworkState.setBackgroundResource(R.drawable.cellular_open);
        }
        else  {
            mNetworkState.setBackgroundResource(R.drawable.closed);
        }
    }

    public void updateSosView()
    {
        // A refresh runs if this view has not refreshed on this day number, or if the preference
        // check fails for that day.
        int todayInYears = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Work runs at most once per day for each view. The check uses only the day of year, 1 to
        // 366, with no year.
        if (mSosViewUpdateDay != todayInYears
                || !LauncherSharedPreference.getInstance(getContext()).isSosViewUpdateToday(todayInYears)) {
            // Saved before the refresh, so later calls on this view on the same day do nothing
            // even if the refresh fails.
            mSosViewUpdateDay = todayInYears;
            LauncherSharedPreference.getInstance(getContext())
                    .saveSosViewUpdateToday(todayInYears);
            LauncherSharedPreference launcherSP = LauncherSharedPreference.getInstance(getContext());
            String sosTitle = launcherSP.getSosTitle();
            // A missing or empty saved title falls back to the built-in sos_title string.
            if (sosTitle != null && sosTitle.length() != 0) {
                mSosTitle.setText(sosTitle);
            } else {
                mSosTitle.setText(getContext().getString(R.string.sos_title));
            }

            String sosPicUrl = launcherSP.getSosPicUrl();
            // Any non-null URL switches the tile to the loaded picture and enables the web-page
            // path on tap; null restores the bundled SOS image and the local path.
            if (sosPicUrl != null) {
                isShowNetworkImg = true;
                SosBitmapUtil.getImageDrawable(getContext(), null,
                        mSos, sosPicUrl);
            } else {
                isShowNetworkImg = false;
                mSos.setImageBitmap(StorageUtil.readBitMap(getContext(),
                        R.drawable.cell_app_sos));
            }
        }
    }
}
