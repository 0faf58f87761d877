package com.alrenix.publicnumber.impl;

import com.alrenix.publicnumber.bean.AccountComponment;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.UserComponment;

import io.rong.imlib.model.UserInfo;

/**
 * Callbacks for account requests. The activity that is currently registered with the web account
 * manager receives the results.
 */
public interface IAccountManger  {
	/**
	 * 登录
	 * @param bean
	 */
	public void loginAction(UserComponment bean);

	/**
	 * 修改密码
	 */
	public void pwdModifySuccess();

	/**
	 * 找回密码
	 */
	public void findPwdWordSuccess();

	/**
	 * 注册
	 * @param bean
	 */
	public void registerSuccess(UserComponment bean);

	/**
	 * 主机列表
	 * @param accountComponment
	 */
	public void requestAccountList(AccountComponment accountComponment);

	/**
	 * 修改主机头像成功
	 */
	public void modifyPhotoSuccess();

	/**
	 * 游客
	 */
	public void touristSuccess();

	/**
	 * 注销登录
	 */
	public void loginOutSuccess();
	
	/**
	 * 修改个人账号信息 
	 * @param bean
	 */
	public void editorAccountInfoSuccess(ResultBean bean);
	/**
	 * 修改个人账号信息（修改头像）
	 * @param bean
	 */
	public void editorAccountPhotoSuccess(ResultBean bean);


	/**
	 * 查询账号
	 * @param bean
	 */
	public UserInfo viewAcount(AccountComponment bean);

	/**
	 * 获取用户名是否重复
	 * @param bean
	 */
	public void isExitUserName(ResultBean bean);

	/**
	 * Delivers the server result of a head image upload.
	 */
	public void uploadHead(ResultBean resultBean);
}
