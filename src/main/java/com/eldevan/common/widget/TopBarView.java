/*
 * A title bar whose child sizes all come from one height read from ViewManager. It has a cancel
 * area at the left, an option area at the right, a red-dot indicator, a selectable text area and a
 * title. The two-argument constructor inflates the layout, gets the font manager and runs
 * initView. initView builds and applies the LayoutParams and wires click and long-click handlers
 * that forward to three optional listener fields. The one-argument constructor does none of this,
 * so its child fields stay null. The setters afterwards change the children's visibility, text,
 * images and backgrounds.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;

public class TopBarView extends RelativeLayout {
	private TextView mTitleText;
	private TextView mSelectInfotext;
	private RelativeLayout mCancelLayout;
	private RelativeLayout mOptionLayout;
	private LinearLayout mSelectLayout;
	
	private LayoutParams mCancelLayoutLp;
	private LayoutParams mOptionLayoutLp;
	private LayoutParams mCancelLp;
	private LayoutParams mOptionLp;
	private RelativeLayout mTitleLayout;
	private ImageView mCancelImgBtn;
	private ImageView mOptionImgBtn;
	private ImageView mRedPointImg;
	private LayoutParams mRedPointLP;

	private FontManagerImpl mFontManager;
	private int height = 0;
	
	public TopBarView(Context context) {
		super(context);
		// In the layout editor preview, the view is left empty.
		if (isInEditMode()) {
			return;
		}
	}

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor preview, inflation and setup are skipped.
		if (isInEditMode()) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
       	inflater.inflate(R.layout.widget_topbarlayout, this);
        mFontManager = FontManagerImpl.getInstance(getContext());
		initView();
	}
	
	private void initView(){
		height = ViewManager.getTopBarHeight(getContext());
		// The bar takes LinearLayout params at full width and the computed height, so it expects a
		// LinearLayout parent.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		
		// The option area is a column as wide as the bar is tall, at full height, pinned to the
		// right edge.
		mOptionLayoutLp = new LayoutParams(height, LayoutParams.MATCH_PARENT);
		mOptionLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		// The cancel area is a height-by-height square, centered vertically.
		mCancelLayoutLp = new LayoutParams(height, height);
		mCancelLayoutLp.addRule(CENTER_VERTICAL);

        // Buttons are half the bar height. For example, a height of 96 gives 48 px buttons.
        int btnHeight = height / 2;
        int redPointHeight = height / 4;
		mCancelLp = new LayoutParams(btnHeight, btnHeight);
		mCancelLp.addRule(CENTER_IN_PARENT);
		// Equal top and bottom margins use up the rest of the space: (96 - 48) / 2 = 24 px each.
		mCancelLp.topMargin = (height - btnHeight) / 2;
		mCancelLp.bottomMargin = (height - btnHeight) / 2;
		
		mTitleLayout = (RelativeLayout)findViewById(R.id.title_layout);
		mCancelLayout = (RelativeLayout)findViewById(R.id.cancelLayout);
		mCancelLayout.setLayoutParams(mCancelLayoutLp);
		mCancelLayout.setVisibility(View.VISIBLE);
		
		mCancelImgBtn = (ImageView)findViewById(R.id.cancel);
		mCancelImgBtn.setLayoutParams(mCancelLp);

		mOptionLp = new LayoutParams(btnHeight, btnHeight);
		mOptionLp.addRule(CENTER_IN_PARENT);
		mOptionLayout = (RelativeLayout)findViewById(R.id.optionLayout);
		// The option area starts INVISIBLE, which still reserves its space;
		// setOptionLayoutVisible(true) shows it.
		mOptionLayout.setVisibility(View.INVISIBLE);
		mOptionImgBtn = (ImageView)findViewById(R.id.optionImgBtn);
		// The stored params objects are kept in fields so setOptionLayoutVisible can apply them
		// again.
		mOptionLayout.setLayoutParams(mOptionLayoutLp);
		mOptionImgBtn.setLayoutParams(mOptionLp);

		mRedPointLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mRedPointLP.addRule(ALIGN_PARENT_RIGHT);
        // The red dot's margin is a fifth of the space the button leaves free, by integer
        // division. With height 96, 48 * 1 / 5 = 9 px from the top and the right.
        int redPointMargin = (height - btnHeight) * 1 / 5;
        mRedPointLP.rightMargin = redPointMargin;
        mRedPointLP.topMargin = redPointMargin;
		mRedPointImg = (ImageView)findViewById(R.id.redPointImg);
		mRedPointImg.setLayoutParams(mRedPointLP);

		mSelectLayout = (LinearLayout) findViewById(R.id.SelectLayout);
		mSelectInfotext = (TextView) findViewById(R.id.option_text);
		mSelectInfotext.setVisibility(View.VISIBLE);
		mSelectLayout.setBackgroundResource(R.drawable.cover_selector);
		
		// The image and its surrounding area both forward to the same listener, so a tap anywhere
		// in the area counts.
		mOptionImgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOptionClickListener != null) {
					onOptionClickListener.onOptionClickListener();
				}
			}
		});
		
		mOptionImgBtn.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onOptionOnlongClickListener != null) {
					onOptionOnlongClickListener.onOptionLongClickListener();
				}
				// Returning false leaves the long press unconsumed, so a click can still follow
				// when the finger lifts.
				return false;
			}
		});
		
		mOptionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOptionClickListener != null) {
					onOptionClickListener.onOptionClickListener();
				}
			}
		});
		
		mOptionLayout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onOptionOnlongClickListener != null) {
					onOptionOnlongClickListener.onOptionLongClickListener();
				}
				return false;
			}
		});

		mCancelImgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCancelClickListener != null) {
					onCancelClickListener.onCancelClickListener();
				}
			}
		});
		
		mCancelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCancelClickListener != null) {
					onCancelClickListener.onCancelClickListener();
				}
			}
		});

		// The select text area also triggers the option listener, not a separate one.
		mSelectLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOptionClickListener != null) {
					onOptionClickListener.onOptionClickListener();
				}
			}
		});		
			
		mTitleText = (TextView)findViewById(R.id.title);
		// The title starts white; setTitleColor overrides this.
		mTitleText.setTextColor(Color.WHITE);
	}
	
	public void updateBackgroundResource(int resId){
		mTitleLayout.setBackgroundResource(resId);
	}
	
	public void setTitleBackgroundResource(int resId){
		mTitleText.setBackgroundResource(resId);
	}
	
	public void setTitle(String title){
		// The fixed-height params are applied again on every title change, replacing any params
		// the parent set in the meantime.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		mTitleText.setText(title);
	}
	
	public void setTitle(int resid) {
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		mTitleText.setText(resid);
	}
	
	public void setTitleColor(int color){
		mTitleText.setTextColor(color);
	}

	public void setTitleSize(int size){
		// This overload uses setTextSize(float), which is in scaled sp units. The select text is 5
		// smaller, so 20 gives 20 and 15.
		mTitleText.setTextSize(size);
		mSelectInfotext.setTextSize(size - 5);
	}

	public void setTitleSize() {
		// This overload uses raw pixel sizes from the font manager instead of sp.
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getTitleSize());
		mSelectInfotext.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getTitleButtonSize());
	}
	
	public void setSelectText(String str) {
		mSelectInfotext.setText(str);
	}
	
	public void setSelectColor(int color) {
		mSelectInfotext.setTextColor(color);
	}

	public TextView getTitleTextView(){
		return mTitleText;
	}

	public TextView getOptionTextView(){
		return mSelectInfotext;
	}

	public ImageView getCancelImgBtn(){
		return mCancelImgBtn;
	}

	public ImageView getOptionImgBtn(){
		return mOptionImgBtn;
	}

	public void setCanceLayoutVisible(boolean visible){
		// Uses INVISIBLE rather than GONE, so the hidden area keeps its space and nothing else
		// shifts.
		mCancelLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setOptionLayoutVisible(boolean visible){
		mOptionLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		if(visible){
			// Showing the area applies the stored params again, returning it to the computed size
			// even if other params were set.
			mOptionLayout.setLayoutParams(mOptionLayoutLp);
			mOptionImgBtn.setLayoutParams(mOptionLp);
		}
	}

	public void setSelectLayoutVisible(boolean visible) {
		mSelectLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setOptionTextViewVisible(boolean visible){
		mSelectInfotext.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setCancelLayoutBackgroundRes(int resId){
		mCancelLayout.setBackgroundResource(resId);
	}

	public void setOptionLayoutBackgroundRes(int resId){
		mOptionLayout.setBackgroundResource(resId);
	}

	public void setCancelImageRes(int resId){
		mCancelImgBtn.setImageResource(resId);
	}

	public void setOptionImageRes(int resId){
		mOptionImgBtn.setImageResource(resId);
	}

    public void setRedpointVisibility(int visibility){
        mRedPointImg.setVisibility(visibility);
    }

	public interface OnCancelClickListener {
		void onCancelClickListener();
	}

	public interface setOnCancelListener{
		void CancelListener();
	}

	public interface OnOptionClickListener {
		void onOptionClickListener();
	}

	public interface OnOptionLongClickListener {
		void onOptionLongClickListener();
	}

	/**
	 * These listeners are read at event time; while one is null, its events are ignored.
	 */
	private OnCancelClickListener onCancelClickListener;


	private OnOptionClickListener onOptionClickListener;
	private OnOptionLongClickListener onOptionOnlongClickListener;


	public void setOnCancelListener(OnCancelClickListener listener) {
		this.onCancelClickListener = listener;
	}

	public void setOnOptionListener(OnOptionClickListener listener) {
		this.onOptionClickListener = listener;
	}

	public void setOnOptionLongListener(OnOptionLongClickListener listener) {
		this.onOptionOnlongClickListener = listener;
	}
}
