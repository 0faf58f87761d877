/*
 * A serializable holder for one account's nickname, read and written only through its getter and
 * setter.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 被回复的帐户
 */
public class ReplayAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nickname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
