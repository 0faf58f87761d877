/*
 * Holds one travel listing being composed or published. It combines the shared location, text,
 * media, coordinate, counter and contact fields with trip details: destination, day count,
 * destination type codes and a cost note. Each field is private with a getter and setter that
 * store or return it unchanged, so the bean enforces no ranges and derives nothing. Unlike the
 * furniture and house release beans, userId here is a long, and a separate videoFile string sits
 * beside video and videoThumb.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 发布的旅游（对应 travel 表）
 */
public class ReleaseTouristBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 本地草稿标识 */
	private int id;
	/**
	 * userId is a long, so it takes the long userId of HourseStatus directly. Copying it into the
	 * int userId of the other release beans needs a cast, which wraps values above 2147483647.
	 */
	private long userId;
	private String accountId;
	/** 分类标识 */
	private int categoryId;
	/**
	 * Price is a float with about seven significant digits, so a value such as 12345.67f is kept
	 * only as the nearest float, not exactly.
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
	 * Both coordinates default to 0.0 until set, which can't be told apart from a real point at
	 * 0,0.
	 */
	private double longitude;
	private double latitude;
	private String video;
	private String videoThumb;
	private int point;
	private String company;
	/**
	 * status is an int code neither defined nor checked here, and it reads as 0 when unset.
	 */
	private int status;
	private long createTime;
	private long updateTime;
	/**
	 * videoFile is kept apart from video and videoThumb; the three are set independently and none
	 * is filled from another.
	 */
	private String videoFile;
	private String brand;
	/** 目的地 */
	private String destination;
	/** 行程天数 */
	private int travelTime;
	/**
	 * dateline is a String, not a number or date type, so its format and any ordering of it are up
	 * to the code that sets and reads it.
	 */
	private String dateline;
	/** 目的地类型 */
	private String desType;
	/**
	 * subDesType is an independent String beside desType, and nothing here checks that it belongs
	 * to the chosen desType.
	 */
	private String subDesType;
	/** 费用说明 */
	private String costDescription;
	/** 0：个人，1：公司 */
	private int ctype;
	/**
	 * praiseCount and forwardCount start at 0 and are only replaced through their setters, never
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
	 * type is an int code separate from categoryId, ctype and identity. Each defaults to 0, so an
	 * unset value and code 0 look alike.
	 */
	private int type;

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

	public String getVideoFile() {
		return videoFile;
	}

	public void setVideoFile(String videoFile) {
		this.videoFile = videoFile;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public int getTravelTime() {
		return travelTime;
	}

	/**
	 * Takes a whole number of days. Nothing rejects 0 or negative values, and an unset value reads
	 * as 0.
	 */
	public void setTravelTime(int travelTime) {
		this.travelTime = travelTime;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getDesType() {
		return desType;
	}

	public void setDesType(String desType) {
		this.desType = desType;
	}

	public String getSubDesType() {
		return subDesType;
	}

	public void setSubDesType(String subDesType) {
		this.subDesType = subDesType;
	}

	public String getCostDescription() {
		return costDescription;
	}

	public void setCostDescription(String costDescription) {
		this.costDescription = costDescription;
	}

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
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
