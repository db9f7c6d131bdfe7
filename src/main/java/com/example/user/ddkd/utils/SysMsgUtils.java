/*
 * Keeps a local record of system messages (type, mid and createdate) in the message table of the
 * LocationInfoDatabase. getInstance builds one process-wide instance, and its constructor opens a
 * writable and a readable handle that every later call reuses. Each data method runs its work
 * inside a transaction on one of these handles and ends that transaction in a finally block.
 * saveSystemMsg and saveAllMsg add rows. isExist, selectMsgNumber and selectAllMsg read them back.
 * removeMsgInfo, removeAll and removeOutTimeInfo delete rows by mid, all at once, or when they are
 * three days old or more.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.example.user.ddkd.bean.AnnounceInfo;
import com.example.user.ddkd.db.LocationInfoDatabase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 功能：保存系统消息id
 */
public class SysMsgUtils {

    /**
     * The single shared instance, created by the first getInstance call that has a non-null
     * context and returned by every later call.
     */
    private static SysMsgUtils utils;
    private LocationInfoDatabase locationInfoDatabase;
    /**
     * Both handles come from the same helper in the constructor and stay open for the life of the
     * instance; writes go through writeDB and plain reads through readDB.
     */
    private SQLiteDatabase writeDB, readDB;
    private Context context;

    private SysMsgUtils(Context context) {
        this.context = context;
        locationInfoDatabase = LocationInfoDatabase.getInstance(context);
        writeDB = locationInfoDatabase.getWritableDatabase();
        readDB = locationInfoDatabase.getReadableDatabase();
    }

    /**
     * Double-checked creation: the unlocked null test lets later calls skip the lock, and the
     * second test inside the lock stops two threads that both saw null from each building an
     * instance. After creation, each call replaces the stored context with the one passed in, but
     * the database handles opened by the first call stay in use.
     */
    public static SysMsgUtils getInstance(Context context) {
        if (utils == null && context != null) {
            synchronized (SysMsgUtils.class) {
                if (utils == null) {
                    utils = new SysMsgUtils(context);
                }
            }
        } else {
            utils.context = context;
        }
        return utils;
    }


    /**
     * 保存系统消息
     *
     * @param announceInfo
     */
    public void saveSystemMsg(AnnounceInfo announceInfo) {
        // Columns are bound by position: type as a double, mid as text, createdate as the long
        // from getPubDate. Unlike saveAllMsg, this method does not look the mid up before
        // inserting.
        String sql = "insert into message(type,mid,createdate) values(?,?,?)";
        try {
            if (writeDB != null) {
                writeDB.beginTransaction();
                SQLiteStatement statement = writeDB.compileStatement(sql);
                statement.bindDouble(1, announceInfo.getMsgType());
                statement.bindString(2, announceInfo.get_id());
                statement.bindLong(3, announceInfo.getPubDate());
                statement.executeInsert();
                // The transaction is marked successful only after executeInsert returns. A throw
                // from binding or inserting leaves it unmarked, so endTransaction in finally rolls
                // the insert back and the error is only logged.
                writeDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(">>>>>>>", "save System Message Expception:" + e.getMessage());
        } finally {
            writeDB.endTransaction();
        }
    }

    /**
     * 查询此条信息是否已经存在
     *
     * @param mid
     * @return
     */
    public boolean isExist(String mid) {
        // Stays false when the query returns no rows or throws, so a failed lookup reads the same
        // as a mid that is not stored.
        boolean selState = false;
        String sql = "select * from message where mid=?";
        try {
            if (readDB != null) {
                readDB.beginTransaction();
                Cursor cursor = readDB.rawQuery(sql, new String[]{mid});
                // moveToFirst succeeding already means at least one row exists, so the result is
                // true whenever one or more rows carry this mid.
                if (cursor.moveToFirst()) {
                    if (cursor.getCount() != 0) {
                        selState = true;
                    } else {
                        selState = false;
                    }

                }
                readDB.setTransactionSuccessful();
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(">>>>>>>", "select MessageInfo isExist Expception:" + e.getMessage());
        } finally {
            readDB.endTransaction();
        }
        return selState;
    }

    /**
     * 保存系统消息
     *
     * @param list
     */
    public void saveAllMsg(List<AnnounceInfo> list) {
        // The lookups and inserts share one transaction on the writable handle. The whole list is
        // committed together or, on any exception, rolled back with nothing from this call saved.
        String sql = "insert into message(type,mid,createdate) values(?,?,?)";
        String select = "select * from message where mid=?";
        try {
            if (writeDB != null) {
                writeDB.beginTransaction();
                for (AnnounceInfo msg : list) {
                    Cursor cursor = writeDB.rawQuery(select, new String[]{msg.get_id()});
                    // A row is inserted only when the lookup cursor is empty. Earlier inserts are
                    // visible inside the same open transaction, so a mid repeated in the list is
                    // skipped too; e.g. mids A, B, A with A already stored insert only B.
                    if (!cursor.moveToFirst()) {
                        Log.i(">>>>>>", "mid:" + msg.get_id() + "  Count:" + cursor.getCount());
                        if (cursor.getCount() == 0) {
                            SQLiteStatement statement = writeDB.compileStatement(sql);
                            statement.bindDouble(1, msg.getMsgType());
                            statement.bindString(2, msg.get_id());
                            statement.bindLong(3, msg.getPubDate());
                            statement.executeInsert();
                        }
                    }
                    cursor.close();
                }
                writeDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(">>>>>>>", "save System Message Expception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            writeDB.endTransaction();
        }
    }

    /**
     * 查询Meaaage表信息的数量
     *
     * @return
     */
    public int selectMsgNumber() {
        // Zero is returned both for an empty table and when the query fails.
        int msgNum = 0;
        String sql = "select * from message";
        try {
            if (readDB != null) {
                readDB.beginTransaction();
                // Every row is selected and getCount gives the total; e.g. 12 stored rows give 12.
                Cursor cursor = readDB.rawQuery(sql, new String[0]);
                if (cursor.moveToFirst()) {
                    msgNum = cursor.getCount();
                }
                readDB.setTransactionSuccessful();
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(">>>>>>", "select Message Number Exception:" + e.getMessage());
        } finally {
            readDB.endTransaction();
        }
        return msgNum;
    }

    /**
     * 查询表所有信息
     *
     * @return
     */
    public HashSet selectAllMsg() {
        // Collects the distinct type values, so ten rows spread over two types give a set of two.
        // The set is never null; it is empty for an empty table or a failed query.
        Set<Integer> info = new HashSet<>();
        String sql = "select type from message";
        try {
            if (readDB != null) {
                readDB.beginTransaction();
                Cursor cursor = readDB.rawQuery(sql, null);
                if (cursor.getCount() > 0) {
                    int index = cursor.getColumnIndex("type");
                    while (cursor.moveToNext()) {
                        info.add(cursor.getInt(index));
                    }
                }
                readDB.setTransactionSuccessful();
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(">>>>>>", "selectAllMsg ExceptionERROR:" + e.getMessage());
        } finally {
            readDB.endTransaction();
        }
        // The cast holds because info was created as a HashSet.
        return (HashSet) info;
    }

    /**
     * 删除一条信息
     *
     * @param mid
     * @return
     */
    public boolean removeMsgInfo(String mid) {
        boolean delState = false;
        String sql = "delete from message where mid=?";
        try {
            if (writeDB != null) {
                writeDB.beginTransaction();
                // delState becomes true once execSQL returns, whether or not any row matched mid.
                // It stays false only when writeDB is null or the delete throws.
                writeDB.execSQL(sql, new String[]{mid});
                delState = true;
                writeDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(">>>>>>", "Delete Message information Exception Error");
        } finally {
            writeDB.endTransaction();
        }
        return delState;
    }

    /**
     * 删除所有信息
     *
     * @return
     */
    public boolean removeAll() {
        boolean deleteState = false;
        String sql = "delete from message";
        try {
            if (writeDB != null) {
                writeDB.beginTransaction();
                writeDB.execSQL(sql);
                // As in removeMsgInfo, true means the statement ran, not that any rows were
                // present.
                deleteState = true;
                writeDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(">>>>>>", "Delete AllMessage information Exception Error");
        } finally {
            writeDB.endTransaction();
        }
        return deleteState;
    }

    /**
     * 删除超时的信息(保留近3天的信息)
     * 1天=24*60*60*1000ms=86400000ms
     */
    public void removeOutTimeInfo() {
        String selectData = "select * from message";
        String deleteData = "delete from message where mid=?";
        // Read once before the loop, so every row is measured against the same instant.
        long nowTime = System.currentTimeMillis();

        try {
            // 86400000 * 3 = 259200000 ms, computed in int arithmetic within int range and then
            // widened to long.
            long difference = 86400000 * 3;//超时的时差(3天的毫秒数)
            if (writeDB != null) {
                writeDB.beginTransaction();
                Cursor cursor = writeDB.rawQuery(selectData, null);
                if (cursor.getCount() > 0) {
                    int index = cursor.getColumnIndex("createdate");
                    int Id = cursor.getColumnIndex("mid");
                    while (cursor.moveToNext()) {
                        // createdate is compared as milliseconds, the unit of nowTime. With
                        // createdate 1000 and nowTime 259201000, reduce is exactly 259200000, so
                        // the row is deleted because the test is inclusive.
                        long reduce = nowTime - cursor.getLong(index);
                        if (reduce >= difference) {
                            // The delete matches by mid, so every row sharing that mid goes at
                            // once. All deletes stay inside the transaction opened above.
                            writeDB.execSQL(deleteData, new Object[]{cursor.getString(Id)});
                        }
                    }
                }
                cursor.close();
                // Reached only if the scan completes; an exception skips it, and endTransaction
                // then rolls back every delete from this pass.
                writeDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(">>>>>>", "Delete removeOutTimeInfo Message Exception Error:" + e.getMessage());
        } finally {
            writeDB.endTransaction();
            Log.i(">>>>>>>", "delete outtime 3 day message success");
        }
    }
}
