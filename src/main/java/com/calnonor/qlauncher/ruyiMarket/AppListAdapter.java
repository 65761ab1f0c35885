/*
 * Fills a list of apps from DownloadModel entries and, in download mode, drives one action button
 * per row whose label and colour follow the app's download or install state. getView binds a
 * recycled row, then handleDownloadState either attaches a progress listener to a running download
 * or sets the label from DownloadUtils.getApkState. A button click re-reads that state, and
 * answerClickByState opens the app, installs it or starts the download through startDownloadThread
 * after a Wi-Fi check or a confirmation dialog. Progress values are shared through a package-name
 * map, which getView reads back as a percent label whenever rows are redrawn.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountAPI;
import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.MyProgressListener;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.imageloader.ImageLoader.ImageCallback;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.CommonConfirmDialog.OnConfirmListener;
import com.eldevan.common.widget.RuyiToast;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.common.MarketUtils;
import com.calnonor.qlauncher.ruyiMarket.common.StorageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class AppListAdapter extends BaseAdapter{
	protected static final String TAG = "DownloadApplistAdapter";
	private LayoutInflater layoutInflater;
	private List<DownloadModel> infos;
	private FontManagerImpl mFontManager;
	private HeightManager mHeightManager;
	private String mStrOpen;
	private String mStrInstall;
	private String mStrUpdate;
	private String mStrDownload;
	/**
	 * When true, each row shows the state button and the progress spinner; when false, the button
	 * is hidden and a right arrow is shown, with no download handling. Only the three-argument
	 * constructor can set it false.
	 */
	boolean downloadMode=true;
	/**
	 * Holds the last progress value reported for each package name. The download listeners write
	 * it and getView reads it to label a running download, e.g. 42 becomes "42%"; a package with
	 * no entry yet shows "0%".
	 */
	private HashMap<String, Integer> map = new HashMap<String, Integer>();
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private static final class ViewHolder{
		LinearLayout appLayout; 
		ImageView icon;
		TextView name;
		ImageView rotateBar;
		Button btnState; 
		ImageView item_right_arrow;
	}
	private Context mContext;
	
	/**
	 * Uses download mode and otherwise does the same setup as the three-argument constructor. The
	 * label strings are loaded once here so every row reuses them.
	 */
	public AppListAdapter(Context context, List<DownloadModel> infos2) {
		super();
		mContext = context;
		ImageLoader.setAppContext(context);
		this.infos = infos2;
		mFontManager = FontManagerImpl.getInstance(mContext);
		mHeightManager= HeightManager.getInstance(mContext);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStrOpen = this.mContext.getString(R.string.download_open);
		mStrInstall = this.mContext.getString(R.string.install);
		mStrUpdate = this.mContext.getString(R.string.update);
		mStrDownload = this.mContext.getString(R.string.download);
		
	}
	public AppListAdapter(Context context, List<DownloadModel> infos2,boolean downloadMode) {
		super();
		mContext = context;
		this.downloadMode=downloadMode;
		ImageLoader.setAppContext(context);
		this.infos = infos2;
		mFontManager = FontManagerImpl.getInstance(mContext);
		mHeightManager= HeightManager.getInstance(mContext);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStrOpen = this.mContext.getString(R.string.download_open);
		mStrInstall = this.mContext.getString(R.string.install);
		mStrUpdate = this.mContext.getString(R.string.update);
		mStrDownload = this.mContext.getString(R.string.download);
		
	}
	@Override
	public int getCount() {
		
		// A null list counts as empty, so the ListView draws no rows.
		return null != infos? infos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A new row is inflated and sized from the shared height and font managers only once; a
		// recycled row keeps those settings and just gets its holder back from the tag.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.common_applist_item, null);
			holder = new ViewHolder();
			holder.appLayout = (LinearLayout) convertView.findViewById(R.id.appLayout);
			holder.appLayout.setLayoutParams(mHeightManager.getListHeightParamsLinearLayout());
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.icon.setLayoutParams(mHeightManager.getListIconParams());
			
			holder.name = (TextView) convertView.findViewById(R.id.app_name);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralSize());
			
			holder.rotateBar = (ImageView) convertView.findViewById(R.id.imgV_rotateBar);
			
			holder.btnState = (Button) convertView.findViewById(R.id.app_download_state);
			holder.btnState.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getButtonGeneralSize());
			holder.item_right_arrow=(ImageView) convertView.findViewById(R.id.item_right_arrow);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}	
		final DownloadModel oneModel = infos.get(position);
		Log.i("marketApkAdapter",oneModel.id+" name="+oneModel.name+" pn="+oneModel.packageName+" size="+oneModel.filesize+" state="+oneModel.down_state);
		final ViewHolder mHolder = holder;
		holder.name.setTextColor(Color.BLACK);
		holder.name.setText(oneModel.name);
		Drawable drawable;
		// A drawable returned at once is shown directly; otherwise the default bitmap is shown,
		// and the callback replaces it when a non-null image arrives for this ImageView.
		drawable = ImageLoader.loadDrawable(oneModel.icon, holder.icon, new ImageCallback() {
			
			@Override
			public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
				if (imageDrawable != null) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
		
		if (drawable != null) {
			holder.icon.setImageDrawable(drawable);
		}else{
			
			holder.icon.setImageBitmap(StorageUtil.readBitMap(mContext, R.drawable.bg_default_theme));
		}
		if(downloadMode){
			// While a download runs, the label becomes the last stored percent.
			// handleDownloadState sets no text for running downloads, so this percent stays.
			if(DownloadController.getInstance(mContext).isDownloading(oneModel.packageName)!=null){
				holder.btnState.setText(map.containsKey(oneModel.packageName)?map.get(oneModel.packageName)+"%":"0%");
			}
			
			holder.btnState.setBackgroundResource(R.drawable.button_corner_blue_selector);
			// the key's word is white on its blue or green (it was the key's own colour)
			holder.btnState.setTextColor(Color.WHITE);
			
			holder.btnState.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The running download is looked up again at click time rather than taken from
					// when the row was drawn, so the click acts on the current state: a running
					// download is stopped and its spinner hidden.
					DownloadController.WorkingThread thread = DownloadController.getInstance(mContext).isDownloading(oneModel.packageName);
					
					if(thread != null){
						
						thread.stopThread();
						showAnimation(mHolder.rotateBar,false);
					}else{
						// Recomputed here too, so an app installed or downloaded since the row was
						// drawn gets the matching action.
						final int apkState = DownloadUtils.getApkState(mContext, oneModel.packageName, oneModel.name, oneModel.filesize);
						
						answerClickByState(mContext, oneModel, apkState, mHolder);

					}
					
				}
			});
			
			 handleDownloadState(oneModel, holder);
		}else{
			holder.btnState.setVisibility(View.GONE);
			holder.item_right_arrow.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	private void handleDownloadState(final DownloadModel oneModel,final ViewHolder holder) {
		
		final DownloadController.WorkingThread thread = DownloadController.getInstance(mContext).isDownloading(oneModel.packageName);
		// The package name is stored as the button's tag, so a listener from an earlier binding
		// can tell when the recycled button now shows another app.
		holder.btnState.setTag(oneModel.packageName);
		if(thread != null){
			
			showAnimation(holder.rotateBar, true);
			thread.setProgressListener(new MyProgressListener() {
				@Override
				public void onProgressChange(int state, final int progress) {
					// Progress is stored before the tag check, so the percent is kept even when
					// this row has been recycled for another app.
					map.put(oneModel.packageName, progress);
					// State 1 always goes on to a full redraw, which rebinds rows by position. Any
					// other state touches this holder only if its tag still names this package,
					// e.g. a completion for app A is dropped once the button shows app B.
					if(state != 1 && !oneModel.packageName.equals(holder.btnState.getTag())){
						return;
					}
					// 11: download complete, 1: still downloading
					if(state == 11){
						holder.btnState.setText(mStrInstall);
						holder.btnState.setBackgroundResource(R.drawable.button_corner_green_selector);
						holder.btnState.setTextColor(Color.WHITE);
						showAnimation(holder.rotateBar,false);
					}else if (state == 1) {
						// A full redraw re-enters getView, which picks the new percent out of map.
						AppListAdapter.this.notifyDataSetChanged();
					}else{
						holder.btnState.setText(mStrDownload);
						showAnimation(holder.rotateBar,false);
					}
				}
			});
		}else{
			
			showAnimation(holder.rotateBar,false);
			final int apkState = DownloadUtils.getApkState(mContext, oneModel.packageName, oneModel.name, oneModel.filesize);
			// 12: installed, 11: apk ready to install, 13: update available
			if(apkState == 12){
				holder.btnState.setText(mStrOpen);
				holder.btnState.setBackgroundResource(R.drawable.button_corner_green_selector);
				holder.btnState.setTextColor(Color.WHITE);
			}else if (apkState == 11)  {
				holder.btnState.setText(mStrInstall);
				holder.btnState.setBackgroundResource(R.drawable.button_corner_green_selector);
				holder.btnState.setTextColor(Color.WHITE);
			}else if (apkState == 13) {
				holder.btnState.setText(mStrUpdate);
				holder.btnState.setBackgroundResource(R.drawable.button_corner_green_selector);
				holder.btnState.setTextColor(Color.WHITE);
			}else{
				// Any unlisted state shows the download label and keeps the blue background set in
				// getView.
				holder.btnState.setText(mStrDownload);
				
			}
		}
		// Set after the background because setBackgroundResource can replace the padding with the
		// drawable's own.
		holder.btnState.setPadding(5, 3, 5, 3);
	}
	
	
	/**
	 * Only states 12, 11, 13 and 2 trigger an action; any other value makes the click do nothing.
	 */
	private void answerClickByState(Context context, final DownloadModel oneModel, final int apkState, final ViewHolder holder) {
		
		
		if(apkState == 12){
			
			PackageManager pm = context.getPackageManager();
			// getLaunchIntentForPackage returns null for a package with no launcher activity, and
			// then nothing starts.
			Intent intent = pm.getLaunchIntentForPackage(oneModel.packageName);
			if(intent != null){
				
				context.startActivity(intent);
			}
		}else if (apkState == 11 || apkState == 13) {
			// An update (13) installs through the same package-installer intent as a fresh apk
			// (11), using the path DownloadUtils builds from the app's name.
			File file = new File(DownloadUtils.generateSavePath(context, oneModel.name));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}else if (apkState == 2) {
			
			// Storage is checked before the network, so with neither available only the storage
			// toast shows; either failure returns without starting anything.
			if(!DownloadUtils.hasSdcard(context)){
				RuyiToast.show(context, R.string.no_sdcard_app);
				return;
			}else if(!HttpUtilities.isNetworkConnected(context)){
				RuyiToast.show(context, R.string.no_network);
				return;
			}
			
			// On Wi-Fi the download starts at once with a preparing label; on any other connection
			// the user must confirm first.
			if(HttpUtilities.isNetworkWifi(context)){
				holder.btnState.setText(R.string.prepare);
				startDownloadThread(context, oneModel, holder);
			}else{
				
				confirmDialog(context, oneModel, holder);
			}
			
			
		}
		
	}
	
	
	
	/**
	 * The download starts only when the confirm listener fires.
	 */
	private void confirmDialog(final Context context, final DownloadModel oneModel, final ViewHolder holder) {
		
		CommonConfirmDialog dialog = new CommonConfirmDialog(context);
		dialog.setTitleTip(R.string.appDownload);
		dialog.setContent(R.string.download_sim_message);
		
		dialog.setBtnStr(R.string.confirmDownload);
		
		dialog.setOnConfirmListener(new OnConfirmListener() {
			@Override
			public void onConfirm() {
				
				
				startDownloadThread(context, oneModel, holder);
			}
		});
		
		dialog.display();
		
	}
	
	private void startDownloadThread(final Context context, final DownloadModel oneModel, final ViewHolder holder){
		// Reporting the click needs network I/O, so it runs on its own thread, separate from the
		// download, and nothing waits for its result.
		new Thread(new Runnable() {

			@Override
			public void run() {
				MarketUtils.uploadClick(context, AccountAPI.TYPE_APP, oneModel.id);
			}
		}).start();
		
		// Progress goes into map as in handleDownloadState: state 1 redraws the list, and 11
		// switches the label to install.
		DownloadController.getInstance(context).addDownloadThread(oneModel , new MyProgressListener() {
			@Override
			public void onProgressChange(int state, int progress) {
				map.put(oneModel.packageName, progress);
				if(state == 11){
					holder.btnState.setText(mStrInstall);
				}else if (state == 1) {
					AppListAdapter.this.notifyDataSetChanged();
				}else{
					holder.btnState.setText(mStrDownload);
				}
			}
		});
		// Redraws at once so the rows are rebound against the newly added download.
		AppListAdapter.this.notifyDataSetChanged();
	}
	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
	 * change.
	 */
	public void upData(List<DownloadModel> infos2) {
		this.infos =infos2;
		
	}
	
	/**
	 * Shows or hides the spinner image. postInvalidate queues the redraw and may be called off the
	 * UI thread.
	 */
	private void showAnimation(ImageView view, boolean display){
		
		if(display){
			view.setVisibility(View.VISIBLE);
			view.postInvalidate();
		}else{
			view.setVisibility(View.GONE);
			view.postInvalidate();
		}
		
		
	}
	
}
