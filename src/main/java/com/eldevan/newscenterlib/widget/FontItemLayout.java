/*
 * Custom row for one font-size choice. It inflates font_layout into itself and has setters for a
 * summary line, a target-group line, their pixel text sizes, and a highlight image with its size.
 * The view references are found once in initView, so the setters work only on a layout built
 * outside edit mode.
 */
package com.eldevan.newscenterlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.newscenterlib.R;

/**
 * 字体item视图layout
 */
public class FontItemLayout extends RelativeLayout {
	
	private TextView mFontSizeSummary;
	private TextView mFontCrowd;
	private ImageView mFontImage;
	private LayoutParams mImageParams;

	public FontItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor inflation is skipped, which leaves every view field null.
		if (isInEditMode()) return;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.font_layout, this);
		initView();
	}
	
	private void initView() {
		mFontSizeSummary = (TextView) findViewById(R.id.font_model);
		mFontCrowd = (TextView) findViewById(R.id.select_user_scale);
		mFontImage = (ImageView) findViewById(R.id.focused_picture);
		// The image's own params object is kept so that setImageParams can edit it and apply it
		// again.
		mImageParams = (LayoutParams) mFontImage.getLayoutParams();
	}
	
	/**
	 * 设置高亮图片
	 * @param resID 资源id
	 */
	public void setFontFocusPicture(int resID) {
		mFontImage.setImageResource(resID);
	}
	
	/**
	 * 对视图中的图片进行参数调整
	 * @param width 宽度
	 * @param height 高度
	 * @param resID 图片资源id
	 */
	public void setImageParams(int width, int height, int resID) {
		mImageParams.width = width;
		mImageParams.height = height;
		// Setting the edited params again makes the view lay out at the new width and height.
		mFontImage.setLayoutParams(mImageParams);
		setFontFocusPicture(resID);
	}
	
    /**
     * 设置视图中文字大小
     * @param summarySize 摘要文字大小
     * @param crowdSize 适合人群文字大小
     */
    public void setTextFontSize(int summarySize, int crowdSize) {
    	// Both sizes are raw pixels, not scaled units.
    	mFontSizeSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, summarySize);
    	mFontCrowd.setTextSize(TypedValue.COMPLEX_UNIT_PX, crowdSize);
    }
    
    /**
     * 设置视图中显示的文字
     * @param summary 摘要文字
     * @param crowd 适合人群
     */
    public void setFontLayoutText(String summary, String crowd) {
    	mFontSizeSummary.setText(summary);
    	mFontCrowd.setText(crowd);
    }
}
