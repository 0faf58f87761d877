/*
 * Stand-in for the AMap (高德) search SDK: a geocode request, an address name within a city.
 * Written from the app's callers only.
 */
package com.amap.api.services.geocoder;

/**
 * 地理编码请求：地址名称和城市
 */
public class GeocodeQuery {

	private String mLocationName;
	private String mCity;

	public GeocodeQuery(String locationName, String city) {
		this.mLocationName = locationName;
		this.mCity = city;
	}

	public String getLocationName() {
		return mLocationName;
	}

	public String getCity() {
		return mCity;
	}
}
