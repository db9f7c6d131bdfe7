/*
 * Opens one shared SQLite database file through SQLiteOpenHelper and creates its schema of three
 * tables the first time the file is created. getInstance builds the single instance lazily, and
 * every later caller gets the same object.
 */
package com.example.user.ddkd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 全国市区的数据库
 */

public class LocationInfoDatabase extends SQLiteOpenHelper {
     private static final String DB_NAME = "allCity.db";
    private static final int VERSION = 1;
    private Context context;
    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully built instance once
     * another thread has assigned it.
     */
    private static volatile LocationInfoDatabase locDataBase;
    /**
     * Every constructor in this chain ignores its name and version arguments and ends in the
     * four-argument one with DB_NAME, VERSION and a null cursor factory.
     */
    private LocationInfoDatabase(Context context, String name, int version) {
        this(context, DB_NAME, null, VERSION);
    }
    private LocationInfoDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, factory, version);
    }
    private LocationInfoDatabase(Context context, String name) {
        this(context, DB_NAME, VERSION);
    }
    private LocationInfoDatabase(Context context) {
        this(context, DB_NAME);
        // Only this constructor stores the context; getInstance passes it the application context.
        this.context=context;
    }

    /**
     * Double-checked creation guarded by the class lock; returns null while no instance exists and
     * the context is null. The instance keeps the application context, not the caller's screen.
     */
    public static LocationInfoDatabase getInstance(Context context){

        if(locDataBase==null&&context!=null) {
            synchronized (LocationInfoDatabase.class) {
                if (locDataBase == null) {
                    locDataBase = new LocationInfoDatabase(context.getApplicationContext());
                }
            }
        }
        return locDataBase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table region(id int auto_increment, rid varchar(32), rname varchar(64), pinyin varchar(64))";
        db.execSQL(sql);
        sql = "create table city(id int primary_key auto_increment, did varchar(32), name varchar(64), " +
                "pinyin varchar(64), cid varchar(32), cname varchar(64))";
        db.execSQL(sql);
        sql= "create table message(id int auto_increment, type int, mid varchar(64), createdate int)";
        db.execSQL(sql);

    }

    /**
     * Empty: raising VERSION makes Android call this for an existing file, and no table would
     * change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
