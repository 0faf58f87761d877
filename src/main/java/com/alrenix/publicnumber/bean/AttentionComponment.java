/*
 * Pairs one AccountInfoBean with one Attention record, so a single serializable object carries an
 * account and its attention data together for one entry.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

public class AttentionComponment implements Serializable {

	private static final long serialVersionUID = 1L;
	private AccountInfoBean account;
	private Attention attention;

	public AccountInfoBean getAccount() {
		return account;
	}

	public void setAccount(AccountInfoBean account) {
		this.account = account;
	}

	public Attention getAttention() {
		return attention;
	}

	public void setAttention(Attention attention) {
		this.attention = attention;
	}

}
