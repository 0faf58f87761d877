/*
 * Serializable composite of one comment: the author's AccountInfoBean, the Comment text and an
 * optional ReplayAccount. Getters return the stored objects directly, so callers must check for a
 * null reply account.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 一条评论：评论人、评论内容和被回复的帐户（可为空）
 */
public class CommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private AccountInfoBean account;
	private Comment comment;
	private ReplayAccount replayAccount;

	public AccountInfoBean getAccount() {
		return account;
	}

	public void setAccount(AccountInfoBean account) {
		this.account = account;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public ReplayAccount getReplayAccount() {
		return replayAccount;
	}

	public void setReplayAccount(ReplayAccount replayAccount) {
		this.replayAccount = replayAccount;
	}

}
