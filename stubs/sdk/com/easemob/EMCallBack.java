// Stand-in for the EaseMob chat SDK's result callback: how the local in-memory chat store reports the end of a login or a send.
package com.easemob;

/**
 * Receives the outcome of an asynchronous chat call. The in-memory stand-in calls it
 * synchronously, on the caller's thread.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
