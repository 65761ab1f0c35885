/*
 * A search bar that shows a hint text and starts SearchAppActivity when tapped. setData can
 * replace the hint with the first hot word from a list. Layout inflation happens in the
 * constructors, and onFinishInflate repeats it only if the search layout was never found.
 */
package com.calnonor.qlauncher.ruyiMarket.customerView;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.SearchAppActivity;

public class MarketSearchView extends LinearLayout {
	private Context mContext;
	private HeightManager mHeightManager;
	private TextView mSearchInfo;
	private ImageView mSearchImg;
	private LinearLayout mSearchLayout;
	private int mLayoutHeight;
	private boolean isLoadingWeatherData;

	public MarketSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MarketSearchView(Context context) {
		super(context);
		initView(context);
	}

	@Override
	protected void onFinishInflate() {
		// Both constructors already call initView, so this branch runs only if mSearchLayout is
		// still null. Otherwise a second call would inflate the layout into this view again.
		if (mSearchLayout == null) {
			initView(getContext());
		}
		super.onFinishInflate();
	}

	private void initView(Context context) {
		mContext = context;
		mHeightManager = HeightManager.getInstance(context);
		mLayoutHeight = (int) HeightManager.getInstance(mContext).getLeleTopbarHeight(HeightManager.LELE_MODE.Children);
		initSearcheView();
	}

	public void initSearcheView() {
		final FontManagerImpl fontManager = FontManagerImpl.getInstance(mContext);

		View view = LayoutInflater.from(mContext).inflate(R.layout.market_search_view, this);
		mSearchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
		mSearchImg = (ImageView) view.findViewById(R.id.searchImg);
		mSearchInfo = (TextView) view.findViewById(R.id.searchInfo);
		mSearchInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(fontManager.getLeleLabelsSize(HeightManager.LELE_MODE.Parent) + 10));

		// The whole search layout is the click target, and the activity is started from the view's
		// own context with an explicit class.
		mSearchLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, SearchAppActivity.class);
				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * 搜索热词和搜索地址：第一个热词显示在搜索框里。
	 */
	public void setData(String url, java.util.List<String> hotWords) {
		// A null or empty list leaves the current text unchanged, and only the first word is
		// shown, so ["chess", "music"] shows chess.
		if (hotWords != null && hotWords.size() > 0) {
			mSearchInfo.setText(hotWords.get(0));
		}
	}

}
