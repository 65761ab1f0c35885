/*
 * Shows the SOS menu and sends each tap to another screen: the SOS alarm, location, guard
 * settings, personal profile or general settings. onCreate looks up the views and makes this
 * activity the click listener for all of them. onResume re-reads the theme and text sizes from
 * AppSettings each time the screen returns, so changes made on the settings screens it opens
 * appear here on return. The analytics pause and resume calls are paired across onPause and
 * onResume.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

/**
 * 求救主菜单界面
 */
public class SosMainActivity extends Activity implements OnClickListener {
	private Context context;
	private LinearLayout rootLayout;
	private RelativeLayout bottomBar;
	private TextView titleText;
	private TextView sosStatusText;
	private TextView locationStatusText;
	private ImageButton backButton;
	private Button ruyiSettingButton;
	private Button personalInfoButton;
	private Button subSettingButton;
	private RelativeLayout locationItem;
	private RelativeLayout sosShowItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.init();
		
		// requestWindowFeature has to run before setContentView; Android throws if it is called
		// once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
	    this.setContentView(R.layout.main_sos);
	    
	    // Kept as an alias of this; every AppSettings and AppUtils call below takes it.
	    this.context=this;
	    
	    rootLayout=(LinearLayout)this.findViewById(R.id.content_layout);
		bottomBar=(RelativeLayout)this.findViewById(R.id.titlebar);
	    
	    titleText=(TextView)this.findViewById(R.id.titlebar_message);

	    locationItem=(RelativeLayout)this.findViewById(R.id.location_item);
	    locationItem.setOnClickListener(this);
	    sosShowItem=(RelativeLayout)this.findViewById(R.id.sos_item);
	    sosShowItem.setOnClickListener(this);
	    ruyiSettingButton=(Button)this.findViewById(R.id.ruyi_setting);
	    ruyiSettingButton.setOnClickListener(this);
	    personalInfoButton=(Button)this.findViewById(R.id.personal_info);
	    personalInfoButton.setOnClickListener(this);
	    subSettingButton=(Button)this.findViewById(R.id.sub_setting);
	    subSettingButton.setOnClickListener(this);
	    
	    titleText.setTextSize(AppSettings.getTitleTextSize(context));
	    
	    backButton=(ImageButton)this.findViewById(R.id.back_button);
	    backButton.setOnClickListener(this);

	    AppUtils.setCurrentPage(context,20);
	    // These two status labels are only resized in onResume; this screen never sets their text.
	    sosStatusText=(TextView)this.findViewById(R.id.sos_status);
	    locationStatusText=(TextView)this.findViewById(R.id.location_status);
	}
	@Override
	public void onBackPressed(){
		this.finish();
	}
	@Override
	public void onClick(View v) {
		// Each tap builds a new Intent; the sos_item case replaces it with yet another, and the
		// other cases fill in this one.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.sos_item:// 求救
			i = new Intent();
			i.setClass(context, SosShowActivity.class);
			// SosShowActivity reads this extra and shows its back button only when it is true.
			i.putExtra(SosShowActivity.enterMainExtra, true);
			// With NEW_TASK the alarm screen may open in a separate task instead of on top of this
			// menu.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(i);
			break;
		case R.id.location_item:// 防丢
			i.setClass(context, LocationOverlayDemo.class);
			this.startActivity(i);
			break;
		case R.id.ruyi_setting:// 如意卫士
			i.setClass(context, RuyiSettingMainSos.class);
			i.putExtra(RuyiSettingMainSos.EXTRA_MODE_FINISH, true);
			this.startActivity(i);
			break;
		case R.id.personal_info:// 个人档案
			i.setClass(context, PersonalInfoActivity.class);
			this.startActivity(i);
			break;
		case R.id.sub_setting:// 设置
			i.setClass(context, RuyiSettingMainSub.class);
			i.putExtra(RuyiSettingMainSub.modeExtra,RuyiSettingMainSub.modeThird);
			this.startActivity(i);
			break;
		case R.id.back_button:// 返回按钮
			this.finish();
			break;
		// Taps from any other view do nothing.
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume, so every resume is matched by a pause.
		MobclickAgent.onPause(this);
	}
	/**
	 * Activity响应事件-加载
	 */
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);// 加载活动
		
		// The same index is used for both background arrays, so it has to be valid in each of
		// them, or an ArrayIndexOutOfBoundsException is thrown.
		int selectedPos=AppSettings.getThemeIndex(context);
	    rootLayout.setBackgroundResource(AppSettings.themeBackgrounds[selectedPos]);
		bottomBar.setBackgroundResource(AppSettings.titleBarBackgrounds[selectedPos]);
		
	    // The title size is applied again here, after onCreate, so a size changed on another
	    // screen takes effect when the user comes back.
	    titleText.setTextSize(AppSettings.getTitleTextSize(context));
	    locationStatusText.setTextSize(AppSettings.getContentTextSize(context));
	    sosStatusText.setTextSize(AppSettings.getContentTextSize(context));
	    ruyiSettingButton.setTextSize(AppSettings.getContentTextSize(context));
	    personalInfoButton.setTextSize(AppSettings.getContentTextSize(context));
	    subSettingButton.setTextSize(AppSettings.getContentTextSize(context));
	}
}
