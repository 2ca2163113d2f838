/*
 * Stores one status integer per pair of user id and group id in groupUserInfo. setInfo asks
 * isExist whether the pair is present, then either inserts a new row or updates only its status
 * column. getInfo returns the stored status, or 0 when the pair is absent.
 */
package personal.zaldenix.personalhomelibrary.data.local;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

public class GroupUserInfoDAO implements GroupUserInfoIDAO {

    private final SQLiteDatabase db;
    GroupUserInfoDAO(SQLiteDatabase database) {
        db = database;
    }
    @Override
    public void setInfo(int userId, int groupId,int statues) {
        // A user id or group id of 0 writes nothing at all.
        if (groupId != 0&&userId!=0) {
            if(!isExist(userId,groupId)){
            ContentValues values = new ContentValues();
            values.put(USER_ID, userId);
            values.put(STATUES,statues);
            values.put(GROUP_ID,groupId);
            db.replace(TABLE_NAME, null, values);
        } else {
                ContentValues values = new ContentValues();
                values.put(STATUES,statues);
                String whereClause = USER_ID + " = ?  and " + GROUP_ID + " = ? ";
                String[] whereArgs = {String.valueOf(userId),String.valueOf(groupId)};
                Pair<String, String[]> p = new Pair<>(whereClause, whereArgs);
                db.update(TABLE_NAME, values, p.first, p.second);
            }
        }
    }
    @Override
    public int getInfo(int userId, int groupId) {
        int res = 0;
        String sql = "select * from "+ TABLE_NAME+" where "+USER_ID+" = ? and "+GROUP_ID+" = ?";
        String[] args = { String.valueOf(userId) ,String.valueOf(groupId) };
        @SuppressLint("Recycle")
        Cursor cursor = db.rawQuery(sql, args);
        if(cursor != null) {
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                do{
                    // The pair is the primary key, so at most one row matches; the loop would keep
                    // the last value otherwise.
                    res = cursor.getInt(cursor.getColumnIndex(STATUES));
                }while(cursor.moveToNext());
            }
            cursor.close();
            return res;
        }
        return 0;
    }
    /**
     * True as soon as the query returns at least one row for the pair; a null cursor counts as
     * absent.
     */
    private boolean isExist(int userId, int groupId){
            String sql = "select * from "+ TABLE_NAME+" where "+USER_ID+" = ? and "+GROUP_ID+" = ?";
            String[] args = { String.valueOf(userId) ,String.valueOf(groupId) };
            @SuppressLint("Recycle")
        Cursor cursor = db.rawQuery(sql,args);
            if(cursor != null && cursor.getCount()>0) {
                cursor.close();
                return true;
            }
            if(cursor != null) {
                cursor.close();
            }
        return false;
    }
}
