/*
 * Holds a version-check reply: a status code and message plus a nested VersionInfo with the
 * version number, name, download address and update text. Both classes only store values through
 * their accessors.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 版本检查结果
 */
public class VersionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ret;
	private String msg;
	private VersionInfo data;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public VersionInfo getData() {
		return data;
	}

	public void setData(VersionInfo data) {
		this.data = data;
	}

	/**
	 * 版本信息
	 */
	public static class VersionInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * A String, so comparing versions numerically needs parsing first; compared as text, "10"
		 * sorts before "9".
		 */
		private String versionCode;
		private String versionName;
		/**
		 * Returned as given; nothing here checks that it is a usable address.
		 */
		private String downloadUrl;
		private String updateInfo;

		public String getVersionCode() {
			return versionCode;
		}

		public void setVersionCode(String versionCode) {
			this.versionCode = versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		public String getUpdateInfo() {
			return updateInfo;
		}

		public void setUpdateInfo(String updateInfo) {
			this.updateInfo = updateInfo;
		}
	}

}
