/*
 * Carries one second-hand housing listing: location text, layout counts, coded attributes, media
 * links, contact details, coordinates and a praise count. Every member is a private field with a
 * getter and setter that store or return the value unchanged, with no validation and no derived
 * state. Unset int, long and double fields read as 0 and unset String fields as null, so a zero
 * value can't be told from a missing one without other context.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 二手房信息
 */
public class HourseStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * Two identifiers are kept side by side, the numeric userId and the text accountId, and
	 * neither is derived from the other here.
	 */
	private long userId;
	private String accountId;
	/** 分类标识 */
	private int categoryId;
	/**
	 * Price is an int, so only whole units fit. ReleaseHourseBean uses a float price, so copying
	 * from there cuts any fraction: for example 85.5f becomes 85 when cast.
	 */
	private int price;
	private String province;
	private String city;
	private String district;
	private String address;
	private String title;
	private String description;
	private String company;
	/** 室 */
	private int room;
	/** 厅 */
	private int hall;
	/** 卫 */
	private int bath;
	/**
	 * floor and totalFloor are stored as given, so any rule such as floor not exceeding totalFloor
	 * must be kept by the code that fills them.
	 */
	private int floor;
	private int totalFloor;
	/** 面积（㎡） */
	private int area;
	/** 装修 */
	private int decoration;
	/**
	 * property and useType are bare int codes whose meanings aren't defined in this class, and an
	 * unset value reads as 0.
	 */
	private int property;
	/** 朝向 */
	private String aspect;
	private int useType;
	/** 楼盘/小区 */
	private String mansion;
	/** 0：个人，1：中介 */
	private int ctype;
	/** 图片地址，多张以逗号分隔 */
	private String url;
	/**
	 * video and videoThumb are separate strings, so a listing can carry a thumbnail without a
	 * video or the reverse, and nothing ties them together.
	 */
	private String video;
	private String videoThumb;
	/**
	 * createTime and updateTime are plain long values supplied by whoever fills the object, and
	 * the setters don't stamp the current time.
	 */
	private long createTime;
	private long updateTime;
	/** 联系人 */
	private String contact;
	private String phone;
	/**
	 * Coordinates default to 0.0, which is itself a valid point, so a listing without a location
	 * looks like one at latitude 0, longitude 0.
	 */
	private double latitude;
	private double longitude;
	private int praiseCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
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

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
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

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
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

	public String getMansion() {
		return mansion;
	}

	public void setMansion(String mansion) {
		this.mansion = mansion;
	}

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	/**
	 * Returns the comma-joined image string as stored. A caller splits it on commas, so
	 * "a.jpg,b.jpg" gives two entries.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

}
