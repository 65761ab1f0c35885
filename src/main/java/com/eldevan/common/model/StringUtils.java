/*
 * Serializes article and channel models into JSON array text by hand. Each list or map entry
 * becomes one object whose fields are built by stringToHash, so every value, including counts and
 * flags, is written as a quoted string. All three builders follow one pattern: open with "[",
 * append each object followed by ",", drop the final comma, then close with "]".
 */
package com.eldevan.common.model;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class StringUtils{
	/**
	 * 根据文章列表生产json文本
	 */
	public static String articleListToJson(List<BaseModel> list){
		// Example: an empty list leaves only "[", which has no trailing comma, so the result is
		// "[]"; two articles give "[{…},{…}]".
		StringBuffer jsonStr = new StringBuffer();
		jsonStr.append("[");
		for (BaseModel articleModel : list) {
			// Every element must be an ArticleModel, or this cast throws ClassCastException.
			ArticleModel article = (ArticleModel) articleModel;
			jsonStr.append("{");
			jsonStr.append(stringToHash("articleDesc", article.getArticleDesc())+",");
			jsonStr.append(stringToHash("articleIcon", article.getArticleIcon())+",");
			jsonStr.append(stringToHash("articleLogo", article.getArticleLogo())+",");
			jsonStr.append(stringToHash("attentionCount", article.getAttentionCount())+",");
			jsonStr.append(stringToHash("author", article.getAuthor())+",");
			jsonStr.append(stringToHash("backColor", article.getBackColor())+",");
			jsonStr.append(stringToHash("bizAccountId", article.getBizAccountId())+",");
			jsonStr.append(stringToHash("channelDesc", article.getChannelDesc())+",");
			jsonStr.append(stringToHash("channelIcon", article.getChannelIcon())+",");
			jsonStr.append(stringToHash("channelId", article.getChannelId())+",");
			jsonStr.append(stringToHash("choose", article.getChoose())+",");
			jsonStr.append(stringToHash("createDate", article.getCreateDate())+",");
			jsonStr.append(stringToHash("favorites", article.getFavorites())+",");
			jsonStr.append(stringToHash("id", article.getId())+",");
			jsonStr.append(stringToHash("isRecommend", article.getIsRecommend())+",");
			jsonStr.append(stringToHash("isvalidate", article.getIsvalidate())+",");
			jsonStr.append(stringToHash("link", article.getLink())+",");
			jsonStr.append(stringToHash("mp3", article.getMp3())+",");
			jsonStr.append(stringToHash("name", article.getName())+",");
			jsonStr.append(stringToHash("priority", article.getPriority())+",");
			// The read count is turned into text by concatenation, so it too comes out as a quoted
			// string.
			jsonStr.append(stringToHash("readCount", article.getReadCount()+"")+",");
			jsonStr.append(stringToHash("title", article.getTitle()));
			jsonStr.append("},");
		}
		// Only the comma after the last object is removed; the commas between objects stay.
		if (jsonStr.charAt(jsonStr.length()-1) == ',') {
			jsonStr = new StringBuffer(jsonStr.substring(0, jsonStr.length()-1));
		}
		jsonStr.append("]");
		return jsonStr.toString();
	}

	/**
	 * 根据频道列表生产json文本
	 */
	public static String channelListToJson(List<BaseModel> list){
		StringBuffer jsonStr = new StringBuffer();
		jsonStr.append("[");
		for (BaseModel channelModel : list) {
			// Every element must be a ChannelModel, or this cast throws ClassCastException.
			ChannelModel channel = (ChannelModel) channelModel;
			jsonStr.append("{");
			jsonStr.append(stringToHash("id", channel.getId())+",");
			jsonStr.append(stringToHash("channelDesc", channel.getChannelDesc())+",");
			jsonStr.append(stringToHash("name", channel.getName())+",");
			jsonStr.append(stringToHash("channelIcon", channel.getChannelIcon())+",");
			jsonStr.append(stringToHash("attentionCount", channel.getAttenticonCount())+",");
			jsonStr.append(stringToHash("bizAccountId", channel.getBizAccountId())+",");
			jsonStr.append(stringToHash("backColor", channel.getBackColor())+",");
			jsonStr.append(stringToHash("isRecommend", channel.getIsRecommend())+",");
			jsonStr.append(stringToHash("isThirdChannel", channel.getIsThirdChannel())+",");
			jsonStr.append(stringToHash("priority", channel.getPriority())+",");
			jsonStr.append(stringToHash("isvalid", channel.getIsvalid())+",");
			jsonStr.append(stringToHash("accountDesc", channel.getAccountDesc()));
			jsonStr.append("},");
		}
		
		if (jsonStr.charAt(jsonStr.length()-1) == ',') {
			jsonStr = new StringBuffer(jsonStr.substring(0, jsonStr.length()-1));
		}
		jsonStr.append("]");
		
		return jsonStr.toString();
	}
	/**
	 * Produces the same objects as the list version, in the map's key-set iteration order; the map
	 * keys themselves are not written.
	 */
	public static String channelListToJson(Map<String,BaseModel> list){
		StringBuffer jsonStr = new StringBuffer();
		jsonStr.append("[");
		Set<String> keys = list.keySet();
		for(String key:keys){
			ChannelModel channel = (ChannelModel) list.get(key);
			jsonStr.append("{");
			jsonStr.append(stringToHash("id", channel.getId())+",");
			jsonStr.append(stringToHash("channelDesc", channel.getChannelDesc())+",");
			jsonStr.append(stringToHash("name", channel.getName())+",");
			jsonStr.append(stringToHash("channelIcon", channel.getChannelIcon())+",");
			jsonStr.append(stringToHash("attentionCount", channel.getAttenticonCount())+",");
			jsonStr.append(stringToHash("bizAccountId", channel.getBizAccountId())+",");
			jsonStr.append(stringToHash("backColor", channel.getBackColor())+",");
			jsonStr.append(stringToHash("isRecommend", channel.getIsRecommend())+",");
			jsonStr.append(stringToHash("isThirdChannel", channel.getIsThirdChannel())+",");
			jsonStr.append(stringToHash("priority", channel.getPriority())+",");
			jsonStr.append(stringToHash("isvalid", channel.getIsvalid())+",");
			jsonStr.append(stringToHash("accountDesc", channel.getAccountDesc()));
			jsonStr.append("},");
		}
		if (jsonStr.charAt(jsonStr.length()-1) == ',') {
			jsonStr = new StringBuffer(jsonStr.substring(0, jsonStr.length()-1));
		}
		jsonStr.append("]");
		
		return jsonStr.toString();
	}
	
	/**
	 * Emits one "key":"value" pair with backslashes, double quotes, newlines, carriage returns and
	 * tabs escaped. For example, value a"b with key name gives "name":"a\"b". The value must be
	 * non-null.
	 */
	public static String stringToHash(String key,String value){
		// Backslashes are escaped first. If quotes were escaped first, the backslash added before
		// a quote would then be doubled, turning a"b into a\\"b.
		value = value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
		// The key is inserted unescaped, so callers must pass keys without quotes or backslashes.
		return "\""+key+"\":\""+value+"\"";
	}
}
