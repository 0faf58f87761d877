/*
 * Stand-in for the AMap (高德) search SDK: the answer of a geocode, its list of addresses.
 * Written from the app's callers only.
 */
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * 地理编码结果
 */
public class GeocodeResult {

	private List<GeocodeAddress> mGeocodeAddressList;

	public GeocodeResult(List<GeocodeAddress> geocodeAddressList) {
		this.mGeocodeAddressList = geocodeAddressList;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return mGeocodeAddressList;
	}
}
