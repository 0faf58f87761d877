/*
 * Serializable record of one chat conversation: partner id, name, photo URL, last content, token
 * and time text. ChartAdapter overwrites userName and photoUrl with the chat SDK's user info while
 * drawing, then opens a private chat with userId and userName.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 聊天记录（对应 chart_record 表）
 */
public class ChartBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String userId;
	private String userName;
	private String photoUrl;
	private String content;
	private String token;
	private String time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * The time is kept as display text and shown unchanged; nothing here parses or formats it.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
