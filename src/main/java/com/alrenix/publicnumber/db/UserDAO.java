/*
 * Reads and writes the user table through the shared database from DatabaseManager, mapping rows
 * to User objects by column name. editorUserTable upserts a user by first asking isExistUser
 * whether the id is present, and login state is kept in the isLogin column, set by
 * updateLoginStatus and setUserLogout and read back by selectUserByIsLogin.
 */
package com.alrenix.publicnumber.db;

import android.content.Context;
import android.database.Cursor;

import com.alrenix.publicnumber.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * user表操作，isLogin为1的是当前登录用户
 */
public class UserDAO {
	private Context mContext;
	private static UserDAO mInstance;
	private DatabaseManager mDatabaseManager;

	private UserDAO(Context context) {
		this.mContext = context;
		mDatabaseManager = DatabaseManager.getInstance(mContext);
	}

	public static UserDAO getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UserDAO(context);
		}
		return mInstance;
	}

	/**
	 * 保存用户及其token，已存在则修改
	 * @param wanjiaToken
	 * @param user
	 */
	public void editorUserTable(String wanjiaToken, User user) {
		// The token is also written into the passed User, so the caller's object matches the
		// stored row after the call.
		user.setWanjiaToken(wanjiaToken);
		if (isExistUser(user.getId())) {
			String sql = "update user set nickname = ?, token = ?, wanjiaToken = ? where id = ?";
			// An update keeps the row's existing isLogin; only a fresh insert takes isLogin from
			// the User.
			mDatabaseManager.getmSQLiteDatabase().execSQL(sql, new Object[]{
					user.getNickname(), user.getToken(), wanjiaToken, user.getId()});
		} else {
			String sql = "insert into user values(?,?,?,?,?)";
			mDatabaseManager.getmSQLiteDatabase().execSQL(sql, new Object[]{
					user.getId(), user.getNickname(), user.getToken(), wanjiaToken, user.getIsLogin()});
		}
	}

	/**
	 * 将该用户设为登录状态，其他用户置为未登录
	 * @param user
	 */
	public void updateLoginStatus(User user) {
		// Clearing every other row first and then setting this one leaves the given id as the only
		// row with isLogin 1; if no row has that id, none is marked.
		mDatabaseManager.getmSQLiteDatabase().execSQL("update user set isLogin = 0 where id <> ?",
				new Object[]{user.getId()});
		mDatabaseManager.getmSQLiteDatabase().execSQL("update user set isLogin = 1 where id = ?",
				new Object[]{user.getId()});
		user.setIsLogin(1);
	}

	/**
	 * 修改用户登录状态（退出登录时传0）
	 * @param isLogin
	 * @param id
	 */
	public void setUserLogout(int isLogin, long id) {
		String sql = "update user set isLogin = ? where id = ?";
		mDatabaseManager.getmSQLiteDatabase().execSQL(sql, new Object[]{isLogin, id});
	}

	/**
	 * 按登录状态检索用户，没有时返回null
	 * @param isLogin
	 * @return
	 */
	public User selectUserByIsLogin(int isLogin) {
		User user = null;
		String sql = "select * from user where isLogin = ?";
		// The int is sent as text; SQLite still matches it because the isLogin column has integer
		// affinity. Only the first matching row is read.
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, new String[]{String.valueOf(isLogin)});
		if (cursor != null && cursor.moveToNext()) {
			user = readUser(cursor);
		}
		mDatabaseManager.recyleCursor(cursor);
		return user;
	}

	/**
	 * 检索全部用户
	 * @return
	 */
	public List<User> selectUserList() {
		List<User> userList = new ArrayList<User>();
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery("select * from user", null);
		while (cursor != null && cursor.moveToNext()) {
			userList.add(readUser(cursor));
		}
		mDatabaseManager.recyleCursor(cursor);
		return userList;
	}

	private boolean isExistUser(long id) {
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery("select id from user where id = ?",
				new String[]{String.valueOf(id)});
		// Any row count above zero counts as present.
		boolean ret = cursor != null && cursor.getCount() > 0;
		mDatabaseManager.recyleCursor(cursor);
		return ret;
	}

	private User readUser(Cursor cursor) {
		User user = new User();
		// Columns are looked up by name, so the mapping does not depend on the order select *
		// returns them in.
		user.setId(cursor.getLong(cursor.getColumnIndex("id")));
		user.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
		user.setToken(cursor.getString(cursor.getColumnIndex("token")));
		user.setWanjiaToken(cursor.getString(cursor.getColumnIndex("wanjiaToken")));
		user.setIsLogin(cursor.getInt(cursor.getColumnIndex("isLogin")));
		return user;
	}
}
