/*
 * Stand-in for the RongCloud (融云) IM SDK: a chat user's id, name and portrait, as a user info
 * provider answers it. Written from the app's callers only.
 */
package io.rong.imlib.model;

import android.net.Uri;

/**
 * 聊天用户信息
 */
public class UserInfo {

	private String mUserId;
	private String mName;
	private Uri mPortraitUri;

	public UserInfo(String userId, String name, Uri portraitUri) {
		this.mUserId = userId;
		this.mName = name;
		this.mPortraitUri = portraitUri;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getName() {
		return mName;
	}

	public Uri getPortraitUri() {
		return mPortraitUri;
	}
}
