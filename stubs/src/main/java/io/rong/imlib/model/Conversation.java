/*
 * Stand-in for the RongCloud (融云) IM SDK: a conversation with one target user and the count of
 * its unread messages. Written from the app's callers only.
 */
package io.rong.imlib.model;

/**
 * 会话
 */
public class Conversation {

	private String mTargetId;
	private int mUnreadMessageCount;

	public Conversation(String targetId) {
		this.mTargetId = targetId;
	}

	/**
	 * 会话对方的用户 id
	 */
	public String getTargetId() {
		return mTargetId;
	}

	public int getUnreadMessageCount() {
		return mUnreadMessageCount;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.mUnreadMessageCount = unreadMessageCount;
	}
}
