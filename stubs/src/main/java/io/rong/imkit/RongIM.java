/*
 * Stand-in for the RongCloud (融云) IM kit: the entry the app uses for chat. It passes connect,
 * disconnect and logout to RongIMClient, keeps the user info provider, and opens a private chat by
 * recording the conversation and starting a VIEW intent for
 * rong://<package>/conversation/private?targetId=..&title=.. (the kit's chat screen is not part of
 * the stand-in). Written from the app's callers only.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * 聊天入口
 */
public class RongIM {

	private static RongIM mInstance = new RongIM();

	private static UserInfoProvider mUserInfoProvider;

	private RongIM() {
	}

	public static RongIM getInstance() {
		return mInstance;
	}

	/**
	 * 连接聊天服务，结果在主线程回调
	 */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.getInstance().connect(token, callback);
	}

	/**
	 * 设置用户信息提供者
	 */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		mUserInfoProvider = provider;
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public void disconnect(boolean isReceivePush) {
		getRongIMClient().disconnect(isReceivePush);
	}

	public void logout() {
		getRongIMClient().logout();
	}

	/**
	 * 打开单聊；没有标题时向用户信息提供者取对方的名字
	 */
	public void startPrivateChat(Context context, String targetId, String title) {
		getRongIMClient().openConversation(targetId);
		if (title == null && mUserInfoProvider != null) {
			UserInfo userInfo = mUserInfoProvider.getUserInfo(targetId);
			if (userInfo != null) {
				title = userInfo.getName();
			}
		}
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath("private")
				.appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 用户信息提供者：按用户 id 给出聊天用户信息
	 */
	public interface UserInfoProvider {

		UserInfo getUserInfo(String userId);
	}
}
