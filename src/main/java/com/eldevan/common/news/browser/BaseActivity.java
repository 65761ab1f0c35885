/*
 * Base activity that gives subclasses a shared set of constants and reports every resume and pause
 * to the Umeng MobclickAgent analytics. The constants are handler message codes, intent extra
 * keys, image-load modes, and a settings file name with its field keys. Subclasses that override
 * onResume or onPause must call super, or that activity's tracking calls are skipped.
 */
package com.eldevan.common.news.browser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	public static final String TAG = "family";

	public static final String THIRDCHANNEL = "1";
	public static final String RECOMM_ARTICLE = "10000";
	public static final String YOUSHENG_CHANNEL_ID = "34";
	public static final String CREATE_DATE = "2016-12-30 10:12:12";
	/**
	 * This is the four-letter text "null", not a null reference, so it only matches strings that
	 * literally contain that word.
	 */
	public static final String NULL = "null";

	/** 时间与连接参数 */
	public static final int AUTO_INCREMENT = 0x107;
	public static final int mDelay = 5000;
	public static final int mConnectionDelay = 10000; // 网络超时请求
	/**
	 * 1000 ms × 60 × 60 × 24 = 86,400,000, the milliseconds in one day. This fits in an int, but
	 * multiplying it by 25 or more days in int arithmetic passes Integer.MAX_VALUE
	 * (2,147,483,647), so widen to long before multiplying.
	 */
	public static final int DAY_MILLISECOND = 1000 * 60 * 60 * 24;

	/** 网络请求结果消息 */
	public static final int DOWNLOAD_FAIL = 0x114;
	public static final int NODATA_LOAD_MORE = 0x116;
	public static final int LISTVIEW_DOWNLOAD = 0x115;
	public static final int DOWNLOAD_ALLCHANNEL = 0x117;
	public static final int DOWNLOAD_CHANNELJSON = 0x100;
	public static final int DOWNLOAD_ARTICLEJSON = 0x103;
	public static final int DELAY_AFTER_HIDDEN = 0X111;
	public static final int READFILEED = 0x101;
	public static final int RECOMMENED_READFILEED = 0x109;
	public static final int INITDATA_COMPLETE = 0X108;
	public static final int LOAD_PROGRESS = 0X119;

	public static final int DETAIL_LOAD_IMAGE = 0x104;
	public static final int DETAIL_DOWNLOAD_IMAGE = 0x105;
	public static final int FORRESULT = 0x106;

	public static final int NONETWORK = 0X118;
	public static final int READ_ARTICLE_CONTENT = 0X112;
	public static final int PARSE_FAILED = 0X113;
	public static final int RPEPARE_DATA = 0X200;


	/** 加载网页图片模式 */
	/** 详情页图片加载模式 */
	public static final int ALWAYS_LOAD_MODE = 0;
	public static final int ONLY_NETWORK_LOAD_MODE = 1;
	public static final int NEVER_LOAD_MODE = 2;

	/** 文章详情 数据 */
	public static final String EXTRAS_DETAILARTICLE = "article";
	public static final String EXTRAS_ALLCHANNEL = "extras";
	public static final String EXTRAS_ARTICLES = "articles";

	/** 主页面频道数据，栏目变化Activity传单站值 */
	public static final String EXTRAS_CHANNEL_ID = "id";
	public static final String EXTRAS_CHANNEL_NAME = "name";
	public static final String EXTRAS_ISTHIRDCHANNEL = "isThirdChannel";

	/** PreferenceActivity传值 */
	public static final String EXTRAS_RESULT_STRING = "result_string";
	public static final String EXTRAS_INDEX = "index";
	public static final String EXTRAS_SETTING_ITEM = "setting_item";

	/** 多配置文件 */
	public static final String CONFIG = "family_config";
	public static final String CONFIG_VERSION = "version";
	public static final String CONFIG_FIELD_FRIST_ENTRY = "frist_entry";
	public static final String CONFIG_FIELD_ARTICLE_DETAIL_FONTSIZE = "articl_detail_fontsize";
	public static final String CONFIG_FIELD_YOUSHENG_PLAY_MODE = "yousheng_play_mode";
	public static final String CONFIG_FIELD_NEWS_PHONE_QUAKE = "news_phone_quake";
	public static final String CONFIG_FIELD_NEWS_PHONE_SOUND = "news_phone_sound";
	public static final String CONFIG_FIELD_NEWS_ICON_MODE = "news_icon_mode";
	public static final String CONFIG_FIELD_NEWS_PICTURE_MODE = "news_picture_mode";
	public static final String CONFIG_FIELD_NEWS_PUSH_PHONE = "news_push_phone";
	public static final String CONFIG_FIELD_UPDATE_ALL_CHANNEL = "update_allchannel_time";
	public static final String CONFIG_FIELD_LAUNCHER_MODE = "launcher_mode";
	public static final String CONFIG_FIELD_FONTSIZE = "fontsize";
	public static final String CONFIG_FIELD_FONTSIZE_LEVEL = "fontsize_LEVEL";
	public static final String CONFIG_FIELD_REFRESH_COMMON_ARTICLE = "article_time";
	public static final String CONFIG_FIELD_REFRESH_RECOM_ARTICLE = "recom_article_time";
	public static final String CONFIG_FIELD_REFRESH_FRIST_ENTITY = "frist_entity";
	public static final String CONFIG_FIELD_UPDATE_RECOMMEND_CHANNEL = "update_recomchannel_time";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is paired with MobclickAgent.onPause in onPause, so the analytics library sees a
		// matching start and end for each visible period of the activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Does nothing here; subclasses can override it.
	 */
	public void refreshUI() {
	}

	class NetworkRecevice extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}

}
