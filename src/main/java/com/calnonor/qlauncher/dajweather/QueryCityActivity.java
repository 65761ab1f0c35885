/*
 * Shows a searchable city list for weather. onCreate fills an ArrayAdapter through CityRepository
 * with no filter letter and binds it to the list. Item clicks, typed text, the back key and the
 * locate key each go to a separate listener object that receives this activity. Those listeners
 * reach the list, adapter and empty layout through the package-visible fields, so onCreate must
 * assign those fields before any input arrives. onResume reapplies the current theme's backgrounds
 * and title text size each time the activity comes back to the front.
 */
package com.calnonor.qlauncher.dajweather;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

public class QueryCityActivity extends Activity {

	ImageButton backButton;
	RelativeLayout emptyLayout;
	ArrayAdapter adapter;
	ListView cityListView;
	
	Context context;
	private RelativeLayout titleBar;
    private LinearLayout rootLayout;
    private TextView titleText;
    
    /**
     * Creates a new CityRepository on every call and returns the adapter that queryCities hands
     * back, so callers must use the returned adapter rather than assume the one passed in was
     * filled in place.
     */
    final ArrayAdapter loadCities(ArrayAdapter adapter,String letter) {
    	CityRepository repository = new CityRepository();
    	return repository.queryCities(this,adapter, letter);
    }
    
    private final int MSG_SEARCH=0;
    private final int MSG_UPDATE=1;
    
    /**
     * Bound to the looper of the thread that builds the activity, which for an activity is the
     * main thread, so the messages it handles may touch views.
     */
    CitySearchHandler handler = new CitySearchHandler(this, Looper.myLooper());

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.query_city);
		
		context = this;
		
		rootLayout = (LinearLayout) findViewById(R.id.rootElement);
		titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleText = (TextView) this.findViewById(R.id.title);
		
		//获取城市
		cityListView = (ListView) findViewById(R.id.cityListview);
		adapter = new ArrayAdapter(this,R.layout.query_city_result);
		// A null letter asks the repository for the unfiltered city list.
		adapter = loadCities(adapter,null);
		cityListView.setAdapter(adapter);
		cityListView.setOnItemClickListener(new CityItemClickListener(this));
		
		EditText searchEditText = (EditText)findViewById(R.id.editText);
		searchEditText.addTextChangedListener(new CitySearchWatcher(this));
		
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new BackClickListener(this));
		
		backButton = (ImageButton) findViewById(R.id.autoLocate);		
		backButton.setOnClickListener(new LocateClickListener(this));
		
		emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		int index = ThemeUtils.getThemeIndex(context);
		//update theme background 0---->
        titleBar.setBackgroundResource(ThemeUtils.titleBarBackgrounds[index]);
        rootLayout.setBackgroundResource(ThemeUtils.rootBackgrounds[index]);
        //update text size 0---->
        titleText.setTextSize(ThemeUtils.getTextSize(context));
	}
}
