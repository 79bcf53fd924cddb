// Stand-in for the QQ SDK's result listener, for a device without QQ.
package com.tencent.tauth;

/** Receives the outcome of a QQ call. */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
