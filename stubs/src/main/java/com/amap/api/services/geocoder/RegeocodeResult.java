/*
 * Stand-in for the AMap (高德) search SDK: the answer of a reverse geocode, the query it answers
 * and the address found. Written from the app's callers only.
 */
package com.amap.api.services.geocoder;

/**
 * 逆地理编码结果
 */
public class RegeocodeResult {

	private RegeocodeQuery mRegeocodeQuery;
	private RegeocodeAddress mRegeocodeAddress;

	public RegeocodeResult(RegeocodeQuery regeocodeQuery, RegeocodeAddress regeocodeAddress) {
		this.mRegeocodeQuery = regeocodeQuery;
		this.mRegeocodeAddress = regeocodeAddress;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return mRegeocodeAddress;
	}
}
