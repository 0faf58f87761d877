/*
 * Holds one response's result code ret, a message, the isVisable flag, a token, a list of accounts
 * and a User. @SerializedName binds the JSON key account to mAccountInfoList and token to
 * wanjiaToken, so Gson reads those keys into the differently named fields; the rest match by field
 * name.
 */
package com.alrenix.publicnumber.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserComponment implements Serializable {

	private static final long serialVersionUID = 1L;
	@SerializedName("account")
	private List<AccountInfoBean> mAccountInfoList;

	public List<AccountInfoBean> getmAccountInfoList() {
		return mAccountInfoList;
	}

	public void setmAccountInfoList(List<AccountInfoBean> mAccountInfoList) {
		this.mAccountInfoList = mAccountInfoList;
	}

	private boolean isVisable;
	private int ret;
	private String msg;
	@SerializedName("token")
	private String wanjiaToken;

	public boolean isVisable() {
		return isVisable;
	}

	public void setVisable(boolean isVisable) {
		this.isVisable = isVisable;
	}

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

	public String getWanjiaToken() {
		return wanjiaToken;
	}

	public void setWanjiaToken(String wanjiaToken) {
		this.wanjiaToken = wanjiaToken;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	private User user;

	/**
	 * The text is labelled UserInfoBean and lists only isVisable and mAccountInfoList; ret, msg,
	 * the token and user are left out.
	 */
	@Override
	public String toString() {
		return "UserInfoBean [isVisable=" + isVisable + ", mAccountInfoList="
				+ mAccountInfoList + "]";
	}
}
