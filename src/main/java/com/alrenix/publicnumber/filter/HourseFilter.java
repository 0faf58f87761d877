/*
 * Holds four optional string filters for the house list, set all at once by the constructor and
 * changeable one by one through setters.
 */
package com.alrenix.publicnumber.filter;

/**
 * 房源列表的筛选条件：区域、价格区间（"最低,最高"）、居室数、来源，为空表示不限
 */
public class HourseFilter {

	private String region;
	private String price;
	private String room;
	private String source;

	/**
	 * Arguments are stored unchecked, so null or empty values pass straight through to whoever
	 * reads the filter.
	 */
	public HourseFilter(String region, String price, String room, String source) {
		this.region = region;
		this.price = price;
		this.room = room;
		this.source = source;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
