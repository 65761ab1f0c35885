/*
 * Serializable holder of one commodity item's fields, such as id, name, price, preview image and
 * descriptions, with no methods or checks; the two string constants are shared keys named for the
 * bean and its URL.
 */
package com.calnonor.qlauncher.ruyiMarket.bean;

import java.io.Serializable;

/**
 * 商品item类
 * 
 */
public class CommodityBean implements Serializable{
    /**
     * Fixed serialization version so saved instances stay readable.
     */
    private static final long serialVersionUID = 7244011741444976482L;
    public static final String EXTRA_COMMODITY_BEAN = "CommodityBean";
    public static final String EXTRA_COMMODITY_URL = "CommodityUrl";
    public int commodity_id;
    public String commodity_name;
    public int commodity_price;
    public int commodity_productId;
  //产品图片
    public String commodity_preview;
    public int commodity_freight;
    public String commodity_description;
    public String commodity_descPic;
    public int commodity_categoryId;
    public int commodity_buyCount;
    public String commodity_tbUrl;
    public String commodity_uploadDate;
    public int commodity_isvalid;
    public int commodity_typeId;	//商品分类ID
    public int commodity_isCollect;
    public String commodity_userjid;
}
