/*
 * Runs file downloads on background threads through one shared controller obtained from
 * getInstance. addDownloadThread records the task through the database helper when one exists,
 * then creates a WorkingThread that registers itself in the static mThreadList under the model's
 * packageName; isDownloading and pauseDownloadThread find threads by that key. Each thread
 * requests the file from the current length of its partial file, appends the bytes, saves progress
 * and posts it to a main-looper Handler for listeners and toasts. When the byte count matches the
 * expected size, the apk is checked and installApk may open the system installer.
 */
package com.eldevan.common.downloadmgr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.eldevan.common.R;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.db.DBHelper;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.downloadmgr.tool.HttpHead;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.widget.RuyiToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * 该类负责.下载控制
 */
public class DownloadController {
	private static final String TAG = "DownloadController";
	private Context mAppContext = null;
	/**
	 * Stays null unless checkInitDbHelper finds the app's own package or a specific other package
	 * installed, so every database call first checks for null.
	 */
	private DBHelper mDBHelper = null;
	private final int MAX_THREAD_COUNT = 5;
	/**
	 * Static, and every read or change of it locks on the list itself; a thread joins in its
	 * constructor, before start, and leaves when run ends.
	 */
	private static List<WorkingThread> mThreadList = new ArrayList<WorkingThread>();
	/**
	 * Created by the first worker thread that gets a 200 or 206 response, then shared by all
	 * threads.
	 */
	private MyNotice mNotice;

	private String mRootPath = null;

	/**
	 * Keeps the application context rather than the one passed in, so the singleton holds no
	 * reference to a shorter-lived context.
	 */
	private DownloadController(Context context) {
		mAppContext = context.getApplicationContext();
		mRootPath = DownloadUtils.getSDcardPath(context) + "/ruyiui/";
		checkInitDbHelper();
		Log.d(TAG, "rootpath0=" + mRootPath);
	}

	/**
	 * Also called from addDownloadThread, so a helper can still be made if the other package is
	 * installed later; once set, it is never cleared.
	 */
	private void checkInitDbHelper() {
		if (mDBHelper == null) {
			if (mAppContext.getPackageName().equals("com.eldevan.lele")) {
				mDBHelper = new DBHelper();
			} else {
				boolean isInstalled = DownloadUtils.isPackageInstalled(mAppContext,
						"com.calnonor.qlauncher");
				if (isInstalled) {
					mDBHelper = new DBHelper();
				}
			}
		}
	}

	/**
	 * 判断是否正在下载
	 * 
	 * @param flagName
	 *            标识位名称
	 * @return 如果正在下载返回线程对象否则返回null
	 */
	public WorkingThread isDownloading(String flagName) {
		// Scans the list under its lock; the first thread whose flag name equals flagName wins,
		// and a null flagName matches nothing.
		synchronized (mThreadList) {
			int size = mThreadList.size();
			WorkingThread thread = null;
			for (int i = 0; i < size; i++) {
				thread = mThreadList.get(i);
				if (thread.getFlagName().equals(flagName)) {
					return thread;
				}
			}
			return null;
		}
	}

	/**
	 * 添加一个下载任务
	 * 
	 * @param downloadModel
	 *            下载信息
	 * @param plistener
	 *            下载进度监听
	 * @return 始终返回true
	 */
	public boolean addDownloadThread(DownloadModel downloadModel, MyProgressListener plistener) {
		// A thread the user paused is dropped so that a fresh one starts below; its own run later
		// calls remove again, which finds nothing.
		WorkingThread thread = isDownloading(downloadModel.packageName);
		if (thread != null && thread.mUserPause) {
			synchronized (mThreadList) {
				mThreadList.remove(thread);
			}
			thread = null;
		}
		// A running, unpaused thread is reused: only the listener is swapped, which also turns
		// silent mode off, and type 1 turns it off explicitly.
		if (thread != null) {
			thread.setProgressListener(plistener);
			if (downloadModel.type == 1) {
				thread.isSilentDownload(false);
			}
			return true;
		}
		// State 1 is set before the database step, so both a new row and a reused row record the
		// task as in progress.
		downloadModel.down_state = 1;
		checkInitDbHelper();
		int id = -1;
		if (mDBHelper != null && downloadModel.type != 2) {
			int isHasIndb=mDBHelper.isHasAddDownloadTask(mAppContext, downloadModel);
			// A positive result is the id of an existing row; that row is reused with state 1, and
			// -1 or null is passed for the other fields.
			if(isHasIndb>0){
				mDBHelper.updateDownLoadData(mAppContext, isHasIndb, downloadModel.down_state, -1, null, -1);
				id=isHasIndb;
			}else {
				id = mDBHelper.addDownloadTask(mAppContext,downloadModel);
			}
			downloadModel.id = id;
		}
		thread = new WorkingThread(this, downloadModel);
		thread.setProgressListener(plistener);
		// Type 0 starts silent; this must follow setProgressListener, because that call resets
		// silent mode.
		if (downloadModel.type == 0) {
			thread.isSilentDownload(true);
		}
		thread.start();
		return true;
	}

	/**
	 * 暂停一个下载任务
	 * 
	 * @param flagName
	 *            标识
	 */
	public void pauseDownloadThread(String flagName) {
		// Only stops the request and sets the flag; the thread stays listed until run ends, and
		// addDownloadThread sees its mUserPause and starts over.
		WorkingThread thread = isDownloading(flagName);
		if (thread != null) {
			thread.stopThread();
		}
		// 当暂停时，只需要把线程停止了就可以了。用户继续下载时，只需要重新启动线程就可以了。
	}

	/**
	 * 继续一个下载任务
	 * 
	 * @param downloadModel
	 *            下载信息
	 */
	public void resumeDownloadThread(DownloadModel downloadModel) {
		// Passes a null listener, so a resumed task gets no callbacks unless a later add for the
		// same package supplies a listener.
		addDownloadThread(downloadModel, null);
	}

	/**
	 * Creates the single controller under the class lock; only the first caller's context is used.
	 */
	public static synchronized DownloadController getInstance(Context context) {
		if (null == s_instance) {
			s_instance = new DownloadController(context);
		}
		return s_instance;
	}

	public static synchronized DownloadController getInstance(Context context, boolean isSilent) {
		if (null == s_instance) {
			s_instance = new DownloadController(context);
		}
		return s_instance;
	}

	/**
	 * 启动系统安装界面安装apk
	 */
	public static void installApk(Context context, String filePath) {
		if (filePath != null) {
			File file = new File(filePath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// From API 24 a FileProvider content URI with read permission replaces the file URI;
			// both branches add NEW_TASK so a non-activity context can start the installer.
			if (Build.VERSION.SDK_INT >= 24) {
				Uri uri = FileProvider.getUriForFile(context, "com.calnonor.qlauncher.fileprovider", file);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			}
			context.startActivity(intent);
		} else {
			Log.e("+++++++++++", "filePath=====null");
		}
	}

	public static void show3GConfirmDialog(Context context) {

	}

	public static void showConfirmDialog(Context context) {
	}

	public static void showDownloadAgainDialog(Context context) {
	}

	/**
	 * 任务工作线程对象
	 */
	public class WorkingThread extends Thread {
		private final static String TAG = "DownloadThread";

		private final static int READ_BYTE = 1024 * 4;
		private final static int MSG_EXCEPTION_NO_NET = 3;

		/**
		 * Bytes of the target file so far, including startPos once a response arrives; it is
		 * compared with filesize to detect completion.
		 */
		private long downLength = 0;
		/** 任务属性 **/
		private DownloadModel mDownModel;
		/**
		 * Resume offset, which is the length of the partial file and is sent as the range start.
		 */
		private long startPos;
		private HttpHead mHttpHead = null;
		/**
		 * Set by stopThread; read once per loop pass and by the handler to suppress failure
		 * toasts.
		 */
		private boolean mUserPause = false;

		private int threadIndex = -1;
		private String mFlagName;
		private FileOutputStream fileOutputStream = null;
		private MyProgressListener mPlistener = null;
		private boolean mTypeForSilent = false;

		protected final static int MSG_NORMAL = 1;
		protected final static int MSG_EXCEPTION = 2;
		private int net_exception = 0;
		private final static int MSG_EXCEPTION_NO_SDCARD = 4;
		private final static int MSG_APK_INAVAILABLE = 5;

		/**
		 * Runs on the main thread and returns early for silent threads. Otherwise arg1 carries a
		 * state (1 running, 2 paused or failed, 11 done) and arg2 a percentage; empty messages
		 * reach the listener as 0 and 0.
		 */
		private final Handler mMyHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				if (mTypeForSilent) {
					// 静默升级状态下
					// 不弹出toast

					return;
				}
				/* 手动点击下载 开始 */
				if (msg.what == MSG_EXCEPTION) {
					if (!mUserPause) {
						RuyiToast.show(mAppContext, R.string.networkFailure);
					}

				} else if (msg.what == MSG_EXCEPTION_NO_NET) {
					RuyiToast.show(mAppContext, R.string.no_network);
				}

				else if (msg.what == MSG_APK_INAVAILABLE) {
					RuyiToast.show(mAppContext, R.string.apk_inAvailable);
				}
				/* 手动点击下载 结束 */
				if (null != mPlistener) {
					try {
						mPlistener.onProgressChange(msg.arg1, msg.arg2);
					} catch (NullPointerException e) {
					}
				}
			};
		};

		/**
		 * Registers at construction rather than at start, so isDownloading finds the task at once;
		 * threadIndex is the list size at that moment.
		 */
		public WorkingThread(DownloadController ctrl, DownloadModel downModel) {
			synchronized (mThreadList) {
				threadIndex = mThreadList.size();
				mThreadList.add(this);
				mFlagName = downModel.packageName;
				Log.d(TAG, "workingthread.constructor.threadlist.size=" + threadIndex);
			}

			mDownModel = downModel;
			if (mDownModel.filepath == null) {
				// 如果没有指定,则根据规则自动生成.
				mDownModel.filepath = new String(DownloadUtils.generateSavePath(mAppContext, mDownModel.name));
			}
			Log.d(TAG, "filepath=" + downModel.filepath);
			// The partial file of this download, whose folder is made here when missing.
			File downloadFile = new File(mDownModel.filepath);
			// Example: an existing 3000-byte file with filesize 5000 resumes at 3000; with
			// filesize 2000, or still 0, the file is deleted and the download restarts at 0.
			if (!downloadFile.exists()) {
				File parentDir = downloadFile.getParentFile();
				if (parentDir != null && !parentDir.exists()) {
					parentDir.mkdirs();
				}
				startPos = 0;
			} else {
				startPos = downloadFile.length();
				if (startPos > mDownModel.filesize) {// 异常
					downloadFile.delete();
					startPos = 0;
				}
			}
			Log.d(TAG, "startPos:" + startPos + " downLength:" + downLength);
		}

		public void setProgressListener(MyProgressListener plistener) {
			mPlistener = plistener;
			// Setting a listener also clears silent mode, so callers set silence afterwards.
			mTypeForSilent = false;
		}

		public void isSilentDownload(boolean istrue) {
			mTypeForSilent = istrue;
		}

		public String getFlagName() {
			return mFlagName;
		}

		@Override
		public void run() {
			Context context = mAppContext;

			boolean isNetAvail = HttpUtilities.isNetworkConnected(context);
			DownloadUtils.hasSdcard(context);

			// With no network, the thread leaves the list at once and posts arg1 2 and arg2 0,
			// without writing any database state.
			if (!isNetAvail) {// 网络未打开
				synchronized (mThreadList) {
					mThreadList.remove(this);
				}
				Message msg = mMyHandler.obtainMessage(MSG_EXCEPTION_NO_NET);
				msg.arg1 = 2;
				msg.arg2 = 0;
				mMyHandler.sendMessage(msg);
				return;
			}

			if (!mDownModel.url.startsWith("http")) {
				// 这里证明是下载icon的.
				mDownModel.url = URLConfig.getIconDownloadUrl() + mDownModel.url;
			}
			int lastProgress = (int) mDownModel.progress;

			InputStream inputStream = null;
			try {
				mHttpHead = new HttpHead();
				HttpResponse httpResponse = mHttpHead.getDownloadResponce(context, mDownModel.url, startPos);
				int responsecode = httpResponse.getStatusLine().getStatusCode();

				// Starting downLength at the offset makes progress count the bytes already on
				// disk.
				downLength = downLength + startPos;
				if (responsecode == HttpStatus.SC_OK || responsecode == 206) {// 200全部
																				// ,206部分

					HttpEntity entity = httpResponse.getEntity();
					// A 200 means the whole file is sent, so the file is overwritten from 0; after
					// a 206, the append flag keeps the existing bytes.
					if (responsecode == HttpStatus.SC_OK) {
						startPos = 0;
						downLength = 0;
					}
					fileOutputStream = new FileOutputStream(new File(mDownModel.filepath), startPos > 0);
					long contentLength = entity.getContentLength();
					// The total is the body length plus the offset, or -1 when unknown. Example:
					// offset 3000 and Content-Length 2000 give 5000.
					mDownModel.filesize = contentLength < 0 ? -1 : contentLength + startPos;
					inputStream = entity.getContent();
					byte[] bt = new byte[READ_BYTE];
					int len = 0;
					if (mDBHelper != null && mDownModel.type != 2) {
						mDBHelper.updateDownLoadData(context, mDownModel.id, mDownModel.down_state, lastProgress,
								mDownModel.filepath, mDownModel.filesize);
					}

					Message msg = mMyHandler.obtainMessage(MSG_NORMAL);
					msg.arg1 = 1;
					msg.arg2 = lastProgress;
					mMyHandler.sendMessage(msg);
					if (mNotice == null) {
						mNotice = new MyNotice(mAppContext);
					}

					if (mDownModel.type != 2)
						mNotice.addNotice(mDownModel.name);
					long curTime = System.currentTimeMillis();
					long pastTime = 0;
					int compareProgress = 0;
					// The loop ends when the known size is reached, the stream ends or a pause is
					// seen; with an unknown size, only the end of the stream ends it.
					while ((mDownModel.filesize < 0 || downLength < mDownModel.filesize)
							&& (len = inputStream.read(bt, 0, READ_BYTE)) != -1) {
						// The pause check follows the read, so the chunk just read is not written.
						if (mUserPause) {
							mDownModel.down_state = 2;
							break;
						}
						fileOutputStream.write(bt, 0, len);
						downLength = downLength + len;
						if (mDownModel.filesize > 0)
							lastProgress = (int) (downLength * 100l / mDownModel.filesize);

						// Throttles updates to rises of at least 2 points over the last reported
						// value. Example: after reporting 10, the next update fires at 12.
						if (lastProgress > compareProgress + 1) {
							long elapsedMillis = System.currentTimeMillis() - curTime;
							pastTime = elapsedMillis / 1000l;
							if (pastTime == 0)
								pastTime = 1;
							// Counts KB/s only over bytes fetched in this run, excluding startPos,
							// with the time raised to at least 1 s. Example: 512000 new bytes in 5
							// s gives 100.
							int speed = (int) ((downLength - startPos) / 1024 / pastTime);

							if (mNotice != null && 2 != mDownModel.type)
								mNotice.updateNoticeProgress(lastProgress, speed);

							if (mDBHelper != null && mDownModel.type != 2) {
								mDBHelper.updateDownLoadData(mAppContext, mDownModel.id, 1,
										lastProgress, mDownModel.filepath, -1);
							}

							Message m = mMyHandler.obtainMessage(MSG_NORMAL);
							m.arg1 = 1;
							m.arg2 = lastProgress;
							mMyHandler.sendMessage(m);
							compareProgress = lastProgress;
						}
					}

					// With an unknown size, reaching the end of the stream sets the size to the
					// bytes received, so the completion check below can match.
					if (mDownModel.filesize < 0 && len == -1) {
						mDownModel.filesize = downLength;
					}
					inputStream.close();
					fileOutputStream.close();

				} else {// 其他非下载状态一概不处理
					// A 416 is not flagged as an error and falls through to the size comparison;
					// for example, if the partial file already holds the whole file, downLength
					// equals startPos and can match filesize.
					if (responsecode != HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
						// 非416时视为异常
						net_exception = 1;
					}
				}

				if (downLength == mDownModel.filesize) {// 下载完成
					lastProgress = 100;
					mDownModel.down_state = 11;
					String filePath = mDownModel.filepath;
					if (mDownModel.type != 2) {
						// Type 2 skips the apk check and install; an apk that fails the check is
						// deleted and the failure is posted.
						if (filePath != null && DownloadUtils.getApkAvailable(context, filePath)) {
							// 非静默下载时执行安装
							if (!mTypeForSilent)
								installApk(context, filePath);
						} else {
							if (filePath != null) {
								File apkFile = new File(filePath);
								apkFile.delete();
							}
							mMyHandler.sendEmptyMessage(MSG_APK_INAVAILABLE);
						}
					}
				} else { // 下载暂停
					// Any shortfall, including a user pause or a non-success status, is recorded
					// as state 2.
					mDownModel.down_state = 2;
					Log.d(TAG, "state = STATE_PAUSE;");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e(TAG, "exception=" + ex.toString());
				net_exception = 1;

				try {
					if (null != inputStream)
						inputStream.close();
					if (null != fileOutputStream)
						fileOutputStream.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				mDownModel.down_state = 2;
			}

			// The notification is removed on every path that reaches here, including after a
			// caught exception.
			if (mNotice != null) {
				mNotice.removeNotice(mDownModel.name);
			}
			if (mDBHelper != null && mDownModel.type != 2) {
				mDBHelper.updateDownLoadData(mAppContext, mDownModel.id, mDownModel.down_state, lastProgress,
						mDownModel.filepath, -1);
			}
			// Uses MSG_EXCEPTION when an error was flagged; the handler then skips the network
			// toast if the user paused.
			Message   msg = mMyHandler.obtainMessage(net_exception == 1 ? MSG_EXCEPTION : MSG_NORMAL);

			msg.arg1 = mDownModel.down_state;
			msg.arg2 = lastProgress;
			mMyHandler.sendMessage(msg);
			synchronized (mThreadList) {

				mThreadList.remove(this);
			}
		}

		/**
		 * Sets mUserPause, which the read loop checks after each chunk, and aborts the request
		 * held in mHttpHead; the notification is removed now rather than when run ends.
		 */
		public void stopThread() {
			try {
				if (null != mHttpHead) {
					mHttpHead.abort();
				}
				mUserPause = true;
				if (mNotice != null) {
					mNotice.removeNotice(mDownModel.name);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Singleton assigned only by getInstance.
	 */
	private static DownloadController s_instance;
}
