/*
 * Lists local images or videos by querying MediaStore for the file path column only, sorted by
 * modification date descending, and appends one MediaInfo per row to the caller's list.
 */
package com.alrenix.publicnumber.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.alrenix.publicnumber.bean.MediaInfo;

import java.util.List;

/**
 * 从媒体库读取手机上的图片、视频，最新的在前
 */
public class MediaUtils {

	/**
	 * 全部图片，type为0
	 * @param context
	 * @param list
	 */
	public static void getImageFolderList(Context context, List<MediaInfo> list) {
		queryMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED, 0, list);
	}

	/**
	 * 全部视频，type为1
	 * @param context
	 * @param list
	 */
	public static void getVideoFolderList(Context context, List<MediaInfo> list) {
		queryMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED, 1, list);
	}

	private static void queryMedia(Context context, Uri uri, String dataColumn, String dateColumn,
			int type, List<MediaInfo> list) {
		// The projection has only the path column, which is why it is read by index 0 below.
		Cursor cursor = context.getContentResolver().query(uri, new String[]{dataColumn},
				null, null, dateColumn + " desc");
		// Rows are appended to whatever the list already holds; nothing is cleared, and a null
		// cursor adds nothing.
		while (cursor != null && cursor.moveToNext()) {
			MediaInfo info = new MediaInfo();
			info.setFilePath(cursor.getString(0));
			info.setType(type);
			list.add(info);
		}
		if (cursor != null) {
			cursor.close();
		}
	}
}
