/*
 * An activity that lets the user choose a contact avatar. Tapping one of the sixteen built-in
 * faces in the grid returns its position as "index". The camera and gallery options feed an image
 * into a square crop, and the cropper's result Intent comes back with "choose" set to true. The
 * camera writes into ICON_PATH_TMP. On KitKat and later, a gallery pick is copied into that same
 * file and then cropped. Before KitKat, the gallery picker is asked to crop directly. A non-OK
 * result at any step cancels the activity.
 */
package com.calnonor.qlauncher.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.tool.ImageUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.CustomerViewManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.common.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ContactChooseIcon extends BaseActivity implements View.OnClickListener {
	/* 头像文件 */
	public String ICON_PATH_TMP = "/ruyiui/icon_tmp.jpg";

	/**
	 * These codes tell onActivityResult which step of the flow has returned.
	 */
	private final int REQUEST_CODE_GET_FROM_GALLERY = 0;
	private final int REQUEST_CODE_CROP = 1;
	private final int REQUEST_CODE_TAKE_PICTURE = 2;

	private TopBarView mTitleLayoutView;
	private LinearLayout mCameraLayout;
	private LinearLayout mGalleryLayout;
	private LinearLayout mActionLayout;
	private TextView mCameraText;
	private TextView mGalleryText;
	private GridView mGridView;
	/**
	 * The crop output size in pixels, used for both outputX and outputY.
	 */
	private int iconWidth;
	private LinearLayout.LayoutParams mLinearLp;
	private Display mDisplay;
	/**
	 * Chooses between the two gallery paths in onClick.
	 */
	private boolean isKitKat;
	
	private int textSize = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_choose_icon);
		isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		textSize = FontManagerImpl.getInstance(this).getButtonGeneralSize();
		// A value of 200 makes every crop request ask for a 200x200 result.
		iconWidth = 200;
		mTitleLayoutView = (TopBarView) this.findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setTitle(getString(R.string.contact_select_avatar));
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
		
		// The action bar gets the shared option height and is pinned to the bottom.
		int optionHeight = CustomerViewManager.getOptionLayoutHeight(this);
		mLinearLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, optionHeight);
		mLinearLp.gravity = Gravity.BOTTOM;
		
		mGridView = (GridView) findViewById(R.id.img_grid);
		mGridView.setAdapter(new ImageAdapter(this));
		// A grid pick returns only the position. It indexes the array from getHeadIconResId, so
		// the order of that array defines what each index means.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("index", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		mActionLayout = (LinearLayout) this.findViewById(R.id.actionLayout);
		mActionLayout.setLayoutParams(mLinearLp);
		mCameraLayout = (LinearLayout) this.findViewById(R.id.cameraCoverLayout);
		mGalleryLayout = (LinearLayout) this.findViewById(R.id.galleryCoverLayout);
		
		mCameraText = (TextView) findViewById(R.id.cameraText);
		mCameraLayout.setOnClickListener(this);
		mGalleryText = (TextView) findViewById(R.id.galleryText);
		mGalleryLayout.setOnClickListener(this);
		
		mCameraText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mGalleryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		// The adapter reads mDisplay in getView. getView runs at layout time, after onCreate
		// returns, so assigning the display after setAdapter is still in time.
		mDisplay = getWindowManager().getDefaultDisplay();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cameraCoverLayout:
			// The file and its parent directories are created before the Uri is handed to the
			// camera as EXTRA_OUTPUT. If createNewFile fails, the error is only printed and the
			// camera is still launched.
			File out = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + ICON_PATH_TMP);
			if (out != null && out.exists() == false) {
				if (out.getParentFile().exists() == false) {
					out.getParentFile().mkdirs();
				}
				try {
					out.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Uri uri = Uri.fromFile(out);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// The photo is read back from the same path when REQUEST_CODE_TAKE_PICTURE returns.
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
			break;
		case R.id.galleryCoverLayout:
			Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			
			innerIntent.setType("image/*");
			
			// Before KitKat, the crop extras go to the picker itself. Its result, with the bitmap
			// in "data", goes straight to REQUEST_CODE_CROP. From KitKat on, a plain pick is made
			// and the crop is started later in onActivityResult.
			if (isKitKat == false) {
				innerIntent.putExtra("crop", "true");
				innerIntent.putExtra("aspectX", 1);
				innerIntent.putExtra("aspectY", 1);
				innerIntent.putExtra("outputX", iconWidth);
				innerIntent.putExtra("outputY", iconWidth);
				innerIntent.putExtra("return-data", true);
				startActivityForResult(innerIntent, REQUEST_CODE_CROP);
			} else {
				startActivityForResult(innerIntent, REQUEST_CODE_GET_FROM_GALLERY);
			}
			break;
		case R.id.cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or failure from the camera, picker or cropper ends this activity with
		// RESULT_CANCELED.
		if (resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			switch (requestCode) {
			case REQUEST_CODE_TAKE_PICTURE:
				// The camera wrote to the temp path, so that file is the one passed to the
				// cropper.
				startPhotoZoom(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ ICON_PATH_TMP)));
				break;
			case REQUEST_CODE_CROP:
				// The cropper's own Intent is forwarded, carrying its "data" bitmap because
				// return-data was true. The "choose" flag sets this result apart from a grid pick,
				// which carries "index" instead.
				data.putExtra("choose", true);
				setResult(RESULT_OK, data);
				finish();
				break;
			case REQUEST_CODE_GET_FROM_GALLERY:
				// With no data the activity is not finished and stays open.
				if (data == null) {
					break;
				}
				Bitmap bitmap = data.getParcelableExtra("data");
	            if (bitmap == null) {
		            // When no bitmap came back in "data", the image is loaded from the returned
		            // content Uri. A load error is printed and leaves bitmap null, so nothing
		            // further happens.
		            Uri ui = data.getData();
		            try {
						bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), ui);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
		            if (bitmap != null) {
		            	// The image is re-encoded and saved to the temp path so that the cropper
		            	// receives a file Uri, just as it does for the camera path.
		            	byte[] datas = ImageUtil.Bitmap2Bytes(bitmap);
		    			ImageUtil.saveByteToFile(datas, Environment.getExternalStorageDirectory().getAbsolutePath()
		    					+ ICON_PATH_TMP);
		    			
		    			startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()
		    					+ ICON_PATH_TMP)));
		            }
	            }
				break;
			default:
				break;
			}
		}
	}
	
    /**
     * Launches the crop action on the given image with a 1:1 aspect ratio and an iconWidth square
     * output. The cropped bitmap returns in the result extras under REQUEST_CODE_CROP.
     */
    public void startPhotoZoom(Uri uri) {   
       Intent intent = new Intent("com.android.camera.action.CROP");   
       intent.setDataAndType(uri, "image/*");   
       intent.putExtra("crop", "true");   
       // 设置宽高比例   
       intent.putExtra("aspectX", 1);   
       intent.putExtra("aspectY", 1);   
       // 设置裁剪图片宽高   
       intent.putExtra("outputX", iconWidth);   
       intent.putExtra("outputY", iconWidth);   
       intent.putExtra("return-data", true);
       startActivityForResult(intent, REQUEST_CODE_CROP);
    }
	
	/**
	 * Returns a new array of the sixteen built-in avatar drawables on each call. Array position
	 * equals grid position.
	 */
	public static int[] getHeadIconResId() {
		return new int[] { R.drawable.head_face_01,
				R.drawable.head_face_02, R.drawable.head_face_03,
				R.drawable.head_face_04, R.drawable.head_face_05,
				R.drawable.head_face_06, R.drawable.head_face_07,
				R.drawable.head_face_08, R.drawable.head_face_09,
				R.drawable.head_face_10, R.drawable.head_face_11,
				R.drawable.head_face_12, R.drawable.head_face_13,
				R.drawable.head_face_14, R.drawable.head_face_15,
				R.drawable.head_face_16 };
	}
	
	/**
	 * Feeds the built-in avatars to the grid, one cell per drawable id.
	 */
	public class ImageAdapter extends BaseAdapter {
	    private int[] iconHead = null;
	    private Context mContext;

	    public ImageAdapter(Context c) {
	        mContext = c;
	        iconHead = getHeadIconResId();
	    }

	    public int getCount() {
	    	if(iconHead == null) {
	    		return 0;
	    	}
	        return iconHead.length;
	    }

	    /**
	     * Returns null here and 0 from getItemId, because the click listener only uses the
	     * position.
	     */
	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

	    public View getView(int position, View convertView, ViewGroup arg2) {
	    	// A holder is allocated on every call, but when a view is recycled it is replaced by
	    	// the one stored in the tag.
	    	HolderView cache = new HolderView();
	    	if (convertView == null) {
	    		convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_choose_icon_item, null);
	    		cache.thumbanil = (ImageView) convertView.findViewById(R.id.thumbnail);
	    		cache.contentLayout = (RelativeLayout) convertView.findViewById(R.id.contentLayout);
	    		
	    		// Each cell is a square one third of the display width, less twice ruyi_margin.
	    		// For example, a width of 1080 px with a 16 px margin gives 360 - 32 = 328 px. The
	    		// size is set only when a cell is inflated.
	    		int width = mDisplay.getWidth();
	    		int imgViewSize = (width / 3 - (int) mContext.getResources().getDimension(R.dimen.ruyi_margin) * 2); 
	    		cache.contentLayout.setLayoutParams(new AbsListView.LayoutParams(imgViewSize, imgViewSize));

	    		convertView.setTag(cache);
	    	} else {
	    		cache = (HolderView) convertView.getTag();
	    	}
	    	// Load errors, including OutOfMemoryError, are swallowed. The ImageView keeps whatever
	    	// it showed before, so a recycled cell can keep its earlier image.
	    	try {
	    		cache.thumbanil.setImageBitmap(StorageUtil.readBitMap(mContext, iconHead[position]));
			} catch (OutOfMemoryError e) {
				
			} catch (Exception e1) {
				
			}
			return convertView;
	    }
	    
		/**
		 * Caches the cell's views in its tag so that rebinding skips findViewById.
		 */
		private final class HolderView {
			ImageView thumbanil;
			RelativeLayout contentLayout;
		}
	}
}
