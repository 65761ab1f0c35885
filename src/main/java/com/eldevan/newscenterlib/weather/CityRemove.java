/*
 * Lets the user remove saved weather cities and toggle use of the current location. The city list
 * comes from WeatherManager.getConversionList as RemoveOneCity entries. A tap on a row or its
 * remove icon opens a confirm dialog. Confirming deletes the stored record by the entry's
 * pageIndex, drops the entry and refreshes the list, and sends a broadcast once the list is empty.
 * Back, cancel and OK each return to WeatherMain with an empty cityName, the incoming pageIndex
 * and CLEAR_TOP.
 */
package com.eldevan.newscenterlib.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.newscenterlib.R;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;

import java.util.List;

/**
 * 删除城市列表中的城市
 *
 */

public class CityRemove extends Activity implements View.OnClickListener {
	/**
	 * Shared with CityAdapter, which reads it directly for counts, names and removals.
	 */
	private List<RemoveOneCity> mCitylist;
	private ListView mListCity;
	
	private CityAdapter cityAdapter;
	
	private RelativeLayout mLocationOnOff;
	private ImageView mOnOff;
	private TextView mCurrentPosition;
	private TextView mCityName;
	private TopBarView mTitleLayoutView;
	private LinearLayout mBottomBarLayout;
	private LinearLayout mOk;
	private TextView mInfo;
	/**
	 * Overwritten for each newly inflated row; it points at that row's own layout params.
	 */
	private LinearLayout.LayoutParams mparams;
	
	private FontManagerImpl mFontManager;
	private HeightManager mHeightManager;
	private int mTextSize;
	private WeatherManager mWeatherManager;
	/**
	 * Read from the intent (default 0) and returned to WeatherMain on every exit path.
	 */
	private int pageIndex = 0;
	private String cityName = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_remove_city);
		
		mWeatherManager = WeatherManager.getInstance(this);
		mFontManager = FontManagerImpl.getInstance(this);
		mHeightManager = HeightManager.getInstance(this);
		initTitle();
		// Must run before getView, which builds the adapter whose getCount reads mCitylist.
		queryCity();
		getView();
		// List rows are built during layout, after onCreate returns, so mTextSize is already set
		// when getView uses it.
		mTextSize = mFontManager.getListGeneralSize();
	}
	private void queryCity() {
		mCitylist = mWeatherManager.getConversionList();
	}
	
	private void initTitle(){
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setTitle(getString(R.string.weather_remove_city));
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			@Override
			public void onCancelClickListener() {
				Intent intent = new Intent(CityRemove.this, WeatherMain.class);
				intent.putExtra("cityName", "");
				intent.putExtra("pageIndex", pageIndex);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
	
	private void getView(){
		// The stored location name; when it is null, the placeholder string is shown instead.
		cityName = NewsSharedPreference.getInstance(this).getWeatherLocation();
		pageIndex = getIntent().getIntExtra("pageIndex", 0);
		mLocationOnOff = (RelativeLayout) findViewById(R.id.location_on_off);
		mOnOff = (ImageView) findViewById(R.id.on_off);
		int drawableID = R.drawable.weather_icon_switch_off;
		// The switch icon mirrors the current value of mWeatherManager.isLocation().
		if(mWeatherManager.isLocation()){
			drawableID = R.drawable.weather_icon_switch_on;
		}else{
			drawableID = R.drawable.weather_icon_switch_off;
		}
		mOnOff.setBackgroundResource(drawableID);
		mOnOff.setLayoutParams(mHeightManager.getSwitchParams());
		mCurrentPosition = (TextView) findViewById(R.id.current_position);
		mCityName = (TextView) findViewById(R.id.city_name);
		if(cityName==null){
			mCityName.setText(getString(R.string.weather_remove_unknown));
		}else{
			mCityName.setText(cityName);
		}
		mLocationOnOff.setOnClickListener(this);
		mOnOff.setOnClickListener(this);
		mCurrentPosition.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralSize());
		mCityName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralHintSize());
		
		mBottomBarLayout = (LinearLayout) findViewById(R.id.bottomBarLayout);
		mBottomBarLayout.setLayoutParams(HeightManager.getInstance(this).getButtonHeightRParams());
		mOk = (LinearLayout) findViewById(R.id.ok);
		mOk.setOnClickListener(this);
		mInfo = (TextView) findViewById(R.id.info);
		mInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getButtonGeneralSize());
		mListCity = (ListView)findViewById(R.id.list_city);
		cityAdapter = new CityAdapter(this);
		mListCity.setAdapter(cityAdapter);
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(CityRemove.this, WeatherMain.class);
		intent.putExtra("cityName", "");
		intent.putExtra("pageIndex", pageIndex);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);	
		// The WeatherMain start goes out before super finishes this activity.
		super.onBackPressed();
	}
	
	@Override
	protected void onResume(){
		super.onResume();

	}
 
	class CityAdapter extends BaseAdapter{
		private LayoutInflater layoutInflater;
		/**
		 * One params object from HeightManager is set on the remove icon of every row, and each
		 * inflation sets its rightMargin to 10 again.
		 */
		LinearLayout.LayoutParams params;
		CityAdapter(Context context){
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			params = HeightManager.getInstance(CityRemove.this).getCheckBoxLParams();
		}
		@Override
		public int getCount() {
			return mCitylist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int index, View view, ViewGroup parent) {
			ViewCitylayout citylayout;
			if(view == null){
				view = layoutInflater.inflate(R.layout.weather_remove_city_item, null);
				citylayout = new ViewCitylayout();
				citylayout.name =(TextView)view.findViewById(R.id.city_name);
				citylayout.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				citylayout.provincialCapitalItem = (LinearLayout)view.findViewById(R.id.provincial_capital_item);
				// The row's existing layout params are edited in place rather than passed back
				// through setLayoutParams.
				mparams = (LinearLayout.LayoutParams) citylayout.provincialCapitalItem.getLayoutParams();
				mparams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				mparams.height = HeightManager.getInstance(CityRemove.this).getListItemHeight(true);
				citylayout.remove = (ImageView)view.findViewById(R.id.remove);
				params.rightMargin = 10;
				citylayout.remove.setLayoutParams(params);
				view.setTag(citylayout);
				}else{
				citylayout = (ViewCitylayout) view.getTag(); 
				}
			
			citylayout.name.setText(mCitylist.get(index).cityName);
			
			// Listeners are rebound on every call, so a recycled row acts on its current index
			// rather than the one it was first built for.
			citylayout.remove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					menuOption(index);
				}
				
			});
			
			citylayout.provincialCapitalItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					menuOption(index);
				}
				
			});
			
			return view;
		}
		private class ViewCitylayout{
			TextView name;
			LinearLayout provincialCapitalItem;
			ImageView remove;
		}
		
		private CommonConfirmDialog mConfirmRemoveDlg;
		private void menuOption(final int index) {
			// Returns early while a dialog is showing, so repeated taps cannot stack dialogs.
			if (mConfirmRemoveDlg != null && mConfirmRemoveDlg.isShowing()) {
				return;
			}
			mConfirmRemoveDlg = new CommonConfirmDialog(CityRemove.this);
			mConfirmRemoveDlg.setTitleTip(R.string.weather_remove_city);
			mConfirmRemoveDlg.setContent(getString(R.string.save) + getString(R.string.weather_remove_city) + mCitylist.get(index).cityName);
			mConfirmRemoveDlg.setBtnStr("移除");
			mConfirmRemoveDlg.setButtonBackground(R.drawable.dialog_warning_selector);
			mConfirmRemoveDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

				@Override
				public void onConfirm() {
					mConfirmRemoveDlg.dismiss();
					// The record is deleted by the entry's pageIndex, while the list entry is
					// removed by position. With rows A (pageIndex 0) and B (pageIndex 2),
					// confirming B deletes record 2 and removes index 1.
					mWeatherManager.deleteWeatherRecord(mCitylist.get(index).pageIndex);
					mCitylist.remove(index);
					CityAdapter.this.notifyDataSetChanged();
					// The broadcast goes out only when the last city is removed.
					if(mCitylist.size() == 0){
						Intent intent = new Intent();
						intent.setAction("com.calnonor.qlauncher.weatherupdate.sucess");
						sendBroadcast(intent);
					}
				}
				
			});
			mConfirmRemoveDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {

				@Override
				public void onCancel() {
					mConfirmRemoveDlg.dismiss();
				}
				
			});
			mConfirmRemoveDlg.display();
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping either the switch row or its image toggles the location setting.
		if(v.getId() == R.id.location_on_off || v.getId() == R.id.on_off){
			updateOnOff();
		}else if(v.getId() == R.id.ok){
			Intent intent = new Intent(CityRemove.this, WeatherMain.class);
			intent.putExtra("cityName", "");
			intent.putExtra("pageIndex", pageIndex);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);	
			finish();
		}
	}
	
	private void updateOnOff() {
		// Flips on the current isLocation() value. It stores 0 for off or 1 for on and sets the
		// matching icon directly.
		if(mWeatherManager.isLocation()){
			mOnOff.setBackgroundResource(R.drawable.weather_icon_switch_off);
			NewsSharedPreference.getInstance(this).saveWeatherLocationUsedState(0);
		}else{
			mOnOff.setBackgroundResource(R.drawable.weather_icon_switch_on);
			NewsSharedPreference.getInstance(this).saveWeatherLocationUsedState(1);
		}
	}
	
	/**
	 * One list entry: the name shown and the pageIndex passed to deleteWeatherRecord, defaulting
	 * to "" and 0.
	 */
	public static class RemoveOneCity{
		public String cityName = "";
		public int pageIndex = 0;
	}
}
