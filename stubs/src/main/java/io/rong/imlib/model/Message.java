/*
 * Stand-in for the RongCloud (融云) IM SDK: a received text message, with its sender's user id,
 * its text and the time it was sent. Written from the app's callers only.
 */
package io.rong.imlib.model;

/**
 * 消息
 */
public class Message {

	private String mSenderUserId;
	private String mContent;
	private long mSentTime;

	public Message(String senderUserId, String content, long sentTime) {
		this.mSenderUserId = senderUserId;
		this.mContent = content;
		this.mSentTime = sentTime;
	}

	/**
	 * 发送者的用户 id
	 */
	public String getSenderUserId() {
		return mSenderUserId;
	}

	/**
	 * 文本内容
	 */
	public String getContent() {
		return mContent;
	}

	/**
	 * 发送时间（毫秒）
	 */
	public long getSentTime() {
		return mSentTime;
	}
}
