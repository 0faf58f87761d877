package com.alrenix.publicnumber.logmanager;

/**
 * A static facade that forwards every call to one swappable ALogMethod.
 */
public class Logger {

	private Logger() {
		// Nothing need here;
	}

	/** setting the DEFAULT log module **/
	private static ALogMethod logger;

	// if LOG_LEVEL is 0 then no log.
	private static int LOG_LEVEL = 1;
	static {
		// By default, logs go to the DDMS logger until a strategy is set.
		logger = new LoggerStrategyDDMSLog();
	}

	/**
	 * logger verbose, tag for class name, message for what u want to print
	 * */
	public static void v(String tag, String message) {
		// The level gates only the v, i, d, w and e calls. Any value of 1 or more logs everything.
		if (LOG_LEVEL > 0) {
			logger.v(tag, message);
		}
	}

	public static void i(String tag, String message) {
		if (LOG_LEVEL > 0) {
			logger.i(tag, message);
		}
	}

	public static void d(String tag, String message) {
		if (LOG_LEVEL > 0) {
			logger.d(tag, message);
		}
	}

	public static void w(String tag, String message) {
		if (LOG_LEVEL > 0) {
			logger.w(tag, message);
		}
	}

	public static void e(String tag, String message) {
		if (LOG_LEVEL > 0) {
			logger.e(tag, message);
		}
	}

	/**
	 * This call is not gated by LOG_LEVEL and always reaches the current logger.
	 */
	public static void write(int priority, String tag, String msg) {
		logger.write(priority, tag, msg);
	}

	/**
	 * if any other logger is going to be used,<br/>
	 * you can call this method and make it work <br/>
	 * this method is not thread safe, do make is global safe
	 * */
	public static final void setLoggerStragtegy(LoggerStrategy loggerStrategy) {
		// The strategy passed in must also extend ALogMethod. Otherwise this cast throws
		// ClassCastException.
		logger = (ALogMethod) loggerStrategy;
	}

	/**
	 * call this method as app shutdown, such as app.onTerminate.
	 * */
	public static void shutdown() {
		// This call is not gated by LOG_LEVEL either.
		logger.shutdown();
	}
}
