/*
 * Carries one house entry: an account, a HourseStatus, the ints mType and mCaoGao and the two
 * flags isAttention and isPraise. Fields are declared between their accessors, but each getter and
 * setter simply reads or writes its own field, with 0, false or null until set.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

public class HourseInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean isAttention;

	/**
	 * Boolean accessors follow the is/set pattern, so JavaBean introspection sees properties named
	 * praise and attention rather than isPraise and isAttention.
	 */
	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	private boolean isPraise;

	public boolean isAttention() {
		return isAttention;
	}

	public void setAttention(boolean isAttention) {
		this.isAttention = isAttention;
	}

	private int mType;
	private int mCaoGao;

	public int getmCaoGao() {
		return mCaoGao;
	}

	public void setmCaoGao(int mCaoGao) {
		this.mCaoGao = mCaoGao;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	private HourseStatus status;

	public HourseStatus getStatus() {
		return status;
	}

	public void setStatus(HourseStatus status) {
		this.status = status;
	}

	private AccountInfoBean account;

	public AccountInfoBean getAccount() {
		return account;
	}

	public void setAccount(AccountInfoBean account) {
		this.account = account;
	}

}
