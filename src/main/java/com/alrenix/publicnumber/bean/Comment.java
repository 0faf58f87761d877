/*
 * Serializable holder for a comment's text, used as the content part of CommentBean.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 评论内容
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
