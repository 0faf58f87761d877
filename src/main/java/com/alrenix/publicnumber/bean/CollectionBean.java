/*
 * Serializable favorite record linking a user, an account and a note, with a category type. The
 * ids are plain values with no checks, so an unset id reads as 0 or null.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 收藏记录（对应 collectnote 表）
 */
public class CollectionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long userId;
	private String accountId;
	private long noteId;
	/** 分类标识 */
	private int type;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public long getNoteId() {
		return noteId;
	}

	public void setNoteId(long noteId) {
		this.noteId = noteId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
