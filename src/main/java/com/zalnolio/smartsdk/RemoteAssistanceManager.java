/*
 * Public entry point of the controlled side: a lazily created singleton that tracks whether init
 * succeeded and forwards work to the object returned by b.r(). Callers must call init with a
 * non-null Context first, because registering callbacks, connecting, stopping and querying the
 * start state all do nothing until then, and again after release.
 */
package com.zalnolio.smartsdk;

import android.content.Context;

import com.zalnolio.smartsdk.utils.n;

import java.util.Map;

/**
 * 远程协助功能的入口类
 * */
public class RemoteAssistanceManager {

    private static RemoteAssistanceManager instance = null;
    private boolean initialized = false;
    private n mLogger;

    private RemoteAssistanceManager() {
        mLogger = n.cy();
    }

    /**
     * Fixed version string, also handed to b.r() on every startConnect.
     */
    public String getCurrentVersion() {
        return "1.5.1";
    }

    public static RemoteAssistanceManager getInstance() {
        synchronized (RemoteAssistanceManager.class) {
            if (instance == null) {
                instance = new RemoteAssistanceManager();
            }
            return instance;
        }
    }

    /**
     * 被控端初始化
     * 
     * @param context context
     */
    public void init(Context context) {
        // A null context leaves initialized false, so every gated method below stays a no-op; a
        // repeated non-null init calls b.r().init again.
        if(context == null){
            mLogger.u("RemoteAssistanceManager initialized failed, because context is null.");
        }else{
            initialized = true;
            b.r().init(context);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (initialized) {
            // Release before init, or a second release, does nothing because of this flag check.
            initialized = false;
            b.r().release();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Not gated by the initialized flag, so it takes effect even before init.
     */
    public void setDebugMode(boolean isDebug) {
        mLogger.z(isDebug);
    }

    /**
     * 注册被控端回调
     * 
     * @param callbacks ControlledCallbacks
     * */
    public void registerControlledCallbacks(ControlledCallbacks callbacks) {
        if(isInitialized()){
            b.r().registerControlledCallbacks(callbacks);
        }
    }

    /**
     * 注销被控端回调
     * 
     * @param callbacks ControlledCallbacks
     * */
    public void unregisterControlledCallbacks(ControlledCallbacks callbacks) {
        if(isInitialized()){
            b.r().unregisterControlledCallbacks(callbacks);
        }
    }

    public void stop(){
        if(isInitialized()){
            b.r().stop();
        }
    }
    /**
     * 开始连接
     * 
     * @param serverIp 服务器地址
     * @param serverPort 服务器端口
     * @param params 连接参数
     */
    public void startConnect(String serverIp, String serverPort, Map<String, String> params) {

        if(isInitialized()){
            b.r().a(serverIp,serverPort,params,getCurrentVersion());
        }
    }

	/**
	 * Reports false whenever the manager is not initialized, without asking b.r().
	 */
	public boolean isStart(){
        if(isInitialized()){
            return b.r().isStart();
        }
        
        return false;
	}

}
