/*
 * Activity for choosing a weather city. On start it polls a saved flag every 500 ms until city
 * data has finished loading, then reads the city list on a background thread and shows it. Typing
 * in the box filters that list through WeatherManager, and tapping a row opens WeatherMain for the
 * city unless WeatherManager reports it as already added. The search button fetches weather for
 * the typed name on a worker thread. Every visible change goes through MyEventHandler on the main
 * thread, which reads results that the worker threads left in fields.
 */
package com.eldevan.newscenterlib.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.newscenterlib.R;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public class CityQuery extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes handled by MyEventHandler: the first two switch between the loading view and
     * the city list, the next two show and hide the search spinner, and CODE_FREE_DB drives the
     * poll for loaded city data.
     */
    private static final int HANDLER_CODE_LOADING_START = 0;
    private static final int HANDLER_CODE_LOADING_DONE = 1;
    private static final int CODE_SEARCH_START = 2;
    private static final int CODE_SEARCH_END = 3;
    private static final int CODE_FREE_DB = 4;
    private RepeatButton mDelButton;
    private TextView mSearchResults;
    private ArrayList<String> mCitylist;
    private ListView cityList;
    private Button mSearchButton;
    private ImageView mReflash_img;
    private EditText mCityEdit;
    private LinearLayout mCityDetail;
    private LinearLayout mSearchItem;
    private LinearLayout mSearchLayout;
    /**
     * Loaded in initAnimation, which onCreate calls after initView; CODE_SEARCH_START starts it on
     * the refresh image.
     */
    private Animation mBeatingAnimation = null;
    private TextView mCityName;
    private RelativeLayout mRefreshLayout;
    private LinearLayout.LayoutParams mLinearLp;
    private RelativeLayout mLoading;
    private CityAdapter cityAdapter;
    /**
     * Set by the search thread in onClick and read by the handler only after CODE_SEARCH_END
     * arrives, so the handler sees that search's result.
     */
    private WeatherAttribute mWeather = null;
    /**
     * Taken from the launching intent (0 if absent) and passed unchanged to WeatherMain whenever
     * this screen opens it.
     */
    private int pageIndex = 0;
    /**
     * The handler is created during field initialisation, so it uses the Looper of the thread that
     * builds the activity, and its messages run on the UI thread.
     */
    private MyEventHandler mEventHandler = new MyEventHandler(this);

    /**
     * Static, with only a weak reference to the activity, so delayed poll messages do not keep a
     * destroyed activity alive; once the reference is cleared, messages are dropped.
     */
    private static class MyEventHandler extends Handler {
        private WeakReference<CityQuery> mRef = null;

        public MyEventHandler(CityQuery act) {
            mRef = new WeakReference<CityQuery>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            CityQuery act = mRef.get();
            if (act == null) {
                return;
            }
            switch (msg.what) {
                case HANDLER_CODE_LOADING_START:
                    act.mLoading.setVisibility(View.VISIBLE);
                    act.mCityDetail.setVisibility(View.GONE);
                    break;
                case HANDLER_CODE_LOADING_DONE:
                    act.mLoading.setVisibility(View.GONE);
                    act.mCityDetail.setVisibility(View.VISIBLE);
                    // mCitylist already holds the loaded list here: LoadingCity posts that
                    // assignment before it sends this message, and the handler runs both in the
                    // order they were queued.
                    act.cityAdapter = Objects.requireNonNull(act).new CityAdapter(act, act.mCitylist);
                    act.cityList.setAdapter(act.cityAdapter);
                    break;
                case CODE_SEARCH_START:
                    act.mRefreshLayout.setVisibility(View.VISIBLE);
                    act.mReflash_img.startAnimation(act.mBeatingAnimation);
                    act.mSearchButton.setVisibility(View.GONE);
                    break;
                // mWeather is written on the search thread before this message is sent, so it holds
                // that search's result here.
                case CODE_SEARCH_END:
                    act.mRefreshLayout.setVisibility(View.GONE);
                    act.mReflash_img.clearAnimation();
                    act.mSearchButton.setVisibility(View.VISIBLE);
                    if (act.mWeather != null) {
                        // A non-null code0 counts as a successful lookup. The city name sent on is
                        // the text in the edit box, not a value from the response.
                        if (null != act.mWeather.code0) {
                            Intent intent = new Intent(act, WeatherMain.class);
                            intent.putExtra("cityName", act.mCityEdit.getText().toString());
                            intent.putExtra("pageIndex", act.pageIndex);
                            // With CLEAR_TOP and the finish() below, this query screen closes and
                            // the app returns to a single WeatherMain.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            act.startActivity(intent);
                            act.finish();
                        } else {
                            act.visible();
                        }
                    } else {
                        act.visible();
                    }
                    break;
                case CODE_FREE_DB:
                    // Poll until the city data has finished loading, then fill the list
                    if (1 == NewsSharedPreference.getInstance(act).getWeatherLoadingFinishState()) {
                        // Drops any poll still in the queue so LoadingCity does not run twice.
                        act.mEventHandler.removeMessages(CODE_FREE_DB);
                        act.LoadingCity();
                    } else {
                        // The check repeats at 0, 500, 1000, 1500 ms and so on; if the flag
                        // becomes 1 at 1200 ms, the list loads on the 1500 ms pass.
                        act.mEventHandler.sendEmptyMessage(HANDLER_CODE_LOADING_START);
                        act.mEventHandler.sendEmptyMessageDelayed(CODE_FREE_DB, 500);
                    }
                    break;
            }
        }
    }

    /**
     * Shows the single "no city" row in gray at the list rows' size, used when a search gives
     * nothing usable.
     */
    private void visible() {
        mSearchItem.setVisibility(View.VISIBLE);
        // The size is given in pixels because FontManagerImpl supplies pixel values, which matches
        // the rows in CityAdapter.
        mCityName.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(this).getListGeneralSize());
        mCityName.setTextColor(getResources().getColor(R.color.gray));
        mCityName.setText(getString(R.string.weather_no_city));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.weather_city_query);
        initView();
        initAnimation();
    }

    private void initView() {
        cityList = (ListView) findViewById(R.id.cityquery);
        mCitylist = new ArrayList<String>();
        // The message is only queued here, so it runs after onCreate returns. By then every view
        // that the handler touches has been found.
        mEventHandler.sendEmptyMessage(CODE_FREE_DB);
        cityList.setOnItemClickListener(new CityItemClick());
        mCityEdit = (EditText) findViewById(R.id.query_text);
        mCityEdit.addTextChangedListener(new CityQueryTextChangeListener());
        pageIndex = this.getIntent().getIntExtra("pageIndex", 0);
        mSearchButton = (Button) findViewById(R.id.searchBtn);
        mSearchButton.setOnClickListener(this);
        mDelButton = (RepeatButton) findViewById(R.id.del);
        mDelButton.setOnClickListener(this);
        // While the delete button is held, MyRepeatListener runs every 50 ms and removes one
        // character each time.
        mDelButton.setRepeatListener(new MyRepeatListener(), 50);

        int topBar_height = HeightManager.getInstance(this).getTopBarHeight();
        mLinearLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topBar_height);
        mSearchLayout = (LinearLayout) findViewById(R.id.search_layout);
        mSearchLayout.setLayoutParams(mLinearLp);
        mSearchResults = (TextView) findViewById(R.id.search_results);

        mRefreshLayout = (RelativeLayout) findViewById(R.id.refreshLayout);
        mReflash_img = (ImageView) findViewById(R.id.reflash_img);

        mSearchItem = (LinearLayout) findViewById(R.id.search_item);
        mSearchItem.setVisibility(View.GONE);
        mCityName = (TextView) findViewById(R.id.city_name);
        mCityDetail = (LinearLayout) findViewById(R.id.cityDetail);
        mLoading = (RelativeLayout) findViewById(R.id.loading);
    }

    private void LoadingCity() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CityQuery.this.mEventHandler.sendEmptyMessage(HANDLER_CODE_LOADING_START);
                // Runs on the worker thread with a new list and a null keyword. The result is not
                // written to mCitylist directly.
                final ArrayList<String> list = getCityByKeyword(new ArrayList<String>(), null);
                // Posting the assignment keeps every write to mCitylist on the UI thread, where
                // the TextWatcher also reads and replaces it.
                CityQuery.this.mEventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCitylist = list;
                    }
                });
                CityQuery.this.mEventHandler.sendEmptyMessage(HANDLER_CODE_LOADING_DONE);
            }
        }).start();
    }

    private void initAnimation() {
        mBeatingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading2);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTextSize();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the loading poll so no CODE_FREE_DB message runs after the activity is destroyed.
        mEventHandler.removeMessages(CODE_FREE_DB);
        super.onDestroy();
    }

    public void updateTextSize() {
        FontManagerImpl.getInstance(this).getButtonGeneralSize();
    }

    private ArrayList<String> getCityByKeyword(ArrayList<String> citylist, String keyword) {
        return WeatherManager.getInstance(this).getCityByKeyword(citylist, keyword);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.searchBtn) {
            // A visible refresh layout means a search is running, so further taps are ignored
            // until CODE_SEARCH_END hides it.
            if (mRefreshLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            String cityName = mCityEdit.getText().toString();
            // An empty box starts no search, and the button gives no feedback.
            if (cityName != null && cityName.length() != 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CityQuery.this.mEventHandler.sendEmptyMessage(CODE_SEARCH_START);
                        // The network request runs on this worker thread. Only the handler
                        // messages before and after it touch the UI.
                        mWeather = WeatherHttp.getInstance(CityQuery.this).getWeatherInfo(null, cityName);
                        CityQuery.this.mEventHandler.sendEmptyMessage(CODE_SEARCH_END);
                    }
                }).start();
            }

        } else if (v.getId() == R.id.del) {
            String value = mCityEdit.getText().toString();
            // For "abc" the box becomes "ab". For empty text, substring(0, -1) throws, and the
            // exception is caught here, leaving the box unchanged.
            try {
                value = value.substring(0, value.length() - 1);
                mCityEdit.setText(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class CityItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v,
                                int position, long id) {
            // queryCityName returning true means the city is already added, so the user gets a
            // toast instead of leaving this screen.
            boolean isAdded = WeatherManager.getInstance(CityQuery.this).queryCityName(mCitylist.get(position));
            if (!isAdded) {
                Intent intent = new Intent(CityQuery.this, WeatherMain.class);
                intent.putExtra("cityName", mCitylist.get(position));
                intent.putExtra("pageIndex", pageIndex);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                RuyiToast.show(CityQuery.this, getString(R.string.weather_city_isadded));
            }
        }

    }

    /**
     * Runs the same trimming as the delete click while the button is held, but it checks for empty
     * text first instead of relying on an exception.
     */
    public class MyRepeatListener implements com.eldevan.newscenterlib.weather.RepeatListener {

        @Override
        public void onRepeat(View v, long duration, int repeatcount) {
            String value = mCityEdit.getText().toString();
            if (value == null || value.length() == 0) {
                return;
            }
            value = value.substring(0, value.length() - 1);
            mCityEdit.setText(value);

        }
    }

    class CityQueryTextChangeListener implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The raw text is passed through WeatherManager.StringFilter only when it is
            // non-empty. An empty string is used as the keyword unchanged.
            String keys = s.toString();
            if (keys != null && keys.length() > 0) {
                keys = WeatherManager.StringFilter(keys);
            }
            if (mCitylist == null) {
                return;
            } else {
                // Moves the cursor to the end, so text that the delete button replaces with
                // setText keeps the cursor after the last character.
                mCityEdit.setSelection(mCityEdit.length());
            }
            // With text present, the results header and delete button show and the "no city" row
            // is hidden. With no text, only the header and delete button are hidden.
            if (mCityEdit.length() > 0) {
                mSearchResults.setVisibility(View.VISIBLE);
                mDelButton.setVisibility(View.VISIBLE);
                mSearchItem.setVisibility(View.GONE);
            } else {
                mDelButton.setVisibility(View.GONE);
                mSearchResults.setVisibility(View.GONE);
            }
            // The adapter keeps the list object it was built with, so its rows follow this change
            // only through that same object, and notifyDataSetChanged then redraws them.
            mCitylist.clear();
            mCitylist = getCityByKeyword(mCitylist, keys);
            if (cityAdapter != null) {
                cityAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Shows one city name per row, at the list item height from HeightManager and the list text
     * size from FontManagerImpl.
     */
    class CityAdapter extends BaseAdapter {
        private ArrayList<String> mCitylist;
        private Context mContext;
        private LayoutInflater layoutInflater;
        private AbsListView.LayoutParams params;

        CityAdapter(Context context, ArrayList<String> citylist) {
            this.mContext = context;
            this.mCitylist = citylist;
            this.layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int height = HeightManager.getInstance(mContext).getListItemHeight(true);
            params = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        }

        @Override
        public int getCount() {
            // A null list gives an empty view rather than an exception.
            return mCitylist == null ? 0 : mCitylist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the city name. Click handling reads names
            // from the activity's mCitylist instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewCitylayout viewHolder = null;
            // A new row is inflated, sized and tagged with its holder only when no recycled view
            // is supplied. Recycled rows reuse the holder from their tag and keep their size.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.weather_citylist_item,
                        null);
                viewHolder = new ViewCitylayout();
                viewHolder.name = (TextView) convertView.findViewById(R.id.city_name);
                int listTextSize = FontManagerImpl.getInstance(mContext).getListGeneralSize();
                viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, listTextSize);
                viewHolder.cityItem = (LinearLayout) convertView.findViewById(R.id.provincial_capital_item);
                if (null != viewHolder.cityItem && null != params) {
                    viewHolder.cityItem.setLayoutParams(params);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewCitylayout) convertView.getTag();
            }
            if (mCitylist != null) {
                String city = mCitylist.get(position);
                // A null entry leaves the recycled row showing its previous text.
                if (city != null) {
                    viewHolder.name.setText(city);
                }
            }
            return convertView;
        }

        /**
         * Holds one row's views so getView can find them without repeated findViewById calls.
         */
        private class ViewCitylayout {
            TextView name;
            LinearLayout cityItem;
        }
    }
}
