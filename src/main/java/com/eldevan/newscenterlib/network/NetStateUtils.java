/*
 * Listens for connectivity-change broadcasts and forwards each one to a listener as a connected or
 * not-connected flag. The constructor registers the receiver at once. Broadcasts that arrive
 * before setOnNetStateChangeListener is called are dropped.
 */
package com.eldevan.newscenterlib.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class NetStateUtils {
    private Context mContext;
    private NetStateChangeRecevier netStateChange;
    private OnNetStateChangeListener mChangeListener;
    public interface OnNetStateChangeListener{
        /**
         * 网络状态改变
         * @param netState true:网络连接正常 false:网络连接失败
         */
        public void netStateChange(boolean netState);
    }

    private NetStateUtils(Context context) {
        this.mContext = context;
        registerReceiver();
    }

    /**
     * Each call builds a new instance that registers its own receiver, so each instance needs its
     * own unregisterReceiver call.
     */
    public static synchronized NetStateUtils newInstance(Context context){
        return new NetStateUtils(context);
    }

    public void setOnNetStateChangeListener(OnNetStateChangeListener changeListener){
        this.mChangeListener = changeListener;
    }

    class NetStateChangeRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(mChangeListener !=null){
                // The intent's contents are ignored; the state is read again from
                // NetworkUtils.isConnected.
                mChangeListener.netStateChange(NetworkUtils.isConnected(mContext));
            }
        }
    }
    public void registerReceiver() {
        if(netStateChange != null){
            return;
        }
        netStateChange = new NetStateChangeRecevier();
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mContext.registerReceiver(netStateChange, filter);
    }

    public void unregisterReceiver(){
        // The field keeps its value after unregistering, so a later registerReceiver call returns
        // early and does not register again.
        if(netStateChange!=null){
            mContext.unregisterReceiver(netStateChange);
        }
    }


}
