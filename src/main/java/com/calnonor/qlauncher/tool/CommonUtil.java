/*
 * Holds two small helpers: the drawn width of a string at a given text size, and an
 * ascending-priority ordering for ChannelModel.
 */
package com.calnonor.qlauncher.tool;

import android.graphics.Paint;

import com.eldevan.common.news.model.ChannelModel;

import java.util.Comparator;

public class CommonUtil {

	/**
	 * set text content width
	 * 
	 * @param fontSize
	 * @param str
	 * @return
	 */
	public static float getFontWidth(float fontSize, String str) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		return paint.measureText(str);
	}
	
	public static final class ComparatorPriority implements Comparator<ChannelModel> {  
		  
	    @Override
	    public int compare(ChannelModel p1, ChannelModel p2) {  
	        // Lower priority values sort first; equal values give 0.
	        return p1.priority < p2.priority ? -1 : p1.priority > p2.priority ? 1 : 0;
	    } 
	}
	
}
