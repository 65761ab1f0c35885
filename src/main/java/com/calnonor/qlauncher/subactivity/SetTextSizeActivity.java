/*
 * Lets the user pick one of five text-size levels, 0 to 4, each shown as a row with a check box.
 * useRemoteSetting is read once from the intent and decides which store is read and written. When
 * it is set, that store is the static RuyiSettingMain.remoteTextSize; otherwise it is the level
 * ThemeUtils keeps. onResume checks the box for the current level. Every row and every box has a
 * listener that calls chooseLevel with its level, which stores the level, returns RESULT_OK and
 * closes the screen.
 */
package com.calnonor.qlauncher.subactivity;

import android.view.View;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.remote.RemoteMember;

/**
 * 设置字体大小
 *
 */
public class SetTextSizeActivity extends Activity {

	Context context;

	TextView titleText;
	RelativeLayout optionLayout1, optionLayout2, optionLayout3, optionLayout4, optionLayout5;
	CheckBox optionCheck1, optionCheck2, optionCheck3, optionCheck4, optionCheck5;
	TextView optionLabel1, optionLabel2, optionLabel3, optionLabel4, optionLabel5;
	FrameLayout rootFrame;
	/**
	 * Set in onCreate from the remote-channel extra, and false when the extra is absent. Both the
	 * read in onResume and the write in chooseLevel follow it.
	 */
	boolean useRemoteSetting;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	AppInitializer2.init();
    	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settextsize);

		context = this;
		useRemoteSetting = getIntent().getBooleanExtra(RemoteMember.REMOTE_CHANNEL, false);
		
		//窗口属性
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams windowAttributes = getWindow().getAttributes();
		// The window spans the full display width, and horizontalMargin is a fraction of that
		// width, so the pixel dimension is divided by it. For example, a 24 px margin on a 480 px
		// display gives 0.05.
		windowAttributes.width = display.getWidth();
		windowAttributes.gravity=Gravity.CENTER;
		windowAttributes.horizontalMargin = context.getResources().getDimension( R.dimen.setting_layout_horizontal_margin ) / display.getWidth();
		getWindow().setAttributes(windowAttributes);
		
		// The view with the common header id is the one that receives the themed setting
		// background in onResume.
		rootFrame = (FrameLayout) findViewById(R.id.common_header_layout);
		
		titleText = (TextView) findViewById(R.id.header_text);

		optionLayout1 = (RelativeLayout) findViewById(R.id.text_size_layout1);
		optionCheck1 = (CheckBox) findViewById(R.id.text_size_check1);

		optionLayout2 = (RelativeLayout) findViewById(R.id.text_size_layout2);
		optionCheck2 = (CheckBox) findViewById(R.id.text_size_check2);

		optionLayout3 = (RelativeLayout) findViewById(R.id.text_size_layout3);
		optionCheck3 = (CheckBox) findViewById(R.id.text_size_check3);

		optionLayout4 = (RelativeLayout) findViewById(R.id.text_size_layout4);
		optionCheck4 = (CheckBox) findViewById(R.id.text_size_check4);

		optionLayout5 = (RelativeLayout) findViewById(R.id.text_size_layout5);
		optionCheck5 = (CheckBox) findViewById(R.id.text_size_check5);
				
		// The row and its check box are each made clickable with their own listener, so a tap
		// anywhere on an option selects it. Both listeners of an option pass the same level.
		optionLayout1.setClickable(true);
		optionLayout1.setOnClickListener(new SetTextSizeOption1Click(this));
		optionCheck1.setClickable(true);
		optionCheck1.setOnClickListener(new SetTextSizeOption1CheckClick(this));

		optionLayout2.setClickable(true);
		optionLayout2.setOnClickListener(new SetTextSizeOption2Click(this));
		optionCheck2.setClickable(true);
		optionCheck2.setOnClickListener(new SetTextSizeOption2CheckClick(this));

		optionLayout3.setClickable(true);
		optionLayout3.setOnClickListener(new SetTextSizeOption3Click(this));
		optionCheck3.setClickable(true);
		optionCheck3.setOnClickListener(new SetTextSizeOption3CheckClick(this));

		optionLayout4.setClickable(true);
		optionLayout4.setOnClickListener(new SetTextSizeOption4Click(this));
		optionCheck4.setClickable(true);
		optionCheck4.setOnClickListener(new SetTextSizeOption4CheckClick(this));

		optionLayout5.setClickable(true);
		// For the fifth option the class names are swapped: SetTextSizeOption5Click2 is on the row
		// and SetTextSizeOption5Click is on the box, but both pass level 4.
		optionLayout5.setOnClickListener(new SetTextSizeOption5Click2(this));
		optionCheck5.setClickable(true);
		optionCheck5.setOnClickListener(new SetTextSizeOption5Click(this));
				
		//文字
		optionLabel1 = (TextView) findViewById(R.id.text_size_label1);
		optionLabel2 = (TextView) findViewById(R.id.text_size_label2);
		optionLabel3 = (TextView) findViewById(R.id.text_size_label3);
		optionLabel4 = (TextView) findViewById(R.id.text_size_label4);
		optionLabel5 = (TextView) findViewById(R.id.text_size_label5);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);  // 友盟
	}

	@Override
	public void onResume(){
		super.onResume();

		MobclickAgent.onResume(this);  // 友盟

		
		// Backgrounds and checks are applied on every resume rather than once, so a theme or level
		// changed on another screen shows when this one returns.
		int themeIndex = ThemeUtils.getThemeIndex(context);
		rootFrame.setBackgroundResource( ThemeResources.settingBackgrounds[themeIndex] );
		optionCheck1.setBackgroundResource(ThemeUtils.checkBoxBackgrounds[themeIndex]);
		optionCheck2.setBackgroundResource(ThemeUtils.checkBoxBackgrounds[themeIndex]);
		optionCheck3.setBackgroundResource(ThemeUtils.checkBoxBackgrounds[themeIndex]);
		optionCheck4.setBackgroundResource(ThemeUtils.checkBoxBackgrounds[themeIndex]);
		optionCheck5.setBackgroundResource(ThemeUtils.checkBoxBackgrounds[themeIndex]);
		
		//默认哪个选项选中
		int checked;
		if(useRemoteSetting){
			// The remote level is a static field, so it outlives this activity instance, and
			// chooseLevel writes it in remote mode.
			checked = RuyiSettingMain.remoteTextSize;
		}else{
			checked = ThemeUtils.getTextSizeLevel(context);
		}
		
		// Exactly one box is checked for levels 0 to 4; for example, level 2 checks the third box
		// and clears the other four. Any other value changes no box and leaves them as they were.
		if(checked == 0) {
			optionCheck1.setChecked(true);
			optionCheck2.setChecked(false);
			optionCheck3.setChecked(false);
			optionCheck4.setChecked(false);
			optionCheck5.setChecked(false);
		} else if(checked == 1) {
			optionCheck1.setChecked(false);
			optionCheck2.setChecked(true);
			optionCheck3.setChecked(false);
			optionCheck4.setChecked(false);
			optionCheck5.setChecked(false);
		} else if(checked == 2) {
			optionCheck1.setChecked(false);
			optionCheck2.setChecked(false);
			optionCheck3.setChecked(true);
			optionCheck4.setChecked(false);
			optionCheck5.setChecked(false);
		} else if(checked == 3) {
			optionCheck1.setChecked(false);
			optionCheck2.setChecked(false);
			optionCheck3.setChecked(false);
			optionCheck4.setChecked(true);
			optionCheck5.setChecked(false);
		} else if(checked == 4) {
			optionCheck1.setChecked(false);
			optionCheck2.setChecked(false);
			optionCheck3.setChecked(false);
			optionCheck4.setChecked(false);
			optionCheck5.setChecked(true);
		}

		/**标题栏**/
		titleText.setTextSize(ThemeUtils.getTitleTextSize(context));

		/**内容**/
		optionLabel1.setTextSize( (int)getResources().getDimension(R.dimen.font_size_2) );
		// Each label uses the next font dimension up, so row 1 previews font_size_2 and row 5
		// previews font_size_6. Each pixel value from getDimension is cut to an int before being
		// passed to setTextSize.
		optionLabel2.setTextSize( (int)getResources().getDimension(R.dimen.font_size_3) );
		optionLabel3.setTextSize( (int)getResources().getDimension(R.dimen.font_size_4) );
		optionLabel4.setTextSize( (int)getResources().getDimension(R.dimen.font_size_5) );
		optionLabel5.setTextSize( (int)getResources().getDimension(R.dimen.font_size_6) );

    }
	

	/** Stores the level (locally, or as the remote one) and closes the list. */
	final void chooseLevel(int level) {
		// The store chosen here follows useRemoteSetting. The caller gets RESULT_OK and the
		// activity finishes at once, so no check box is updated in this method.
		if (useRemoteSetting) {
			RuyiSettingMain.remoteTextSize = level;
		} else {
			ThemeUtils.setTextSizeLevel(context, level);
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Each option listener holds the activity and only forwards a fixed level, from 0 for the
	 * first option up to 4 for the fifth.
	 */
	static final class SetTextSizeOption1Click implements View.OnClickListener {
		private final SetTextSizeActivity activity;

		SetTextSizeOption1Click(SetTextSizeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.chooseLevel(0);
		}
	}

	static final class SetTextSizeOption1CheckClick implements View.OnClickListener {
		private final SetTextSizeActivity activity;

		SetTextSizeOption1CheckClick(SetTextSizeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.chooseLevel(0);
		}
	}

	static final class SetTextSizeOption2Click implements View.OnClickListener {
		private final SetTextSizeActivity activity;

		SetTextSizeOption2Click(SetTextSizeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.chooseLevel(1);
		}
	}

	static final class SetTextSizeOption2CheckClick implements View.OnClickListener {
		private final SetTextSizeActivity activity;

		SetTextSizeOption2CheckClick(SetTextSizeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.chooseLevel(1);
		}
	}

	static final class SetTextSizeOption3Click implements View.OnClickListener {
		private final SetTextSizeActivity activity;

		SetTextSizeOption3Click(SetTextSizeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.chooseLevel(2);
		}
	}

	static final class SetTextSizeOption3CheckClick implements View.OnClickListener {
		private final SetTextSizeActivity activity;

		SetTextSizeOption3CheckClick(SetTextSizeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.chooseLevel(2);
		}
	}

	static final class SetTextSizeOption4Click implements View.OnClickListener {
		private final SetTextSizeActivity activity;

		SetTextSizeOption4Click(SetTextSizeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.chooseLevel(3);
		}
	}

	static final class SetTextSizeOption4CheckClick implements View.OnClickListener {
		private final SetTextSizeActivity activity;

		SetTextSizeOption4CheckClick(SetTextSizeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.chooseLevel(3);
		}
	}

	static final class SetTextSizeOption5Click implements View.OnClickListener {
		private final SetTextSizeActivity activity;

		SetTextSizeOption5Click(SetTextSizeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.chooseLevel(4);
		}
	}

	static final class SetTextSizeOption5Click2 implements View.OnClickListener {
		private final SetTextSizeActivity activity;

		SetTextSizeOption5Click2(SetTextSizeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.chooseLevel(4);
		}
	}
}
