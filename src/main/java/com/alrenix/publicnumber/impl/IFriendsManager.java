/*
 * Callbacks delivering follow and unfollow results, new status counts, and lists of fans, followed
 * accounts, recommended friends, friend rankings and the black list, each as a bean.
 */
package com.alrenix.publicnumber.impl;

import com.alrenix.publicnumber.bean.AttentionList;
import com.alrenix.publicnumber.bean.FansComponment;
import com.alrenix.publicnumber.bean.NearAccountComponment;
import com.alrenix.publicnumber.bean.ResultBean;

public interface IFriendsManager {

	/**
	 * attentionSuccess carries the server's ResultBean, whereas cancelAttentionSuccess carries no
	 * data.
	 */
	public void attentionSuccess(ResultBean bean);
	/**
	 * 获取新鲜事（新微博主数，新评论数）
	 */
	public void getNewStatusNumber(ResultBean bean);
    /**
     * 取消关注
     */
	public void cancelAttentionSuccess();
	/**
	 * 获取粉丝列表
	 * @param fansComponment
	 */
	public void getFansList(FansComponment fansComponment);
	/**
	 * 获取关注列表
	 * @param attentionList
	 */
	public void getAttentionList(AttentionList attentionList);
	/**
	 * 获取推荐好友列表
	 * @param component
	 */
	public void getCommandFriendsList(NearAccountComponment component);
	/**
	 * 获取好友排行
	 * @param component
	 */
	public void getFriendTop(NearAccountComponment component);
	
	/**
	 * Takes the same FansComponment bean type as getFansList.
	 */
	public void getBlackList(FansComponment fansComponment);
}
