/*
 * Start, end and error callbacks for a network request, each given its request data string.
 */
package com.alrenix.publicnumber.impl;

public interface IListenerNetWorkStatus {

	public void startNetWorkRequest(String requestData);

	public void endNetWorkRequest(String requestData);

	public void netWorkError(String requestData);
}
