/*
 * Persists house listings in the house table and reads them back as ReleaseHourseBean objects.
 * insertHourse binds one bean's fields positionally after a null first value, logs the statement,
 * and runs it on the database taken from the shared DatabaseManager. selectHourseById and
 * selectHourse copy each row's columns into beans by name. The lookup by id fills one bean created
 * before the query, while the full scan builds a new bean per row into a list. Both read methods
 * pass their cursor to recyleCursor, and getInstance caches the first instance it builds.
 */
package com.alrenix.publicnumber.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrenix.publicnumber.bean.ReleaseHourseBean;
import com.alrenix.publicnumber.logmanager.Logger;

import java.util.ArrayList;
import java.util.List;

public class HourseDAO {

    private Context mContext;
    /**
     * Resolved once in the constructor; every method asks it for the database again on each call.
     */
    private DatabaseManager mDatabaseManager;
    /**
     * Cached instance for getInstance. It is set once, when the first call finds it null.
     */
    private static HourseDAO mInstance;

    /**
     * The constructor is public, so separate instances can exist beside the cached one; each takes
     * its DatabaseManager from the given context.
     */
    public HourseDAO(Context context) {
        this.mContext = context;
        mDatabaseManager = DatabaseManager.getInstance(context);
    }

    /**
     * Creates the instance from this context only when none is cached; later calls return the
     * cached one and do not use their context.
     */
    public static HourseDAO getInstance(Context context){
        if (mInstance == null){
            mInstance = new HourseDAO(context);
        }
        return mInstance;
    }

    /**
     * # 插入house数据 #
     */
    public void insertHourse(ReleaseHourseBean bean){
        // Inserts one row positionally, with no column list, so the order of the placeholders must
        // match the table's columns. The values are bound as parameters, so text needs no quoting
        // and a null value is SQL NULL.
        String sql ="insert into house values("
                + "null,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?,"
                +"?)";
        // The argument order must match the placeholder order one-for-one, each value going to
        // the column of its place.
        Object[] args = new Object[]{bean.getUserId(),bean.getAccountId(),bean.getCategoryId(),bean.getPrice(),
                bean.getProvince(),bean.getCity(),bean.getDistrict(),
                bean.getAddress(),bean.getTitle(),
                bean.getDescription(),bean.getUrl(),bean.getLongitude(),bean.getLatitude(),
                bean.getVideo(),
                bean.getPoint(),bean.getPiont(),bean.getCompany(),bean.getStatus(),bean.getCreateTime(),
                bean.getUpdateTime(),bean.getRoom(),bean.getHall(),bean.getBath(),bean.getFloor(),
                bean.getTotalFloor(),bean.getArea(),bean.getDecoration(),bean.getProperty(),bean.getAspect(),
                bean.getUseType(),bean.getDistance(),bean.getPraiseCount(),bean.getWeight(),
                bean.getForwardCount(),bean.getContact(),bean.getIdentity(),
                bean.getPhone(),bean.getType()};
        // Logs the statement under the devuser tag before it runs.
        Logger.d("devuser","######################insertSQL : " + sql);
        // The database is fetched at the time of the insert rather than held by this class.
        SQLiteDatabase db = mDatabaseManager.getmSQLiteDatabase();
        // The args array has 38 entries, which execSQL binds in order. getPoint and getPiont are
        // bound as two separate values in consecutive places. A failing statement surfaces as an
        // SQLException.
        db.execSQL(sql, args);
    }

    /**
     * # 根据id查询house数据 #
     */
    public ReleaseHourseBean selectHourseById(int id){
        // id is an int, so %d places it in the SQL as a bare number with no quoting needed.
        String sql = "select * from house where id = %d";
        sql = String.format(sql,id);
        // The bean is created before the query, so it is returned even when no row matches,
        // holding default field values.
        ReleaseHourseBean bean = new ReleaseHourseBean();
        // No selection args are passed, since the id is already in the SQL text.
        Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql,null);
        // A null cursor skips the loop. Each matching row overwrites the same bean's fields, so
        // with several matches the last row read wins.
        while(cursor != null && cursor.moveToNext()){
            // Only id uses getColumnIndexOrThrow and fails with IllegalArgumentException if the
            // column is missing. Every other name goes through getColumnIndex, which returns -1
            // when the name is unknown.
            bean.setId(cursor.getInt(cursor.
                            getColumnIndexOrThrow("id")));
            // Reads go by column name, so the setter order here is free and need not match the
            // positional insert.
            bean.setUserId(cursor.
                            getInt(cursor.
                            getColumnIndex("userId")));
            bean.setAccountId(cursor.
                            getString(cursor.
                            getColumnIndex("accountId")));
            bean.setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
            // Price is read as an int here, so any fractional part stored by the insert is
            // dropped. For example, 12.50 is read as 12.
            bean.setPrice(cursor.
                            getInt(cursor.
                            getColumnIndex("price")));
            bean.setProvince(cursor.
                            getString(cursor.
                            getColumnIndex("province")));
            bean.setCity(cursor.
                            getString(cursor.
                            getColumnIndex("city")));
            bean.setDistrict(cursor.
                            getString(cursor.
                            getColumnIndex("district")));
            bean.setAddress(cursor.
                            getString(cursor.
                            getColumnIndex("address")));
            bean.setTitle(cursor.
                            getString(cursor.
                            getColumnIndex("title")));
            bean.setDescription(cursor.
                            getString(cursor.
                            getColumnIndex("description")));
            bean.setUrl(cursor.
                            getString(cursor.
                            getColumnIndex("url")));
            // The coordinates use getDouble and keep double precision.
            bean.setLongitude(cursor.
                            getDouble(cursor.
                            getColumnIndex("longitude")));
            bean.setLatitude(cursor.
                            getDouble(cursor.
                            getColumnIndex("latitude")));
            bean.setVideo(cursor.
                            getString(cursor.
                            getColumnIndex("video")));
            bean.setPoint(cursor.
                            getInt(cursor.
                            getColumnIndex("point")));
            bean.setCompany(cursor.
                            getString(cursor.
                            getColumnIndex("company")));
            bean.setStatus(cursor.
                            getInt(cursor.
                            getColumnIndex("status")));
            // Times are read with getLong, as the insert binds them.
            bean.setCreateTime(cursor.
                            getLong(cursor.
                            getColumnIndex("createTime")));
            // Room, hall, bath, floor, total floor and area are all read as ints, so a fractional
            // stored value loses its fraction, as price does.
            bean.setRoom(cursor.getInt(cursor.
                            getColumnIndex("room")));
            bean.setHall(cursor.getInt(cursor.
                    getColumnIndex("hall")));
            bean.setBath(cursor.getInt(cursor.
                    getColumnIndex("bath")));
            bean.setFloor(cursor.getInt(cursor.
                    getColumnIndex("floor")));
            bean.setTotalFloor(cursor.getInt(cursor.
                            getColumnIndex("totalFloor")));
            bean.setArea(cursor.getInt(cursor.
                    getColumnIndex("area")));
            // Decoration and property are read as int codes.
            bean.setDecoration(cursor.getInt(cursor.getColumnIndex("decoration")));
            bean.setProperty(cursor.getInt(cursor.getColumnIndex("property")));
            // Aspect is the one layout field read as a string rather than an int.
            bean.setAspect(cursor.getString(cursor.
                            getColumnIndex("aspect")));
            bean.setUseType(cursor.getInt(cursor.
                            getColumnIndex("useType")));
            bean.setDistance(cursor.
                            getInt(cursor.
                            getColumnIndex("distance")));
            // The counters praiseCount, relayCount, weight and forwardCount are each read as ints
            // from their own columns.
            bean.setPraiseCount(cursor.
                                getInt(cursor.
                                getColumnIndex("praiseCount")));
            bean.setRelayCount(cursor.
                    getInt(cursor.
                            getColumnIndex("relayCount")));
            bean.setWeight(cursor.
                    getInt(cursor.
                            getColumnIndex("weight")));
            bean.setForwardCount(cursor.
                            getInt(cursor.
                            getColumnIndex("forwardCount")));
            // updateTime uses getLong like createTime. It sits among the later fields here, which
            // reading by name allows.
            bean.setUpdateTime(cursor.
                            getLong(cursor.
                            getColumnIndex("updateTime")));
            // Contact and phone are strings, while identity and type below are ints.
            bean.setContact(cursor.
                            getString(cursor.
                            getColumnIndex("contact")));
            bean.setIdentity(cursor.
                            getInt(cursor.
                            getColumnIndex("identity")));
            bean.setPhone(cursor.
                            getString(cursor.
                            getColumnIndex("phone")));
            bean.setType(cursor.
                            getInt(cursor.
                            getColumnIndex("type")));
        }
        // The cursor goes back to the manager, even when it was null or empty.
        mDatabaseManager.recyleCursor(cursor);
        // Always returns a bean, never null; callers cannot tell a missing row from a row whose
        // fields hold default values.
        return bean;
    }

    /**
     * # 查询所有house数据 #
     */
    public List<ReleaseHourseBean> selectHourse(){
        // Selects every house row. There is no ORDER BY, so the list follows SQLite's own row
        // order.
        String sql = "select * from house";
        // A new list on each call. An empty table returns it empty rather than null.
        List<ReleaseHourseBean> houseList = new ArrayList<ReleaseHourseBean>();
        // Only a reference; each row gets its own bean inside the loop.
        ReleaseHourseBean bean = null;
        // The query takes no parameters, so the args array is null.
        Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql,null);
        // The null check lets a null cursor yield an empty list instead of throwing.
        while(cursor != null && cursor.moveToNext()){
             // A new bean per row keeps the list entries as distinct objects.
             bean = new ReleaseHourseBean();
            // Same column reads as selectHourseById; only id throws when its column is absent.
            bean.setId(cursor.getInt(cursor.
                            getColumnIndexOrThrow("id")));
            bean.setUserId(cursor.
                            getInt(cursor.
                            getColumnIndex("userId")));
            bean.setAccountId(cursor.
                            getString(cursor.
                            getColumnIndex("accountId")));
            bean.setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
            // Price is read as an int here too, matching the lookup by id.
            bean.setPrice(cursor.
                            getInt(cursor.
                            getColumnIndex("price")));
            bean.setProvince(cursor.
                            getString(cursor.
                            getColumnIndex("province")));
            bean.setCity(cursor.
                            getString(cursor.
                            getColumnIndex("city")));
            bean.setDistrict(cursor.
                            getString(cursor.
                            getColumnIndex("district")));
            bean.setAddress(cursor.
                            getString(cursor.
                            getColumnIndex("address")));
            bean.setTitle(cursor.
                            getString(cursor.
                            getColumnIndex("title")));
            bean.setDescription(cursor.
                            getString(cursor.
                            getColumnIndex("description")));
            bean.setUrl(cursor.
                            getString(cursor.
                            getColumnIndex("url")));
            bean.setLongitude(cursor.
                            getDouble(cursor.
                            getColumnIndex("longitude")));
            bean.setLatitude(cursor.
                            getDouble(cursor.
                            getColumnIndex("latitude")));
            bean.setVideo(cursor.
                            getString(cursor.
                            getColumnIndex("video")));
            bean.setPoint(cursor.
                            getInt(cursor.
                            getColumnIndex("point")));
            bean.setCompany(cursor.
                            getString(cursor.
                            getColumnIndex("company")));
            bean.setStatus(cursor.
                            getInt(cursor.
                            getColumnIndex("status")));
            bean.setCreateTime(cursor.
                            getLong(cursor.
                            getColumnIndex("createTime")));
            bean.setRoom(cursor.getInt(cursor.
                            getColumnIndex("room")));
            bean.setHall(cursor.getInt(cursor.
                    getColumnIndex("hall")));
            bean.setBath(cursor.getInt(cursor.
                    getColumnIndex("bath")));
            bean.setFloor(cursor.getInt(cursor.
                    getColumnIndex("floor")));
            bean.setTotalFloor(cursor.getInt(cursor.
                            getColumnIndex("totalFloor")));
            bean.setArea(cursor.getInt(cursor.
                    getColumnIndex("area")));
            bean.setDecoration(cursor.getInt(cursor.getColumnIndex("decoration")));
            bean.setProperty(cursor.getInt(cursor.getColumnIndex("property")));
            bean.setAspect(cursor.getString(cursor.
                            getColumnIndex("aspect")));
            bean.setUseType(cursor.getInt(cursor.
                            getColumnIndex("useType")));
            bean.setDistance(cursor.
                            getInt(cursor.
                            getColumnIndex("distance")));
            bean.setPraiseCount(cursor.
                                getInt(cursor.
                                getColumnIndex("praiseCount")));
            bean.setRelayCount(cursor.
                    getInt(cursor.
                            getColumnIndex("relayCount")));
            bean.setWeight(cursor.
                    getInt(cursor.
                            getColumnIndex("weight")));
            bean.setForwardCount(cursor.
                            getInt(cursor.
                            getColumnIndex("forwardCount")));
            bean.setUpdateTime(cursor.
                            getLong(cursor.
                            getColumnIndex("updateTime")));
            bean.setContact(cursor.
                            getString(cursor.
                            getColumnIndex("contact")));
            bean.setIdentity(cursor.
                            getInt(cursor.
                            getColumnIndex("identity")));
            bean.setPhone(cursor.
                            getString(cursor.
                            getColumnIndex("phone")));
            bean.setType(cursor.
                            getInt(cursor.
                            getColumnIndex("type")));
            // Each bean is added once all its fields are set.
            houseList.add(bean);
        }
        // The cursor is returned to the manager after the loop ends, whatever the row count.
        mDatabaseManager.recyleCursor(cursor);
        return houseList;
    }

}
