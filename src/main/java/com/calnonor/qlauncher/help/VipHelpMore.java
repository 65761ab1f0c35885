/*
 * Shows a help page with three text blocks and a website row. onCreate sets up the top bar, whose
 * cancel action finishes the activity. It then binds the views and sizes the text. A tap on the
 * website row hands a fixed web address to whichever app handles ACTION_VIEW.
 */
package com.calnonor.qlauncher.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;

public class VipHelpMore extends BaseActivity implements View.OnClickListener  {
	private FontManagerImpl mFontManager;
	private TextView mInfoText, mInfoTop, mInfoBottom;
    private TopBarView mTitleLayoutView;
    private LinearLayout mWebLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viphelp_more);
		
        mFontManager = FontManagerImpl.getInstance(this);
        
        mTitleLayoutView = (TopBarView)findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        mTitleLayoutView.setTitle(getString(R.string.viphelp_more));
        mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener(){
            public void onCancelClickListener() {
            	finish();
            }
        });
		
		mInfoText = (TextView)findViewById(R.id.viphelp_moreInfo);
		mInfoTop = (TextView)findViewById(R.id.viphelp_moreTop);
		mInfoBottom = (TextView)findViewById(R.id.viphelp_moreBottom);
		mWebLayout = (LinearLayout)findViewById(R.id.viphelp_moreWebsite);
		mWebLayout.setOnClickListener(this);
		
		// This call must follow the findViewById calls above, because it dereferences all three
		// text views.
		setTextSize();
	}
	
	private void setTextSize(){
		int size1 = mFontManager.getGeneralSize();
		// The bottom block uses the smaller hint size; the info and top blocks share the general
		// size.
		int size2 = mFontManager.getGeneralHintSize();
		
		mInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
		mInfoTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
		// Sizes are applied as raw pixels, so the font manager's values are used without density
		// scaling.
		mInfoBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.viphelp_moreWebsite){
			Intent viewIntent = new Intent();
			// This is an implicit VIEW intent carrying an http Uri, so the system picks the app
			// that opens the page, typically a browser.
			viewIntent.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse("http://www.launcher.example");
			viewIntent.setData(uri);
			startActivity(viewIntent);
		}
	}
}
