package com.calnonor.qlauncher.umengPush;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message as the push dialog shows it: title and text, what opening it does (after_open, with
 * the activity it names), and the extra key/value pairs that style the dialog and name its action.
 */
public class PushMessageModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String KEY_EXTRA_URL = "url";
	public static final String KEY_APP_UPDATE = "app_update";
	public static final String KEY_Bottom_Text = "bottom_text";
	public static final String KEY_Bottom_Color = "bottom_color";
	public static final String KEY_Top_Color = "top_color";
	public static final String KEY_Body_Color = "body_color";
	public static final String KEY_Bottom_Text_Color = "bottom_text_color";
	public static final String KEY_AD_Img_Url = "ad_img_url";
	public static final String KEY_AD_Detail_Url = "ad_detail_url";
	public static final String KEY_Is_Post = "is_post";
	public static final String KEY_AD_Main_Url = "ad_main_url";
	public static final String KEY_App_Packagename = "app_packagename";
	public static final String KEY_AD_Close_Action = "ad_close_action";
	public static final String KEY_AD_Close_Url = "ad_close_url";
	public static final String KEY_Launch_App = "launch_app";

	public String title;
	public String text;
	public String after_open;
	public String activity;
	private final HashMap<String, String> extra = new HashMap<String, String>();

	public Map<String, String> getExtra() {
		return extra;
	}

	public void print() {
		Log.d("PushMessageModel", "title=" + title + " text=" + text + " after_open=" + after_open + " activity=" + activity
				+ " extra=" + extra);
	}
}
