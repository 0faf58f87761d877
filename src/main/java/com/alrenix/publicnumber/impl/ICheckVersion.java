/*
 * Callbacks for a version check result and for the download's start, progress and completion.
 */
package com.alrenix.publicnumber.impl;

import com.alrenix.publicnumber.bean.VersionBean;

public interface ICheckVersion {
	
	public void checkVersion(VersionBean version);

	public void onProgress(int bytesWritten, int totalSize);

	public void downloadComplete();

	public void startDownload();

}
