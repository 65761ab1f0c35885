/*
 * Holds one strategy entry parsed from JSON, along with poster details, and turns JSON arrays of
 * such entries into lists. fillStrategyData builds one model from a JSONObject, and
 * getStrategyList and getStrategyListNew call it for each array element. getStrategyListNew also
 * sets bShowDate and mDateStr on the first entry of each formatted date. The createDate value is
 * treated as seconds: both the date grouping and getIsToday multiply it by 1000 before comparing
 * it with millisecond clocks. The poster fields are filled only through the constructor or
 * setters, never by the parser.
 */
package com.calnonor.qlauncher.shopping;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyModel implements Serializable{
	/**
	 * Fixes the version id of the serialized form; changing it makes previously serialized
	 * instances unreadable by this class.
	 */
	private static final long serialVersionUID = -2855869367409999237L;
	/**
	 * JSON key names read by fillStrategyData. They are public static but not final, so
	 * reassigning one changes what every later parse looks up.
	 */
	public static String STRATEGY_DESCRIPTION = "description";
    public static String STRATEGY_COMMENTCOUNT = "commentCount";
    public static String STRATEGY_SHARECOUNT = "shareCount";
    public static String STRATEGY_CREATEDATE = "createDate";
    public static String STRATEGY_FAVORITECOUNT = "favoriteCount";
    public static String STRATEGY_PICURL = "picture";
    public static String STRATEGY_ID = "strategyId";
    /**
     * Fallback key for the id, used only when an object has no strategyId key.
     */
    public static String STRATEGY_ID_2 = "id";
    public static String STRATEGY_NAME = "title";

    /**
     * Keys for the poster fields. fillStrategyData does not read them, so userJid, userName and
     * userIcon stay null for parsed models.
     */
    public static String USERJID="userJid";
    public static String USERNAME="userName";
    public static String USERICON="userIcon";

    /**
     * Not read by any method of this class.
     */
    public static final String EXTRA_STRATEGY_ID="StrategyId";
    public static final String EXTRA_STRATEGY_MODEL="StrategyModel";

    public String strategyId;
    public String strategyName;
    public int strategyFavoriteCount;
    public String strategyPicUrl;
    public String strategyDescription;
    public long strategyCreateDate;
    public int strategyShareCount;
    public int strategyCommentCount;

	public String userJid;
	public String userName;
	public String userIcon;
    /**
     * Set only by getStrategyListNew. bShowDate marks the first model of each formatted date, and
     * mDateStr then holds that date text; later models on the same date keep mDateStr null.
     */
    public boolean bShowDate;
    public String mDateStr;

    /**
     * Sets every data field, including the poster fields that the JSON parser skips; bShowDate and
     * mDateStr are left at false and null.
     */
    public StrategyModel(String strategyId, String strategyName, int strategyFavoriteCount, String strategyPicUrl, String strategyDescription, long strategyCreateDate, int strategyShareCount, int strategyCommentCount,String userJid,String userName,String userIcon) {
        this.strategyId = strategyId;
        this.strategyName = strategyName;
        this.strategyFavoriteCount = strategyFavoriteCount;
        this.strategyPicUrl = strategyPicUrl;
        this.strategyDescription = strategyDescription;
        this.strategyCreateDate = strategyCreateDate;
        this.strategyShareCount = strategyShareCount;
        this.strategyCommentCount = strategyCommentCount;
		this.userJid = userJid;
		this.userName = userName;
		this.userIcon = userIcon;
    }

    /**
     * Returns an empty list for null input. fillStrategyData always returns a model, even a partly
     * filled one, so every element is added. Only getJSONObject can throw here, and that ends the
     * loop, returning the models built before the failing element.
     */
    public static List<StrategyModel> getStrategyList(JSONArray data){
        List<StrategyModel> list = new ArrayList<StrategyModel>();
        if(data!=null){
            try{
                int len = data.length();
                for(int i=0;i<len;i++){
                    JSONObject object = data.getJSONObject(i);
                    StrategyModel strategyModel = fillStrategyData(object);
                    if(strategyModel!=null){
                        list.add(strategyModel);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Parses like getStrategyList and also groups entries by creation date. Each createDate in
     * seconds is formatted as a day key; the first model with a new key gets bShowDate true and
     * mDateStr set, and later ones get false. Headers follow first appearance in array order,
     * without sorting. The result has one entry: its key is the count of distinct dates and its
     * value is the list. For example, entries on Mon, Mon, Tue give {2=[shown, hidden, shown]}.
     */
    public static HashMap<Integer,List<StrategyModel>> getStrategyListNew(JSONArray data){
        List<StrategyModel> list = new ArrayList<StrategyModel>();
        Map<String,String> map = new HashMap<String, String>();
        HashMap<Integer,List<StrategyModel>> hashMap = new HashMap<Integer, List<StrategyModel>>();
        // E adds the abbreviated weekday in the default locale. The formatter uses the device's
        // default time zone, which can differ from the fixed UTC+8 day that getIsToday uses.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd E");
        if(data!=null){
            try{
                int len = data.length();
                for(int i=0;i<len;i++){
                    JSONObject object = data.getJSONObject(i);
                    StrategyModel strategyModel = fillStrategyData(object);

                    String keyStr = format.format(new Date(strategyModel.strategyCreateDate*1000));
                    if (map.containsKey(keyStr)){
                        strategyModel.bShowDate = false;
                    }else{
                        strategyModel.bShowDate = true;
                        strategyModel.mDateStr = keyStr;
                        map.put(keyStr,keyStr);
                    }

                    if(strategyModel!=null){
                        list.add(strategyModel);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        hashMap.put(map.size(),list);
        return hashMap;
    }

    /**
     * Always returns a new model. Keys are read in order, and the first missing or mistyped one
     * ends parsing, leaving that field and every later one at null or 0. For example, with no
     * favoriteCount key, the id and title are set but the description, date, picture and counts
     * are not.
     */
    public static StrategyModel fillStrategyData(JSONObject object){
        StrategyModel strategyModel = new StrategyModel();
        try{
            // has() chooses the id key. If neither strategyId nor id exists, getString throws and
            // the model keeps only defaults.
            if(object.has(STRATEGY_ID)){
                strategyModel.setStrategyId(object.getString(STRATEGY_ID));
            }else{
                strategyModel.setStrategyId(object.getString(STRATEGY_ID_2));
            }

            strategyModel.setStrategyName(object.getString(STRATEGY_NAME));
            strategyModel.setStrategyFavoriteCount(object.getInt(STRATEGY_FAVORITECOUNT));
            strategyModel.setStrategyDescription(object.getString(STRATEGY_DESCRIPTION));
            strategyModel.setStrategyCreateDate(object.getLong(STRATEGY_CREATEDATE));
            strategyModel.setStrategyPicUrl(object.getString(STRATEGY_PICURL));
            strategyModel.setStrategyShareCount(object.getInt(STRATEGY_SHARECOUNT));
            strategyModel.setStrategyCommentCount(object.getInt(STRATEGY_COMMENTCOUNT));

        }catch (Exception e) {
            e.printStackTrace();
        }
        return strategyModel;
    }

    /**
     * Used by fillStrategyData; all fields start at null, 0 or false.
     */
    public StrategyModel() {
        super();
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public int getStrategyFavoriteCount() {
        return strategyFavoriteCount;
    }

    public void setStrategyFavoriteCount(int strategyFavoriteCount) {
        this.strategyFavoriteCount = strategyFavoriteCount;
    }

    public String getStrategyPicUrl() {
        return strategyPicUrl;
    }

    public void setStrategyPicUrl(String strategyPicUrl) {
        this.strategyPicUrl = strategyPicUrl;
    }

    public String getStrategyDescription() {
        return strategyDescription;
    }

    public void setStrategyDescription(String strategyDescription) {
        this.strategyDescription = strategyDescription;
    }

    public long getStrategyCreateDate() {
        return strategyCreateDate;
    }

    public void setStrategyCreateDate(long strategyCreateDate) {
        this.strategyCreateDate = strategyCreateDate;
    }

    public int getStrategyShareCount() {
        return strategyShareCount;
    }

    public void setStrategyShareCount(int strategyShareCount) {
        this.strategyShareCount = strategyShareCount;
    }

    public int getStrategyCommentCount() {
        return strategyCommentCount;
    }

    public void setStrategyCommentCount(int strategyCommentCount) {
        this.strategyCommentCount = strategyCommentCount;
    }

	public String getUserJid() {
		return userJid;
	}

	public void setUserJid(String userJid) {
		this.userJid = userJid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

    /**
     * Checks this model's createDate; any exception from the static check is turned into false.
     */
    public boolean getIsToday(){
        try{
            return getIsToday(strategyCreateDate);
        }catch(Exception e){
            return false;
        }
    }

    /**
     * True when the timestamp, in seconds, is after a cutoff equal to the start of the current
     * UTC+8 day. At 10:00 UTC the cutoff is 16:00 UTC the day before, so the last 18 hours count.
     * Future timestamps also return true.
     */
    public static boolean getIsToday(long currentDate){
        java.util.Date now = new java.util.Date();
        // start of the current day in UTC+8, in milliseconds
        final long time = ((now.getTime() + 28800000L) - ((now.getTime() + 28800000L) % 86400000L)) - 28800000L;

        // Seconds are scaled to milliseconds to match the cutoff. A timestamp exactly on the
        // cutoff gives 0 and counts as not today.
        return currentDate*1000 - time > 0;
    }

    /**
     * Lists every field on one line, quoting string values.
     */
    @Override
    public String toString() {
        return "StrategyModel{" +
                "strategyId='" + strategyId + '\'' +
                ", strategyName='" + strategyName + '\'' +
                ", strategyFavoriteCount=" + strategyFavoriteCount +
                ", strategyPicUrl='" + strategyPicUrl + '\'' +
                ", strategyDescription='" + strategyDescription + '\'' +
                ", strategyCreateDate=" + strategyCreateDate +
                ", strategyShareCount=" + strategyShareCount +
                ", strategyCommentCount=" + strategyCommentCount +
                ", userJid='" + userJid + '\'' +
                ", userName='" + userName + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", bShowDate=" + bShowDate +
                ", mDateStr='" + mDateStr + '\'' +
                '}';
    }
}
