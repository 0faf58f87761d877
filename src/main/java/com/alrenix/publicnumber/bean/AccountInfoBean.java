/*
 * Serializable holder for one account's profile, counters and coordinates, with getters and
 * setters that store and return values as given. Code fields such as gender, type, status and
 * msgSet stay raw ints, and nothing here maps them to meanings or checks their range.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 帐户信息（对应 account 表）
 */
public class AccountInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Two separate identifiers: id is a string and userId an int, and each is stored on its own.
	 */
	private String id;
	private int userId;
	private String nickname;
	/** 头像地址 */
	private String head;
	/** 1：男，0：女 */
	private int gender;
	private int age;
	/** 签名 */
	private String sign;
	/**
	 * No codes or time unit are defined in this class for status and createTime; they pass through
	 * unchanged.
	 */
	private int status;
	private long createTime;
	/** 消息设置 */
	private int msgSet;
	/**
	 * Unset counters read as 0.
	 */
	private int attentionCount;
	private int fansCount;
	/** 1：商家帐户（id 以 8 开头），0：个人帐户 */
	private int type;
	private int friendCount;
	/**
	 * Coordinates read as 0.0 when unset, which cannot be told apart from a real zero.
	 */
	private double latitude;
	private double longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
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

	public int getMsgSet() {
		return msgSet;
	}

	public void setMsgSet(int msgSet) {
		this.msgSet = msgSet;
	}

	public int getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(int attentionCount) {
		this.attentionCount = attentionCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFriendCount() {
		return friendCount;
	}

	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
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

}
