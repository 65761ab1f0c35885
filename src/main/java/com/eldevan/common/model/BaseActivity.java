/*
 * Base Activity that gathers shared constants and forwards lifecycle events to analytics. The
 * constants are message codes, intent extra keys, preference key names and content load modes.
 * onResume and onPause pass the activity to the Umeng MobclickAgent after calling super. refreshUI
 * is an empty hook that subclasses may override.
 */
package com.eldevan.common.model;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	// 读取文件失败
	public static final int READFILEED = 0x101;
	// 读取推荐频道文件失败
	public static final int RECOMMENED_READFILEED = 0x109;
	// 结束准备数据
	public static final int RPEPARE_DATA = 0x200;
	// 下载图片错误
	public static final int DOWNLOAD_FAIL = 0x114;

	/**
	 * All the message codes here are distinct, from 0x100 to 0x119 plus 0x200; keep any new code
	 * distinct, because only the number tells them apart.
	 */
	public static final int DOWNLOAD_CHANNELJSON = 0x100;

	public static final int DETAIL_LOAD_IMAGE = 0x104;

	public static final int DETAIL_DOWNLOAD_IMAGE = 0x105;

	public static final int DOWNLOAD_ARTICLEJSON = 0x103;

	public static final int FORRESULT = 0x106;

	public static final int AUTO_INCREMENT = 0x107;

	public static final int INITDATA_COMPLETE = 0x108;

	public static final int DELAY_AFTER_HIDDEN = 0x111;

	public static final int READ_ARTICLE_CONTENT = 0x112;

	public static final int PARSE_FAILED = 0x113;

	/** 下载所有频道的list */
	public static final int DOWNLOAD_ALLCHANNEL = 0x117;
	/** 请求无后续数据 */
	public static final int NODATA_LOAD_MORE = 0x116;
	/** 加载更多数据 */
	public static final int LISTVIEW_DOWNLOAD = 0x115;

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, well inside int range.
	 */
	public static final int DAY_MILLISECOND = 86400000;

	public static final int NONETWORK = 0x118;

	public static final int LOAD_PROGRESS = 0x119;

	public static final String RECOMM_ARTICLE = "10000";

	public static final String EXTRAS_RESULT_STRING = "result_string";

	public static final String EXTRAS_CHANNEL_ID = "id";

	public static final String EXTRAS_CHANNEL_NAME = "name";

	public static final String EXTRAS_DETAILARTICLE = "article";

	public static final String EXTRAS_INDEX = "index";

	public static final String EXTRAS_ARTICLES = "articles";

	public static final String EXTRAS_ISTHIRDCHANNEL = "isThirdChannel";

	public static final String EXTRAS_ALLCHANNEL = "extras";

	public static final String EXTRAS_SETTING_ITEM = "setting_item";

	public static final String THIRDCHANNEL = "1";

	/**
	 * This is the four-letter text "null", not a null reference.
	 */
	public static final String NULL = "null";
	public static final String CREATE_DATE = "2016-12-30 10:12:12";

	public static final String TAG = "family";

	public static final int mDelay = 5000;
	public static final int mConnectionDelay = 10000;

	/**
	 * The constant names may be renamed freely, but the string values are the keys. Changing a
	 * value, spelling included, stops it matching anything saved under the old text.
	 */
	public static final String CONFIG = "family_config";

	public static final String CONFIG_FIELD_FONTSIZE = "fontsize";
	public static final String CONFIG_FIELD_ARTICLE_DETAIL_FONTSIZE = "articl_detail_fontsize";
	public static final String CONFIG_FIELD_FRIST_ENTRY = "frist_entry";
	public static final String CONFIG_FIELD_REFRESH_FRIST_ENTITY = "frist_entity";
	public static final String CONFIG_FIELD_REFRESH_RECOM_ARTICLE = "recom_article_time";
	public static final String CONFIG_FIELD_REFRESH_COMMON_ARTICLE = "article_time";
	// 更新频道的时间
	public static final String CONFIG_FIELD_UPDATE_ALL_CHANNEL = "update_allchannel_time";
	public static final String CONFIG_FIELD_UPDATE_RECOMMEND_CHANNEL = "update_recomchannel_time";

	public static final String CONFIG_VERSION = "version";
	public static final String CONFIG_FIELD_LAUNCHER_MODE = "launcher_mode";
	public static final String CONFIG_FIELD_YOUSHENG_PLAY_MODE = "yousheng_play_mode";
	public static final String CONFIG_FIELD_NEWS_ICON_MODE = "news_icon_mode";
	public static final String CONFIG_FIELD_NEWS_PICTURE_MODE = "news_picture_mode";

	public static final String CONFIG_FIELD_NEWS_PUSH_PHONE = "news_push_phone";
	public static final String CONFIG_FIELD_NEWS_PHONE_SOUND = "news_phone_sound";
	public static final String CONFIG_FIELD_NEWS_PHONE_QUAKE = "news_phone_quake";
	
	
	// 文章内容为始终加载模式
	public static final int ALWAYS_LOAD_MODE = 0x00;
	// 当网络可用时才加载模式
	public static final int ONLY_NETWORK_LOAD_MODE = 0x01;
	// 永不加载模式
	public static final int NEVER_LOAD_MODE = 0x02;

	public static final String YOUSHENG_CHANNEL_ID = "34";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Does nothing by default; subclasses override it.
	 */
	public void refreshUI() {

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Called after super.onResume and paired with MobclickAgent.onPause in onPause; each
		// subclass that overrides these must still call super to keep the pair intact.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
