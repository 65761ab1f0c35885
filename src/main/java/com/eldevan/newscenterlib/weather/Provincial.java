/*
 * Shows the keys of WeatherManager's city data as a province list, titled for adding or replacing
 * a city depending on the EXTRA_ADD flag. onCreate inflates the layout, getView sizes the search
 * bar and builds the adapter, and initTile sets the title and cancel action. Tapping a row opens
 * CityList with the province name, its position and pageIndex, while the search bar opens
 * CityQuery. The pageIndex read from the launching intent is passed to each screen this one opens.
 */
package com.eldevan.newscenterlib.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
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
import com.eldevan.common.widget.TopBarView;
import com.eldevan.newscenterlib.R;

public class Provincial extends BaseActivity implements View.OnClickListener {
	private CityAdapter cityAdapter;
	private RelativeLayout mSearch;
	private ListView cityList;
	/**
	 * Read from the "pageIndex" extra with default 0, and forwarded to CityQuery and CityList.
	 */
	private int pageIndex = 0;
	private TopBarView mTitleLayoutView;
	private RelativeLayout mSearch_layout;
	private ImageView mIcon;
	private TextView mInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weather_city_classify);
		getView();
		initTile();
	}

	private void initTile() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		// EXTRA_ADD defaults to false, so a launch without it gets the replace-city title.
		boolean bIsAddOn = getIntent().getBooleanExtra(WeatherManager.EXTRA_ADD, false);
		if (bIsAddOn) {
			mTitleLayoutView.setTitle(getString(R.string.weather_add_city));
		} else {
			mTitleLayoutView.setTitle(getString(R.string.weather_replace_city));
		}
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
	}

	private void getView() {
		pageIndex = this.getIntent().getIntExtra("pageIndex", 0);
		mIcon = (ImageView) findViewById(R.id.icon);
		mInfo = (TextView) findViewById(R.id.info);
		mSearch_layout = (RelativeLayout) findViewById(R.id.search_layout);
		mSearch_layout.setLayoutParams(HeightManager.getInstance(this).getButtonHeightRParams());
		mInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(this).getGeneralSize());
		mIcon.setLayoutParams(HeightManager.getInstance(this).getButtonIconParams());
		cityList = (ListView) findViewById(R.id.cityquery);
		cityAdapter = new CityAdapter(this);
		cityList.setAdapter(cityAdapter);
		mSearch = (RelativeLayout) findViewById(R.id.search);
		mSearch.setOnClickListener(this);
		cityList.setOnItemClickListener(new CityItemClick());
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void onClick(View v) {
		if (v.getId() == R.id.search) {
			Intent intent = new Intent(this, CityQuery.class);
			intent.putExtra("pageIndex", pageIndex);
			// With CLEAR_TOP, an existing CityQuery in the task has the activities above it
			// finished and receives this intent.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	class CityItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes this activity and returns true so the default handling does not also run;
		// every other key goes to BaseActivity.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class CityAdapter extends BaseAdapter {
		/**
		 * Key set from WeatherManager, held as Object and shown through toString(); null when
		 * there is no data, which leaves the list empty.
		 */
		private Object[] provinces = null;

		private LayoutInflater layoutInflater;
		private AbsListView.LayoutParams params;
		private Context mContext;

		CityAdapter(Context context) {
			mContext = context;
			provinces = WeatherManager.getInstance(Provincial.this).getCitysDatasKeySet();
			// The early return leaves layoutInflater and params null; getCount then returns 0, so
			// getView is not reached.
			if (provinces == null) {
				return;
			}
			layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, HeightManager.getInstance(mContext)
					.getListItemHeight(true));
		}

		public int getCount() {
			if (provinces == null) {
				return 0;
			}
			return provinces.length;
		}

		/**
		 * Returns the position, not the province name.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * position is final so the click listener created below can capture it.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewCitylayout citylayout;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.weather_citylist_item, null);

				citylayout = new ViewCitylayout();
				citylayout.name = (TextView) convertView.findViewById(R.id.city_name);
				citylayout.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				// Province rows keep the arrow and size it through HeightManager, unlike the area
				// rows in County.
				citylayout.arrow.setLayoutParams(HeightManager.getInstance(mContext).getArrowParams());
				citylayout.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						FontManagerImpl.getInstance(mContext).getListGeneralSize());
				citylayout.provincialCapitalItem = (LinearLayout) convertView.findViewById(R.id.provincial_capital_item);
				citylayout.provincialCapitalItem.setLayoutParams(params);
				convertView.setTag(citylayout);
			} else {
				citylayout = (ViewCitylayout) convertView.getTag();
			}
			citylayout.name.setText(provinces[position].toString());

			// Row taps are handled by this listener on the inner layout. It is set again on every
			// call, so a recycled row opens the province it now shows: a row first bound to
			// position 0 and reused for position 12 sends provinces[12].
			citylayout.provincialCapitalItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Provincial.this, CityList.class);
					// CityList receives the province name as "cityName", its index as "position",
					// and pageIndex.
					intent.putExtra("cityName", provinces[position].toString());
					intent.putExtra("position", position);
					intent.putExtra("pageIndex", pageIndex);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewCitylayout {
			TextView name;
			ImageView arrow;
			LinearLayout provincialCapitalItem;
		}
	}

}
