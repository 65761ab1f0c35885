/*
 * A frame layout around the ListView with id listview, found after inflation. Callers can add a
 * loading view on top with setLoadingView, which ignores null. showLoading and hideLoading have
 * empty bodies, so they change nothing.
 */
package com.calnonor.qlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.calnonor.qlauncher.R;

public class ListViewLayout extends FrameLayout {
	private ListView mListView = null;


	public ListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public ListViewLayout(Context context) {
		super(context);
	}


	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);

	}


	public ListView getListView() {
		return mListView;
	}


	@Override
	protected void onFinishInflate() {
		initView();
	}


	public void setLoadingView(View view, LayoutParams layoutParams) {
		if (view != null) {
			this.addView(view, layoutParams);
		}
	}


	public void showLoading() {
	}


	public void hideLoading() {
	}

}
