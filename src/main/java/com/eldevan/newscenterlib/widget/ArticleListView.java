/*
 * Replaces pull gestures with a tappable header and footer on a ListView. A header tap asks the
 * listener to refresh. A footer tap asks it to load more, and then blocks further footer taps
 * until the host calls stopLoadMore. The host sets both texts and can hide the footer.
 */
package com.eldevan.newscenterlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Article list with a "refreshed at" header (tap to refresh) and a "more" footer (tap to load
 * more). refresh holds the last refresh time the list screens share.
 */
public class ArticleListView extends ListView {

	/**
	 * Static, so every list shares one value; nothing in this class reads or writes it.
	 */
	public static String refresh;

	public interface IArticleListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IArticleListViewListener mListener;
	private final TextView mHeader;
	private final TextView mFooter;
	/**
	 * Set by a footer tap and cleared only by stopLoadMore. If the host never calls stopLoadMore,
	 * later footer taps do nothing.
	 */
	private boolean mLoading;

	public ArticleListView(Context context) {
		this(context, null);
	}

	public ArticleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The header has no busy guard: each tap calls onRefresh again, and stopRefresh
				// has nothing to reset.
				if (mListener != null) mListener.onRefresh();
			}
		});
		// Header and footer are added in the constructor, before any adapter is set. The false
		// flag keeps them out of item selection.
		addHeaderView(mHeader, null, false);
		mFooter = new TextView(context);
		mFooter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mListener != null && !mLoading) {
					mLoading = true;
					mListener.onLoadMore();
				}
			}
		});
		addFooterView(mFooter, null, false);
	}

	public void setXListViewListener(IArticleListViewListener l) {
		mListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		// GONE also removes the footer's space in the list, which INVISIBLE would keep.
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeader.setText(time);
	}

	public void setLoadMore(String text) {
		mFooter.setText(text);
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
		mLoading = false;
	}
}
