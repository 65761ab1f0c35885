/*
 * Frees RAM and storage in one pass, shows how much was gained, and then closes. onCreate builds
 * the screen and starts a worker thread, which posts START and calls launchCleanAction. That
 * method records free plus cached RAM, schedules a timer task that waits 550 ms and then kills
 * background processes, and asks the package manager through reflection to free storage. The
 * storage callback, or a failure in the reflection call, queues END. END reads RAM again, shows a
 * capped percentage and queues FINISH five seconds later. The handler is bound to the looper of
 * the thread that builds the activity, so every view change happens on that thread.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyClean extends BaseActivity {
    public static String MODE_BOBAO = "bobao";

    /**
     * These are message codes for MyEventHandler. START shows the cleaning layout, END shows the
     * result, and FINISH closes the activity.
     */
    private static final int HANDLER_CODE_START = 0;
    private static final int HANDLER_CODE_END = 1;
    private static final int HANDLER_CODE_FINISH = 3;
    private RelativeLayout mCleaningLayout;
    /**
     * One timer thread runs every kill task. onDestroy cancels it, and a cancelled Timer throws
     * IllegalStateException on any later schedule call.
     */
    private Timer mTimer = new Timer();
    private TimerTask mKillProcessTask;

    private TextView mCleaningText;
    /**
     * The handler is created during field initialisation, so it binds to the looper of the thread
     * that constructs the activity. The worker and binder threads post to it instead of touching
     * views themselves.
     */
    private MyEventHandler mEventHandler = new MyEventHandler(Looper.myLooper());
    TextView titleInfoText;
    /**
     * Holds free plus cached RAM before cleaning. END subtracts it and divides by it, so
     * launchCleanAction sets it first, before anything can queue END.
     */
    Long mBeforeClean;

    private FontManagerImpl mFontManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.tool_clear);
        RC.setWindowForActivity(this, getWindow());
        mFontManager = FontManagerImpl.getInstance(this);

        titleInfoText = (TextView) findViewById(R.id.title_info);
        titleInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogTitleSize());
        mCleaningText = (TextView) findViewById(R.id.clean);
        mCleaningText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogGeneralSize());
        // Starting hidden matters because the storage callback queues END only while this text is
        // GONE, and END then makes it visible.
        titleInfoText.setVisibility(View.GONE);

        mCleaningLayout = (RelativeLayout) findViewById(R.id.cleaning_layout);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // START is queued before any work begins, so the cleaning layout is shown first.
                // Posting it through the handler keeps the view change on the handler's looper.
                mEventHandler.sendEmptyMessage(HANDLER_CODE_START);
                launchCleanAction();
            }
        }).start();
    }

    void launchCleanAction() {
        // This value is stored before the kill task is scheduled, so the baseline does not include
        // memory freed by that task.
        mBeforeClean = getRamFreeMemSize();
        killProcessSchedule();
        PackageManager pm = getPackageManager();
        Method freeStorageAndNotify;
        final Class<?>[] paramTypes = new Class[]{
                long.class, IPackageDataObserver.class
        };
        try {
            freeStorageAndNotify = pm.getClass().getMethod("freeStorageAndNotify", paramTypes);
            // Called through reflection with a target of one byte less than the whole data
            // partition size. If the lookup or call throws, the stack trace is printed and END
            // is queued at once.
            freeStorageAndNotify
                    .invoke(pm, getEnvironmentSize() - (long) 1, new IPackageDataObserver.Stub() {
                        @Override
                        public void onRemoveCompleted(String packageName, boolean succeeded)
                                throws RemoteException {
                            // The callback runs on a binder thread and only posts. The one second
                            // delay means END reads RAM after the kill task's 550 ms pause has
                            // passed.
                            if (titleInfoText.getVisibility() == View.GONE) {
                                mEventHandler.sendEmptyMessageDelayed(HANDLER_CODE_END, 1000);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            mEventHandler.sendEmptyMessage(HANDLER_CODE_END);
        }

    }

    /**
     * Reads the first line of /proc/meminfo, splits it on whitespace, and takes the second token
     * as kilobytes. Example: "MemTotal: 2048000 kB" gives 2048000 * 1024 = 2097152000 bytes. Any
     * read or parse failure leaves the total at 0, which is then formatted as a size string.
     */
    private String getTotalMemory() {
        long totalMem = 0;
        String meminfoPath = "/proc/meminfo";
        String firstLine;
        String[] tokens;
        try {
            FileReader fileReader = new FileReader(meminfoPath);
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            firstLine = reader.readLine();
            tokens = firstLine.split("\\s+");

            for (String num : tokens) {
                Log.i(firstLine, num + "\t");
            }
            // 获得系统总内存，单位是KB，乘以1024转换为Byte
            try {
                // The value is parsed as an int, and multiplying by 1024L makes the product a
                // long, so large totals do not wrap.
                totalMem = Integer.valueOf(tokens[1]).intValue() * 1024L;
            } catch (Exception e) {
                e.printStackTrace();

                // This fallback handles a token written as a product. For "512*4" the result is
                // 512 * 4 * 1024 = 2097152 bytes. A token without "*" leaves the total at 0.
                String mls = tokens[1];
                if (mls.contains("*")) {
                    totalMem = (long) Integer.valueOf(mls.substring(0, mls.indexOf("*"))).intValue() *
                            Integer.valueOf(mls.substring(mls.indexOf("*") + 1, mls.length()))
                                    .intValue() *
                            1024;
                }
            }
            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Formatter.formatFileSize(getBaseContext(), totalMem);
    }

    /**
     * Asks ActivityManager for the memory currently available and returns it as a readable size
     * string.
     */
    private String getAvailMemory() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存

        return Formatter.formatFileSize(getBaseContext(), mi.availMem);// 将获取的内存大小规格化
    }

    private class MyEventHandler extends Handler {
        public MyEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CODE_START: {
                    titleInfoText.setVisibility(View.GONE);
                    mCleaningLayout.setVisibility(View.VISIBLE);
                    break;
                }
                case HANDLER_CODE_END: {
                    titleInfoText.setVisibility(View.VISIBLE);
                    mCleaningLayout.setVisibility(View.GONE);

                    // The gain is the after value minus the before value. Anything at or below 50
                    // * 1024 = 51200, including a negative gain, is raised to 51200.
                    long afterMemFree = getRamFreeMemSize();
                    long memUsedAfterRelease = (afterMemFree - mBeforeClean);
                    if (memUsedAfterRelease <= 50 * 1024) {
                        memUsedAfterRelease = 50 * 1024;
                    }
                    // The gain is taken as a percentage of the before value and capped at 55. A
                    // before of 1,000,000 and an after of 1,200,000 give 20%. A before of
                    // 2,000,000 with the 51200 floor gives 2. A before of 0 gives Infinity, which
                    // casts to Integer.MAX_VALUE and is then capped to 55.
                    int present = (int) (100 * (double) memUsedAfterRelease / mBeforeClean);
                    if (present > 55) {
                        present = 55;
                    }

                    // A value of 5 or less shows a fixed text. A higher value shows the title
                    // string followed by the number and a percent sign.
                    if (present <= 5) {
                        titleInfoText.setText(R.string.clean_best_info);
                    } else {
                        titleInfoText.setText(getString(R.string.clean_title_info) + present + "%");
                    }
                    // The result stays on screen for five seconds before FINISH closes the
                    // activity.
                    mEventHandler.sendEmptyMessageDelayed(HANDLER_CODE_FINISH, 5000);
                    break;
                }
                case HANDLER_CODE_FINISH: {
                    MyClean.this.finish();
                    break;
                }
            }
		}
	}

	/**
	 * Runs on the timer thread. It sleeps 550 ms and then kills background processes. If the sleep
	 * is interrupted, it only prints the trace, and the kill still runs.
	 */
	class KillProcessTask extends TimerTask {
		@Override
		public void run() {
			try {
				Thread.currentThread();
				Thread.sleep(550);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			killBackgroundProcess();
		}
	}

    /**
     * Cancels any earlier task before scheduling a new one with zero delay. Cancelling does not
     * stop a task that is already running.
     */
    private void killProcessSchedule() {
        if (mKillProcessTask != null) {
            mKillProcessTask.cancel();
        }
        mKillProcessTask = new KillProcessTask();
        mTimer.schedule(mKillProcessTask, 0);
    }

    /**
     * Asks the system to kill the background processes of every running process, except four fixed
     * system process names and names starting with one fixed prefix. Null entries and empty names
     * are skipped. killBackgroundProcesses requires the KILL_BACKGROUND_PROCESSES permission.
     */
    private void killBackgroundProcess() {
        Context context = getApplicationContext();
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningApp = manager.getRunningAppProcesses();
        for (RunningAppProcessInfo procInfo : runningApp) {
            // killBackgroundProcesses
            if (procInfo != null) {
                String name = procInfo.processName;
                if (name != null && name.length() > 0) {
                    if ("system".equals(name)
                            || "android.process.media".equals(name)
                            || "android.process.acore".equals(name)
                            || "com.android.phone".equals(name)
                            || name.startsWith("com.lefter")
                            ) {
                        continue;
                    }
                    manager.killBackgroundProcesses(name);
                }
            }
        }
    }

	/**
	 * Formats a byte count using 1024-based units. 1.5 GiB gives "1.5 GB". 150 MiB gives "150 MB",
	 * because values above 100 drop the decimal. 5 MiB gives "5.0 MB", 512 gives "512 B", 0 gives
	 * "0 B", and a negative size returns null. String.format uses the default locale, so the
	 * decimal separator can vary.
	 */
	public static String convertStorage(long size) {
		long mGB = 1024 * 1024 * 1024;
		long mMB = 1024 * 1024;
		long mKB = 1024;
		if (size >= mGB)
			return String.format("%.1f GB", (float) size
					/ (float) mGB);
		else if (size >= mMB) {
			float f = (float) size / (float) mMB;
			return String.format((f > 100 ? "%.0f MB" : "%.1f MB"), f);
		} else if (size >= mKB) {
			float f = (float) size / (float) mKB;
			return String.format((f > 100 ? "%.0f KB" : "%.1f KB"), f);
		} else if (size < 0){
		    return null;
		} else {
			return String.format("%d B", size);
		}
	}

    /**
     * Sums the free and cached sizes read by MemInfoReader. This sum serves as both the before and
     * after figures in the clean report.
     */
    private long getRamFreeMemSize() {
        MemInfoReader mr = new MemInfoReader();
        mr.readMemInfo();
        return mr.getFreeSize() + mr.getCachedSize();
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Ends the timer thread before the base class tears down the activity.
		mTimer.cancel();
		super.onDestroy();
	}

    /**
     * Returns the size of the data partition as block count times block size. Both values are held
     * as longs before multiplying, so large partitions do not overflow.
     */
    private static long getEnvironmentSize() {
        String path = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        return blockCount * blockSize; // ROM空间大小
    }
}
