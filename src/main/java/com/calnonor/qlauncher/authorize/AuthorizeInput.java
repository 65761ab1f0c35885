/*
 * Collects an authorization code from the user and checks it with AuthorizeManager.authorizeByCode
 * on a worker thread. The confirm button hides the keyboard and stops without a network connection
 * or with an empty entry. Otherwise it starts a thread that posts HANDLER_CODE_AUTH_START, runs
 * the check and posts HANDLER_CODE_AUTH_DONE carrying the Boolean result. MyEventHandler shows the
 * waiting overlay on start; on done it hides it and either finishes the page or shows a failure
 * toast. The keyboard opens on entry and is hidden on confirm, on the editor's Done action, on
 * back and on pause.
 */
package com.calnonor.qlauncher.authorize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.config.HttpUtilities;

import java.lang.ref.WeakReference;

/**
 * [Summary]Page for entering the authorization code. <br> 
 */
public class AuthorizeInput extends BaseActivity {

	/**
	 * Overlay shown while a code check runs; hidden at the end of onCreate and again when the
	 * check completes.
	 */
	private RelativeLayout mWaittingLayout;
	private Button mDoneButton;
	private EditText mEditor;
	private TopBarView mTitleLayoutView;
	private FontManagerImpl mFontManager;
	
	/**
	 * Message codes for MyEventHandler: START shows the waiting overlay, DONE carries the check
	 * result as a Boolean in obj.
	 */
	public static final int HANDLER_CODE_AUTH_START = 1;
	public static final int HANDLER_CODE_AUTH_DONE = 2;
	
	/**
	 * Built as the activity is constructed on the main thread, so the handler's messages are
	 * handled there and may touch views.
	 */
	private  MyEventHandler mEventHandler = new MyEventHandler(this);
	/**
	 * Static with a weak reference so a queued message does not keep a finished activity alive; a
	 * message arriving after the activity is collected is dropped.
	 */
	private static class MyEventHandler extends Handler{
		private WeakReference<AuthorizeInput> mRef = null;
		public MyEventHandler(AuthorizeInput ref){
			mRef = new WeakReference<AuthorizeInput>(ref);
		}
		@Override
		public void handleMessage(Message msg) {
			AuthorizeInput ref = mRef.get();
			if (ref == null){
				return;
			}
			switch(msg.what){
				case HANDLER_CODE_AUTH_START:
					ref.mWaittingLayout.setVisibility(View.VISIBLE);;
					break;
					
				case HANDLER_CODE_AUTH_DONE:
					ref.mWaittingLayout.setVisibility(View.GONE);
					// obj is the autoboxed boolean set by the worker thread; true means a code was
					// accepted and saved.
					if ( (Boolean) msg.obj) {
						ref.finish();
					} else {
						RuyiToast.show(ref, ref.getString(R.string.authorize_failed_message));
					}
					break;		
					
				default:
					break;
			}
			
			super.handleMessage(msg);
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Opens the keyboard when the page appears and resizes the window around it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.authorize_input);
        
        mEditor = (EditText) findViewById(R.id.acodeEditor);
        mDoneButton = (Button) findViewById(R.id.authorizeInputCofirmBtn);
        mFontManager = FontManagerImpl.getInstance(this);
        
        initTitle();
        
        mEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralSize());
        mDoneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getButtonGeneralSize());
        mDoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// getCurrentFocus can return null when nothing has focus; the empty catch means a
				// failure to hide the keyboard never stops the submit.
				try{
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(AuthorizeInput.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				catch (Exception e){
					
				}
				
				
				// Checked before the entry is read, so without a network even a filled-in code
				// only produces the error toast.
				if (!HttpUtilities.isNetworkConnection(AuthorizeInput.this)){
					
					RuyiToast.show(AuthorizeInput.this, getString(R.string.network_error));
					return;
				}
				
				final String editorStr = mEditor.getText().toString();
				// An empty entry is ignored silently, with no toast and no thread started.
				if ( (editorStr == null) || (editorStr.length() == 0)){
					return;
				}
				
				// authorizeByCode calls HttpUtilities, so it runs on a new thread and reaches the
				// UI only through mEventHandler messages.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						mEventHandler.sendEmptyMessage(HANDLER_CODE_AUTH_START);
						
						boolean auth = AuthorizeManager.getInstance(AuthorizeInput.this).authorizeByCode(editorStr);
						
						Message msg = new Message();
						msg.what = HANDLER_CODE_AUTH_DONE;
						msg.obj = auth;
						mEventHandler.sendMessage(msg);
					}
				}).start();
				
			}
		});
        
        mEditor.setOnEditorActionListener(new  TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Done only hides the keyboard and does not submit; returning true consumes every
				// editor action, Done or not.
				if ( actionId == EditorInfo.IME_ACTION_DONE){
					
					try{
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(AuthorizeInput.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					catch (Exception e){
						
					}
					
					
				}
				
				return true;
			}
		});
        
        mWaittingLayout = (RelativeLayout) findViewById(R.id.waiting_dialog);
        mWaittingLayout.setVisibility(View.GONE);
	}
	
	private void initTitle(){
		mTitleLayoutView = (TopBarView)findViewById(R.id.titleView);
		mTitleLayoutView.setTitle(getString(R.string.Authorization_code));
		mTitleLayoutView.setTitleSize();
		
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
               finish();
            }
        });
	}
	

	/**
	 * Reports RESULT_CANCELED to a caller that used startActivityForResult; AuthorizeDetail opens
	 * this page with plain startActivity.
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		
		try{
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception e){
			
		}
		
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * Hides the keyboard whenever the page leaves the foreground, including after a successful
	 * check finishes it.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		
		try{
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception e){
			
		}
	}
}
