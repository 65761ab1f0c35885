/*
 * Collects a contact name and phone number, with the number pre-filled from the launching intent,
 * plus an optional avatar and group, and writes them to the system contacts when the user saves.
 * Saving first may add the person to an emergency group, and stops there if that entry already
 * exists. Otherwise it inserts the person and a mobile number through the legacy People provider,
 * looks up the new row id, finds or creates the group by title and adds a membership row if one is
 * missing. It then stores the avatar bytes as the photo, using the API that matches the SDK level.
 * The shared state is groupMode (from the intent, or changed by the group dialog listeners),
 * iconBitmap/iconData (set in onActivityResult) and a temporary image file that is written when an
 * avatar is picked and deleted after saving.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.provider.BaseColumns;
import android.provider.Contacts;
import android.provider.Contacts.People;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import java.io.InputStream;
import java.io.OutputStream;

public class ContactCreateActivity extends Activity implements View.OnClickListener {
	
	// 外部传递进来的key值
	public static String extraCreateModeEmer = "create_mode_emer";
	/**
	 * Keys read from getIntent(): extraCreateMode is a boolean for edit mode, extraGroupIndex an
	 * int defaulting to -1, extraNumber a string put into the phone field; extraCreateModeEmer and
	 * extraEmerIndex are read only by the save handler.
	 */
	public static String extraEmerIndex = "emer_index";
	public static String extraCreateMode = "create_mode";
	public static String extraGroupIndex = "group_index";
	public static String extraNumber = "number";

	//判断SDK版本号是否小于5
    private static final boolean isOldSdk = Integer.valueOf(
    		android.os.Build.VERSION.SDK) < 5; 
    
	/**
	 * Holds this activity itself, so that helpers and dialog code can be given a Context.
	 */
	Context context;
	private RelativeLayout rootLayout;
	private ImageButton cancelButton;
	private ImageButton saveButton;
	private TextView titleText;
	private TextView nameLabel;
	private TextView phoneLabel;
	private EditText nameEdit;
	private EditText phoneEdit;
	private RelativeLayout iconLayout;
	TextView iconHintText;
	private ImageButton avatarButton;
	private ImageButton iconDeleteButton;
	/**
	 * When true, the group comes from the intent and tapping the group row opens no dialog.
	 */
	boolean isEditMode = false;
	/**
	 * Values 0 to 3 select one of four group title strings; any other value means no group
	 * membership is written on save.
	 */
	int groupMode = -1; //-1表示无效值
	private TextView groupLabel;
	private TextView emerLabel;
	// 头像对象
	private Bitmap iconBitmap;
	// 头像byte[]数组
	private byte[] iconData = null;
	// 临时存储头像文件
	private String tempIconPath = "/mnt/sdcard/ruyiui/icon_tmp.jpg";
	
    /**
     * Group indices 0, 1 and 2; index 3 appears as a literal in the checks and in
     * ReturnClickListener.
     */
    private final int modeZero = 0;
    private final int modeOne = 1;	
    private final int modeTwo = 2;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);        
	    AppInitializer2.init();
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.ruyi_contact_create);

		context = this;

		// The edit flag must be read before the label setup below, because the group hint text
		// depends on groupMode.
		isEditMode = getIntent().getBooleanExtra(extraCreateMode, false);
		if(isEditMode) {
			// 通过外部传入的群组参数设置群组模式--编辑时
			groupMode = getIntent().getIntExtra(extraGroupIndex, -1);
		}
			
		saveButton = (ImageButton) findViewById(R.id.contact_create_save_btn);
		saveButton.setOnClickListener(this);
		rootLayout = (RelativeLayout)findViewById(R.id.root_layout);
		nameEdit = (EditText)findViewById(R.id.contact_edit_name);//联系人姓名输入框
		phoneEdit = (EditText)findViewById(R.id.contact_edit_phone);//联系人电话输入框
		// 设置电话输入框的值
	    phoneEdit.setText(getIntent().getStringExtra(extraNumber));
		
		titleText = (TextView)findViewById(R.id.ruyi_contact_edit_title);
		nameLabel = (TextView)findViewById(R.id.contact_name_label);
		phoneLabel = (TextView)findViewById(R.id.contact_phone_label);
		cancelButton = (ImageButton)findViewById(R.id.contact_create_cancel_btn);
		cancelButton.setOnClickListener(this);
		avatarButton = (ImageButton)findViewById(R.id.contact_avatar_btn);
		avatarButton.setOnClickListener(this);
		iconLayout =(RelativeLayout)findViewById(R.id.contact_choose_icon_layout);
		iconHintText = (TextView)findViewById(R.id.contact_choose_icon_hint);
		iconLayout.setOnClickListener(this);
		groupLabel = (TextView)findViewById(R.id.contact_choose_group_label);
		emerLabel = (TextView)findViewById(R.id.contact_choose_emer_label);
		iconDeleteButton = (ImageButton)findViewById(R.id.contact_choose_icon_delete);
		
		// The hint line also serves as the group label; if groupMode stays -1 in edit mode, no
		// branch matches and the hint keeps its layout text.
		if(isEditMode) {
			if(groupMode == modeZero)
				iconHintText.setText(R.string.group_name_zero);
			else if(groupMode == modeOne)
				iconHintText.setText(R.string.group_name_one);
			else if(groupMode == modeTwo)
				iconHintText.setText(R.string.group_name_two);
			else if(groupMode == 3)
				iconHintText.setText(R.string.group_name_three);
			iconDeleteButton.setVisibility(View.GONE);
		} else {
			iconHintText.setText(R.string.tab_contact_edit);
			iconDeleteButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 查询当前分组的ID值，分组不存在时先创建该分组
	 * @return 联系人创建的分组ID值
	 */
	private int queryOrCreateGroupId() {
	    // Returns -1 when the lookup throws, the re-query finds no row, or groupMode is outside
	    // 0 to 3.
	    int groupId = -1;
		String groupTitle = null;
		Cursor cursor = null;
	
		//判断当前分组的类别
		if(groupMode == modeZero) {
			groupTitle = getResources().getString(R.string.group_name_zero);
		} else if(groupMode == modeOne) {
			groupTitle = getResources().getString(R.string.group_name_one);
		} else if(groupMode == modeTwo) {
			groupTitle = getResources().getString(R.string.group_name_two);
    	} else if(groupMode == 3) {
    		groupTitle = getResources().getString(R.string.group_name_three);
    	}
		// A null title means groupMode was outside 0 to 3, so no query is made and -1 is returned.
		if(groupTitle == null) {
			return groupId;
		}
		//查询当前分组的信息
	    try {
		    // Groups are matched by title only; if several groups share a title, the first row the
		    // provider returns gives the id.
		    cursor = getContentResolver().query(Groups.CONTENT_URI, 
				null, "title = ?", new String[]{groupTitle + ""}, null); 

	    	if(cursor!= null && cursor.moveToFirst()) {
	    		groupId = cursor.getInt(cursor.getColumnIndex(Groups._ID));
	    	} else {
	    		//群组为空可以新建群组
	    		ContentValues cv = new ContentValues();
	    		cv.put(Groups.TITLE, groupTitle);
	    		// The returned URI is not used; the id is read back by querying the same title
	    		// again.
	    		getContentResolver().insert(Groups.CONTENT_URI, cv);
	
	    		// The first cursor is closed here because the variable is reassigned below, and
	    		// the outer finally only sees the latest cursor.
	    		if(cursor != null) {
	    			cursor.close();
	    		}
	    		//重新查询获取groupId值
	    		try {
	    		    cursor = getContentResolver().query(Groups.CONTENT_URI, 
	    				null, "title = ?", new String[]{groupTitle + ""}, null); 
	    	    	if(cursor!= null && cursor.moveToFirst()) {
	    	    		groupId = cursor.getInt(cursor.getColumnIndex(Groups._ID));
	    	    	}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		} finally {
	    			if(cursor != null) {
	    				cursor.close();
	    			}
	    		}
	    	}
	    } catch (Exception e) {
	        // 查询失败时返回-1
	    } finally {
	    	if(cursor != null) {
		    	cursor.close();
		    }
	    }
	    return groupId;
	}

	/**
	 * Queries the given row URI (the person just inserted) and returns its _ID column, or -1 when
	 * there is no row or the query throws.
	 */
	private int queryRawContactId(Uri uri) {
		int rawContactId = -1;
		Cursor c = null;
		try {
			c = getContentResolver().query(uri, null, null, null, null);
			if(c != null && c.moveToFirst()) {
				//获取返回的id值
				rawContactId = c.getInt(c.getColumnIndex(BaseColumns._ID));
				//关闭Cursor连接
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(c != null) {
				c.close();
			}
		}
		
		return rawContactId;
	}
	
	/**
	 * 保存Byte类型的数据到存储卡指定的地址上
	 * @param bytes 需要存储的数据
	 * @param fileName 文件存储地址
	 */
	public static void saveBytesToFile(byte[] bytes, String fileName) {
		// Creates missing parent directories and the file, then overwrites it with the bytes; IO
		// errors are printed, not thrown. For example, 2500 bytes are written in chunks of 1024,
		// 1024 and 452.
		File file = new File(fileName.trim());
		if (!file.exists()) {
			File f = file.getParentFile();
			if (!f.exists()) {
				file.getParentFile().mkdirs();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			InputStream in = new ByteArrayInputStream(bytes);
			OutputStream os = new FileOutputStream(file);
			byte[] by = new byte[1024];
			int len;
			while ((len = in.read(by)) > 0) {
				os.write(by, 0, len);
			}
			in.close();
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询该联系人是否属于该分组的联系人
	 */
	private boolean isInGroup(int rawContactId, int groupId) {
	    // Values are inlined as quoted strings; for groupId 7 and rawContactId 42 the filter ends
	    // "data1 = '7' AND raw_contact_id = '42'", and any matching Data row yields true.
	    Cursor cursor = null;
	    //利用查询语句查询分组下指定联系人信息
		String where = ContactsContract.Data.MIMETYPE + " = '"
			+ ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
			+ "' AND " + ContactsContract.CommonDataKinds.GroupMembership.DATA1 + " = '" + groupId + "'"
			+ " AND " + ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID + " = '" + rawContactId + "'";
	    Boolean b = false;
	    //若信息存在则为true，否则为false
		try {
	    	cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
	    		new String[]{ContactsContract.Data.DISPLAY_NAME}, where, null, null);
	    	if(cursor != null && cursor.moveToFirst()) {
	    		b = true;
	    	} else {
	    		b = false;
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return b;
	}

	/**
	 * 将位图转换成PNG字节数组
	 */
	public static byte[] bitmapToPngBytes(Bitmap bmp) {
		// PNG is lossless, so the quality argument 100 has no effect; these bytes become both the
		// stored photo and the temp file.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断是否获取的数据
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored, so cancelling keeps any avatar already
		// chosen.
		if (resultCode == RESULT_OK) {
		    
		    
		    switch (requestCode) {
			  // Result of the crop request sent from case 1; the cropped bitmap arrives in the
			  // "data" extra because return-data is true.
			  case 0:
				  // 读取裁剪后的头像
				  // 获取位图
				  iconBitmap = (Bitmap) data.getParcelableExtra("data");
                  // 头像存储文件名
                  if (iconBitmap != null) {
					  // 将位图转为PNG字节数组
					  iconData = bitmapToPngBytes(iconBitmap);
                      saveBytesToFile(iconData, tempIconPath);
				  	  avatarButton.setImageBitmap(iconBitmap);
				  }
				  break;
			  // Sends the image at tempIconPath to the system crop action as an 80 by 80 square,
			  // and its result comes back here as request 0.
			  case 1:
				  // 使用拍照设置头像图片，进行裁剪
				  Uri uri = Uri.fromFile(new File(tempIconPath));
				  // 调用裁剪系统的
				  Intent intent = new Intent("com.android.camera.action.CROP");
				  // 设置裁剪的时机
				  intent.setDataAndType(uri, "image/*");
				  intent.putExtra("crop", "true");
				  intent.putExtra("aspectX", 1);// 1是宽度比例
				  intent.putExtra("aspectY", 1);// 1是高度比例
				  intent.putExtra("outputX", 80);// 输出宽度：80像素
				  intent.putExtra("outputY", 80);// 输出高度：80像素
				  intent.putExtra("return-data", true);// 返回裁剪后的图片
				  startActivityForResult(intent, 0);
				  break;
			  case 2:
			  	  // Result of ContactChooseIcon (request 2): "choose" true means a bitmap is in
			  	  // "data", false means an "index" into preset_avatars is given.
			  	  boolean picked = data.getBooleanExtra("choose", false);
				  //bool为true表示用的是使用图片的方法获取图片，为false使用预置的图片
				  if(picked) {
				      // 使用返回的图片
				      iconBitmap = (Bitmap) data.getParcelableExtra("data");
	                  // 头像存储文件名
	                  if (iconBitmap != null) {
						  // 将位图转为PNG字节数组
						  iconData = bitmapToPngBytes(iconBitmap);
	                      saveBytesToFile(iconData, tempIconPath);
					  	  avatarButton.setImageBitmap(iconBitmap);
					  }
				  } else {
				      //直接选择头像时index值传递不为-1
					  int index = data.getIntExtra("index", -1);
					  if(index != -1) {
						  // The preset drawable is turned into a bitmap so it is stored as PNG
						  // bytes the same way as a picked image.
						  TypedArray avatars = getResources().obtainTypedArray(R.array.preset_avatars);
						  iconBitmap = ImageBlurer.drawableToBitmap(avatars.getDrawable(index));
						  if (iconBitmap != null) {
							 iconData = bitmapToPngBytes(iconBitmap);
							 saveBytesToFile(iconData, tempIconPath);
						  }
		                  // A second drawable is fetched from the array for the button before the
		                  // TypedArray is recycled.
		                  avatarButton.setImageDrawable(avatars.getDrawable(index));
						  avatars.recycle();
					  }
				  }
				  break;
			  }
		    }
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// The keyboard may be open on either field, so both window tokens are used to hide it.
		InputMethodManager m = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
		m.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
			
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {

		  // 返回按钮响应	
		  case R.id.contact_create_cancel_btn:
			InputMethodManager m = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
			m.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
				
			this.finish();
			break;
			
		  // 保存按钮响应
		  case R.id.contact_create_save_btn:	  
			  // The keyboard is hidden before validation, so it also closes when the empty-field
			  // toast appears.
			  InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			  imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
			  imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
			
			  // 对于输入数据进行合法性的判断
			  String name = nameEdit.getText().toString().trim();
			  String number = phoneEdit.getText().toString().trim();
			
			  // Trimmed values are checked, so a name or number of only spaces is rejected with a
			  // toast and nothing is saved.
			  if(	(name == null || name.length() == 0) 
					  || (number == null || number.length() == 0))
			  {
				  ToastUtils.show(context, context.getString(R.string.contact_toast_name_number));
				  return;
			  }	
			
			// Gates the system-contact insert; it becomes false only when the emergency group
			// already holds this name and number.
			boolean addCall = true;
			
			Context con;
			
			// 判断是否要同时设置为紧急呼叫
			if(getIntent().getBooleanExtra(extraCreateModeEmer, false)) {
				String groupName = null;
				int index1 = getIntent().getIntExtra(extraEmerIndex, -1);
				
				// Indices 0 to 2 pick an emergency group name; any other value leaves groupName
				// null, the emergency step is skipped and the normal save still runs.
				if(index1 == 0)
					groupName = this.context.getString(R.string.group_name_emer_one);
				else if(index1 == 1)
					groupName = this.context.getString(R.string.group_name_emer_two);
				else if(index1 == 2)
					groupName = this.context.getString(R.string.group_name_emer_three);
				
				if(groupName == null || groupName.length() == 0) {
					addCall = true;
				} else { 
					// 判断联系人是否已存在，不存在的情况下才进行添加
					if (LauncherUtils.containsEmergencyContact(context, name, number))
						{
							ToastUtils.show(context, context.getString(R.string.call_exists));
							addCall = false;
						} else {
							// iconData is null when no avatar was chosen.
							LauncherUtils.addEmergencyContact(context,
									groupName, // 紧急呼叫组名
									name,	   // 联系人姓名
									number,
									iconData
									);
							addCall = true;
						}
				}
			}

			if(addCall) { 
				con = this.context;
				
				// 首先在系统联系人位置插入人名
				ContentValues valuePerson = new ContentValues();
				//在系统联系人上加入联系人姓名
	            valuePerson.put(People.NAME, name); 
	            // The returned personUri is reused to build the phone path, to look up the row id
	            // and as the result data.
	            Uri personUri = getContentResolver().insert(
	            		People.CONTENT_URI, valuePerson);
	            //在系统联系人上加入联系人电话
	            Uri phoneUri = Uri.withAppendedPath(personUri, People.Phones.CONTENT_DIRECTORY);
	            // The same ContentValues object is reused for the phone row, so the name must be
	            // cleared first.
	            valuePerson.clear();
	            valuePerson.put(Contacts.People.Phones.TYPE, 
	            			Contacts.People.Phones.TYPE_MOBILE);
	            valuePerson.put(Contacts.People.Phones.NUMBER, number);
	            getContentResolver().insert(phoneUri, valuePerson);

		    	// 对于插入分组信息进行设置
		    	// 获取新插入联系人回应的rawContactId的ID值
		    	int rawContactId = queryRawContactId(personUri);
		    	// 获取组的groupId
		    	int groupId = queryOrCreateGroupId();
		    	// 判断当前分组是否已经有该联系人
		    	if(groupId != -1 && !isInGroup(rawContactId, groupId)) {
		    		// 将联系人与组关联
		    		ContentValues values = new ContentValues();
		    		// A membership row links the raw contact to the group through DATA1 with the
		    		// group-membership MIME type, and it is added only when isInGroup found none.
		    		values.put(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, rawContactId);
		    		values.put(ContactsContract.CommonDataKinds.GroupMembership.DATA1, groupId);
		    		values.put(ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
		    		getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		    	}
		    	
		    	// 设置头像
		    	if (-1 != rawContactId && iconData != null) {
		    		// Photo storage needs a row id and avatar bytes; below SDK level 5 the legacy
		    		// People API is used, otherwise ContactsContract.
		    		if (isOldSdk) {
		    			oldsdk_updatePhotoData(con, iconData, rawContactId);
		    		} else {
			    		newsdk_updatePhotoData(con, iconData, rawContactId);
		    		}
		    	}
	    		
		    	// The temporary avatar file is removed once saving is done, whether or not a photo
		    	// was stored.
		    	File file = new File(tempIconPath);
		    	if(file.exists()) {
		    		file.delete();
		    	}
		    	
				// The caller receives RESULT_OK with the person URI and the ContactsListActivity
				// flag set to true.
				Intent intent = new Intent();
				intent.putExtra(ContactsListActivity.tagResultExtra, true);
				intent.setData(personUri);
				setResult(RESULT_OK, intent);
				this.finish();
			}
			break;
		
		// 选择分组响应
		case R.id.contact_choose_icon_layout:
			// The group dialog is offered only when creating; in edit mode this tap does nothing.
			if (!isEditMode) {
				AlertDialog dialog = new AlertDialog.Builder(context).create();
				dialog.setView(LayoutInflater.from(context).inflate(R.layout.ruyi_avatar_menu, null));
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);
				
				Window window = dialog.getWindow();
				window.setContentView(R.layout.ruyi_avatar_menu);
				Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams p = window.getAttributes();
				// The dialog spans the display width, and the margin is turned into a fraction of
				// it: a 24 px dimension on a 480 px display gives 0.05.
				p.width = display.getWidth();
				p.horizontalMargin = context.getResources().getDimension(R.dimen.contact_page_margin) / display.getWidth();
				//设置居中显示位置
				p.gravity = Gravity.CENTER;
				window.setAttributes(p);
				
				TextView dialogTitle = (TextView)window.findViewById(R.id.ruyi_contact_edit_title);
				dialogTitle.setText(context.getString(R.string.tab_contact_edit));
				Button btnForRoomCreate = (Button)window.findViewById(R.id.avatar_dialog_btn_local);
				Button btnForOptionOne = (Button)window.findViewById(R.id.avatar_dialog_btn_add_location);
				Button btnForOptionTwo = (Button)window.findViewById(R.id.avatar_dialog_btn_capture);
				Button btnForReturn = (Button)window.findViewById(R.id.avatar_dialog_btn_cancel);
				Button btnForChat = (Button)window.findViewById(R.id.avatar_dialog_btn_card);
				
				dialogTitle.setTextSize(LauncherUtils.getTitleTextSize(context));
				btnForRoomCreate.setTextSize(LauncherUtils.getTitleTextSize(context));
				btnForOptionOne.setTextSize(LauncherUtils.getTitleTextSize(context));
				btnForOptionTwo.setTextSize(LauncherUtils.getTitleTextSize(context));
				btnForReturn.setTextSize(LauncherUtils.getTitleTextSize(context));
				btnForChat.setTextSize(LauncherUtils.getTitleTextSize(context));
				
				// The five menu buttons are relabelled with the four group names and a default
				// label; each one is paired with the listener class of the same order below.
				btnForRoomCreate.setText(context.getString(
						R.string.group_name_zero));
				btnForOptionOne.setText(context.getString(
						R.string.group_name_one));
				btnForOptionTwo.setText(context.getString(
						R.string.group_name_two));
				btnForReturn.setText(context.getString(
						R.string.group_name_three));
				btnForChat.setText(context.getString(
						R.string.label_cover_default));
				
				
				LinearLayout layout = (LinearLayout)window.findViewById(R.id.create_dialog_layout);
				// The theme index from LauncherUtils selects the dialog background from
				// ThemeResources.
				int index = LauncherUtils.getThemeIndex(context);
				layout.setBackgroundResource(ThemeResources.dialogBackgrounds[index]);
				
				btnForRoomCreate.setOnClickListener(
						new RoomCreateHandler(this, dialog));				
				btnForOptionOne.setOnClickListener(
						new OptionOneClickListener(this, dialog));
				btnForOptionTwo.setOnClickListener(
						new OptionTwoClickListener(this, dialog));
				btnForReturn.setOnClickListener(
						new ReturnClickListener(this, dialog));
				btnForChat.setOnClickListener(
						new OpenChatListener(this, dialog));
			}
			break;
		// Opens the avatar chooser; its answer comes back as request 2 in onActivityResult.
		case R.id.contact_avatar_btn:
			Intent intent = new Intent();
			intent.setClass(context, ContactChooseIcon.class);
			//实现跳转，并标记该标签值
			this.startActivityForResult(intent, 2);
			break;
		}
	}

    /**
     * Looks for an existing photo Data row for this raw contact, updates it if found or inserts a
     * new one, then marks the raw contact as not dirty.
     */
    private static void newsdk_updatePhotoData(Context c, byte[] icon, long rawId) {
		ContentResolver resolver = c.getContentResolver();
		ContentValues values = new ContentValues();
		
		Uri uri = Uri.parse("content://com.android.contacts/data");
		
		// 查询该联系人已有的头像数据行
		String filter = "raw_contact_id = " + rawId + " AND mimetype ='" + Photo.CONTENT_ITEM_TYPE + "'";
		Cursor cursor = resolver.query(uri, null, filter, null, null);
		int idCol = cursor.getColumnIndexOrThrow(BaseColumns._ID);
		int dataId = -1;
		if (cursor.moveToFirst()) {
			dataId = cursor.getInt(idCol);
		}
		cursor.close();
		
		values.put(Photo.RAW_CONTACT_ID, rawId);
		// IS_SUPER_PRIMARY 1 marks this photo as the contact's main one.
		values.put(Photo.IS_SUPER_PRIMARY, 1);
		values.put(Photo.PHOTO, icon);
		values.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		// dataId stays -1 when the query finds no row, which selects the insert branch.
		if (dataId >= 0) {
			// update
			resolver.update(uri, values, " " + Data._ID + 
                    "= " + dataId, null);
		} else {
			//insert
			resolver.insert(uri, values);
		}
		
		// DIRTY is set to 0 on the raw contact row after the photo write.
		uri = Uri.withAppendedPath(RawContacts.CONTENT_URI, String.valueOf(rawId));
		values.clear();
		values.put(RawContacts.DIRTY, 0);
		resolver.update(uri, values, null, null);
	}

	/**
     * For SDK versions lower than 5
     */
    private static boolean oldsdk_updatePhotoData(Context c, 
    		byte[] icon, long mPersonID) {
		
		// Builds the People row URI from the id, stores the photo through the legacy API and
		// clears _sync_dirty; it returns true in every case.
		ContentResolver resolver = c.getContentResolver();
		
		//直接获取新联系的URI
		Uri pURI = ContentUris.withAppendedId(
				Contacts.People.CONTENT_URI, mPersonID);
		
		Contacts.People.setPhotoData(resolver, pURI, icon);
		
		ContentValues values = new ContentValues();
		//标记_sync_dirty字段的时候值要标记为零
		values.put("_sync_dirty", 0);
		resolver.update(pURI, values, null, null);
			
		return true;
    }	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycling can throw, and any exception is ignored so the destroy path continues.
		if (iconBitmap != null) {
			try {
				iconBitmap.recycle();
			} catch (Exception e) {
				
			}
		}
		if (iconData != null) {
			iconData = null;
		}
		System.gc();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	    // Pauses the analytics session; it is paired with MobclickAgent.onResume below.
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    MobclickAgent.onResume(this);
		// Text sizes are read again on each resume, so a size setting changed while this screen
		// was hidden takes effect on return.
		titleText.setTextSize(LauncherUtils.getTitleTextSize(context));
		nameLabel.setTextSize(LauncherUtils.getContentTextSize(context));
		phoneLabel.setTextSize(LauncherUtils.getContentTextSize(context));
		nameEdit.setTextSize(LauncherUtils.getContentTextSize(context));
		phoneEdit.setTextSize(LauncherUtils.getContentTextSize(context));
		iconHintText.setTextSize(LauncherUtils.getContentTextSize(context));
		groupLabel.setTextSize(LauncherUtils.getContentTextSize(context));
		emerLabel.setTextSize(LauncherUtils.getContentTextSize(context));
		
		// The theme index selects the root background from LauncherUtils.themeBackgrounds, and it
		// is also refreshed on each resume.
		int index = LauncherUtils.getThemeIndex(context);
		rootLayout.setBackgroundResource(LauncherUtils.themeBackgrounds[index]);
	}

	/** A group menu button: puts the new contact in group 0..3 (or none, -1) and names it on the group line. */
	static class GroupChoiceListener implements View.OnClickListener {
		private final ContactCreateActivity activity;
		private final AlertDialog dialog;
		private final int mode, label;

		GroupChoiceListener(ContactCreateActivity activity, AlertDialog dialog, int mode, int label) {
			this.activity = activity;
			this.dialog = dialog;
			this.mode = mode;
			this.label = label;
		}

		/**
		 * Sets groupMode, which queryOrCreateGroupId reads at save time, shows the group name on
		 * the hint line and closes the menu.
		 */
		public void onClick(View v) {
			activity.groupMode = mode;
			activity.iconHintText.setText(label);
			dialog.dismiss();
		}
	}

	/** Group menu, first button: group 0. */
	static final class RoomCreateHandler extends GroupChoiceListener {
		RoomCreateHandler(ContactCreateActivity activity, AlertDialog dialog) {
			super(activity, dialog, activity.modeZero, R.string.group_name_zero);
		}
	}

	/** Group menu, second button: group 1. */
	static final class OptionOneClickListener extends GroupChoiceListener {
		OptionOneClickListener(ContactCreateActivity activity, AlertDialog dialog) {
			super(activity, dialog, activity.modeOne, R.string.group_name_one);
		}
	}

	/** Group menu, third button: group 2. */
	static final class OptionTwoClickListener extends GroupChoiceListener {
		OptionTwoClickListener(ContactCreateActivity activity, AlertDialog dialog) {
			super(activity, dialog, activity.modeTwo, R.string.group_name_two);
		}
	}

	/** Group menu, fourth button: group 3. */
	static final class ReturnClickListener extends GroupChoiceListener {
		ReturnClickListener(ContactCreateActivity activity, AlertDialog dialog) {
			super(activity, dialog, 3, R.string.group_name_three);
		}
	}

	/** Group menu, last button ("default"): no group chosen again. */
	static final class OpenChatListener extends GroupChoiceListener {
		OpenChatListener(ContactCreateActivity activity, AlertDialog dialog) {
			// Mode -1 makes queryOrCreateGroupId return -1, so no membership row is written, and
			// the hint goes back to the default edit text.
			super(activity, dialog, -1, R.string.tab_contact_edit);
		}
	}
}
