/*
 * Serves as one catch-all record for several JSON shapes: item reviews, per-gift favourite and
 * sales counts, main category tags, and product listings. Each shape has its own key constants and
 * fields, and each static parser fills only its own subset, leaving the other fields null or 0.
 * The list parsers share one pattern. They return an empty list for null or empty input; otherwise
 * they build one new model per element inside a single try around the whole loop. The first
 * missing or mistyped key therefore stops the scan, and only the models added before it are kept.
 * The single-object parsers instead always return a model, filled up to the first failing key.
 */
package com.calnonor.qlauncher.shopping;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only the implicit no-argument constructor. Every field is public and mutable, so callers may
 * set fields directly as well as through the setters.
 */
public class TheOldManGiftModel {
    /**
     * 礼物评价
     */
    public String feedback;
    /**
     * JSON key read only by getGiftValues, which pairs each review with the reviewer's nick from
     * the NICK key.
     */
    public static final String FEEDBACK = "feedback";
    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    /**
     * 礼物统计
     */
    public static final String GIFTID = "giftId";
    /**
     * Keys read by parseGiftInfo. The three values are read with getString into String fields, so
     * any arithmetic on the counts needs a parse by the caller.
     */
    public static final String FAVORITECOUNT = "favoriteCount";
    public static final String SALESCOUNT  = "salesCount";
    public String giftId;
    public String favoriteCount;
    public String salesCount;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(String salesCount) {
        this.salesCount = salesCount;
    }



    /**
     * 主分类
     */
    public static final String BCID = "bcId";
    /**
     * TOTALBCID is not read by any parser in this class, so totalBcId is set only through
     * setTotalBcId. TAGID is the camel-case "tagId" key used by getParentTagList, while TAG_ID
     * below is "tag_id", which getTheOldManGiftList reads into the separate tag_id field.
     */
    public static final String TOTALBCID = "totalBcId";
    public static final String TAGID = "tagId";
    public static final String NAME = "name";
    public static final String ICON = "icon";
    public static final String TYPE = "type";
    public static final String HTML5 = "html5";

    /**
     * 礼物主分类model
     */
    public String bcId;
    public String totalBcId;
    public String tagId;
    public String name;
    public String icon;
    public String type;
    public String html5;
    /**
     * Filled by getParentTagList from the TAG_NAME key, which is declared with the product keys
     * below rather than with the category keys above.
     */
    public String tagName;

    public String getBcId() {
        return bcId;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHtml5() {
        return html5;
    }

    public void setHtml5(String html5) {
        this.html5 = html5;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTotalBcId() {
        return totalBcId;
    }

    public void setTotalBcId(String totalBcId) {
        this.totalBcId = totalBcId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * 小分类类目
     */
    public static final String CID = "cid";
    /**
     * LOCATION names a nested object. parseGiftModel looks it up to read both CITY and STATE, so a
     * missing location object stops that parse before city is set.
     */
    public static final String LOCATION = "location";
    public static final String CITY = "city";
    public static final String STATE = "state";
    public static final String ISTK  = "istk";
    public static final String MALL  = "mall";
    public static final String NICK  = "nick";
    public static final String OPEN_AUCTION_IID  = "open_auction_iid";
    public static final String OPEN_ID  = "open_id";
    public static final String PRICE_WAP  = "price_wap";
    public static final String TAG_NAME  = "tagName";
    public static final String PIC_URL  = "pic_url";
    /**
     * The four price-time keys have no reader in this class, so the matching fields stay null
     * unless set by hand; the same holds for TK_RATE and tk_rate.
     */
    public static final String PRICE_START_TIME  = "price_start_time";
    public static final String PRICE_END_TIME  = "price_end_time";
    public static final String PRICE_WAP_START_TIME  = "price_wap_start_time";
    public static final String PRICE_WAP_END_TIME  = "price_wap_end_time";
    public static final String RESERVE_PRICE  = "reserve_price";
    public static final String TK_RATE  = "tk_rate";
    public static final String DISCOUNT_PRICE  = "discount_price";
    public static final String PICS = "pics";
    public static final String OPEN_IID  = "open_iid";
    public static final String TITLE  = "title";
    public static final String PRICE  = "price";
    public static final String PROPERTIES_AND_VALUES  = "properties_and_values";
    public static final String SHOP_TYPE  = "shop_type";
    public static final String TAG_ID  = "tag_id";
    public static final String JU_ITEM  = "ju_item";
    public static final String POST_FEE = "post_fee";
    public static final String SHOP_NAME = "shop_name";


    /**
     * 礼物小分类model
     */
    public  String cid;
    public  String city;
    public  String state;
    public  String istk;
    public  String mall;
    public  String nick;
    public  String open_auction_iid;
    public  String open_id;
    public  String price_wap;
    public  String pic_url;
    public  String price_start_time;
    public  String price_end_time;
    public  String price_wap_start_time;
    public  String price_wap_end_time;
    /**
     * reserve_price, price and post_fee are read with getDouble into doubles, and tk_rate is a
     * double with no reader here. discount_price and price_wap are read with getString and kept as
     * text, so comparing the two groups needs a parse.
     */
    public  double reserve_price;
    public  double tk_rate;
    public  String discount_price;
    public  String pics;
    public  double price;
    public  String title;
    public  String shop_name;
    public  String shop_type;
    public  String tag_id;
    public  String open_iid;
    public String properties_and_values;
    public String ju_item;
    public double post_fee;

    public String getJu_item() {
        return ju_item;
    }

    public void setJu_item(String ju_item) {
        this.ju_item = ju_item;
    }

    public double getPost_fee() {
        return post_fee;
    }

    public void setPost_fee(double post_fee) {
        this.post_fee = post_fee;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String istk() {
        return istk;
    }

    public void setIstk(String istk) {
        this.istk = istk;
    }

    public String getMall() {
        return mall;
    }

    public void setMall(String mall) {
        this.mall = mall;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getOpen_auction_iid() {
        return open_auction_iid;
    }

    public void setOpen_auction_iid(String open_auction_iid) {
        this.open_auction_iid = open_auction_iid;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getPrice_end_time() {
        return price_end_time;
    }

    public void setPrice_end_time(String price_end_time) {
        this.price_end_time = price_end_time;
    }

    public String getPrice_start_time() {
        return price_start_time;
    }

    public void setPrice_start_time(String price_start_time) {
        this.price_start_time = price_start_time;
    }

    public String getPrice_wap() {
        return price_wap;
    }

    public void setPrice_wap(String price_wap) {
        this.price_wap = price_wap;
    }

    public String getPrice_wap_end_time() {
        return price_wap_end_time;
    }

    public void setPrice_wap_end_time(String price_wap_end_time) {
        this.price_wap_end_time = price_wap_end_time;
    }

    public String getPrice_wap_start_time() {
        return price_wap_start_time;
    }

    public void setPrice_wap_start_time(String price_wap_start_time) {
        this.price_wap_start_time = price_wap_start_time;
    }

    public double getReserve_price() {
        return reserve_price;
    }

    public void setReserve_price(double reserve_price) {
        this.reserve_price = reserve_price;
    }

    public double getTk_rate() {
        return tk_rate;
    }

    public void setTk_rate(double tk_rate) {
        this.tk_rate = tk_rate;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getOpen_iid() {
        return open_iid;
    }

    public void setOpen_iid(String open_iid) {
        this.open_iid = open_iid;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getProperties_and_values() {
        return properties_and_values;
    }

    public void setProperties_and_values(String properties_and_values) {
        this.properties_and_values = properties_and_values;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    /**
     * Returns the JSON key name "discount_price", not an item's price; the instance value comes
     * from getDiscount_price.
     */
    public static String getDiscountPrice (){
        return DISCOUNT_PRICE;
    }

    /**
     * Parses a product list in which each element must carry all nine keys read below. list.add
     * runs only after every setter succeeds, so a failing element is never half added. For
     * example, if five elements arrive and the third lacks pics, the first two models are returned
     * and the rest are dropped.
     */
    public static List<TheOldManGiftModel> getTheOldManGiftList(JSONArray data) {
        List<TheOldManGiftModel> list = new ArrayList<TheOldManGiftModel>();
        if (data != null && data.length() > 0) {
            try {
                int len = data.length();
                for (int i = 0; i < len; i++) {
                    JSONObject object = data.getJSONObject(i);
                    TheOldManGiftModel model = new TheOldManGiftModel();
                    model.setDiscount_price(object.getString(DISCOUNT_PRICE));
                    model.setOpen_iid(object.getString(OPEN_IID));
                    model.setPic_url(object.getString(PIC_URL));
                    model.setPics(object.getString(PICS));
                    model.setTag_id(object.getString(TAG_ID));
                    model.setTitle(object.getString(TITLE));
                    model.setShop_type(object.getString(SHOP_TYPE));
                    // price is the only numeric read here; a value that cannot be read as a number
                    // stops the loop like a missing key.
                    model.setPrice(object.getDouble(PRICE));
                    model.setProperties_and_values(object.getString(PROPERTIES_AND_VALUES));

                    list.add(model);

                }
            } catch (Exception e) {
                e.printStackTrace();
                // The -1- marker and the -2- in getGiftDetailsRecommended tell the two parsers'
                // failures apart under the same log tag.
                Log.e("TheOldManGiftModel","-1-- e-="+e.getMessage());
            }
        }
        return list;
    }

    /**
     * Parses recommended items from four keys only (open_iid, pic_url, price, title), so the
     * remaining product fields stay null or 0. Failure handling matches getTheOldManGiftList.
     */
    public static List<TheOldManGiftModel> getGiftDetailsRecommended(JSONArray data) {
        List<TheOldManGiftModel> list = new ArrayList<TheOldManGiftModel>();
        if(data != null && data.length() >0){
            try {
                int len = data.length();
                for (int i = 0; i < len; i++) {
                    JSONObject object = data.getJSONObject(i);
                    TheOldManGiftModel model = new TheOldManGiftModel();
                    model.setOpen_iid(object.getString(OPEN_IID));
                    model.setPic_url(object.getString(PIC_URL));
                    model.setPrice(object.getDouble(PRICE));
                    model.setTitle(object.getString(TITLE));

                    list.add(model);
                }
            }catch(Exception e){
                e.printStackTrace();
                Log.e("TheOldManGiftModel","-2-- e-="+e.getMessage());
            }
        }
        return list;
    }

    /**
     * Builds review entries holding only the feedback text and the reviewer's nick. An element
     * missing either key ends the scan, keeping the earlier reviews.
     */
    public static List<TheOldManGiftModel> getGiftValues(JSONArray data){
        List<TheOldManGiftModel> list = new ArrayList<TheOldManGiftModel>();
        if(data!= null && data.length() >0){
            try {
                int len = data.length();
                for (int i = 0; i < len; i++) {
                    JSONObject object = data.getJSONObject(i);
                    TheOldManGiftModel model = new TheOldManGiftModel();
                    model.setFeedback(object.getString(FEEDBACK));
                    model.setNick(object.getString(NICK));
                    list.add(model);
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.e("getGiftValues","-礼物评价-- e-="+e.getMessage());
            }
        }
        return list;
    }



    /**
     * Parses one product detail object into a single model. Reads run top to bottom, so the first
     * missing key leaves that field and every later one at its default. For example, a missing
     * location object keeps ju_item, post_fee and cid but leaves city through shop_name unset. The
     * result is never null, so a partial result cannot be told from a full one by a null check.
     */
    public static TheOldManGiftModel parseGiftModel(JSONObject object) {

        TheOldManGiftModel mode = new TheOldManGiftModel();

        try {
            mode.setJu_item(object.getString(JU_ITEM));
            mode.setPost_fee(object.getDouble(POST_FEE));
            mode.setCid(object.getString(CID));
            // getJSONObject(LOCATION) is called once for city and again for state; both read the
            // same nested object.
            mode.setCity(object.getJSONObject(LOCATION).getString(CITY));
            mode.setState(object.getJSONObject(LOCATION).getString(STATE));
            mode.setIstk(object.getString(ISTK));
            mode.setMall(object.getString(MALL));
            mode.setNick(object.getString(NICK));
            mode.setOpen_auction_iid(object.getString(OPEN_AUCTION_IID));
            mode.setOpen_iid(object.getString(OPEN_IID));
            mode.setOpen_id(object.getString(OPEN_ID));
            mode.setPrice(object.getDouble(PRICE));
            mode.setPrice_wap(object.getString(PRICE_WAP));
            mode.setReserve_price(object.getDouble(RESERVE_PRICE));
            mode.setTitle(object.getString(TITLE));
            mode.setPic_url(object.getString(PIC_URL));
            mode.setShop_name(object.getString(SHOP_NAME));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("yy22gg","--mode--="+e);
        }
        return mode;
    }

    /**
     * Reads the per-gift counts into a fresh model. As with parseGiftModel, the result is never
     * null, and fields after a failing key stay null.
     */
    public static TheOldManGiftModel parseGiftInfo(JSONObject object){

        TheOldManGiftModel mode = new TheOldManGiftModel();
        try {
            mode.setGiftId(object.getString(GIFTID));
            mode.setFavoriteCount(object.getString(FAVORITECOUNT));
            mode.setSalesCount(object.getString(SALESCOUNT));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("yy22gg","--礼物销量和喜欢解析错误--e--="+e);
        }
        return mode;
    }


    /**
     * 获取礼物主分类列表
     */
    public static List<TheOldManGiftModel> getParentTagList(JSONArray result_body){
        List<TheOldManGiftModel> list = new ArrayList<TheOldManGiftModel>();
        // Logs the whole input at error level before any check, so this runs even for null or
        // empty input.
        Log.e("--getParentTagList---精选--2","---result_body="+result_body);
        // Each element needs seven keys: tagId, name, icon, bcId, type, html5 and tagName;
        // totalBcId is not read. A failure stops the loop, keeping the tags already added.
        if(result_body!=null && result_body.length() > 0) {
            try {
                int len  = result_body.length();
                for (int i =0;i < len;i++){
                 JSONObject obj = result_body.getJSONObject(i);
                    TheOldManGiftModel gift = new TheOldManGiftModel();
                    gift.setTagId(obj.getString(TAGID));
                    gift.setName(obj.getString(NAME));
                    gift.setIcon(obj.getString(ICON));
                    gift.setBcId(obj.getString(BCID));
                    gift.setType(obj.getString(TYPE));
                    gift.setHtml5(obj.getString(HTML5));
                    gift.setTagName(obj.getString(TAG_NAME));
                    list.add(gift);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("--getParentTagList---精选--2","---e="+e);
            }
        }
        return list;
    }
}
