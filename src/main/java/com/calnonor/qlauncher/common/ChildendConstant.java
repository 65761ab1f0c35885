/*
 * Gathers the server endpoint URLs, relative API paths and external-storage folder paths used by
 * the launcher's gift, mall and account features, all as public static strings. Most endpoints are
 * built when the class initializes, by joining GIFT_ROOT_URL with the GIFT_MODE or GIFT_ADMIN
 * module prefix and an action path. Java runs these initializers in textual order, so a field must
 * be declared below every field it concatenates. The fields are non-final and each join happens
 * once, so assigning a new GIFT_ROOT_URL later leaves every URL already derived from it unchanged.
 */
package com.calnonor.qlauncher.common;

import android.os.Environment;

import com.eldevan.common.constants.URLConfig;

import java.io.File;

/**
 * Only static members are shown, so callers read the fields directly and never need an instance; a
 * reference to any field runs all the initializers below, including the storage lookups.
 */
public class ChildendConstant {

	// 地址标识
	public static final String EXTRAS_MSG_MODEL = "msgModel";
	public static String GIFT_ROOT_URL = "http://backstage.giftportal.example/";
	/**
	 * Evaluated once, right after GIFT_ROOT_URL is set, to the root followed by "Public/Uploads/";
	 * moving this line above GIFT_ROOT_URL would embed the text "null" instead of the host.
	 */
	public static String GIFT_PICTURE_URL = GIFT_ROOT_URL + "Public/Uploads/";

	/**
	 * Ends with a slash, so action paths appended to it need no leading separator, e.g.
	 * "Gift/getGift" becomes ".../index.php/Mobile/Gift/getGift".
	 */
	public static String GIFT_MODE = "index.php/Mobile/";// 礼物模块地址
	public static String GIFT_ADMIN = "index.php/Admin/";// mall
	// 图片前缀
	public static String GIFT_PICTURE_PATH = "http://backstage.giftportal.example/Public/Uploads/";

	/**
	 * Joins the fixed GIFT_PICTURE_PATH prefix with the given relative path, e.g. "a.jpg" gives
	 * ".../Public/Uploads/a.jpg"; a null subUrl is appended as the text "null" by Java string
	 * concatenation.
	 */
	public static String getGiftPictureUrl(String subUrl) {
		return GIFT_PICTURE_PATH + subUrl;
	}

	public static String GIFT_MALL_PICTURE_PATH = "http://www.parentmall.example/";

	/**
	 * Works like getGiftPictureUrl but on the mall host prefix, so "b.png" yields
	 * GIFT_MALL_PICTURE_PATH followed by "b.png".
	 */
	public static String getMallPictureUrl(String subUrl) {
		return GIFT_MALL_PICTURE_PATH + subUrl;
	}

	// 请求地址
	public static String GIFT_GET_STRATEGIES = GIFT_ROOT_URL + GIFT_MODE +"Strategy/getStrategiesByTags";
	public static String GIFT_GET_GIFT = GIFT_ROOT_URL + GIFT_MODE + "Gift/getGiftsByTags"; // 获取单件礼物(礼物列表，商品列表)
	public static String GIFT_GET_STRATEGIE_DETAILS = GIFT_ROOT_URL + GIFT_MODE + "Strategy/getGiftsByStrategy";// 获取攻略里面的商品列表
	public static String GIFT_GET_ONE_GIFT_INFO = GIFT_ROOT_URL + GIFT_MODE + "Gift/getGift";// 获取礼物/商品详情
	public static String GIFT_GET_ONE_STRATEGY_INFO = GIFT_ROOT_URL + GIFT_MODE + "Strategy/getStrategy";// 获取攻略(文章)详情
	public static String GIFT_GIFT_SET_FAVORITE = GIFT_ROOT_URL + GIFT_MODE + "Gift/setFavorite";//礼物收藏
	public static String GIFT_GIFT_GET_FAVORITE_INFO = GIFT_ROOT_URL + GIFT_MODE + "Gift/getFavoriteInfo";// 礼物或商品的收藏信息计数
	public static String GIFT_STRATEGY_SET_FAVORITE = GIFT_ROOT_URL + GIFT_MODE + "Strategy/setFavorite";
	/**
	 * Ends with "sid=" and an empty value, so a caller appends the strategy id, e.g. "12" gives
	 * "...shareCount?sid=12".
	 */
	public static String GIFT_STRATEGY_SHARE_COUNT = GIFT_ROOT_URL + GIFT_MODE + "Strategy/shareCount?sid=";// 攻略分享数
	public static String GIFT_STRATEGY_GET_FAVORITE_INFO = GIFT_ROOT_URL + GIFT_MODE + "Strategy/getFavoriteInfo";

	public static String GIFT_GIFT_WRITE_COMMENT = GIFT_ROOT_URL + GIFT_MODE + "Gift/comment";
	public static String GIFT_STRATEGY_WRITE_COMMENT = GIFT_ROOT_URL + GIFT_MODE + "Strategy/comment";
	public static String GIFT_GET_GIFT_COMMENTS = GIFT_ROOT_URL + GIFT_MODE + "Gift/getComments";// 获取礼物或商品的评论列表
	public static String GIFT_GET_STRATEFY_COMMENTS = GIFT_ROOT_URL + GIFT_MODE + "Strategy/getComments";// 获取攻略评论列表

	public static String GIFT_SEARCH_PROPERTY_BY_PROPERTY = GIFT_ROOT_URL + GIFT_MODE + "Tag/getChildTags";// 通过属性获取子分类
	public static String GIFT_GET_TYPE_TAGS = GIFT_ROOT_URL + GIFT_MODE + "Tag/getTypeTags"; // 获取礼物的所有分类和标签

	public static String GIFT_GET_LIKE = GIFT_ROOT_URL + GIFT_MODE + "Tag/getCrowdTags"; // 获取符合某项收藏的所有子集对象,取标签的所有子集标签

	public static String GIFT_GET_FIRST_CUSTOM = GIFT_ROOT_URL + GIFT_MODE + "Tag/getParentTags";// 获取首次进入时的对象

	/**
	 * 主页传递儿童和老人的广告信息接口
	 */
	public static String GIFT_GET_CHILD_MAIN_AD = "http://backstage.giftportal.example/index.php/Mobile/Tag/getNewChildAdvertise";
	public static String GIFT_GET_OLD_MAIN_AD = "http://backstage.giftportal.example/index.php/Mobile/Tag/getNewOlderAdvertise";
	
	
	/**
	 * These action strings start with a slash, and the prefixes they follow already end with one,
	 * so the joined path contains two consecutive slashes.
	 */
	public static String GIFT_GET_OCCASIONS = GIFT_ROOT_URL + GIFT_MODE + "/Tag/getOccationTags";
	public static String GIFT_GET_INTEREST = GIFT_ROOT_URL + GIFT_MODE + "/Tag/getInterestTags";
	public static String GIFT_GET_ADDMYORDER = GIFT_ROOT_URL + GIFT_ADMIN + "/Order/addOrder"; // 我的订单提交
	public static String GIFT_UPDATE_ORDER = GIFT_ROOT_URL + GIFT_ADMIN + "/Order/updateOrder"; // 更新订单或更新收货地址等
	public static String GIFT_GET_ORDER = GIFT_ROOT_URL + GIFT_ADMIN + "/Order/getOrdersList"; // 获取订单列表


	/**
	 * Ends in "gid=" for the caller to append a gift id, as the trailing note shows with gid=100.
	 */
	public static String GIFT_PICTURE_TEXT_DESCRIPTION = GIFT_ROOT_URL + GIFT_MODE +"Gift/giftDetail?gid=";//图片文字描述((gid=100),
	/**
	 * Uses the GIFT_ADMIN module instead of GIFT_MODE, so this detail page is served under the
	 * Admin path of the same host.
	 */
	public static String MALL_PICTURE_TEXT_DESCRIPTION = GIFT_ROOT_URL + GIFT_ADMIN +"Mall/goodsDetail?gid=";//mall图片文字描述((gid=100)

	// 获取来源（专家/育儿师）
	public static String GIFT_GET_GIFT_EDITOR_INFO = GIFT_ROOT_URL + GIFT_MODE + "Gift/getEditorInfo";
	public static String GIFT_GET_STRATEGY_EDITOR_INFO = GIFT_ROOT_URL + GIFT_MODE + "Strategy/getEditorInfo";

	public static String GIFT_POST_ALL_SIGN_IN = GIFT_ROOT_URL + GIFT_MODE + "Score/getScoreInfo";// 获取积分信息
	public static String GIFT_POST_ONE_SING_IN = GIFT_ROOT_URL + GIFT_MODE + "Score/signIn";// 签到
	public static String GIFT_POST_ONE_LABELS = GIFT_ROOT_URL + GIFT_MODE + "Tag/searchColumnOne";
	public static String GIFT_POST_TWO_LABELS = GIFT_ROOT_URL + GIFT_MODE + "Tag/searchColumnTwo";

	public static String GIFT_SYNCHRONIZE_CONTACTS = GIFT_ROOT_URL + GIFT_MODE + "BirthCloud/numberDatasSave";// 同步通信录数据
	public static String GIFT_GET_INPUT_PROPERTY = GIFT_ROOT_URL + GIFT_MODE + "Gift/searchTag";// 通过录入信息获取属性值

	public static String GIFT_GET_STRATEGIES_BY_TAGNAME = GIFT_ROOT_URL + GIFT_MODE + "Strategy/getStrategiesByTagName";

	public static String GIFT_GET_GIFT_2 = GIFT_ROOT_URL + GIFT_MODE + "Gift/getGiftsByTagName";
	public static String GIFT_GET_GIFT_FROM_LIKE = GIFT_ROOT_URL + GIFT_MODE + "Tag/getFavoriteTags";
	/**
	 * The tag id is appended after "tid=" by the caller.
	 */
	public static String GIFT_GET_TAGDETAIL = GIFT_ROOT_URL + GIFT_MODE + "Tag/tagDetail?tid=";
	public static String GIFT_SCRATCH_ALL_GOODS = GIFT_ROOT_URL + GIFT_MODE + "Score/getAwards"; // 刮刮卡：获取所有奖品列表
	public static String GIFT_SCRATCH_CLICK = GIFT_ROOT_URL + GIFT_MODE + "Score/scratchAwards"; // 刮刮卡：点击刮刮卡操作
	public static String GIFT_SCRATCH_WINNING_RECORD = GIFT_ROOT_URL + GIFT_MODE + "Score/userAwardList"; // 刮刮卡：获取中奖列表
	public static String GIFT_SCRATCH_WINNING_MSG = GIFT_ROOT_URL + GIFT_MODE + "Score/winningMsg"; // 刮刮卡：刮卡中奖提示信息
	public static String GIFT_SCRATCH_WINNING_GOODS_DETAIL = GIFT_ROOT_URL + GIFT_MODE + "Score/awardDetail"; // 刮刮卡：获取中奖信息详情

	/**
	 * Although final, this is not a compile-time constant because it reads non-final fields; it is
	 * fixed when the class initializes, and unlike the neighbouring fields it cannot be
	 * reassigned.
	 */
	public static final String GIFT_SCRACTH_GET_AWARD = GIFT_ROOT_URL + GIFT_MODE + "Score/makeOrder"; // 领奖

	public static String GIFT_ADD_ADDRESS = GIFT_ROOT_URL + GIFT_MODE + "Score/addDeliveryAddress"; // 添加新的收货地址
	public static String GIFT_QUERY_ADDRESS = GIFT_ROOT_URL + GIFT_MODE + "Score/getDeliveryAddress"; // 获取全部收货地址
	public static String GIFT_EDIT_ADDRESS = GIFT_ROOT_URL + GIFT_MODE + "Score/updateDeliveryAddress"; // 更新某个收货地址
	public static String GIFT_DELETE_ADDRESS = GIFT_ROOT_URL + GIFT_MODE + "Score/deleteDeliveryAddress"; // 删除某个收货地址
	public static String GIFT_QUERY_DELIVERY_INFO = GIFT_ROOT_URL + GIFT_MODE + "Score/checkOrder"; // 查询配送信息
	public static String GIF_READ_NUMBER_STATISTICS = GIFT_ROOT_URL + GIFT_MODE + "Score/readDetail";// 礼物，攻略，文章阅读统计上传接口

	// mall地址
	public static String MALL_ADD_ADDRESS = GIFT_ROOT_URL + GIFT_ADMIN + "Order/addDeliveryAddress";//添加收货地址
	public static String MALL_QUERY_ALL_ADDRESS = GIFT_ROOT_URL + GIFT_ADMIN + "Order/getAddress";//获取全部收货地址
	public static String MALL_EDIT_ADDRESS = GIFT_ROOT_URL + GIFT_ADMIN + "Order/updateAddress";//编辑收货地址
	public static String MALL_DELETE_ADDRESS = GIFT_ROOT_URL + GIFT_ADMIN + "Order/deleteAddress";//删除收货地址
	public static String MALL_GET_DEFAULT_ADDRESS = GIFT_ROOT_URL + GIFT_ADMIN + "Order/getDefaultAddress";// 获取当前默认收货地址
	public static String MALL_UPDATE_DEFAULT_ADDRESS_ByID = GIFT_ROOT_URL + GIFT_ADMIN + "Order/updateDefaultAddress";// 更改默认地址
	
	public static String GET_RED_ENVELOPE_RECORD_LIST = GIFT_ROOT_URL + GIFT_MODE + "Temp/getMyRedEnvelope"; // 获取红包列表
	public static String GET_SHOPPING_CART_PRODUCT_LIST = GIFT_ROOT_URL + GIFT_MODE + "Temp/getShoppingCart"; // 获取购物车商品列表
	public static String GET_PRICE_ZONE_LIST = GIFT_ROOT_URL + GIFT_MODE + "Temp/getPriceZone"; // 获取价格区间列表

	public static String GIFT_VIP_PRODUCT = GIFT_ROOT_URL + GIFT_MODE + "/Temp/getMembersArea";
	
	public static String GIFT_LIMIT_PRODUCT = GIFT_ROOT_URL + GIFT_ADMIN + "Mall/getTimedRob";
	public static String GIFT_DETAILS = GIFT_ROOT_URL + GIFT_ADMIN + "Mall/getGoodsCollection";
	public static String GIFT_MYCARDVOUCH = GIFT_ROOT_URL + GIFT_ADMIN + "RedEnvelope/getCoupons";
	public static String GIFT_MYGIFT = GIFT_ROOT_URL + GIFT_MODE + "Temp/getMyGift";
	public static String GIFT_MYORDER = GIFT_ROOT_URL + GIFT_MODE + "Temp/getMyIndent";
	public static String GIFT_ALL_THEAM = GIFT_ROOT_URL + GIFT_MODE + "Tag/getSpecialTags";
	/**
	 * The host comes from URLConfig.getServer(), not GIFT_ROOT_URL, and is read only once at class
	 * initialization; a later server change is not reflected here. An explicit slash is inserted
	 * between the host and the module prefix.
	 */
	public static String GIFT_MYFOOTPRINT = URLConfig.getServer() + "/" + GIFT_MODE + "Account/getFriendTrace";
	public static String GIFT_DYNAMIC = URLConfig.getServer() + "/" + GIFT_MODE + "Account/getDynamicInfo";
	/**
	 * Ends in "strategyId=" with no value, so the strategy id is appended by the caller.
	 */
	public static String GIFT_GET_GIFT_STRATEGY_DETAIL = "http://www.giftportal.example/index.php/Home/Strategy/show?strategyId=" ;
	public static String GIFT_GET_GIFT_SHARE_DETAIL_URL = "http://backstage.giftportal.example/index.php/Mobile/Gift/share?gid=" ;
	
	// 商家SDK相关对外接口参数变量,链接地址
	public static String LELE_CATEGORY = "Mobile/Shop/getCategory";
	public static String LELE_AD_PHONE = "Mobile/Shop/getShopAdvertisment";
	/**
	 * Ends in "catid=" for the category id to be appended.
	 */
	public static String LELE_COMMODITY = "Mobile/Shop/getShops?catid=";
	public static String LELE_SET_ANSWER = "Mobile/Speach/setAnswer";
	public static String LELE_ADD_COLLECT = "Mobile/Shop/setProductCollection";
	public static String LELE_GET_COLLECT = "Mobile/Shop/getCollectproudct";
	public static String LELE_DELETE_COLLECT = "Mobile/Shop/delCollection";
	public static String LELE_ADD_REMIND = "Mobile/Remind/addRemind";
	public static String LELE_GET_ONE_REMIND = "Mobile/Remind/getRemind";
	public static String LELE_GET_ALL_REMIND = "Mobile/Remind/getRemindList";
	public static String LELE_DELETE_REMIND = "Mobile/Remind/delRemind";
	public static String LELE_UPDATE_REMIND = "Mobile/Remind/updateRemind";

	/**
	 * This group-chat block uses a lowercase "mobile/" segment, unlike the "Mobile/" paths above;
	 * the server receives the text exactly as written.
	 */
	public static String LELE_ADD_GROUP_MEMBER = "mobile/GroupChat/qinjia_addGroupMember";
	public static String LELE_DELETE_GROUP = "mobile/GroupChat/dropGroup";
	public static String LELE_SEARCH_GROUP_BYNAME = "mobile/GroupChat/searchGroupByName";
	public static String LELE_SEARCH_GROUP_BYTAGID = "mobile/GroupChat/searchGroup";
	public static String LELE_SEARCH_GROUP_BYID = "mobile/GroupChat/getGroupByGroupId";
	public static String LELE_SET_GROUP_INFO = "mobile/GroupChat/setGroupInfo";

	public static String RUYIUI = "LiWuBao";
	public static String CACHE = "cache";
	public static String PICTURE_PATH = "picture/";
	/**
	 * Read from external storage when the class initializes and ends with a separator, e.g. a
	 * storage root of "/sdcard" gives "/sdcard/LiWuBao/".
	 */
	public static final String RUYIUI_PATH = Environment.getExternalStorageDirectory() + File.separator + RUYIUI
			+ File.separator;
	/**
	 * Appends one more separator to RUYIUI_PATH, so with the example above the text ends
	 * "LiWuBao//".
	 */
	public static final String LELE_PATH = RUYIUI_PATH + File.separator;
	/**
	 * Adds "cache" and a closing separator to LELE_PATH, giving a directory path that a file name
	 * can be appended to directly.
	 */
	public static final String LELE_CATCH = LELE_PATH + CACHE + File.separator;

	// 通过微信获取用户信息
	public static final String WEIXIN_CHECK_TOKEN_VALID = "https://api.weixin.qq.com/sns/auth";
	public static final String WEIXIN_GET_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";
	public static final String WEIXIN_ROOT_URL = "https://api.weixin.qq.com";
	public static final String WEIXIN_REFRESH_TOKEN = WEIXIN_ROOT_URL + "/sns/oauth2/refresh_token";
	public static final String WEIXIN_USERINFO = "https://api.weixin.qq.com/sns/userinfo";

	// 图片加载缓存位置
	public static final String LIWUBAO_CACHE_PATH = RUYIUI + File.separator + CACHE;
	/**
	 * Resolved against the storage root at class initialization; unlike LELE_CATCH it has no
	 * trailing separator, so a separator must come before any file name.
	 */
	public static final String SD_LIWUBAO_CACHE_PATH = Environment.getExternalStorageDirectory() + File.separator
			+ LIWUBAO_CACHE_PATH;

	/** 获取手机验证码 **/
	public static String SMS_REG_GET_CODE = "Mobile/Account/mobileBind";
	public static String SMS_REG_BIND_ACCOUNT = "Mobile/Account/verifyCodeBind";
	public static String SMS_REG_RESET_PWD = "Mobile/Account/verifyCodeRePwd";

	public static String SMS_REG_VERIFY_CODE = "Mobile/Account/verifyCodeReg";

	/**
	 * Starts with a slash, so it is meant to follow a host that has no trailing slash; the
	 * category id goes after "catid=".
	 */
	public static final String APP_CAT_ICON = "/index.php/Mobile/Apk/getFiretIcon?catid=";

	/**
	 * The "{0}" placeholder must be replaced with the user id before use, and the empty
	 * fromApplyName parameter is left for the caller to append.
	 */
	public static final String ASK_BIRTHDAY_URL = "http://www.giftportal.example/index.php/Mobile/Birthday/notifyFriend?uid={0}&fromApplyName=";

	public static String GIFT_GIFT_REPORT_GIFT = GIFT_ROOT_URL + GIFT_MODE + "Gift/giftReport"; // 礼物举报
	// 亲人查看足迹权限标识
	public static String FOOTPRINT_PERMISSION_STATUS = "http://tmarket.launcherhome.example/index.php/Mobile/Account/checkPermissionStatus";
	// 亲人查看朋友足迹权限标识
	public static String FOOTPRINT_PERMISSION_FIREND_STATUS = "http://tmarket.launcherhome.example/index.php/Mobile/Account/checkFirendAcceStatus";
	// 亲人设置朋友查看足迹权限
	public static String FOOTPRINT_PERMISSION_SET_FIREND_STATUS = "http://tmarket.launcherhome.example/index.php/Mobile/Account/setFirendAcceStatus";

	/**
	 * taobao相关地址
	 */
	// 代购下单地址
	public static String TAOBAO_URL_DAIGOU = "http://www.launcherhome.example/ruyiphone_2.html?name=phone";
	// 快递下单地址
	public static String TAOBAO_URL_KUAIDI = "http://www.launcherhome.example/ruyiphone_2.html?name=express";
	// 购买商品网址
	public static String TAOBAO_URL_GOUMAI = "http://shop.launcherhome.example";
	// 售后下单地址
	public static String TAOBAO_URL_AFT_SALE = "http://amos.alicdn.com/msg.aw?v=2&uid=example_shop%3Aservice&site=cnalichn&s=10&charset=UTF-8";

	/**
	 * A full URL on its own host, independent of the gift root.
	 */
	public static String OLD_MAN_WEATHER = "http://weather.launcherhome.example/getWeatherInfo.php";

	/**
	 * Relative path with no host, like the LELE paths above.
	 */
	public static String OLD_MAN_NEWS_LIST = "Mobile/ReadCenter/getRecommendArticlesForLauncher";

	/**
	 * The empty string literal adds nothing to the joined result; the URL is root, Admin prefix
	 * and action.
	 */
	public static String GIFT_NEWPRODUCT_CREATE = GIFT_ROOT_URL + "" + GIFT_ADMIN + "Mall/getCreativeZoom"; // 最新产品创意界面
	public static String GIFT_NEWPRODUCT_HEIGHT = GIFT_ROOT_URL + "" + GIFT_ADMIN + "Mall/getQualityGoods"; // 最新产品高品质界面
	public static String GIFT_NEWPRODUCT_HEALTH = GIFT_ROOT_URL + "" + GIFT_ADMIN + "Mall/getHealthy"; // 最新产品健康环保界面
	public static String GIFT_NEWPRODUCT_PARENT = GIFT_ROOT_URL + "" + GIFT_ADMIN + "Mall/getParentsZoom"; // 父母亲界面

	// 获取购物车
	public static String GIFT_SHOP_CART = GIFT_ROOT_URL + "/" + GIFT_ADMIN + "Order/getShopCart";
	// 删除购物车
	public static String DELETE_SHOP_CART = GIFT_ROOT_URL + "/" + GIFT_ADMIN + "Order/deleteShopCart";
	// 更新购物车记录
	public static String UPDATE_CART_RECORD = GIFT_UPDATE_ORDER;

	/**
	 * The action starts with a slash after a prefix ending in one, giving two slashes before
	 * "RedEnvelope".
	 */
	public static String PAY_GOOD = GIFT_ROOT_URL + "" + GIFT_ADMIN + "/RedEnvelope/pay";// 支付订单商品
	public static String PAY_GOOD_GET_DETAIL_INFO = GIFT_ROOT_URL + "" + GIFT_ADMIN + "/RedEnvelope/getPayDetailInfo";// 获取订单详情信息
	public static String PAY_GOOD_GET_COUPONS = GIFT_ROOT_URL + "" + GIFT_ADMIN + "/RedEnvelope/getCoupons";// 获取优惠券列表
	public static String PAY_GOOD_GET_WALLET_INFO = GIFT_ROOT_URL + "" + GIFT_ADMIN + "/RedEnvelope/getWallet";// 获取我的钱包信息

	/**
	 * Built from the same root and Mobile prefix as the other gift endpoints, so it is fixed at
	 * class initialization like them.
	 */
	public static String UPDATE_API = GIFT_ROOT_URL + "" + GIFT_MODE + "Strategy/getUpdateInfo";// 升级接口

}
