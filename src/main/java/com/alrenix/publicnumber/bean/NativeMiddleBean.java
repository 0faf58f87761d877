/*
 * Collects an int result code ret, a message, two int flags and three entry lists in one
 * serializable object. The lists hold FuritureInfoBean, HourseInfoBean and TravelInfoBean, each
 * pairing an account with its own status type. Every accessor reads or writes its field directly,
 * so lists passed to a setter are shared by reference and no value is checked.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;
import java.util.List;

public class NativeMiddleBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int ret;
	private String msg;
	/**
	 * Both flags are plain ints with no range enforced here; each reads 0 until a setter stores
	 * another value.
	 */
	private int attentionFlag;
	private int blacklistFlag;

	private List<FuritureInfoBean> furnitureList;
	private List<HourseInfoBean> houseList;
	private List<TravelInfoBean> travelList;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getAttentionFlag() {
		return attentionFlag;
	}

	public void setAttentionFlag(int attentionFlag) {
		this.attentionFlag = attentionFlag;
	}

	public int getBlacklistFlag() {
		return blacklistFlag;
	}

	public void setBlacklistFlag(int blacklistFlag) {
		this.blacklistFlag = blacklistFlag;
	}

	public List<FuritureInfoBean> getFurnitureList() {
		return furnitureList;
	}

	public void setFurnitureList(List<FuritureInfoBean> furnitureList) {
		this.furnitureList = furnitureList;
	}

	public List<HourseInfoBean> getHouseList() {
		return houseList;
	}

	public void setHouseList(List<HourseInfoBean> houseList) {
		this.houseList = houseList;
	}

	public List<TravelInfoBean> getTravelList() {
		return travelList;
	}

	public void setTravelList(List<TravelInfoBean> travelList) {
		this.travelList = travelList;
	}

}
