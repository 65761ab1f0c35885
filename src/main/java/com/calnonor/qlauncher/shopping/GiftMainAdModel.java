/*
 * Turns a JSON array of ad entries into GiftMainAdModel objects and provides a comparator that
 * orders them by priority. getGiftMainAdList hands each element to fillStrategyData, keeps the
 * non-null results in array order, and always returns a list, empty for a null array.
 */
package com.calnonor.qlauncher.shopping;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftMainAdModel {
	public static final int TYPE_SPECIAL = 1;
	public static final int TYPE_IMPORTANT_DIARY = 2;
	public static final int TYPE_WEB_ACTIVITY = 3;
	public static final int TYPE_STRATEGY = 4;
	public static final int TYPE_FUNCTION_GUID = 5;
	public static final int TYPE_READ_ARTICLE = 6;
	public static final int TYPE_CATEGORY = 7;
    /**
     * JSON keys read by fillStrategyData; TAGID maps the "id" key onto tagId.
     */
    public static final String TYPE = "type";
    public static final String TAGID = "id";
    public static final String PRIORITY = "priority";
    public static final String TAGNAME = "tagName";
    public static final String PICTURE = "picture";
    public static final String HTML5 = "html5";
    public int type;
    public int tagId;
    public int priority;
    public String tagName;
    public String picture;
    public String html5;

    public static List<GiftMainAdModel> getGiftMainAdList(JSONArray giftList) {
    	List<GiftMainAdModel> mList = new ArrayList<GiftMainAdModel>();
    	if (giftList == null) {
			return mList;
		}
    	try {
        	int length = giftList.length();
        	// An element that is not an object throws here and ends the loop, so the entries
        	// parsed before it are returned and the rest are dropped; for [valid, "x", valid] the
        	// list holds one model.
        	for (int i = 0; i < length; i++) {
        		GiftMainAdModel model = fillStrategyData(giftList.getJSONObject(i));
        		if(model != null) {
        			mList.add(model);}
			}
        } catch(Exception e){
            e.printStackTrace();
        }
        return mList;
    }
    
    /**
     * If a required field is missing or has the wrong type, the exception is caught and null is
     * returned. html5 is optional and is empty when absent.
     */
    public static GiftMainAdModel fillStrategyData(JSONObject data) {
    	GiftMainAdModel model = new GiftMainAdModel();
        try {
        	model.type = data.getInt(TYPE);
        	model.tagId = data.getInt(TAGID);
        	model.priority = data.getInt(PRIORITY);
        	model.tagName = data.getString(TAGNAME);
        	model.picture = data.getString(PICTURE);
        	model.html5 = data.optString(HTML5);
        } catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return model;
    }
    /**
     * Sorts ascending by priority, so priorities 3, 1, 2 come out as 1, 2, 3; equal priorities
     * compare as 0.
     */
    public static class TypeSort implements Comparator<GiftMainAdModel> {
		@Override
		public int compare(GiftMainAdModel object1, GiftMainAdModel object2) {
			// Comparing rather than subtracting priorities avoids int overflow for values of
			// opposite sign near the limits.
			if(object1.priority > object2.priority)
				return 1;
			else if(object1.priority < object2.priority)
				return -1;
			return 0;
		}
	}
    
}
