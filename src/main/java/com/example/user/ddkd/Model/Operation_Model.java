/*
 * Stores city and region rows in a local SQLite database obtained from the shared
 * LocationInfoDatabase helper. It also builds a first-letter index over an in-memory list of
 * cities. Both constructors open a writable and a readable handle, fill pinYin_lists with 26
 * generated entries and then index that list. The query methods reuse the cityLists and
 * selCityList fields, so a list returned earlier is overwritten by the next call. The database
 * methods check their handle for null first, and the writing and searching ones catch exceptions
 * and log them.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.example.user.ddkd.Presenter.Operation_Presenter;
import com.example.user.ddkd.bean.City;
import com.example.user.ddkd.bean.LocationInfo;
import com.example.user.ddkd.db.LocationInfoDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class Operation_Model {
    private String[] sections; //存放存在的汉语拼音首字母
    private HashMap<String, Integer> alphaIndexer;//存放存在的汉语拼音首字母和与之对应的列表位置
    /**
     * Backing list for selectAllCity, cleared and refilled on every call.
     */
    private ArrayList<City> cityLists;
    private ArrayList<City> pinYin_lists;
    /**
     * Backing list for getSelResult, cleared and refilled on every call.
     */
    private List<City> selCityList;
    private LocationInfoDatabase locationInfoDatabase;
    private SQLiteDatabase writeDataBase;
    private SQLiteDatabase readDataBase;
    /**
     * Shared result of selectCity and Loc_selectCity; if a query fails or its handle is null, the
     * previous answer is returned unchanged.
     */
    private boolean ishave;
    /**
     * Only the first constructor sets this; the second leaves it null.
     */
    private GetOperationResult getOperationResult;

    /**
     * If opening a handle throws, the exception is logged and the handles that could not be opened
     * stay null. The insert methods then return false, the size query returns -1 and the list
     * queries return an empty list.
     */
    public Operation_Model(Context context,Operation_Presenter operation_presenter) {
        this.getOperationResult = operation_presenter;
        alphaIndexer = new HashMap<>();
        pinYin_lists = new ArrayList<>();
        cityLists = new ArrayList<>();
        selCityList = new ArrayList<>();
        locationInfoDatabase = LocationInfoDatabase.getInstance(context);
        try{
            writeDataBase = locationInfoDatabase.getWritableDatabase();
            readDataBase = locationInfoDatabase.getReadableDatabase();
        }catch (Exception e){
            Log.e(">>>>>>>>","Operation_Model Open Databse Exception:"+e.getMessage());
        }
        cityInit();
        setAlphaIndex(pinYin_lists);
    }
    /**
     * This variant has no try/catch, so a failure to open the database reaches the caller and the
     * object is not created.
     */
    public Operation_Model(Context context) {
        alphaIndexer = new HashMap<>();
        pinYin_lists = new ArrayList<>();
        cityLists = new ArrayList<>();
        selCityList = new ArrayList<>();
        locationInfoDatabase = LocationInfoDatabase.getInstance(context);
        writeDataBase = locationInfoDatabase.getWritableDatabase();
        readDataBase = locationInfoDatabase.getReadableDatabase();
        cityInit();
        setAlphaIndex(pinYin_lists);
    }
    /**
     * Records, for each first letter, the list index where a run of that letter begins. Only those
     * positions of sections are set; the rest stay null. For pinyins "A","A","B" the result is
     * {A:0, B:2} and sections ["A", null, "B"]. For "A","B","A" the key A is put at 0 and then
     * overwritten with 2. alphaIndexer is never cleared, so keys from earlier calls remain.
     */
    public void setAlphaIndex(List<City> ls) {
        sections = new String[ls.size()];
        for(int i=0;i<ls.size();i++) {
            //当前汉语拼音首字母
            String currentStr = getAlpha(ls.get(i).getPinyin());
            //上一个汉语拼音首字母，如果不存在为" "
            String previousStr = (i - 1) >= 0 ? getAlpha(ls.get(i - 1).getPinyin()) : " ";
            if(!previousStr.equals(currentStr)) {
                String name = getAlpha(ls.get(i).getPinyin());
                alphaIndexer.put(name, i);
                sections[i] = name;
            }
        }
    }
    /**
     * Builds 26 entries with ids "0" to "25", a fixed name prefix followed by the index, and
     * letters A to Z as the third argument. The entries are appended, so each call adds another
     * 26.
     */
    public void cityInit() {
        ArrayList<City> list = new ArrayList<>();
        // 以下仅是测试数据
        String[] letters = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
        for (int i = 0; i < letters.length; i++) {
            list.add(new City(String.valueOf(i),"梅州"+(i)+"",letters[i]));
        }
        pinYin_lists.addAll(list);
    }
    public HashMap<String, Integer> getAlphaIndexer(){
        return alphaIndexer;
    }
    /**
     * Inserts every row inside one transaction. If any bind or insert throws (bindString rejects a
     * null value), setTransactionSuccessful is skipped and endTransaction in finally rolls back
     * the whole batch, and the method returns false. An empty list commits nothing and returns
     * true.
     */
    public boolean insertCity(List<LocationInfo> list) throws Exception{
        try {
            if(writeDataBase != null){
                writeDataBase.beginTransaction();   //手动设置开始事务
                String sql = "insert into city(did,name,pinyin) values(?,?,?)";
                for (LocationInfo _city:list){
                    SQLiteStatement statement = writeDataBase.compileStatement(sql);
                    statement.bindString(1,_city.get_id());
                    statement.bindString(2,_city.getName());
                    statement.bindString(3,_city.getPinyin());
                    statement.executeInsert();
                }
                writeDataBase.setTransactionSuccessful();
            }else {
                return false;
            }
        }catch (Exception e){
            Log.i(">>>>>>>>>","insertCity Exception:"+e.getMessage());
            return false;
        }
        finally {
            if(writeDataBase != null){
                writeDataBase.endTransaction();   //处理完成
            }
        }
        return true;
    }
    /**
     * Follows the same one-transaction pattern as insertCity, but fills rid from getCid and
     * returns false on failure without logging.
     */
    public boolean insertRepion(List<LocationInfo> list){
        try {
            if(writeDataBase != null){
                writeDataBase.beginTransaction();   //手动设置开始事务
                String sql = "insert into region(rid, rname, pinyin) values(?,?,?)";
                for (LocationInfo _region:list){
                    SQLiteStatement statement = writeDataBase.compileStatement(sql);
                    statement.bindString(1,_region.getCid());
                    statement.bindString(2,_region.getName());
                    statement.bindString(3,_region.getPinyin());
                    statement.executeInsert();
                }
                writeDataBase.setTransactionSuccessful();
            }else {
                return false;
            }
        }catch (Exception e){
            return false;
        }finally {
            if(writeDataBase != null){
                writeDataBase.endTransaction();   //处理完成
            }
        }
        return true;
    }
    /**
     * Returns the upper-cased first letter after trimming, so "beijing" gives "B" and " x" gives
     * "X". A null or blank string gives "#", and so does a first character that is not an ASCII
     * letter, such as a digit or a Chinese character.
     */
    private String getAlpha(String str) {
        String tmpStr;
        if (str == null)
            tmpStr = "#";
        else if (str.trim().length() == 0)
            tmpStr = "#";
        else {
            char c = str.trim().substring(0, 1).charAt(0);
            //正则表达式匹配
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
                if (pattern.matcher(c + "").matches()) {
                    tmpStr = (c + "").toUpperCase();//转为大写
                } else {
                    tmpStr = "#";
                }
            }
        return tmpStr;
    }

    /**
     * The list is refilled on every call. Columns 1 to 3 are read and column 0 is skipped.
     */
    public List<City> selectAllCity(){
        cityLists.clear();
        // When the readable handle is null the cleared list is returned empty.
        if(readDataBase != null){
            String sql = "select * from city";
            Cursor cursor = readDataBase.rawQuery(sql,null);
            while (cursor.moveToNext()){
                cityLists.add(new City(cursor.getString(1),cursor.getString(2),cursor.getString(3)));
            }
            cursor.close();
        }
        return cityLists;
    }
    /**
     * Returns -1 when the database is not open or the query fails, and the row count otherwise.
     */
    public int selectAllCitySize(){
        int k = -1;
        try {
            if(readDataBase != null){
                // The read is wrapped in a transaction. endTransaction sits in finally so it also
                // runs when the query throws; the catch keeps k at -1.
                readDataBase.beginTransaction();
                String sql = "select * from city";
                Cursor cursor = readDataBase.rawQuery(sql,null);
                // An empty table makes moveToFirst false, which gives 0; otherwise the cursor's
                // count is the number of rows.
                if(cursor.moveToFirst()){
                    k = cursor.getCount();
                }else {
                    k=0;
                }
                readDataBase.setTransactionSuccessful();
                cursor.close();
            }
        }catch (Throwable e) {
            // 事务在 finally 中结束
        }finally {
            if(readDataBase != null){
                readDataBase.endTransaction();
            }
        }
        return k;
    }

    /**
     * Matches the name exactly. The value of moveToFirst is not used; the row count alone decides
     * the answer.
     */
    public boolean selectCity(String str){
        try {
            if(readDataBase != null){
                String sql = "select * from city where name=?";
                Cursor cursor = readDataBase.rawQuery(sql,new String[]{str});
                cursor.moveToFirst();
                if(cursor.getCount() != 0){
                    ishave = true;
                }else {
                    ishave = false;
                }
                cursor.close();
            }
        }catch (Exception e){
            Log.e(">>>>>selectCity","selectCity Exception");
        }
        return ishave;
    }
    /**
     * Deletes every row of city outside any transaction; a failure is only logged.
     */
    public void deleteCity(){
        try {
            if(writeDataBase != null){
                String sql = "delete from city";
                writeDataBase.execSQL(sql);
            }
        }catch (Exception e){
            Log.e(">>>>>","deleteCity Exception:"+e.getMessage());
        }
    }
    /**
     * Deletes every row of region outside any transaction; a failure is printed and logged.
     */
    public void deleteRegion(){
        try {
            if(writeDataBase != null){
                String sql = "delete from region";
                writeDataBase.execSQL(sql);
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(">>>>>>>>","deleteRegion Exception:"+e.getMessage());
        }
    }
    /**
     * Leaves the readable handle open: the helper shares it with readDataBase and writeDataBase.
     */
    public boolean Loc_selectCity(String str){
        try {
            // Asks the helper for a handle on each call, so this check can still work when the
            // constructor left readDataBase null.
            SQLiteDatabase readable = locationInfoDatabase.getReadableDatabase();
            if(readable != null){
                String sql = "select * from city where name=?";
                Cursor cursor = readable.rawQuery(sql,new String[]{str});
                cursor.moveToFirst();
                if(cursor.getCount() != 0){
                    ishave = true;
                }else {
                    ishave = false;
                }
                cursor.close();
            }
        }catch (Exception e){
            Log.e(">>>>>selectCity","selectCity Exception");
        }
        return ishave;
    }
    /**
     * An empty result makes getString throw; the exception is caught and the method returns what
     * was collected so far. Each call starts from an empty list.
     */
    public List<City> getSelResult(String keystr) {
       selCityList.clear();
       if(writeDataBase != null){
           try {
               // Matches keystr anywhere in the name or the pinyin, so "mz" becomes "%mz%". A % or
               // _ inside keystr also acts as a wildcard. The query runs on the writable handle.
               String sql = "select * from city where (name like ?) or (pinyin like ?)";
               String pattern = "%" + keystr + "%";
               Cursor cursor = writeDataBase.rawQuery(sql, new String[]{pattern, pattern});
               cursor.moveToFirst();
               selCityList.add(new City(cursor.getString(1), cursor.getString(2), cursor.getString(3)));
               while (cursor.moveToNext()) {
                   selCityList.add(new City(cursor.getString(1), cursor.getString(2), cursor.getString(3)));
               }
               cursor.close();
           }catch (Exception e){
               Log.e(">>>>>>>>>","GetSelResult Exception:"+e.getMessage());
           }
       }
        return selCityList;
    }
    /**
     * Closes nothing: the handles belong to the shared LocationInfoDatabase helper, which
     * SysMsgUtils and the location screens keep using after this screen ends.
     */
    public void ISOVER(){
    }
    /**
     * Operation_Presenter is stored in a field of this type, so it must implement these four
     * callbacks; no code in this class calls them.
     */
    public interface GetOperationResult{
         void Success(String result);
         void Fail(String result);
         void Errorlistener();
         void Yididenglu();
    }
}
