/*
 * Shows the about screen. Its labels use FontManagerImpl's popup size, and it displays the app's
 * version name. Clicks on the agreement and public rows open WebSite with a URL, and clicks on the
 * service row open the dialer. onCreate must compute mFontSize before calling initView, because
 * initView sizes every label with it. Each second-line label is 5 px smaller. The static
 * getPackageVersionName is also used by SetActivity.
 */
package com.calnonor.qlauncher.fumubang.set;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.setting.SettingView;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.fumubang.browser.WebSite;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;

/**
 * 关于界面
 */
public class SetAbout extends BaseActivity implements View.OnClickListener {
    private String TAG = "SetAbout";

    private Context mContext;

    private LinearLayout mPublicLayout;
    private LinearLayout mWchatLayout;
    private LinearLayout mServiceLayout;
    private LinearLayout mVersionLayout;

    private TextView mPublicTop;
    private TextView mWchatTop;
    private TextView mServiceTop;
    private TextView mVersionTop;

    private TextView mVersionBottom;
    private SettingView mXieyiView;

    private int mIconHeight;
    private int mFontSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_about);
        mContext = this;
        // Half the top bar height in Children mode; a 120 px bar gives 60.
        mIconHeight = (int) HeightManager.getInstance(this).getLeleTopbarHeight(
                HeightManager.LELE_MODE.Children) / 2;
        // Label size in pixels for Parent mode, later applied with COMPLEX_UNIT_PX.
        mFontSize = FontManagerImpl.getInstance(mContext).getLelePopuPSize(HeightManager.LELE_MODE.Parent);
        initView();

    }

    private void initView() {

        HeightManager.getInstance(this).getButtonHeight();

        mPublicLayout = (LinearLayout) findViewById(R.id.publicLayout);
        mPublicTop = (TextView) findViewById(R.id.publicTop);
        mPublicTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        TextView mPublicBotton = (TextView) findViewById(R.id.publicBottom);
        // Second-line text is 5 px smaller than the first line; a 40 px size gives 35.
        mPublicBotton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize - 5);
        mPublicLayout.setOnClickListener(this);

        // The wechat row gets its text sizes but no click listener, so taps on it reach no branch
        // of onClick.
        mWchatLayout = (LinearLayout) findViewById(R.id.wechatLayout);
        mWchatTop = (TextView) findViewById(R.id.wchatTop);
        mWchatTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        TextView mWchatBotton = (TextView) findViewById(R.id.wchatBottom);
        mWchatBotton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize - 5);

        mServiceLayout = (LinearLayout) findViewById(R.id.serviceLayout);
        mServiceTop = (TextView) findViewById(R.id.serviceTop);
        mServiceTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        TextView mServiceBott = (TextView) findViewById(R.id.serviceBottom);
        mServiceBott.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize - 5);
        mServiceLayout.setOnClickListener(this);

        mVersionLayout = (LinearLayout) findViewById(R.id.versionLayout);
        mVersionTop = (TextView) findViewById(R.id.versionTop);
        mVersionBottom = (TextView) findViewById(R.id.versionBottom);
        // The version text can be null when the package lookup fails in getPackageVersionName.
        mVersionBottom.setText(getPackageVersionName(this));
        mVersionTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        
        mVersionBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize - 5);

        mXieyiView = (SettingView) findViewById(R.id.xieyiView);
        mXieyiView.setText("用户协议");
        mXieyiView.setOnClickListener(this);
        mXieyiView.setTextSize(mFontSize, 0);
        mXieyiView.setArrowVisiliable(View.VISIBLE);
        
        initTitleBarView();
    }

    private void initTitleBarView() {
        GiftTitleBarView giftTitleBarView = (GiftTitleBarView) findViewById(R.id.setAboutTitle);
        // The title text is left empty, so the bar shows only its background and back image.
        giftTitleBarView.setTitleMidText("");
        giftTitleBarView.setTitleMidTextColor(getResources().getColor(R.color.black));
        giftTitleBarView.setTitleOperationShow(false);
        giftTitleBarView.setTitleBackground(R.color.common_color_red_set, true);
        giftTitleBarView.setTitleBackImageRes(R.drawable.happy_title_back);
        giftTitleBarView.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

            @Override
            public void onTitleBackClickListener() {
                SetAbout.this.finish();
            }

            @Override
            public void onTitleOperationClickListener() {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The branch is chosen by view id. The agreement and public rows both start WebSite and
        // pass the target URL in EXTRA_HTML.
        if (v.getId() == R.id.xieyiView) {
            Intent intent = new Intent();
            intent.setClass(mContext, WebSite.class);
            intent.putExtra(WebSite.EXTRA_HTML, FumubangAPI.URL_USER_XIEYI);
            mContext.startActivity(intent);

        } else if (v.getId() == R.id.serviceLayout) {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call.
            // startActivity throws if no app handles it, so the exception is caught and only
            // logged.
            try {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.publicLayout) {
            Intent intent = new Intent();
            intent.setClass(mContext, WebSite.class);
            intent.putExtra(WebSite.EXTRA_HTML, FumubangAPI.URL_PUBLIC);
            mContext.startActivity(intent);
        }
       
    }

    /**
     * Looks up this app's own versionName and returns null on NameNotFoundException, so callers
     * must accept a null result.
     */
    public static String getPackageVersionName(Context context) {

        try {
            PackageInfo info;
            // Flags 0 ask for basic package info only, which is enough for versionName.
            info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

}
