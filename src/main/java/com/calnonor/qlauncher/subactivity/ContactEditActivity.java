/*
 * Edits a name, a phone number and a photo for one of three targets, chosen by intent extras: an
 * emergency slot (emerModeExtra, index 0–2), a preferred slot (EXTRA_PREFER_EDIT, index 0–2), or a
 * device raw contact (rawIdExtra). onCreate fills the fields with the stored values and keeps the
 * stored photo as PNG bytes in photoBytes. Tapping the photo starts ContactChooseIcon, whose
 * result replaces photo, photoBytes and a temporary image file. Save rejects empty fields, then
 * writes to the mode's store, copies the photo into the contacts provider through saveAvatar when
 * a raw id is known, sets RESULT_OK and finishes. In contact mode, a changed name or number
 * deletes the raw contact and recreates it through the legacy People provider.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonor.qlauncher.contact.ContactChooseIcon;
import com.drarivia.huijiakk.service.ImageBlurer;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;




public class ContactEditActivity extends Activity implements View.OnClickListener{

	/**
	 * Read with getIntExtra and a default of -1, so callers must pass an int.
	 */
	public static String rawIdExtra = "raw_id";
	public static String emerIndexExtra = "emer_index";
	public static String emerModeExtra = "emer_mode";
	/** Edits preferred-contact slot EXTRA_PREFER_INDEX (0-2) of the home screen instead of a device contact. */
	public static String EXTRA_PREFER_EDIT = "prefer_edit";
	public static String EXTRA_PREFER_INDEX = "prefer_index";
	/**
	 * Parses the SDK level string; below level 5, saveAvatar writes through the legacy
	 * Contacts.People photo API.
	 */
	private static final boolean isLegacySdk = Integer.valueOf(android.os.Build.VERSION.SDK) < 5;
	
	private Context context;
	private String tag = "ContactEditActivity";
	
	private RelativeLayout rootLayout = null;
    private ImageButton saveButton=null;
    private ImageButton backButton=null;
    private ImageButton iconButton = null;
    private EditText nameInput=null;
    private EditText numberInput=null;
    private TextView nameTitle = null;
    private TextView labelName = null;
    private TextView labelNumber = null;
    
    /**
     * PNG bytes of the current photo; while null, saveAvatar writes nothing to the provider but
     * still deletes the temp file.
     */
    byte[] photoBytes = null;
    /**
     * oldName and oldNumber are compared on save in contact mode to decide between a photo-only
     * update and delete-and-recreate.
     */
    String oldName;
    String oldNumber;
    /**
     * Set only by picker or crop results; onDestroy recycles it.
     */
    private Bitmap photo = null;
    /**
     * Resource string chosen by emerIndex; it stays null for an index outside 0–2, which ends
     * onCreate early and makes Save do nothing.
     */
    private String emerTitle = null;
    private int emerIndex = -1;
    /**
     * Written by writeFile after each photo pick, read by the crop request, and deleted at the end
     * of saveAvatar.
     */
    private String tempPhotoPath = "/mnt/sdcard/ruyiui/icon_tmp.jpg";
    
    /**
     * When a result arrives under requestCrop, a crop of the temp file is started under
     * requestCamera, so the cropped bitmap is handled by the requestCamera branch.
     */
    private final int requestCamera = 0;
    private final int requestCrop = 1;
    private final int requestChoose = 2;
    
    /**
     * Stays -1 in the emergency and prefer modes, which do not use it.
     */
    int rawId = -1;
    /** The slot tag (R.string.prefer_one_tag ...) in prefer mode, else null. */
    private String preferSlot = null;
    
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ai_widget_contact_edit);
        context = this;
        
        saveButton = (ImageButton) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        
        rootLayout = (RelativeLayout)findViewById(R.id.header_layout);
        nameInput = (EditText)findViewById(R.id.edit_name);
        numberInput = (EditText)findViewById(R.id.edit_phone);
        nameTitle = (TextView)findViewById(R.id.title);
		labelName = (TextView)findViewById(R.id.label_name);
		labelNumber = (TextView)findViewById(R.id.label_number);
        
        backButton = (ImageButton) findViewById(R.id.btn_cancel);
        backButton.setOnClickListener(this);
        
        iconButton = (ImageButton) findViewById(R.id.contact_edit_photo);
        iconButton.setOnClickListener(this);
        
        // Emergency mode is checked before prefer mode, so if both flags are set, emergency wins.
        if(getIntent().getBooleanExtra(emerModeExtra, false)){
        	// editing one of the three emergency contacts
        	emerIndex = getIntent().getIntExtra(emerIndexExtra, -1);
        	if(emerIndex==0){
        		emerTitle = context.getString(R.string.ai_information_mainactivity_emergency1);
        	}
        	else if(emerIndex==1){
        		emerTitle = context.getString(R.string.ai_information_mainactivity_emergency2);
        	}
        	else if(emerIndex==2){
        		emerTitle = context.getString(R.string.ai_information_mainactivity_emergency3);
        	}
        	// The listeners are already set, so the screen stays usable, but Save stops at the
        	// same empty-title check.
        	if(emerTitle==null||emerTitle.length()==0)
        		return;
        	
        	oldName = ThemeUtils.getEmergencyName(context, emerTitle);
        	oldNumber = ThemeUtils.getEmergencyNumber(context, emerTitle);
        	nameInput.setText(oldName);
        	numberInput.setText(oldNumber);
        	
        	Bitmap photo = ThemeUtils.getEmergencyPhoto(context, emerTitle);
        	if(photo!=null){
        		// The stored photo is converted to bytes so that saving without picking a new
        		// image writes the old photo back.
        		photoBytes = toPngBytes(photo);
        		iconButton.setImageBitmap(photo);
        	}
        	else{
        		iconButton.setImageResource(R.drawable.ai_widget_contact_editor_icon);
        	}
        }
        else if (getIntent().getBooleanExtra(EXTRA_PREFER_EDIT, false)) {
            // An index outside 0–2 yields null and ends setup early; Save stops on the same null.
            preferSlot = preferSlot(context, getIntent().getIntExtra(EXTRA_PREFER_INDEX, -1));
            if (preferSlot == null)
                return;
            oldName = AppSettings.getPreferName(context, preferSlot);
            oldNumber = AppSettings.getPreferNumber(context, preferSlot);
            nameInput.setText(oldName);
            numberInput.setText(oldNumber);
            Bitmap photo = AppSettings.getPreferPhoto(context, preferSlot);
            if (photo != null) {
                photoBytes = toPngBytes(photo);
                iconButton.setImageBitmap(photo);
            } else {
                iconButton.setImageResource(R.drawable.ai_widget_contact_editor_icon);
            }
        }
        else {
            rawId = getIntent().getIntExtra(ContactEditActivity.rawIdExtra, -1);
            oldName = AppInitializer2.getContactName(context, rawId);
            // The number is looked up by the raw id passed as a string.
            oldNumber = AppInitializer2.getContactNumber(context, String.valueOf(rawId));
            nameInput.setText(oldName);
            numberInput.setText(oldNumber);
            Bitmap photo = AppInitializer2.getContactBitmap(context, rawId, oldName);
            if (photo != null) {
            	photoBytes = toPngBytes(photo);
                iconButton.setImageBitmap(photo);
            } else {
                iconButton.setImageResource(R.drawable.ai_widget_contact_editor_icon);
            }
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
	   nameTitle.setTextSize(ThemeUtils.getTextSize(context));
	   labelName.setTextSize(ThemeUtils.getSmallTextSize(context));
	   labelNumber.setTextSize(ThemeUtils.getSmallTextSize(context));		
	   nameInput.setTextSize(ThemeUtils.getSmallTextSize(context));
	   numberInput.setTextSize(ThemeUtils.getSmallTextSize(context));
	   int index   = ThemeUtils.getThemeIndex(context);
	   rootLayout.setBackgroundResource(ThemeUtils.HEADER_BACKGROUNDS[index]);
	}
	

    @Override
    public void onDestroy() {
        super.onDestroy();
		// Frees the bitmap's pixel memory; any exception from recycle is ignored.
		if(photo!=null){
			try{
				photo.recycle();
			}catch(Exception ex){
				
			}
		}
		if(photoBytes!=null){
			photoBytes = null;
		}
		// Only a hint; the VM decides whether to collect.
		System.gc();
    }
	
	/**
	 * Returns the _ID of the first row at uri, or -1 when there are no rows, no cursor, or an
	 * exception.
	 */
	private int queryContactId(Uri uri) {
		int contactId = -1;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				contactId = cursor.getInt(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactId;
	}

	private void saveAvatar(int rawId) {
		Context context = this;
		// The provider is written only when both a raw id and photo bytes exist; the temp file is
		// removed either way.
		if (-1 != rawId && photoBytes != null) {
	        long lrawId = rawId;
		    if (isLegacySdk) {
		      // Legacy path: stores the photo on the People row, then sets its _sync_dirty column
		      // to 0.
		      Uri uri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, lrawId);
		      Contacts.People.setPhotoData(context.getContentResolver(), uri, photoBytes);
		      ContentValues values = new ContentValues();
		      values.put("_sync_dirty", 0);
		      context.getContentResolver().update(uri, values, null, null);
		    } else {
		      ContentResolver resolver = context.getContentResolver();
		      ContentValues values = new ContentValues();
		      Uri dataUri = Uri.parse("content://com.android.contacts/data");
		      // Looks up the raw contact's existing photo data row, matched by MIME type.
		      Cursor cursor = resolver.query(dataUri, null,
		          ContactsContract.Data.RAW_CONTACT_ID + " = " + lrawId + " AND "
		              + ContactsContract.Data.MIMETYPE + " ='"
		              + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'", null, null);
		      final int indexId = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
		      int dataId = -1;
		      // With a photo row found, that row is updated; otherwise a new row is inserted. For
		      // example, raw id 12 with a photo row _id 40 updates _id 40, and without one a row
		      // is inserted.
		      if (cursor.moveToFirst()) {
		        dataId = cursor.getInt(indexId);
		      }
		      cursor.close();

		      values.put(ContactsContract.Data.RAW_CONTACT_ID, lrawId);
		      // Marks this photo as the default data item of its kind for the aggregate contact.
		      values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
		      values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBytes);
		      values.put(ContactsContract.Data.MIMETYPE,
		          ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		      if (dataId >= 0) {
		        resolver.update(dataUri, values, " _id= " + dataId, null);
		      } else {
		        resolver.insert(dataUri, values);
		      }

		      Uri rawContactUri = Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI,
		          String.valueOf(lrawId));
		      ContentValues dirtyValue = new ContentValues();
		      // After the photo write, DIRTY is set to 0, matching the _sync_dirty reset in the
		      // legacy branch.
		      dirtyValue.put(ContactsContract.RawContacts.DIRTY, 0);
		      resolver.update(rawContactUri, dirtyValue, null, null);
		    }
		}
	    File photoFile = new File(tempPhotoPath);
	    if(photoFile.exists()){
	    	photoFile.delete();
	    }
	}
	
    /**
     * Creates missing parent directories and the file, then copies data in 1 KB chunks; I/O errors
     * are printed, not thrown.
     */
    private static void writeFile(byte[] data, String dstfile) {
        File file = new File(dstfile.trim());
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
    
        }
    
        try {
    
            ByteArrayInputStream fileData = new ByteArrayInputStream(data);
            FileOutputStream out = new FileOutputStream(file);
            int byteread = 0;
            byte[] temp = new byte[1024];
    
            // read returns -1 at the end of the array, which ends the loop.
            while ((byteread = fileData.read(temp)) > 0) {
                out.write(temp, 0, byteread);
            }
            fileData.close( );
    
            out.close( );

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    
    }
    /** The slot tag of preferred contact 0, 1 or 2, else null. */
    private static String preferSlot(Context context, int index) {
        if (index == 0) return context.getString(R.string.prefer_one_tag);
        if (index == 1) return context.getString(R.string.prefer_two_tag);
        if (index == 2) return context.getString(R.string.prefer_three_tag);
        return null;
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect on the output.
     */
    private static byte[] toPngBytes(Bitmap photo) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }
	

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {    
        super.onActivityResult(requestCode, resultCode, data);    
        // Cancelled or failed results leave the current photo and bytes untouched.
        if(resultCode == Activity.RESULT_OK){
          switch(requestCode){
            case requestCamera:
              // The camera or crop activity returns a small Bitmap in the "data" extra.
              Bundle extra = data.getExtras();
              photo = (Bitmap)extra.getParcelable("data");
              
              photoBytes = toPngBytes(photo);
              if(photo!=null){
            	  writeFile(photoBytes, tempPhotoPath);
                  iconButton.setImageBitmap(photo);
              }
              break;
            case requestCrop:
              // The crop is square (aspect 1:1), 80×80 pixels, and has return-data set, so the
              // bitmap comes back in the result extras rather than in a file.
              Uri uri = Uri.fromFile(new File(tempPhotoPath));    
              Intent intent = new Intent("com.android.camera.action.CROP");    
              intent.setDataAndType(uri, "image/*");    
              intent.putExtra("crop", "true");    
              intent.putExtra("aspectX", 1);
              intent.putExtra("aspectY", 1);    
              intent.putExtra("outputX", 80);    
              intent.putExtra("outputY", 80);      
              intent.putExtra("return-data", true);
              startActivityForResult(intent, requestCamera);  
              break;
            case requestChoose:
                // ContactChooseIcon reports "choose" true for an image that carries its own
                // bitmap, or otherwise an "index" into R.array.contact_icon.
                boolean isSelfImg = data.getBooleanExtra("choose", false);
                if(isSelfImg) {
                  Bundle extra2 = data.getExtras();
                  photo = (Bitmap)extra2.getParcelable("data");
                  
                  photoBytes = toPngBytes(photo);
                  if(photo!=null){
                    writeFile(photoBytes, tempPhotoPath);
                    iconButton.setImageBitmap(photo);
                  }
                }
                else {
                  int imgIndex = data.getIntExtra("index", -1);
                  if(imgIndex!=-1){
                    TypedArray icons = getResources().obtainTypedArray(R.array.contact_icon);
                    // The stored bitmap is whatever ImageBlurer.blur returns for the icon, while
                    // the button shows the icon drawable itself.
                    photo = ImageBlurer.blur(icons.getDrawable(imgIndex));
                    photoBytes = toPngBytes(photo);
                    if(photo!=null){
                      writeFile(photoBytes, tempPhotoPath);
                   }
                   iconButton.setImageDrawable(icons.getDrawable(imgIndex));
                   // The TypedArray is recycled once both drawable reads are done.
                   icons.recycle();
                 }
              }  
              break;
              default:
              break;
          }
       }
    }
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; the keyboard is then hidden for both
		// inputs.
		super.onBackPressed();
		InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow (nameInput.getWindowToken(), 0);
		imm.hideSoftInputFromWindow (numberInput.getWindowToken(), 0);
		finish();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.contact_edit_photo:
			Intent intent2 = new Intent();
			intent2.setClass(context, ContactChooseIcon.class);
			startActivityForResult(intent2, requestChoose);
			break;
		case R.id.btn_save:
			InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow (nameInput.getWindowToken(), 0);
			imm.hideSoftInputFromWindow (numberInput.getWindowToken(), 0);
			String name = nameInput.getText().toString().trim();
			String phone = numberInput.getText().toString().trim();
			// Fields are trimmed first, so input of only spaces counts as empty; a toast is shown
			// and the screen stays open.
			if(name==null||name.length()==0||phone==null||phone.length()==0){
				ToastUtils.show(context, context.getString(R.string.contact_edit_save_err_cannot_empty));
				break; 
			}
			if(getIntent().getBooleanExtra(emerModeExtra, false)){
	        	if(emerTitle==null||emerTitle.length()==0)
	        		break;
	        	Log.d(tag, "save 1");
	            // Saves to the emergency slot first, then looks for a device contact by number,
	            // then by name (via its raw id), so the photo can be copied there too.
	            ThemeUtils.saveEmergency(context, emerTitle, name, phone, photoBytes);
				int rawId = AppInitializer2.findContactIdByNumber(context, phone);
				if (rawId != -1) {
	            	Log.d(tag, "save 2");
					saveAvatar(rawId);
				} else {
	            	Log.d(tag, "error 1");
					int p = AppInitializer2.findContactIdByName(context, name);
					if (p != -1) {
						int qid = AppInitializer2.getRawIdForContact(context, p);
						if (qid != -1) {
	            			Log.d(tag, "save 3");
							saveAvatar(qid);
						}
						else{
	            			Log.d(tag, "error 3");
						}
					}
					else{
	            		Log.d(tag, "error 2");
					}
				}
            	// Returns OK without a data Intent in emergency mode.
            	setResult(Activity.RESULT_OK);
				finish();
	            break;
			}
			// Prefer mode keeps the slot in the settings; the home screen repaints its cell.
			if (getIntent().getBooleanExtra(EXTRA_PREFER_EDIT, false)) {
				if (preferSlot == null)
					break;
				AppSettings.setPrefer(context, preferSlot, name, phone, photoBytes);
				AppSettings.savePrefer(context, getIntent().getIntExtra(EXTRA_PREFER_INDEX, -1), null);
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}
            int rawId = -1;
            // The number is compared ignoring case; if neither field changed, only the photo is
            // written to the existing raw contact.
            if(name.equals(oldName)&&phone.equalsIgnoreCase(oldNumber)){
            	rawId = this.rawId;
            	saveAvatar(rawId);
            }
            else{
                String rawIdText = "" + this.rawId;
                String[] args = new String[] { rawIdText };
                // Deletes the raw contact by id before inserting its replacement, so the
                // replacement gets a new id.
                context.getContentResolver().delete(
                    ContactsContract.RawContacts.CONTENT_URI, 
                    ContactsContract.RawContacts._ID + " = ?", args);
                // re-create the contact with the legacy People provider, then add a mobile number
                ContentValues values = new ContentValues();
                values.put("name", name);
                Uri personUri = getContentResolver().insert(Contacts.People.CONTENT_URI, values);
                Uri phonesUri = Uri.withAppendedPath(personUri, "phones");
                values.clear();
                values.put("type", 2);
                values.put("number", phone);
                getContentResolver().insert(phonesUri, values);
                // The new id is read from the inserted person URI; -1 there makes saveAvatar skip
                // the provider write.
                rawId = queryContactId(personUri);
				saveAvatar(rawId);
	        }
    		
            // The result carries tagResultExtra true and the possibly new id under "raw_id".
            Intent data = new Intent();
            data.putExtra(ContactsListActivity.tagResultExtra, true);
            data.putExtra("raw_id", rawId);
            setResult(RESULT_OK, data);
            finish();
			break;
		case R.id.btn_cancel:
			// Finishes without setResult, so the caller receives RESULT_CANCELED.
			imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow (nameInput.getWindowToken(), 0);
			imm.hideSoftInputFromWindow (numberInput.getWindowToken(), 0);
			finish();
			break;
			default:
				break;
		}
		
	}
}
