/*
 * Lists the areas that WeatherManager returns for the city name carried in the launching intent,
 * and lets the user pick one or open the city search screen. onCreate inflates the layout, then
 * getView reads the intent extras and builds CityAdapter, whose constructor loads the area names
 * into the activity field mCitylist. The item click listener reads that same array by row
 * position. A picked name that WeatherManager does not already report is sent to WeatherMain with
 * the carried pageIndex, otherwise a toast is shown.
 */
package com.eldevan.newscenterlib.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.newscenterlib.R;

public class County extends BaseActivity  implements View.OnClickListener {
	/**
	 * Set by the CityAdapter constructor and read by both the adapter and CityItemClick, so a row
	 * position indexes the same array in both; stays null when WeatherManager has no data, which
	 * leaves the list empty.
	 */
	private String[] mCitylist = null;
	private CityAdapter cityAdapter;
	private RelativeLayout mSearch;
	private ListView cityList;
	/**
	 * Taken from the "cityName" extra; it picks which areas are loaded and becomes the title, and
	 * is null when the extra is absent.
	 */
	private String cityName = "";
	/**
	 * Forwarded unchanged to CityQuery or WeatherMain; 0 when the extra is missing.
	 */
	private int pageIndex = 0;
	private TopBarView mTitleLayoutView; 
	private RelativeLayout mSearch_layout;
	private ImageView mIcon;
	private TextView mInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weather_city_classify);

		getView();
		initTile();
	}


	private void initTile() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
	}

	private void getView() {
		// Extras must be read before the adapter is built, because the CityAdapter constructor
		// looks up areas by cityName.
		pageIndex = this.getIntent().getIntExtra("pageIndex", 0);
		cityName = this.getIntent().getStringExtra("cityName");
		cityList = (ListView) findViewById(R.id.cityquery);

		cityAdapter = new CityAdapter(this);
		cityList.setAdapter(cityAdapter);
		mSearch = (RelativeLayout) findViewById(R.id.search);
		mSearch.setOnClickListener(this);
		cityList.setOnItemClickListener(new CityItemClick());

		mIcon = (ImageView) findViewById(R.id.icon);
		mInfo = (TextView) findViewById(R.id.info);
		mInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(this).getGeneralSize());
		mIcon.setLayoutParams(HeightManager.getInstance(this).getButtonIconParams());
		mSearch_layout = (RelativeLayout) findViewById(R.id.search_layout);
		mSearch_layout.setLayoutParams(HeightManager.getInstance(this).getButtonHeightRParams());
	}


	@Override
	public void onResume() {
		super.onResume();
		// The title is applied here rather than in initTile, so it is set again each time the
		// screen comes back to the foreground.
		mTitleLayoutView.setTitle(cityName);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.search) {
			// The search screen gets only pageIndex, not the current city name.
			startActivity(new Intent(this, CityQuery.class).putExtra("pageIndex", pageIndex));
		}
	}

	class CityItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A true result from queryCityName leads only to the "already added" toast; false
			// opens WeatherMain with the chosen area.
			if (!WeatherManager.getInstance(County.this).queryCityName(
					mCitylist[position])) {
				Intent intent = new Intent(County.this, WeatherMain.class);
				intent.putExtra("cityName", mCitylist[position]);
				intent.putExtra("pageIndex", pageIndex);
				// With CLEAR_TOP, an existing WeatherMain in the task has the activities above it
				// finished and receives this intent; finish() also closes this list.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				RuyiToast
				.show(County.this, getString(R.string.weather_city_isadded));
			}

		}
	}

	class CityAdapter extends BaseAdapter
	{		
		private LayoutInflater layoutInflater; 
		private AbsListView.LayoutParams params;
		private Context mContext;
		CityAdapter(Context context)
		{
			mContext = context;
			// Fills the outer activity's array. On null the constructor returns early and leaves
			// layoutInflater and params null, which only works because getCount then reports 0 and
			// getView is never reached.
			mCitylist = WeatherManager.getInstance(County.this).getAreaDatas(cityName);
			if(mCitylist == null)
			{
				return;
			}
			layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, HeightManager.getInstance(mContext).getListItemHeight(true));
		}

		public int getCount() {
			if(mCitylist == null)
			{
				return 0;
			}
			return mCitylist.length;
		}

		/**
		 * Returns the position, not the area name; names are read from mCitylist instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCitylayout citylayout;
			// Rows are recycled: a new row is inflated and styled once with its views cached in
			// the tag, and later calls only change the text.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.weather_citylist_item, null); 

				citylayout = new ViewCitylayout();
				citylayout.name = (TextView)convertView.findViewById(R.id.city_name);
				citylayout.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl
						.getInstance(mContext).getListGeneralSize());
				citylayout.arrow = (ImageView)convertView.findViewById(R.id.arrow);
				// Area rows hide the arrow, while the province list sizes and shows it.
				citylayout.arrow.setVisibility(View.GONE);
				citylayout.provincialCapitalItem = (LinearLayout)convertView.findViewById(R.id.provincial_capital_item);
				// Every row gets the same height, computed once in the constructor.
				citylayout.provincialCapitalItem.setLayoutParams(params);
				convertView.setTag(citylayout);
			} else {
				citylayout = (ViewCitylayout) convertView.getTag();
			}  
			citylayout.name.setText(mCitylist[position]);
			return convertView; 
		}

		private class ViewCitylayout
		{
			TextView name;
			ImageView arrow;
			LinearLayout provincialCapitalItem;
		}
	}

}
