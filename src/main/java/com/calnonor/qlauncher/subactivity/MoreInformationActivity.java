/*
 * Shows a settings page with a themed title, two buttons that each open a web page, and a back
 * button that finishes the screen. onCreate wires all three buttons to onClick, which picks the
 * action by view id, and onResume and onPause report the screen to the analytics agent.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

public class MoreInformationActivity extends Activity 
	implements View.OnClickListener
{
	private TextView titleView;
	private Context context;
	private ImageButton backButton;
	
	private Button forumThreadButton;
	private Button forumLastPostButton;
	
	/**
	 * Starts an ACTION_VIEW intent for the URL; startActivity throws ActivityNotFoundException
	 * when no app on the device handles the link.
	 */
	private static void openUrl(Context context, String url){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		context.startActivity(intent);
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button:
			finish();
			break;
		case R.id.homepage:
			openUrl(context,"http://bbs.launcher.example/forum.php?mod=viewthread&tid=2564&extra=page%3D1");
			break;
		case R.id.version_update_button:	
			openUrl(context,"http://bbs.launcher.example/forum.php?mod=viewthread&tid=2563#lastpost");
			break;
		}
		
	}
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_information_setting);
		context = this;
		
		titleView = (TextView)findViewById(R.id.activity_title);
		titleView.setText(context.getString(R.string.more_settings));
		// The title uses the general text size from AppSettings.
		titleView.setTextSize(AppSettings.getTextSize(context));
		RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.title_layout);
		int themeMode = AppSettings.getThemeMode(context);
		// themeMode indexes titleBackgrounds.
		titleLayout.setBackgroundResource(AppSettings.titleBackgrounds[themeMode]);

		backButton=(ImageButton)findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		forumThreadButton = (Button)findViewById(R.id.homepage);
		forumThreadButton.setOnClickListener(this);
		forumLastPostButton = (Button)findViewById(R.id.version_update_button);
		forumLastPostButton.setOnClickListener(this);
		
	}
	
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
