/*
 * Application subclass that keeps a static reference to itself, together with shared location
 * fields, the current user id, a list of chat user info and a list of registered activities.
 * onCreate sets up the global image loader once, with a downloader that rewrites network image
 * URIs before fetching them. addActivity and exit let the app finish every registered activity at
 * once.
 */
package com.alrenix.publicnumber.application;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.alrenix.publicnumber.webmamager.WebManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.UserInfo;

/**
 * 应用入口：保存定位信息、当前用户，管理打开的界面
 */
public class App extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before that runs.
	 */
	private static App mInstance;

	/** 当前登录用户id **/
	public static long mCurrentUserId;

	/** 定位信息 **/
	public String mProvince;
	public String mCity;
	public String mRegion;
	public String mCityCode;
	public double mLatitude;
	public double mLongitude;

	/** 聊天用户信息 **/
	public List<UserInfo> mUserInfos = new ArrayList<UserInfo>();

	private List<Activity> mActivityList = new ArrayList<Activity>();

	public static App getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// 网络图片按设置的服务器地址下载（同WebManager.serverUrl）
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						return super.getStreamFromNetwork(WebManager.serverUrl(imageUri), extra);
					}
				}).build());
	}

	/**
	 * 添加界面
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	/**
	 * 关闭所有界面
	 */
	public void exit() {
		// Finishes the activities in the order they were added, then clears the list so a later
		// exit does not finish them again.
		for (Activity activity : mActivityList) {
			activity.finish();
		}
		mActivityList.clear();
	}
}
