/*
 * Reads the app's own versionCode from the package manager.
 */
package com.alrenix.publicnumber.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PckManager {

	/**
	 * 当前版本号versionCode，取不到时为0
	 * @param context
	 * @return
	 */
	public static int getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
