/*
 * Callbacks delivering the message list and, as ResultBeans, the counts of new messages and new
 * status items. getNewStatusNumber has the same signature as in IFriendsManager.
 */
package com.alrenix.publicnumber.impl;

import com.alrenix.publicnumber.bean.MessageList;
import com.alrenix.publicnumber.bean.ResultBean;

public interface IMessageListener {
	
	/**
	 * 获取消息列表数据
	 * @param bean
	 */
	public void getMessage(MessageList bean);
	/**
	 * 获取消息条数(评论，赞等)
	 * @param bean
	 */
	public void getNewMsgNumber(ResultBean bean);
	
	/**
	 * 获取新鲜事数量(新微博主数，新评论数)
	 */
	public void getNewStatusNumber(ResultBean bean);
	
}
