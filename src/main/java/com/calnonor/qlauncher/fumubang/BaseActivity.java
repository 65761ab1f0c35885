/*
 * Base Activity that reports each resume and pause to the Umeng MobclickAgent analytics library
 * and otherwise leaves the lifecycle to Activity. It also carries constants shared by subclasses:
 * int codes, intent extra keys, channel ids, config key names and the load-mode values 0, 1 and 2.
 * Subclasses that override onResume or onPause must call super, or the matching analytics call is
 * skipped.
 */
package com.calnonor.qlauncher.fumubang;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	public static final String TAG = "family";
	/**
	 * NULL is the four-letter string "null", not a null reference, so it must be compared with
	 * equals.
	 */
	public static final String NULL = "null";
	public static final String EXTRAS_SETTING_ITEM = "setting_item";
	public static final String EXTRAS_RESULT_STRING = "result_string";
	/**
	 * Hex and decimal codes share one range: 0x107 is 263 and 0x114 is 276, which sits between
	 * PARSE_FAILED (275) and LISTVIEW_DOWNLOAD (0x115, 277). Every code from AUTO_INCREMENT to
	 * INITDATA_COMPLETE, plus LOAD_PROGRESS and NONETWORK, is distinct. A new code should avoid
	 * the values already taken between 256 and 281, and 512.
	 */
	public static final int AUTO_INCREMENT = 0x107;
	public static final int FORRESULT = 0x106;
	public static final int DETAIL_LOAD_IMAGE = 260;
	public static final int DETAIL_DOWNLOAD_IMAGE = 261;
	public static final int READFILEED = 257;
	public static final int RECOMMENED_READFILEED = 265;
	public static final int RPEPARE_DATA = 0x200;
	public static final int DOWNLOAD_CHANNELJSON = 0X100;
	public static final int DOWNLOAD_ARTICLEJSON = 0X103;
	public static final int DOWNLOAD_FAIL = 0X114;
	public static final int LISTVIEW_DOWNLOAD = 0X115;
	public static final int NODATA_LOAD_MORE = 278;
	public static final int DOWNLOAD_ALLCHANNEL = 279;
	public static final int PARSE_FAILED = 275;
	public static final int READ_ARTICLE_CONTENT = 274;
	public static final int DELAY_AFTER_HIDDEN = 0X111;
	public static final int INITDATA_COMPLETE = 264;//元数据加载完成
	
	public static final String EXTRAS_CHANNEL_NAME = "name";
	public static final String EXTRAS_CHANNEL_ID = "id";
	public static final String EXTRAS_INDEX="index";
	public static final String EXTRAS_ISTHIRDCHANNEL="isThirdChannel";
	public static final String EXTRAS_ARTICLES="articles";
	public static final String EXTRAS_ALLCHANNEL="extras";
	public static final String EXTRAS_DETAILARTICLE = "article";
	
	/**
	 * Channel ids are strings, so they must be compared with equals, not ==.
	 */
	public static final String YOUSHENG_CHANNEL_ID = "34";
	public static final String RECOMM_ARTICLE = "10000";//用于主界面的推荐新闻的频道ID
	public static final String THIRDCHANNEL = "1";
	
	public static final int mDelay = 5000;

	public static final int mConnectionDelay = 10000;
	
	public static final String CONFIG = "family_config";
	public static final String CONFIG_VERSION = "version";
	public static final String CONFIG_FIELD_NEWS_ICON_MODE = "news_icon_mode";
	public static final String CONFIG_FIELD_NEWS_PICTURE_MODE = "news_picture_mode";
	public static final String CONFIG_FIELD_FONTSIZE = "fontsize";
	public static final String CONFIG_FIELD_FONTSIZE_LEVEL = "fontsize_LEVEL";
	public static final String CONFIG_FIELD_NEWS_PUSH_PHONE = "news_push_phone";
	public static final String CONFIG_FIELD_NEWS_PHONE_SOUND = "news_phone_sound";
	public static final String CONFIG_FIELD_NEWS_PHONE_QUAKE = "news_phone_quake";
	public static final String CONFIG_FIELD_REFRESH_COMMON_ARTICLE = "article_time";
	public static final String CONFIG_FIELD_REFRESH_RECOM_ARTICLE = "recom_article_time";
	public static final String CONFIG_FIELD_ARTICLE_DETAIL_FONTSIZE = "articl_detail_fontsize";
	public static final String CONFIG_FIELD_UPDATE_ALL_CHANNEL = "update_allchannel_time";
	public static final String CONFIG_FIELD_UPDATE_RECOMMEND_CHANNEL = "update_recomchannel_time";
	public static final String CONFIG_FIELD_LAUNCHER_MODE = "launcher_mode";
	public static final String CONFIG_FIELD_FRIST_ENTRY = "frist_entry";
	public static final String CONFIG_FIELD_YOUSHENG_PLAY_MODE = "yousheng_play_mode";
	public static final String CONFIG_FIELD_REFRESH_FRIST_ENTITY = "frist_entity";
	
	public static final String CREATE_DATE = "2016-12-30 10:12:12";



	//刷新间隔，毫秒数
	public static final int DAY_MILLISECOND = 24*60*60*1000;

	//常量：永不刷新模式，从不从网络获取数据
	public static final int NEVER_LOAD_MODE = 2;

	//常量：仅wifi模式，只有wifi情况下获取最新新闻
	public static final int ONLY_NETWORK_LOAD_MODE = 1;

	//常量：随时加载模式，无论何种网络状态，都随时从网络获取新闻
	public static final int ALWAYS_LOAD_MODE = 0;
	
	//聚焦加载更多
	public static final int LOAD_PROGRESS = 281;
	
	//无网络
	public static final int NONETWORK = 280;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Does nothing here; it is a hook for subclasses to override, and calling it on a class that
	 * does not override it has no effect.
	 */
	public void refreshUI() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after super.onResume and is paired with MobclickAgent.onPause in onPause, so every
		// resume of a subclass reaches the analytics library along with its matching pause.
		MobclickAgent.onResume(this);
	}


	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
