/*
 * Activity form for creating a bookmark from a name and a URL typed by the user. onCreate sets the
 * layout, then getView finds the editors and titles and sizes their text, then initTitle wires the
 * top bar; both later steps look up views, so the layout must be set first. The save option hides
 * the keyboard, rejects empty fields with a toast, appends the escaped entry to the stored
 * bookmark string through RC, returns RESULT_OK and finishes. Cancel just finishes.
 */
package com.calnonor.qlauncher.browser;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.RC;

public class WebNew extends BaseActivity {
	private TopBarView mTitleLayoutView;
	
    private EditText mNameEditor;
    private EditText mUrlEditor;

    private TextView mNameTitle;
    private TextView mUrlTitle;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bookmark_create);
        
        // Must follow setContentView, since findViewById returns null before the layout exists.
        getView();
        initTitle();
    }

    private void getView() {
        mNameEditor = (EditText) this.findViewById(R.id.bookmark_createNameEditor);
        mUrlEditor = (EditText) this.findViewById(R.id.bookmark_createUrlEditor);

        mNameTitle = (TextView) this.findViewById(R.id.bookmark_createName);
        mUrlTitle = (TextView) this.findViewById(R.id.bookmark_createUrl);
        
        // The general size is applied in pixels, so titles and editors share one size regardless
        // of screen density.
        int textsize = FontManagerImpl.getInstance(this).getGeneralSize();
        mNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        mUrlTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        mNameEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        mUrlEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
    }
    
    /**
     * 创建标题
     */
    private void initTitle() {
    	mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
    	//设置一个新的大小
    	mTitleLayoutView.setTitleSize();
    	//添加option选项
    	mTitleLayoutView.setOptionLayoutVisible(true);
    	mTitleLayoutView.setOptionImageRes(R.drawable.bg_selector_save_bottom);
    	mTitleLayoutView.setSelectText(getString(R.string.save));
    	mTitleLayoutView.setSelectLayoutVisible(true);
    	mTitleLayoutView.setTitle(getString(R.string.browser_create_title));
    	
    	// Finishing without setResult leaves the caller with the default cancelled result, so
    	// nothing is saved.
    	mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			
			@Override
			public void onCancelClickListener() {
				// 返回上一页
				finish();
			}
		});
    	mTitleLayoutView.setOnOptionListener(new TopBarView.OnOptionClickListener() {
			
			@Override
			public void onOptionClickListener() {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// Both windows are asked to hide the keyboard so it does not stay up over the
				// screen shown after finish.
				imm.hideSoftInputFromWindow(mNameEditor.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(mUrlEditor.getWindowToken(), 0);

				String name = mNameEditor.getText().toString();
				String url = mUrlEditor.getText().toString();
				
				// toString never returns null here, so the length checks do the work; a name of
				// only spaces still passes.
				if (name == null || name.length() == 0 || url == null || url.length() == 0) {
					RuyiToast.show(WebNew.this, getString(R.string.Name_and_address_cannot_be_empty));
					return;
				}
				
				// Bookmarks are one string of "name,url;" entries, and the new one goes at the
				// end. For example, "A,a.com;" plus B and b.com becomes "A,a.com;B,b.com;". A
				// name or URL goes in escaped by RC.escapeBookmark.
				String bookmark = RC.getBookmark(WebNew.this);
				// A null stored string means no bookmarks yet, so the new entry becomes the whole
				// string.
				if (bookmark != null) {
					bookmark = bookmark + RC.escapeBookmark(name) + "," + RC.escapeBookmark(url) + ";";
					RC.saveBookmark(WebNew.this, bookmark);
				} else {
					RC.saveBookmark(WebNew.this, RC.escapeBookmark(name) + "," + RC.escapeBookmark(url) + ";");
				}

				// The empty intent carries no data; it only marks success, so the caller has to
				// read the stored bookmarks again.
				Intent intent = new Intent();
				WebNew.this.setResult(RESULT_OK, intent);

				finish();
			}
		});
    	
    }
    
}
