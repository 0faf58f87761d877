/*
 * Carries one nearby post: the author account, a description, comma-joined image addresses, a
 * video address, praise and comment counters and a creation time. Each is exposed through a getter
 * and setter that store values unchanged.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 附近动态
 */
public class NearStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String accountId;
	private String description;
	/** 图片地址，多张以逗号分隔 */
	private String url;
	private String video;
	/**
	 * praiseCount and commentCount start at 0 and are only replaced through their setters; nothing
	 * here increments them.
	 */
	private int praiseCount;
	private int commentCount;
	private long createTime;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the comma-joined string as stored, so splitting "a.jpg,b.jpg" on commas yields two
	 * image addresses.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
