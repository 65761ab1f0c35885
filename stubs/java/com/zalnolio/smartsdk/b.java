package com.zalnolio.smartsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the zalnolio remote-assistance SDK core (obfuscated, served by no registry): the
 * session behind RemoteAssistanceManager. There is no vendor broker to reach, so a connect request
 * is answered at once with a broker connect error and the session stays stopped.
 */
public class b {
	private static b sInstance;
	private final List<ControlledCallbacks> mCallbacks = new ArrayList<ControlledCallbacks>();
	private Context mContext;
	private boolean mStarted;

	public static synchronized b r() {
		if (sInstance == null) {
			sInstance = new b();
		}
		return sInstance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public void release() {
		stop();
		mCallbacks.clear();
		mContext = null;
	}

	public synchronized void registerControlledCallbacks(ControlledCallbacks callbacks) {
		if (callbacks != null && !mCallbacks.contains(callbacks)) {
			mCallbacks.add(callbacks);
		}
	}

	public synchronized void unregisterControlledCallbacks(ControlledCallbacks callbacks) {
		mCallbacks.remove(callbacks);
	}

	public synchronized void stop() {
		if (mStarted) {
			mStarted = false;
			for (ControlledCallbacks callbacks : new ArrayList<ControlledCallbacks>(mCallbacks)) {
				callbacks.onStopConnect();
			}
		}
	}

	/** Connect to the broker at serverIp:serverPort with the app's params and SDK version. */
	public synchronized void a(String serverIp, String serverPort, Map<String, String> params, String version) {
		for (ControlledCallbacks callbacks : new ArrayList<ControlledCallbacks>(mCallbacks)) {
			callbacks.onBrokerError(ControlledCallbacks.TYPE_BROKER_ERROR_CONNECT_FAILED);
		}
	}

	public boolean isStart() {
		return mStarted;
	}
}
