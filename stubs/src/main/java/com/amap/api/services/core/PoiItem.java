/*
 * Stand-in for the AMap (高德) search SDK: a place (point of interest) with its point, title and
 * snippet (address), Parcelable because screens return it as the "poiItem" extra. Written from the
 * app's callers only.
 */
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 兴趣点：位置、名称和地址
 */
public class PoiItem implements Parcelable {

	private LatLonPoint mLatLonPoint;
	private String mTitle;
	private String mSnippet;

	public PoiItem(LatLonPoint latLonPoint, String title, String snippet) {
		this.mLatLonPoint = latLonPoint;
		this.mTitle = title;
		this.mSnippet = snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return mLatLonPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mLatLonPoint, flags);
		dest.writeString(mTitle);
		dest.writeString(mSnippet);
	}

	public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
		@Override
		public PoiItem createFromParcel(Parcel source) {
			LatLonPoint point = source.readParcelable(LatLonPoint.class.getClassLoader());
			return new PoiItem(point, source.readString(), source.readString());
		}

		@Override
		public PoiItem[] newArray(int size) {
			return new PoiItem[size];
		}
	};
}
