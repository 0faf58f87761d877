/*
 * Stores and reads single values in one private preferences file, choosing the typed
 * SharedPreferences call from the runtime type of the value or default passed in.
 */
package com.alrenix.publicnumber.sharepefence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取，按默认值的类型读写
 */
public class SharePerfenceUtil {

	private static final String FILE_NAME = "wanjia_share";

	/**
	 * 保存数据
	 * @param context
	 * @param key
	 * @param object String、Integer、Boolean、Float、Long
	 */
	public static void setParam(Context context, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// A value of any other type, or null, matches no branch, so commit writes nothing new for
		// the key.
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		}
		editor.commit();
	}

	/**
	 * 读取数据，类型由默认值决定
	 * @param context
	 * @param key
	 * @param defaultObject
	 * @return
	 */
	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// The stored value must have the default's type: reading a Long saved with default 0 (an
		// Integer) throws ClassCastException, so pass 0L.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// Reached for a null or unsupported default; callers casting the result then get null.
		return null;
	}
}
