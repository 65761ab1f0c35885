/*
 * A search bar whose hint cycles through a keyword list and which builds a search URL when its
 * icon is tapped. setData stores a URL template and the keywords, shows the first keyword as the
 * hint and queues the first rotation message. The main-looper handler then queues itself again
 * every keywordsSwitchSpeed ms, while detaching cancels the loop and attaching restarts it. A tap
 * uses the typed text, or the current hint if the box is empty, puts it into the template and
 * passes the result to the listener.
 */
package com.eldevan.common.news.customerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchView extends LinearLayout{
	
	private LinearLayout mSearchLayout;
	private OnSearchClickListener mListener;
	private String mSearchUrl;
	private HeightManager mHeightManager;
	private ImageView mSearchImg;
	private EditText mEditor;
	private List<String> mKeywordsList;
	private Context mContext;
	/**
	 * Delay in milliseconds between hint changes: 5000 is five seconds.
	 */
	private int keywordsSwitchSpeed = 5000;
	/**
	 * The index of the next hint to show. It starts at 0, so the first rotation shows keyword 0
	 * again, the one setData already displayed.
	 */
	private int currentIndex = 0;
	private final int CODE_CHANGED = 2;
	private int mLayoutHeight;
	private boolean isLoadingWeatherData;
	
	public SearchView(Context context) {
		super(context);
		initView(context);
	}
	
	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The pending-message check keeps a re-attach from starting a second rotation loop.
		if (mKeywordsList.size() != 0 && !handler.hasMessages(CODE_CHANGED)) {
			handler.sendEmptyMessageDelayed(CODE_CHANGED, keywordsSwitchSpeed);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the message stops the loop, which would otherwise keep queuing itself while the
		// view is off screen.
		handler.removeMessages(CODE_CHANGED);
		super.onDetachedFromWindow();
	}
	
    private void initView(Context context) {
    	this.mContext = context;
    	mKeywordsList = new ArrayList<String>();
    	mHeightManager = HeightManager.getInstance(mContext);
		mLayoutHeight = (int)HeightManager.getInstance(mContext).getLeleTopbarHeight(
				HeightManager.LELE_MODE.Children);
    	initSearcheView();
    }
	
	public void initSearcheView(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.toutiao_search_view, this);
		mSearchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
		mSearchImg = (ImageView) view.findViewById(R.id.searchImg);
		mEditor = (EditText) view.findViewById(R.id.searchEditor);
		mEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				FontManagerImpl.getInstance(mContext).getLeleLabelsSize(HeightManager.LELE_MODE.Parent) + 10);
		mEditor.addTextChangedListener(watcher);
		mSearchImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String hintText ="";
				// Without a listener a tap does nothing.
				if(mListener != null){
					try {
	                	if(mEditor.getText().toString() == null || mEditor.getText().toString().length() == 0){
		                	// An empty box searches for the hint on show, that is, the keyword
		                	// currently displayed.
		                	String editHint = mEditor.getHint().toString();
		                	hintText = editHint;
	                	}else{
	                		hintText = mEditor.getText().toString();
	                	}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						String replacedUrl = "";
						// Every {searchTerms} placeholder is replaced with the URL-encoded text;
						// "q={searchTerms}" with "rain" gives "q=rain". If
						// setData has not run, mSearchUrl is null, the call throws, and the
						// listener is not called.
						if(hintText == null || hintText.length() == 0){
                            // An empty term just removes the placeholder, so "q={searchTerms}"
                            // becomes "q=".
                            replacedUrl = mSearchUrl.replace("{searchTerms}", "");
                        }else{
                            // URLEncoder turns spaces into "+", so "heavy rain" gives
                            // "q=heavy+rain".
                            replacedUrl = mSearchUrl.replace("{searchTerms}", URLEncoder.encode(hintText, "UTF-8"));
						}
						mListener.OnClickListener(replacedUrl);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * keyword must not be null, since size() is called on it. The first keyword shows at once, and
	 * rotation starts after keywordsSwitchSpeed. Each call replaces any queued message.
	 */
	public void setData(String url, List<String> keyword){
		this.mSearchUrl = url;
		this.mKeywordsList = keyword;
		// With an empty list the hint is left alone and no new message is queued; a loop already
		// running keeps queuing itself but shows nothing.
		if(mKeywordsList.size() != 0){
				try {
					mEditor.setHint(mKeywordsList.get(0));
					handler.removeMessages(CODE_CHANGED);
					handler.sendEmptyMessageDelayed(CODE_CHANGED, keywordsSwitchSpeed);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	// Rotates the editor hint through the keyword list
	private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == CODE_CHANGED){
            	// The guard covers a list shortened by setData: with index 4 and three keywords no
            	// hint is set and the index resets to 0.
            	if(currentIndex < mKeywordsList.size()){
            		mEditor.setHint(mKeywordsList.get(currentIndex));
            	}
            	// The index wraps after the last keyword, so three keywords show in the order 0,
            	// 1, 2, 0.
            	if(currentIndex >= mKeywordsList.size() -1){
            		currentIndex = 0;
            	}else{
            		currentIndex ++;
            	}
            	// Always reschedules itself on the main looper, so rotation continues until the
            	// view is detached.
            	handler.sendEmptyMessageDelayed(CODE_CHANGED, keywordsSwitchSpeed);
            }   
        }
    };
    
    /**
     * search的item点击实现
     *
     */
    public interface OnSearchClickListener{
        public void OnClickListener(String url);
    }

	/**
	 * Replaces any earlier listener; passing null makes taps do nothing.
	 */
	public void setOnSearchClickListener(OnSearchClickListener listener){
	    mListener = listener;
    }
}
