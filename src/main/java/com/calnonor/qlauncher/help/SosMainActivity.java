/*
 * Shows two tappable rows: one opens the Location screen when a network connection exists, the
 * other opens a map app. onCreate binds the views, hides the location row on tablets, sizes the
 * icons and text, and may hide the map row depending on the build channel string and whether the
 * PN_GAODE package is installed. onClick routes by view id. For the map row, a reconfigured "Map"
 * app is launched first if installed, then the PN_GAODE package; otherwise an in-app web page is
 * opened in FmbMainActivity and this screen closes.
 */
package com.calnonor.qlauncher.help;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.config.HttpUtilities;
import com.calnonor.qlauncher.customer.BaseConfig;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.fumubang.FmbMainActivity;

public class SosMainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIcon_Send_position,mNavigation; 
    private LinearLayout mLocationLayout, mMapLayout;
    private TopBarView mTitleLayoutView;
    private TextView mLocationInfoText, mMapInfoText;
    /**
     * Built once in setIcomParams and shared by both icons, so both icons are always the same
     * square size.
     */
    private LinearLayout.LayoutParams params;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.sos_main);
        mLocationLayout = (LinearLayout)findViewById(R.id.location_layout);
        mLocationLayout.setOnClickListener(this);

        // Either tablet check is enough to hide the location row. The click listener stays
        // attached, but there is nothing visible to tap.
        if(CustomerManager.getInstance(this).isPad() || CustomerManager.isPad(this))
        	mLocationLayout.setVisibility(View.GONE);

        mLocationInfoText = (TextView)findViewById(R.id.sos_locationText);

        mMapLayout = (LinearLayout)findViewById(R.id.mapLayout);
        mMapInfoText = (TextView)findViewById(R.id.sos_mapText);
        mMapLayout.setOnClickListener(this);
        mIcon_Send_position = (ImageView)findViewById(R.id.icon_Send_position);
        mNavigation = (ImageView)findViewById(R.id.navigation);
        // These three calls must come after the findViewById calls above, because each one
        // dereferences views found there.
        setIcomParams();
        initTitle();
        setTextSize();

        // The map row is hidden only when the channel string contains one of the three listed
        // names and the PN_GAODE package is missing; on any other channel the row stays visible.
        String umeng_channel = getString(R.string.umeng_channel);
		if((umeng_channel.contains("小米") || umeng_channel.contains("华为") || umeng_channel.contains("vivo"))
			&& !AppManager.getInstance(this).getInstalledState(AppManager.PN_GAODE)){
			mMapLayout.setVisibility(View.GONE);
		}
    }

    private void setIcomParams(){
    	int screenWidth = HeightManager.getInstance(this).getScreenWidth(); 
    	// icons take 16% of the screen width
        int iconPercent = 16;
    	// Integer math truncates: a screen 1080 px wide gives 1080*16/100 = 172, not 172.8.
    	int size = screenWidth*iconPercent/100;
    	params = new LinearLayout.LayoutParams(size,size);
    	mIcon_Send_position.setLayoutParams(params);
    	mNavigation.setLayoutParams(params);
    }
    
    private void setTextSize(){
        int size = FontManagerImpl.getInstance(this).getGeneralSize();
        // COMPLEX_UNIT_PX applies the font manager's value as raw pixels, with no density scaling
        // on top.
        mLocationInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mMapInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
    
    private void initTitle(){
        mTitleLayoutView = (TopBarView)findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        mTitleLayoutView.setTitle(getString(R.string.cell_title_location_where));
        mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener(){
            public void onCancelClickListener() {
                finish();
            }    
        });
    }
    
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.location_layout){
        	if(HttpUtilities.isNetworkConnection(this)) {
	            Intent i = new Intent();
	            i.setClass(this, Location.class);
	            // CLEAR_TOP reuses an existing Location activity in the task and clears the
	            // activities above it, instead of stacking a second copy.
	            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(i);
        	}
            else{
            	// With no connection the user only sees a toast and stays on this screen.
            	RuyiToast.show(this, getString(R.string.network_error));      
            }
        }else if(id == R.id.mapLayout){
        	// If the lookup returns null, or its target is null or not installed, control falls
        	// through to the PN_GAODE check.
        	BaseConfig.AppInfo info = CustomerManager.getInstance(getApplicationContext()).getReConfiguredApp("Map");
        	if(info != null && (info.target != null) 
            		&& AppManager.getInstance(this).getInstalledState(info.target.getPackageName())){
				AppManager.getInstance(this).launchApp(this, info.target.getPackageName());
        	}
            else if(AppManager.getInstance(this).getInstalledState(AppManager.PN_GAODE))
                AppManager.getInstance(this).launchApp(this, AppManager.PN_GAODE);
        	else{
            	// This is the last fallback, reached when no map app is installed. The page opens
            	// through EXTRA_HTML, and finish() keeps Back from returning to this screen.
            	String url = "https://sj.qq.com/myapp/";
            	Intent i = new Intent();
    			i.setClass(this, FmbMainActivity.class);
    			i.putExtra(FmbMainActivity.EXTRA_HTML, url);
    			startActivity(i);
            	finish();
        	}
        }
    }
}
