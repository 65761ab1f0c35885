/*
 * Process-wide singleton that takes an outgoing MsgModel, marks it handled and passes its action,
 * sender, receiver and raw content to sendMessage, which checks connectivity first. The Context
 * from the first getInstance call is kept for the life of the process.
 */
package com.calnonor.qlauncher.receiver.extramsg;

import android.content.Context;
import android.util.Log;

import com.eldevan.common.network.HttpUtilities;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MsgHttpUtility {
    private static final String TAG = "MsgController";

    public static final int MSG_ACTION_ID_SPAN = MsgModel.MSG_ACTION_ID_SPAN;

    private static MsgHttpUtility s_instance;
    private ExecutorService generalWorker = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so two threads can't each build an instance; calls after the first ignore their
     * context argument.
     */
    public static synchronized MsgHttpUtility getInstance(Context context) {
        if (s_instance == null) {
            s_instance = new MsgHttpUtility(context);
        }
        return s_instance;
    }

    private Context mContext;

    private MsgHttpUtility(Context context) {
        mContext = context;
        Log.d(TAG, "constructor: MsgController()");
    }

    /**
     * Returns -1 when HttpUtilities reports no network and 1 otherwise; the callers in
     * MsgLooperReceiver ignore the result.
     */
    public int sendMessage(final int action, String sender, String receiver,
            String content) {
        if (!HttpUtilities.isNetworkConnected(mContext)) {
            Log.e(TAG, "generateMessage, but no network.");
            return -1;
        }

        return 1;
    }

    public int generateMessage(MsgModel msgmodel) {
        // Status is set before the network check, so the model reads as handled even when -1 comes
        // back.
        msgmodel.status = MsgModel.STATUS_HANDLE; // 已处理
        return sendMessage(msgmodel.action, msgmodel.sender, msgmodel.receiver,
                msgmodel.rawData);
    }
}
