/*
 * Map screen that follows the device's position. A LocationClient sends fixes to
 * LocationListenerImpl, which writes them into the shared locationData, hands it to the
 * LocationOverlay and redraws the map. The locate button sets isLocating, so the next fix also
 * centres the map and opens the address popup; a tap on the marker opens the same popup. The
 * client starts before the overlay is created, so the listener skips overlay work until it exists.
 * The lifecycle methods forward pause, resume, save, restore and destroy to the map view, and a
 * row opens an SMS with the location text.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

public class LocationOverlayDemo extends Activity implements View.OnClickListener {

	/**
	 * refresh redraws the map so the new marker shows at once; this is only usable after onCreate
	 * has created the overlay.
	 */
	public final void setLocationMarker(Drawable marker) {
		locationOverlay.setMarker(marker);
		mapView.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_location_sms_sub_title:
			// Sharing needs a non-empty owner name and owner number; otherwise a hint is shown and
			// no message screen opens.
			if(AppSettings.getOwnerName(context) != null && AppSettings.getOwnerName(context).length() != 0
					&& AppSettings.getOwnerNumber(context) != null && AppSettings.getOwnerNumber(context).length() != 0)
			{
				Intent i = new Intent();
				i.setClass(context, MmsCreateActivity.class);

				// prefer the shared contact number, fall back to the own number
				String number = null;
				// The number is the share number if set, else the own number, else null, which is
				// still passed on.
				String share = AppSettings.getShareNumber(context);
				if(share !=null)
				{
					number = share;
				}
				else
				{
					String mine = AppSettings.getOwnNumber(context);
					if(mine != null)
					{
						number = mine;
					}
				}
						

				i.putExtra(MmsCreateActivity.EXTRA_NUMBER, number);
				// The body is the fixed share text followed by the location text.
				i.putExtra(MmsCreateActivity.EXTRA_BODY, getResources().getString(R.string.sms_location_share_body)
						+ ContactHelper.getLocationText(context));
				startActivity(i);
			}
			else
			{
				ToastUtils.show(context, context.getResources().getString(R.string.location_add_to_own_contact));				
			}
			break;

		case R.id.btn_location_action_locate:
			// Marks that the next fix was asked for here. The listener then centres the map and
			// shows the popup once and clears the flag.
			isLocating = true;
			locationClient.requestLocation();
			ToastUtils.show(context, context.getString(R.string.location_action_requesting));
			break;

		// The close image button carries this id.
		case R.id.btn_file_browser_layout_confirm:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除界面标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_location_map);

		context = this;

		actionButton = (Button) findViewById(R.id.layout_setting_two_btn_complete);
		locateButton = (ImageButton) findViewById(R.id.btn_location_action_locate);
		locateButton.setOnClickListener(this);

		headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
		titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
		titleText = (TextView) findViewById(R.id.txt_location_title);
		summaryText = (TextView) findViewById(R.id.layout_location_action_summary_text);

		smsLayout = (RelativeLayout) findViewById(R.id.layout_location_sms_sub_title);
		smsLayout.setOnClickListener(this);

		closeButton = (ImageButton) findViewById(R.id.btn_file_browser_layout_confirm);
		closeButton.setOnClickListener(this);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup_location_map_mode);
		checkedChangeListener = new ModeCheckedChangeListener(this);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);

		// The view in the layout must be a MyLocationMapView for this cast to hold.
		mapView = (MyLocationMapView) findViewById(R.id.location_map_view);

		mapController = mapView.getController();

		mapView.getController().setZoom(14.0f);
		mapView.getController().enableClick(true);
		mapView.setBuiltInZoomControls(true);
		// 构造弹出窗口显示View
		// 并创建PopupOverlay
		popupView = getLayoutInflater().inflate(R.layout.layout_location_mark_popup_overlay, null);
		popupText = (TextView) popupView.findViewById(R.id.location_mark_popup_overlay_text);
		PopupClickListener popListener = new PopupClickListener(this);
		popupOverlay = new PopupOverlay(mapView, popListener);
		// 保留Popupoverlay，供Activity切换时使用
		MyLocationMapView.popupOverlay = popupOverlay;

		// 创建Client
		locationClient = new LocationClient(this);
		// locationData exists before the listener is registered and the client started, yet the
		// listener still checks it for null.
		locationData = new LocationData();
		// 注册监听函数
		locationClient.registerLocationListener(locationListener);

		// 设置参数
		LocationClientOption option = new LocationClientOption();
		// GPS is on, and setScanSpan asks for a fix every 5000 ms, which keeps the overlay moving
		// without the locate button.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		locationClient.setLocOption(option);
		// The client starts before the overlay exists, which is why the listener returns early
		// while locationOverlay is null.
		locationClient.start();

		// 定位图层初始化
		locationOverlay = new LocationOverlay(this, mapView);
		// 设置定位数据
		locationOverlay.setData(locationData);
		// Adding the overlay to the map's overlay list is what gets it drawn.
		mapView.getOverlays().add(locationOverlay);
		// 添加罗盘
		locationOverlay.enableCompass();

		mapView.refresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items allows the menu, but it stays empty.
		return true;
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (locationClient != null)
			locationClient.stop();
		// Set before the map is destroyed, so any fix still delivered is ignored by the listener.
		isPaused = true;
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		MobclickAgent.onPause(this);

		// While paused, the listener drops fixes without touching the map.
		isPaused = true;
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);

		titleText.setTextSize(AppSettings.getTitleTextSize(context));
		summaryText.setTextSize(AppSettings.getTitleTextSize(context));

		// The theme index must be valid for all three background arrays used below.
		int index = AppSettings.getThemeIndex(context);
		smsLayout.setBackgroundResource(AppSettings.itemBackgrounds[index]);

		titleLayout.setBackgroundResource(AppSettings.titleBackgrounds[index]);
		headerLayout.setBackgroundResource(AppSettings.headerBackgrounds[index]);

		// Cleared before mapView.onResume so fixes are applied again.
		isPaused = false;
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	MyLocationMapView mapView = null;
	MapController mapController = null;

	LocationClient locationClient;
	LocationData locationData = null;

	/**
	 * 定位SDK监听函数
	 */
	public LocationListenerImpl locationListener = new LocationListenerImpl(this);

	LocationOverlay locationOverlay = null;

	PopupOverlay popupOverlay = null;
	TextView popupText = null;
	private View popupView = null;

	RadioGroup.OnCheckedChangeListener checkedChangeListener = null;

	RelativeLayout headerLayout;
	RelativeLayout titleLayout;

	RelativeLayout smsLayout;

	Button actionButton;

	Context context;

	ImageButton closeButton;
	ImageButton locateButton;

	TextView titleText;
	TextView summaryText;

	boolean isLocating = false;
	boolean locationEnabled = true;
	boolean isPaused = false;

	/** Each fix moves the own location; a fix asked for with the locate button also centres the map and shows the address. */
	static class LocationListenerImpl implements BDLocationListener {
		private final LocationOverlayDemo activity;

		LocationListenerImpl(LocationOverlayDemo activity) {
			this.activity = activity;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes are dropped while paused or before locationData exists.
			if (location == null || activity.isPaused || activity.locationData == null) {
				return;
			}
			activity.locationData.latitude = location.getLatitude();
			activity.locationData.longitude = location.getLongitude();
			String address = location.getAddrStr();
			// The popup shows the address, or "lat,lng" when the fix has none, e.g. "12.5,45.25".
			activity.popupText.setText(address != null ? address : location.getLatitude() + "," + location.getLongitude());
			// the first fix may come while onCreate still builds the overlay
			if (activity.locationOverlay == null) {
				return;
			}
			activity.locationOverlay.setData(activity.locationData);
			activity.mapView.refresh();
			// Only a fix asked for with the locate button moves the camera and opens the popup.
			if (activity.isLocating) {
				activity.isLocating = false;
				GeoPoint point = activity.locationOverlay.getPoint();
				activity.mapController.animateTo(point);
				activity.popupOverlay.showPopup(activity.popupView, point, 8);
			}
		}
	}

	/** The own location on the map; a tap on it shows the popup with the address. */
	static class LocationOverlay extends MyLocationOverlay {
		private final LocationOverlayDemo activity;

		LocationOverlay(LocationOverlayDemo activity, MapView mapView) {
			super(mapView);
			this.activity = activity;
		}

		GeoPoint getPoint() {
			LocationData data = getMyLocation();
			// Converts degrees to the integer microdegrees GeoPoint takes: 12.5 × 1e6 = 12500000.
			// The cast truncates toward zero.
			return new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6));
		}

		@Override
		protected boolean dispatchTap() {
			// Returning true consumes the tap.
			activity.popupOverlay.showPopup(activity.popupView, getPoint(), 8);
			return true;
		}
	}

	/** The map-mode buttons: plain map or satellite view. */
	static class ModeCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		private final LocationOverlayDemo activity;

		ModeCheckedChangeListener(LocationOverlayDemo activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any checked id other than the satellite button means the plain map.
			activity.mapView.setSatellite(checkedId == R.id.radio_location_map_satellite);
		}
	}

	/** A tap on the address popup closes it. */
	static class PopupClickListener implements com.baidu.mapapi.map.PopupClickListener {
		private final LocationOverlayDemo activity;

		PopupClickListener(LocationOverlayDemo activity) {
			this.activity = activity;
		}

		@Override
		public void onClickedPopup(int index) {
			// A click anywhere on the popup, whatever the index, hides it.
			activity.popupOverlay.hidePop();
		}
	}
}
