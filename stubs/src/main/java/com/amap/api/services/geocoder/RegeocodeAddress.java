/*
 * Stand-in for the AMap (高德) search SDK: the address a reverse geocode finds for a point, whole
 * and by district. Written from the app's callers only.
 */
package com.amap.api.services.geocoder;

/**
 * 逆地理编码得到的地址
 */
public class RegeocodeAddress {

	private String mFormatAddress;
	private String mDistrict;

	public RegeocodeAddress(String formatAddress, String district) {
		this.mFormatAddress = formatAddress;
		this.mDistrict = district;
	}

	public String getFormatAddress() {
		return mFormatAddress;
	}

	public String getDistrict() {
		return mDistrict;
	}
}
