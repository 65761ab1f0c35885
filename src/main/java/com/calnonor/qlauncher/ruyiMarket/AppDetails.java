/*
 * Shows the details of one market app and drives its download, install, update and launch button.
 * onCreate builds the views and calls initData, which loads the DownloadModel on a worker thread
 * and then posts MSG_INIT_DATA. The main-thread handler then runs setData, which fills the views
 * and finishes by calling handleDownload. handleDownload wires the bottom button and, if a
 * download is already running, attaches a progress listener. The button label always comes from
 * initDownloadState, which reads the package's current state from DownloadUtils. onResume and the
 * finished-download callbacks both refresh the label through that method.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.common.MarketUtils;
import com.calnonor.qlauncher.tool.ImageUtil;

import java.io.File;
import java.util.Locale;

/**
 * 类描述 : 应用详情
 */
public class AppDetails extends BaseActivity {
    private Context mContext;
    private String TAG = "AppDetails";
    private ImageView mAppImg;
    private TextView mAppName;
    private TextView mAppVersion;
    private TextView mAppDescription;
    private LinearLayout mImageLayout;
    private ImageView mOneImgView;
    private LinearLayout mLayoutClick;
    private TextView mTvState;
    private ImageView mImgProgress;
    /**
     * Stays null until the worker thread in initData stores the fetched model; initDownloadState
     * and onDestroy check for null, and the other readers run only after setData.
     */
    private DownloadModel mOneApk = null;
    private final int MSG_SHOW_PBAR = 1;
    private final int MSG_INIT_DATA = 2;
    private RelativeLayout mNonetworkLayout;
    private DownloadController mDownloadController;
    /**
     * A listener that ignores every progress event; onDestroy installs it on a running download so
     * that later progress calls no longer reach this activity's views.
     */
    private static final MyProgressListener IDLE_LISTENER = new MyProgressListener() {
        @Override
        public void onProgressChange(int state, int percentStr) {
        }
    };

    /**
     * Bound to the main looper so the worker threads in initData can hand control back to the UI
     * thread through messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_PBAR:
                    // Posts a runnable back onto this same handler, so the progress image is shown
                    // on a later turn of the main loop rather than inside this dispatch.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            mImgProgress.setVisibility(View.VISIBLE);
                        }
                    });

                    break;
                case MSG_INIT_DATA:
					// Runs on the main thread after the worker thread in initData has stored
					// mOneApk, so views are filled from the fetched model.
					setData();

                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置自定义布局
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.market_app_details);
        mContext = this;
        initTitle();
        initView();
        // The controller must be set before initData, because the chain initData, setData,
        // handleDownload looks up running downloads through it.
        mDownloadController = DownloadController.getInstance(mContext);
        initData();
    }

    @Override
    protected void onResume() {
        // Refreshes the button label, for example after returning from the package installer; it
        // returns at once while the details are still loading.
        initDownloadState();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mOneApk != null) {
            // A non-null result means a download for this package is still running and outlives
            // the activity, so only its listener is replaced.
            DownloadController.WorkingThread workingthread = mDownloadController.isDownloading(mOneApk.packageName);
            if (workingthread != null) {
                workingthread.setProgressListener(IDLE_LISTENER);
            }
        }
        super.onDestroy();
    }

    /**
     * Chooses the lookup key from the intent: a non-default "id" extra wins, otherwise a non-empty
     * "packageName" extra is used. If neither is present, nothing is loaded and the screen stays
     * empty. Without a network, only the no-network layout is shown; its refresh button calls this
     * method again.
     */
    private void initData() {
        boolean isHasConnect = false;
        isHasConnect = HttpUtilities.isNetworkConnected(this);
        if (isHasConnect) {
            mNonetworkLayout.setVisibility(View.GONE);
            final int apkId = getIntent().getIntExtra("id", -1);
            if (apkId != -1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mOneApk = MarketUtils.getAppDetails(AppDetails.this, apkId);
                        mHandler.sendEmptyMessage(MSG_INIT_DATA);
                    }
                }).start();
            } else {
                final String packageName = getIntent().getStringExtra("packageName");
                if (packageName != null && packageName.length() != 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mOneApk = MarketUtils.getAppDetailsByPn(AppDetails.this, packageName);
                            mHandler.sendEmptyMessage(MSG_INIT_DATA);
                        }
                    }).start();
                }
            }
        } else {
            mNonetworkLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each click checks for a running download first. A running download is paused; otherwise the
     * current package state decides the action. The second half reattaches progress reporting when
     * a download for this package is already in progress, for example one started by an earlier
     * instance of this screen.
     */
    private void handleDownload() {
        mLayoutClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String pn = mOneApk.packageName;
                DownloadController.WorkingThread workthread = mDownloadController.isDownloading(pn);
                if (workthread == null) {
                    int state = DownloadUtils.getApkState(mContext, mOneApk.packageName, mOneApk.name,
                            mOneApk.filesize);
                    answerClickByState(mContext, mOneApk, state);
                } else {
                    mDownloadController.pauseDownloadThread(pn);
                }
            }
        });

        String pn = mOneApk.packageName;
        DownloadController.WorkingThread workingthread = mDownloadController.isDownloading(pn);
        if (workingthread != null) {
            mHandler.sendEmptyMessage(MSG_SHOW_PBAR);
            // State 1 shows the percentage, for example "(42%)". State 11 hides the progress image
            // and recomputes the label. Any other state is treated as a stop, shows the resume
            // label and hides the progress image.
            workingthread.setProgressListener(new MyProgressListener() {

                @Override
                public void onProgressChange(int state, int percentStr) {
                    if (state == 1) {// 下载中
                        String temp = "(" + percentStr + "%)";
                        mTvState.setText(temp);
                    } else if (state == 11) {// 下载完成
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

    /**
     * Maps the package state to a label: 12 shows the open label, 11 the install label, 13 the
     * update label, and any other value the download label. Only 12 and 11 also hide the progress
     * image. Exceptions are printed and leave the label unchanged.
     */
    private void initDownloadState() {
        if (mOneApk == null) {
            return;
        }
        try {
            int state = DownloadUtils.getApkState(mContext, mOneApk.packageName, mOneApk.name, mOneApk.filesize);
            if (state == 12) {// 已经安装
                mTvState.setText("打开");
                mImgProgress.setVisibility(View.GONE);
            } else if (state == 11) {// 未安装
                mTvState.setText("安装");
                mImgProgress.setVisibility(View.GONE);
            } else if (state == 13) {// 更新
                mTvState.setText("更新");
            } else {
                mTvState.setText("下载");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts on the state from DownloadUtils.getApkState. State 12 launches the app if it has a
     * launch intent. State 11 or 13 opens the downloaded file with the package installer. State 2
     * starts a download after checking for storage and network. Any other state does nothing.
     */
    private void answerClickByState(Context context, DownloadModel app, int state) {
        if (state == 12) {// 已经安装
            PackageManager pkm = context.getPackageManager();
            Intent mainIntent = pkm.getLaunchIntentForPackage(app.packageName);
            if (mainIntent != null) {
                context.startActivity(mainIntent);
            }
        } else if (state == 11 || state == 13) {// 未安装或更新
            // The APK path is rebuilt from the app name, so it must match the path that
            // DownloadUtils used when saving the download.
            File file = new File(DownloadUtils.generateSavePath(context, app.name));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else if (state == 2) {
            // 判断是否有SD卡
            if (!DownloadUtils.hasSdcard(context)) {
                RuyiToast.show(context, R.string.no_sdcard_app);
                return;
            }
            // 未下载
            boolean isHasConnect = HttpUtilities.isNetworkConnected(context);
            // 没网络
            if (!isHasConnect) {
                RuyiToast.show(context, R.string.no_network);
                return;
            }
            // On Wi-Fi the download starts at once; on any other connection the user must first
            // confirm in a dialog.
            boolean isWifi = HttpUtilities.isNetworkWifi(context);
            if (isWifi) {
                startThreadForDownload(context, app);
                mTvState.setText(R.string.prepare);
            } else {
                confirmDialog(context, app);

            }
        }
    }

    /**
     * The download begins only when the user confirms; dismissing the dialog leaves the state and
     * label untouched.
     */
    private void confirmDialog(final Context context, final DownloadModel oneApk) {
        CommonConfirmDialog dialog = new CommonConfirmDialog(context);
        dialog.setTitleTip(R.string.appDownload);
        dialog.setContent(R.string.download_sim_message);
        dialog.setBtnStr(R.string.confirmDownload);
        dialog.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                startThreadForDownload(context, oneApk);
            }
        });
        dialog.display();
    }

    /**
     * The click report runs on its own thread so the network call stays off the UI thread. The
     * download itself is queued right away with a listener that updates this screen.
     */
    private void startThreadForDownload(final Context context, final DownloadModel oneModel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MarketUtils.uploadClick(context, AccountAPI.TYPE_APP, oneModel.appId);
            }
        }).start();
        mImgProgress.setVisibility(View.VISIBLE);
        mDownloadController.addDownloadThread(oneModel, new MyProgressListener() {

            @Override
            public void onProgressChange(int state, int percentStr) {
                // State 11 re-reads the package state, so the label becomes the install label
                // instead of a percentage. Any state other than 1 or 11 shows the resume label.
                if (state == 11) {// 下载完成
                    mImgProgress.setVisibility(View.GONE);
                    initDownloadState();
                } else if (state == 1) {// 下载中
                    String temp = "(" + percentStr + "%)";
                    mTvState.setText(temp);
                } else {
                    mTvState.setText("继续下载");
                    mImgProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Truncates to two decimals instead of rounding. For example, 1572864 gives 1572864 / 1048576
     * = 1, and 524288 * 100 / 1048576 = 50, so the text is "1.50 MB". Likewise 1536 gives "1.50
     * KB", and 900 gives "900 Bytes".
     */
    private String convertFileSize(long fileSize) {
        long kb = 1024;
        long mb = kb * 1024;

        if (fileSize >= mb) {
            return "" + fileSize / mb + "." + String.format(Locale.US, "%02d", fileSize % mb * 100 / mb) + " MB";
        } else if (fileSize >= kb) {
            return "" + fileSize / kb + "." + String.format(Locale.US, "%02d", fileSize % kb * 100 / kb) + " KB";
        } else {
            return "" + fileSize + " Bytes";
        }
    }

    private void setData() {
        try {
            // A non-null return is shown at once; otherwise the default picture is set, and the
            // callback later replaces it with any non-null drawable it receives.
            Drawable d = ImageLoader.loadDrawable(mOneApk.icon, mAppImg, new ImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
                    if (imageDrawable != null) {
                        imageView.setImageDrawable(imageDrawable);
                    }
                }
            });
            if (d != null) {
                mAppImg.setImageDrawable(d);
            } else {
                mAppImg.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.bg_default_theme));
            }
            mAppName.setText(mOneApk.name);
            // The version is shown only when it is longer than one character, and the size only
            // when it is non-zero. The view is hidden when neither is usable, for example "2.1
            // 3.40 MB", "2.1", "3.40 MB" or nothing.
            if (mOneApk.version != null && mOneApk.version.length() > 1 && mOneApk.filesize != 0) {
                mAppVersion.setText(mOneApk.version + "   " + convertFileSize(mOneApk.filesize));
            } else if (mOneApk.version != null && mOneApk.version.length() > 1) {
                mAppVersion.setText(mOneApk.version);
            } else if (mOneApk.filesize != 0) {
                mAppVersion.setText(convertFileSize(mOneApk.filesize));
            } else {
                mAppVersion.setVisibility(View.GONE);
            }
            if (mOneApk.description == null || mOneApk.description.length() == 0) {
                mAppDescription.setVisibility(View.GONE);
            } else {
                mAppDescription.setVisibility(View.VISIBLE);
                mAppDescription.setText(mOneApk.description);
            }

            View descimg;
            if (mOneApk.mPicUrlList != null) {
                // A single screenshot uses the dedicated centered view. Two or more each get an
                // inflated view in the image layout, and an empty list adds nothing.
                if (mOneApk.mPicUrlList.size() == 1) {
                    mOneImgView.setVisibility(View.VISIBLE);
                    String url = mOneApk.mPicUrlList.get(0);
                    setOneImgView(url);
                } else {
                    mOneImgView.setVisibility(View.GONE);
                    for (int i = 0; i < mOneApk.mPicUrlList.size(); i++) {
                        String url = mOneApk.mPicUrlList.get(i);
                        descimg = getImageView(url);
                        mImageLayout.addView(descimg);
                    }
                }
            }
            // Called last so that the button is wired only after mOneApk is known to be filled; an
            // exception above skips it.
            handleDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        mAppImg = (ImageView) findViewById(R.id.appImage);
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
        TextView refreshNetwork = (TextView) findViewById(R.id.refreshNetwork);
        TextView checkNetwork = (TextView) findViewById(R.id.checkNetwork);
        refreshNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        checkNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the system Wi-Fi settings; the catch keeps the screen alive if no
                    // activity handles that intent.
                    Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sizes the image to two-thirds of the screen width with a 480:800 aspect ratio. For example,
     * a 1080-pixel screen gives 720 by 720 * 800 / 480 = 1200.
     */
    private void setOneImgView(String url) {
        int layoutWidth = (int) (HeightManager.getInstance(this).getScreenWidth() / 1.5);
        int layoutHegit = layoutWidth * 800 / 480;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(layoutWidth, layoutHegit);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        mOneImgView.setLayoutParams(param);
        Drawable d = ImageLoader.loadDrawable(url, mOneImgView, new ImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
                if (imageDrawable != null) {
                    imageView.setImageDrawable(imageDrawable);
                }
            }
        });
        if (d != null) {
            mOneImgView.setImageDrawable(d);
        } else {
            mOneImgView.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.bg_default_theme));
        }
    }

    /**
     * Fewer than three screenshots use two-fifths wider tiles (width / 1.5) than three or more
     * (width / 2.5). For example, on a 1080-pixel screen a tile is 720 by 1200 or 432 by 720, and
     * the image is center-cropped into it.
     */
    private View getImageView(String url) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.market_app_one_img, null);
        int layoutWidth, layoutHegit;
        if (mOneApk.mPicUrlList.size() < 3) {
            layoutWidth = (int) (HeightManager.getInstance(this).getScreenWidth() / 1.5);
            layoutHegit = layoutWidth * 800 / 480;
        } else {
            layoutWidth = (int) (HeightManager.getInstance(this).getScreenWidth() / 2.5);
            layoutHegit = layoutWidth * 800 / 480;
        }
        layout.setLayoutParams(new ViewGroup.LayoutParams(layoutWidth, layoutHegit));
        ImageView descImg = (ImageView) layout.findViewById(R.id.descImg);
        descImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Drawable d = ImageLoader.loadDrawable(url, descImg, new ImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
                if (imageDrawable != null) {
                    imageView.setImageDrawable(imageDrawable);
                }
            }
        });
        if (d != null) {
            descImg.setImageDrawable(d);
        } else {
            descImg.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.default_theme_pic));
        }

        return layout;
    }

    private void initTitle() {
        GiftTitleBarView topBar = (GiftTitleBarView) findViewById(R.id.topBar);
        topBar.setTitleMidText("应用详情");
        topBar.setTitleMidTextColor(getResources().getColor(R.color.black));
        topBar.setTitleOperationShow(false);
        topBar.setTitleBackground(R.color.white, true);
        topBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        // The back arrow closes this screen; the operation button is hidden, so its callback does
        // nothing.
        topBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleBackClickListener() {
                finish();
            }

            @Override
            public void onTitleOperationClickListener() {

            }
        });
    }

}
