/*
 * Shows a two-option screen for placing a contact on the launcher. One tile opens contact creation
 * and the other opens a contact picker, each started for a result. The target position (screen,
 * cell and folder cell coordinates) arrives as intent extras in onCreate and is kept in fields.
 * That position is copied back into the result along with the chosen contact's name and raw id.
 * Views must be looked up before initTitle and initparameter wire and size them, and text sizes
 * are reapplied from the shared font manager on every resume.
 */
package com.calnonor.qlauncher.contact;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.CellManager;
import com.calnonor.qlauncher.R;

public class ContactQuickSet extends BaseActivity {
	private FrameLayout		mChooseLayout;
	private TextView		mNewInfoText;
	private TextView    	mChooseInfoText;
	private TextView		mInfoText;
	private ImageView   	mChooseIcon;
	private ImageView   	mNewIcon;
	private FrameLayout 	mNewLayout;
	
	/**
	 * Position fields default to -1 when the launching intent omits the extra, and are passed
	 * through unchanged to the result.
	 */
	private int mScreen = -1;
	private int mCellX = -1;
	private int mCellY = -1;
	private int mFolderCellX = -1;
	private int mFolderCellY = -1;
	private int mMode = -1;
	
	private TopBarView mTitleLayoutView;
	private FontManagerImpl mFontManager;
	
	@Override
	public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.contact_quickset_main); // its own screen; contact_quickset is the old line's
	        
	        mFontManager = FontManagerImpl.getInstance(this);
	        
	        Intent intent = getIntent();
	        mScreen = intent.getIntExtra("screen", -1);
	    	mCellX = intent.getIntExtra("cellX", -1);
	        mCellY = intent.getIntExtra("cellY", -1);
	        mFolderCellX = intent.getIntExtra("folder_cellx", -1);
	        mFolderCellY = intent.getIntExtra("folder_celly", -1);
	        mMode = intent.getIntExtra("mode", -1);
	        
	        // Order matters here: getView fills the view fields that initparameter and setTextSize
	        // read, so calling them first would dereference null fields.
	        getView();
	        initTitle();
	        initparameter();
	        
	}
	
	private void getView() {
		mChooseLayout   = (FrameLayout) findViewById(R.id.choose_layout);
		mNewInfoText  = (TextView) findViewById(R.id.new_info);
		mChooseInfoText = (TextView) findViewById(R.id.choose_info);
		mInfoText = (TextView)findViewById(R.id.info);
		mChooseIcon = (ImageView) findViewById(R.id.choose_icon);
		mNewIcon = (ImageView) findViewById(R.id.new_icon);
		mNewLayout = (FrameLayout) findViewById(R.id.new_layout);
    	mNewLayout.setOnClickListener(new View.OnClickListener() {

        	@Override
        	public void onClick(View view) {
            		// Only the screen index goes to the create screen; the cell and folder
            		// coordinates stay here and are added when its result returns under request
            		// code 101.
            		Intent intent = new Intent();
            		intent.setClass(ContactQuickSet.this, ContactCreateActivity.class);
            		intent.putExtra(ContactManager.EXTRA_PREFER, true);
            		intent.putExtra("screen", mScreen);
                	startActivityForResult(intent, 101);
                }
        });
        mChooseLayout.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
                	// Request code 102 marks the picker, so onActivityResult can tell its result
                	// apart from the create screen's.
                	Intent intent = new Intent(ContactQuickSet.this, ContactsListActivity.class);
                	intent.putExtra(ContactsListActivity.CONTACT_LIST_MODE, ContactsListActivity.CONTACT_LIST_MODE_QUICK);
                	intent.putExtra(ContactManager.EXTRA_MODE, 2);
                	startActivityForResult(intent, 102);
        	}
        });
	}

    private void initparameter() {
        // Sizes are proportions of the secondary grid item height with truncating integer
        // division; a 200 px cell gives a 30 px icon top margin, a 16 px caption bottom margin and
        // a 90 px square icon.
        int mCellHeight = CellManager.getInstance(getApplicationContext()).getSecondaryGridItemHeight();
        int mTopMargin = mCellHeight * 15 / 100;
        int mBottomMargin = mCellHeight * 8 / 100;
        int mCellIconSize = mCellHeight * 45 / 100;
        //text
        FrameLayout.LayoutParams mTextLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	mTextLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    	mTextLp.bottomMargin = mBottomMargin;
    	// Both captions share one LayoutParams instance, as both icons do below, so later changes
    	// to either instance affect both views.
    	mNewInfoText.setLayoutParams(mTextLp);
    	mChooseInfoText.setLayoutParams(mTextLp);
    	//icon
    	FrameLayout.LayoutParams mIconLp = new FrameLayout.LayoutParams(mCellIconSize, mCellIconSize);
    	mIconLp.topMargin = mTopMargin;
    	mIconLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    	mChooseIcon.setLayoutParams(mIconLp);
    	mNewIcon.setLayoutParams(mIconLp);
    }
    
	private void initTitle(){
		mTitleLayoutView = (TopBarView)findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setTitle(getString(R.string.contact_add_contact));
		mTitleLayoutView.setTitleSize();
		
        mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			
			@Override
			public void onCancelClickListener() {
				ContactQuickSet.this.finish();
			}
		});
	}
	
	
    @Override
    public void onResume() {
            super.onResume();
            // Reapplied on each resume so the captions follow the font manager's current sizes
            // after returning from another screen.
            setTextSize();
    }

	private void setTextSize() {
		int textSize = mFontManager.getGeneralSize();
		// The font manager's sizes are used as pixel values, hence COMPLEX_UNIT_PX rather than
		// scaled units.
		mInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX ,mFontManager.getGeneralHintSize());
		mNewInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize);
		mChooseInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize);
	}
   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null && requestCode == 102) {
                // The result starts as a copy of the launching intent, so extras the caller sent
                // (such as mode) come back, with position and contact fields written over them.
                Intent intent = new Intent(getIntent());
                String name = data.getStringExtra(ContactManager.EXTRA_NAME);
    	        // A result without a raw id is reported as -1.
    	        int contactrawId = data.getIntExtra(ContactManager.EXTRA_CONTACT_RAW_ID, -1);
    	        
                intent.putExtra("screen", mScreen);
    	        intent.putExtra(ContactManager.EXTRA_CONTACT_RAW_ID, contactrawId);
    	        intent.putExtra("cellX", mCellX);
    	        intent.putExtra("cellY", mCellY);
    	        intent.putExtra("folder_cellx", mFolderCellX);
    	        intent.putExtra("folder_celly", mFolderCellY);
    	        intent.putExtra(ContactManager.EXTRA_NAME, name);
    	        setResult(RESULT_OK, intent);
    	        finish();
            }else if(requestCode == 101){
        		//receive backinfo
                Intent intent = new Intent(getIntent());
                String name = data.getStringExtra(ContactManager.EXTRA_NAME);
    	        int rawId = data.getIntExtra(ContactManager.EXTRA_CONTACT_RAW_ID, -1);
    	        intent.putExtra(ContactManager.EXTRA_CONTACT_RAW_ID, rawId);
    	        intent.putExtra("screen", mScreen);
    	        intent.putExtra("cellX", mCellX);
    	        intent.putExtra("cellY", mCellY);
    	        intent.putExtra("folder_cellx", mFolderCellX);
    	        intent.putExtra("folder_celly", mFolderCellY);
    	        intent.putExtra(ContactManager.EXTRA_NAME, name);
    	        setResult(RESULT_OK, intent);
    	        finish();
            }    
        }else{
        	// Any non-OK result from either child closes this screen as cancelled as well.
        	setResult(RESULT_CANCELED);
        	finish();
        }
    }

}
