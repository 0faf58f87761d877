/*
 * Carries one travel entry: an account, a TouristStatus and the ints mType and mCaoGao, laid out
 * like FuritureInfoBean and HourseInfoBean but with its own status type. Ints read 0 and
 * references null until set.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

public class TravelInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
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

	private AccountInfoBean account;
	private TouristStatus status;

	public AccountInfoBean getAccount() {
		return account;
	}

	public void setAccount(AccountInfoBean account) {
		this.account = account;
	}

	public TouristStatus getStatus() {
		return status;
	}

	public void setStatus(TouristStatus status) {
		this.status = status;
	}

}
