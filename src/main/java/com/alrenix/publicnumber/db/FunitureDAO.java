/*
 * Stores furniture listings in the furniture table and reads them back as ReleaseFunitureBean
 * objects. insertFuniture writes one bean as a new row by binding its fields in column order.
 * selectFuniture and selectFunitureById query the table and copy each row's columns into beans by
 * column name: one new bean per row for the whole table, or a single bean for one id. Every method
 * gets the SQLiteDatabase from the shared DatabaseManager on each call, and the read methods hand
 * their cursor back to recyleCursor when the loop ends. getInstance keeps the first instance it
 * builds and returns it to every later caller.
 */
package com.alrenix.publicnumber.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrenix.publicnumber.bean.ReleaseFunitureBean;

import java.util.ArrayList;
import java.util.List;

public class FunitureDAO {

    private Context mContext;
    /**
     * Source of the SQLiteDatabase. It is resolved once in the constructor, and the database is
     * then asked for again on every insert and query rather than being kept in a field.
     */
    private DatabaseManager mDatabaseManager;
    /**
     * Cached instance for getInstance. It is set on the first call that finds it null and is not
     * replaced after that.
     */
    private static FunitureDAO mInstance;

    /**
     * The constructor is public, so instances can also be built outside getInstance; each one
     * resolves DatabaseManager from the context it is given.
     */
    public FunitureDAO(Context context) {
        this.mContext = context;
        mDatabaseManager = DatabaseManager.getInstance(context);
    }

    /**
     * Builds an instance from this context only when none is cached yet. On every later call the
     * context argument is not used and the cached instance is returned.
     */
    public static FunitureDAO getInstance(Context context){
        if (mInstance == null){
            mInstance = new FunitureDAO(context);
        }
        return mInstance;
    }

    /**
     * Writes one bean as a new row. The statement names no columns, so each value lands in the
     * column at its position in the table.
     */
    public void insertFuniture(ReleaseFunitureBean bean){
        // The leading null fills the first column, which the select methods read back as id. The
        // values are bound as parameters, so text needs no quoting and a null value is SQL NULL.
        String sql = "insert into furniture values("
                + "null,"
                + "?," //userId
                + "?,"//accountId
                + "?,"//categoryId
                + "?,"//price
                + "?,"//province
                + "?,"//city
                + "?,"//district
                + "?,"//address
                + "?,"//title
                + "?,"//description
                + "?,"//url
                + "?," // longtitude
                + "?,"//latitude
                + "?,"//video
                + "?,"//point
                + "?,"//company
                + "?,"//status
                + "?,"//createTime
                + "?,"//updateTime
                + "?,"//brand
                + "?,"//texture
                + "?,"//type
                + "?,"//subType
                + "?,"//forwardCount
                + "?,"//praiseCount
                + "?,"//contact
                + "?,"//identity
                + "?,"//phone
                +"?,"//mall
                +"?,"//name
                + "?)";//ctype
        // Arguments must line up one-to-one with the placeholders. Numbers are bound as they are,
        // so the device's locale does not change how a price or a coordinate is written.
        Object[] args = new Object[]{bean.getUserId(),bean.getAccountId(),bean.getCategoryId(),bean.getPrice(),
                bean.getProvince(),bean.getCity(),bean.getDistrict(),
                bean.getAddress(),bean.getTitle()
        ,bean.getDescription(),bean.getUrl(),bean.getLongitude(),bean.getLatitude(),
                bean.getVideo(),bean.getPoint()
                ,bean.getCompany(),bean.getStatus(),bean.getCreateTime(),bean.getUpdateTime(),
                bean.getBrand(),
                bean.getTexture(),bean.getType(),bean.getSubType(),
                bean.getForwardCount(),bean.getPraiseCount(),bean.getContact(),bean.getIdentity(),
                bean.getPhone(),bean.getMall(),
                bean.getName(),bean.getCtype()};
        // The database is fetched from the manager at the moment of the insert, as in the read
        // methods.
        SQLiteDatabase db = mDatabaseManager.getmSQLiteDatabase();
        // execSQL binds the args to the placeholders in order and returns nothing, so the caller
        // is not told the id of the new row; a failing statement surfaces as an SQLException from
        // execSQL.
        db.execSQL(sql, args);
    }

    /**
     * Reads every furniture row into a new list, in whatever order SQLite returns them, since
     * there is no ORDER BY. An empty table gives an empty list, not null.
     */
    public List<ReleaseFunitureBean> selectFuniture(){
        String sql = "select * from furniture";
        List<ReleaseFunitureBean> furnitureList = new ArrayList<ReleaseFunitureBean>();
        // Declared outside the loop, but a fresh bean is assigned for each row, so list entries
        // never share state.
        ReleaseFunitureBean bean = null;
        // The null selection-args array matches a query that has no parameters.
        Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql,null);
        // A null cursor skips the loop and yields an empty list. The cursor starts before the
        // first row, so the first moveToNext lands on row one.
        while(cursor != null && cursor.moveToNext()){
            bean = new ReleaseFunitureBean();
            // Only id uses getColumnIndexOrThrow, which throws IllegalArgumentException if the
            // column is missing. The other reads use getColumnIndex, which returns -1 for an
            // unknown name and leaves the failure to the getter call.
            bean.setId(cursor.getInt(cursor.
                            getColumnIndexOrThrow("id")));
            // Columns are read by name, so these setters need not follow the table's column order,
            // unlike the positional insert.
            bean.setUserId(cursor.
                            getInt(cursor.
                            getColumnIndex("userId")));
            bean.setAccountId(cursor.
                            getString(cursor.
                            getColumnIndex("accountId")));
            bean.setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
            // Price is read with getFloat, so the stored value comes back at float precision.
            bean.setPrice(cursor.
                            getFloat(cursor.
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
            // Longitude and latitude use getDouble so the coordinates keep double precision.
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
            // Time columns are read back as long, as the insert binds them.
            bean.setCreateTime(cursor.
                            getLong(cursor.
                            getColumnIndex("createTime")));
            bean.setBrand(cursor.
                            getString(cursor.
                            getColumnIndex("brand")));
            bean.setTexture(cursor.
                            getString(cursor.
                            getColumnIndex("texture")));
            bean.setType(cursor.
                            getInt(cursor.
                            getColumnIndex("type")));
            bean.setSubType(cursor.
                            getInt(cursor.
                            getColumnIndex("subType")));
            bean.setForwardCount(cursor.getInt(cursor.
                            getColumnIndex("forwardCount")));
            bean.setPraiseCount(cursor.getInt(cursor.getColumnIndex("praiseCount")));
            // updateTime is read after the counts rather than next to createTime; reading by name
            // makes this order harmless.
            bean.setUpdateTime(cursor.
                            getLong(cursor.
                            getColumnIndex("updateTime")));
            bean.setContact(cursor.getString(cursor.getColumnIndex("contact")));
            bean.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
            bean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            bean.setMall(cursor.getString(cursor.getColumnIndex("mall")));
            bean.setName(cursor.getString(cursor.getColumnIndex("name")));
            bean.setCtype(cursor.getInt(cursor.getColumnIndex("ctype")));
            // Each bean is added only after all its fields are set, so the list holds one filled
            // bean per row.
            furnitureList.add(bean);
        }
        // The cursor goes back to the manager after the loop, including when no row was read.
        mDatabaseManager.recyleCursor(cursor);
        return furnitureList;
    }

    /**
     * Looks up one row by id and fills a bean created before the query, so the result is never
     * null. With no matching row the caller gets a bean with default field values.
     */
    public ReleaseFunitureBean selectFunitureById(int id){
        // The id is an int, so %d writes it into the SQL text as a plain number that needs no
        // quoting.
        String sql = "select * from furniture where id = %d";
        sql = String.format(sql,id);
        ReleaseFunitureBean bean = new ReleaseFunitureBean();
        SQLiteDatabase db = mDatabaseManager.getmSQLiteDatabase();
        Cursor cursor = db.rawQuery(sql,null);
        // A while loop rather than an if: each matching row overwrites the same bean's fields, so
        // with several matches the last row read is the one returned.
        while(cursor != null && cursor.moveToNext()){
            // Same by-name reads as in selectFuniture, with id again the only column that throws
            // when absent.
            bean.setId(cursor.getInt(cursor.
                    getColumnIndexOrThrow("id")));
            bean.setUserId(cursor.
                    getInt(cursor.
                            getColumnIndex("userId")));
            bean.setAccountId(cursor.
                    getString(cursor.
                            getColumnIndex("accountId")));
            bean.setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
            // As in the full scan, price comes back as a float and the coordinates as doubles.
            bean.setPrice(cursor.
                    getFloat(cursor.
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
            bean.setBrand(cursor.
                    getString(cursor.
                            getColumnIndex("brand")));
            bean.setTexture(cursor.
                    getString(cursor.
                            getColumnIndex("texture")));
            bean.setType(cursor.
                    getInt(cursor.
                            getColumnIndex("type")));
            bean.setSubType(cursor.
                    getInt(cursor.
                            getColumnIndex("subType")));
            bean.setForwardCount(cursor.getInt(cursor.
                    getColumnIndex("forwardCount")));
            bean.setPraiseCount(cursor.getInt(cursor.getColumnIndex("praiseCount")));
            bean.setUpdateTime(cursor.
                    getLong(cursor.
                            getColumnIndex("updateTime")));
            bean.setContact(cursor.getString(cursor.getColumnIndex("contact")));
            bean.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
            bean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            bean.setMall(cursor.getString(cursor.getColumnIndex("mall")));
            bean.setName(cursor.getString(cursor.getColumnIndex("name")));
            bean.setCtype(cursor.getInt(cursor.getColumnIndex("ctype")));
        }
        // The cursor is released before returning, whether or not a row was found.
        mDatabaseManager.recyleCursor(cursor);
        return bean;
    }

}
