/*
 * Feeds a RecyclerView with one row per DownloadModel, showing its name and icon and, when
 * downloadMode is on, a state button that reflects and drives that app's download. Callers fill
 * the rows through updateData, and onBindViewHolder binds each row, shifting the position by one
 * when a header is present. handleDownloadState picks the button label either from a live
 * DownloadController thread or from the state DownloadUtils reports. A button tap goes to
 * answerClickByState, which opens the app, installs the saved file or starts a download, asking
 * first on non-Wi-Fi networks. The bound holders, mList and the shared DownloadController tie
 * these steps together.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.CommonConfirmDialog.OnConfirmListener;
import com.eldevan.common.widget.RuyiToast;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.calnonor.qlauncher.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class RecommendAppListAdapter extends UltimateViewAdapter<RecommendAppListAdapter.ViewHolder> implements OnClickListener{
	private Context mContext;
	private OnAdapterItemClickListener mItemClickListener;
	/**
	 * Backs every row; getList hands out this same instance, so a caller's changes to it change
	 * what the adapter shows.
	 */
	private List<DownloadModel> mList=new ArrayList<DownloadModel>(){};
	private LayoutInflater layoutInflater;

	private FontManagerImpl mFontManager;
	private HeightManager mHeightManager;
	/**
	 * Labels are read once here so that binding and progress callbacks do not look them up for
	 * each row.
	 */
	private String mStrOpen,mStrInstall,mStrUpdate,mStrDownload;
	/**
	 * When true, each row shows the state button wired to the download logic; when false the
	 * button is hidden and the arrow shown instead. It starts false.
	 */
	boolean downloadMode=false;
	public RecommendAppListAdapter(Context context, OnAdapterItemClickListener l) {
		mContext = context;
		mItemClickListener = l;
		mContext = context;
		// ImageLoader gets its context before any row is bound, and the font and height managers
		// are kept because every ViewHolder sizes its views with them.
		ImageLoader.setAppContext(mContext);
		mFontManager = FontManagerImpl.getInstance(mContext);
		mHeightManager = HeightManager.getInstance(mContext);
		 layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStrOpen = mContext.getString(R.string.download_open);
		mStrInstall = mContext.getString(R.string.install);
		mStrUpdate = mContext.getString(R.string.update);
		mStrDownload = mContext.getString(R.string.download);
		 layoutInflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onClick(View v) {
	}

	public List<DownloadModel> getList() {
		return mList;
	}

	/**
	 * Synchronized so two updates cannot interleave; isAppend keeps existing rows and adds the new
	 * ones after them, otherwise the list is replaced. The view is not notified here, so callers
	 * must trigger the redraw.
	 */
	public synchronized void updateData(List<DownloadModel> listNew,boolean isAppend) {
		if(isAppend)
			mList.addAll(listNew);
		else
		{
			mList.clear();
			mList.addAll(listNew);
		}
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// With a header, adapter position 0 is the header, so position 3 maps to mList index 2;
		// positions outside the list leave the holder untouched.
		if (customHeaderView != null)
			position--;
		if (position < 0 || position >= mList.size())
			return;
		final DownloadModel oneModel = mList.get(position);
		Log.i("AppListDebug", oneModel.id+" name="+oneModel.name+" pn="+oneModel.packageName+" size="+oneModel.filesize+" state="+oneModel.down_state
			+",picUrl="+AccountAPI.URL_ROOT_DOWN+oneModel.icon+",apkUrl="+oneModel.url);
		holder.name.setTextColor(Color.BLACK);
		holder.name.setText(oneModel.name );
		// The model is kept as the button's tag so progress callbacks can tell whether this holder
		// has since been rebound to another app.
		holder.btnState.setTag(oneModel);
		// A non-null return means the icon was available at once; otherwise the placeholder shows
		// until the callback supplies the image.
		Drawable drawable =  ImageLoader.loadDrawable(AccountAPI.URL_ROOT_DOWN+oneModel.icon, holder.icon, new ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
				if (imageDrawable != null) imageView.setImageDrawable(imageDrawable);	
			}
		});
		if ( drawable != null ) {
			holder.icon.setImageDrawable(drawable);
		} else {
			holder.icon.setImageResource(R.drawable.icon_apk_72);
		}
		// The row click reads mList again at this index when tapped rather than reusing oneModel.
		final int itemPosition=position;
		holder.appLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadModel model = mList.get(itemPosition);
				Intent inApk = new Intent(mContext,MarketAppsDetails.class);
				inApk.putExtra("is_ad", 1);
				inApk.putExtra("name", model.name);
				inApk.putExtra("packageName", model.packageName);
				// filesize is narrowed to int for the details screen.
				inApk.putExtra("size", (int)model.filesize);
				inApk.putExtra("icon", "http://apps.example/Public/uploads/"+model.icon);
				inApk.putExtra("url", model.url);
				mContext.startActivity(inApk);
			}
		});
		if(downloadMode)
		{
		holder.btnState.setBackgroundResource(R.drawable.list_btn_blue);
		//font color sets here
		holder.btnState.setTextColor(mContext.getResources().getColor(R.color.color_blue));
		holder.btnState.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
    			    Log.e("AppListDebug","onClick");
    			// The download state is checked again at tap time rather than trusted from bind
    			// time: a running thread for the package is stopped and the spinner hidden,
    			// otherwise the current apk state decides the action.
    			DownloadController controller = DownloadController.getInstance(mContext);
    			final DownloadController.WorkingThread downloadingThread = controller.isDownloading(oneModel.packageName);
    			if ( downloadingThread != null) {
    				downloadingThread.stopThread();
    				showAnimation(holder.rotateBar,false);
    			} else {
    				int apkStateFinall = DownloadUtils.getApkState(mContext,oneModel.packageName,oneModel.name,oneModel.filesize);
    				final ViewHolder holderNew = holder;
    				answerClickByState(mContext,oneModel,apkStateFinall,holderNew);
    			}
          }
        });
		// Sets the label the button shows before any tap.
		handleDownloadState(oneModel,holder);
		}else
		{
			holder.btnState.setVisibility(View.GONE);
			holder.item_right_arrow.setVisibility(View.VISIBLE);
		}
	}
	// progress states: 11 = finished, 1 = downloading;
	// apk states: 12 = installed, 11 = downloaded, 13 = update available
	private void handleDownloadState(final DownloadModel oneModel,  final ViewHolder holder) {
		// An active thread shows the spinner and gets a listener that updates this holder: state 1
		// with progress 42 shows "42%", state 11 switches to the green install label, and any
		// other state falls back to the download label. With no thread the label comes from the
		// apk state, and only states 12, 11 and 13 get the green style.
		DownloadController controller = DownloadController.getInstance(mContext);
		final DownloadController.WorkingThread downloadingThread = controller.isDownloading(oneModel.packageName);
		if ( downloadingThread != null) {
			showAnimation(holder.rotateBar,true);
			downloadingThread.setProgressListener(new MyProgressListener() {
				@Override
				public void onProgressChange(int state, int progress) {
					// Drops updates once this holder shows a different model, so a recycled row
					// never shows another app's progress.
					if (holder.btnState.getTag() != oneModel)
						return;
					if ( state == 11) {
						holder.btnState.setText(mStrInstall);
						holder.btnState.setBackgroundResource(R.drawable.list_btn_green);
						holder.btnState.setTextColor(mContext.getResources().getColor(R.color.color_green));
						showAnimation(holder.rotateBar,false);
					} else {
						
						if ( state == 1) {
							holder.btnState.setText(progress+"%");
						} else {
							holder.btnState.setText(mStrDownload);
							showAnimation(holder.rotateBar,false);
						}
					}
				}
			});
		} else {
			showAnimation(holder.rotateBar,false);
			int apkStateFinall = DownloadUtils.getApkState(mContext,oneModel.packageName,oneModel.name,oneModel.filesize);
			if ( apkStateFinall == 12) {
				holder.btnState.setText(mStrOpen);
				holder.btnState.setBackgroundResource(R.drawable.list_btn_green);
				holder.btnState.setTextColor(mContext.getResources().getColor(R.color.color_green));
			} else {
				if ( apkStateFinall == 11 ) {
					holder.btnState.setText(mStrInstall);
					holder.btnState.setBackgroundResource(R.drawable.list_btn_green);
					holder.btnState.setTextColor(mContext.getResources().getColor(R.color.color_green));
				} else {
					if ( apkStateFinall == 13 ) {
						holder.btnState.setText(mStrUpdate);
						holder.btnState.setBackgroundResource(R.drawable.list_btn_green);
						holder.btnState.setTextColor(mContext.getResources().getColor(R.color.color_green));
					} else {
						holder.btnState.setText(mStrDownload);
					}
				}
			}
		}
		// Runs on both paths so every label gets the same padding.
		holder.btnState.setPadding(5, 3, 5, 3);
	}
	/**
	 * Only toggles the spinner's visibility; postInvalidate asks for a redraw afterwards.
	 */
	private void showAnimation(ImageView imgProgress,boolean show)
	{
		Log.i("ProgressLoader", "ProgressLoader-show()..:" + show);
		if (show)
		{
			imgProgress.setVisibility(View.VISIBLE);
			imgProgress.postInvalidate();
		}
		else
		{
			imgProgress.setVisibility(View.GONE);
			imgProgress.postInvalidate();
		}
	}
    @Override
    public ViewHolder getViewHolder(View view){
        // Holders built this way pass isItem false, so none of the row fields are looked up and
        // they stay null.
        return new ViewHolder(view, false);
    }
 
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
    	Log.e("AppListDebug","onCreateViewHolder ");
        // Not attached to parent because the RecyclerView attaches item views itself.
        View v =  layoutInflater.inflate(R.layout.common_applist_item, parent, false);
        return new ViewHolder(v, true);
    }
 
    @Override
    public int getAdapterItemCount() {
        // Counts data rows only, not the header.
        return mList == null ? 0 : mList.size();
    }
 
    @Override
    public long generateHeaderId(int position) {
        // Using the position as the id gives every position its own header id.
        return position;
    }
 
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    	Log.e("AppListDebug","onCreateHeaderViewHolder ");
        // The header is a plain inflated layout; onBindHeaderViewHolder puts nothing into it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.abc_list_menu_item_icon, parent, false);
        RecyclerView.ViewHolder vh = new RecyclerView.ViewHolder(view) {
        };
 
        return vh;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
 
	public static interface OnAdapterItemClickListener {
		void onItemClick(View v, int index);
	}
	 /**
	  * Inner rather than static because it reads the adapter's height and font managers; sizes are
	  * applied once, at creation, in pixels.
	  */
	 class ViewHolder extends UltimateRecyclerviewViewHolder {  
	   TextView name;
	   LinearLayout appLayout;
	   ImageView icon;
	   Button btnState;
	   ImageView rotateBar;
	   ImageView item_right_arrow;
        public ViewHolder(View convertView, boolean isItem) {
                super(convertView);

				if ( isItem ) {
        			appLayout = (LinearLayout)convertView.findViewById(R.id.appLayout);
        			appLayout.setLayoutParams(mHeightManager.getListHeightParams());

        			icon = (ImageView)convertView.findViewById(R.id.app_icon);
        			icon.setLayoutParams(mHeightManager.getListIconParams());

        			name = (TextView)convertView.findViewById(R.id.app_name);
        			name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        					mFontManager.getGeneralSize());

        			rotateBar = (ImageView)convertView.findViewById(R.id.imgV_rotateBar);
        			
        			btnState = (Button)convertView.findViewById(R.id.app_download_state);
        			btnState.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        					mFontManager.getButtonGeneralSize());
        			item_right_arrow = (ImageView)convertView.findViewById(R.id.item_right_arrow);
				}
        }
	} 
	 /**
	  * Parses "yyyy-MM-dd HH:mm:ss", or uses the current time for null or empty input, then hands
	  * the epoch milliseconds as a string to TimeUtil.getTime and prefixes two spaces. Any failure
	  * returns the input unchanged.
	  */
	 public static String difTimeString(String createTime)
		{
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
			try
			{
				Date d = createTime == null || createTime.length() <= 0 ?new Date(System.currentTimeMillis()):sd.parse(createTime);
				createTime = "  "+TimeUtil.getTime(String.valueOf(d.getTime()));
			} catch (Exception e) {
				
			}
			return createTime;
		}
	// 2 = not downloaded yet
	private void answerClickByState(Context mContext,DownloadModel model,int apkStateFinall,ViewHolder holder) {
		// State 12 launches the app only if the package manager gives a launch intent. States 11
		// and 13 open the file at generateSavePath with the package-archive MIME type. State 2
		// checks storage, then connectivity, then Wi-Fi: on Wi-Fi the download starts at once,
		// otherwise the user is asked first. Any other state does nothing.
		if ( apkStateFinall == 12 ) {
			Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(model.packageName);
			if (intent != null) {
				mContext.startActivity(intent);
			}
		} else {
			if ( apkStateFinall == 11 || apkStateFinall == 13 ) {
				File apkfile = new File(DownloadUtils.generateSavePath(mContext, model.name));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
				mContext.startActivity(intent);
			} else {
				if ( apkStateFinall ==  2 ) {
				if ( !DownloadUtils.hasSdcard(mContext)) {
					RuyiToast.show(mContext,R.string.no_sdcard_app);
				} else {
						if (!HttpUtilities.isNetworkConnected(mContext)) {
							RuyiToast.show(mContext,R.string.no_network);
						} else {
							if (HttpUtilities.isNetworkWifi(mContext)) {
								holder.btnState.setText(R.string.prepare);
								startDownloadThread(mContext,model,holder);
						    } else {
						    	confirmDialog(mContext,model,holder);
						    }
					    }
				    }
				}
			}
		}
		
	}
	private void confirmDialog(final Context mContext,final DownloadModel model,final ViewHolder holder) {
		// Only confirming starts the download; closing the dialog any other way leaves the row
		// unchanged.
		final CommonConfirmDialog confirmDialog = new CommonConfirmDialog(mContext);
		confirmDialog.setTitleTip(R.string.appDownload);
		confirmDialog.setContent(R.string.download_sim_message);
		confirmDialog.setBtnStr(R.string.confirmDownload);
		confirmDialog.setOnConfirmListener(new OnConfirmListener(){

			@Override
			public void onConfirm() {
				startDownloadThread(mContext,model,holder);
			}
			
		});
		confirmDialog.display();
		return;
	}
	/**
	 * This listener writes to the holder without the tag check used in handleDownloadState.
	 * notifyDataSetChanged then rebinds all rows, so handleDownloadState can find the new thread
	 * and show the spinner.
	 */
	private void startDownloadThread(Context mContext,DownloadModel model,final ViewHolder holder) {
			DownloadController controller = DownloadController.getInstance(mContext);
			
			controller.addDownloadThread(model, new MyProgressListener() {
				@Override
				public void onProgressChange(int state, int progress) {
					if ( state == 11) {
						holder.btnState.setText(mStrInstall);
					} else {
						if ( state == 1) {
							holder.btnState.setText(progress+"%");
						} else {
							holder.btnState.setText(mStrDownload);
						}
					}
				}
			});
				
			notifyDataSetChanged();
	}
}
