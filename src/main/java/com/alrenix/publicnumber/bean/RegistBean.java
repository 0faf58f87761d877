/*
 * Gathers the values entered during registration, from login and profile details to a
 * certification code and an invite code, into one object. Its accessors neither validate nor
 * transform the values.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 注册信息
 */
public class RegistBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mobile;
	private String password;
	private String nickname;
	private String head;
	private String city;
	private String district;
	/** 性别：1男，0女 */
	private int gender;
	/** 1：房产中介，7：家具销售 */
	private String certifyType;
	/** 邀请码 */
	private String inviteCode;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public int getGender() {
		return gender;
	}

	/**
	 * gender defaults to 0 until set, and the field's own coding reads 0 as female, so a form that
	 * skips this setter registers that value.
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getCertifyType() {
		return certifyType;
	}

	/**
	 * The code is a String, so the values 1 and 7 arrive as the text "1" or "7" and must be
	 * compared with equals, not ==.
	 */
	public void setCertifyType(String certifyType) {
		this.certifyType = certifyType;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

}
