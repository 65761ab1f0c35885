/*
 * Shows one contact's detail screen: name, an info line, the avatar, and one row per phone number,
 * where each row has a call button and a message button. onCreate binds the views and listeners
 * and reads the raw contact id and the name from the launching intent. onResume applies the theme,
 * loads the photo and rebuilds the phone rows through renderPhones, which also builds contactText
 * for the options menu. The header action button opens ContactEditActivity for the raw id. On
 * return, onActivityResult checks that the intent's contact id still exists, then either refreshes
 * the name and phones or closes the screen.
 */
package com.calnonor.qlauncher.subactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;



@SuppressLint("NewApi")
public class ContactDetailActivity extends Activity {
	/**
	 * Set to the activity itself in onCreate; the nested listeners reach it through
	 * activity.context.
	 */
	Context context;
	private String tag  = "ContactDetailActivity";
	
	private LinearLayout rootLayout=null;
	private RelativeLayout headerLayout=null;
	private ImageButton cancelButton=null;
	private ImageButton actionButton=null;
	private TextView nameView=null;
	private TextView titleView=null;
	private TextView infoView=null;
	private ImageView avatarView=null;
	private LinearLayout phoneContainer=null;
	private Button backButton=null;
	private Button closeButton=null;
	
	/**
	 * Static, so every instance shares it, and each onCreate overwrites it; renderPhones queries
	 * phones through it.
	 */
	static ContentResolver resolver = null;
	private LayoutInflater inflater = null;
	/**
	 * Passed as an int extra "raw_contact_id" and widened to long, or -1 when absent; it keys the
	 * phone query, photo, info line and menu.
	 */
	long rawContactId;
	/**
	 * Null until the first renderPhones call; onMenuOpened passes it to the contact menu.
	 */
	String contactText = null;
	/**
	 * Number of the first phone row from the latest renderPhones; it keeps its previous value when
	 * the query yields no rows.
	 */
	String firstPhone = null;
	
	private static final String[] PROJECTION = new String[] {
		    ContactsContract.Data.CONTACT_ID,
		    ContactsContract.Contacts.DISPLAY_NAME,
		    ContactsContract.CommonDataKinds.Phone.NUMBER,
		    "sim_index",
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		AppInitializer2.init( );
		
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ai_widget_contact_detail);
		context = this;
		
		
		resolver = getContentResolver();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootLayout = (LinearLayout)findViewById(R.id.all_background);
		rawContactId = getIntent().getIntExtra("raw_contact_id", -1);
		
		avatarView = (ImageView)findViewById(R.id.person_photo);
		nameView = (TextView)findViewById(R.id.person_name);
		nameView.setText(getIntent().getStringExtra("contact_name"));
		phoneContainer = (LinearLayout)findViewById(R.id.phone_container_layout);
		
		backButton = (Button)findViewById(R.id.back_record);
		backButton.setOnClickListener(new BackClickListener2(this));
		
		closeButton = (Button)findViewById(R.id.back_record2);
		closeButton.setOnClickListener(new CloseClickListener(this));
		
		headerLayout = (RelativeLayout)findViewById(R.id.header_layout);
		titleView = (TextView)findViewById(R.id.title);
		cancelButton = (ImageButton)findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new CancelDeleteListener(this));
		
		actionButton = (ImageButton) findViewById(R.id.btn_wallpaper);
		actionButton.setOnClickListener(new ActionClickListener(this));
		
		nameView = (TextView)findViewById(R.id.person_name);
		infoView = (TextView)findViewById(R.id.person_info);
		infoView.setTextSize(ThemeUtils.getTitleTextSize(context));
		infoView.setTextColor(getResources().getColor(R.color.white));
		// The info line is derived from the raw contact id, not from the name extra shown above.
		infoView.setText(AppInitializer2.getContactDisplayInfo(context, rawContactId));
		

		
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted; only an OK result that carries data triggers the refresh.
		if(resultCode == RESULT_OK && data != null){
        	// While NetworkState.busy is set, the edit result is ignored and the screen keeps its
        	// old data.
        	if (NetworkState.busy) return;

			if (AppInitializer2.isContactsReady()) {
				// check whether the contact still exists
				boolean rt = false;
				// Scans every contact row and compares its _ID with the intent's "contact_id"
				// extra, which defaults to -1.
				Cursor cs = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
						null, null, null);
				if ((cs != null) && cs.moveToFirst()) {
					do {
						int contactId = cs.getInt(cs.getColumnIndex(ContactsContract.Contacts._ID));
						if (contactId == getIntent().getIntExtra("contact_id", -1)) {
							Log.d(tag, "***return true");
							rt = true;
							break;
						}
					} while (cs.moveToNext());

				}
				// Closed whether or not a match was found, including when the scan broke out
				// early.
				if (cs != null) cs.close();

				if (rt) {
					// Goes through a string to get an int; an id outside int range would throw
					// NumberFormatException.
					int rawcid = Integer.parseInt(""+rawContactId);
					nameView.setText(AppInitializer2.getContactName(context, rawcid));
					renderPhones( );
				}
				else finish();
			}

		}
	}
	
	/**
	 * Returns the "sim_index" column of the contact whose _ID equals id, or -1 when no row
	 * matches, the query returns no cursor, or reading fails (a missing column makes
	 * getColumnIndex return -1 and getLong throw).
	 */
	final long findSimIndex(int id) {
	    Cursor cursor = null;
	    try {
	      cursor =
	      getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
	      if (cursor != null && cursor.moveToFirst()) {
	        do {
	          int cid = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
	          if (cid == id) {
	            return cursor.getLong(cursor.getColumnIndex("sim_index"));
	          }
	        } while (cursor.moveToNext());
	      }

	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally {
	      if (cursor != null) {
	        cursor.close();
	      }
	    }
	    return -1;
	  }	
	

	/**
	 * Rebuilds the phone rows and contactText from the phones stored under rawContactId; it runs
	 * on every resume and after a confirmed edit.
	 */
	private void renderPhones() {
		// Clears existing rows first so that repeated calls do not stack duplicate rows.
		phoneContainer.removeAllViews();

		StringBuilder strbuilder = new StringBuilder();
		// Text is the contact label plus the intent name, then the phone label on a new line, then
		// each number followed by a comma; for numbers 123 and 456 the tail is "123,456,".
		strbuilder.append(context.getString(R.string.sms_contact_info)+getIntent().getStringExtra("contact_name"));
		strbuilder.append("\n" + context.getString(R.string.sms_phone));

		
		Cursor cs = null;
		try {
			final long id = rawContactId;
			cs = resolver.query(Phone.CONTENT_URI, null,
					Phone.RAW_CONTACT_ID + " = " + id, null, null);
			if (cs != null && cs.moveToFirst()) {
				int k = 0;
				do {
					String number = cs.getString(cs.getColumnIndex(Phone.NUMBER));
					int type = cs.getInt(cs.getColumnIndex(Phone.TYPE));
					strbuilder.append(number+",");
					// k counts the rows read so far, so only the first row sets firstPhone.
					if(k==0) {
						firstPhone = number;
					}
					k++;
					
					// Inflated against the container with attachToRoot false, so the container's
					// layout params apply, and addView attaches it below.
					LinearLayout item = (LinearLayout)inflater.inflate(R.layout.ai_widget_contact_detail_phone_item, phoneContainer, false);
					TextView itemName = (TextView)item.findViewById(R.id.call_phone_String);
					itemName.setText(number+"");
					Button btn = (Button)item.findViewById(R.id.detail_call_button);
					Button btnHangup = (Button)item.findViewById(R.id.detail_hangup_button);
					itemName.setTextSize(ThemeUtils.getTextSize(context));
					btn.setTextSize(ThemeUtils.getTextSize(context));
					btnHangup.setTextSize(ThemeUtils.getTextSize(context));
					
					// The theme index selects from BUTTON_BACKGROUNDS, so it must lie within that
					// array.
					int index   = ThemeUtils.getThemeIndex(context);
					btnHangup.setBackgroundResource(ThemeUtils.BUTTON_BACKGROUNDS[index]);
					
					// Each row's listeners capture that row's own number.
					btn.setOnClickListener(new CallClickListener(this, number));
					btnHangup.setOnClickListener(new ExitRoomTask(this, number));
					
					phoneContainer.addView(item);
				} while (cs.moveToNext());
				cs.close();
			}
		} catch (Exception e) {
			// On a failure midway, the rows already added stay, and contactText is still built
			// from the text collected so far.
			e.printStackTrace();
		} finally {
			if (cs != null)
				cs.close();
		}
			

		// Set even when the query failed, in which case it holds only the header text.
		contactText = strbuilder.toString( );
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One placeholder item is added so the menu key has something to open; onMenuOpened takes
		// over from there.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}    
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		// Shows the app's contact menu instead; returning false stops the system options menu from
		// opening.
		AppInitializer2.showContactMenu(context, contactText, rawContactId);
	    return false;
	}
    
    
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Paired with MobclickAgent.onResume so the analytics library can time this screen.
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
	   super.onResume();
	   MobclickAgent.onResume(this);
	   // Theme and sizes are reapplied on each resume, so a theme changed elsewhere shows on
	   // return.
	   int index   = ThemeUtils.getThemeIndex(context);
	   rootLayout.setBackgroundResource(ThemeUtils.LAYOUT_BACKGROUNDS[index]);
	   headerLayout.setBackgroundResource(ThemeUtils.HEADER_BACKGROUNDS[index]);
	   nameView.setTextSize(ThemeUtils.getTextSize(context));
	   titleView.setTextSize(ThemeUtils.getTextSize(context));
	   closeButton.setTextSize(ThemeUtils.getTextSize(context));
	   backButton.setTextSize(ThemeUtils.getTextSize(context));
	   
	   Bitmap photo = AppInitializer2.getContactBitmap(context, rawContactId,
			   getIntent().getStringExtra("contact_name"));
       // Falls back to the bundled default photo when no bitmap is found for the contact.
       if (photo != null) {
			avatarView.setImageBitmap(photo);
       } else {
			avatarView.setImageResource(R.drawable.ai_widget_contact_record_default_photo);
       }
       
	   // Re-reads the phones on each resume, so numbers changed elsewhere show on return.
	   renderPhones( );
	}

	/** Closes the screen. */
	static class BackClickListener2 implements View.OnClickListener {
		private final ContactDetailActivity activity;

		BackClickListener2(ContactDetailActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Closes the screen. */
	static final class CloseClickListener extends BackClickListener2 {
		/**
		 * Inherits onClick, so the second close button also just finishes the activity.
		 */
		CloseClickListener(ContactDetailActivity activity) {
			super(activity);
		}
	}

	/** The header's back button closes the screen. */
	static final class CancelDeleteListener extends BackClickListener2 {
		CancelDeleteListener(ContactDetailActivity activity) {
			super(activity);
		}
	}

	/** The header's action button edits the contact; onActivityResult shows the result. */
	static final class ActionClickListener implements View.OnClickListener {
		private final ContactDetailActivity activity;

		ActionClickListener(ContactDetailActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent intent = new Intent(activity.context, ContactEditActivity.class);
			// ContactEditActivity reads this extra with getIntExtra, so the long id is narrowed to
			// int here.
			intent.putExtra(ContactEditActivity.rawIdExtra, (int) activity.rawContactId);
			// Request code 0; onActivityResult here does not distinguish request codes.
			activity.startActivityForResult(intent, 0);
		}
	}

	/** Calls the row's number. */
	static final class CallClickListener implements View.OnClickListener {
		private final ContactDetailActivity activity;
		private final String number;

		CallClickListener(ContactDetailActivity activity, String number) {
			this.activity = activity;
			this.number = number;
		}

		public void onClick(View v) {
			// ACTION_CALL places the call directly rather than opening the dialer, which requires
			// the CALL_PHONE permission.
			AppInitializer2.start(activity.context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
		}
	}

	/** The row's second button writes a message to its number. */
	static final class ExitRoomTask implements View.OnClickListener {
		private final ContactDetailActivity activity;
		private final String number;

		ExitRoomTask(ContactDetailActivity activity, String number) {
			this.activity = activity;
			this.number = number;
		}

		public void onClick(View v) {
			// The smsto: URI opens a message composer addressed to the number.
			AppInitializer2.start(activity.context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
		}
	}
}
