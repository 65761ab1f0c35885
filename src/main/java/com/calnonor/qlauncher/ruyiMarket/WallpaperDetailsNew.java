/*
 * Detail screen for one wallpaper: it shows a large preview and a bottom button that downloads the
 * image, pauses a running download, or applies the saved file as the wallpaper. It opens in one of
 * two ways. With EXTRA_DOWNLOAD_PATH set, it previews that local file at once; otherwise initData
 * fetches the model by the "id" extra on a worker thread and hands it to the main-looper handler,
 * whose setData fills the views and derives the save path and download key. initDownloadState and
 * handleDownload read mDownloadSavePath, so they run only after it is set. The download controller
 * tracks the job by mFakePackageName, the same key used to pause it and to detach in onDestroy.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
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
import com.calnonor.qlauncher.ruyiMarket.bean.WallpaperModel;
import com.calnonor.qlauncher.ruyiMarket.common.MarketConstant;
import com.calnonor.qlauncher.ruyiMarket.common.MarketUtils;
import com.calnonor.qlauncher.tool.ImageUtil;

import java.io.File;

public class WallpaperDetailsNew extends BaseActivity {
    private String TAG = "WallpaperDetailsNew";

    // 传入本地图片保存路径的Intent参数名
    public static String EXTRA_DOWNLOAD_PATH = "extra_downloadpath";
    private Context mContext;
    private WallpaperModel mOnePaper = null;
    private ImageView mAppImg, mImgProgress, mOneImgView;
    private TextView mAppName, mAppVersion, mAppDescription, mTvState;
    private LinearLayout mLayoutClick, mImageLayout;
    private DownloadController mDownloadController;
    /**
     * mImageOriginalName is the last path segment of url_big, and mFakePackageName is that name
     * without its extension, used as the unique download key. mDownloadSavePath is where the file
     * is, or will be, saved.
     */
    private String mDownloadSavePath, mImageOriginalName, mFakePackageName;
    // 图片文件对象
    private File mImageFile;
    // 如果没网络默认显示的布局
    private RelativeLayout mNonetworkLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar comes from the layout's GiftTitleBarView, so the window title is removed
        // before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.market_app_details);
        mContext = this;
        initTitle();
        initView();
        mDownloadController = DownloadController.getInstance(mContext);
        // A non-empty path selects local-preview mode. The text views are hidden and mOnePaper
        // stays null, so the button can apply an existing file but shows the missing-file toast
        // instead of downloading.
        if(getIntent().getStringExtra(EXTRA_DOWNLOAD_PATH) != null && getIntent().getStringExtra(EXTRA_DOWNLOAD_PATH).length() != 0){
            mDownloadSavePath = getIntent().getStringExtra(EXTRA_DOWNLOAD_PATH);
            mAppImg.setVisibility(View.GONE);
            mAppName.setVisibility(View.GONE);
            mAppVersion.setVisibility(View.GONE);
            mAppDescription.setVisibility(View.GONE);
            mOneImgView.setVisibility(View.VISIBLE);
            setOneImgView(mDownloadSavePath);
            initDownloadState();
            handleDownload();
        }else{
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detach this page from a download that keeps running after it closes.
        DownloadController.WorkingThread thread = mDownloadController.isDownloading(mFakePackageName);
        if (thread != null) {
            thread.setProgressListener(null);
        }
        super.onDestroy();
    }

    private void initData() {
        if (HttpUtilities.isNetworkConnected(this)) {
            mNonetworkLayout.setVisibility(View.GONE);
            // Without an "id" extra, nothing is loaded and the page stays empty.
            final int id = getIntent().getIntExtra("id", -1);
            if (id != -1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The network fetch runs off the main thread; the result is used only
                        // after MSG_INIT_DATA reaches the main-looper handler.
                        mOnePaper = MarketUtils.getWallpaperDetails(WallpaperDetailsNew.this, id);
                        mHandler.sendEmptyMessage(MSG_INIT_DATA);
                    }
                }).start();
            }
        } else {
            // The refresh button in this layout calls initData again.
            mNonetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置底部按钮点击：暂停下载、设为壁纸或开始下载
     */
    private void handleDownload() {
        mLayoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 当前应用是否正在下载
                    if( mDownloadController.isDownloading(mFakePackageName) != null){
                        // A tap while the key is downloading only pauses the download.
                        mDownloadController.pauseDownloadThread(mFakePackageName);
                        return ;
                    }
                    // The file on disk decides the action: if it exists it is applied as the
                    // wallpaper, otherwise a download starts after the checks below.
                    mImageFile = new File(mDownloadSavePath);
                    if (mImageFile != null && mImageFile.exists()) {
                        setWallPaper();
                    }else{
                        if (mOnePaper == null) {
                            RuyiToast.show(mContext, "图片文件不存在");
                            return;
                        }
                        // The checks run in order (model, storage, network), and each failure
                        // shows a toast and stops the tap.
                        if (!DownloadUtils.hasSdcard(mContext)) {
                            RuyiToast.show(mContext, R.string.no_sdcard_app);
                            return;
                        }
                        if (!HttpUtilities.isNetworkConnected(mContext)) {
                            RuyiToast.show(mContext, R.string.no_network);
                            return;
                        }
                        DownloadModel model = new DownloadModel();
                        model.filesize = mOnePaper.size;
                        model.url = mOnePaper.url;
                        model.name = mOnePaper.name;
                        // 虚假的包名[保证唯一]
                        model.packageName = mFakePackageName;
                        // 初始化几个特殊的值
                        model.icon = "theme";
                        model.type = 2;
                        model.id = mOnePaper.id;
                        // The download target is the same path that initDownloadState checks, so a
                        // finished download switches the button to apply mode.
                        model.filepath = mDownloadSavePath;

                        // 网络状态非wifi提示用户
                        if (HttpUtilities.isNetworkWifi(mContext)) {
                            // On wifi the download starts at once; any other connection asks first
                            // through confirmDialog.
                            startThreadForDownload(mContext, model);
                            mTvState.setText(R.string.prepare);
                        } else {
                            confirmDialog(mContext, model);
                        }
                    }
                } catch (Exception e) {
                    // Any exception during the tap is logged, and the tap has no further effect.
                    e.printStackTrace();
                }
            }
        });
    }
    private void initDownloadState() {
        mImageFile = new File(mDownloadSavePath);
        if (mImageFile != null && mImageFile.exists()) {
            // This is also called when a download completes, so the label follows whether the file
            // now exists.
            mTvState.setText("设为壁纸");
        } else {
            mTvState.setText("点击下载");
        }
    }
    /**
     * 非wifi网络提醒框
     * 
     * @param context
     * @param oneApk
     */
    private void confirmDialog(final Context context, final DownloadModel oneApk) {
        // 显示确认框
        final CommonConfirmDialog confirmDialog = new CommonConfirmDialog(context);
        confirmDialog.setTitleTip(R.string.appDownload);
        confirmDialog.setContent(R.string.download_sim_message);
        confirmDialog.setBtnStr(R.string.confirmDownload);
        // 选择确定
        confirmDialog.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming starts the same download as the wifi branch, but the label is not set
                // to prepare here; it stays until the listener updates it.
                startThreadForDownload(context, oneApk);
            }
        });
        // 确认框
        confirmDialog.display();
    }

    /**
     * 挂载下载队列
     * 
     * @param context
     * @param oneModel
     */
    private void startThreadForDownload(final Context context, final DownloadModel oneModel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The click is reported on a separate thread, so the network call does not run on
                // the tap.
                MarketUtils.uploadClick(context, AccountAPI.TYPE_PAPER, oneModel.id);
            }
        }).start();
        mImgProgress.setVisibility(View.VISIBLE);
        mDownloadController.addDownloadThread(oneModel, new MyProgressListener() {
            @Override
            public void onProgressChange(int type, final int progress) {
                // 11: 下载完成, 1: 下载中
                if (type == 11) {
                    // 下载完成后刷新
                    Intent intent = new Intent();
                    // Announces the finished download with WallpaperMainActivity.ACTION_RELOAD
                    // before this page switches to apply mode.
                    intent.setAction(WallpaperMainActivity.ACTION_RELOAD);
                    sendBroadcast(intent);

                    mImgProgress.setVisibility(View.GONE);
                    initDownloadState();
                } else if (type == 1) {
                    // A progress of 42 shows as "(42%)".
                    String str = "(" + progress + "%" + ")";
                    mTvState.setText(str);
                } else {
                    // Any type other than 11 or 1 shows the resume label and hides the spinner.
                    mTvState.setText("继续下载");
                    mImgProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @return
     */
    private String convertFileSize(long fileS) {// 转换文件大小
        String fileSizeString = "";
        long divisor = 1;
        String unit = null;
        // Sizes of at least 1 MB use MB, sizes of at least 1 KB use KB, and anything smaller uses
        // bytes, so 500 gives "500 Bytes".
        if (fileS >= 1024 * 1024) {
            unit = "MB";
            divisor = 1024 * 1024;
        } else if (fileS >= 1024) {
            unit = "KB";
            divisor = 1024;
        } else {
            unit = "Bytes";
        }
        if (divisor == 1) {
            fileSizeString = fileS + " " + unit;
        } else {
            long integerPart = fileS / divisor;
            // The fraction is truncated to hundredths and zero-padded: 1075 bytes gives 1 and 4,
            // shown as "1.04 KB", and 1572864 gives "1.50 MB".
            long hundredths = ((fileS % divisor) * 100) / divisor;
            String decimalPart = (hundredths < 10 ? "0" : "") + hundredths;
            if (decimalPart == "") {
                decimalPart = ".0";
            }
            fileSizeString = integerPart + "." + decimalPart + " " + unit;

        }
        return fileSizeString;
    }

    private void setData() {
        try {
            mAppImg.setVisibility(View.GONE);
            mAppName.setText(mOnePaper.name);
            // A size of 0 hides the size line.
            if (mOnePaper.size != 0) {
                mAppVersion.setText(convertFileSize(mOnePaper.size));
            } else {
                mAppVersion.setVisibility(View.GONE);
            }
            if (mOnePaper.description == null || mOnePaper.description.length() == 0) {
                mAppDescription.setVisibility(View.GONE);
            } else {
                mAppDescription.setVisibility(View.VISIBLE);
                mAppDescription.setText(mOnePaper.description);
            }
            mOneImgView.setVisibility(View.VISIBLE);
            setOneImgView(mOnePaper.url_big);
            
            // For a url_big ending in ".../sky.jpg", this yields "sky.jpg" and the key "sky". A
            // last segment without a dot makes substring throw; the catch logs it, and the button
            // gets no click handler.
            mImageOriginalName = mOnePaper.url_big.substring(mOnePaper.url_big.lastIndexOf("/")+1);
            mFakePackageName = mImageOriginalName.substring(0, mImageOriginalName.lastIndexOf("."));
            // The save path and key are set before initDownloadState and handleDownload, which
            // both read them.
            mDownloadSavePath = DownloadUtils.generateWallpaperSavePath(this,mImageOriginalName);
            initDownloadState();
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
        // Hidden until initData finds no connection.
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
                    // Opens the system wifi settings; a failure to start them is only logged.
                    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setOneImgView(String url) {
        // The preview is two thirds of the screen width with a 480:800 ratio, so a 1080 px screen
        // gives 720x1200.
        int w = (int) (HeightManager.getInstance(this).getScreenWidth() / 1.5);
        int h = w * 800 / 480;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mOneImgView.setLayoutParams(layoutParams);
        Drawable cacheImage = ImageLoader.loadDrawable(url, mOneImgView, new ImageLoader.ImageCallback() {
            public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
                if (imageDrawable != null) {
                    imageView.setImageDrawable(imageDrawable);
                }
            }
        });
        // With no cached drawable, the default theme picture shows until the loader callback
        // replaces it.
        if (cacheImage != null) {
            mOneImgView.setImageDrawable(cacheImage);
        }else{
            mOneImgView.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.bg_default_theme));
        }
    }

    private void initTitle() {
        GiftTitleBarView title = (GiftTitleBarView) findViewById(R.id.topBar);
        title.setTitleMidText("壁纸详情");
        title.setTitleMidTextColor(getResources().getColor(R.color.black));
        title.setTitleOperationShow(false);
        title.setTitleBackground(R.color.white,true);
        title.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        title.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleBackClickListener() {
                WallpaperDetailsNew.this.finish();
            }

            @Override
            public void onTitleOperationClickListener() {
            }
        });
    }

    private void setWallPaper() {
        // Sends the saved path with MarketConstant.ACTION_WALL_CHANGED; ThemeWallUtils turns any
        // error into a use_fail toast.
        ThemeWallUtils.setWallpaper(this, MarketConstant.ACTION_WALL_CHANGED, mDownloadSavePath);
    }

    private final int MSG_SHOW_PBAR = 1;
    private final int MSG_INIT_DATA = 2;
    /**
     * Bound to the main looper, so setData can touch views after the worker thread sends
     * MSG_INIT_DATA.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_PBAR:
                    // MSG_SHOW_PBAR posts another runnable to this same handler, so the spinner
                    // appears on a later pass of the loop.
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
                default:
                    break;
            }
        }
    };
}
