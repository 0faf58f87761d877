/*
 * Stand-in for the RongCloud (融云) IM SDK: the chat client without a chat server. It connects
 * with a token (the user id is the token's text before the first ':', the whole token when it has
 * none; an empty token is refused), keeps the conversations that were opened in memory with their
 * unread counts, and reports its connection status. A text message sent to the connected user (by
 * the other side through sendMessage) raises the unread count of the conversation with its sender
 * and is handed to the receive listener; a message to anyone else is dropped, as there is no chat
 * server to keep it. Callbacks are posted to the main looper. Written from the app's callers only.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天客户端
 */
public class RongIMClient {

	private static RongIMClient mInstance;

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private String mCurrentUserId;
	private List<Conversation> mConversationList = new ArrayList<Conversation>();
	private ConnectionStatusListener mConnectionStatusListener;
	private OnReceiveMessageListener mOnReceiveMessageListener;

	private RongIMClient() {
	}

	/**
	 * 单例
	 */
	public static synchronized RongIMClient getInstance() {
		if (mInstance == null) {
			mInstance = new RongIMClient();
		}
		return mInstance;
	}

	/**
	 * 用 token 连接，结果在主线程回调
	 */
	public void connect(final String token, final ConnectCallback callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
					return;
				}
				int index = token.indexOf(':');
				mCurrentUserId = index < 0 ? token : token.substring(0, index);
				setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
				callback.onSuccess(mCurrentUserId);
			}
		});
	}

	/**
	 * 断开连接，会话保留
	 */
	public void disconnect(boolean isReceivePush) {
		mCurrentUserId = null;
		setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
	}

	/**
	 * 注销：断开连接并清除会话
	 */
	public synchronized void logout() {
		disconnect(false);
		mConversationList.clear();
	}

	/**
	 * 会话列表（副本，可在子线程读取）
	 */
	public synchronized List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(mConversationList);
	}

	/**
	 * 所有会话的未读消息数之和
	 */
	public synchronized int getTotalUnreadCount() {
		int count = 0;
		for (Conversation conversation : mConversationList) {
			count += conversation.getUnreadMessageCount();
		}
		return count;
	}

	/**
	 * 打开与 targetId 的会话：没有则加入列表，打开后未读清零
	 */
	public synchronized Conversation openConversation(String targetId) {
		Conversation found = getConversation(targetId);
		found.setUnreadMessageCount(0);
		return found;
	}

	/**
	 * 对方发送文本消息（发送方一侧）：发给当前连接用户时，与发送者的会话未读数加一，消息在主线程交给接收监听
	 */
	public synchronized void sendMessage(String senderUserId, String targetId, String content) {
		if (!targetId.equals(mCurrentUserId)) {
			return;
		}
		Conversation conversation = getConversation(senderUserId);
		conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
		final Message message = new Message(senderUserId, content, System.currentTimeMillis());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mOnReceiveMessageListener != null) {
					mOnReceiveMessageListener.onReceived(message);
				}
			}
		});
	}

	/**
	 * 与 targetId 的会话，没有则加入列表
	 */
	private Conversation getConversation(String targetId) {
		for (Conversation conversation : mConversationList) {
			if (conversation.getTargetId().equals(targetId)) {
				return conversation;
			}
		}
		Conversation conversation = new Conversation(targetId);
		mConversationList.add(conversation);
		return conversation;
	}

	public void setConnectionStatusListener(ConnectionStatusListener listener) {
		this.mConnectionStatusListener = listener;
	}

	public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		this.mOnReceiveMessageListener = listener;
	}

	private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
		if (mConnectionStatusListener != null) {
			mConnectionStatusListener.onChanged(status);
		}
	}

	/**
	 * 连接回调
	 */
	public static abstract class ConnectCallback {

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		/** token 无效 */
		public abstract void onTokenIncorrect();
	}

	/**
	 * 连接错误码（替身只会以 onTokenIncorrect 失败，故无取值）
	 */
	public enum ErrorCode {
	}

	/**
	 * 连接状态监听
	 */
	public interface ConnectionStatusListener {

		enum ConnectionStatus {
			CONNECTED, DISCONNECTED
		}

		void onChanged(ConnectionStatus status);
	}

	/**
	 * 接收消息监听
	 */
	public interface OnReceiveMessageListener {

		void onReceived(Message message);
	}
}
