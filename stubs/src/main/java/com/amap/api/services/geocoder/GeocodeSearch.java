/*
 * Stand-in for the AMap (高德) search SDK: geocoding without a map service. A geocode answers the
 * query's address in the query's city with a point of its own, derived from that text, within about
 * 1.5 km of the location setting's point; a reverse geocode of such a point answers that address
 * (with the setting's district), of any other point the setting's province, city and district.
 * Answers are posted to the main looper with code 0 (success, as the callers check). Written from
 * the app's callers only.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationSetting;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地理编码与逆地理编码
 */
public class GeocodeSearch {

	/** 高德坐标系 */
	public static final String AMAP = "autonavi";

	/** 已编码的坐标 -> 其地址 */
	private static final Map<String, String> sPlaces = new HashMap<String, String>();

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener mOnGeocodeSearchListener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.mOnGeocodeSearchListener = listener;
	}

	/**
	 * 异步地理编码：地址名称 -> 坐标
	 */
	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		AMapLocation location = LocationSetting.read(AMAP);
		String address = (query.getCity() == null ? "" : query.getCity()) + query.getLocationName();
		int hash = address.hashCode();
		// The SDK asks the AMap service for the point; here each offset is one hash byte minus
		// 128, over 10000 degrees, so at most 0.0128 degrees.
		LatLonPoint point = new LatLonPoint(location.getLatitude() + ((hash & 0xff) - 128) / 10000.0,
				location.getLongitude() + (((hash >> 8) & 0xff) - 128) / 10000.0);
		sPlaces.put(point.getLatitude() + "," + point.getLongitude(), address);
		List<GeocodeAddress> addressList = new ArrayList<GeocodeAddress>();
		addressList.add(new GeocodeAddress(address, point));
		final GeocodeResult result = new GeocodeResult(addressList);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mOnGeocodeSearchListener.onGeocodeSearched(result, 0);
			}
		});
	}

	/**
	 * 异步逆地理编码：坐标 -> 地址
	 */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		AMapLocation location = LocationSetting.read(AMAP);
		String address = sPlaces.get(query.getPoint().getLatitude() + "," + query.getPoint().getLongitude());
		final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(address != null ? address
				: location.getProvince() + location.getCity() + location.getDistrict(), location.getDistrict()));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mOnGeocodeSearchListener.onRegeocodeSearched(result, 0);
			}
		});
	}

	/**
	 * 编码结果回调
	 */
	public interface OnGeocodeSearchListener {

		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
