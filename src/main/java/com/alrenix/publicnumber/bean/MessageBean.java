/*
 * Represents one message record: its id, an accountId and userId pair plus a from-prefixed pair, a
 * linked note by id and type, int type and status codes, a creation time and text content. The
 * accessors pass every value through unchanged.
 */
package com.alrenix.publicnumber.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @title 消息（对应 message 表）
 */
public class MessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String accountId;
	/**
	 * Gson maps this field to the JSON key fromAccountId, so the Java name fromeAccountId and its
	 * accessors can stay as they are. Changing the annotation value would stop the field matching
	 * data keyed fromAccountId, and the field would be left null.
	 */
	@SerializedName("fromAccountId")
	private String fromeAccountId;
	/**
	 * noteId and noteType together identify the related note, the same pairing PraiseBean makes
	 * with noteId and type.
	 */
	private long noteId;
	private int noteType;
	private int type;
	private int status;
	private long createTime;
	private long userId;
	private long fromUserId;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getFromeAccountId() {
		return fromeAccountId;
	}

	public void setFromeAccountId(String fromeAccountId) {
		this.fromeAccountId = fromeAccountId;
	}

	public long getNoteId() {
		return noteId;
	}

	public void setNoteId(long noteId) {
		this.noteId = noteId;
	}

	public int getNoteType() {
		return noteType;
	}

	public void setNoteType(int noteType) {
		this.noteType = noteType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
