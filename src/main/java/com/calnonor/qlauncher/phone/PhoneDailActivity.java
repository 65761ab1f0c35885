/*
 * Runs a phone dial pad. Digits reach one text view from on-screen buttons, from hardware keys, or
 * from a key code passed in the launching intent. Every text change goes through a watcher that
 * resizes the text, shows or hides the delete button and feeds the contact search list. The search
 * list reports its match count back through a callback, which refreshes the header view and,
 * through updateUI, the action button and mSearchCount. Dialing builds a tel: URI from the typed
 * text and either opens the dialer or places the call; under the Lewa configuration with two SIMs
 * it first asks which slot to use.
 */
package com.calnonor.qlauncher.phone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.CommonPromptingDialog;
import com.eldevan.common.widget.CommonPromptingDialog.OnQuitListener;
import com.eldevan.common.widget.DialogItemData;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.LockScreen.MyLockScreenService;
import com.calnonor.qlauncher.PermissionManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactCreateActivity;
import com.calnonor.qlauncher.contact.ContactManager;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.customer.Lewa;
import com.calnonor.qlauncher.customer.Nuoyaxin;
import com.calnonor.qlauncher.mms.MessageCompose;
import com.calnonor.qlauncher.mms.MessageSender;
import com.calnonor.qlauncher.mms.MessageSender.SimInfo;
import com.calnonor.qlauncher.mms.MmsManager;
import com.calnonor.qlauncher.ruyiMarket.common.StorageUtil;
import com.calnonor.qlauncher.settings.SettingManager;
import com.calnonor.qlauncher.subactivity.RuyiUtils;
import com.calnonor.qlauncher.tool.DeviceInfoUtil;
import com.calnonor.qlauncher.widget.DialHeadView;
import com.calnonor.qlauncher.widget.DialHeadView.OnClickAction;
import com.calnonor.qlauncher.widget.DialListView;
import com.calnonor.qlauncher.widget.RepeatButton;
import com.calnonor.qlauncher.widget.RepeatListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拨号盘界面
 * 
 */
public class PhoneDailActivity extends Activity implements
        OnClickListener, OnLongClickListener {

    /**
     * Intent extra holding a key code as a decimal string; onCreate parses it and replays it
     * through dispatchKeyCode, so the pad opens with that key already applied.
     */
    public static String EXTRA_KEYCODE="extra_keycode";
	/**
	 * 拨号盘
	 */
	private ImageButton mNumberOne;
	private ImageButton mNumberTwo;
	private ImageButton mNumberThree;
	private ImageButton mNumberFour;
	private ImageButton mNumberFive;
	private ImageButton mNumberSix;
	private ImageButton mNumberSeven;
	private ImageButton mNumberEight;
	private ImageButton mNumberNine;
	private ImageButton mNumberZero;
	private ImageButton mStar;
	private ImageButton mPond;
	private ImageButton mDailButton;
	private Button mActionBtn;
	private RepeatButton mDelButton;
	private TextView mDailEditor;



	private DialHeadView mHeadView;

	private DialListView mSearchResultView;
	
	/**
	 * Match count from the latest search-list callback; updateUI stores it, and the action button
	 * reads it to choose between saving a contact and finishing.
	 */
	private int mSearchCount=0;
	/**
	 * Pixel width the number text may occupy, measured in onCreate; the initial 1 only stands
	 * until then.
	 */
	private int mWidth=1;
	/**
	 * Pixel height the number text may occupy, also set in onCreate from the screen height.
	 */
	private int mHeight=1;
	Paint paint=null;
	/**
	 * Holds only the most recent key tone; each new press releases it before creating the next,
	 * and onDestroy releases it.
	 */
	private MediaPlayer mMediaPlayer=null;
	
    private FontManagerImpl mFontManager;
    /**
     * Base text size for the number; autoFitTextSize starts from it on every change and shrinks
     * toward mMinimumTextSize.
     */
    private int mInPutTextSize;
    private int mMinimumTextSize;
    /**
     * Dual-SIM notice, kept so a second prompt is skipped while one is showing.
     */
    private CommonPromptingDialog mLearningDlg;
	/**
	 * 号码文本输入框内容变化监听
	 */
	private final TextWatcher mNumberEditorWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
		    // Fitting restarts from the full base size each time, so text that shrank while the
		    // number was long grows back as digits are deleted.
		    int mTextSize = autoFitTextSize(mWidth, mDailEditor.getText().toString(), mInPutTextSize);
		    
			// Set after fitting because getFontWidth and getFontHeight change the editor's own
			// paint size while testing candidates; this line applies the chosen one.
			mDailEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			if (mDailEditor.length() > 0) {
				mDelButton.setVisibility(View.VISIBLE);
			} else {
				mDelButton.setVisibility(View.GONE);
			}
			// Starts a search for the typed text; results come back through the OnDataChange
			// callback set in onCreate.
			mSearchResultView.onSearchChanged(mDailEditor.getText().toString());
			CustomerManager customerManager = CustomerManager.getInstance(getApplicationContext());
			// Only the Nuoyaxin configuration checks for these two exact codes; under any other
			// configuration they stay ordinary typed text.
			if(customerManager.getCustomerConfiguration() instanceof Nuoyaxin)
			{
				String keyword = mDailEditor.getText().toString();
				// Typing exactly "*#66#" starts the named external activity; if it cannot be
				// started, the exception is caught and printed and the pad stays open.
				if (keyword != null && keyword.equals("*#66#")) {
					try {
						Intent intent = new Intent("com.mediatek.factorymode");
						intent.setClassName("com.mediatek.factorymode",
								"com.mediatek.factorymode.FactoryMode");
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (keyword != null && keyword.equals("*#06#")) {
					// Typing exactly "*#06#" builds the device identifier dialog.
					showImeiDialog();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * Dialogs kept in fields so chooseSimDail and showImeiDialog can return early while the
	 * previous one is still showing.
	 */
	private CommonMenuDialog mMenuDialog = null;
	private CommonMenuDialog mImeiDialog = null;
	@Override
	public void onBackPressed() {
		// Back first closes an open search list; only a back press with the list hidden leaves the
		// activity.
		if (mSearchResultView.getVisibility() == View.VISIBLE) {
			mSearchResultView.setVisibility(View.GONE);
		}else{
		    super.onBackPressed();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null until the first tone is created; a release error is only printed so the rest of
		// teardown still runs.
		if(mMediaPlayer!=null){
		try{
			mMediaPlayer.release();
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
		}
		mSearchResultView.clearResource();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_dail_main);

		// Screen metrics feed mWidth and mHeight below, which bound the fitted text size.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
        mFontManager = FontManagerImpl.getInstance(this);
        mInPutTextSize = mFontManager.getGeneralSize(FontManagerImpl.TEXT_LEVEL_13);
        // Integer division: a base size of 40 gives a floor of 13.
        mMinimumTextSize = mInPutTextSize/3;
        
		mHeadView = (DialHeadView) findViewById(R.id.headView);
		// Header actions: type 3 dials only while the search list is hidden, and type 5 is the way
		// the list is shown again after back hid it.
		mHeadView.setOnClickActionListener(new OnClickAction() {
			@Override
			public void onClickAction(int type, String name, String number) {
				if(type == 3){ // 拨打
					if(mSearchResultView.getVisibility()==View.GONE){
						// isShouldToOrginalPad picks ACTION_DIAL, which only opens the system
						// dialer with the number filled in, instead of ACTION_CALL, which places
						// the call directly.
						if(MyLockScreenService.isShouldToOrginalPad(PhoneDailActivity.this)){
							Intent call = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + number));
							startActivity(call);
						}else{
							Intent call = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + number));
							startActivity(call);
						}
					}
				}else if(type == 4){ // 发短信
					Intent in = new Intent();
					in.setClass(PhoneDailActivity.this, MessageCompose.class);
					in.putExtra(MmsManager.EXTRA_NUMBER, number);
					startActivity(in);
				}else if(type == 5){ // 显示搜索列表
					mSearchResultView.setVisibility(View.VISIBLE);
				}
			}
		});
		// The list starts hidden and is shown only by the header's type 5 action.
		mSearchResultView = (DialListView) findViewById(R.id.ContactsListView);
		mSearchResultView.setVisibility(View.GONE);
		mSearchResultView.setOnItemClickListenerF(new DialListView.OnItemClickF() {
			
			@Override
			public void OnItemClick(String name, String number) {
				// Picking a result replaces the whole typed text, which runs the watcher again and
				// starts a new search on that number.
				mDailEditor.setText(number);
			}
		});
		mSearchResultView.setOnDataChangeListenerF(new DialListView.OnDataChangeListenerF() {
			
			@Override
			public void OnDataChange(int count, String name, String number) {
				if(mHeadView==null) return;
				// Header and action button are refreshed from the same count, so the shown match
				// and the save or back label stay in step.
				mHeadView.updateUI(mDailEditor.getText().toString(),count,name,DeviceInfoUtil.deleteSpace(number));
				updateUI(count);
			}
		});
		
		mDailEditor = (TextView) findViewById(R.id.dail_editor);
		// From here on every setText on the editor goes through the watcher, including the intent
		// key code replayed at the end of onCreate.
		mDailEditor.addTextChangedListener(mNumberEditorWatcher);
		// Width left for the number is the screen width minus the callpad_addmms_size and
		// cell_margin dimensions, e.g. 1080 - 120 - 10 = 950 pixels.
		mWidth = (int) (dm.widthPixels - getResources().getDimension(R.dimen.callpad_addmms_size) - getResources().getDimension(R.dimen.cell_margin));
		// Multiplies before dividing to keep integer precision: a 1920-pixel screen gives
		// 1920*15/96 = 300 pixels.
		mHeight = dm.heightPixels*15/96;
		Log.i("", "widthPixels="+mWidth);

		mNumberOne = (ImageButton) findViewById(R.id.one);
		mNumberOne.setOnClickListener(this);
		mNumberOne.setOnLongClickListener(this);
		// Images load through StorageUtil.readBitMap; any failure, including OutOfMemoryError, is
		// swallowed and the button keeps the image the layout gave it.
		try {
			mNumberOne.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.call_number_1));
		} catch (IllegalArgumentException ex) {
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		mNumberTwo = (ImageButton) findViewById(R.id.two);
		mNumberTwo.setOnClickListener(this);
		mNumberTwo.setOnLongClickListener(this);
		try {
			mNumberTwo.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.call_number_2));
		} catch (IllegalArgumentException ex) {
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		mNumberThree = (ImageButton) findViewById(R.id.three);
		mNumberThree.setOnClickListener(this);
		mNumberThree.setOnLongClickListener(this);
		try {
			mNumberThree.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.call_number_3));
		} catch (IllegalArgumentException ex) {
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		mNumberFour = (ImageButton) findViewById(R.id.four);
		mNumberFour.setOnClickListener(this);
		mNumberFour.setOnLongClickListener(this);
		try {
			mNumberFour.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.call_number_4));
		} catch (IllegalArgumentException ex) {
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		mNumberFive = (ImageButton) findViewById(R.id.five);
		mNumberFive.setOnClickListener(this);
		mNumberFive.setOnLongClickListener(this);
		try {
			mNumberFive.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.call_number_5));
		} catch (IllegalArgumentException ex) {
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		mNumberSix = (ImageButton) findViewById(R.id.six);
		mNumberSix.setOnClickListener(this);
		mNumberSix.setOnLongClickListener(this);
		try {
			mNumberSix.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.call_number_6));
		} catch (IllegalArgumentException ex) {
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		mNumberSeven = (ImageButton) findViewById(R.id.seven);
		mNumberSeven.setOnClickListener(this);
		mNumberSeven.setOnLongClickListener(this);
		try {
			mNumberSeven.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.call_number_7));
		} catch (IllegalArgumentException ex) {
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		mNumberEight = (ImageButton) findViewById(R.id.eight);
		mNumberEight.setOnClickListener(this);
		mNumberEight.setOnLongClickListener(this);
		try {
			mNumberEight.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.call_number_8));
		} catch (IllegalArgumentException ex) {
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		mNumberNine = (ImageButton) findViewById(R.id.nine);
		mNumberNine.setOnClickListener(this);
		mNumberNine.setOnLongClickListener(this);
		try {
			mNumberNine.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.call_number_9));
		} catch (IllegalArgumentException ex) {
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		mNumberZero = (ImageButton) findViewById(R.id.zero);
		mNumberZero.setOnClickListener(this);
		// Long-pressing zero appends a plus sign.
		mNumberZero.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String text = mDailEditor.getText().toString();
				mDailEditor.setText(text+"+");
				return true;
			}
		});
		try {
			mNumberZero.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.call_number_0));
		} catch (IllegalArgumentException ex) {
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		// Star and pound get click handlers only, so a long press on them adds nothing.
		mStar = (ImageButton) findViewById(R.id.star);
		mStar.setOnClickListener(this);
		try {
			mStar.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.call_number_xing));
		} catch (IllegalArgumentException ex) {
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		mPond = (ImageButton) findViewById(R.id.pond);
		mPond.setOnClickListener(this);
		try {
			mPond.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.call_number_jing));
		} catch (IllegalArgumentException ex) {
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		mActionBtn=(Button)findViewById(R.id.actionBtn);
		mActionBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getButtonGeneralSize());
		mActionBtn.setOnClickListener(this);
		mDelButton = (RepeatButton) findViewById(R.id.del);
		mDelButton.setOnClickListener(this);
		// While the delete button is held, MyRepeatListener removes one more character on each
		// repeat.
		mDelButton.setRepeatListener(new MyRepeatListener(), 50L); // 长按连续删除

		mDailButton = (ImageButton) findViewById(R.id.dail_call);
		mDailButton.setOnClickListener(this);
		// On a fresh start the editor is empty, so this normally hides the delete button until the
		// first digit; the watcher keeps it in step afterwards.
		if (mDailEditor.length() > 0) {
			mDelButton.setVisibility(View.VISIBLE);
		} else {
			mDelButton.setVisibility(View.GONE);
		}
		try {
			mDailButton.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.icon_phone_white));
		} catch (IllegalArgumentException ex) {
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		// Sets the back label and a zero match count before any search has reported.
		updateUI(0);
		// The notice appears while two or more SIMs are listed and the user has not yet confirmed
		// it; onQuit(true) records the confirmation in PermissionManager.
		if(MessageSender.getSimList(this).size()>=2 && (!PermissionManager.getInstance(this).isUserLearnDualSimCardNotification())){
			dualSimCardDialog("");
		}
		
		if(getIntent().getStringExtra(EXTRA_KEYCODE) != null){
			// The extra must be a decimal integer string; anything else makes Integer.parseInt
			// throw NumberFormatException here. Only key codes dispatchKeyCode recognizes change
			// the text.
			int keycode = Integer.parseInt(getIntent().getStringExtra(EXTRA_KEYCODE));
			this.dispatchKeyCode(keycode);
		}
		// Runtime permission requests exist only from API 23 (M); older versions grant these
		// permissions at install.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			initPermission();
		}
	}

	@Override
    protected void onResume() {
        super.onResume();
        // Reports the screen to the analytics agent; each onResume report is paired with the
        // onPause report below.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
	/**
	 * Every click first goes through playToneNew, which also carries out the action button's
	 * behaviour, and then appends the pressed key's character to the current text.
	 */
	public void onClick(View v) {
		String num = mDailEditor.getText().toString();

		playToneNew(v);
		switch (v.getId()) {
		case R.id.one:
			mDailEditor.setText(num+"1");
			break;
		case R.id.two:
			mDailEditor.setText(num+"2");
			break;
		case R.id.three:
			mDailEditor.setText(num+"3");
			break;
		case R.id.four:
			mDailEditor.setText(num+"4");
			break;
		case R.id.five:
			mDailEditor.setText(num+"5");
			break;
		case R.id.six:
			mDailEditor.setText(num+"6");
			break;
		case R.id.seven:
			mDailEditor.setText(num+"7");
			break;
		case R.id.eight:
			mDailEditor.setText(num+"8");
			break;
		case R.id.nine:
			mDailEditor.setText(num+"9");
			break;
		case R.id.zero:
			mDailEditor.setText(num+"0");
			break;
		case R.id.star:
			mDailEditor.setText(num+"*");
			break;
		case R.id.pond:
			mDailEditor.setText(num+"#");
			break;
		case R.id.del:
			// Deleting from an empty editor is ignored, so substring never runs on an empty
			// string.
			if (num != null && num.length() != 0) {
				mDailEditor.setText(num.substring(0, num.length() - 1));
			}
			break;
		case R.id.dail_call:
			if (num != null && num.length() != 0) {
				CustomerManager customerManager = CustomerManager.getInstance(getApplicationContext());
				// Lewa with exactly two SIMs goes through the slot chooser; every other case dials
				// directly, the same way the header's call action does.
				if(customerManager.getCustomerConfiguration() instanceof Lewa && MessageSender.getSimList(this).size()==2) {
					chooseSimDail(num);
				} else {
					if(MyLockScreenService.isShouldToOrginalPad(this)){
						Intent call = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + num));
						startActivity(call);
					}else{
						Intent call = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + num));
						startActivity(call);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Builds and shows the dual-SIM notice, returning early while one is already showing.
	 */
	private void dualSimCardDialog(String name){
		if(mLearningDlg != null && mLearningDlg.isShowing()) return;
        mLearningDlg = new CommonPromptingDialog(this);
        mLearningDlg.setTitleTip(R.string.option_title_notify);
    	mLearningDlg.setContent(R.string.dual_sim_prompt);
    	mLearningDlg.setOnQuitListener(new OnQuitListener() {
			@Override
			public void onQuit(boolean flag) {
				if(flag){
					PermissionManager.getInstance(PhoneDailActivity.this).setUserLearnDualSimCardNotification(true);
				}
			}
		});
    	mLearningDlg.display();
	}

	/**
	 * Releases the previous tone first so presses never overlap; views with no tone case get no
	 * new player.
	 */
	private void playToneNew(View view) {
		if(mMediaPlayer!=null){
		  try{
			mMediaPlayer.release();//关闭上一次的音频
		  }catch(IllegalStateException e){
			e.printStackTrace();
		  }
		}

		switch (view.getId()) {
		case R.id.one:
			// MediaPlayer.create returns null when the resource cannot be prepared, which the null
			// check before start() covers.
			mMediaPlayer = MediaPlayer.create(this, R.raw.dail_1);
			break;
		case R.id.two:
			mMediaPlayer = MediaPlayer.create(this, R.raw.dail_2);
			break;
		case R.id.three:
			mMediaPlayer = MediaPlayer.create(this, R.raw.dail_3);
			break;
		case R.id.four:
			mMediaPlayer = MediaPlayer.create(this, R.raw.dail_4);
			break;
		case R.id.five:
			mMediaPlayer = MediaPlayer.create(this, R.raw.dail_5);
			break;
		case R.id.six:
			mMediaPlayer = MediaPlayer.create(this, R.raw.dail_6);
			break;
		case R.id.seven:
			mMediaPlayer = MediaPlayer.create(this, R.raw.dail_7);
			break;
		case R.id.eight:
			mMediaPlayer = MediaPlayer.create(this, R.raw.dail_8);
			break;
		case R.id.nine:
			mMediaPlayer = MediaPlayer.create(this, R.raw.dail_9);
			break;
		case R.id.zero:
			mMediaPlayer = MediaPlayer.create(this, R.raw.dail_0);
			break;
		case R.id.star:
			mMediaPlayer = MediaPlayer.create(this, R.raw.xinghao);
			break;
		case R.id.pond:
			mMediaPlayer = MediaPlayer.create(this, R.raw.jinghao);
			break;
		// onClick has no case for the action button, so its behaviour lives here. With exactly one
		// search match it opens contact creation for the typed number; otherwise, or with no number
		// typed, it finishes the activity.
		case R.id.actionBtn:
			String num = mDailEditor.getText().toString();
			if(mSearchCount==1&&num.length()>0){
				Intent in = new Intent();
				in.setClass(this, ContactCreateActivity.class);
				in.putExtra(ContactManager.EXTRA_NUMBER, num);
				startActivity(in);
			}else{
				finish();
			}
			break;
		default:
			break;
		}
		// The tone plays only with the speech setting on; the six stream volumes are read and
		// sorted with RuyiUtils.DateComp before start().
		if (SettingManager.getInstance(this).openSpeech()) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int audioManagerStreamVolumeMusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int audioManagerStreamVolumeAlarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
			int audioManagerStreamVolumeNotification = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			int audioManagerStreamVolumeSystem = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
			int audioManagerStreamVolumeRing = audioManager.getStreamVolume(AudioManager.STREAM_RING);
			int audioManagerStreamVolumeVoiceCall = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

			List<Integer> volumes = new ArrayList<Integer>();
			volumes.add(audioManagerStreamVolumeMusic);
			volumes.add(audioManagerStreamVolumeAlarm);
			volumes.add(audioManagerStreamVolumeNotification);
			volumes.add(audioManagerStreamVolumeSystem);
			volumes.add(audioManagerStreamVolumeRing);
			volumes.add(audioManagerStreamVolumeVoiceCall);
			Collections.sort(volumes, new RuyiUtils.DateComp());
			
			if(mMediaPlayer!=null){
			  try{
				mMediaPlayer.start();
			  }catch(IllegalStateException e){
				e.printStackTrace();
			  }
			}
		}
		// Vibration does not depend on the tone setting and lasts 100 milliseconds.
		if (SettingManager.getInstance(this).isVibrate()) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returns false, so long presses on digits one to nine are left unconsumed.
		return false;
	}

	/**
	 * Trims one character per repeat and does nothing on empty text; unlike a single delete click
	 * it plays no tone or vibration.
	 */
	public class MyRepeatListener implements RepeatListener {
		@Override
		public void onRepeat(View view, long duration, int repeatcount) {
			String num = mDailEditor.getText().toString();
			if (num != null && num.length() != 0) {
				mDailEditor.setText(num.substring(0, num.length() - 1));
			}
		}
	}
	/**
	 * Stores the match count for the action button. One match with a number typed shows the save
	 * label; any other count, or an empty number, shows the back label.
	 */
	private void updateUI(int count){
		// Stored before the label check, so the action button, whose handler runs inside
		// playToneNew, sees the same count the label was chosen from.
		mSearchCount = count;
		if(count!=1||mDailEditor.getText().toString().length()==0){
			mActionBtn.setText(getString(R.string.phonedail_back));
		}else{
			mActionBtn.setText(getString(R.string.phonedail_save));
		}
	}
	
	/**
	 * Shrinks by a factor of 1.2 with integer truncation while the text is wider than width or
	 * taller than mHeight, and stops once the size is no longer above mMinimumTextSize. With base
	 * 60 and floor 20 on an overlong number: 60, 50, 41, 34, 28, 23, 19, and 19 is returned, one
	 * step under the floor.
	 */
	public int autoFitTextSize(int width, String text, int textSize) {
	    if (textSize > mMinimumTextSize) {
            if (getFontWidth(textSize, text) > width || getFontHeight(textSize, text) > mHeight) {
                textSize = autoFitTextSize(width, text, (int) (textSize / 1.2));
            }
	    }
        return textSize;
    }
	/**
	 * Measures with the editor's own Paint and leaves its size changed, which is why the watcher
	 * sets the final size after fitting.
	 */
	public float getFontWidth(float textSize, String text) {
		paint=mDailEditor.getPaint();
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}
	/**
	 * Uses the line spacing at the given size, which depends on the font and size only, not on the
	 * text passed in.
	 */
	public float getFontHeight(float textSize, String text) {
		paint=mDailEditor.getPaint();
		paint.setTextSize(textSize);
		return paint.getFontSpacing();
		
	}
	/**
	 * Expects simList to hold at least two entries, which both callers ensure by checking for
	 * exactly two; while a chooser is showing, a new request is ignored.
	 */
	private void chooseSimDail(final String number) {

		if (this.mMenuDialog != null && mMenuDialog.isShowing())
			return;

		/**
		 * 获取SIM卡信息
		 */
		List<SimInfo> simList = MessageSender.getSimList(this);

		String simSlot0 = simList.get(0).simNumber != null ? simList.get(0).simNumber : null;
		String simSlot1 = simList.get(1).simNumber != null ? simList.get(1).simNumber : null;

		String dualSim0 = "";
		String dualSim1 = "";
		// Without a number the label is just the display name; if that is empty too, the string
		// resource for SIM 1 is used below.
		if (simSlot0 == null || simSlot0.length()==0) {
			dualSim0 = simList.get(0).displayName;
		} else {
			// The label is the SIM display name followed by the last four characters of its number
			// (or the whole number when shorter) in parentheses.
			dualSim0 = simList.get(0).displayName +"(" + simSlot0.substring(Math.max(0, simSlot0.length() - 4), simSlot0.length()) + ")";
		}
		
		if (simSlot1 == null || simSlot1.length()==0) {
			dualSim1 = simList.get(1).displayName;
		} else {
			// Display name "SIM2" with number "5551234" gives "SIM2(1234)"; a number "12" gives
			// "SIM2(12)".
			dualSim1 = simList.get(1).displayName +"(" + simSlot1.substring(Math.max(0, simSlot1.length() - 4), simSlot1.length()) + ")";
		}
		
		mMenuDialog = new CommonMenuDialog(this);
		mMenuDialog.setTitle(R.string.option_title);
		ArrayList<DialogItemData> a_list=new ArrayList<DialogItemData>();
		a_list.add(new DialogItemData((null == dualSim0 || dualSim0.length()==0)?getString(R.string.keypad_select_sim_1):dualSim0,R.drawable.dialog_default_selector));
		a_list.add(new DialogItemData((null == dualSim1 || dualSim1.length()==0)?getString(R.string.keypad_select_sim_2):dualSim1,R.drawable.dialog_default_selector));
		mMenuDialog.setArrayList(a_list);
		mMenuDialog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Always places the call directly, without the isShouldToOrginalPad check used
				// elsewhere, and passes the chosen list position as the slot extra.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + number));
				if(position == 0){
					intent.putExtra("com.android.phone.extra.slot", 0);
				}else if(position == 1){
					intent.putExtra("com.android.phone.extra.slot", 1);
				}
				startActivity(intent);
				mMenuDialog.dismiss();
			}
		});
		// Cancel only closes the chooser; nothing is dialed.
		mMenuDialog.setOnCancelClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenuDialog.dismiss();
			}
		});
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		// Handles keys on every non-UP event, so a key applies once on its down event and again on
		// each auto-repeat down while held; keys dispatchKeyCode rejects fall through to normal
		// handling.
		if(action != KeyEvent.ACTION_UP){
			return dispatchKeyCode(keyCode)?true:super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Returns true, consuming the event, for digits, DEL, S, P and CALL even when the text does
	 * not change; any other key code returns false. onCreate also calls it with the intent's key
	 * code.
	 */
	public boolean dispatchKeyCode(int keyCode) {
	
			// S 键输入 *，P 键输入 #
			if (keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1
					|| keyCode == KeyEvent.KEYCODE_2
					|| keyCode == KeyEvent.KEYCODE_3
					|| keyCode == KeyEvent.KEYCODE_4
					|| keyCode == KeyEvent.KEYCODE_5
					|| keyCode == KeyEvent.KEYCODE_6
					|| keyCode == KeyEvent.KEYCODE_7
					|| keyCode == KeyEvent.KEYCODE_8
					|| keyCode == KeyEvent.KEYCODE_9
					|| keyCode == KeyEvent.KEYCODE_DEL
					|| keyCode == KeyEvent.KEYCODE_S
					|| keyCode == KeyEvent.KEYCODE_P
					|| keyCode == KeyEvent.KEYCODE_CALL) {

				String num = mDailEditor.getText().toString();
				// The key code overload plays tones for digits, S and P only; DEL and CALL still
				// vibrate when vibration is enabled.
				playToneNew(keyCode);
				switch (keyCode) {
				case KeyEvent.KEYCODE_1:
					mDailEditor.setText(num+"1");
					break;
				case KeyEvent.KEYCODE_2:
					mDailEditor.setText(num+"2");
					break;
				case KeyEvent.KEYCODE_3:
					mDailEditor.setText(num+"3");
					break;
				case KeyEvent.KEYCODE_4:
					mDailEditor.setText(num+"4");
					break;
				case KeyEvent.KEYCODE_5:
					mDailEditor.setText(num+"5");
					break;
				case KeyEvent.KEYCODE_6:
					mDailEditor.setText(num+"6");
					break;
				case KeyEvent.KEYCODE_7:
					mDailEditor.setText(num+"7");
					break;
				case KeyEvent.KEYCODE_8:
					mDailEditor.setText(num+"8");
					break;
				case KeyEvent.KEYCODE_9:
					mDailEditor.setText(num+"9");
					break;
				case KeyEvent.KEYCODE_0:
					mDailEditor.setText(num+"0");
					break;
				case KeyEvent.KEYCODE_S:
					mDailEditor.setText(num+"*");
					break;
				case KeyEvent.KEYCODE_P:
					mDailEditor.setText(num+"#");
					break;
				case KeyEvent.KEYCODE_DEL:
					if (num != null && num.length() != 0) {
						mDailEditor.setText(num.substring(0, num.length() - 1));
					}
					break;
				// Outside the Lewa two-SIM case this always uses ACTION_CALL; unlike the on-screen
				// call button it does not consult isShouldToOrginalPad.
				case KeyEvent.KEYCODE_CALL:
					if (num != null && num.length() != 0) {
						CustomerManager customerManager = CustomerManager.getInstance(getApplicationContext());
						if(customerManager.getCustomerConfiguration() instanceof Lewa && MessageSender.getSimList(this).size()==2) {
							chooseSimDail(num);
						} else {
							Intent call = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + num));
							startActivity(call);
						}
					}
					break;
				}
				
				return true;
			}
			return false;
	}

	/**
	 * Mirrors playToneNew(View) for hardware keys but has no action button case.
	 */
	private void playToneNew(int keyCode) {
		
		if(mMediaPlayer!=null){
			  try{
				mMediaPlayer.release();//关闭上一次的音频
			  }catch(IllegalStateException e){
				e.printStackTrace();
			  }
			}
		switch (keyCode) {
			case KeyEvent.KEYCODE_1:
				mMediaPlayer = MediaPlayer.create(this, R.raw.dail_1);
				break;
			case KeyEvent.KEYCODE_2:
				mMediaPlayer = MediaPlayer.create(this, R.raw.dail_2);
				break;
			case KeyEvent.KEYCODE_3:
				mMediaPlayer = MediaPlayer.create(this, R.raw.dail_3);
				break;
			case KeyEvent.KEYCODE_4:
				mMediaPlayer = MediaPlayer.create(this, R.raw.dail_4);
				break;
			case KeyEvent.KEYCODE_5:
				mMediaPlayer = MediaPlayer.create(this, R.raw.dail_5);
				break;
			case KeyEvent.KEYCODE_6:
				mMediaPlayer = MediaPlayer.create(this, R.raw.dail_6);
				break;
			case KeyEvent.KEYCODE_7:
				mMediaPlayer = MediaPlayer.create(this, R.raw.dail_7);
				break;
			case KeyEvent.KEYCODE_8:
				mMediaPlayer = MediaPlayer.create(this, R.raw.dail_8);
				break;
			case KeyEvent.KEYCODE_9:
				mMediaPlayer = MediaPlayer.create(this, R.raw.dail_9);
				break;
			case KeyEvent.KEYCODE_0:
				mMediaPlayer = MediaPlayer.create(this, R.raw.dail_0);
				break;
			case KeyEvent.KEYCODE_S:
				mMediaPlayer = MediaPlayer.create(this, R.raw.xinghao);
				break;
			case KeyEvent.KEYCODE_P:
				mMediaPlayer = MediaPlayer.create(this, R.raw.jinghao);
				break;
			default:
				break;

		}
		if (SettingManager.getInstance(this).openSpeech()) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int audioManagerStreamVolumeMusic = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			int audioManagerStreamVolumeAlarm = audioManager
					.getStreamVolume(AudioManager.STREAM_ALARM);
			int audioManagerStreamVolumeNotification = audioManager
					.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			int audioManagerStreamVolumeSystem = audioManager
					.getStreamVolume(AudioManager.STREAM_SYSTEM);
			int audioManagerStreamVolumeRing = audioManager
					.getStreamVolume(AudioManager.STREAM_RING);
			int audioManagerStreamVolumeVoiceCall = audioManager
					.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

			List<Integer> volumes = new ArrayList<Integer>();
			volumes.add(audioManagerStreamVolumeMusic);
			volumes.add(audioManagerStreamVolumeAlarm);
			volumes.add(audioManagerStreamVolumeNotification);
			volumes.add(audioManagerStreamVolumeSystem);
			volumes.add(audioManagerStreamVolumeRing);
			volumes.add(audioManagerStreamVolumeVoiceCall);
			Collections.sort(volumes, new RuyiUtils.DateComp());
			
			if(mMediaPlayer!=null){
			  try{
				mMediaPlayer.start();
			  }catch(IllegalStateException e){
				e.printStackTrace();
			  }
			}
		}
		if (SettingManager.getInstance(this).isVibrate()) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}
	}
	/**
	 * Builds a dialog listing one device identifier per phone slot, returning early while one is
	 * already showing.
	 */
	private void showImeiDialog() {

		if (this.mImeiDialog != null && mImeiDialog.isShowing())
			return;

		/**
		 * 获取手机IMEI信息
		 */
		List<String> imeiList = new ArrayList<String>();

		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// getPhoneCount and getDeviceId(int) are looked up by reflection; if either is missing
			// or throws, the exception is printed and the list keeps whatever entries were added
			// before the failure, possibly none.
			Method method = mTelephonyMgr.getClass().getMethod("getPhoneCount");
			int phoneCount = (Integer) method.invoke(mTelephonyMgr);

			method = mTelephonyMgr.getClass().getMethod("getDeviceId", int.class);
			for (int i = 0; i < phoneCount; i++) {
				// An entry may be null; each is passed to DialogItemData as it is.
				String imeiText = (String) method.invoke(mTelephonyMgr, i);
				imeiList.add(imeiText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mImeiDialog = new CommonMenuDialog(this);
		mImeiDialog.setTitle(R.string.show_imei);
		ArrayList<DialogItemData> a_list=new ArrayList<DialogItemData>();
		for (String imeiText : imeiList) {
			a_list.add(new DialogItemData(imeiText,R.drawable.dialog_default_selector));
		}
		mImeiDialog.setArrayList(a_list);
		// Selecting an entry or cancelling only closes the dialog.
		mImeiDialog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				mImeiDialog.dismiss();
			}
		});
		mImeiDialog.setOnCancelClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mImeiDialog.dismiss();
			}
		});
	}
	/**
	 * Requests only the permissions not yet granted, with request code 123; when all six are
	 * granted, no request is made.
	 */
	private void initPermission(){
		String permissions[] = {
				Manifest.permission.READ_PHONE_STATE, 
				Manifest.permission.CALL_PHONE,
				Manifest.permission.READ_CALL_LOG,
				Manifest.permission.WRITE_CALL_LOG,
				Manifest.permission.USE_SIP,
				Manifest.permission.PROCESS_OUTGOING_CALLS};
		ArrayList<String> permissionList = new ArrayList<String>();
		for(String permission : permissions){
			if(ContextCompat.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED){
				permissionList.add(permission);
			}
		}
		// Sized to the list, so toArray fills this array in place.
		String params[] = new String[permissionList.size()];
		if(!permissionList.isEmpty()){
			ActivityCompat.requestPermissions(this,permissionList.toArray(params),123);
		}
	}
}
