/*
 * Pairs an account with its NearStatus; @SerializedName binds the JSON keys account and status to
 * the m-prefixed fields, so Gson fills them while the Java names and the getm/setm accessors keep
 * the prefix.
 */
package com.alrenix.publicnumber.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NearAttention implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("account")
	private AccountInfoBean mAccountInfoBean;

	@SerializedName("status")
	private NearStatus mStatus;

	public AccountInfoBean getmAccountInfoBean() {
		return mAccountInfoBean;
	}

	public void setmAccountInfoBean(AccountInfoBean mAccountInfoBean) {
		this.mAccountInfoBean = mAccountInfoBean;
	}

	public NearStatus getmStatus() {
		return mStatus;
	}

	public void setmStatus(NearStatus mStatus) {
		this.mStatus = mStatus;
	}

}
