/*
 * Reports whether the device is offline, on Wi-Fi or on another connection.
 */
package com.alrenix.publicnumber.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkTools {

	/**
	 * 当前网络类型：-1没有网络，1 WIFI，2 移动网络
	 * @param context
	 * @return
	 */
	public static int getAPNType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when there is no active network, which is reported as -1.
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Any connected type other than Wi-Fi, not only mobile data, returns 2.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return 2;
	}
}
