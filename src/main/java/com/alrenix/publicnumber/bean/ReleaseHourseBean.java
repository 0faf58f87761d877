/*
 * Holds one second-hand house listing being composed or published. It combines the location,
 * media, coordinate and contact fields shared with the other release beans with house layout,
 * area, floor and coded attributes. Every member is a private field whose getter and setter pass
 * the value through unchanged, so validation and defaults belong to the code that fills it.
 * Compared with HourseStatus, price here is a float and extra fields such as distance, relayCount,
 * weight and forwardCount are present, so converting between the two needs field-by-field care.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 发布的二手房（对应 house 表）
 */
public class ReleaseHourseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 本地草稿标识 */
	private int id;
	/**
	 * userId is an int, narrower than the long userId of HourseStatus. Values copied from there
	 * need a cast, which wraps numbers above 2147483647.
	 */
	private int userId;
	private String accountId;
	/** 分类标识 */
	private int categoryId;
	/**
	 * A float keeps about seven significant digits. For example, 1234567.8f is stored as
	 * 1234567.75, so large prices can shift slightly, while 85.5f is exact.
	 */
	private float price;
	private String province;
	private String city;
	private String district;
	private String address;
	private String title;
	private String description;
	/** 图片地址，多张以逗号分隔 */
	private String url;
	/**
	 * Both coordinates default to 0.0 until set, which looks the same as a real point at 0,0.
	 */
	private double longitude;
	private double latitude;
	private String video;
	private String videoThumb;
	/**
	 * point is an int, while piont is a separate String field. The two are set and read
	 * independently, and nothing copies one into the other.
	 */
	private int point;
	private String company;
	/**
	 * status is an int code that the class neither defines nor checks, and an unset value reads as
	 * 0.
	 */
	private int status;
	private long createTime;
	private long updateTime;
	private String piont;
	/** 楼盘/小区 */
	private String mansion;
	/** 室 */
	private int room;
	/** 厅 */
	private int hall;
	/** 卫 */
	private int bath;
	/**
	 * floor and totalFloor are stored as given, so keeping floor within totalFloor is left to the
	 * caller.
	 */
	private int floor;
	private int totalFloor;
	/** 面积（㎡） */
	private int area;
	/** 装修 */
	private int decoration;
	/**
	 * property and useType are int codes with no meanings defined here. Unset values read as 0,
	 * the same as a real code 0.
	 */
	private int property;
	/** 朝向 */
	private String aspect;
	private int useType;
	/**
	 * distance, relayCount and weight are plain ints that nothing in this class computes, so they
	 * hold whatever the filler sets.
	 */
	private int distance;
	private int relayCount;
	private int weight;
	/**
	 * praiseCount and forwardCount start at 0 and are only replaced through the setters, never
	 * incremented here.
	 */
	private int praiseCount;
	private int forwardCount;
	/** 联系人 */
	private String contact;
	/** 0：个人，1：商家 */
	private int identity;
	private String phone;
	/**
	 * type is an int code separate from categoryId, identity and the other codes, and it reads as
	 * 0 when unset.
	 */
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideoThumb() {
		return videoThumb;
	}

	public void setVideoThumb(String videoThumb) {
		this.videoThumb = videoThumb;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getPiont() {
		return piont;
	}

	public void setPiont(String piont) {
		this.piont = piont;
	}

	public String getMansion() {
		return mansion;
	}

	public void setMansion(String mansion) {
		this.mansion = mansion;
	}

	public int getRoom() {
		return room;
	}

	public void setRoom(int room) {
		this.room = room;
	}

	public int getHall() {
		return hall;
	}

	public void setHall(int hall) {
		this.hall = hall;
	}

	public int getBath() {
		return bath;
	}

	public void setBath(int bath) {
		this.bath = bath;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public int getTotalFloor() {
		return totalFloor;
	}

	public void setTotalFloor(int totalFloor) {
		this.totalFloor = totalFloor;
	}

	public int getArea() {
		return area;
	}

	/**
	 * Takes whole square meters, so a measured 89.6 has to be rounded or cut to 90 or 89 by the
	 * caller before it fits.
	 */
	public void setArea(int area) {
		this.area = area;
	}

	public int getDecoration() {
		return decoration;
	}

	public void setDecoration(int decoration) {
		this.decoration = decoration;
	}

	public int getProperty() {
		return property;
	}

	public void setProperty(int property) {
		this.property = property;
	}

	public String getAspect() {
		return aspect;
	}

	public void setAspect(String aspect) {
		this.aspect = aspect;
	}

	public int getUseType() {
		return useType;
	}

	public void setUseType(int useType) {
		this.useType = useType;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getRelayCount() {
		return relayCount;
	}

	public void setRelayCount(int relayCount) {
		this.relayCount = relayCount;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getForwardCount() {
		return forwardCount;
	}

	public void setForwardCount(int forwardCount) {
		this.forwardCount = forwardCount;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
