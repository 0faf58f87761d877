/*
 * Stand-in for the AMap (高德) location SDK: the error carried by each AMapLocation; code 0 means
 * the fix is good. Written from the app's callers only.
 */
package com.amap.api.location;

/**
 * 定位错误信息，0 表示成功
 */
public class AMapException {

	private int mErrorCode;

	public AMapException(int errorCode) {
		this.mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
