/*
 * Single callback that receives a route string.
 */
package com.alrenix.publicnumber.impl;

public interface IShare {
	public void onShare(String route);
}
