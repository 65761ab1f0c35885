package com.calnonor.qlauncher.phone;

/**
 * Receives the outcome of an asynchronous computation: either a result of type T or an error code.
 */
public interface AsyncModelCallback<T> {

    /**
     * Called with the result when an asynchronous computation is complete.
     * @param obj
     */
    public void onCompleted(T obj);
    
    /**
     * Called with an error code when an asynchronous computation fails.
     */
    void onFailed(int errorCode);
}
