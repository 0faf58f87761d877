/*
 * Package-private base for logging strategies, with one method per level, a priority-based write
 * and a shutdown hook.
 */
package com.alrenix.publicnumber.logmanager;

abstract class ALogMethod {

	abstract void v(String tag, String msg);

	abstract void i(String tag, String msg);

	abstract void d(String tag, String msg);

	abstract void w(String tag, String msg);

	abstract void e(String tag, String msg);

	abstract void write(int priority, String tag, String msg);

	abstract void shutdown();

}
