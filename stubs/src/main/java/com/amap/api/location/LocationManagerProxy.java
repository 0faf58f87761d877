/*
 * Stand-in for the AMap (高德) location SDK: the location proxy. A request hands the registered
 * listener one fix read from LocationSetting, posted to the main looper; removeUpdates and destroy
 * stop it. Written from the app's callers only.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位管理
 */
public class LocationManagerProxy {

	private static LocationManagerProxy mInstance;

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private AMapLocationListener mListener;

	private LocationManagerProxy() {
	}

	/**
	 * 单例
	 */
	public static LocationManagerProxy getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LocationManagerProxy();
		}
		return mInstance;
	}

	/**
	 * 替身不分 GPS 与网络定位，设置无影响
	 */
	public void setGpsEnable(boolean gpsEnable) {
	}

	/**
	 * 请求定位，结果在主线程回调给监听者
	 */
	public void requestLocationData(final String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		// One fix only, whatever minTime; the SDK repeats fixes unless minTime is -1.
		mListener = listener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onLocationChanged(LocationSetting.read(provider));
				}
			}
		});
	}

	/**
	 * 停止定位
	 */
	public void removeUpdates(AMapLocationListener listener) {
		if (mListener == listener) {
			mListener = null;
		}
	}

	/**
	 * 销毁，之后需重新 getInstance
	 */
	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
		mInstance = null;
	}
}
