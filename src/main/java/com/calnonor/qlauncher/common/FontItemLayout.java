/*
 * Builds a reusable RelativeLayout item by inflating font_layout into itself, then exposes setters
 * for its two labels, their pixel text sizes, and its focus image's size and picture. The
 * constructor inflates and then caches the child views, so the setters rely on that order.
 */
package com.calnonor.qlauncher.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonor.qlauncher.R;

public class FontItemLayout extends RelativeLayout {

	private TextView mFontSizeSummary;// 字体个数
	private TextView mFontCrowd;// 字体受众群体
	
	private ImageView mFontImage;// 字体焦点背景
	private LayoutParams mImageParams;// 图片布局

	public FontItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inside the layout editor preview nothing is inflated, so the child fields stay null.
		if (isInEditMode()) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children directly to this layout.
		inflater.inflate(R.layout.font_layout, this);
		initView();
	}

	private void initView() {
		mFontSizeSummary = (TextView) findViewById(R.id.font_model);
		mFontCrowd = (TextView) findViewById(R.id.select_user_scale);
		mFontImage = (ImageView) findViewById(R.id.focused_picture);
		// The cast resolves to RelativeLayout.LayoutParams, so it holds only when
		// focused_picture's parent is a RelativeLayout.
		mImageParams = (LayoutParams) mFontImage.getLayoutParams();
	}

	public void setFontFocusPicture(int ResId) {
		mFontImage.setImageResource(ResId);
	}
	
	// 设定图片大小
	public void setImageParams(int width,int height,int ResId){
		// Mutates the cached params object, then setLayoutParams makes the view request a new
		// layout.
		mImageParams.width = width;
		mImageParams.height = height;
		mFontImage.setLayoutParams(mImageParams);
		setFontFocusPicture(ResId);
	}

	// 设置字体size
	public void setTextFontSize(int number,int crowd) {
		// Sizes are raw pixels, so 30 renders as 30px with no scaling by density or user font
		// preference.
		mFontSizeSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, number);
		mFontCrowd.setTextSize(TypedValue.COMPLEX_UNIT_PX, crowd);
	}
	
	// 随时改变font包的内容
	public void setFontLayoutText(String number,String crowd) {
		mFontSizeSummary.setText(number);
		mFontCrowd.setText(crowd);
	}

}
