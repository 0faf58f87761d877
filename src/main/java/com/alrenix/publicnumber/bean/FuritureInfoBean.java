/*
 * Carries one furniture entry: an account, a FurnitureStatusBean and the two ints mType and
 * mCaoGao. Each accessor reads or writes its own field directly, so the ints read 0 and the object
 * references read null until set.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

public class FuritureInfoBean implements Serializable {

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
	private FurnitureStatusBean status;

	public AccountInfoBean getAccount() {
		return account;
	}

	public void setAccount(AccountInfoBean account) {
		this.account = account;
	}

	public FurnitureStatusBean getStatus() {
		return status;
	}

	public void setStatus(FurnitureStatusBean status) {
		this.status = status;
	}

}
