/*
 * Stand-in for the AMap (高德) search SDK: a reverse geocode request, a point with a radius in
 * metres and the kind of coordinates. Written from the app's callers only.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * 逆地理编码请求：坐标点、范围（米）和坐标类型
 */
public class RegeocodeQuery {

	private LatLonPoint mPoint;

	/**
	 * 替身只用坐标点，范围与坐标类型不影响结果
	 */
	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.mPoint = point;
	}

	public LatLonPoint getPoint() {
		return mPoint;
	}
}
