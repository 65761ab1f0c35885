/*
 * Shows a welcome screen with a button that asks AppManager to launch one fixed package, and a
 * text entry that opens WelcomeActivitySub. onCreate binds the views and click handlers, then
 * sizes their text from FontManagerImpl. onResume relabels the button as enter or download, based
 * on whether that package is installed.
 */
package com.calnonor.qlauncher.setupwizard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;

@TargetApi(11)
public class WelcomeYoung extends Activity {
	private Button mDownloadAppBtn; // 下载按钮
    private FontManagerImpl mFontManager;
	private TextView mTiyanTextView; // 体验入口的字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFontManager = FontManagerImpl.getInstance(this);
		setContentView(R.layout.welcome_young);
		mTiyanTextView = ((TextView)this.findViewById(R.id.tiyanTextView));
		
		mDownloadAppBtn = ((Button) this.findViewById(R.id.downLoadLiwubao));
		
		mDownloadAppBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppManager.getInstance(WelcomeYoung.this).launchApp(WelcomeYoung.this, "com.eldevan.lele");
			}
		});
		
		mTiyanTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(WelcomeYoung.this, WelcomeActivitySub.class);
				startActivity(intent);
			}
		});
		// This must run after both views are found and mFontManager is set, since it reads all
		// three fields.
		setTextSize();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rechecked on every resume so the label changes after the user installs the app and
		// returns here.
		boolean isInstalled = AppManager.getInstance(this).getInstalledState("com.eldevan.lele");
		
		if(isInstalled){//根据是否安装过礼物宝，决定按钮的文字;
			mDownloadAppBtn.setText("进入礼物宝");
		}else{
			mDownloadAppBtn.setText("下载礼物宝");
		}
	}
	
	private void setTextSize() {
		int btSize = mFontManager.getGeneralSize();
		int hintSize = mFontManager.getGeneralHintSize(FontManagerImpl.TEXT_LEVEL_2);
		// The font manager's sizes are used as raw pixels, so COMPLEX_UNIT_PX keeps them from
		// being scaled again.
		mDownloadAppBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btSize);
		mTiyanTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
	}
}
