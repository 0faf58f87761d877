/*
 * Stand-in for the AMap (高德) location SDK: the listener that LocationManagerProxy hands each
 * location fix to. Written from the app's callers only.
 */
package com.amap.api.location;

import android.location.LocationListener;

/**
 * 定位回调
 */
public interface AMapLocationListener extends LocationListener {

	/**
	 * 收到一次定位结果
	 */
	void onLocationChanged(AMapLocation amapLocation);
}
