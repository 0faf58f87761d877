/*
 * Stand-in for the AMap (高德) search SDK: a latitude/longitude pair, Parcelable so that it can
 * travel inside a PoiItem extra. Written from the app's callers only.
 */
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经纬度点
 */
public class LatLonPoint implements Parcelable {

	private double mLatitude;
	private double mLongitude;

	public LatLonPoint(double latitude, double longitude) {
		this.mLatitude = latitude;
		this.mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(mLatitude);
		dest.writeDouble(mLongitude);
	}

	public static final Creator<LatLonPoint> CREATOR = new Creator<LatLonPoint>() {
		@Override
		public LatLonPoint createFromParcel(Parcel source) {
			return new LatLonPoint(source.readDouble(), source.readDouble());
		}

		@Override
		public LatLonPoint[] newArray(int size) {
			return new LatLonPoint[size];
		}
	};
}
