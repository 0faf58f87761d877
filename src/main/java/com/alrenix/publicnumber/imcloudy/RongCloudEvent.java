/*
 * Acts as the one object the chat SDK calls back for user details, connection changes and incoming
 * messages. getInstance builds it lazily from the App instance, and setOtherListener registers it
 * for all three roles on the connected client. Incoming messages are turned into a ChartBean and
 * handed to ChartDAO, with sender details looked up in AccountDAO.
 */
package com.alrenix.publicnumber.imcloudy;

import android.content.Context;
import android.net.Uri;

import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.ChartBean;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.ChartDAO;
import com.alrenix.publicnumber.logmanager.Logger;
import com.alrenix.publicnumber.utils.DateUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * 融云事件：连接成功后设置用户信息提供者、连接状态监听和接收消息监听。
 * The user info of a chat user is the account fetched for the chat (App.mUserInfos), else read from
 * the local account table, by user id.
 */
public class RongCloudEvent implements RongIM.UserInfoProvider, RongIMClient.ConnectionStatusListener,
		RongIMClient.OnReceiveMessageListener {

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
		RongIM.getInstance().getRongIMClient().setOnReceiveMessageListener(this);
	}

	/**
	 * 用户信息提供者：先找主界面取到的聊天用户，再找本地帐户；都没有时返回 null
	 */
	@Override
	public UserInfo getUserInfo(String userId) {
		// The in-memory list wins over the database: a match here returns at once without touching
		// the account table.
		for (UserInfo userInfo : App.getInstance().mUserInfos) {
			if (userInfo.getUserId().equals(userId)) {
				return userInfo;
			}
		}
		AccountInfoBean account = AccountDAO.getInstance(mContext).selectAccountByUserId(userId);
		if (account == null) {
			return null;
		}
		// A null head gives a null portrait, so Uri.parse is never handed null and the SDK gets no
		// image.
		Uri portrait = account.getHead() == null ? null : Uri.parse(account.getHead());
		return new UserInfo(userId, account.getNickname(), portrait);
	}

	/**
	 * 连接状态变化
	 */
	@Override
	public void onChanged(ConnectionStatus status) {
		// The status is only logged.
		Logger.d("RongCloudEvent", "connection status : " + status);
	}

	/**
	 * 收到消息：写入发送者的聊天记录（每人一行，内容和时间为最新一条）；本地没有其帐户时以用户 id 为名
	 */
	@Override
	public void onReceived(Message message) {
		String userId = message.getSenderUserId();
		AccountInfoBean account = AccountDAO.getInstance(mContext).selectAccountByUserId(userId);
		ChartBean chartBean = new ChartBean();
		chartBean.setUserId(userId);
		// Without a local account the sender id doubles as the display name and the photo stays
		// null, so a record is still stored.
		chartBean.setUserName(account == null ? userId : account.getNickname());
		chartBean.setPhotoUrl(account == null ? null : account.getHead());
		chartBean.setContent(message.getContent());
		// The SDK's send time is formatted by DateUtils before storing, so the record keeps the
		// sender's time, not the receipt time.
		chartBean.setTime(DateUtils.getFormatDate(message.getSentTime()));
		ChartDAO.getInstance(mContext).insertChartRecord(chartBean);
	}
}
