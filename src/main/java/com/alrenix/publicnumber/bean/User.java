/*
 * Holds one row of the user table, whose five columns id, nickname, token, wanjiaToken and isLogin
 * UserDAO reads by name into these fields and writes back; the class itself only stores values.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 用户信息（对应 user 表）
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A long, matching the integer primary key of the user table.
	 */
	private long id;
	private String nickname;
	/** 融云聊天 token */
	private String token;
	/** 登录后服务器返回的 token */
	private String wanjiaToken;
	/** 1：当前登录用户，0：游客 */
	private int isLogin;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getWanjiaToken() {
		return wanjiaToken;
	}

	public void setWanjiaToken(String wanjiaToken) {
		this.wanjiaToken = wanjiaToken;
	}

	public int getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}

}
