/*
 * Stand-in for the AMap (高德) SDKs, no SDK class of its own: it reads the place that the location
 * and geocoding stand-ins report from system properties, since no real positioning is at hand.
 */
package com.amap.api.location;

/**
 * 读取替身定位的设置（系统属性，未设置时用深圳福田的默认值）
 */
public final class LocationSetting {

	private LocationSetting() {
	}

	/**
	 * 按当前设置生成一次定位结果
	 */
	public static AMapLocation read(String provider) {
		return new AMapLocation(provider,
				Double.parseDouble(System.getProperty("publicnumber.location.lat", "22.543099")),
				Double.parseDouble(System.getProperty("publicnumber.location.lng", "114.057868")),
				System.getProperty("publicnumber.location.province", "广东省"),
				System.getProperty("publicnumber.location.city", "深圳市"),
				System.getProperty("publicnumber.location.district", "福田区"),
				System.getProperty("publicnumber.location.citycode", "0755"),
				new AMapException(0));
	}
}
