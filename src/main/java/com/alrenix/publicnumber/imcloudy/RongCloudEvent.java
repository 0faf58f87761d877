package com.alrenix.publicnumber.imcloudy;

import android.content.Context;
import android.net.Uri;

import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.logmanager.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * 融云事件：连接成功后设置用户信息提供者和连接状态监听。
 * The user info of a chat user is read from the local account table by user id.
 */
public class RongCloudEvent implements RongIM.UserInfoProvider, RongIMClient.ConnectionStatusListener {

	private Context mContext;

	/**
	 * 单例
	 */
	private static RongCloudEvent mInstance;

	private RongCloudEvent(Context context) {
		this.mContext = context;
	}

	/**
	 * The application is the context, so no init call is needed before the first use.
	 */
	public static RongCloudEvent getInstance() {
		if (mInstance == null) {
			mInstance = new RongCloudEvent(App.getInstance());
		}
		return mInstance;
	}

	/**
	 * 连接成功后设置其他监听
	 */
	public void setOtherListener() {
		RongIM.setUserInfoProvider(this, true);
		RongIM.getInstance().getRongIMClient().setConnectionStatusListener(this);
	}

	/**
	 * 用户信息提供者：本地没有该用户的帐户时返回 null
	 */
	@Override
	public UserInfo getUserInfo(String userId) {
		AccountInfoBean account = AccountDAO.getInstance(mContext).selectAccountByUserId(userId);
		if (account == null) {
			return null;
		}
		Uri portrait = account.getHead() == null ? null : Uri.parse(account.getHead());
		return new UserInfo(userId, account.getNickname(), portrait);
	}

	/**
	 * 连接状态变化
	 */
	@Override
	public void onChanged(ConnectionStatus status) {
		Logger.d("RongCloudEvent", "connection status : " + status);
	}
}
