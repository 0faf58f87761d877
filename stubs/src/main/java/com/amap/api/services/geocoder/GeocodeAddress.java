/*
 * Stand-in for the AMap (高德) search SDK: one answer of a geocode, an address with its point.
 * Written from the app's callers only.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * 地理编码结果中的一个地址
 */
public class GeocodeAddress {

	private String mFormatAddress;
	private LatLonPoint mLatLonPoint;

	public GeocodeAddress(String formatAddress, LatLonPoint latLonPoint) {
		this.mFormatAddress = formatAddress;
		this.mLatLonPoint = latLonPoint;
	}

	public String getFormatAddress() {
		return mFormatAddress;
	}

	public LatLonPoint getLatLonPoint() {
		return mLatLonPoint;
	}
}
