/*
 * Callback receiving an upload's ResultBean together with the path of the uploaded file.
 */
package com.alrenix.publicnumber.impl;

import com.alrenix.publicnumber.bean.ResultBean;

public interface IFileUploadListener {
	/**
	 * 文件上传成功
	 */
	public void uploadFileSuccess(ResultBean result,String filePath);
}
