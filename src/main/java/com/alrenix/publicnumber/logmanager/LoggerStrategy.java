/*
 * Empty marker type. Logger.setLoggerStragtegy casts implementations to ALogMethod, so they must
 * extend it too.
 */
package com.alrenix.publicnumber.logmanager;

public interface LoggerStrategy {
}
