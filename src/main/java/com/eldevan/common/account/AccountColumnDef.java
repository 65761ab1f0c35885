/*
 * Names the columns of three kinds of records (account, dou consumption and family binding) and
 * joins each set into a comma-separated list. The three list strings are built once when the class
 * initializes, from the values the fields hold at that moment. Since the name fields are
 * non-final, reassigning one later leaves the lists unchanged. Each list fixes a column order, so
 * code that reads results by position depends on it.
 */
package com.eldevan.common.account;

public final class AccountColumnDef {
	/**
	 * The only final name; it is the first entry of all three lists.
	 */
	public final static String _ID = "_id";

	// uid列
	public static String C_ACCOUNT_USERJID = "user_jid";

	// 昵称
	public static String C_ACCOUNT_NICKNAME = "nickname";

	// 点豆数量
	public static String C_ACCOUNT_DOU_AMOUNT = "dou_amount";

	/**
	 * Declared among the account names but placed only in FAMILY_COLUMN, right after
	 * peer_nickname.
	 */
	public static String C_FAMILY_POSITIVE_TYPE = "positive";

	// 头像
	public static String C_ACCOUNT_USER_ICON = "icon";
	public static String C_ACCOUNT_ICON_URL = "iconUrl";

	// 照护
	public static String C_ACCOUNT_CAREJID = "care_jid";

	// 性别
	public static String C_ACCOUNT_GENDER = "gender";

	// 地址
	public static String C_ACCOUNT_ADDRESS = "address";

	// 扫码
	public static String C_ACCOUNT_SCAN_CODE = "scan_code";

	// 签名
	public static String C_ACCOUNT_SIGNATURE = "signature";

	// 大区域
	public static String C_ACCOUNT_REGION = "region";

	// 年龄
	public static String C_ACCOUNT_AGE = "age";

	// 身高
	public static String C_ACCOUNT_HEIGHT = "height";

	// 体重
	public static String C_ACCOUNT_WEIGHT = "weight";

	// 生日
	public static String C_ACCOUNT_BIRTH = "birthday";

	// 身份证是实名
	public static String C_ACCOUNT_IDCARD = "idcard";

	// 手机号
	public static String C_ACCOUNT_MOBILE = "mobile";

	// 邮箱
	public static String C_ACCOUNT_EMAIL = "email";

	// 创建时间
	public static String C_ACCOUNT_CREATED = "created";

	// 更新时间
	public static String C_ACCOUNT_UPDATE = "updated";

	// 密码
	public static String C_ACCOUNT_PWD = "password";

	// 用户类型
	public static String C_ACCOUNT_USER_TYPE = "user_type";

	// 第三方平台名字
	public static String C_ACCOUNT_THIRD_KEY = "third_key";

	// 第三方平台id
	public static String C_ACCOUNT_THIRD_ID = "third_id";

	// imei
	public static String C_ACCOUNT_IMEI = "imei";

	// 会话id
	public static String C_ACCOUNT_SESSIONID = "sessionId";

	// 会员等级
	public static String C_ACCOUNT_MEMBERSHIPLEV = "memberShipLev";

	/**
	 * Last of the 28 names in ACCOUNT_COLUMN; that list follows its own order, e.g. signature
	 * comes before address, unlike the declarations.
	 */
	public static String C_ACCOUNT_EXPENDAMOUNT = "expendamount";

	// 当前的账户信息
	public static String ACCOUNT_COLUMN = AccountColumnDef._ID + ","
			+ AccountColumnDef.C_ACCOUNT_USERJID + ","
			+ AccountColumnDef.C_ACCOUNT_NICKNAME + ","
			+ AccountColumnDef.C_ACCOUNT_DOU_AMOUNT + ","
			+ AccountColumnDef.C_ACCOUNT_USER_ICON + ","
			+ AccountColumnDef.C_ACCOUNT_CAREJID + ","
			+ AccountColumnDef.C_ACCOUNT_GENDER + ","
			+ AccountColumnDef.C_ACCOUNT_SIGNATURE + ","
			+ AccountColumnDef.C_ACCOUNT_ADDRESS + ","
			+ AccountColumnDef.C_ACCOUNT_SCAN_CODE + ","
			+ AccountColumnDef.C_ACCOUNT_REGION + ","
			+ AccountColumnDef.C_ACCOUNT_AGE + ","
			+ AccountColumnDef.C_ACCOUNT_HEIGHT + ","
			+ AccountColumnDef.C_ACCOUNT_WEIGHT + ","
			+ AccountColumnDef.C_ACCOUNT_BIRTH + ","
			+ AccountColumnDef.C_ACCOUNT_IDCARD + ","
			+ AccountColumnDef.C_ACCOUNT_MOBILE + ","
			+ AccountColumnDef.C_ACCOUNT_EMAIL + ","
			+ AccountColumnDef.C_ACCOUNT_CREATED + ","
			+ AccountColumnDef.C_ACCOUNT_UPDATE + ","
			+ AccountColumnDef.C_ACCOUNT_PWD + ","
			+ AccountColumnDef.C_ACCOUNT_USER_TYPE + ","
			+ AccountColumnDef.C_ACCOUNT_THIRD_KEY + ","
			+ AccountColumnDef.C_ACCOUNT_THIRD_ID + ","
			+ AccountColumnDef.C_ACCOUNT_IMEI + ","
			+ AccountColumnDef.C_ACCOUNT_SESSIONID + ","
			+ AccountColumnDef.C_ACCOUNT_MEMBERSHIPLEV + ","
			+ AccountColumnDef.C_ACCOUNT_EXPENDAMOUNT;

	// 创建时间
	public static String C_CONSUME_TIME = "consume_time";

	// 型号
	public static String C_CONSUME_PRODUCT_NAME = "consume_product_name";

	// ID
	public static String C_CONSUME_PRODUCT_ID = "consume_product_id";

	// 消费人id
	public static String C_CONSUME_USERJID = "consume_ujid";

	// 订单号
	public static String C_CONSUME_ID = "consume_id";

	// 消费类型
	public static String C_CONSUME_TYPE = "consume_type";

	// 消费金额
	public static String C_CONSUME_PRODUCT_PRICE = "consume_money";

	// 点豆的消费列表
	public static String CONSUM_COLUMN = AccountColumnDef._ID + ","
			+ AccountColumnDef.C_CONSUME_ID + ","
			+ AccountColumnDef.C_CONSUME_USERJID + ","
			+ AccountColumnDef.C_CONSUME_TYPE + ","
			+ AccountColumnDef.C_CONSUME_PRODUCT_ID + ","
			+ AccountColumnDef.C_CONSUME_PRODUCT_NAME + ","
			+ AccountColumnDef.C_CONSUME_TIME + ","
			+ AccountColumnDef.C_CONSUME_PRODUCT_PRICE;

	/**
	 * FAMILY_COLUMN holds both this "server_id" and the "_id" above, so the two are separate
	 * columns.
	 */
	public static String C_FAMILY_ID = "server_id";
	/**
	 * Spelled "userjid" here, while the account column is "user_jid"; the two strings are not
	 * interchangeable.
	 */
	public static String C_FAMILY_USERJID = "userjid";
	public static String C_FAMILY_WEIXINID = "weixinid";
	public static String C_FAMILY_BIND_DATE = "date";
	/**
	 * bindStatus and bindType follow date in FAMILY_COLUMN, at positions 5 and 6 counting _id as
	 * 0.
	 */
	public static String C_FAMILY_BIND_STATUS = "bindStatus";
	public static String C_FAMILY_BIND_TYPE = "bindType";
	public static String C_FAMILY_PEER_ICON = "iconResLocal";
	public static String C_FAMILY_PEER_NAME = "peer_nickname";
	public static String C_FAMILY_REMARK_NAME = "mark_name";
	public static String C_FAMILY_STARGROUP = "stargroup";
	/**
	 * In FAMILY_COLUMN, relation comes right after positive and before mark_name, not in
	 * declaration order.
	 */
	public static String C_FAMILY_RELATIONSHIP = "relation";
	/**
	 * mobile, birthday, imei and gender reuse strings that also name account columns; each list
	 * still holds every name only once.
	 */
	public static String C_FAMILY_MOBILE = "mobile";
	/**
	 * "mark_birthday" is not in FAMILY_COLUMN; that list carries only "birthday".
	 */
	public static String C_FAMILY_REMARK_BIRTHDAY = "mark_birthday";
	public static String C_FAMILY_BIRTHDAY = "birthday";
	public static String C_FAMILY_PEER_IMEI = "imei";
	public static String C_FAMILY_IS_FRIEND = "is_friend";
	public static String C_FAMILY_LAST_MSG_TIME = "last_msg_time";
	/**
	 * Neither extension column is in FAMILY_COLUMN, so anything built from that list leaves them
	 * out.
	 */
	public static String C_FAMILY_EXTENSION_1 = "extension_1";
	public static String C_FAMILY_EXTENSION_2 = "extension_2";
	public static String C_FAMILY_IS_NEW = "is_new_friend";
	/**
	 * gender closes FAMILY_COLUMN, a list of 20 names in which is_new_friend comes just before it.
	 */
	public static String C_FAMILY_GENDER = "gender";

	// 亲情账户类表
	public static String FAMILY_COLUMN = AccountColumnDef._ID + ","
			+ AccountColumnDef.C_FAMILY_ID + ","
			+ AccountColumnDef.C_FAMILY_USERJID + ","
			+ AccountColumnDef.C_FAMILY_WEIXINID + ","
			+ AccountColumnDef.C_FAMILY_BIND_DATE + ","
			+ AccountColumnDef.C_FAMILY_BIND_STATUS + ","
			+ AccountColumnDef.C_FAMILY_BIND_TYPE + ","
			+ AccountColumnDef.C_FAMILY_PEER_ICON + ","
			+ AccountColumnDef.C_FAMILY_PEER_NAME + ","
			+ AccountColumnDef.C_FAMILY_POSITIVE_TYPE + ","
			+ AccountColumnDef.C_FAMILY_RELATIONSHIP + ","
			+ AccountColumnDef.C_FAMILY_REMARK_NAME + ","
			+ AccountColumnDef.C_FAMILY_MOBILE + ","
			+ AccountColumnDef.C_FAMILY_STARGROUP + ","
			+ AccountColumnDef.C_FAMILY_BIRTHDAY + ","
			+ AccountColumnDef.C_FAMILY_PEER_IMEI + ","
			+ AccountColumnDef.C_FAMILY_IS_FRIEND + ","
			+ AccountColumnDef.C_FAMILY_LAST_MSG_TIME + ","
			+ AccountColumnDef.C_FAMILY_IS_NEW + ","
			+ AccountColumnDef.C_FAMILY_GENDER;
}
