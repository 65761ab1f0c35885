/*
 * Empty-state view with an image and a tappable text. Tapping the text calls the registered
 * ClickReLoadListener, if there is one. The image is sized from the screen width when the view is
 * built.
 */
package com.eldevan.newscenterlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.newscenterlib.R;

public class NoDataLayout extends RelativeLayout {
	
	private TextView mRefreshUI;
	private ClickReLoadListener reloadListener;
	
	public NoDataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.nodata_layout, this);
		initView(context);
		
	}
	
	private void initView(Context context) {
		mRefreshUI = (TextView) findViewById(R.id.nodata_text);
		ImageView image = (ImageView) findViewById(R.id.nodata_image);
		mRefreshUI.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				FontManagerImpl.getInstance(context).getGeneralHintSize());
		// The image is half the screen wide and 0.8 of that tall: a 1080-pixel screen gives 540 by
		// 432.
		int halfScreenWidth = context.getResources().getDisplayMetrics().widthPixels/2;
		LayoutParams params = (LayoutParams) image.getLayoutParams();
		params.height = (int) (halfScreenWidth * 0.8);
		params.width = halfScreenWidth;
		
		mRefreshUI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, a tap does nothing.
				if (reloadListener != null) {
					reloadListener.reLoad();
				}
			}
		});
	}
	
	/**
	 * 设置点击重新加载监听
	 * @param listener 监听器
	 */
	public void setClickReLoadListener(ClickReLoadListener listener) {
		reloadListener = listener;
	}
	
	/**
	 * 单击重新加载监听器接口
	 */
	public interface ClickReLoadListener {
		/**
		 * Called on the main thread from the text's click handler.
		 */
		public void reLoad();
	}
}
