/*
 * Sends each log level straight to the matching android.util.Log call, so output appears in logcat
 * and nothing is buffered.
 */
package com.alrenix.publicnumber.logmanager;

import android.util.Log;

/**
 * 输出到DDMS(logcat)的日志
 */
public class LoggerStrategyDDMSLog extends ALogMethod implements LoggerStrategy {

	@Override
	void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	@Override
	void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	@Override
	void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	@Override
	void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	@Override
	void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	@Override
	void write(int priority, String tag, String msg) {
		// Log.println takes the priority as an android.util.Log constant such as Log.DEBUG, so any
		// level can go through this one call.
		Log.println(priority, tag, msg);
	}

	@Override
	void shutdown() {
		// logcat无需关闭
	}
}
