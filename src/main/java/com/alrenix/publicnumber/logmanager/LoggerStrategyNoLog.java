package com.alrenix.publicnumber.logmanager;

/**
 * All of these methods are package-private, override the ALogMethod methods and do nothing.
 */
public class LoggerStrategyNoLog extends ALogMethod implements LoggerStrategy {

	void v(String tag, String msg) {
		// nothing in here 
	}

	void i(String tag, String msg) {
		// nothing in here 
	}

	void d(String tag, String msg) {
		// nothing in here 
		
	}

	void w(String tag, String msg) {
		// nothing in here 
	}

	void e(String tag, String msg) {
		// nothing in here 
	}

	void write(int priority, String tag, String msg) {
		// nothing in here 
	}

	void shutdown() {
		// nothing in here
	}

}
