/*
 * Stand-in for the AMap (高德) location SDK: a location fix with the province, city, district and
 * city code of the place. Written from the app's callers only.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * 定位结果：经纬度之外带省、市、区和城市编码
 */
public class AMapLocation extends Location {

	private String mProvince;
	private String mCity;
	private String mDistrict;
	private String mCityCode;
	private AMapException mAMapException;

	public AMapLocation(String provider, double latitude, double longitude, String province,
			String city, String district, String cityCode, AMapException aMapException) {
		super(provider);
		setLatitude(latitude);
		setLongitude(longitude);
		this.mProvince = province;
		this.mCity = city;
		this.mDistrict = district;
		this.mCityCode = cityCode;
		this.mAMapException = aMapException;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getCityCode() {
		return mCityCode;
	}

	public AMapException getAMapException() {
		return mAMapException;
	}
}
