/*
 * Serializable summary of a follower: string id, int user id, nickname and avatar, a subset of the
 * fields in AccountInfoBean. The accessors store values without any checks.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 粉丝
 */
public class FansBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private int userId;
	private String nickname;
	private String head;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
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

}
