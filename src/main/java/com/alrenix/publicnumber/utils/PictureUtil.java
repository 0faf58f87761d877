/*
 * Supplies image helpers: it resolves a "wanjia" folder, which sits on external storage when that
 * is mounted and in the app's internal files otherwise. It also asks the media scanner to index a
 * file, deletes files or folder contents, and shrinks photos. Compression reads only the image
 * bounds first and picks a power-of-two sample size against the 480 by 800 limits. It then decodes
 * at that size and writes a JPEG copy into the folder, returning the input path if anything fails.
 */
package com.alrenix.publicnumber.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：应用目录、压缩、临时文件
 */
public class PictureUtil {

	/** 压缩后的最大边长 **/
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/**
	 * 应用的图片目录，不存在则创建
	 * @param context
	 * @return
	 */
	public static File getWanjiaDir(Context context) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), "wanjia");
		} else {
			dir = new File(context.getFilesDir(), "wanjia");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 把拍好的照片加入相册
	 * @param context
	 * @param path
	 */
	public static void galleryAddPic(Context context, String path) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(mediaScanIntent);
	}

	/**
	 * 删除临时文件
	 * @param path
	 */
	public static void deleteTempFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 删除目录下的所有文件
	 * @param root
	 */
	public static void deleteAllFiles(File root) {
		// listFiles yields null when root is not a directory or cannot be read, and that ends this
		// branch of the walk.
		File[] files = root.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children are removed first so the folder is empty when delete runs on it; root
				// itself is never deleted.
				deleteAllFiles(file);
			}
			file.delete();
		}
	}

	/**
	 * 按比例缩小图片并以JPEG压缩到应用目录，返回压缩后文件路径，失败时返回原路径
	 * @param context
	 * @param filePath
	 * @return
	 */
	public static String compressPicture(Context context, String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This bounds-only pass fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			return filePath;
		}
		File file = new File(getWanjiaDir(context), "compress_" + System.currentTimeMillis() + "_"
				+ new File(filePath).getName());
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return filePath;
		} finally {
			// Runs on both the success and the IOException path, so the decoded pixels are freed
			// once written or abandoned.
			bitmap.recycle();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 计算缩放比例，例如1080x1920的图片为2
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Doubles while both halved sides still meet the limits; for 4000x3000, 2000x1500 passes,
		// then 1000x750 fails on height, so the result is 2.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
