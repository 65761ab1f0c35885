/*
 * Shows the settings menu for a single gallery block: a themed header with a back button, two rows
 * that open RuyiSettingSingleGallery, and a row that opens AKeyRegistered. The AKeyRegistered row
 * is hidden whenever AppConfig returns a configuration. onCreate finds the views and wires the
 * listeners. onResume reapplies the text sizes and the header background each time the screen
 * comes forward.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Intent;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.service.AppConfig;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

/**
 * 单块相册设置页面
 * 
 *
 */
public class SingleGalleryQuickSet extends Activity {
	
	Context context;
	private TextView titleText;
    private ImageButton backButton;
    
    /**
     * Extra key that the style row puts on its intent with value 1; the picture row's intent
     * carries no extra.
     */
    public static String PREFER_INDEX_TAG = "tag_mPreferIndex";
    

    private RelativeLayout itemLayout1;  // 标题栏
    private RelativeLayout itemLayout2;
    private TextView label2;
    private TextView label3;
    private RelativeLayout itemLayout3;
    private TextView label4;
	private TextView label6;
    private RelativeLayout itemLayout4;
    private TextView label7;
    private TextView label8;

    private TextView label5;  // 版本号
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.singlegallery_quickset);
        
        this.context = this;
        itemLayout1 = (RelativeLayout) findViewById(R.id.common_header_layout);
        titleText = (TextView) findViewById(R.id.header_text);
        // The title size set here is set again in onResume, and that later value is the one shown
        // after a size change made elsewhere.
        titleText.setText(R.string.singlegallery_quickset_title);
        titleText.setTextSize(ThemeUtils.getTitleTextSize(context));
        backButton = (ImageButton) findViewById(R.id.header_close_btn);
        backButton.setOnClickListener(new SingleGalleryBackClick(this));
        
        itemLayout2 = (RelativeLayout) findViewById(R.id.singlegallery_quickset_set2);
        label2 = (TextView) findViewById(R.id.singlegallery_quickset_set2_label2);
        label3 = (TextView) findViewById(R.id.singlegallery_quickset_set2_label3);
        itemLayout2.setOnClickListener(new SingleGalleryItem2Click(this));
        
        itemLayout3 = (RelativeLayout) findViewById(R.id.singlegallery_quickset_set3);
        label4 = (TextView) findViewById(R.id.singlegallery_quickset_set3_label2);
		label6 = (TextView) findViewById(R.id.singlegallery_quickset_set3_label3);
        itemLayout3.setOnClickListener(new SingleGalleryItem3Click(this));
        
        itemLayout4 = (RelativeLayout) findViewById(R.id.singlegallery_quickset_set4);
        // A non-null configuration hides the row with GONE. That takes it out of the layout and
        // keeps it from receiving taps, even though its listener is still set below.
        if( AppConfig.getConfig(this) != null ){
    		itemLayout4.setVisibility(View.GONE);
    	}else{
    		itemLayout4.setVisibility(View.VISIBLE);
    	}
        label7 = (TextView) findViewById(R.id.singlegallery_quickset_set4_label2);
        label8 = (TextView) findViewById(R.id.singlegallery_quickset_set4_label3);
        itemLayout4.setOnClickListener(new SingleGalleryItem4Click(this));
        
        //版本号
        label5 = (TextView) findViewById(R.id.singlegallery_version);
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);  // 友盟
	}

    @Override
    public void onResume() {
    	super.onResume();

		MobclickAgent.onResume(this);  // 友盟


    	//标题栏
    	titleText.setTextSize(ThemeUtils.getTitleTextSize(context));
    	//内容
    	label2.setTextSize( ThemeUtils.getTitleTextSize(context) );
    	label3.setTextSize( ThemeUtils.getSubTextSize(context) );
        label4.setTextSize( ThemeUtils.getTitleTextSize(context) );
		label6.setTextSize( ThemeUtils.getSubTextSize(context) );
        label7.setTextSize( ThemeUtils.getTitleTextSize(context) );
        label8.setTextSize( ThemeUtils.getSubTextSize(context) );
        label5.setTextSize( ThemeUtils.getSubTextSize(context) );
        
    	//主题
    	int themeIndex = ThemeUtils.getThemeIndex(context);
    	// The header background is set only here, so it follows a theme change on every resume.
    	// themeIndex must be a valid index into headerBackgrounds.
    	itemLayout1.setBackgroundResource(ThemeUtils.headerBackgrounds[themeIndex]);  // 标题栏背景
    }

	static final class SingleGalleryBackClick implements View.OnClickListener {
		private final SingleGalleryQuickSet activity;

		SingleGalleryBackClick(SingleGalleryQuickSet activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Back closes this screen without setting a result.
			activity.finish();
		}
	}

	/** The picture row: choose the block's picture. */
	static final class SingleGalleryItem2Click implements View.OnClickListener {
		private final SingleGalleryQuickSet activity;

		SingleGalleryItem2Click(SingleGalleryQuickSet activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Opens the gallery settings screen without the PREFER_INDEX_TAG extra.
			activity.startActivity(new Intent(activity, RuyiSettingSingleGallery.class));
		}
	}

	/** The style row: the same screen, which also holds the contact styles. */
	static final class SingleGalleryItem3Click implements View.OnClickListener {
		private final SingleGalleryQuickSet activity;

		SingleGalleryItem3Click(SingleGalleryQuickSet activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent intent = new Intent(activity, RuyiSettingSingleGallery.class);
			intent.putExtra(PREFER_INDEX_TAG, 1);
			activity.startActivity(intent);
		}
	}

	/** Shown only without a chat account: sign up for one. */
	static final class SingleGalleryItem4Click implements View.OnClickListener {
		private final SingleGalleryQuickSet activity;

		SingleGalleryItem4Click(SingleGalleryQuickSet activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.startActivity(new Intent(activity, com.drarivia.huijiakk.ui.AKeyRegistered.class));
		}
	}
}
