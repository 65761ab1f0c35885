/*
 * A GridView whose height is measured with a very large AT_MOST limit, so it takes the full height
 * of all its rows instead of a bounded, scrolling height.
 */
package com.calnonor.qlauncher.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustromGridView extends GridView{ 

	public CustromGridView(Context context) {
		super(context);
	}
	
	public CustromGridView(Context context, AttributeSet attrs) { 
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {    
		// The largest size a MeasureSpec can hold is 30 bits, because the top two bits store the
		// mode, so MAX_VALUE is shifted right by two to fit.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
	    super.onMeasure(widthMeasureSpec, expandSpec);
	} 
	
}
