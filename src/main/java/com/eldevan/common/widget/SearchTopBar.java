/*
 * A search title bar made of a back-button area, a divider line and a SearchEditText, all sized
 * from one bar height. initView reads the stored default mode to pick Children or Parent sizing,
 * and takes the title text size and bar height for that mode from FontManagerImpl and
 * HeightManager. It then scales the back icon, the divider and the search field from that height.
 * Taps on the back area go to an optional OnSearchBackListener. Listener, focus and hint calls
 * pass through to the embedded SearchEditText.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

public class SearchTopBar extends LinearLayout {
	private LinearLayout mSearchTopBarLayout = null;
	private SearchEditText mSearchEdit = null;
	private RelativeLayout mSearchBackLayout = null;
	private ImageView mSearchBack = null;
	private TextView mSearchLine = null;
	private Context mContext = null;
	private HeightManager.LELE_MODE mUserMode;

	public SearchTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.search_topbar, this);

		initView();
	}

	private void initView() {
		mSearchTopBarLayout = (LinearLayout) findViewById(R.id.search_top_layout);
		mSearchBackLayout = (RelativeLayout) findViewById(R.id.search_back_bg);
		mSearchBack = (ImageView) findViewById(R.id.search_back);
		mSearchLine = (TextView) findViewById(R.id.search_line);
		mSearchEdit = (SearchEditText) findViewById(R.id.search_edit);

		Resources res = mContext.getResources();
		// Any mode other than MODE_YOUNG falls back to Parent sizing.
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG)
			mUserMode = HeightManager.LELE_MODE.Children;
		else
			mUserMode = HeightManager.LELE_MODE.Parent;

		mSearchLine.setBackgroundColor(Color.parseColor("#484d54"));
		mSearchTopBarLayout.setBackgroundColor(res.getColor(R.color.parent_color_black_title));

		int textSize = FontManagerImpl.getInstance(mContext).getLeleTitleSize(mUserMode);
		int topbarHeight = (int) HeightManager.getInstance(mContext)
				.getLeleTopbarHeight(mUserMode);
		// All sizes come from the bar height, truncated. At 100 px, the back icon is 45x45, the
		// divider is 50 tall and the search field is 80. The field's left icon then becomes 58 by
		// its own 73% rule.
		int iconSize = (int) (topbarHeight * 0.45);
		mSearchTopBarLayout.getLayoutParams().height = topbarHeight;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSearchBack
				.getLayoutParams();
		lp.height = iconSize;
		lp.width = iconSize;
		mSearchLine.getLayoutParams().height = (int) (topbarHeight * 0.5);
		// Passing false squares the left icon and clears its background. That is why the drawable
		// is applied in the next line, after this call, and not before it.
		mSearchEdit.setSearchEditTextHeiht((int) (topbarHeight * 0.8), false);
		mSearchEdit.setLeftBackground(R.drawable.icon_tital_searching_pressed);
		mSearchEdit.setEditTextSize(textSize);

		// The listener is read at tap time, so setSearchBackListener may be called after
		// construction; while it is null, taps do nothing.
		mSearchBackLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBackListener != null) {
					mBackListener.onSearchBack();
				}
			}
		});
	}

	public interface OnSearchBackListener {
		public void onSearchBack();
	}

	private OnSearchBackListener mBackListener = null;

	public void setSearchBackListener(OnSearchBackListener listener) {
		mBackListener = listener;
	}

	public void setSearchEditTextChangedListener(
			SearchEditText.OnTextChangedListener listener) {
		mSearchEdit.setOnAfterTextChangedListener(listener);
	}

	public void setSearchTopBarBackground(int resid) {
		mSearchTopBarLayout.setBackgroundResource(resid);
	}

	public void setBackIcon(int resid) {
		mSearchBack.setBackgroundResource(resid);
	}

	public void setBackLayoutBackground(int resid) {
		mSearchBackLayout.setBackgroundResource(resid);
	}

	/**
	 * Delegates to the search field, which requests focus and shows the soft keyboard.
	 */
	public void getFocus() {
		if (mSearchEdit != null) {
			mSearchEdit.getFocus();
		}
	}

	/**
	 * Delegates to the search field, which also clears its text, not only the keyboard.
	 */
	public void removeFocus() {
		if (mSearchEdit != null) {
			mSearchEdit.removeFocus();
		}
	}

	public void setHint(int resid) {
		if (mSearchEdit != null) {
			mSearchEdit.setHint(resid);
		}
	}
}
