/*
 * Pairs one AccountInfoBean with one MessageBean, so each entry of a message list carries an
 * account and its message together.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

public class MessageComponment implements Serializable {

	private static final long serialVersionUID = 1L;

	private AccountInfoBean account;
	private MessageBean msg;

	public AccountInfoBean getAccount() {
		return account;
	}

	public void setAccount(AccountInfoBean account) {
		this.account = account;
	}

	public MessageBean getMsg() {
		return msg;
	}

	public void setMsg(MessageBean msg) {
		this.msg = msg;
	}

}
