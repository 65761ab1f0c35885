/*
 * Binds the recommendation rows: each row shows an app's icon and name and a state button whose
 * label and click action depend on the app's download and install state. Rows come from mList,
 * which updateData replaces or extends; a custom header shifts every adapter position by one. A
 * running download in DownloadController shows its last percent from map, while other rows take
 * their label from DownloadUtils.getApkState. Clicking the button either stops a running download
 * or acts on the state: launch the app, open the saved APK, or start a download, asking first when
 * not on Wi-Fi. Progress listeners write into map and redraw the row or the whole list.
 */
package com.calnonor.qlauncher.ruyiMarket;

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
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.RuyiToast;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.common.MarketUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainRecommendListAdapter extends UltimateViewAdapter<MainRecommendListAdapter.ViewHolder>  implements View.OnClickListener{
	
	/**
	 * updateData changes this list in place, so getList hands out the same object the rows bind
	 * from.
	 */
	private List<DownloadModel> mList = new ArrayList<DownloadModel>(){};
	private Context mContext;
	private FontManagerImpl mFontManager;
	private HeightManager mHeightManager;
	private LayoutInflater layoutInflater;
	private String mStrOpen, mStrInstall, mStrUpdate, mStrDownload;
	public interface OnAdapterItemClickListener{
		public void onItemClick(int position);
	}
	private OnAdapterItemClickListener mItemClickListener;
	/**
	 * True binds the state button on every row; false hides the button and shows the right arrow
	 * instead.
	 */
	boolean downloadMode = true; 
	
	// 各应用包名对应的下载进度
	private HashMap<String,Integer> map=new HashMap<String,Integer>();
	
	/**
	 * Strings and the font and height managers are looked up once here so binding a row does not
	 * repeat the lookups.
	 */
	public MainRecommendListAdapter(Context context,
			OnAdapterItemClickListener mItemClickListener) {
		super();
		this.mContext = context;
		this.mItemClickListener = mItemClickListener;
		
		this.mContext = context;
		ImageLoader.setAppContext(mContext);
    	mFontManager = FontManagerImpl.getInstance(mContext);
    	mHeightManager = HeightManager.getInstance(mContext);
    	layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mStrOpen = mContext.getString(R.string.download_open);
    	mStrInstall = mContext.getString(R.string.install);
    	mStrUpdate = mContext.getString(R.string.update);
    	mStrDownload = mContext.getString(R.string.download);
    	layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	class ViewHolder extends UltimateRecyclerviewViewHolder {
        TextView name;//应用名字
        ImageView icon;//应用图标
        ImageView rotateBar;  //下载状态进度条
        Button btnState; //按钮：下载/安装
        LinearLayout appLayout;
        ImageView item_right_arrow;
        public ViewHolder(View itemView, boolean isFullBind) {
            super(itemView);
            // A holder built with isFullBind false keeps every field null, so it cannot go through
            // the row binding below.
            if (!isFullBind) {
                return;
            }
            
            appLayout = (LinearLayout) itemView.findViewById(R.id.appLayout);
            appLayout.setLayoutParams(mHeightManager.getListHeightParamsLinearLayout());//用于限制图标和文字的高度
            
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            icon.setLayoutParams(mHeightManager.getListIconParams());//用于限制图标图片

            name = (TextView) itemView.findViewById(R.id.app_name);
            // Sizes are in pixels, 5 px smaller than the shared general sizes.
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralSize() - 5);
            
            rotateBar = (ImageView) itemView.findViewById(R.id.imgV_rotateBar);

            btnState = (Button) itemView.findViewById(R.id.app_download_state);            
            btnState.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getButtonGeneralSize() - 5);
            
            item_right_arrow = (ImageView) itemView.findViewById(R.id.item_right_arrow);
        }
  
    }
	
	public List<DownloadModel> getList() {
		return mList;
	}
	
	/**
	 * isTail true appends to the rows, false replaces them; neither notifies the view, so the
	 * caller must call notifyDataSetChanged afterwards.
	 */
	public synchronized void updateData(List<DownloadModel> list, boolean isTail){
		if (isTail){
			mList.addAll(list);
		} else {
			mList.clear();
			mList.addAll(list);
		}
	}

	@Override
	public void onBindViewHolder(final  ViewHolder holder, int position) {
		// With a header, adapter position 0 is the header, so position 3 binds mList.get(2);
		// positions past the list, such as a load-more row, return without binding.
		if(customHeaderView != null){
			position--;
		}
		if(position < 0 || position >= mList.size()){
			return;
		}
		// Captured so the row click reports the list index rather than the adapter position.
		final int itemPosition=position;
		final DownloadModel oneModel = mList.get(position);
			
		holder.name.setTextColor(Color.BLACK);

		holder.name.setText(oneModel.name);
		
		Drawable drawable = ImageLoader.loadDrawable(oneModel.icon,
				holder.icon, new ImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable drawable,
							ImageView imageView, String imageUrl) {
						if (drawable != null) {
							imageView.setImageDrawable(drawable);
						}
					}
				});
		// A non-null return is shown at once; otherwise the placeholder icon stays until the
		// callback supplies a non-null drawable.
		if (drawable != null) {
			holder.icon.setImageDrawable(drawable);
		} else {
			holder.icon.setImageResource(R.drawable.icon_apk_72);
		}
		
		holder.appLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(itemPosition);
				}
			}
		});
		if(downloadMode){
            DownloadController downloadController = DownloadController.getInstance(mContext);
            DownloadController.WorkingThread thread = downloadController.isDownloading(oneModel.packageName);
            // A running download shows its last reported percent, or "0%" before the first report
            // arrives.
            if(thread!=null){
            	if(map.containsKey(oneModel.packageName)){
            		holder.btnState.setText(map.get(oneModel.packageName)+"%");
            	}
            	else
                	holder.btnState.setText(0+"%");
            }
            
            // Blue style is set first; handleDownloadState switches to green for the open, install
            // and update states.
            holder.btnState.setBackgroundResource(R.drawable.button_corner_blue_selector);
            holder.btnState.setTextColor(mContext.getResources().getColor(R.color.blueColor));
            holder.btnState.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				DownloadController downloadController = DownloadController.getInstance(mContext);
    	            DownloadController.WorkingThread thread = downloadController.isDownloading(oneModel.packageName);
    	            // The controller is asked again at click time, because a download may have
    	            // started or ended since the row was bound.
    	            if (thread==null) {
    	            	int state = DownloadUtils.getApkState(mContext, oneModel.packageName, oneModel.name, oneModel.filesize);
        				answerClickByState(mContext, oneModel, state,holder);
    				} else {
    					// Clicking during a download stops it and hides the spinner; the label
    					// stays until a listener or a rebind changes it.
    					thread.stopThread();
    					showAnimation(holder.rotateBar, false);
    				}        				
    			}
    		}); 
            handleDownloadState(oneModel, holder);
		}else{
			holder.btnState.setVisibility(View.GONE);
			holder.item_right_arrow.setVisibility(View.VISIBLE);
		}
		
		
	}
	/**
	 * Tags the button with the package name so progress callbacks can tell whether this holder has
	 * been recycled for another app.
	 */
	private void handleDownloadState(final DownloadModel oneModel, final  MainRecommendListAdapter.ViewHolder holder) {
		//thread not null, and thread is downloading
        DownloadController downloadController = DownloadController.getInstance(mContext);
        DownloadController.WorkingThread thread = downloadController.isDownloading(oneModel.packageName);
        holder.btnState.setTag(oneModel.packageName);
        if(thread!=null){
        	showAnimation(holder.rotateBar, true);
        	thread.setProgressListener(new MyProgressListener() {
				
				@Override
				public void onProgressChange(int progressState, int progress) {
					map.put(oneModel.packageName, progress);
					// Callbacks other than progressState 1 are dropped when the holder now shows
					// another package; state 1 passes because it only redraws the whole list.
					if (progressState != 1 && !oneModel.packageName.equals(holder.btnState.getTag())) {
						return;
					}
					if (progressState == 11) {
						holder.btnState.setText(mStrInstall);
						holder.btnState.setBackgroundResource(R.drawable.button_green_corner_selector);
						holder.btnState.setTextColor(mContext.getResources().getColor(R.color.bind_dialog_right_btn_color_normal));
						showAnimation(holder.rotateBar, false);
					}else if(progressState == 1){
						// Full redraw rebinds every row, which reads the updated map for the
						// percent text.
						notifyDataSetChanged();
					} else {
						holder.btnState.setText(mStrDownload);
						showAnimation(holder.rotateBar, false);
					}
					}
			});
        }else{
        	showAnimation(holder.rotateBar, false);
        	int state = DownloadUtils.getApkState(mContext, oneModel.packageName, oneModel.name, oneModel.filesize);
            // With no running download the style comes from getApkState: 12, 11 and 13 use the
            // green style with the open, install and update labels, and any other value keeps the
            // blue download style.
            if (state == 12) {
				holder.btnState.setText(mStrOpen);
				holder.btnState.setBackgroundResource(R.drawable.button_corner_green_selector);
				holder.btnState.setTextColor(mContext.getResources().getColor(R.color.color_green));
			} else if (state == 11) {
				holder.btnState.setText(mStrInstall);
				holder.btnState.setBackgroundResource(R.drawable.button_corner_green_selector);
				holder.btnState.setTextColor(mContext.getResources().getColor(R.color.color_green));
			} else if (state == 13) {
				holder.btnState.setText(mStrUpdate);
				holder.btnState.setBackgroundResource(R.drawable.button_corner_green_selector);
				holder.btnState.setTextColor(mContext.getResources().getColor(R.color.color_green));
			} else {
				holder.btnState.setText(mStrDownload);
			}
        }
    	// Applied last, because setting a background resource can replace the view's padding with
    	// the drawable's.
    	holder.btnState.setPadding(5, 3,5, 3);
	}
	
	/**
	 * Shows or hides the progress spinner; the flag is logged on each call.
	 */
	private void showAnimation(ImageView rotateBar, boolean isSvishibility) {
		Log.i("ProgressLoader", "ProgressLoader-show()..:" + isSvishibility);
		if (isSvishibility) {
			rotateBar.setVisibility(View.VISIBLE);
			rotateBar.postInvalidate();
		} else {
			rotateBar.setVisibility(View.GONE);
			rotateBar.postInvalidate();
		}
	}

	@Override
	public ViewHolder getViewHolder(View view) {
        // Holders made here have no fields bound.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = layoutInflater.inflate(R.layout.common_applist_item, parent, false);
        return new ViewHolder(v, true);
    }
    
	@Override
    public int getAdapterItemCount() {
        return mList == null ? 0 : mList.size();
    }
	
	@Override
	public long generateHeaderId(int position) {
		// Each position gets its own header id.
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.abc_list_menu_item_icon, parent, false);
		return new RecyclerView.ViewHolder(view) {
        };
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder,
			int position) {
	}
	
	@Override
	public void onClick(View v) {

	}

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" text, or uses the current time when it is null or empty,
     * and returns TimeUtil's text with two leading spaces. If parsing or formatting throws, the
     * input comes back unchanged, so "abc" returns "abc".
     */
    public static String difTimeString(String lastReadTimeString) {
    	String difTimeString = lastReadTimeString;
    	long lastReadTime = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	try {
			if (lastReadTimeString!=null && lastReadTimeString.length()>0) {
				lastReadTime = sdf.parse(lastReadTimeString).getTime();
			} else {
				lastReadTime = System.currentTimeMillis();
			}
			difTimeString = "  "+TimeUtil.getTime(String.valueOf(lastReadTime));
		} catch (Exception e) {
			
		}
    	return difTimeString;
    }

	/**
	 * 根据应用的状态处理按钮点击事件
	 * @param state
	 * @param model
	 * @param holder
	 */
	private void answerClickByState(Context context, DownloadModel model, int state, final ViewHolder holder){
		// State 12 starts the package's launch intent and does nothing when the package has none.
		if(state == 12){
			//打开应用
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(model.packageName);
			if (intent != null) {
				context.startActivity(intent);
			}
			return;
		} else if (state == 11 || state == 13){
			// States 11 and 13 open the APK saved at the path derived from the app name, with the
			// package-archive MIME type, through a file Uri.
			File file = new File(DownloadUtils.generateSavePath(context, model.name));
			Intent intent1 = new Intent("android.intent.action.VIEW");
			intent1.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			context.startActivity(intent1);
		}else if (state == 2){
			//下载
			if(!HttpUtilities.isNetworkConnected(context)){
				RuyiToast.show(context, R.string.no_network);
				return;
			}
			if(HttpUtilities.isNetworkWifi(context)){
				holder.btnState.setText(R.string.prepare);
				startDownloadThread(context, model, holder);
			}else{
				confirmDialog(context, model, holder);
			}

				
		}
	}
	
	/**
	 * 下载时非wifi环境提示
	 */
	private void confirmDialog(final Context context, final DownloadModel oneModel, final ViewHolder holder) {
		// The download starts only from onConfirm; closing the dialog any other way starts
		// nothing.
		CommonConfirmDialog dialog = new CommonConfirmDialog(context);
		dialog.setTitleTip(R.string.appDownload);
		dialog.setContent(R.string.download_sim_message);
		dialog.setBtnStr(R.string.confirmDownload);
		dialog.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				startDownloadThread(context, oneModel, holder);
			}
		});
		dialog.display();
	}
	
	private void startDownloadThread(final Context context, final DownloadModel oneModel, final ViewHolder holder){
		// The click report runs on its own thread so the network call stays off the UI thread; its
		// result is not used.
		new Thread(new Runnable() {
            @Override
            public void run() {
                MarketUtils.uploadClick(context, AccountAPI.TYPE_APP, oneModel.appId);
            }
        }).start();

		DownloadController downloadController = DownloadController.getInstance(context);
    	downloadController.addDownloadThread(oneModel, new MyProgressListener() {
			
			@Override
			public void onProgressChange(int progressState, int progress) {
				// Records progress, then updates the holder captured at click time: progressState
				// 11 shows the install label, 1 redraws the list, and any other value shows the
				// download label.
				map.put(oneModel.packageName, progress);
				if (progressState == 11) {
					holder.btnState.setText(mStrInstall);
				} else if (progressState == 1) {
					notifyDataSetChanged();
				}else {
					holder.btnState.setText(mStrDownload);// 改变显示
				}
				}
		});
    	// Immediate redraw makes this row rebind, find the new download thread, show "0%" and the
    	// spinner, and attach handleDownloadState's listener.
    	notifyDataSetChanged();
	}
}
