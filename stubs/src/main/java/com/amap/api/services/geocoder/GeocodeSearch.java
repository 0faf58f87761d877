/*
 * Stand-in for the AMap (高德) search SDK: geocoding without a map service. A geocode answers the
 * query's address with the point of the location setting; a reverse geocode answers the given point
 * with the setting's province, city and district as its address. Answers are posted to the main
 * looper with code 0 (success, as the callers check). Written from the app's callers only.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationSetting;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 地理编码与逆地理编码
 */
public class GeocodeSearch {

	/** 高德坐标系 */
	public static final String AMAP = "autonavi";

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
		List<GeocodeAddress> addressList = new ArrayList<GeocodeAddress>();
		addressList.add(new GeocodeAddress(query.getLocationName(),
				new LatLonPoint(location.getLatitude(), location.getLongitude())));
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
		final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(
				location.getProvince() + location.getCity() + location.getDistrict(),
				location.getDistrict()));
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
