/*
 * Drives a dial pad: each key press plays a sound clip, vibrates and appends its character to
 * numberInput. The other buttons delete a character, call, send a message or add a contact using
 * the typed number. onClick works in a fixed order: pick the key's clip, play or release it
 * depending on the sound setting, then vibrate and act. A TextWatcher reacts to every change of
 * numberInput: it shows the delete key only while there is text, plays a DTMF tone when the text
 * grew, and opens the IMEI dialog when the text is exactly *#06#. The ToneGenerator is created in
 * onCreate and released in onDestroy, both under toneLock, which the watcher also holds while
 * playing.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.widget.RepeatButton;
import com.calnonor.qlauncher.widget.RepeatListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CallDailActivity extends Activity implements View.OnClickListener{

	RepeatButton deleteButton;
	ImageButton key1Button;
	ImageButton key2Button;
	ImageButton key3Button;
	ImageButton key4Button;
	ImageButton key5Button;
	ImageButton key6Button;
	ImageButton key7Button;
	ImageButton key8Button;
	ImageButton key9Button;
	ImageButton key0Button;
	ImageButton keyStarButton;
	ImageButton keyHashButton;
	ImageButton addContactButton;
	ImageButton messageButton;
	ImageButton callButton;
	
	EditText numberInput;
	LinearLayout rootLayout;
	
	Context context;

	// Shows the device IMEI (both IMEIs on dual-SIM devices).
	static void showImeiDialog(CallDailActivity activity, Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_imei, null));
		// Same order as the other dialogs: show() first, then setContentView on the window, then
		// look up the views in that layout.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_imei);
		ThemeUtils.applyDialogTheme(context, window);
		LinearLayout layout = (LinearLayout) window.findViewById(R.id.uninstall_root_layout);
		int themeIndex = ThemeUtils.getThemeIndex(context);
		layout.setBackgroundResource(ThemeResources.dialogBackgrounds[themeIndex]);
		TextView dialogTitle = (TextView) window.findViewById(R.id.title_view);
		TextView imeiText = (TextView) window.findViewById(R.id.imei_text);
		Button button = (Button) window.findViewById(R.id.imei_ok_button);
		dialogTitle.setTextSize(ThemeUtils.getLargeTextSize(context));
		imeiText.setTextSize(ThemeUtils.getSmallTextSize(context));
		button.setTextSize(ThemeUtils.getSmallTextSize(context));
		dialogTitle.setText("IMEI");
		// The single IMEI from DeviceInfo is kept unless three things hold: dual SIM is supported,
		// LauncherConfig does not hide it, and AppInitializer2 reports dual SIM; then slots 0 and
		// 1 are shown on two lines.
		String imei = DeviceInfo.getImei(context);
		if (ThemeUtils.dualSimSupported && !LauncherConfig.hideDualImei) {
			if (AppInitializer2.isDualSim()) {
				imei = "IMEI1:" + AppInitializer2.getImei(0, context) + "\nIMEI2:" + AppInitializer2.getImei(1, context);
			}
		}
		imeiText.setText(imei);
		button.setText(context.getString(R.string.imei_dialog_button));
		button.setOnClickListener(new ImeiDialogCloseClickListener(activity, dialog));
	}

	 @Override
	 public void onClick(View view) {
		   // Read before any change, so every case below works on the number as it was when the
		   // button was pressed.
		   String text = numberInput.getText().toString();  
		   MediaPlayer mediaPlayer = null;
	       // Only the twelve keypad buttons get a clip; all other buttons leave mediaPlayer null.
	       switch (view.getId()) { 
	       case R.id.key_0_button:
	    	   MediaPlayer radioButton0 = MediaPlayer.create(context, R.raw.as_key_0);
	    	   mediaPlayer = radioButton0;
	    	   break;
	       case R.id.key_1_button:
	    	   MediaPlayer radioButton1 = MediaPlayer.create(context, R.raw.as_key_1);
	    	   mediaPlayer = radioButton1;
	    	   break;
	       case R.id.key_2_button:
	    	   MediaPlayer radioButton2 = MediaPlayer.create(context, R.raw.as_key_2);
	    	   mediaPlayer = radioButton2;
	    	   break;
	       case R.id.key_3_button:
	    	   MediaPlayer radioButton3 = MediaPlayer.create(context, R.raw.as_key_3);
	    	   mediaPlayer = radioButton3;
	    	   break;
	       case R.id.key_4_button:
	    	   MediaPlayer radioButton4 = MediaPlayer.create(context, R.raw.as_key_4);
	    	   mediaPlayer = radioButton4;
	    	   break;
	       case R.id.key_5_button:
	    	   MediaPlayer radioButton5 = MediaPlayer.create(context, R.raw.as_key_5);
	    	   mediaPlayer = radioButton5;
	    	   break;
	       case R.id.key_6_button:
	    	   MediaPlayer radioButton6 = MediaPlayer.create(context, R.raw.as_key_6);
	    	   mediaPlayer = radioButton6;
	    	   break;
	       case R.id.key_7_button:
	    	   MediaPlayer radioButton7 = MediaPlayer.create(context, R.raw.as_key_7);
	    	   mediaPlayer = radioButton7;
	    	   break;
	       case R.id.key_8_button:
	    	   MediaPlayer radioButton8 = MediaPlayer.create(context, R.raw.as_key_8);
	    	   mediaPlayer = radioButton8;
	    	   break;
	       case R.id.key_9_button:
	    	   MediaPlayer radioButton9 = MediaPlayer.create(context, R.raw.as_key_9);
	    	   mediaPlayer = radioButton9;
	    	   break;
	       case R.id.key_star_button:
	    	   MediaPlayer radioButtonStar = MediaPlayer.create(context, R.raw.as_key_star);
	    	   mediaPlayer = radioButtonStar;
	    	   break;
	       case R.id.key_hash_button:
	    	   MediaPlayer radioButtonHash = MediaPlayer.create(context, R.raw.as_key_hash);
	    	   mediaPlayer = radioButtonHash;
	    	   break;
	       }
	       // With sound on, the clip plays and releases itself when done; with sound off it is
	       // released unplayed, so no player is left open.
	       if(ThemeUtils.isSoundEnabled(context)){
	    	   AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

	            int current0 = am.getStreamVolume(AudioManager.STREAM_MUSIC);   
	            int current1 = am.getStreamVolume(AudioManager.STREAM_ALARM);   
	            int current2 = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);   

	            int current3 = am.getStreamVolume(AudioManager.STREAM_SYSTEM);   
	            int current4 = am.getStreamVolume(AudioManager.STREAM_RING);   
	            int current5 = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);   
	        // Collects six stream volumes so that the loudest can be used for the clip.
	        List al = new ArrayList(); 
	        al.add(current0);
	        al.add(current1);
	        al.add(current2);
	        
	        al.add(current3);
	        al.add(current4);
	        al.add(current5); 
	        // VolumeComparator sorts in descending order, so index 0 is the highest: volumes 5, 7,
	        // 3, 2, 6, 4 give 7.
	        Collections.sort(al,new VolumeComparator());
	        // MediaPlayer.create returns null when the clip cannot be prepared, and non-key
	        // buttons give null too; in both cases nothing plays.
	        if(mediaPlayer!=null){
	        try {
				mediaPlayer.setVolume((Integer)al.get(0), (Integer)al.get(0));
				// Releasing on completion frees each player, since a new one is created on every
				// press.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
		        mediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// If start fails, the player is released here, because the completion callback
				// will not run.
				mediaPlayer.release();
			} 
	       }
	       }else if(mediaPlayer!=null){
	    	   mediaPlayer.release();
	       }
		   // Every button, including call and delete, vibrates for 100 ms.
		   Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);  
			vibrator.vibrate(100);  
	       
	       // This second switch acts on the button after the feedback above; each setText here
	       // fires the TextWatcher.
	       switch (view.getId()) {   
	       case R.id.add_contact_button:
	    	   if(text==null||text.length()==0){
	    		   Intent intent = new Intent();
	    		   intent.setClass(context, ContactCreateActivity.class);
	    		   startActivity(intent);
	    	   }else{
	    		   Intent intent = new Intent();
	    		   intent.setClass(context, ContactCreateActivity.class);
	    		   // The number is passed only when one was typed; otherwise the contact form
	    		   // opens blank.
	    		   intent.putExtra(ContactCreateActivity.extraNumber, text);
	    		   startActivity(intent);
	    	   }
	    	   break;
	       case R.id.message_button:
	    	   // Without a number the message list opens; with one, a new message to that number
	    	   // opens with create mode false.
	    	   if(text==null||text.length()==0){
	    		Intent intent = new Intent();
	    		intent.setClass(context, MmsMainActivity.class);
	    		startActivity(intent);
	    	   }else{
	    		   Intent intent = new Intent();
	    		   intent.setClass(context, MmsCreateActivity.class);
	    		   intent.putExtra(MmsCreateActivity.EXTRA_NUMBER, text);
	    		   intent.putExtra(MmsCreateActivity.EXTRA_CREATE_MODE, false);
	    		   startActivity(intent);
	    	   }
	    	   break;
	       case R.id.call_button:
	    	   // An empty number does nothing; otherwise ACTION_CALL dials it directly.
	    	   if(text!=null&&text.length()!=0){
	    		   Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", text, null));
	    		   startActivity(intent1); 
	    	   } 
	    	   break;
	       case R.id.key_1_button:
	    	   numberInput.setText(text+"1");
	    	   break;
	       case R.id.key_2_button:
	    	   numberInput.setText(text+"2");
	    	   break;
	       case R.id.key_3_button:
	    	   numberInput.setText(text+"3");
	    	   break;
	       case R.id.key_4_button:
	    	   numberInput.setText(text+"4");
	    	   break;
	       case R.id.key_5_button:
	    	   numberInput.setText(text+"5");
	    	   break;
	       case R.id.key_6_button:
	    	   numberInput.setText(text+"6");
	    	   break;
	       case R.id.key_7_button:
	    	   numberInput.setText(text+"7");
	    	   break;
	       case R.id.key_8_button:
	    	   numberInput.setText(text+"8");
	    	   break;
	       case R.id.key_9_button:
	    	   numberInput.setText(text+"9");
	    	   break;
	       case R.id.key_star_button:
	    	   numberInput.setText(text+"*");
	    	   break;
	       case R.id.key_0_button:
	    	   numberInput.setText(text+"0");
	    	   break;
	       case R.id.key_hash_button:
	    	   numberInput.setText(text+"#");
	    	   break;
	       case R.id.delete_button:
	    	   // Empty text is left as it is; otherwise the last character is dropped, so "123"
	    	   // becomes "12".
	    	   if(text==null||text.length()==0){
	    		   
	    	   }else{
	    		   numberInput.setText(text.substring(0, text.length()-1));
	    	   }
	    	   break;
	       } 
	 }
	 
	    /**
	     * Registered in onCreate; every setText on numberInput, from onClick or from repeats, runs
	     * it.
	     */
	    private final TextWatcher textWatcher = new DialTextWatcher(this);
	    String TAG = "DailPadActivity";
	    /**
	     * Guards toneGenerator across the watcher, onCreate and onDestroy.
	     */
	    private Object toneLock = new Object();
	    private ToneGenerator toneGenerator;
	    /**
	     * Mirrors the system setting read in onCreate; false stops the watcher from playing tones.
	     */
	    private boolean dtmfToneEnabled;
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInitializer2.initialize();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dtmf_main);
		context = this;
		rootLayout = (LinearLayout)findViewById(R.id.uninstall_root_layout);
		numberInput = (EditText)findViewById(R.id.number_input);
		 numberInput.addTextChangedListener(textWatcher);
	        numberInput.setOnTouchListener(new DialTouchListener(this));
	        
		key1Button = (ImageButton)findViewById(R.id.key_1_button);
		key1Button.setOnClickListener(this);
		key2Button = (ImageButton)findViewById(R.id.key_2_button);
		key2Button.setOnClickListener(this);
		key3Button = (ImageButton)findViewById(R.id.key_3_button);
		key3Button.setOnClickListener(this);
		key4Button = (ImageButton)findViewById(R.id.key_4_button);
		key4Button.setOnClickListener(this);
		key5Button = (ImageButton)findViewById(R.id.key_5_button);
		key5Button.setOnClickListener(this);
		key6Button = (ImageButton)findViewById(R.id.key_6_button);
		key6Button.setOnClickListener(this);
		key7Button = (ImageButton)findViewById(R.id.key_7_button);
		key7Button.setOnClickListener(this);
		key8Button = (ImageButton)findViewById(R.id.key_8_button);
		key8Button.setOnClickListener(this);
		key9Button = (ImageButton)findViewById(R.id.key_9_button);
		key9Button.setOnClickListener(this);
		key0Button = (ImageButton)findViewById(R.id.key_0_button);
		key0Button.setOnClickListener(this);
		keyStarButton = (ImageButton)findViewById(R.id.key_star_button);
		keyStarButton.setOnClickListener(this);
		keyHashButton = (ImageButton)findViewById(R.id.key_hash_button);
		keyHashButton.setOnClickListener(this);
		
		addContactButton = (ImageButton)findViewById(R.id.add_contact_button);
		addContactButton.setOnClickListener(this);
		
		deleteButton = (RepeatButton)findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(this);
		
		// Holding the delete key removes characters repeatedly through DeleteRepeatListener, in
		// addition to the single delete done in onClick.
		deleteButton.setRepeatListener(new DeleteRepeatListener(this));
		
		callButton = (ImageButton)findViewById(R.id.call_button);
		callButton.setOnClickListener(this);
		
		messageButton = (ImageButton)findViewById(R.id.message_button);
		messageButton.setOnClickListener(this);

        // A missing setting counts as 1, so tones are on by default.
        dtmfToneEnabled = Settings.System.getInt(getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
        synchronized (toneLock) {
            if (toneGenerator == null) {
                try {
                    // Volume 80 on the DTMF stream; creation can throw RuntimeException, which
                    // leaves toneGenerator null and turns tones off without stopping the screen.
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF,
                            80);
                } catch (RuntimeException e) {
                    Log.d(TAG, "Exception caught while creating local tone generator: " + e);
                    toneGenerator = null;
                }
            }
        }
      
        // Sets the delete key for any text already present, since the watcher only runs on later
        // changes.
        if(numberInput.length()>0){
        	deleteButton.setVisibility(View.VISIBLE);
        }else{
        	deleteButton.setVisibility(View.GONE);
        }
	}
	@Override 
	 protected void onPause() {
	  super.onPause();
	  MobclickAgent.onPause(this);
	 }

	 @Override
	 public void onResume() {
	  super.onResume();
	  MobclickAgent.onResume(this);
	  int themeIndex = ThemeUtils.getThemeIndex(context);
	 }

	 @Override
	 protected void onDestroy() {
	  // Released under the same lock the watcher uses, so a tone cannot start on a released
	  // generator.
	  synchronized (toneLock) {
	   if (toneGenerator != null) {
	    toneGenerator.release();
	    toneGenerator = null;
	   }
	  }
	  super.onDestroy();
	 }

	/** Shows the delete key only while there is a number, plays the key's DTMF tone, and answers *#06# with the IMEI. */
	static class DialTextWatcher implements TextWatcher {
		private final CallDailActivity activity;
		/**
		 * Length recorded before each change; afterTextChanged compares against it to tell an
		 * added character from a deletion.
		 */
		private int lengthBefore;

		DialTextWatcher(CallDailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			lengthBefore = s.length();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			activity.deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			// A tone plays only when the text grew, using its last character: appending "5" to
			// "12" gives "125" and plays the tone for 5 for 150 ms.
			if (s.length() > lengthBefore && activity.dtmfToneEnabled) {
				synchronized (activity.toneLock) {
					if (activity.toneGenerator != null) {
						activity.toneGenerator.startTone(dtmfTone(s.charAt(s.length() - 1)), 150);
					}
				}
			}
			// Exact match only, so the dialog opens when the whole number is *#06#; the number
			// stays in the field.
			if ("*#06#".equals(s.toString())) {
				showImeiDialog(activity, activity);
			}
		}

		/**
		 * Maps '*' and '#' to the star and pound tones, and digits by their offset from
		 * TONE_DTMF_0, so '7' gives TONE_DTMF_0 + 7, which is TONE_DTMF_7; it expects only the
		 * characters the keypad appends.
		 */
		private static int dtmfTone(char c) {
			if (c == '*') {
				return ToneGenerator.TONE_DTMF_S;
			}
			if (c == '#') {
				return ToneGenerator.TONE_DTMF_P;
			}
			return ToneGenerator.TONE_DTMF_0 + (c - '0');
		}
	}

	/** Touching the number places the cursor without bringing up the soft keyboard. */
	static class DialTouchListener implements View.OnTouchListener {
		private final CallDailActivity activity;

		DialTouchListener(CallDailActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			EditText input = activity.numberInput;
			int inputType = input.getInputType();
			// With input type TYPE_NULL the EditText handles the touch, moving the cursor, without
			// opening the soft keyboard; the old type is restored right after so the field keeps
			// its settings.
			input.setInputType(InputType.TYPE_NULL);
			input.onTouchEvent(event);
			input.setInputType(inputType);
			// Returning true marks the touch as consumed, so it is not handled again.
			return true;
		}
	}

	/** While the delete key is held, one more character goes at each repeat. */
	static class DeleteRepeatListener implements RepeatListener {
		private final CallDailActivity activity;

		DeleteRepeatListener(CallDailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRepeat(View view, long duration, int repeatCount) {
			String text = activity.numberInput.getText().toString();
			// Stops at empty text; each repeat drops one character and fires the watcher, which
			// hides the key once the length reaches zero.
			if (text.length() > 0) {
				activity.numberInput.setText(text.substring(0, text.length() - 1));
			}
		}
	}

	/** Sorts stream volumes loudest first. */
	static class VolumeComparator implements Comparator {
		@Override
		public int compare(Object a, Object b) {
			// The arguments are swapped against natural order, which gives a descending sort.
			return ((Integer) b).compareTo((Integer) a);
		}
	}

	/** OK of the IMEI dialog. */
	static class ImeiDialogCloseClickListener implements View.OnClickListener {
		private final AlertDialog dialog;

		ImeiDialogCloseClickListener(CallDailActivity activity, AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
}
