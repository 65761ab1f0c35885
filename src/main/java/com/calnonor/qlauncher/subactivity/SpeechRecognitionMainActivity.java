/*
 * Runs one speech-to-text session with the USCRecognizer library and hands the recognized text
 * back to the calling activity. Without recording permission it shows a toast and finishes at
 * once; otherwise onCreate sizes and styles the views, wires the buttons, and initRecognizer
 * registers the listener and starts a first session without waiting for a tap. The field statue
 * (idle, recording, recognizing) is shared state. Listener callbacks advance it, and each tap on
 * the main button reads it to decide whether to start, stop or cancel. A non-empty result is
 * returned with RESULT_OK under MessageCompose.TAG_SPEECH_BODY, and onDestroy cancels any session
 * still open.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.yunzhisheng.common.USCError;
import cn.yunzhisheng.pro.USCRecognizer;
import cn.yunzhisheng.pro.USCRecognizerListener;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.RuyiToast;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.CustomerViewManager;
import com.calnonor.qlauncher.PermissionManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.config.HttpUtilities;
import com.calnonor.qlauncher.mms.MessageCompose;
import com.calnonor.qlauncher.permission.AuthorizeManager;

import java.util.List;

public class SpeechRecognitionMainActivity extends BaseActivity {
	
	//识别领域
	private static String[] arrayDomain =new String[] {"general","poi","song","movietv","medical"} ;
	//音频采样率 8000或者16000
	private static int[] arraySample = new int[] {16000, 8000};
	/**
	 * Index into arraySample. Nothing in this class changes it, so every session uses
	 * arraySample[0], which is 16000 Hz.
	 */
	private static int currentSample = 0;
	//识别状态显示
	private TextView mStatusTextView;
	//识别按钮
	private Button mRecognizerButton;
	/**
	 * Index into arrayDomain. It is only read, so every session uses the "general" engine.
	 */
	private static int currentDomain = 0;
	Animation animation = null;
	private ImageView mAnimationImag;
	/**
	 * Every result chunk is appended here. A tap that starts a new session clears it first.
	 */
	StringBuilder resultAppend = new StringBuilder();
	/**
	 * The cycle is: a start leaves it idle until onRecognizerStart sets recording, onRecordingStop
	 * sets recognizing, and onEnd or a cancel tap returns it to idle.
	 */
	private AsrStatus statue = AsrStatus.idle;
	private USCRecognizer mRecognizer;
	private View mStatusView;
	private View mStatusLayout;
	//帮助索引
	private TextView mUnderstandDetails;
	private TextView mCancel;
	private FontManagerImpl mFontManager;
	
	enum AsrStatus{
		idle, recording, recognizing
	}
	
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speech_recognition_main);
        
        //应用未获取录音权限，则finish
        if(!PermissionManager.getInstance(this).hasRecordingPermission()){
        	RuyiToast.show(this, R.string.toast_nopermission_audio);
        	finish();
        }else{
        	mFontManager = FontManagerImpl.getInstance(this);
	        mStatusView = findViewById(R.id.status_panel);
	        mStatusTextView = (TextView) findViewById(R.id.status_show_textview);
	        mStatusLayout = findViewById(R.id.status_layout);
	        mAnimationImag=(ImageView)findViewById(R.id.animationImag);
	        mRecognizerButton = (Button) findViewById(R.id.recognizer_btn);
	        mCancel = (TextView)findViewById(R.id.cancel);
	        
	        int optionLayoutHeight = CustomerViewManager.getOptionLayoutHeight(this);
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, optionLayoutHeight);
			LinearLayout mLayout = (LinearLayout) findViewById(R.id.framelayout);
			mLayout.setLayoutParams(params);
			// Must follow the findViewById calls and the mFontManager assignment above, since it
			// dereferences all of them.
			initTextSize();
	        initData();
	        try {
				// Besides creating the recognizer, this starts listening right away, so the screen
				// opens already recording.
				initRecognizer();
			} catch (Exception e) {
				e.printStackTrace();
			}
	        mUnderstandDetails = (TextView) findViewById(R.id.understand_details);
			mUnderstandDetails.setVisibility(View.GONE);
			// The help link stays hidden until a failure or an empty result makes it visible.
			mUnderstandDetails.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AuthorizeManager.getInstance(SpeechRecognitionMainActivity.this)
					.startHowAuthorize();
				}
			});
			mUnderstandDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralSize());
        }
    }
    private void initTextSize() {
		mStatusTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getTitleSize());
		mRecognizerButton
				.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mFontManager.getButtonGeneralSize());
		mCancel
		.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getButtonGeneralSize());
	}
    /**
	 * 录音初始化并开启
	 */
	private void initRecognizer() {
		try {
			/**
			 * 创建语音识别接口
			 * 第一个参数：上下文
			 * 第二个参数：应用的鉴权Key
			 */
			mRecognizer = new USCRecognizer(this, "YOUR_USC_APP_KEY");
			//添加识别回调
			mRecognizer.setListener(new USCRecognizerListener() {
				@Override
				public void onUploadUserData(USCError error) {
				
					log_v("onUploadUserData");
					if (error == null) {
						Toast.makeText(SpeechRecognitionMainActivity.this,
								R.string.voiceinput_info_upload_success, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(SpeechRecognitionMainActivity.this,
								error.toString(), Toast.LENGTH_LONG).show();
					}
				}
				
				@Override
				public void onUpdateVolume(int volume) {
				}				
				@Override
				public void onSpeechStart() {
					log_v("onSpeakStart");
					mStatusTextView.setText(R.string.voiceinput_speaking);
				}
				
				@Override
				public void onRecordingStop(List<byte[]> audioDatas) {
					log_v("onRecordingStop");
					// The state becomes recognizing in both branches below. Only the labels
					// differ, so with no network the next tap still goes to the cancel branch,
					// even though the button reads as a start.
					statue = AsrStatus.recognizing;
					//没有网络时提示网络错误
					if (!HttpUtilities.isNetworkConnection(SpeechRecognitionMainActivity.this)) {
						mRecognizerButton.setText(R.string.voiceinput_click_say);
						mStatusTextView.setText(R.string.network_error);
						mUnderstandDetails.setVisibility(View.VISIBLE);
					} else {
						mRecognizerButton.setText(R.string.voiceinput_give_up);
						mStatusTextView.setText(R.string.voiceinput_just_recognizer);
						mUnderstandDetails.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onRecognizerStart() {
					log_v("onRecognizerStart");
					mStatusTextView.setText(R.string.voiceinput_please_speak);
					mUnderstandDetails.setVisibility(View.GONE);
					// Undoes the disable done when the session was started, so the user can now
					// stop by tapping.
					mRecognizerButton.setEnabled(true);
					
					statue = AsrStatus.recording;
					mRecognizerButton.setText(R.string.voiceinput_say_over);	
				}
				
				@Override
				public void onVADTimeout() {
					log_v("onVADTimeout");
					// A silence timeout is handled the same way as the user tapping to stop during
					// recording.
					stopRecord();
				}
				
				/**
				 * 识别结果追加到resultAppend
				 */
				@Override
				public void onResult(String strResult, boolean isLast) {
					// Chunks are concatenated in arrival order, and isLast is not consulted. For
					// example, "你好" followed by "世界" leaves "你好世界" for onEnd.
					resultAppend.append(strResult);		
				}
				
				/**
				 * error有错误码和错误描述，如果为null表示本次会话成功
				 */
				@Override
				public void onEnd(USCError error) {
					log_v("onEnd");
					// Every end, whether it succeeded or failed, returns the button and state to
					// idle so that a new tap starts a fresh session.
					mRecognizerButton.setEnabled(true);
					statue = AsrStatus.idle;
					mRecognizerButton.setText(R.string.voiceinput_click_say);
					mStatusLayout.setVisibility(View.GONE);
					if (error != null) {
						// The error's whole string form is compared with one fixed text. Only an
						// exact match shows the network-anomaly message; any other error shows the
						// generic failure message.
						if(error.toString().equals("USCError [code=-10001, msg=服务器通讯错误]")){
							mStatusTextView.setText(R.string.network_anomalies);
						}else{
							mStatusTextView.setText(R.string.identification_failure);
						}		
						mUnderstandDetails.setVisibility(View.VISIBLE);
					} else {
						// A success with no text is treated as "heard nothing" and keeps the
						// activity open for another try.
						if("".equals(resultAppend.toString())){
							mStatusTextView.setText(R.string.voiceinput_no_hear_sound);
							mUnderstandDetails.setVisibility(View.VISIBLE);
						}else{
							Intent intent = new Intent();
							intent.putExtra(MessageCompose.TAG_SPEECH_BODY,
									resultAppend.toString());
							setResult(Activity.RESULT_OK, intent);
							finish();
							mUnderstandDetails.setVisibility(View.GONE);
						}
					}
				}
			});
			//启动语音识别
			RecognizerStart();
			initAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initAnimation() {
		// Grows the image from zero to 1.4 times its size around its centre.
		animation = new ScaleAnimation(
                0.0f, 1.4f, 0.0f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(this, android.R.anim.anticipate_overshoot_interpolator);
		animation.setDuration(1400);
		// 1000 repeats plus the first run of 1400 ms each comes to 1,401,400 ms, about 23 minutes
		// of pulsing. With fillAfter, the last frame stays on screen.
		animation.setRepeatCount(1000);
		animation.setFillAfter(true);
		mAnimationImag.startAnimation(animation);
		
	}
	private void initData() {		
		mCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		//通过语音按钮控制语音识别过程
		mRecognizerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (statue == AsrStatus.idle) {
					mRecognizerButton.setEnabled(false);
					
					mStatusView.setVisibility(View.VISIBLE);
					mStatusLayout.setVisibility(View.VISIBLE);
					
					mStatusTextView.setText(R.string.voiceinput_opening_recode_devices);
					// Clearing here keeps text from an earlier session out of the next result.
					resultAppend.setLength(0);
					// Sample rate and engine are set on every start, before start() is called.
					mRecognizer.setSampleRate(arraySample[currentSample]);
					//设置识别引擎
					mRecognizer.setEngine(arrayDomain[currentDomain]);
					
					mRecognizer.start();
					
				} else if (statue == AsrStatus.recording) {
					// Stops capture but keeps the session, so recognition of what was said can
					// still finish.
					stopRecord();
				} else if (statue == AsrStatus.recognizing) {
					//点击 放弃表达 按钮，调用cancel结束识别流程，不需要结果
					mRecognizer.cancel();	
					// Cancel discards the result, so the state is reset here rather than waiting
					// for onEnd.
					mRecognizerButton.setText(R.string.voiceinput_click_say);
					statue = AsrStatus.idle;
				}				
			}
		});
		
	}
		/**
		* 根据当前状态开始录音、停止录音或取消识别
		*/
	private void RecognizerStart() {
		// Applies the same three-way dispatch as the button's click handler, except that an idle
		// start does not clear resultAppend. Its only caller runs it once, right after the
		// recognizer is created, while the buffer is still empty.
		if (statue == AsrStatus.idle) {
			mRecognizerButton.setEnabled(false);
			
			mStatusView.setVisibility(View.VISIBLE);
			mStatusLayout.setVisibility(View.VISIBLE);
			
			mStatusTextView.setText(R.string.voiceinput_opening_recode_devices);
			//设置语音识别的采样率
			mRecognizer.setSampleRate(arraySample[currentSample]);
			//设置识别引擎
			mRecognizer.setEngine(arrayDomain[currentDomain]);
			mRecognizer.start();
			
		} else if (statue == AsrStatus.recording) {
			stopRecord();
		} else if (statue == AsrStatus.recognizing) {
			//点击 放弃表达 按钮，调用cancel结束识别流程，不需要结果
			mRecognizer.cancel();	
			mRecognizerButton.setText(R.string.voiceinput_click_say);
			statue = AsrStatus.idle;
		}				
	}
	private void log_v(String msg){
		Log.v("demo", msg);
	}
	@Override
	protected void onDestroy() {
		// Ends any session still in progress. The null check is needed because the
		// permission-denied path never creates a recognizer.
		if (mRecognizer != null) {
			mRecognizer.cancel();
		}
		super.onDestroy();
	}
	/**
	 * Used both by the button tap during recording and by onVADTimeout. It ends capture, in
	 * contrast with cancel, which is used when the result is not wanted.
	 */
	public void stopRecord(){
		mStatusTextView.setText(R.string.voiceinput_just_recognizer);
		mRecognizer.stop();
	
	}
	
}
