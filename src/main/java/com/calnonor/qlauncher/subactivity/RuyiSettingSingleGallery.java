/*
 * Lets the user pick a contact block's picture and set its look: a preset picture from a grid, a
 * gallery image cropped to a fixed shape, or a camera shot cropped the same way, plus an on/off
 * toggle and three style choices of which at most one is set. The toggle and style rows write to
 * AppSettings on each click and then repaint their checkboxes from the stored value. A camera shot
 * is written to a temporary file and, once it returns, is sent to the crop activity. That crop
 * result comes back under the pick request code, so gallery and camera pictures are saved by the
 * same branch. Saving a picture sets RESULT_OK and closes the screen; any result that is not OK
 * cancels and closes it.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.service.AppConfig;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

import java.io.File;
import java.io.IOException;

/**
 * @Description 默认头像选择界面
 */
public class RuyiSettingSingleGallery extends Activity implements View.OnClickListener {
	/**
	 * onResume paints this from the theme index, so onCreate must find it before the first resume.
	 */
	private RelativeLayout backgroundLayout;
	private ImageButton closeButton;
	private TextView titleView;
	
	private RelativeLayout toggleLayout;
	private TextView toggleLabel;
	private TextView toggleStatusText;
	private ImageButton toggleButton;
	
	private RelativeLayout pickFromGalleryLayout;
	private TextView pickFromGalleryText;
	private RelativeLayout captureLayout;
	private TextView captureText;
	
	private GridView imageGrid;
	
	/**
	 * Only the pick branch of onActivityResult sets this. onDestroy recycles it, so it must not be
	 * used after the activity is destroyed.
	 */
	private Bitmap croppedBitmap;
	
	private RelativeLayout styleLayoutOne;
	private ImageButton styleButtonOne;
	
	private RelativeLayout styleLayoutTwo;
	private ImageButton styleButtonTwo;
	
	private RelativeLayout styleLayoutThree;
	private ImageButton styleButtonThree;
	
	String tag = "ContactChooseIcon";
	Context context;
	GalleryImageAdapter imageAdapter;
	/**
	 * Encoded form of croppedBitmap, handed to AppSettings.saveIcon as the custom picture's data.
	 */
	private byte[] iconBytes = null;
	/**
	 * The camera writes its shot to this path and the crop request reads it back from the same
	 * path, which is what links the two steps.
	 */
	private String tempIconPath = "/mnt/sdcard/ruyiui/icon_tmp.jpg";
	/**
	 * These stay final with constant initializers because onActivityResult uses them as switch
	 * case labels, and case labels need compile-time constants.
	 */
	private final int requestPick = 0;
	private final int requestCrop = 1;
	private final int requestCapture = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.init();
		// requestWindowFeature must run before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_setting_contact_style_chooser);
		context = this;
		backgroundLayout = (RelativeLayout)findViewById(R.id.layout_quick_call_window);
		closeButton = (ImageButton) findViewById(R.id.button_close_dialog);
		closeButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.text_dialog_title);
		titleView.setText(R.string.contact_style);
		titleView.setTextSize(AppSettings.getTitleTextSize(context));
		
		toggleLayout = (RelativeLayout) findViewById(R.id.layout_contact_show_weather);
		toggleLabel = (TextView) findViewById(R.id.text_contact_show_weather);
		toggleStatusText = (TextView) findViewById(R.id.text_contact_show_weather_detail);
		AppConfig.getConfig(this);
		toggleStatusText.setText(R.string.default_icon_toggle_label);
		toggleLayout = (RelativeLayout) findViewById(R.id.layout_contact_show_weather);
		toggleButton = (ImageButton) findViewById(R.id.button_contact_show_weather);
		toggleButton.setOnClickListener(this);
		toggleLayout.setOnClickListener(this);
		// Paints the checkbox from the stored flag, so toggleButton must be found before this
		// call.
		updateToggleButton();
		
		pickFromGalleryLayout = (RelativeLayout) findViewById(R.id.layout_select_picture_from_gallery);
		pickFromGalleryText = (TextView) findViewById(R.id.text_select_picture_from_gallery);
		captureLayout = (RelativeLayout) findViewById(R.id.layout_picture_capture);
		captureText = (TextView) findViewById(R.id.text_picture_capture);
		pickFromGalleryLayout.setOnClickListener(this);
		captureLayout.setOnClickListener(this);
		
		imageGrid = (GridView) findViewById(R.id.grid_view_image);
		
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		// gap is the space left after four hm-wide columns, split three ways. Example: with a
		// width of 720 and hm of 60, gap = (720 - 240) / 3 = 160.
		int gap = (display.getWidth() - (int)context.getResources().getDimension(R.dimen.dimen_hm) * 4) / 3;
		
		// The grid takes the screen width less hm on each side, and a height of two gaps plus one
		// hm. With the numbers above that is 600 by 2*160 + 60 = 380.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(display.getWidth() - (int)context.getResources().getDimension(R.dimen.dimen_hm) * 2,gap * 2 + (int)context.getResources().getDimension(R.dimen.dimen_hm));
		// hm margins at left and right, matching the width taken off above, and 2*hm below the
		// grid.
		layoutParams.setMargins((int)context.getResources().getDimension(R.dimen.dimen_hm),0,(int)context.getResources().getDimension(R.dimen.dimen_hm),2 * (int)context.getResources().getDimension(R.dimen.dimen_hm));
		imageGrid.setLayoutParams(layoutParams);
		
		imageAdapter = new GalleryImageAdapter(this,this);
		imageGrid.setAdapter(imageAdapter);
		// A tap on a preset saves it and closes the screen; see GalleryItemClickListener.
		imageGrid.setOnItemClickListener(new GalleryItemClickListener(this));
		
		styleLayoutOne = (RelativeLayout) findViewById(R.id.layout_dialer_style_1);
		styleLayoutOne.setOnClickListener(this);
		styleButtonOne = (ImageButton) findViewById(R.id.button_dialer_style_1);
		styleButtonOne.setOnClickListener(this);
		
		styleLayoutTwo = (RelativeLayout) findViewById(R.id.layout_dialer_style_2);
		styleLayoutTwo.setOnClickListener(this);
		styleButtonTwo = (ImageButton) findViewById(R.id.button_dialer_style_2);
		styleButtonTwo.setOnClickListener(this);
		
		styleLayoutThree = (RelativeLayout) findViewById(R.id.layout_dialer_style_3);
		styleLayoutThree.setOnClickListener(this);
		styleButtonThree = (ImageButton) findViewById(R.id.button_dialer_style_3);
		styleButtonThree.setOnClickListener(this);
		
		// Runs last, after all three style buttons are found, because it sets the background of
		// each one.
		updateStyleButtons();
	}

	private void updateStyleButtons(){
		// The stored style is compared with each constant in turn, and only the matching button is
		// shown as checked.
		if(AppSettings.getContactStyle(context) == AppSettings.CONTACT_STYLE_ONE){
			styleButtonOne.setBackgroundResource(R.drawable.setting_checkbox_checked_btn);
			styleButtonTwo.setBackgroundResource(R.drawable.setting_checkbox_unchecked_btn);
			styleButtonThree.setBackgroundResource(R.drawable.setting_checkbox_unchecked_btn);
		}else if(AppSettings.getContactStyle(context) == AppSettings.CONTACT_STYLE_TWO){
			styleButtonOne.setBackgroundResource(R.drawable.setting_checkbox_unchecked_btn);
			styleButtonTwo.setBackgroundResource(R.drawable.setting_checkbox_checked_btn);
			styleButtonThree.setBackgroundResource(R.drawable.setting_checkbox_unchecked_btn);
		}else if(AppSettings.getContactStyle(context) == AppSettings.CONTACT_STYLE_THREE){
			styleButtonOne.setBackgroundResource(R.drawable.setting_checkbox_unchecked_btn);
			styleButtonTwo.setBackgroundResource(R.drawable.setting_checkbox_unchecked_btn);
			styleButtonThree.setBackgroundResource(R.drawable.setting_checkbox_checked_btn);
		}else{
			// Any other stored value, such as the -1 written when the chosen style is clicked
			// again, leaves all three buttons unchecked.
			styleButtonOne.setBackgroundResource(R.drawable.setting_checkbox_unchecked_btn);
			styleButtonTwo.setBackgroundResource(R.drawable.setting_checkbox_unchecked_btn);
			styleButtonThree.setBackgroundResource(R.drawable.setting_checkbox_unchecked_btn);
		}
	}
	
	private void updateToggleButton(){
		// The checkbox always shows the stored flag, never a local copy, so it stays right after a
		// failed attempt to switch it on.
		if(AppSettings.isToggleEnabled(context)){
			toggleButton.setBackgroundResource(R.drawable.setting_checkbox_checked_btn);
		}else{
			toggleButton.setBackgroundResource(R.drawable.setting_checkbox_unchecked_btn);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that is not OK, whether from the picker, the camera or the crop, cancels and
		// closes the whole screen.
		if(resultCode != RESULT_OK){
			setResult(RESULT_CANCELED);
			finish();
		}else{
			switch(requestCode){
			case requestPick:
				// The crop requests return-data, so the cropped bitmap usually arrives in the "data"
				// extra. A picker that ignores the crop extras returns only a content Uri.
				croppedBitmap = data.getParcelableExtra("data");
				// The Uri fallback runs only when no bitmap came in the "data" extra. An
				// IOException is only printed, and the save below runs with whatever croppedBitmap
				// holds.
				if(croppedBitmap == null && data.getData() != null){
					try {
						croppedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				iconBytes = AppSettings.encodeBitmap(croppedBitmap);
				// -1 marks the picture as custom; a tap on the grid stores the preset's position
				// instead.
				AppSettings.setIconIndex(context,-1);
				AppSettings.saveIcon(context, AppSettings.CUSTOM_ICON, null, null, iconBytes);
				setResult(RESULT_OK);
				finish();
				break;
			case requestCrop:
				// 裁剪拍摄后的临时文件
				Uri tempUri = Uri.fromFile(new File(tempIconPath));
				Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
				// The crop size is the screen width less one hm, by 47% of the screen height,
				// truncated. Example: width 720, height 1280 and hm 60 give 660 by 601.
				int outputX = display.getWidth() - (int)context.getResources().getDimension(R.dimen.dimen_hm);
				int outputY = (int) (display.getHeight() * 0.47);
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(tempUri, "image/*");
				intent.putExtra("crop", "true");
				// The crop frame keeps a 474:367 aspect, the same as the gallery request, so both
				// paths save pictures of one shape.
				intent.putExtra("aspectX", 474);
				intent.putExtra("aspectY", 367);
				intent.putExtra("outputX", outputX);
				intent.putExtra("outputY", outputY);
				intent.putExtra("return-data",true);
				// Request code 0 is requestPick, so the cropped camera shot is saved by the pick
				// case above.
				startActivityForResult(intent, 0);
				break;
			default:break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_select_picture_from_gallery:
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
			int outputX = display.getWidth() - (int)context.getResources().getDimension(R.dimen.dimen_hm);
			int outputY = (int) (display.getHeight() * 0.47);
			// GET_CONTENT with the crop extras asks the picker to crop and return the bitmap
			// itself. Request code 0 sends the result to the pick case.
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 474);
			intent.putExtra("aspectY", 367);
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 0);
			break;
		case R.id.layout_picture_capture:
			File file = new File(tempIconPath);
			// When the temporary file is missing, its folder and an empty file are made before the
			// path is passed to the camera as EXTRA_OUTPUT. A failure to create the file is only
			// printed.
			if(!file.exists()){
				if(!file.getParentFile().exists()){
					file.getParentFile().mkdirs();
				}
				// 如果文件未存在，新建该文件
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Uri imageUri = Uri.fromFile(file);
			Intent captureIntent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// The camera result comes back as requestCrop, and that case crops the file at
			// tempIconPath.
			startActivityForResult(captureIntent, requestCrop);
			break;
		case R.id.button_close_dialog:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.button_contact_show_weather:
		case R.id.layout_contact_show_weather:
			// Switching off is always allowed. Switching on happens only when AppConfig.getConfig
			// returns a config; otherwise the user is told it is missing and the flag stays off.
			if(AppSettings.isToggleEnabled(context)){
				AppSettings.setToggleEnabled(context, false);
			}else{
				if(AppConfig.getConfig(this) != null){
					AppSettings.setToggleEnabled(context, true);
				}else{
					AppUtils.notifyConfigMissing(context);
				}
			}
			updateToggleButton();
			break;
		case R.id.button_dialer_style_1:
		case R.id.layout_dialer_style_1:
			// Clicking the style that is already chosen clears it with -1, and clicking another
			// style selects that one, so at most one style is ever stored. The same rule holds for
			// all three rows.
			if(AppSettings.getContactStyle(context) == AppSettings.CONTACT_STYLE_ONE){
				AppSettings.setContactStyle(context, -1);
			}else{
				AppSettings.setContactStyle(context, AppSettings.CONTACT_STYLE_ONE);
			}
			updateStyleButtons();
			break;
		case R.id.button_dialer_style_2:
		case R.id.layout_dialer_style_2:
			if(AppSettings.getContactStyle(context) == AppSettings.CONTACT_STYLE_TWO){
				AppSettings.setContactStyle(context, -1);
			}else{
				AppSettings.setContactStyle(context, AppSettings.CONTACT_STYLE_TWO);
			}
			updateStyleButtons();
			break;
		case R.id.button_dialer_style_3:
		case R.id.layout_dialer_style_3:
			if(AppSettings.getContactStyle(context) == AppSettings.CONTACT_STYLE_THREE){
				AppSettings.setContactStyle(context, -1);
			}else{
				AppSettings.setContactStyle(context, AppSettings.CONTACT_STYLE_THREE);
			}
			updateStyleButtons();
			break;
		default:break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// recycle frees the bitmap's pixels, and any exception it throws is swallowed so that
		// teardown goes on.
		if(croppedBitmap != null){
			try{
				croppedBitmap.recycle();
			}catch(Exception e){
			}
		}
		if(iconBytes != null){
			iconBytes = null;
		}
		// System.gc only asks the runtime to collect; it does not force a collection.
		System.gc();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		int index = AppSettings.getThemeIndex(context);
		// The theme index must be a valid position in SETTING_TITLE_BACKGROUNDS. The theme and
		// title size are read again on each resume, so changes made while the screen was paused
		// show when it returns.
		backgroundLayout.setBackgroundResource(AppSettings.SETTING_TITLE_BACKGROUNDS[index]);
		titleView.setTextSize(AppSettings.getTitleTextSize(context));
	}


	/** The preset pictures (R.array.avatar_icons) as a grid. */
	static final class GalleryImageAdapter extends android.widget.BaseAdapter {
		private final Context context;
		private final android.content.res.TypedArray icons;

		GalleryImageAdapter(Context context, Activity activity) {
			this.context = context;
			// One cell per entry of the avatar_icons array, so a cell's position is also its
			// preset index.
			this.icons = context.getResources().obtainTypedArray(R.array.avatar_icons);
		}

		public int getCount() {
			return icons.length();
		}

		public Object getItem(int position) {
			return icons.getDrawable(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			// A recycled ImageView is reused; anything else is replaced with a new one.
			android.widget.ImageView view = convertView instanceof android.widget.ImageView ? (android.widget.ImageView) convertView
					: new android.widget.ImageView(context);
			int size = (int) context.getResources().getDimension(R.dimen.dimen_hm);
			// Each cell is a square with hm-long sides, the column size the grid's width was
			// worked out from.
			view.setLayoutParams(new android.widget.AbsListView.LayoutParams(size, size));
			view.setImageDrawable(icons.getDrawable(position));
			return view;
		}
	}

	/** A preset picture becomes the block's picture. */
	static final class GalleryItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final RuyiSettingSingleGallery activity;

		GalleryItemClickListener(RuyiSettingSingleGallery activity) {
			this.activity = activity;
		}

		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// The tapped position is stored as both the icon index and the saved icon, so presets
			// are identified by their place in avatar_icons.
			AppSettings.setIconIndex(activity, position);
			AppSettings.saveIcon(activity, position, null, null, null);
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}
}
