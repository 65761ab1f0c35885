/*
 * Shows a search box whose hint rotates through the keywords supplied by setData, and opens
 * FmbMainActivity with a search URL when the search icon is clicked. A main-looper handler message
 * changes the hint every keywordsSwitchSpeed milliseconds and then reposts itself. setData,
 * onAttachedToWindow and onDetachedFromWindow start and stop that loop. The click reads the typed
 * text or, if the editor is empty, the current hint, UTF-8-encodes it and puts it into the URL
 * template. A text watcher swaps the search icon between its plain and blue images as text appears
 * or clears.
 */
package com.calnonor.qlauncher.news.customerview;

import android.content.Context;
import android.content.Intent;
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

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.browser.fumubang.WebSite;
import com.calnonor.qlauncher.fumubang.FmbMainActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchView extends LinearLayout {

	private Context mContext;

	private LinearLayout mSearchLayout;

	private ImageView mSearchImg;

	private EditText mEditor;

	private boolean isLoadingWeatherData;

	private List<String> mKeywordsList;

	private String mSearchUrl;

	private HeightManager mHeightManager;

	private int mLayoutHeight;

	/**
	 * Delay between hint changes, in milliseconds (5 seconds).
	 */
	private int keywordsSwitchSpeed = 5000;

	private int currentIndex = 0;

	private final int CODE_CHANGED = 2;

	// 轮流把关键字显示为输入框提示
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CODE_CHANGED:
				// The bound check covers a list replaced by a shorter one through setData; the
				// index then wraps to 0 below.
				if (currentIndex < mKeywordsList.size()) {
					mEditor.setHint(mKeywordsList.get(currentIndex));
				}

				// Wraps after the last keyword: with three keywords the index runs 0, 1, 2, 0.
				// With an empty list it stays at 0.
				if (currentIndex >= mKeywordsList.size() - 1) {
					currentIndex = 0;
				} else {
					currentIndex++;
				}

				// The message reschedules itself, so rotation continues until onDetachedFromWindow
				// or setData removes it.
				handler.sendEmptyMessageDelayed(CODE_CHANGED,
						keywordsSwitchSpeed);

				break;

			default:
				break;
			}
		}
	};

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SearchView(Context context) {
		super(context);
		initView(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts rotation after a re-attach; the hasMessages check keeps a second loop from
		// running alongside a pending one.
		if (mKeywordsList.size() != 0 && !handler.hasMessages(CODE_CHANGED)) {
			handler.sendEmptyMessageDelayed(CODE_CHANGED, keywordsSwitchSpeed);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing pending messages stops the main-thread handler from changing the hint of a
		// detached view.
		handler.removeMessages(CODE_CHANGED);
		super.onDetachedFromWindow();
	}

	private void initView(Context context) {
		mContext = context;
		mKeywordsList = new ArrayList<String>();
		mHeightManager = HeightManager.getInstance(mContext);
		mLayoutHeight = (int) HeightManager.getInstance(mContext)
				.getLeleTopbarHeight(HeightManager.LELE_MODE.Children);
		initSearcheView();
	}

	public void initSearcheView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.toutiao_search_view, this);

		mSearchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);

		mSearchImg = (ImageView) view.findViewById(R.id.searchImg);

		mEditor = (EditText) view.findViewById(R.id.searchEditor);
		// Editor text size is the Parent label size plus 10 pixels.
		mEditor.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				FontManagerImpl.getInstance(mContext).getLeleLabelsSize(
						HeightManager.LELE_MODE.Parent) + 10);
		// watcher is set by a field initializer, which runs before the constructor body calls
		// initView, so it is already non-null here.
		mEditor.addTextChangedListener(watcher);

		mSearchImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String keywords = null;

				try {
					// Typed text takes priority, and an empty editor falls back to the hint. A
					// null hint throws here and leaves keywords null, so the URL opens with an
					// empty search term.
					if (mEditor.getText().toString() != null
							&& mEditor.getText().toString().length() != 0) {
						keywords = mEditor.getText().toString();
					} else {
						keywords = mEditor.getHint().toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {

					Intent intent = new Intent();
					intent.setClass(mContext, FmbMainActivity.class);
					if (keywords != null && keywords.length() != 0) {
						// The "{searchTerms}" placeholder is replaced with the URL-encoded keyword. If
						// setData has not been called, mSearchUrl is null; the exception is caught
						// and nothing opens.
						intent.putExtra(WebSite.EXTRA_HTML, mSearchUrl
								.replace("{searchTerms}", URLEncoder.encode(keywords, "UTF-8")));
					} else {
						intent.putExtra(WebSite.EXTRA_HTML, mSearchUrl
								.replace("{searchTerms}", ""));
					}
					mContext.startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// The search icon turns blue whenever the editor holds text and reverts when the
			// editor is emptied.
			if (mEditor != null && mEditor.getText() != null
					&& mEditor.getText().toString() != null
					&& mEditor.getText().toString().length() != 0) {
				mSearchImg.setBackgroundResource(R.drawable.icon_search_news_blue);
			} else {
				mSearchImg.setBackgroundResource(R.drawable.icon_search_news);
			}

		}
	};

	/**
	 * Replaces the URL template and keyword list, shows the first keyword as the hint at once and
	 * restarts the rotation timer; an empty list leaves the current hint and timer unchanged.
	 */
	public void setData(String url, List<String> list) {
		mSearchUrl = url;

		mKeywordsList = list;

		if (mKeywordsList.size() != 0) {
			try {

				mEditor.setHint(mKeywordsList.get(0));

				// Clearing first keeps a second self-rescheduling loop from starting when setData
				// runs while rotation is already active.
				handler.removeMessages(CODE_CHANGED);
				handler.sendEmptyMessageDelayed(CODE_CHANGED,
						keywordsSwitchSpeed);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
