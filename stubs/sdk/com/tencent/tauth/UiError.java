// Stand-in for the QQ SDK's error value, for a device without QQ: a plain value.
package com.tencent.tauth;

/** Why a QQ call failed. */
public class UiError {

	public int errorCode;

	public String errorMessage;

	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}

	@Override
	public String toString() {
		return "UiError " + errorCode + ": " + errorMessage + (errorDetail == null ? "" : " (" + errorDetail + ")");
	}
}
