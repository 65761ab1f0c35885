/*
 * Shows one app's detail page and drives its download, install, update or launch from a single
 * bottom button. onCreate binds the views and reads the app record from the launching Intent's
 * extras into mOneApk. It then either closes the page when there is no record, or wires the button
 * and shows the current state. Progress from the shared DownloadController arrives through
 * MyProgressListener callbacks that rewrite mTvState and show or hide mImgProgress.
 * DownloadUtils.getApkState is queried again on resume, on completion and on each click, so the
 * label follows changes made outside this page.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.MyProgressListener;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.R;

import java.io.File;

/**
 * 应用详情界面
 */
public class MarketAppsDetails extends BaseActivity {
    private Context mContext;
    /**
     * Intent extra key. A nonzero int under it makes initData read the app record from the other
     * extras; zero or a missing extra leaves mOneApk null, so the page closes.
     */
    public static final String DETAILS_IS_AD = "is_ad";
    private TopBarView mTitleLayoutView;
    private String TAG = "MarketAppsDetails";
    private ImageView imgV_app_detail, imgV_appIcon;// 应用预览图
    private TextView tv_appName, tv_app_details, tv_app_size;// 应用名称，应用简介，应用大小

    private TextView mTvState;// 应用状态
    private ImageView mImgProgress;// 应用进度
    private LinearLayout mLayoutClick;// 应用操作布局

    /**
     * The app shown here, or null when the Intent carried no record. The click listener, the
     * progress callbacks and initDownloadState all dereference it.
     */
    private DownloadModel mOneApk = null;
    private int mIsAd;
    private final int MSG_SHOW_PBAR = 1;
    private DownloadController mDownloadController = null;

    /**
     * Ignores msg.what and only makes the progress image visible. The extra post runs that step on
     * a later pass of the main loop rather than inside the current message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            post(new Runnable() {
                @Override
                public void run() {
                    mImgProgress.setVisibility(View.VISIBLE);
                }
            });
        };
    };

    /**
     * Order matters here. initTitle and findViews must run before initData, which writes into the
     * views. The controller must be fetched before handleDownload queries it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.market_app_details);
        mContext = this;
        initTitle();
        findViews();
        mDownloadController = DownloadController.getInstance(mContext);
        initData();
        handleDownload();
    }

    @Override
    protected void onResume() {
        // Recomputes the button label each time the page returns. For example, if getApkState
        // moves from 11 to 12 while the user is in the installer, the label changes from 安装 to 打开.
        initDownloadState();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detach this page from a download that keeps running after it closes.
        if (mOneApk != null) {
            // A thread still registered in the controller may hold a listener that points at this
            // page's views. Clearing it stops its later callbacks from touching a destroyed page.
            DownloadController.WorkingThread thread = mDownloadController.isDownloading(mOneApk.packageName);
            if (thread != null) {
                thread.setProgressListener(null);
            }
        }
        super.onDestroy();
    }

    private void initData() {
        Intent data = getIntent();
        // Defaults to 0 when the extra is missing, which leaves mOneApk null.
        mIsAd = data.getIntExtra(DETAILS_IS_AD, 0);
        String description = data.getStringExtra("description");
        if (mIsAd != 0) {
            // 广告推荐时从 Intent 中获取应用数据
            mOneApk = new DownloadModel();
            mOneApk.name = data.getStringExtra("name");
            mOneApk.packageName = data.getStringExtra("packageName");
            // Size is read as an int and is 0 when absent, which convertFileSize shows as "0
            // Bytes".
            mOneApk.filesize = data.getIntExtra("size", 0);
            mOneApk.icon = data.getStringExtra("icon");
            mOneApk.url = data.getStringExtra("url");
            String image_url = data.getStringExtra("preview");
            // A drawable returned at once is set here. mImgCallback is also handed over, so a
            // drawable delivered later is set on the same view. The preview has no placeholder.
            Drawable drawable = ImageLoader.loadDrawable(image_url, imgV_app_detail, mImgCallback);
            if (drawable != null) {
                imgV_app_detail.setImageDrawable(drawable);
            }
            tv_appName.setText(mOneApk.name);
            // An empty or missing description hides the text view rather than leaving a blank
            // block.
            if (description != null && description.length() > 0) {
                Log.i("description", "description!=null  ");
                tv_app_details.setText(description);
            } else {
                tv_app_details.setVisibility(View.GONE);
            }
            tv_app_size.setText(convertFileSize(mOneApk.filesize));
            drawable = ImageLoader.loadDrawable(mOneApk.icon, imgV_appIcon, mImgCallback);
            if (drawable != null) {
                imgV_appIcon.setImageDrawable(drawable);
            }else{
                // Only the icon gets a fallback image when loadDrawable returns null.
                imgV_appIcon.setImageResource(R.drawable.icon_apk_72);
            }
        }
    }

    private void handleDownload() {
        // With no record there is nothing to act on, so the page closes right away.
        if (mOneApk == null) {
            finish();
        } else {
            mLayoutClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = mOneApk.packageName;
                    // The controller, keyed by package name, decides what a click does. A running
                    // download is paused; otherwise the action is chosen from the current state.
                    DownloadController.WorkingThread thread = mDownloadController.isDownloading(packageName);
                    if (thread == null) {// 当前应用未在下载
                        int apkState = DownloadUtils.getApkState(mContext, mOneApk.packageName, mOneApk.name, mOneApk.filesize);
                        answerClickByState(mContext, mOneApk, apkState);
                    } else {
                        mDownloadController.pauseDownloadThread(packageName);
                    }
                }
            });
            // A download already running for this package, such as one started before this page
            // opened, is given this page's listener so its progress shows here.
            String packageName = mOneApk.packageName;
            DownloadController.WorkingThread thread = mDownloadController.isDownloading(packageName);
            if (thread != null) {
                // Routed through mHandler, which only shows the progress image.
                mHandler.sendEmptyMessage(MSG_SHOW_PBAR);
                thread.setProgressListener(new MyProgressListener() {
                    @Override
                    public void onProgressChange(int state, int progress) {
                        if (state == 1) {// 下载中
                            // For example, progress 42 is shown as "(42%)".
                            String progressStr = "(" + progress + "%)";
                            mTvState.setText(progressStr);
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
    }

    /**
     * 初始化下载状态
     */
    private void initDownloadState() {
        // Maps the state to the button label: 12 gives 打开, 11 gives 安装, 13 gives 更新 and anything
        // else gives 下载. Only 12 and 11 hide the progress image; 13 and the default leave it as it
        // was.
        int apkStateFinall = DownloadUtils.getApkState(mContext, mOneApk.packageName, mOneApk.name, mOneApk.filesize);
        if (apkStateFinall == 12) {// 已安装
            mTvState.setText("打开");
            mImgProgress.setVisibility(View.GONE);
        } else if (apkStateFinall == 11) {// 下载完成
            mTvState.setText("安装");
            mImgProgress.setVisibility(View.GONE);
        } else if (apkStateFinall == 13) {// 可更新
            mTvState.setText("更新");
        } else {
            mTvState.setText("下载");
        }
    }

    /** 根据当前状态，插入相应的动作 */
    private void answerClickByState(Context context, DownloadModel oneApk, int apkStateFinall) {
        // Labels in initDownloadState and actions here are keyed on the same state codes, so a new
        // code needs handling in both places. A click in a state not listed here does nothing.
        if (apkStateFinall == 12) {
            // 打开动作
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(oneApk.packageName);
            // getLaunchIntentForPackage returns null for a package with no launcher entry, and
            // then the click has no effect.
            if (intent != null) {
                context.startActivity(intent);
            }
        } else if (apkStateFinall == 11 | apkStateFinall == 13) {
            // 安装动作
            File apkfile = new File(DownloadUtils.generateSavePath(context, oneApk.name));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else if (apkStateFinall == 2) {
            // 下载动作：如果是wifi就直接开始下载，非wifi弹窗询问
            if (!DownloadUtils.hasSdcard(context)) {
                RuyiToast.show(context, R.string.no_sdcard_app);
            } else if (!HttpUtilities.isNetworkConnected(context)) {
                RuyiToast.show(context, R.string.no_network);
            } else {
                if (HttpUtilities.isNetworkWifi(context)) {
                    startThreadForDownload(context, oneApk);
                    mTvState.setText(R.string.prepare);
                } else {
                    confirmDialog(context, oneApk);
                }
            }
        }
    }

    private void confirmDialog(final Context context, final DownloadModel oneApk) {
        // Only onConfirm starts the download, in the same way as the Wi-Fi path but without
        // setting the prepare label.
        final CommonConfirmDialog dialog = new CommonConfirmDialog(context);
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
     * 开启线程下载
     * 
     * @param context
     * @param oneModel
     */
    private void startThreadForDownload(Context context, DownloadModel oneModel) {
        // The progress image is shown before the thread is added, so it is visible while the
        // download starts. The listener maps states the same way as the one in handleDownload.
        mImgProgress.setVisibility(View.VISIBLE);
        mDownloadController.addDownloadThread(oneModel, new MyProgressListener() {
            @Override
            public void onProgressChange(int state, int progress) {
                if (state == 11) {// 下载完成
                    mImgProgress.setVisibility(View.GONE);
                    initDownloadState();
                } else if (state == 1) {// 下载中
                    String progressStr = "(" + progress + "%)";
                    mTvState.setText(progressStr);
                } else {
                    mTvState.setText("继续下载");
                    mImgProgress.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 格式化文件大小
     * 
     * @param filesize
     * @return
     */
    private String convertFileSize(long filesize) {
        // Picks the largest unit the size reaches, up to MB, and prints two truncated decimals.
        // For example, 1536 gives 1 and 100*512/1024 = 50, so "1.50 KB". 1100 gives 100*76/1024 =
        // 7, padded to "1.07 KB". 500 stays "500 Bytes".
        String strUnit = "Bytes";
        String strAfterComma = "";
        int intDivisor = 1;
        if (filesize >= 1024 * 1024) { // if over 1MB
            strUnit = "MB";
            intDivisor = 1024 * 1024;
        } else if (filesize >= 1024) { // if over 1KB
            strUnit = "KB";
            intDivisor = 1024;
        }

        if (intDivisor == 1) {
            strAfterComma = filesize + " " + strUnit;
        } else {
            // Integer division truncates rather than rounds, so the value is always 0 to 99 and
            // needs at most one pad digit.
            strAfterComma = "" + 100 * (filesize % intDivisor) / intDivisor;
            if (strAfterComma.length() == 1) {
                strAfterComma = "0" + strAfterComma;
            }
            if (strAfterComma == "") {
                strAfterComma = ".0";
            }
            strAfterComma = (filesize / intDivisor) + "." + strAfterComma + " " + strUnit;
        }
        return strAfterComma;
    }

    /**
     * Shared by the preview and the icon loads. It writes to whichever ImageView the loader passes
     * back and ignores null drawables.
     */
    private ImageLoader.ImageCallback mImgCallback = new ImageLoader.ImageCallback() {

        @Override
        public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
            if (imageDrawable != null) {
                imageView.setImageDrawable(imageDrawable);
            }
        }
    };

    private void findViews() {
        imgV_app_detail = (ImageView) findViewById(R.id.imgV_app_detail);
        imgV_appIcon = (ImageView) findViewById(R.id.imgV_appIcon);
        tv_appName = (TextView) findViewById(R.id.tv_appName);
        tv_app_details = (TextView) findViewById(R.id.tv_app_details);
        tv_app_size = (TextView) findViewById(R.id.tv_app_size);
        mLayoutClick = (LinearLayout) findViewById(R.id.lLayout_bottom_click);
        mTvState = (TextView) findViewById(R.id.tv_bottom_app_state);
        mImgProgress = (ImageView) findViewById(R.id.imgv_progress_white);
    }

    private void initTitle() {
        // Cancel closes the page. The option button gets an empty listener and is hidden, so the
        // top bar offers only the back action.
        mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
        mTitleLayoutView.setTitle("应用详情");
        mTitleLayoutView.setTitleSize();
        mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

            @Override
            public void onCancelClickListener() {
                finish();
            }
        });
        mTitleLayoutView.setOnOptionListener(new TopBarView.OnOptionClickListener() {

            @Override
            public void onOptionClickListener() {

            }
        });
        mTitleLayoutView.setOptionLayoutVisible(false);
    }
}
