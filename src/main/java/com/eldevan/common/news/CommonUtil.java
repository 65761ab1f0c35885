/*
 * Small helpers for the news screens: measuring a string's pixel width at a given text size, and a
 * comparator that orders ChannelModel entries by ascending priority.
 */
package com.eldevan.common.news;

import android.graphics.Paint;

import com.eldevan.common.news.model.ChannelModel;

import java.util.Comparator;

public class CommonUtil {
	/**
	 * 测量文字在指定字号下的宽度
	 * 
	 * @param textSize 字号
	 * @param text 文字
	 * @return 文字宽度
	 */
	public static float getFontWidth(float textSize, String text) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}

	/*
	 * 按优先级升序比较频道。
	 */
	public static final class ComparatorPriority implements Comparator<ChannelModel> {
		@Override
		public int compare(ChannelModel first, ChannelModel second) {
			int result = 0;
			// Equal priorities return 0, so Collections.sort keeps tied channels in their existing
			// order.
			if (first.priority < second.priority)
				result = -1;
			else if (first.priority > second.priority)
				result = 1;
			return result;
		}
	}

}
