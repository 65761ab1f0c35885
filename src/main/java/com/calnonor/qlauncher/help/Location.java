/*
 * Activity that finds the device location once, shows the address, and opens an SMS draft
 * containing it. onCreate reads the sossms_direct extra, which hides the progress view;
 * initLocation then takes the application's shared location client, registers a listener and
 * starts repeating requests. The first callback that carries a province stops the client, saves
 * latitude and longitude through SosManager, opens the SMS composer with the address and a URL,
 * and posts END. The handler then shows the address and finishes one second later. onDestroy
 * unregisters the listener and asks the application to drop its client.
 */
package com.calnonor.qlauncher.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.RuyiToast;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.mms.MmsManager;
import com.calnonor.qlauncher.sos.SosManager;
import com.calnonor.qlauncher.subactivity.RC;
import com.calnonor.qlauncher.tool.DeviceInfoUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class Location extends BaseActivity {
	/**
	 * Intent extra. When true, the lookup runs in the background: no progress view and no failure
	 * toast.
	 */
	public static final String EXTRA_SENDSOSMMS_DIRECT = "sossms_direct";
	
    private static final String TAG = "Location";

    private static final int HANDLER_CODE_START = 0;
    private static final int HANDLER_CODE_END = 1;
    private static final int HANDLER_CODE_FINISH = 3;
    public static String MODE_BOBAO = "bobao";
    
    private RelativeLayout mCleaningLayout;

    private TextView mCleaningText;

    Long mBeforeClean;

    private boolean sendDirectly = false;
    private TimerTask mKillProcessTask;
    /**
     * java.util.Timer starts its thread on construction, which is why onDestroy cancels it.
     */
    private Timer mTimer = new Timer();
	TextView titleInfoText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tool_clear);
        RC.setWindowForActivity(this, getWindow());

        Intent intent = getIntent();
        sendDirectly = intent.getBooleanExtra(EXTRA_SENDSOSMMS_DIRECT, false);
        getView();
        initLocation();
    }

    private void getView() {
    	titleInfoText = (TextView)findViewById(R.id.title_info);
        mCleaningText = (TextView) findViewById(R.id.clean);
        mCleaningLayout = (RelativeLayout) findViewById(R.id.cleaning_layout);
        if(sendDirectly){
        	//发送短信时后台定位
        	mCleaningLayout.setVisibility(View.INVISIBLE);
        }
        else{
        	mCleaningText.setText(R.string.common_locate_ing);
        }
        // The title stays hidden until the END message fills it with the address.
        titleInfoText.setVisibility(View.GONE);
        
        setTextSize();
    }
    

    private MyEventHandler mEventHandler = new MyEventHandler(this);

    /**
     * Static with a WeakReference, so delayed messages do not keep a finished activity alive;
     * messages that arrive after it is collected are dropped.
     */
    private static class MyEventHandler extends Handler {
        private WeakReference<Location> mRef = null;

        public MyEventHandler(Location ref) {
            this.mRef = new WeakReference<Location>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            Location ref = mRef.get();
            if (ref == null) {
                return;
            }

            switch (msg.what) {
                case HANDLER_CODE_FINISH:
                    ref.finish();
                    break;
                // Runs about one second after the fix. It swaps the progress view for the address,
                // then finishes one second later, about two seconds after the fix in all.
                case HANDLER_CODE_END:
                    ref.titleInfoText.setVisibility(View.VISIBLE);
                	ref.mCleaningLayout.setVisibility(View.GONE);
                	ref.titleInfoText.setText(ref.currentLocation);
                	ref.mEventHandler.sendEmptyMessageDelayed(HANDLER_CODE_FINISH, 1000);
                    break;
                // Sent before the client starts, so the progress layout is visible while waiting.
                case HANDLER_CODE_START:
                	ref.titleInfoText.setVisibility(View.GONE);
                    ref.mCleaningLayout.setVisibility(View.VISIBLE);
                    break;

            }

        }
    }

    private void setTextSize(){
        int textSize = FontManagerImpl.getInstance(this).getGeneralSize();
        titleInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mCleaningText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
   /**
    * Needs the application's client. If that is null, the method logs and returns, no START
    * message is sent, and the screen stays as getView left it.
    */
   private void initLocation(){
		mLocationClient = ((LauncherApplication) getApplication()).getLocationClient();
  		if (mLocationClient == null) {
  			Log.e(TAG, "Location.java. initLocation failed.");
  			return;
  		}
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		/*
		 * 设置发起定位请求的间隔时间为1000ms
		 */
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Requests bd09ll coordinates, so the saved latitude and longitude are in that system.
		// setIsNeedAddress supplies the province and address fields the listener requires.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		
		mEventHandler.sendEmptyMessage(HANDLER_CODE_START);
		mLocationClient.start();
    }
    @Override
    protected void onResume() {
        super.onResume();
        
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
    	// Only runs when initLocation obtained a client; the listener is unregistered before the
    	// application drops that client.
    	if(mLocationClient != null){
    		mLocationClient.unRegisterLocationListener(mMyLocationListener);
    		((LauncherApplication) getApplication()).setNullLocationClient();
    	}
    	mTimer.cancel();
        super.onDestroy();
    }

    public StringBuffer result = null;
    /**
     * Empty until a fix is accepted; the END message displays it.
     */
    String currentLocation = "";
    
    /**
     * Cleared on the first accepted fix, so later callbacks from the repeating requests take the
     * else branch.
     */
    private boolean RECEIVED = true;
    public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// A fix is accepted only when it has a province, and only once.
			if (location.getProvince() != null && RECEIVED) {
				if(mLocationClient != null){
					// Stops the repeating requests started with a 1000 ms span.
					mLocationClient.stop();
				}
				RECEIVED = false;
				// The fields are joined with ';' and split back: "P;C;D;Addr".split(";")[3] is
				// Addr, the address string. A null field is appended as the text "null".
				result = new StringBuffer(256);
				result.append(location.getProvince());
				result.append(";");
				result.append(location.getCity());
				result.append(";");
				result.append(location.getDistrict());
				result.append(";");
				result.append(location.getAddrStr());
				currentLocation = result.toString().split(";")[3];
				// END is delayed by one second, while the SMS composer below is started right
				// away.
				mEventHandler.sendEmptyMessageDelayed(HANDLER_CODE_END, 1000);
				double latitude = location.getLatitude()*1000000/1000000;
				double longitude = location.getLongitude()*1000000/1000000;
				
				SosManager.getInstance(Location.this).saveLocationLatitude(String.valueOf(latitude));
				SosManager.getInstance(Location.this).saveLocationLongitude(String.valueOf(longitude));
				// The message is the myposition string, a newline and tab, the address followed by
				// ';', a newline and carriage return, then the URL from
				// DeviceInfoUtil.getBaiduUrl.
				String locationUrl = Location.this.getResources().getString(R.string.myposition) + "\n" +"\t"
						+ currentLocation+ ";" +"\n" + "\r";
				locationUrl += DeviceInfoUtil.getBaiduUrl(Location.this);
				
				// The recipient comes from the launching intent's MmsManager.EXTRA_NUMBER extra; without
				// one (the SOS menu) it is left empty.
				String number = Location.this.getIntent().getStringExtra(MmsManager.EXTRA_NUMBER);
				Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+ (number == null ? "" : number)));
				// sms_body is the extra that SMS apps read for the prefilled text.
				smsIntent.putExtra("sms_body", locationUrl);
				startActivity(smsIntent);		
				
			} else{
				// Reached when the fix has no province or one was already handled. The failure
				// toast shows only if the client is no longer running and sendDirectly is false.
				if(!mLocationClient.isStarted()){
					if (!sendDirectly) {
						RuyiToast.show(Location.this,
								getString(R.string.common_locate_failed));
					}
				}
			}
		}
	}
}
