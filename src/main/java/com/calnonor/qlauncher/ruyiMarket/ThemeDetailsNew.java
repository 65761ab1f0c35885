/*
 * Shows the details of one theme, fetched by the intent's id, and drives a single bottom button
 * through the download, install, update and apply steps. onCreate reads the id and picture URL and
 * binds the views. initData fetches the DownloadModel on a worker thread and passes control to the
 * main-looper handler, which calls setData to fill the views and then handleDownload to wire the
 * button. The button label comes from the integer state returned by DownloadUtils.getApkState and
 * is refreshed on each resume and whenever a download reports state 11. mOneApk is the shared
 * state these steps read; until it is loaded, initDownloadState returns early and handleDownload
 * has not run.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountAPI;
import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.MyProgressListener;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.ruyiMarket.common.MarketConstant;
import com.calnonor.qlauncher.ruyiMarket.common.MarketUtils;
import com.calnonor.qlauncher.ruyiMarket.common.StorageUtil;
import com.calnonor.qlauncher.theme.ThemeManager;
import com.calnonor.qlauncher.tool.ImageUtil;

import java.io.File;

public class ThemeDetailsNew extends BaseActivity {

	private String TAG = "ThemeDetailsNew";
	private Context mContext;

	private ImageView mAppImg;
	private TextView mAppName;
	private TextView mAppVersion;
	private TextView mAppDescription;
	private TopBarView mTitleLayoutView;

	private LinearLayout mLayoutClick;
	private TextView mTvState;
	private ImageView mImgProgress;

	/**
	 * Holds -1 when the intent has no "id" extra, and initData then skips the fetch.
	 */
	private int mId; // app id
	/**
	 * Stays null until the background fetch in initData completes; it is written on the worker
	 * thread and read on the main thread after MSG_INIT_DATA arrives.
	 */
	private DownloadModel mOneApk = null;

	private LinearLayout mImageLayout;
	private ImageView mOneImgView;

	private RelativeLayout mNonetworkLayout;

	private final int MSG_SHOW_PBAR = 1;
	private final int MSG_INIT_DATA = 2;
	/**
	 * Bound to the main looper, so setData and the progress image change run on the UI thread even
	 * when the message is sent from the fetch thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_SHOW_PBAR:
				// Posting to the same handler delays showing the spinner until the next pass of
				// the main loop rather than doing it inside this dispatch.
				post(new Runnable() {

					@Override
					public void run() {
						mImgProgress.setVisibility(View.VISIBLE);
					}
				});

				break;

			case MSG_INIT_DATA:
				setData();
				break;

			}
		};
	};

	private DownloadController mDownloadController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.market_app_details);
		mContext = this;
		// The "id" and "descPic" extras are read before any view work; mPicUrl is later stored
		// with the applied theme record.
		mId = getIntent().getIntExtra("id", -1);
		mPicUrl = getIntent().getStringExtra("descPic");
		initTitle();
		// initView must come before initData, because initData immediately toggles
		// mNonetworkLayout, which initView looks up.
		initView();
		// The controller is obtained before initData, so it is already set by the time the fetched
		// data leads to handleDownload.
		mDownloadController = DownloadController.getInstance(mContext);
		initData();
	};

	@Override
	protected void onResume() {
		// Re-reads the package state each time the page returns, so the label changes, for example
		// after the user has installed the package from the system installer.
		initDownloadState();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Detach this page from a download that keeps running after it closes.
		if (mOneApk != null && mDownloadController != null) {
			DownloadController.WorkingThread workingThread = mDownloadController
					.isDownloading(mOneApk.packageName);
			if (workingThread != null) {
				workingThread.setProgressListener(newIdleProgressListener());
			}
		}
		super.onDestroy();
	}

	/**
	 * Returns a listener that ignores every callback. Because it is created in a static method, it
	 * holds no reference to this activity.
	 */
	private static MyProgressListener newIdleProgressListener() {
		return new MyProgressListener() {

			@Override
			public void onProgressChange(int state, int process) {
			}
		};
	}

	/**
	 * init data and show it
	 */
	private void initData() {

		if (HttpUtilities.isNetworkConnected(this)) {
			mNonetworkLayout.setVisibility(View.GONE);
			// With the default id of -1 nothing is fetched, and the page keeps its empty views.
			if (mId != -1) {
				new Thread(new Runnable() {
					public void run() {
						// The network fetch runs off the UI thread; the result is handed back
						// through MSG_INIT_DATA rather than touching views here.
						mOneApk = MarketUtils.getThemeDetails(ThemeDetailsNew.this, mId);
						mOneApk.appId = mId;
						mHandler.sendEmptyMessage(MSG_INIT_DATA);
					};
				}).start();
			}
		} else {
			mNonetworkLayout.setVisibility(View.VISIBLE);
		}
	}

	private void handleDownload() {
		// A click pauses the download if one is running for this package. Otherwise it computes
		// the current state and lets answerClickByState act on it.
		mLayoutClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String packageName = mOneApk.packageName;
				DownloadController controller = mDownloadController;
				DownloadController.WorkingThread workingThread = controller
						.isDownloading(packageName);
				if (workingThread == null) {
					int state = DownloadUtils.getApkState(mContext,
							mOneApk.packageName, mOneApk.name,
							mOneApk.filesize);
					answerClickByState(mContext, mOneApk, state);
				} else {
					controller.pauseDownloadThread(packageName);
				}
			}
		});
		String packageName = mOneApk.packageName;
		DownloadController controller = mDownloadController;
		DownloadController.WorkingThread workingThread = controller
				.isDownloading(packageName);
		// A download started earlier can still be running when this page is reopened, so the
		// spinner is shown again and a new listener replaces the old one to report into these
		// views.
		if (workingThread != null) {
			mHandler.sendEmptyMessage(MSG_SHOW_PBAR);
			workingThread.setProgressListener(new MyProgressListener() {

				@Override
				public void onProgressChange(int state, int process) {
					// State 1 shows the percentage, e.g. process 42 becomes "(42%)". State 11
					// hides the spinner and recomputes the label. Any other state shows the resume
					// label.
					if (state == 1) {
						String bfb = "(" + process + "%)";
						mTvState.setText(bfb);
					}else if (state == 11) {
						mImgProgress.setVisibility(View.GONE);
						initDownloadState();
					} else {
						mTvState.setText("继续下载");
						mImgProgress.setVisibility(View.GONE);
					}
				}
			});
		} else {
			initDownloadState();
		}
	}

	private void initDownloadState() {
		if (mOneApk == null) {
			return;
		}
		// If the current theme lookup throws, themePkgName stays null, and equalsIgnoreCase(null)
		// returns false, so state 12 then shows the apply label instead of the in-use label.
		String themePkgName = null;
		// get current themePkgName.
		try {
			ThemeManager themeManager = ThemeManager.getInstance(this);
			themePkgName = themeManager.getCurrentThemePlugin().getPkgInfo().packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			int state = DownloadUtils.getApkState(mContext,mOneApk.packageName,mOneApk.name,mOneApk.filesize);
			// The label is chosen only from the state: 12 gives in use or apply, 11 install, 13
			// update, and anything else download. Only states 12 and 11 hide the spinner.
			if (state == 12) {
				if (mOneApk.packageName.equalsIgnoreCase(themePkgName)) {
					mTvState.setText("正在使用");
				} else
					mTvState.setText("应用皮肤");
				mImgProgress.setVisibility(View.GONE);
			} else if (state == 11) {
				mTvState.setText("安装");
				mImgProgress.setVisibility(View.GONE);
			} else if (state == 13) {
				mTvState.setText("更新");
			} else
				mTvState.setText("下载");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * answer to click by different state.
	 */
	private void answerClickByState(Context context, DownloadModel model,
			int state) {

		String themePkgName = null;
		// get current themePkgName.
		try {
			ThemeManager themeManager = ThemeManager.getInstance(this);
			themePkgName = themeManager.getCurrentThemePlugin().getPkgInfo().packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// For state 12, the current theme opens its launch intent if the package has one. Any
		// other theme is first recorded in local preferences, then applied through ThemeWallUtils.
		if (state == 12) {
			if (model.packageName.equalsIgnoreCase(themePkgName)) {
				Intent intent = context.getPackageManager()
						.getLaunchIntentForPackage(model.packageName);
				if (intent != null) {
					context.startActivity(intent);
				}
			} else {
				LocalSharedPreference localSharedPreference = new LocalSharedPreference(context);
				// The record has the form "(appId,packageName,picUrl)". For example, id 7 and
				// package a.b with URL u give "(7,a.b,u)".
				String jsonString = "(" + model.appId + "," + model.packageName
						+ "," + mPicUrl + ")";
				localSharedPreference.addToLocalThemeJson(jsonString);
				ThemeWallUtils.setTheme(context,
						MarketConstant.ACTION_THEME_CHANGED, 3, model.packageName);
			}
		} else if (state == 11
				|| state == 13) {
			// States 11 and 13 both hand the file at the generated save path to the system package
			// installer through an ACTION_VIEW intent with the package-archive MIME type.
			String path = DownloadUtils.generateSavePath(context,
					model.name);
			File apkfile = new File(path);
			Intent sp = new Intent(Intent.ACTION_VIEW);
			sp.setDataAndType(Uri.fromFile(apkfile),
					"application/vnd.android.package-archive");
			context.startActivity(sp);

		} else if (state == 2) {

			// Download state 2 checks storage first and then connectivity, stopping with a toast
			// at the first failure.
			if (!DownloadUtils.hasSdcard(context)) { // check sdcard
				RuyiToast.show(context, R.string.no_sdcard_app);
				return;
			}
			if (!HttpUtilities.isNetworkConnected(context)) {
				RuyiToast.show(context, R.string.no_network);
				return;
			}
			// On Wi-Fi the download starts at once. On other networks the user must confirm it in
			// a dialog first.
			if (HttpUtilities.isNetworkWifi(context)) {
				startThreadForDownload(context, model);
				mTvState.setText(R.string.prepare);
			} else {
				confirmDialog(context, model);
			}

		}
	}

	private void confirmDialog(final Context context, final DownloadModel oneApk) {
		CommonConfirmDialog confirmDialog = new CommonConfirmDialog(context);
		confirmDialog.setTitleTip(R.string.appDownload);
		confirmDialog.setContent(R.string.download_sim_message);
		confirmDialog.setBtnStr(R.string.confirmDownload);
		confirmDialog.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

			@Override
			public void onConfirm() {
				startThreadForDownload(context, oneApk);
			}
		});
		confirmDialog.display();
	}

	/**
	 * 
	 * start to download.
	 */
	private void startThreadForDownload(final Context context, final DownloadModel oneModel) {
		// The click count is uploaded on its own thread so the network call does not block the UI
		// before the download is queued.
		new Thread(new Runnable() {

			@Override
			public void run() {
				MarketUtils.uploadClick(context, AccountAPI.TYPE_APP, oneModel.appId);// Statistics
																			// download
																			// times.
			}
		}).start();
		mImgProgress.setVisibility(View.VISIBLE);
		mDownloadController.addDownloadThread(oneModel,
				new MyProgressListener() {

					private String bfb;

					@Override
					public void onProgressChange(int state, int process) {
						// Reacts the same way as the listener in handleDownload: state 11
						// refreshes the label through initDownloadState, state 1 shows the
						// percentage, and other states show the resume label.
						if (state == 11) {
							mImgProgress.setVisibility(View.GONE);
							initDownloadState();
						} else if (state == 1) {
							bfb = "(" + process + "%)";
							mTvState.setText(bfb);
						} else {
							mTvState.setText("继续下载");
							mImgProgress.setVisibility(View.GONE);
						}

					}
				});
	}

	/**
	 * convert file size to readable text.
	 */
	private String convertFileSize(long size) {
		int unitSize;
		String unit;
		// Picks the largest unit the size reaches. Sizes below 1024, including zero and negative
		// values, are printed as whole bytes.
		if (size >= 1048576L) {
			unitSize = 1048576;
			unit = "MB";
		} else if (size >= 1024L) {
			unitSize = 1024;
			unit = "KB";
		} else {
			unit = "Bytes";
			unitSize = 1;
		}
		if (unitSize == 1) {
			return size + " " + unit;
		}
		long divisor = unitSize;
		// two decimal places, zero-padded
		long fraction = size % divisor * 100L / divisor;
		// Pads to two digits: 1126 bytes leave a remainder of 102, and 10200/1024 gives 9, so the
		// result is "1.09 KB".
		String fractionText = (fraction < 10 ? "0" : "") + fraction;
		String decimals = fractionText.isEmpty() ? ".0" : fractionText;
		return size / divisor + "." + decimals + " " + unit;
	}

	/**
	 * Set from the intent's "descPic" extra in onCreate.
	 */
	private String mPicUrl = null;

	private void setData() {
		try {
			// loadDrawable returns a cached drawable right away or null. On a later load the
			// callback sets the image, so the default theme bitmap is shown meanwhile.
			Drawable cachedImage = ImageLoader.loadDrawable(mOneApk.icon,
					mAppImg, new ImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								ImageView imageView, String imageUrl) {

							if (imageDrawable != null) {
								imageView.setImageDrawable(imageDrawable);
							}
						}
					});

			if (cachedImage != null) {
				mAppImg.setImageDrawable(cachedImage);
			} else {
				mAppImg.setImageBitmap(StorageUtil.readBitMap(mContext,
						R.drawable.bg_default_theme));
			}
			mAppName.setText(mOneApk.name);
			// Shows the version and the formatted size together when both exist, whichever one
			// exists otherwise, and hides the view when neither does.
			if (mOneApk.version != null && mOneApk.version.length() != 0
					&& mOneApk.filesize != 0) {
				mAppVersion.setText(mOneApk.version
						+ convertFileSize(mOneApk.filesize));
			} else if (mOneApk.version != null && mOneApk.version.length() != 0) {
				mAppVersion.setText(mOneApk.version);
			} else if (mOneApk.filesize != 0) {
				mAppVersion.setText(convertFileSize(mOneApk.filesize));
			} else
				mAppVersion.setVisibility(View.GONE);

			if (mOneApk.description == null || mOneApk.description.length() == 0) {
				mAppDescription.setVisibility(View.GONE);
			} else {
				mAppDescription.setVisibility(View.VISIBLE);
				mAppDescription.setText(mOneApk.description);
			}

			mAppDescription.setText(mOneApk.description);
			if (mOneApk.mPicUrlList != null) {
				// Exactly one picture uses the dedicated centered view. Any other count hides it
				// and inflates one cell per URL into mImageLayout.
				if (mOneApk.mPicUrlList.size() == 1) {
					mOneImgView.setVisibility(View.VISIBLE);
					setOneImgView(mOneApk.mPicUrlList.get(0));
				} else {
					mOneImgView.setVisibility(View.GONE);
					for (int i = 0; i < mOneApk.mPicUrlList.size(); i++) {
						mImageLayout.addView(getImageView(mOneApk.mPicUrlList.get(i)));
					}
				}
			}
			handleDownload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * init view
	 */
	private void initView() {
		mAppImg = (ImageView) findViewById(R.id.appImage);
		// The icon view starts hidden; setData sets its drawable but not its visibility.
		mAppImg.setVisibility(View.GONE);
		mAppName = (TextView) findViewById(R.id.appName);
		mAppVersion = (TextView) findViewById(R.id.appVersion);
		mAppDescription = (TextView) findViewById(R.id.appDescription);
		mLayoutClick = (LinearLayout) findViewById(R.id.lLayout_bottom_click);
		mTvState = (TextView) findViewById(R.id.tv_bottom_app_state);
		mImgProgress = (ImageView) findViewById(R.id.imgv_progress_white);
		mImageLayout = (LinearLayout) findViewById(R.id.imgLinearLayout);
		mOneImgView = (ImageView) findViewById(R.id.oneImgView);
		mNonetworkLayout = (RelativeLayout) findViewById(R.id.nonetworkLayout);
		mNonetworkLayout.setBackgroundResource(R.color.bg_market);
		mNonetworkLayout.setVisibility(View.GONE);
		TextView refresh = (TextView) findViewById(R.id.refreshNetwork);
		TextView checkNetwork = (TextView) findViewById(R.id.checkNetwork);
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries the whole fetch, which also re-checks connectivity and shows or hides
				// the no-network layout.
				initData();
			}
		});

		checkNetwork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starting the Wi-Fi settings screen is wrapped in a try so that a failure to
				// start it only prints a stack trace.
				try {
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setOneImgView(String url) {
		// Uses a 480:800 aspect. For a 720-pixel screen the width is 480 and the height is
		// 480*800/480 = 800.
		int width = (int) (HeightManager.getInstance(this).getScreenWidth() / 1.5);
		int height = width * 800 / 480;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		mOneImgView.setLayoutParams(lp);
		Drawable cachedImage = ImageLoader.loadDrawable(url, mOneImgView,
				new ImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl) {

						if (imageDrawable != null) {
							imageView.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cachedImage != null) {
			mOneImgView.setImageDrawable(cachedImage);
		} else {
			mOneImgView.setImageBitmap(ImageUtil.readBitMap(this,
					R.drawable.bg_default_theme));
		}
	}

	/**
	 * get view by url
	 */
	private View getImageView(String url) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.market_app_one_img, null);

		int width;
		int height;
		// Fewer than three pictures get the wider size; three or more use a third of the screen
		// width less. For 720 pixels that is 288 by 480.
		if (mOneApk.mPicUrlList.size() < 3) {
			width = (int) (HeightManager.getInstance(this).getScreenWidth() / 1.5);
			height = width * 800 / 480;
		} else {
			width = (int) (HeightManager.getInstance(this).getScreenWidth() / 2.5);
			height = width * 800 / 480;
		}

		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(width, height);
		v.setLayoutParams(param);

		ImageView img = (ImageView) v.findViewById(R.id.descImg);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Drawable cachedImage = ImageLoader.loadDrawable(url, img,
				new ImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl) {

						if (imageDrawable != null) {
							imageView.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cachedImage != null) {
			img.setImageDrawable(cachedImage);
		} else {
			img.setImageBitmap(ImageUtil.readBitMap(this,
					R.drawable.bg_default_theme));
		}
		return v;
	}

	private void saveCurrentToCache() {

	}

	/**
	 * 
	 * init top title.
	 */
	private void initTitle() {
		GiftTitleBarView titleBar = (GiftTitleBarView) findViewById(R.id.topBar);
		titleBar.setTitleMidText("主题详情");
		titleBar.setTitleMidTextColor(getResources().getColor(
				R.color.black));
		titleBar.setTitleOperationShow(false);
		titleBar.setTitleBackground(R.color.white, true);
		titleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);

		// Only the back action does anything: it closes this activity. The operation button is
		// hidden and its click is empty.
		titleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {

			}

			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
	}
}
