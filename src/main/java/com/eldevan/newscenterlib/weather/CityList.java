/*
 * Lists the sub-cities of the city named in the launching intent and routes each tap onward. A
 * city that has area data opens County. One without area data opens WeatherMain, or shows a toast
 * if that city is already added. Both the city name and pageIndex are forwarded, and this screen
 * finishes. The search bar opens CityQuery with the same pageIndex.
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

/**
 * 显示城市分类列表,主要为此城市下的详细区市列表
 */
public class CityList extends BaseActivity implements View.OnClickListener {
	private ListView cityList;
	/**
	 * Loaded by the CityAdapter constructor and indexed by position in CityItemClick. It stays
	 * null when WeatherManager has no cities for cityName, and the list is then empty.
	 */
	private String[] mCitylist = null;
	private String cityName = "";
	/**
	 * Read from the intent (default 0) and forwarded unchanged to every activity this screen
	 * starts.
	 */
	private int pageIndex = 0;
	private ImageView mIcon;
	private TextView mInfo;
	private RelativeLayout mSearch;
    private CityAdapter cityAdapter;	
	private TopBarView mTitleLayoutView;
	private RelativeLayout mSearch_layout;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.weather_city_classify);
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

	private void getView(){
		pageIndex = getIntent().getIntExtra("pageIndex", 0);
		mIcon = (ImageView) findViewById(R.id.icon);
		mInfo = (TextView) findViewById(R.id.info);
		// Read before the adapter is built, because the adapter constructor loads the cities for
		// this name.
		cityName = getIntent().getStringExtra("cityName");
		cityList = (ListView)findViewById(R.id.cityquery);
		cityAdapter = new CityAdapter(this);
		cityList.setAdapter(cityAdapter);
		mSearch_layout = (RelativeLayout) findViewById(R.id.search_layout);
		mSearch_layout.setLayoutParams(HeightManager.getInstance(this).getButtonHeightRParams());
		mInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(this).getGeneralSize());
		mIcon.setLayoutParams(HeightManager.getInstance(this).getButtonIconParams());
		mSearch = (RelativeLayout) findViewById(R.id.search);
		mSearch.setOnClickListener(this);
		cityList.setOnItemClickListener(new CityItemClick());
	}
	
	class CityItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// A null area list means the city has no lower-level districts, so the tap ends at
			// WeatherMain instead of County.
			if(WeatherManager.getInstance(CityList.this).getAreaDatas(mCitylist[position]) == null)
			{ 
				//没有下级区县的城市，已添加过则提示
				if(WeatherManager.getInstance(CityList.this).queryCityName(mCitylist[position]))
				{
					RuyiToast.show(CityList.this, getString(R.string.weather_city_isadded));
					return ;
				}
				intent.setClass(CityList.this, WeatherMain.class);
				
			}else{
				intent.setClass(CityList.this, County.class);
			}
			intent.putExtra("cityName", mCitylist[position]);
			intent.putExtra("pageIndex", pageIndex);
			// CLEAR_TOP removes any activities above an existing target in the task, and finish()
			// then drops this list too.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		
	}
	
	class CityAdapter extends BaseAdapter{

		private LayoutInflater layoutInflater;
		private Context mContext;
		private AbsListView.LayoutParams params;
		/**
		 * When there are no cities, the inflater and params stay unset. getCount then returns 0,
		 * so getView never runs and never needs them.
		 */
		CityAdapter(Context context) {
			mCitylist =  WeatherManager.getInstance(context).getCitysDatas(cityName);
			mContext = context;
			if(mCitylist == null)
				return;
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, HeightManager.getInstance(mContext).getListItemHeight(true));
		}

		@Override
		public int getCount() {
			if(mCitylist == null){
				return 0;
			}else{
				return mCitylist.length;
			}
			
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the city name; callers index mCitylist themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int index, View view, ViewGroup arg2) {
			ViewCitylayout citylayout;
			// A new row is inflated, sized and cached in its tag only once; recycled rows reuse
			// the cached views.
			if(view == null){
				view = layoutInflater.inflate(R.layout.weather_citylist_item, null);
				citylayout = new ViewCitylayout();
				citylayout.name =(TextView)view.findViewById(R.id.city_name);
				citylayout.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(mContext).getListGeneralSize());
				citylayout.provincialCapitalItem = (LinearLayout)view.findViewById(R.id.provincial_capital_item);
				citylayout.provincialCapitalItem.setLayoutParams(params);
				citylayout.arrow = (ImageView)view.findViewById(R.id.arrow);
				citylayout.arrow.setLayoutParams(HeightManager.getInstance(mContext).getArrowParams());
				view.setTag(citylayout);
				}else{
				citylayout = (ViewCitylayout) view.getTag(); 
				}
				
				// The arrow appears exactly for cities that have area data, which matches the
				// County branch in CityItemClick.
				if(WeatherManager.getInstance(CityList.this).getAreaDatas(mCitylist[index]) == null)
				{ 
					citylayout.arrow.setVisibility(View.GONE);
				}else{
					citylayout.arrow.setVisibility(View.VISIBLE);
				}
				
				citylayout.name.setText(mCitylist[index]);
				
			return view;
		}
		
		private class ViewCitylayout{
			TextView name;
			LinearLayout provincialCapitalItem;
			ImageView arrow;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The title is applied on every resume from the intent's cityName; getStringExtra gives
		// null when that extra is absent.
		mTitleLayoutView.setTitle(cityName);
	}

	@Override
	public void onClick(View v) {
		// Unlike a list tap, search leaves this activity on the stack.
		if(v.getId() == R.id.search)
		{
			Intent intent = new Intent(this, CityQuery.class);
			intent.putExtra("pageIndex", pageIndex);
			startActivity(intent);
		}
	}

}
