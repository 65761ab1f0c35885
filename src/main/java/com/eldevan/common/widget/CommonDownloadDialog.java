/*
 * Drives an app download for one package through a chain of dialogs backed by the
 * DownloadController. show() either reattaches to a download already running for the package or
 * asks for confirmation first. Confirming checks the network: Wi-Fi, or mobile data after a second
 * confirmation, starts an UpdateManager check. That check's needUpdate callback opens the progress
 * dialog and queues the download. One MyProgressListener moves the bar and closes the dialog. The
 * OnFinishListener is called on cancel, stop, hide, completion and local install, but not when
 * missing update info or an unknown progress code only closes the progress dialog.
 */
package com.eldevan.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.ApkUpdateInfo;
import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.downloadmgr.DownloadController.WorkingThread;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.MyProgressListener;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.network.UpdateManager;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

/**
 * 下载对话框
 */
public class CommonDownloadDialog {
	private static String TAG = "AppDownloadDlg";
	
    private Context mContext = null;
    /**
     * Queried by package name in init, _doDownload, showDownloadDialog and the hide button, so a
     * worker thread already running for the package is reattached instead of a second download
     * being started.
     */
    private DownloadController mDownCtrl = null;
    
    private CommonConfirmDialog mConfirmDownloadDlg = null;
    private CommonConfirmDialog mGprsConfirmDlg = null;
    /**
     * Progress dialog; each initProgressDialog call replaces it, dismissing the previous one first
     * if it is still showing.
     */
    private AlertDialog mDownloadDialog = null;
    
    private ProgressBar mProgressBar = null;
    private Button btn_stop_download = null;
    private Button btn_hide_install_back = null;
    private Button btn_hide_install = null;
    private TextView mCurrentProgress;
    
    private LinearLayout.LayoutParams mParams = null;
    
    private UpdateManager mUpdateManager = null;
    
    private String mPackageName = null;
    
    private FontManagerImpl mFontmanager = null;
    private OnFinishListener mFinisListener = null;
    
    private String mTitle = null;
    /**
     * Body text of the confirmation dialog; setTipStr must be called before show(), since
     * initConfirmDialog reads it once when building the dialog.
     */
    private String mContent = null;
    private String mBtnStr = null;
	private OnCancelDownloadListener mCancelListener;
	
	/**
	 * When false, initDownloadController first looks for an already saved APK with the same
	 * versionCode and installs it instead of downloading again; true always queues a fresh
	 * download.
	 */
	boolean mCanDuplicated = false;
    
    /**
     * Only stores collaborators; no dialog appears until show() or showDownloadDialog() is called.
     */
    public CommonDownloadDialog(Context context, String packageName) {
    	mContext = context;
        mPackageName = packageName;
        mFontmanager = FontManagerImpl.getInstance(mContext);
        mDownCtrl = DownloadController.getInstance(mContext);
	}
    
    /**
     * If a worker thread is already running for the package, it gets the progress dialog and this
     * instance's listener, so its ongoing progress is shown; otherwise the flow starts at the
     * confirmation dialog.
     */
    private void init() {
    	WorkingThread workingThread = mDownCtrl.isDownloading(mPackageName);
    	
    	if (workingThread != null) {
    		initProgressDialog(null);
    		workingThread.setProgressListener(mProgressListener);
    	} else  {
    		initConfirmDialog();
    	}
    }
    
    public void setTitle(String title) {
    	mTitle = title;
    }
    
    public void setTipStr(String tip) {
    	mContent = tip;
    }
    
    public void setBtnStr(String btnStr) {
    	mBtnStr = btnStr;
    }
    
    /**
     * Called from needUpdate after the progress dialog exists. Turns the UpdateManager's
     * ApkUpdateInfo into a DownloadModel and hands it to the controller with mProgressListener;
     * with no info it only closes the progress dialog, without calling the finish listener.
     */
    private void initDownloadController() {
    	DownloadModel model = new DownloadModel();
    	ApkUpdateInfo apkInfo = mUpdateManager.getDownloadApkInfo();
    	if (apkInfo == null) {
    		if (mDownloadDialog != null)
    			mDownloadDialog.dismiss();
    		
    		return;
    	}
    	
    	model.packageName = mPackageName;
    	model.filesize = apkInfo.size;
    	model.icon = apkInfo.iconUrl;
    	model.url = apkInfo.url;
    	
    	String name = apkInfo.url.substring(apkInfo.url.lastIndexOf("/") + 1);
    	if (name == null || name.length() == 0 || !name.endsWith(".apk")) {
    		// A tail that is not an APK name gets a built name instead: displayName "Foo" with
    		// versionCode 3 gives "Foo3.apk".
    		model.name = apkInfo.displayName + apkInfo.versionCode + ".apk";
    	} else {
    		// A tail that already ends in .apk leaves the display name unchanged as the model
    		// name.
    		model.name = apkInfo.displayName;
    	}
    	
    	
    	if (!mCanDuplicated) {
    		// The save path is derived from the model name, so the version check only finds a file
    		// saved under this same name.
    		String addr = DownloadUtils.generateSavePath(mContext, model.name);
        	int code = DownloadUtils.getLocalApkCode(mContext, addr);
        	// A matching version code means the file on disk is the wanted build: the progress
        	// dialog closes, the finish listener runs and installation starts without any download
        	// thread being added.
        	if (code == apkInfo.versionCode) {
        		if (mDownloadDialog != null)
        			mDownloadDialog.dismiss();
        		
        		if (mFinisListener != null)
    				mFinisListener.onFinish();
        		
        		DownloadController.installApk(mContext, addr);
        		return;
        	}
    	}
    	
    	
    	// From here on, progress and completion arrive through mProgressListener.
    	mDownCtrl.addDownloadThread(model, mProgressListener);
    }
    
    /**
     * Creates a fresh UpdateManager for each check and registers its callbacks; callers must call
     * checkUpdate afterwards for anything to happen.
     */
    private void initUpdateManager() {
    	mUpdateManager = new UpdateManager(mContext);
    	
    	mUpdateManager.setCheckFinishListener(new UpdateManager.OnCheckFinishListener() {
			@Override
			public void notNeedUpdate() {
			}
			
			@Override
			public void onNetworkFailure() {
				RuyiToast.show(mContext, R.string.networkFailure);
			}
			
			@Override
			public void needUpdate(String appName) {
				// A dialog needs a live Activity window, so a non-Activity context or a finishing
				// Activity stops here with nothing shown and no finish listener called.
				if (!(mContext instanceof Activity) ||
					   ((Activity) mContext).isFinishing()) {
					return;
				}
				
				// The progress dialog is built before the download is queued, so its views exist
				// when the first progress callback arrives.
				initProgressDialog(appName);
				initDownloadController();
			}
		});
    }
    
    /**
     * Confirming runs _doDownload and then notifies the OnConfirmDownloadListener; cancelling
     * notifies the cancel listener and then the finish listener.
     */
    private void initConfirmDialog() {
    	mConfirmDownloadDlg = new CommonConfirmDialog(mContext);
    	mConfirmDownloadDlg.setTitleTip(R.string.appDownload);
    	mConfirmDownloadDlg.setContent(mContent);
    	mConfirmDownloadDlg.setBtnStr(R.string.confirmDownload);
    	mConfirmDownloadDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				_doDownload();
				if (mConfirmListener != null) {
					mConfirmListener.onConfirm();
				}
			}
		});
    	mConfirmDownloadDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {
			@Override
			public void onCancel() {
				if (mCancelListener != null) {
					mCancelListener.onCancel();
				}
				if (mFinisListener != null) {
					mFinisListener.onFinish();
				}
			}
		});
    	mConfirmDownloadDlg.display();
    }
    
    /**
     * Picks the path by current state: a running thread is reattached, Wi-Fi starts the update
     * check at once, mobile data asks again through the GPRS dialog, and with neither only a toast
     * is shown.
     */
    private void _doDownload() {
    	WorkingThread workingThread = mDownCtrl.isDownloading(mPackageName);
    	
    	if (workingThread != null) {
    		initProgressDialog(null);
    		workingThread.setProgressListener(mProgressListener);
    	} else if (HttpUtilities.isNetworkWifi(mContext)) { // that is wifi
    		Log.d(TAG, "init update mgr->");
    		initUpdateManager();

            mUpdateManager.setVersionCode(mContext, 0);
        	mUpdateManager.checkUpdate(mPackageName);
    	} else if (HttpUtilities.isNetworkGprs(mContext)) { // gprs
    		Log.d(TAG, "gprs->");
    		initGprsConfirmDialog(mContext);
    	} else {
    		Log.d(TAG, "no_network");
    		RuyiToast.show(mContext, R.string.no_network);
    	}
    }

    public void show() {
    	init();
    }
    
    /**
     * Like show() but without the confirmation dialog; the confirm listener is notified even when
     * _doDownload only shows the no-network toast.
     */
    public void showDownloadDialog() {
    	WorkingThread workingThread = mDownCtrl.isDownloading(mPackageName);
    	
    	if (workingThread != null) {
    		initProgressDialog(null);
    		workingThread.setProgressListener(mProgressListener);
    	} else  {
    		_doDownload();
    		if (mConfirmListener != null) {
				mConfirmListener.onConfirm();
			}
    	}
    }
    /**
     * Closes whichever of the three dialogs is showing, without calling any listener and without
     * touching the download thread.
     */
    public void dismissIfShowing() {
    	if ((mDownloadDialog != null) && (mDownloadDialog.isShowing()))
    		mDownloadDialog.dismiss();
    	
    	if ((mConfirmDownloadDlg != null) && (mConfirmDownloadDlg.isShowing()))
    		mConfirmDownloadDlg.dismiss();
    	
    	if ((mGprsConfirmDlg != null) && (mGprsConfirmDlg.isShowing()))
    		mGprsConfirmDlg.dismiss();
    }
    
    /**
     * 弹出GPRS下载提示框
     */
	private void initGprsConfirmDialog(Context context) {

		// Second confirmation for mobile data; only the confirm button is wired, and confirming
		// runs the same update check as the Wi-Fi path.
		mGprsConfirmDlg = new CommonConfirmDialog(mContext);
		mGprsConfirmDlg.setTitleTip(R.string.appDownload);
		mGprsConfirmDlg.setContent(R.string.download_sim_message);
		mGprsConfirmDlg.setBtnStr(R.string.confirmDownload);

		mGprsConfirmDlg
				.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

					@Override
					public void onConfirm() {
						initUpdateManager();
				        
				        mUpdateManager.setVersionCode(mContext, 0);
			        	mUpdateManager.checkUpdate(mPackageName);				
					}
				});

		mGprsConfirmDlg.display();
	}
	
	public static interface OnConfirmDownloadListener {
		void onConfirm();
	}


	/**
	 * 显示下载ProgressDialog
	 * 
	 */
	public void initProgressDialog(String appName) {
		// A dialog left from an earlier call is dismissed first, so repeated reattachment does not
		// stack progress dialogs.
		if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
			mDownloadDialog.dismiss();
		}
		mDownloadDialog = new AlertDialog.Builder(mContext).create();
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View downloadDialogView = factory.inflate(R.layout.common_download_dialog, null);
		
		TextView tv = (TextView) downloadDialogView.findViewById(R.id.title);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontmanager.getGeneralHintSize());
		// A null or empty appName, as on the reattach paths, keeps the title text from the layout.
		if (appName != null && appName.length() != 0) {
			tv.setText("正在下载["+ appName +"]");
		} 
		
		Button btn_label = (Button) downloadDialogView.findViewById(R.id.btn_stop_download_back);
		btn_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontmanager.getDialogGeneralSize());
		
		TextView tv2 = (TextView) downloadDialogView.findViewById(R.id.textView_progress);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontmanager.getGeneralHintSize());
		
		final FrameLayout frame = (FrameLayout) downloadDialogView
				.findViewById(R.id.frame_download);
		 mParams = (LinearLayout.LayoutParams) frame
				.getLayoutParams();
		// The frame's height follows the shared button height from HeightManager, and the frame
		// spans the dialog width.
		mParams.height = HeightManager.getInstance(mContext).getButtonHeight();
		mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// show() comes before setContentView because AlertDialog installs its own content when
		// first shown, which would replace a view set earlier.
		mDownloadDialog.show();
		mDownloadDialog.setContentView(downloadDialogView);

		// Touching outside does nothing; the back key still cancels the dialog and runs the cancel
		// listener below.
		mDownloadDialog.setCanceledOnTouchOutside(false);
		
		mDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mDownloadDialog.dismiss();
				if (mFinisListener != null)
					mFinisListener.onFinish();
			}
		});
		
		// 滚动条
		mProgressBar = (ProgressBar) downloadDialogView
				.findViewById(R.id.progressBar);
		mProgressBar.setProgress(0);
		// 百分比
		mCurrentProgress = ((TextView) downloadDialogView.findViewById(R.id.textView_progress));
		mCurrentProgress.setText("0%");

		btn_stop_download = ((Button) downloadDialogView
				.findViewById(R.id.btn_stop_download));
		btn_hide_install_back = ((Button) downloadDialogView
				.findViewById(R.id.btn_hide_install_back));
		btn_hide_install = ((Button) downloadDialogView
				.findViewById(R.id.btn_hide_install));
		
		// Stores the menu action height in a static field of ViewManager; nothing else in this
		// method reads it.
		ViewManager.sMenuOptionActionH = ViewManager
				.getMenuOptionActionHeight(mContext);

		btn_hide_install.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontmanager.getDialogGeneralSize());
		btn_hide_install_back.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontmanager.getDialogGeneralSize());
		
		// Only the stop and hide buttons get click handlers; the back buttons are sized but not
		// wired here.
		btn_stop_download.setOnClickListener(mStopDownloadListener);
		btn_hide_install.setOnClickListener(mHideListener);
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		WindowManager.LayoutParams wmlp = mDownloadDialog.getWindow()
				.getAttributes();
		// The window spans the full screen width in pixels, and its height wraps the content.
		wmlp.width = dm.widthPixels;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmlp.y = dm.heightPixels - wmlp.height;
		mDownloadDialog.getWindow().setAttributes(wmlp);
	}



	/**
	 * Pauses the package's worker thread through the controller, then closes the dialog and ends
	 * the flow.
	 */
	private View.OnClickListener mStopDownloadListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mDownCtrl == null)
				return;
			
            mDownCtrl.pauseDownloadThread(mPackageName);
            RuyiToast.show(mContext, R.string.downloadHasStopped);
			mDownloadDialog.dismiss();
			if (mFinisListener != null)
				mFinisListener.onFinish();
		}
	};

	public static interface OnCancelDownloadListener {
		void onCancel();
	}
	
	public void setOnCancelDownloadListener(OnCancelDownloadListener listener) {
		mCancelListener = listener;
	}
	
	public static interface OnFinishListener {
		void onFinish();
	}
	
	public void setOnFinishListener(OnFinishListener listener) {
		mFinisListener = listener;
	}
	
	/**
	 * Closes the dialog while the download keeps running; the worker thread's listener is cleared
	 * first, so later progress calls do not write to the discarded views.
	 */
	private View.OnClickListener mHideListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mDownCtrl == null)
				return;
			
			WorkingThread workingThread = mDownCtrl.isDownloading(mPackageName);
			try {
				if (workingThread != null)
					workingThread.setProgressListener(null);
			} catch (NullPointerException e) {
				
			}
			
			mDownloadDialog.dismiss();
			if (mFinisListener != null)
				mFinisListener.onFinish();
		}
	};
	
	/**
	 * Shared by every worker thread this instance attaches to. Each attach follows
	 * initProgressDialog, so mCurrentProgress and mProgressBar are already set when code 1
	 * arrives.
	 */
	private MyProgressListener mProgressListener = new MyProgressListener() {
		
		@Override
		public void onProgressChange(int what, int arg) {
			// Code 11 ends the flow. Code 1 carries a percentage in arg: arg 42 shows "42%" and
			// sets the bar to 42. Any other code closes the dialog without calling the finish
			// listener.
			if (what == 11) { // download finished
				if (mDownloadDialog != null)
					mDownloadDialog.dismiss();

				if (mFinisListener != null)
					mFinisListener.onFinish();
			} else if (what == 1) { // progress update
				mCurrentProgress.setText(arg + "%");
				mProgressBar.setProgress(arg);
				
			} else {
				if (mDownloadDialog != null)
					mDownloadDialog.dismiss();
			}
		}

	};
	
	/**
	 * Notified once the download path has started, from both the confirmation dialog and
	 * showDownloadDialog.
	 */
	private OnConfirmDownloadListener mConfirmListener = null;
	public void setOnConfirmDownloadListener(OnConfirmDownloadListener lis) {
		mConfirmListener = lis;
	}
}
