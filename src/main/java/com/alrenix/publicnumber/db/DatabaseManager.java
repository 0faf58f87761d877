/*
 * Keeps a single process-wide handle on the app's SQLite database and creates and seeds it the
 * first time it is opened. getInstance builds the manager once from the application context, and
 * the constructor opens the writable database straight away, which triggers
 * DatabaseHelper.onCreate when the file does not yet exist. onCreate then builds every table
 * before filling province, city, area and category, so the inserts always find their tables. DAOs
 * share the one SQLiteDatabase returned by getmSQLiteDatabase and hand cursors back to
 * recyleCursor.
 */
package com.alrenix.publicnumber.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理：唯一的wanjia.db，建表并写入城市、区域、分类的初始数据
 */
public class DatabaseManager {

	private static final String DB_NAME = "wanjia.db";
	private static final int DB_VERSION = 1;

	private static DatabaseManager mInstance;
	private DatabaseHelper mDatabaseHelper;
	private SQLiteDatabase mSQLiteDatabase;

	private DatabaseManager(Context context) {
		// Using the application context keeps the singleton from holding on to whichever Activity
		// first asked for it.
		mDatabaseHelper = new DatabaseHelper(context.getApplicationContext());
		// Opening here, not lazily, means the first getInstance call does any table creation and
		// seeding on the calling thread.
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
	}

	/**
	 * The first caller's context is used; later calls ignore their argument and return the same
	 * instance.
	 */
	public static DatabaseManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DatabaseManager(context);
		}
		return mInstance;
	}

	public SQLiteDatabase getmSQLiteDatabase() {
		return mSQLiteDatabase;
	}

	/**
	 * 关闭游标
	 * @param cursor
	 */
	public void recyleCursor(Cursor cursor) {
		// Skipping null or already closed cursors lets callers pass any cursor, including a null
		// one, without checking it first.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Tables come first because the insert helpers below write into province, city, area
			// and category.
			createTables(db);
			insertCity(db);
			insertArea(db);
			insertCategory(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * 建表，列的顺序与各DAO的insert语句一致
	 */
	private static void createTables(SQLiteDatabase db) {
		db.execSQL("create table user(id integer primary key, nickname text, token text,"
				+ " wanjiaToken text, isLogin integer)");
		db.execSQL("create table account(id text primary key, userId integer, nickname text, head text,"
				+ " gender integer, age integer, sign text, status integer, createTime integer, msgSet integer,"
				+ " attentionCount integer, fansCount integer, type integer, friendCount integer)");
		db.execSQL("create table province(id integer primary key, name text)");
		db.execSQL("create table city(id integer primary key, name text, pinyi text, pid integer)");
		db.execSQL("create table area(id integer primary key, name text, pid integer)");
		db.execSQL("create table category(id integer primary key, name text, pid integer)");
		db.execSQL("create table chart_record(id integer primary key autoincrement, user_id text,"
				+ " user_name text, photo_url text, content text, token text, time text)");
		db.execSQL("create table collectnote(id integer primary key autoincrement, userId integer,"
				+ " accountId text, noteId integer, type integer, createTime integer)");
		db.execSQL("create table praise(id integer primary key autoincrement, userId integer,"
				+ " accountId text, noteId integer, type integer, createTime integer)");
		db.execSQL("create table message(id integer primary key, accountId text, fromAccountId text,"
				+ " header text, nickname text, noteId integer, noteType integer, type integer, status integer,"
				+ " createTime integer, userId integer, fromUserId integer, content text)");
		db.execSQL("create table furniture(id integer primary key autoincrement, userId integer,"
				+ " accountId text, categoryId integer, price real, province text, city text, district text,"
				+ " address text, title text, description text, url text, longitude real, latitude real,"
				+ " video text, point integer, company text, status integer, createTime integer,"
				+ " updateTime integer, brand text, texture text, type integer, subType integer,"
				+ " forwardCount integer, praiseCount integer, contact text, identity integer, phone text,"
				+ " mall text, name text, ctype integer)");
		// relayCount列接收insertHourse中的piont值
		db.execSQL("create table house(id integer primary key autoincrement, userId integer,"
				+ " accountId text, categoryId integer, price real, province text, city text, district text,"
				+ " address text, title text, description text, url text, longitude real, latitude real,"
				+ " video text, point integer, relayCount integer, company text, status integer,"
				+ " createTime integer, updateTime integer, room integer, hall integer, bath integer,"
				+ " floor integer, totalFloor integer, area integer, decoration integer, property integer,"
				+ " aspect text, useType integer, distance integer, praiseCount integer, weight integer,"
				+ " forwardCount integer, contact text, identity integer, phone text, type integer)");
		db.execSQL("create table travel(id integer primary key autoincrement, userId integer,"
				+ " accountId text, categoryId integer, price real, province text, city text, district text,"
				+ " address text, title text, description text, url text, longitude real, latitude real,"
				+ " video text, point integer, company text, status integer, createTime integer,"
				+ " updateTime integer, brand text, forwardCount integer, praiseCount integer, contact text,"
				+ " identity integer, phone text, destination text, travelTime integer, dateline text,"
				+ " type integer, desType text, subDesType text, costDescription text)");
	}

	/**
	 * 省份、城市
	 */
	private static void insertCity(SQLiteDatabase db) {
		// Bind arguments fill the columns in table order: id and name for province, then id, name,
		// pinyi and pid for city, where pid 1 points at this province row.
		db.execSQL("insert into province values(?,?)", new Object[]{1, "广东"});
		String sql = "insert into city values(?,?,?,?)";
		db.execSQL(sql, new Object[]{1, "深圳", "shenzhen", 1});
		db.execSQL(sql, new Object[]{2, "广州", "guangzhou", 1});
	}

	/**
	 * 区域：城市下的区，区下的片区
	 */
	private static void insertArea(SQLiteDatabase db) {
		// Each row is id, name, pid. Districts (101 to 113) point at a city id and neighbourhoods
		// (1001 and up) at a district id; for example 1005 has pid 103, which has pid 1, the first
		// city row.
		Object[][] areas = {
				{101, "福田区", 1}, {102, "罗湖区", 1}, {103, "南山区", 1},
				{104, "宝安区", 1}, {105, "龙岗区", 1},
				{111, "天河区", 2}, {112, "越秀区", 2}, {113, "海珠区", 2},
				{1001, "车公庙", 101}, {1002, "华强北", 101},
				{1003, "东门", 102}, {1004, "国贸", 102},
				{1005, "蛇口", 103}, {1006, "科技园", 103},
				{1007, "西乡", 104}, {1008, "布吉", 105},
				{1011, "珠江新城", 111}, {1012, "北京路", 112}, {1013, "江南西", 113}};
		for (Object[] area : areas) {
			// The row array is passed straight as bind arguments, so its element order must match
			// the area columns id, name, pid.
			db.execSQL("insert into area values(?,?,?)", area);
		}
	}

	/**
	 * 分类：1房产、7家具、8旅游及其下级（与服务器的分类相同）；旅游的id小于86为国内，86及以上为出境
	 */
	private static void insertCategory(SQLiteDatabase db) {
		// Rows are id, name, pid with pid 0 for a top category; a chain such as 301 to 201 to 20
		// to 8 reaches a top category in three steps.
		Object[][] categories = {
				{1, "房产", 0}, {7, "家具", 0}, {8, "旅游", 0},
				{12, "二手房", 1}, {13, "租房", 1}, {14, "写字楼", 1}, {15, "商铺", 1},
				{16, "沙发", 7}, {17, "床", 7}, {18, "餐桌", 7}, {19, "衣柜", 7},
				{20, "国内游", 8}, {86, "出境游", 8},
				// 家居款式
				{101, "布艺沙发", 16}, {102, "皮艺沙发", 16}, {103, "实木沙发", 16},
				{104, "双人床", 17}, {105, "单人床", 17}, {106, "儿童床", 17},
				{107, "实木餐桌", 18}, {108, "大理石餐桌", 18},
				{109, "推拉门衣柜", 19}, {110, "平开门衣柜", 19},
				// 旅游目的地
				{201, "海南", 20}, {202, "云南", 20}, {203, "泰国", 86}, {204, "日本", 86},
				{301, "三亚", 201}, {302, "海口", 201}, {303, "丽江", 202}, {304, "大理", 202},
				{305, "曼谷", 203}, {306, "普吉岛", 203}, {307, "东京", 204}, {308, "大阪", 204}};
		for (Object[] category : categories) {
			// Ids are primary keys, so a duplicate id in the array would make execSQL throw and
			// stop the seeding part way.
			db.execSQL("insert into category values(?,?,?)", category);
		}
	}
}
