/*
 * Builds a JSON array text by hand from a list of articles, one object per article made of
 * stringToHash pairs. articleListToJson walks the list, gets each escaped key and value pair from
 * stringToHash and joins the pairs with commas. Any failure along the way gives null instead of a
 * partial string.
 */
package com.eldevan.common.utils;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;

import java.util.List;
import java.util.Map;

public class StringUtils {

	public static String channelListToJson(Map<String,BaseModel> map) {
		return null;
	}
	/**
	 * Every element must be an ArticleModel. Another type, a null list or element, or a null from
	 * a String getter throws, and the catch returns null for the whole list. An empty list gives
	 * []. Every value comes out as a JSON string, so a read count of 5 is written as
	 * "readCount":"5".
	 */
	public static String articleListToJson(List<BaseModel> list) {
		try {
			
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			for (int i=0;i<list.size();i++) {
				ArticleModel articleModel = (ArticleModel) list.get(i);
				sb.append("{");
				sb.append(stringToHash("articleDesc", articleModel.getArticleDesc())+",");
				sb.append(stringToHash("articleIcon", articleModel.getArticleIcon())+",");
				sb.append(stringToHash("articleLogo", articleModel.getArticleLogo())+",");
				sb.append(stringToHash("attentionCount", articleModel.getAttentionCount())+",");
				sb.append(stringToHash("author", articleModel.getAuthor())+",");
				sb.append(stringToHash("backColor", articleModel.getBackColor())+",");
				sb.append(stringToHash("bizAccountId", articleModel.getBizAccountId())+",");
				sb.append(stringToHash("channelDesc", articleModel.getChannelDesc())+",");
				sb.append(stringToHash("channelIcon", articleModel.getChannelIcon())+",");
				sb.append(stringToHash("channelId", articleModel.getChannelId())+",");
				sb.append(stringToHash("choose", articleModel.getChoose())+",");
				sb.append(stringToHash("createDate", articleModel.getCreateDate())+",");
				sb.append(stringToHash("favorites", articleModel.getFavorites())+",");
				sb.append(stringToHash("id", articleModel.getId())+",");
				sb.append(stringToHash("isRecommend", articleModel.getIsRecommend())+",");
				sb.append(stringToHash("isvalidate", articleModel.getIsvalidate())+",");
				sb.append(stringToHash("link", articleModel.getLink())+",");
				sb.append(stringToHash("mp3", articleModel.getMp3())+",");
				sb.append(stringToHash("name", articleModel.getName())+",");
				sb.append(stringToHash("priority", articleModel.getPriority())+",");
				// These five values are turned into text with "" +, so a null here becomes the
				// text null instead of aborting the list.
				sb.append(stringToHash("readCount", "" + articleModel.getReadCount())+",");
				sb.append(stringToHash("isHot", "" + articleModel.getIsHot())+",");
				sb.append(stringToHash("isShowTag", "" + articleModel.getIsShowTag())+",");
				sb.append(stringToHash("isGeneralize", "" + articleModel.getIsGeneralize())+",");
				sb.append(stringToHash("isTop", "" + articleModel.getIsTop())+",");
				sb.append(stringToHash("title", articleModel.getTitle()));
				sb.append("},");
			}
			// drop the trailing comma, if any, and close the array
			return (list.isEmpty() ? sb.toString() : sb.substring(0, sb.length()-1))+"]";
		} catch (Exception e) {
			return null;
		}
	
	}
	
	/**
	 * Backslashes, double quotes, newlines, carriage returns and tabs in the value are escaped, and
	 * the key is inserted as given. Example: key k with value a"b gives "k":"a\"b". A null value
	 * throws NullPointerException.
	 */
	public static String stringToHash(String key, String value) {
		// Backslashes are escaped first; doing that after the quote step would double the
		// backslash added before each quote.
		value = value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
		return "\"" + key + "\":\"" + value + "\"";
	}
	
	
}
