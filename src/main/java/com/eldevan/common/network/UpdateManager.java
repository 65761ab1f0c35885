/*
 * Asks a server whether a newer build of a package exists and, on request, downloads the APK with
 * a progress dialog and then opens the system installer. checkUpdate fetches the update info on a
 * background thread, compares its versionCode with the local one, and reports to
 * OnCheckFinishListener through mHandler on the main looper. beginDownload then shows the dialog
 * and starts downloadApkThread, which streams the file into the SD-card folder and posts progress,
 * finish or stop messages to the same handler. apkInfo, apkDownloadUrl, progress and the save path
 * are shared between the worker threads and the handler. A URL must come from checkUpdate, apkInfo
 * or setDownloadUrl before beginDownload is called.
 */
package com.eldevan.common.network;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.ApkUpdateInfo;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.downloadmgr.tool.HttpHead;
import com.eldevan.common.utils.JsonUtil;
import com.eldevan.common.widget.ViewManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 有以下流程
 *<br>1.建立实例, new UpdateManager(..)
 *<br>2.检测下载链接, checkUpdate(..)
 *<br>3.下载, beginDownload()
 *<br>4.(可选)异步检测结束状态, OnCheckFinishListener
 *<br>5.(可选)异步监听下载结束状态, OnDownloadLister
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";

    /**下载中发送*/
    private static final int FLAG_DOWNLOADING = 100;

    /**下载结束发送*/
    private static final int FLAG_DOWNLOAD_FINISH = 101;

    /**取消下载发送*/
    private static final int FLAG_DOWNLOAD_STOP = 102;

    /**检测结束发送, 需要更新*/
    private final static int FLAG_NEED_UPDATE = 11;

    /**检测结束发送,无需更新*/
    private final static int FLAG_NO_NEED_UPDATE =12;

    /**检测结束发送,无原因网络失败*/
    private final static int FLAG_NETWORK_FAILURE = 10;

    /**当前版本不做更新*/
    private boolean isLastVersion = false;


    /**
     * 当使用setDownloadUrl(..)时使用
     */
    private boolean useOuterUrl = false;
    /**
     * This is set by setSaveFileName. While it is false, the download thread takes the file name
     * from the last segment of the URL.
     */
    private boolean useOuterFileName = false;

    /**
     * getDownloadFilePath appends this to the SD-card path; the trailing slash lets a file name be
     * concatenated straight on.
     */
    public static String LOCALFILE_RUYIUI = "/ruyiui/";

    /**
     * 下载地址
     */
    public static String EXTRA_DOWNLOAD_URL = "extra_url";

    /**
     * 下载保存的路径
     */
    public static String EXTRA_DOWNLOAD_PATH = "extra_path";

    /**
     * This is filled by setDownloadUrl, by checkUpdate when a newer version is found, or by the
     * download thread from apkInfo.url.
     */
    private String apkDownloadUrl;
    /**
     * 保存的资源名,可自动解析,当使用set下载时, 尽量自定义
     */
    private String mSaveFileName;
    /**
     * The download thread sets this, and it ends with a slash, so mSavePath + mSaveFileName is the
     * full file path.
     */
    private String mSavePath;

    private Dialog mDownloadDialog;

    private ProgressBar mProgressBar;
    private TextView progressText;
    private Button btn_stop_download;
    private Button btn_hide_install;
    private Button btn_hide_install_back;
    /**
     * This is volatile because the stop button writes it on the main thread while the download
     * loop reads it on the worker thread.
     */
    private volatile boolean cancelUpdate = false;
    /**
     * This is the last percentage posted; the loop sends FLAG_DOWNLOADING only when the
     * whole-number percentage rises above it.
     */
    private int progress = 0;

    private Context mContext;

    private OnCheckFinishListener onCheckFinishListener;
    private OnDownloadLister onDownloadLister;

    /**检测要使用的版本号*/
    private int mVersionCode = -1;


    /**可获取名字用*/
    private ApkUpdateInfo apkInfo;

    public UpdateManager(Context c){
        this.mContext = c;
    }


    public ApkUpdateInfo getDownloadApkInfo(){
        return apkInfo;
    }

    /**
     *　当使用他人下载时,使用该方法
     * @param downloadUrl
     */
    public void setDownloadUrl(String downloadUrl){
        // Setting this stops the download thread from replacing apkDownloadUrl with apkInfo.url.
        this.useOuterUrl = true;
        this.apkDownloadUrl = downloadUrl;
    }


    /**
     * 同setDownloadUrl
     * @param filename
     */
    public void setSaveFileName(String filename){
        // Setting this stops the download thread from replacing mSaveFileName with the last
        // segment of the URL; ".apk" is still appended if missing.
        useOuterFileName = true;
        mSaveFileName = filename;
    }

    /**
     * 仅用于检测
     * @param pkg
     */
    public void checkUpdate(final String pkg){
        // A null or empty pkg means the calling app's own package is checked.
        String target = null;
        if(pkg == null || pkg.length() == 0){
            target = mContext.getPackageName();
        }else{
            target = pkg;
        }
        final String targetPackage = target;

        int versionCode;
        // A value of -1 means setVersionCode was not called. In that case the calling app's own
        // installed versionCode is compared, even when targetPackage names another package.
        if(mVersionCode == -1){
            versionCode = getVersionCode(mContext);
        }else{
            versionCode = mVersionCode;
        }
        final int curVersionCode = versionCode;
        // The network request runs off the main thread; results reach the listener only through
        // mHandler, so callbacks arrive on the main looper.
        new Thread( new Runnable() {
            @Override
            public void run() {
                apkInfo = getDownloadModel(targetPackage);
                // null covers both an empty server reply and any parse failure in
                // getDownloadModel.
                if(apkInfo == null){
                    //程式与服务器异常,访问不了
                    mHandler.sendEmptyMessage(FLAG_NETWORK_FAILURE);
                }else if(apkInfo.versionCode <= curVersionCode){
                    //当前已是最新版本
                    mHandler.sendEmptyMessage(FLAG_NO_NEED_UPDATE);
                    // Once this is set, a later beginDownload returns without showing anything.
                    isLastVersion = true;
                }else{
                    //需要更新了
                    apkDownloadUrl = apkInfo.url;
                    Message msg = new Message();
                    // The display name travels in msg.obj and is cast back to String in the
                    // FLAG_NEED_UPDATE case.
                    msg.obj = apkInfo.displayName;
                    msg.what = FLAG_NEED_UPDATE;
                    mHandler.sendMessage(msg);
                }

            }
        } ).start();
    }

    /**
     * 当要获取指定的版本号时移植要调
     * @param context
     * @param versionCode
     */
    public void setVersionCode(Context context, int versionCode){
        // Only the code is stored; the context argument is not used.
        mVersionCode = versionCode;
    }

    private int getVersionCode(Context cxt){
        // This stays 0 if the package lookup fails, so any positive server versionCode then counts
        // as newer.
        int versionCode = 0;
        try {
            versionCode = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 直接开始下载
     */
    public void beginDownload(){
        // This is true only after a check found no newer version.
        if(isLastVersion){
            return;
        }

        // progress is reset because the loop posts only when the percentage exceeds it; a leftover
        // value would hide progress on a second download.
        progress = 0;
        cancelUpdate = false;

        mDownloadDialog = new Dialog(mContext, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.common_download_dialog, null);
        mDownloadDialog.setContentView(v);
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(onDownloadLister != null){
                    onDownloadLister.onHide();
                }
            }
        });

        mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        mProgressBar.setProgress(0);
        progressText = (TextView) v.findViewById(R.id.textView_progress);
        progressText.setText("0%");

        btn_stop_download = (Button) v.findViewById(R.id.btn_stop_download);
        btn_hide_install_back = (Button) v.findViewById(R.id.btn_hide_install_back);
        btn_hide_install = (Button) v.findViewById(R.id.btn_hide_install);
        // Both hide buttons get the menu action height through the same LayoutParams object.
        ViewManager.sMenuOptionActionH = ViewManager.getMenuOptionActionHeight(mContext);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)btn_hide_install.getLayoutParams();
        layoutParams.height = ViewManager.sMenuOptionActionH;
        btn_hide_install.setLayoutParams(layoutParams);

        btn_hide_install_back.setLayoutParams(layoutParams);

        setListener();

        // The worker thread starts only after the dialog is shown. If show throws, the exception
        // is printed and no download starts.
        try{
            mDownloadDialog.show();
            setDialogPositon(mDownloadDialog);
            downloadApk();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    private void setListener(){
        btn_stop_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop checks this flag after each write. The partial file is deleted only if
                // a save name has already been chosen.
                cancelUpdate = true;
                // The stop message dismisses the dialog again and calls onDownloadStop. The
                // dismiss here also fires the dismiss listener, so onHide is called as well.
                mHandler.sendEmptyMessage(FLAG_DOWNLOAD_STOP);
                mDownloadDialog.dismiss();
                try {
                    if(mSavePath != null && mSaveFileName != null){
                        File apkFile = new File(mSavePath + mSaveFileName);
                        if(apkFile.exists()){
                            apkFile.delete();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        btn_hide_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDownloadLister != null){
                    onDownloadLister.onHide();
                }
                // Clearing the dismiss listener keeps onHide from firing a second time. The
                // download itself continues in the background.
                mDownloadDialog.setOnDismissListener(null);
                mDownloadDialog.dismiss();
            }
        });
    }

    /**
     * 应用名称
     * @param apkName
     */
    public void setApkName(String apkName){
        // This lets the name be set before any check has created apkInfo.
        if(apkInfo == null){
            apkInfo = new ApkUpdateInfo();
        }

        apkInfo.apkName = apkName;
    }

    /**
     * 设置包名
     * @param pkg
     */
    public void setPackageName(String pkg){
        if(apkInfo == null){
            apkInfo = new ApkUpdateInfo();
        }
        apkInfo.packageName =  pkg;
    }

    /**
     * The handler is bound to the main looper, so dialog updates and listener calls posted from
     * worker threads run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String displayName = null;
            switch (msg.what) {
                case FLAG_DOWNLOADING :
                    Log.e(TAG, "***FLAG_DOWNLOADING apkDownloadUrl="+apkDownloadUrl);
                    // This reads the shared progress field at handling time, which may already be
                    // higher than when the message was sent.
                    mProgressBar.setProgress(progress);
                    progressText.setText(progress+"%");
                    break;
                case FLAG_DOWNLOAD_FINISH :
                    Log.i(TAG,"******download_finish--下载完成*******");
                    mDownloadDialog.dismiss();
                    if(onDownloadLister != null){
                        onDownloadLister.onDownloadFinish();
                    }
                    break;
                case FLAG_DOWNLOAD_STOP :
                    mDownloadDialog.dismiss();
                    if(onDownloadLister != null){
                        onDownloadLister.onDownloadStop();
                    }
                    break;


                //检测结束
                case FLAG_NEED_UPDATE :
                    displayName = (String) msg.obj;
                    if(onCheckFinishListener!=null){
                        onCheckFinishListener.needUpdate(displayName);
                    }
                    break;

                case FLAG_NO_NEED_UPDATE :
                    if(onCheckFinishListener!=null){
                        onCheckFinishListener.notNeedUpdate();
                    }
                    break;

                case FLAG_NETWORK_FAILURE :
                    if(onCheckFinishListener!=null){
                        onCheckFinishListener.onNetworkFailure();
                    }
                    break;
            }
        };
    };

    /**
     * 下载apk
     */
    private void downloadApk(){
        new downloadApkThread().start();
    }

    /**
     * 安装apk
     */
    private void installApk(){
        // This is the same path and name the download thread wrote to; if the file is missing,
        // nothing happens.
        File apkfile = new File(mSavePath+mSaveFileName);
        if (!apkfile.exists()) {

            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // A file URI with the package-archive MIME type asks the system to open the APK in its
        // installer.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
        mContext.startActivity(i);

    }
    /** 设置弹出框位置*/
    private void setDialogPositon(Dialog d){
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams wml = d.getWindow().getAttributes();
        // The window spans the full screen width, and y is the screen height minus the window's
        // height attribute as set.
        wml.width = dm.widthPixels;
        int height = wml.height;
        wml.y = dm.heightPixels - height;
        d.getWindow().setAttributes(wml);
    }

    /**
     * 设置检测回调
     * @param onCheckFinishListener
     */
    public void setCheckFinishListener(OnCheckFinishListener onCheckFinishListener) {
        this.onCheckFinishListener = onCheckFinishListener;
    }




    /**
     * 设置下载回调
     * @param onDownloadLister
     */
    public void setDownloadLister(OnDownloadLister onDownloadLister) {
        this.onDownloadLister = onDownloadLister;
    }
    /**
     * 获取下载目录
     */
    public String getDownloadFilePath(Context context){
        // This is the SD-card root from DownloadUtils plus LOCALFILE_RUYIUI.
        return DownloadUtils.getSDcardPath(context) + LOCALFILE_RUYIUI ;
    }

    /**
     * Runs one download per beginDownload. It reads the URL and name settings, writes the file in
     * 1 KB chunks and reports only through mHandler.
     */
    private class downloadApkThread extends Thread{
        @Override
        public void run() {
            try {
                // Without an SD card nothing is fetched and no message is sent, so the dialog
                // stays at 0%.
                if(DownloadUtils.hasSdcard(mContext)){
                    mSavePath = getDownloadFilePath(mContext);

                    if(!useOuterUrl){
                        //使用内置的
                        apkDownloadUrl = apkInfo.url;
                        useOuterUrl = false;
                    }else{
                    }
                    //下载链接有中文编码问题,单独处理下
                    int lastIndicate = apkDownloadUrl.lastIndexOf("/");
                    String encodeUrlStr = apkDownloadUrl.substring(0, lastIndicate+1)
                            + URLEncoder.encode(apkDownloadUrl.substring(lastIndicate+1), "UTF-8");
                    Log.i(TAG, "url="+apkDownloadUrl+" utf-8:"+encodeUrlStr);
                    URL url = new URL(encodeUrlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // The 5-second limit covers connecting only; no read timeout is set.
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // This is -1 when the server sends no length, which makes every computed
                    // percentage negative, so no progress is posted.
                    int length = conn.getContentLength();
                    int code = conn.getResponseCode();
                    // Any status other than 200 posts FLAG_DOWNLOAD_STOP and ends the thread.
                    if(code == 200){

                    }else{
                        //下载失败了
                        mHandler.sendEmptyMessage(FLAG_DOWNLOAD_STOP);
                        return;
                    }
                    InputStream is = conn.getInputStream();

                    File file = new File(mSavePath);
                    if(!file.exists()){
                        // mkdir creates only the last folder, so the SD-card root must already
                        // exist.
                        file.mkdir();
                    }
                    if(!useOuterFileName){
                        // The name comes from the unencoded URL, so it keeps its original
                        // characters.
                        mSaveFileName = apkDownloadUrl.substring(apkDownloadUrl.lastIndexOf("/")+1);
                        useOuterFileName = false;
                    }else{
                    }
                    //补上后缀
                    if(!mSaveFileName.endsWith(".apk")){
                        mSaveFileName += ".apk";
                    }
                    File apkFile = new File(mSavePath + mSaveFileName);
                    Log.i(TAG, "apkFile="+apkFile.getPath());
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    try {
                    int count = 0;
                    // 已下载的长度
                    int measuredLenghth = 0;
                    byte[] buffer = new byte[1024];
                    Log.i(TAG,"****开始下载****"+"length="+length);
                    do {
                        // read returns -1 at the end of the stream, and that -1 is added to
                        // measuredLenghth before the check below. For example, with length 2048,
                        // two full reads reach 100%, and the final read drops the count to 99, so
                        // nothing more is posted.
                        int numread = is.read(buffer, 0, 1024);
                        measuredLenghth += numread;
                        // The float division keeps small ratios from truncating to 0. For example,
                        // 1024 of 4096 bytes gives 25.
                        count = (int) (((float)measuredLenghth / length) * 100);
                        if(count > progress){
                            progress = count;
                            mHandler.sendEmptyMessage(FLAG_DOWNLOADING);
                        }
                        // The finish message is queued before installApk starts the installer from
                        // this worker thread.
                        if (numread < 0) {
                            // 下载结束
                            mHandler.sendEmptyMessage(FLAG_DOWNLOAD_FINISH);

                            installApk();
                            break;
                        }
                        fos.write(buffer, 0, numread);
                    } while (!cancelUpdate);
                    } finally {
                        // The nested finally closes the input stream even when closing the file
                        // stream throws.
                        try {
                            fos.close();
                        } finally {
                            is.close();
                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A bad URL or any I/O error, including one during the loop, posts
                // FLAG_DOWNLOAD_STOP, which dismisses the dialog and calls onDownloadStop.
                mHandler.sendEmptyMessage(FLAG_DOWNLOAD_STOP);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FLAG_DOWNLOAD_STOP);
            }
        }
    }

    /**
     *　下载结束回调
     */
    public interface OnDownloadLister{

        /**
         * 下载结束
         */
        void onDownloadFinish();

        /**
         * 下载取消
         */
        void onDownloadStop();

        /**
         * 隐藏的状态
         * @see beginDownload()
         */
        void onHide();
    }

    /**
     * 检测结束回调
     */
    public interface OnCheckFinishListener{

        /**
         * 需要更新
         * @param applicationName
         */
        void needUpdate(String applicationName);

        /**
         * 无需更新
         */
        void notNeedUpdate();

        /**
         * 网络异常
         */
        void onNetworkFailure();
    }

    /**
     * Fetches the server reply for pkg, reads the fields under "body" into an ApkUpdateInfo, and
     * returns null on an empty reply. Any exception also returns null, including one from a
     * missing key, because info.get(...).toString() fails on a missing value.
     */
    public ApkUpdateInfo getDownloadModel(String pkg){
        HttpHead loader = new HttpHead();
        String url = URLConfig.getAppDownloadUrl(pkg);
        String resultStr = loader.getResultByUrl(mContext, url);
        if(resultStr == null || resultStr.length() == 0){
            return null;
        }
        try {
            JSONObject itemResultJO = new JSONObject(resultStr);
            JSONObject bodyJO = itemResultJO.getJSONObject("body");
            String jsonStr = bodyJO.toString();

            Map info = JsonUtil.getMap(jsonStr);
            ApkUpdateInfo apkUpdateInfo = new ApkUpdateInfo();
            String u = info.get("url").toString();
            // A url starting with http: or https: is used as is. Otherwise getParentDownload
            // builds it from the relative path and the numeric id; if that throws, for example on
            // a non-numeric id, the base download URL plus the path is used.
            if(u != null && (u.startsWith("http:") || u.startsWith("https:"))){
                //说明全地址
                apkUpdateInfo.url = u;
            }else{
                try {
                    apkUpdateInfo.url = URLConfig.getParentDownload(2, info.get("url").toString(),
                            Integer.valueOf(info.get("id").toString()));
                } catch (Exception e) {
                    apkUpdateInfo.url = URLConfig.getAppDownloadUrl() + info.get("url").toString();
                }
            }
            apkUpdateInfo.displayName = info.get("name").toString();
            apkUpdateInfo.packageName = info.get("packageName").toString();
            // size and versionCode must be numeric strings; otherwise parseInt throws and the
            // method returns null.
            apkUpdateInfo.size =  Integer.parseInt(info.get("size").toString());
            apkUpdateInfo.iconUrl = URLConfig.getIconDownloadUrl() + info.get("icon").toString();
            apkUpdateInfo.versionCode = Integer.parseInt(info.get("versionCode").toString());
            Log.e(TAG, "apkUpdateInfo.versionCode="+apkUpdateInfo.versionCode);
            return apkUpdateInfo;
        } catch (Exception e) {
            Log.e(TAG, "recommdn app list.e="+e.toString());
            return null;
        }
    }
}
