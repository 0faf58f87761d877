/*
 * Tracks one picked image or video through the select, compress and upload steps. It keeps the
 * source path, a thumbnail, the compressed copy and the returned address side by side, so each
 * stage can read what the previous one wrote.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

/**
 * @title 图片/视频文件信息
 */
public class MediaInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 本地路径或网络地址 */
	private String filePath;
	/** 缩略图 */
	private String fileThumb;
	/** 压缩后的文件路径 */
	private String compressFile;
	/** 上传后服务器返回的地址 */
	private String uploadUrl;
	/** 0：图片，1：视频 */
	private int type;
	/** 0：上传中，1：成功，2：失败 */
	private int loadFlag;
	/** 是否选中 */
	private boolean isSelect;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileThumb() {
		return fileThumb;
	}

	public void setFileThumb(String fileThumb) {
		this.fileThumb = fileThumb;
	}

	public String getCompressFile() {
		return compressFile;
	}

	public void setCompressFile(String compressFile) {
		this.compressFile = compressFile;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLoadFlag() {
		return loadFlag;
	}

	/**
	 * A new instance has loadFlag 0 because int defaults to 0, so it reads as still uploading
	 * until a result is set. Likewise type 0 marks a new instance as an image.
	 */
	public void setLoadFlag(int loadFlag) {
		this.loadFlag = loadFlag;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}
